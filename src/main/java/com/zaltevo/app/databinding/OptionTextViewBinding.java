package com.zaltevo.app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * One option row of a manage sheet; the row is the TextView itself.
 */
public final class OptionTextViewBinding {
    @NonNull
    private final TextView rootView;

    public OptionTextViewBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static OptionTextViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new OptionTextViewBinding((TextView) rootView);
    }
}
