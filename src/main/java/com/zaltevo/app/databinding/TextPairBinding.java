/*
 * Keeps two of the four TextViews passed in, the second and the fourth arguments, as firstText and
 * secondText; the root layout and the other two texts are not stored.
 */
package com.zaltevo.app.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class TextPairBinding {
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;

    public TextPairBinding(@NonNull LinearLayout rootView, @NonNull TextView firstText, @NonNull TextView textView1, @NonNull TextView secondText, @NonNull TextView textView3) {
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
