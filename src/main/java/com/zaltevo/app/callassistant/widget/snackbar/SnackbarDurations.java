package com.zaltevo.app.callassistant.widget.snackbar;

/**
 * Maps a duration type to a snackbar duration value.
 */
public final class SnackbarDurations {

    /**
     * Type 1 gives -1, 2 gives 1500 and 3 gives 2750. Any other type reaches throw null, which
     * raises NullPointerException.
     */
    public static int durationFor(int type) {
        if (type == 1) {
            return -1;
        }
        if (type == 2) {
            return 1500;
        }
        if (type != 3) {
            throw null;
        }
        return 2750;
    }
}
