/*
 * Holds the views of a scrollable screen: a category chip, three texts, a quick report view and
 * two nested bindings. The constructor stores each argument in the field of the same name and
 * performs no lookups.
 */
package com.zaltevo.app.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.zaltevo.app.cccf.widget.CategoryChip;
import com.zaltevo.app.cccf.widget.QuickReport;

public final class ScrollChipBinding {
    @NonNull
    public final CategoryChip chip;
    @NonNull
    public final ContactItemBinding chipBinding;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final QuickReport quickReport;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final androidx.appcompat.widget.i appCompatBinding;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    public ScrollChipBinding(@NonNull NestedScrollView scrollView, @NonNull CategoryChip chip, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView descriptionText, @NonNull QuickReport quickReport, @NonNull ContactItemBinding chipBinding, @NonNull androidx.appcompat.widget.i appCompatBinding) {
        this.scrollView = scrollView;
        this.chip = chip;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.quickReport = quickReport;
        this.chipBinding = chipBinding;
        this.appCompatBinding = appCompatBinding;
    }
}
