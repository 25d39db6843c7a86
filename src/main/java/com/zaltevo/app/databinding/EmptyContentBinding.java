package com.zaltevo.app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.eldevex.android.R;

/**
 * The empty-list message (title and body) that the lookup and manage lists show in place of rows.
 */
public final class EmptyContentBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView emptyBody;
    @NonNull
    public final TextView emptyTitle;

    public EmptyContentBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyBody, @NonNull TextView emptyTitle) {
        this.rootView = rootView;
        this.emptyBody = emptyBody;
        this.emptyTitle = emptyTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyContentBinding bind(@NonNull View rootView) {
        // id follows the lookup in progress, so the exception names the first required view that
        // is missing.
        int id = R.id.empty_body;
        TextView emptyBody = ViewBindings.findChildViewById(rootView, id);
        if (emptyBody != null) {
            id = R.id.empty_title;
            TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
            if (emptyTitle != null) {
                return new EmptyContentBinding((LinearLayout) rootView, emptyBody, emptyTitle);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
