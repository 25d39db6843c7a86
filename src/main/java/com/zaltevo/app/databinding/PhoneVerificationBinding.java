package com.zaltevo.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.zaltevo.app.cccf.widget.intercept.InterceptConstraintLayout;

/**
 * View binding of fragment_phone_verification (PhoneVerificationFragment looks the views up).
 */
public final class PhoneVerificationBinding implements ViewBinding {
    @NonNull
    private final InterceptConstraintLayout rootView;
    @NonNull
    public final ImageView backBtn;
    @NonNull
    public final TextView cancelBtnText;
    @NonNull
    public final InterceptConstraintLayout interceptLayout;
    @NonNull
    public final EditText phoneNumberEntry;
    @NonNull
    public final Button sendCodeBtn;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView title;

    public PhoneVerificationBinding(@NonNull InterceptConstraintLayout rootView, @NonNull ImageView backBtn, @NonNull TextView cancelBtnText, @NonNull InterceptConstraintLayout interceptLayout, @NonNull EditText phoneNumberEntry, @NonNull Button sendCodeBtn, @NonNull TextView subtitle, @NonNull TextView title) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.cancelBtnText = cancelBtnText;
        this.interceptLayout = interceptLayout;
        this.phoneNumberEntry = phoneNumberEntry;
        this.sendCodeBtn = sendCodeBtn;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public InterceptConstraintLayout getRoot() {
        return rootView;
    }
}
