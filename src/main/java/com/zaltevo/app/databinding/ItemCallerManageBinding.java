package com.zaltevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.eldevex.android.R;

/**
 * One row of a Block/Allow list. Its dot and identity views are bound by DotIdentityBinding; this
 * binding holds the row and its disposition label.
 */
public final class ItemCallerManageBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final DispositionLabel disposition;

    /** The included disposition label: its icon and text. */
    public static final class DispositionLabel {
        @NonNull
        public final ImageView icon;
        @NonNull
        public final TextView label;

        public DispositionLabel(@NonNull ImageView icon, @NonNull TextView label) {
            this.icon = icon;
            this.label = label;
        }
    }

    public ItemCallerManageBinding(@NonNull LinearLayout rootView, @NonNull DispositionLabel disposition) {
        this.rootView = rootView;
        this.disposition = disposition;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCallerManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_caller_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCallerManageBinding bind(@NonNull View rootView) {
        // id follows the lookup in progress, so the exception names the first required view that
        // is missing.
        int id = R.id.disposition_icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.disposition_label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label != null) {
                return new ItemCallerManageBinding((LinearLayout) rootView, new DispositionLabel(icon, label));
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
