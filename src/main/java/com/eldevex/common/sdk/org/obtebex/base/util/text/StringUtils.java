package com.eldevex.common.sdk.org.obtebex.base.util.text;

/** The base module's name for the app's text helpers. */
public class StringUtils extends com.eldevex.common.sdk.org.obtebex.mobile.util.text.StringUtils {
}
