/*
 * Holds the call log screen's views: its root layout, list, filter menu, two nested bindings,
 * pull-to-refresh layout and empty-state text.
 */
package com.zaltevo.app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.y;

import com.zaltevo.app.cccf.widget.filter_menu.CalllogFilterMenu;
import com.zaltevo.app.cccf.widget.intercept.InterceptConstraintLayout;

public final class CalllogBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final InterceptConstraintLayout rootLayout;
    @NonNull
    public final CalllogFilterMenu filterMenu;
    @NonNull
    public final ComponentLoader settingsBinding;
    @NonNull
    public final TextPairBinding toolbarBinding;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final TextView emptyText;

    /**
     * Fields are filled by type, not by parameter name: the CalllogFilterMenu goes to filterMenu,
     * the ComponentLoader to settingsBinding, the TextPairBinding to toolbarBinding, the
     * SwipeRefreshLayout to refreshLayout and the last TextView to emptyText. The second
     * InterceptConstraintLayout, the plain View and the y argument are accepted but not stored.
     */
    public CalllogBinding(@NonNull InterceptConstraintLayout rootLayout, @NonNull RecyclerView recyclerView, @NonNull InterceptConstraintLayout interceptLayout, @NonNull View filterMenu, @NonNull y settingsBinding, @NonNull CalllogFilterMenu toolbarBinding, @NonNull ComponentLoader refreshLayout, @NonNull TextPairBinding emptyText, @NonNull SwipeRefreshLayout textView1, @NonNull TextView view) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.filterMenu = toolbarBinding;
        this.settingsBinding = refreshLayout;
        this.toolbarBinding = emptyText;
        this.refreshLayout = textView1;
        this.emptyText = view;
    }
}
