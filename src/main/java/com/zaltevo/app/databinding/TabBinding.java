/*
 * Keeps the root LinearLayout and the BogusTabView of a tab layout. The constructor takes seven
 * views but stores only these two, and tabView gets the argument named categoryLabel, not the
 * TextView named tabView.
 */
package com.zaltevo.app.databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltevo.app.cccf.widget.tabs.BogusTabView;

public final class TabBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final BogusTabView tabView;

    public TabBinding(@NonNull LinearLayout rootLayout, @NonNull RelativeLayout rootLayout2, @NonNull TextView tabView, @NonNull RecyclerView rootGroup, @NonNull LinearLayout rootLayout1, @NonNull BogusTabView categoryLabel, @NonNull TextView countLabel) {
        this.rootLayout = rootLayout;
        this.tabView = categoryLabel;
    }
}
