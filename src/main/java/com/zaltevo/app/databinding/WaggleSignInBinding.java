package com.zaltevo.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltevo.app.cccf.widget.WaggleCheckBox;
import com.google.android.gms.common.SignInButton;

public final class WaggleSignInBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final WaggleCheckBox checkBox;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final SignInButton signInButton;
    @NonNull
    public final TextView messageText;

    /**
     * Fields come from positions, not names. titleText takes textView6, messageText takes
     * messageView, and signInButton takes the last argument, which is named messageText.
     */
    public WaggleSignInBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView iconText, @NonNull ImageView icon, @NonNull TextView textView1, @NonNull TextView textView8, @NonNull ImageView textView9, @NonNull TextView textView10, @NonNull View iconView, @NonNull ConstraintLayout constraintLayout, @NonNull TextView textView7, @NonNull ImageView imageView1, @NonNull TextView signInButton, @NonNull ImageView titleText, @NonNull TextView textView11, @NonNull TextView textView6, @NonNull RelativeLayout checkboxContainer, @NonNull WaggleCheckBox checkBox, @NonNull TextView messageView, @NonNull SignInButton messageText) {
        this.rootLayout = rootLayout;
        this.titleText = textView6;
        this.checkBox = checkBox;
        this.messageText = messageView;
        this.signInButton = messageText;
    }
}
