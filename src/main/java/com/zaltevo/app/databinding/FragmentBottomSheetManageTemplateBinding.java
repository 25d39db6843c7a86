package com.zaltevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.eldevex.android.R;

/**
 * The manage option sheet: its title, close button and the holder the option rows go into.
 */
public final class FragmentBottomSheetManageTemplateBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View closeBtn;
    @NonNull
    public final LinearLayout optionHolder;
    @NonNull
    public final TextView title;

    public FragmentBottomSheetManageTemplateBinding(@NonNull LinearLayout rootView, @NonNull View closeBtn, @NonNull LinearLayout optionHolder, @NonNull TextView title) {
        this.rootView = rootView;
        this.closeBtn = closeBtn;
        this.optionHolder = optionHolder;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBottomSheetManageTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_bottom_sheet_manage_template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBottomSheetManageTemplateBinding bind(@NonNull View rootView) {
        // id follows the lookup in progress, so the exception names the first required view that
        // is missing.
        int id = R.id.close_btn;
        View closeBtn = ViewBindings.findChildViewById(rootView, id);
        if (closeBtn != null) {
            id = R.id.option_holder;
            LinearLayout optionHolder = ViewBindings.findChildViewById(rootView, id);
            if (optionHolder != null) {
                id = R.id.title;
                TextView title = ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    return new FragmentBottomSheetManageTemplateBinding((LinearLayout) rootView, closeBtn, optionHolder, title);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
