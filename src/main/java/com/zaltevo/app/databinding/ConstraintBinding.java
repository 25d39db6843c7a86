package com.zaltevo.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Only rootView is kept, as rootLayout. The other sixteen arguments fix the call order but
     * cannot be reached through this binding.
     */
    public ConstraintBinding(@NonNull ConstraintLayout rootView, @NonNull Button button, @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull View linearLayout, @NonNull TextView appVersionText, @NonNull TextView deviceText, @NonNull TextView textView7, @NonNull LinearLayout layout, @NonNull TextView bugReportText, @NonNull View materialTextView, @NonNull TextView privacyText, @NonNull TextView textView10, @NonNull LinearLayout layoutSharing, @NonNull TextView shareText) {
        this.rootLayout = rootView;
    }
}
