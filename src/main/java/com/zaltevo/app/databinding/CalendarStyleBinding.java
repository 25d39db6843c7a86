package com.zaltevo.app.databinding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltevo.app.cccf.widget.CategoryChip;
import com.google.android.material.R$attr;
import com.google.android.material.R$styleable;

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
     * After this constructor the style-named fields hold views. For example, dayStyle is the
     * ScrollView root and rangeFillPaint the RadioGroup. Casts must match the constructor that
     * built the instance.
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

    public CalendarStyleBinding(Context context) {
        // Every read below needs this TypedArray, so all of them must happen before the recycle at
        // the end.
        TypedArray styledAttributes = context.obtainStyledAttributes(com.google.android.material.resources.b.c(context, R$attr.materialCalendarStyle, com.google.android.material.datepicker.f.class.getCanonicalName()), R$styleable.MaterialCalendar);
        // A missing attribute makes getResourceId return 0, and that 0 is passed on to b.a.
        this.dayStyle = com.google.android.material.datepicker.b.a(context, styledAttributes.getResourceId(R$styleable.MaterialCalendar_dayStyle, 0));
        this.dayInvalidStyle = com.google.android.material.datepicker.b.a(context, styledAttributes.getResourceId(R$styleable.MaterialCalendar_dayInvalidStyle, 0));
        this.daySelectedStyle = com.google.android.material.datepicker.b.a(context, styledAttributes.getResourceId(R$styleable.MaterialCalendar_daySelectedStyle, 0));
        this.dayTodayStyle = com.google.android.material.datepicker.b.a(context, styledAttributes.getResourceId(R$styleable.MaterialCalendar_dayTodayStyle, 0));
        // This must be read before recycle(), because a recycled TypedArray cannot be used.
        ColorStateList rangeFillColor = com.google.android.material.resources.c.a(context, styledAttributes, R$styleable.MaterialCalendar_rangeFillColor);
        this.yearStyle = com.google.android.material.datepicker.b.a(context, styledAttributes.getResourceId(R$styleable.MaterialCalendar_yearStyle, 0));
        this.yearSelectedStyle = com.google.android.material.datepicker.b.a(context, styledAttributes.getResourceId(R$styleable.MaterialCalendar_yearSelectedStyle, 0));
        this.yearTodayStyle = com.google.android.material.datepicker.b.a(context, styledAttributes.getResourceId(R$styleable.MaterialCalendar_yearTodayStyle, 0));
        Paint paint = new Paint();
        this.rangeFillPaint = paint;
        // Only the state list's default color is used; per-state colors are not applied to the
        // paint.
        paint.setColor(rangeFillColor.getDefaultColor());
        // This must stay last, since every field above is read from styledAttributes.
        styledAttributes.recycle();
    }
}
