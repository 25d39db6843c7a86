package com.zaltevo.app.databinding;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevo.app.cccf.widget.intercept.InterceptConstraintLayout;

/**
 * Holds either the lookup screen's views (search entry, result list, title, empty content) or the
 * views of a manage list tab (add-number button, allow/block header, caller list, empty content);
 * the fields of the other role stay null.
 */
public final class FragmentLookupNumberBinding {
    public final InterceptConstraintLayout root;
    @NonNull
    public final EmptyContentBinding emptyContent;
    public final TextView lookupTitle;
    public final RecyclerView resultList;
    public final EditText searchEntry;
    public final TextView addNumber;
    public final LinearLayout allowBlock;
    public final RecyclerView callerActionList;

    /** The lookup screen. */
    public FragmentLookupNumberBinding(@NonNull InterceptConstraintLayout root, @NonNull EmptyContentBinding emptyContent, @NonNull TextView lookupTitle, @NonNull RecyclerView resultList, @NonNull EditText searchEntry) {
        this.root = root;
        this.emptyContent = emptyContent;
        this.lookupTitle = lookupTitle;
        this.resultList = resultList;
        this.searchEntry = searchEntry;
        this.addNumber = null;
        this.allowBlock = null;
        this.callerActionList = null;
    }

    /** A manage list tab, bound over the tab view itself. */
    public FragmentLookupNumberBinding(@NonNull Object tab, @NonNull TextView addNumber, @NonNull LinearLayout allowBlock, @NonNull RecyclerView callerActionList, @NonNull EmptyContentBinding emptyContent) {
        this.root = null;
        this.emptyContent = emptyContent;
        this.lookupTitle = null;
        this.resultList = null;
        this.searchEntry = null;
        this.addNumber = addNumber;
        this.allowBlock = allowBlock;
        this.callerActionList = callerActionList;
    }
}
