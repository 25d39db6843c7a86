package org.obtebex.android.util.text;

/** The Android side's name for the runtime's text helpers. */
public class Text extends org.obtebex.mobile.util.text.Text {
}
