package org.obtebex.android.util.io;

/** The Android side's name for the runtime's stream helpers. */
public class IOUtility extends org.obtebex.mobile.util.io.IOUtility {
}
