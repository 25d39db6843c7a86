/*
 * Keeps four views of a card row, its icon, name, action label and arrow, for callers to fill in;
 * the root ConstraintLayout and the RelativeLayout container passed to the constructor are not
 * stored.
 */
package com.zaltevo.app.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class CardRowBinding {
    @NonNull
    public final ImageView arrowImage;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView actionLabel;

    public CardRowBinding(@NonNull ConstraintLayout constraintLayout, @NonNull RelativeLayout container, @NonNull ImageView icon, @NonNull TextView actionLabel, @NonNull TextView name, @NonNull ImageView arrowImage) {
        this.icon = icon;
        this.actionLabel = actionLabel;
        this.name = name;
        this.arrowImage = arrowImage;
    }
}
