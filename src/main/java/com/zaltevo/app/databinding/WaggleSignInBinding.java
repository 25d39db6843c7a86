/*
 * Binds a page that has a title, a message, a check box and a sign-in button. bind looks up six
 * views by id in a fixed order and passes them to the private constructor, which fills every
 * field. The long public constructor fills only the five final fields and leaves cbTermsAgree,
 * getStarted and legalLinks null.
 */
package com.zaltevo.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.eldevex.android.R;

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
    /** The consent box, the continue button and the legal links of the consent page (bind). */
    public WaggleCheckBox cbTermsAgree;
    public Button getStarted;
    public TextView legalLinks;

    private WaggleSignInBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView titleText, @NonNull TextView messageText, @NonNull WaggleCheckBox checkBox, @NonNull SignInButton signInButton, @NonNull Button getStarted, @NonNull TextView legalLinks) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.messageText = messageText;
        this.checkBox = checkBox;
        // Set to the same view as checkBox, so both fields refer to one widget.
        this.cbTermsAgree = checkBox;
        this.signInButton = signInButton;
        this.getStarted = getStarted;
        this.legalLinks = legalLinks;
    }

    /** Binds the consent page (fragment_eula); a missing view throws, naming its id. */
    @NonNull
    public static WaggleSignInBinding bind(@NonNull View rootView) {
        // The order matters: views[i] is cast by its position below, so the ids and the casts must
        // stay aligned; for example, views[3] comes from sign_in_button and is cast to
        // SignInButton.
        int[] ids = {R.id.title_text, R.id.message_text, R.id.cb_terms_agree, R.id.sign_in_button, R.id.get_started, R.id.legal_links};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // The loop stops at the first missing id, so when several views are absent, only the
            // earliest one in this list is reported.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // The root must itself be a ConstraintLayout, and each view found must have its cast type,
        // or a ClassCastException is thrown.
        return new WaggleSignInBinding((ConstraintLayout) rootView, (TextView) views[0], (TextView) views[1], (WaggleCheckBox) views[2], (SignInButton) views[3], (Button) views[4], (TextView) views[5]);
    }

    /**
     * Only five of the nineteen arguments are kept, picked by position: textView6 becomes
     * titleText, messageView becomes messageText, and the SignInButton named messageText becomes
     * signInButton. The other fourteen are ignored.
     */
    public WaggleSignInBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView iconText, @NonNull ImageView icon, @NonNull TextView textView1, @NonNull TextView textView8, @NonNull ImageView textView9, @NonNull TextView textView10, @NonNull View iconView, @NonNull ConstraintLayout constraintLayout, @NonNull TextView textView7, @NonNull ImageView imageView1, @NonNull TextView signInButton, @NonNull ImageView titleText, @NonNull TextView textView11, @NonNull TextView textView6, @NonNull RelativeLayout checkboxContainer, @NonNull WaggleCheckBox checkBox, @NonNull TextView messageView, @NonNull SignInButton messageText) {
        this.rootLayout = rootLayout;
        this.titleText = textView6;
        this.checkBox = checkBox;
        this.messageText = messageView;
        this.signInButton = messageText;
    }
}
