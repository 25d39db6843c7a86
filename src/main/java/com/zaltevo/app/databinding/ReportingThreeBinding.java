package com.zaltevo.app.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltevo.app.cccf.widget.CategoryChip;

/**
 * Views of fragment_reporting_three. Fields take the arguments in the order ReportingThreeFragment
 * passes them.
 */
public final class ReportingThreeBinding {
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final EditText comments;
    @NonNull
    public final TextView prevBtn;
    @NonNull
    public final CategoryChip categoryView;
    @NonNull
    public final ImageView close;
    @NonNull
    public final TextView phoneNumberView;
    @NonNull
    public final TextView reportingThreeLabel;
    @NonNull
    public final LinearLayout reportingThreeLl;
    @NonNull
    public final TextView title;
    @NonNull
    public final Button submitBtn;
    @NonNull
    public final TextView textView;

    public ReportingThreeBinding(@NonNull ScrollView scrollView, @NonNull EditText comments, @NonNull TextView prevBtn, @NonNull CategoryChip categoryView, @NonNull ImageView close, @NonNull TextView phoneNumberView, @NonNull TextView reportingThreeLabel, @NonNull LinearLayout reportingThreeLl, @NonNull TextView title, @NonNull Button submitBtn, @NonNull TextView textView) {
        this.scrollView = scrollView;
        this.comments = comments;
        this.prevBtn = prevBtn;
        this.categoryView = categoryView;
        this.close = close;
        this.phoneNumberView = phoneNumberView;
        this.reportingThreeLabel = reportingThreeLabel;
        this.reportingThreeLl = reportingThreeLl;
        this.title = title;
        this.submitBtn = submitBtn;
        this.textView = textView;
    }
}
