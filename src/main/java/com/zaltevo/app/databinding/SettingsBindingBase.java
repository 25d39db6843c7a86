/*
 * An abstract base that holds the settings screen's widgets for subclasses and callers. The
 * constructor forwards the component, the root and the local field count to ViewDataBinding, and
 * keeps eleven of its 23 widget arguments as public fields. The app-version and device-id cards,
 * the five arrow images, the call-center description, the three linear layouts and
 * materialTextView2 are accepted but not stored.
 */
package com.zaltevo.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;

public abstract class SettingsBindingBase extends ViewDataBinding {
    /**
     * Matches the 0 that SettingsBinding passes to the constructor: this binding watches no
     * observable fields.
     */
    public static final int LOCAL_FIELD_COUNT = 0;
    @NonNull
    public final MaterialTextView appVersionText;
    @NonNull
    public final SwitchMaterial blockNotificationsToggle;
    @NonNull
    public final SwitchMaterial callCenterToggle;
    @NonNull
    public final MaterialTextView deviceIdText;
    @NonNull
    public final SwitchMaterial disableEldevexToggle;
    @NonNull
    public final CardView dontSellCard;
    @NonNull
    public final CardView faqCard;
    @NonNull
    public final CardView legalCard;
    @NonNull
    public final CardView privacyPolicyCard;
    /**
     * Filled from the settings_share view, which SettingsBinding casts to ImageView before passing
     * it in.
     */
    @NonNull
    public final ImageView settingsShareImage;
    @NonNull
    public final CardView termsOfServiceCard;

    public SettingsBindingBase(Object bindingComponent, View root, int localFieldCount, @NonNull CardView appVersionCard, @NonNull MaterialTextView appVersionText, @NonNull ImageView arrowImage, @NonNull ImageView arrowImage2, @NonNull ImageView arrowImage3, @NonNull ImageView arrowImage4, @NonNull ImageView arrowImage5, @NonNull SwitchMaterial blockNotificationsToggle, @NonNull SwitchMaterial callCenterToggle, @NonNull MaterialTextView callCenterToggleDesc, @NonNull CardView deviceIdCard, @NonNull MaterialTextView deviceIdText, @NonNull SwitchMaterial disableEldevexToggle, @NonNull CardView dontSellCard, @NonNull CardView faqCard, @NonNull CardView legalCard, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3, @NonNull MaterialTextView materialTextView2, @NonNull CardView privacyPolicyCard, @NonNull ImageView settingsShareImage, @NonNull CardView termsOfServiceCard) {
        // bindingComponent is typed Object here and passed on to ViewDataBinding unchanged.
        super(bindingComponent, root, localFieldCount);
        this.appVersionText = appVersionText;
        this.blockNotificationsToggle = blockNotificationsToggle;
        this.callCenterToggle = callCenterToggle;
        this.deviceIdText = deviceIdText;
        this.disableEldevexToggle = disableEldevexToggle;
        this.dontSellCard = dontSellCard;
        this.faqCard = faqCard;
        this.legalCard = legalCard;
        this.privacyPolicyCard = privacyPolicyCard;
        this.settingsShareImage = settingsShareImage;
        this.termsOfServiceCard = termsOfServiceCard;
    }
}
