/*
 * Binds views of a layout whose root is a ConstraintLayout. bind finds the allow button and the
 * call-log row under a root view and keeps them with the root. The long public constructor keeps
 * only the root, so allowBtn and permissionCallLog stay null when an instance is built that way.
 */
package com.zaltevo.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.eldevex.android.R;

public final class ConstraintBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    /** The permissions hard wall (dialog_hardwall_permissions, bind): its allow button and call-log row. */
    public Button allowBtn;
    public View permissionCallLog;

    private ConstraintBinding(@NonNull ConstraintLayout rootView, @NonNull Button allowBtn, @NonNull View permissionCallLog) {
        this.rootLayout = rootView;
        this.allowBtn = allowBtn;
        this.permissionCallLog = permissionCallLog;
    }

    @NonNull
    public static ConstraintBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so that the exception below names the view that was not
        // found; the button is searched first, so if both views are missing the button's id is the
        // one reported.
        int id = R.id.allow_btn;
        Button allowBtn = ViewBindings.findChildViewById(rootView, id);
        if (allowBtn != null) {
            id = R.id.permission_call_log;
            View permissionCallLog = ViewBindings.findChildViewById(rootView, id);
            if (permissionCallLog != null) {
                // The cast requires the root view itself to be a ConstraintLayout; any other root
                // type throws a ClassCastException here.
                return new ConstraintBinding((ConstraintLayout) rootView, allowBtn, permissionCallLog);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    /**
     * All sixteen arguments after rootView are ignored.
     */
    public ConstraintBinding(@NonNull ConstraintLayout rootView, @NonNull Button button, @NonNull TextView textView1, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull View linearLayout, @NonNull TextView appVersionText, @NonNull TextView deviceText, @NonNull TextView textView7, @NonNull LinearLayout layout, @NonNull TextView bugReportText, @NonNull View materialTextView, @NonNull TextView privacyText, @NonNull TextView textView10, @NonNull LinearLayout layoutSharing, @NonNull TextView shareText) {
        this.rootLayout = rootView;
    }
}
