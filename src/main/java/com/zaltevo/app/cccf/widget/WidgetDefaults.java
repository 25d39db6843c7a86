/*
 * Returns the int array that the library call h.e(2) produces, unchanged.
 */
package com.zaltevo.app.cccf.widget;

public final class WidgetDefaults {
    public static int[] values() {
        return androidx.constraintlayout.core.h.e(2);
    }
}
