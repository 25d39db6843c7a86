/*
 * Keeps a scroll view, a category chip, a title text and a radio group from a layout.
 */
package com.zaltevo.app.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltevo.app.cccf.widget.CategoryChip;

public final class RadioChipBinding {
    @NonNull
    public final CategoryChip chip;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView titleText;

    /**
     * Only four of the nine arguments are stored, picked by position rather than by name: group
     * goes to chip, the TextView named chip goes to titleText, and the RadioGroup named titleText
     * goes to radioGroup.
     */
    public RadioChipBinding(@NonNull ScrollView scrollView, @NonNull Button button, @NonNull TextView textView, @NonNull CategoryChip group, @NonNull ImageView imageView, @NonNull TextView chip, @NonNull TextView chipGroup, @NonNull TextView textView2, @NonNull RadioGroup titleText) {
        this.scrollView = scrollView;
        this.chip = group;
        this.titleText = chip;
        this.radioGroup = titleText;
    }
}
