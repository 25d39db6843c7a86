package com.zaltevo.app.cccf.main_flow.activity;

import android.view.View;

public final class ActivityClickListener implements View.OnClickListener {

    /**
     * Holds no state, so this one instance can be set on any number of views.
     */
    public static final ActivityClickListener INSTANCE = new ActivityClickListener();

    @Override
    public final void onClick(View view) {
        // Only reads the field; the click has no other effect.
        int initialIndex = ActivityFragment.INITIAL_INDEX;
    }
}
