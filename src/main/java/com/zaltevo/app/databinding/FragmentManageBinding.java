package com.zaltevo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.eldevex.android.R;
import com.zaltevo.app.cccf.widget.tabs.BogusTabView;

/**
 * The manage screen: the category cards, the advanced button and the Block/Allow tabs.
 */
public final class FragmentManageBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View advancedBtn;
    @NonNull
    public final RecyclerView categoryList;
    @NonNull
    public final BogusTabView manageTabs;

    public FragmentManageBinding(@NonNull LinearLayout rootView, @NonNull View advancedBtn, @NonNull RecyclerView categoryList, @NonNull BogusTabView manageTabs) {
        this.rootView = rootView;
        this.advancedBtn = advancedBtn;
        this.categoryList = categoryList;
        this.manageTabs = manageTabs;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentManageBinding bind(@NonNull View rootView) {
        // id follows the lookup in progress, so the exception names the first required view that
        // is missing.
        int id = R.id.advanced_btn;
        View advancedBtn = ViewBindings.findChildViewById(rootView, id);
        if (advancedBtn != null) {
            id = R.id.category_list;
            RecyclerView categoryList = ViewBindings.findChildViewById(rootView, id);
            if (categoryList != null) {
                id = R.id.manage_tabs;
                BogusTabView manageTabs = ViewBindings.findChildViewById(rootView, id);
                if (manageTabs != null) {
                    return new FragmentManageBinding((LinearLayout) rootView, advancedBtn, categoryList, manageTabs);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
