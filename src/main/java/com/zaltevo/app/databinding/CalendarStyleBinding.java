/*
 * Holds eight views of a layout in fields declared as Object, so every caller must cast a field
 * back to its view type before using it.
 */
package com.zaltevo.app.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltevo.app.cccf.widget.CategoryChip;

/**
 * Holds either the views of a layout or the day and year styles of a material calendar.
 */
public final class CalendarStyleBinding {
    @NonNull
    public final Object daySelectedStyle;
    @NonNull
    public final Object yearStyle;
    @NonNull
    public final Object yearSelectedStyle;
    @NonNull
    public final Object rangeFillPaint;
    @NonNull
    public final Object yearTodayStyle;
    @NonNull
    public final Object dayStyle;
    @NonNull
    public final Object dayTodayStyle;
    @NonNull
    public final Object dayInvalidStyle;

    /**
     * Each view goes to a fixed field regardless of the field's name: the ScrollView to dayStyle,
     * the Button to daySelectedStyle, the chip to dayTodayStyle, the ImageView to yearStyle, the
     * RadioGroup to rangeFillPaint, and the three TextViews in order to yearSelectedStyle,
     * yearTodayStyle and dayInvalidStyle.
     */
    public CalendarStyleBinding(@NonNull ScrollView scrollView, @NonNull Button button, @NonNull CategoryChip chip, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull RadioGroup radioGroup, @NonNull TextView textView1, @NonNull TextView textView2) {
        this.dayStyle = scrollView;
        this.daySelectedStyle = button;
        this.dayTodayStyle = chip;
        this.yearStyle = imageView;
        this.yearSelectedStyle = textView;
        this.rangeFillPaint = radioGroup;
        this.yearTodayStyle = textView1;
        this.dayInvalidStyle = textView2;
    }
}
