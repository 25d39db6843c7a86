package com.zaltevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.eldevex.android.R;
import com.zaltevo.app.cccf.widget.CategoryChip;

/**
 * One lookup result row: the caller's name and number, and the category chip.
 */
public final class ItemCallerLookupBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CategoryChip categoryChip;
    @NonNull
    public final ContactItemBinding identity;

    public ItemCallerLookupBinding(@NonNull LinearLayout rootView, @NonNull CategoryChip categoryChip, @NonNull ContactItemBinding identity) {
        this.rootView = rootView;
        this.categoryChip = categoryChip;
        this.identity = identity;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCallerLookupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_caller_lookup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCallerLookupBinding bind(@NonNull View rootView) {
        // id follows the lookup in progress, so the exception names the first required view that
        // is missing.
        int id = R.id.category_chip;
        CategoryChip categoryChip = ViewBindings.findChildViewById(rootView, id);
        if (categoryChip != null) {
            id = R.id.identity;
            View identity = ViewBindings.findChildViewById(rootView, id);
            if (identity != null) {
                return new ItemCallerLookupBinding((LinearLayout) rootView, categoryChip, ContactItemBinding.bind(identity));
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
