/*
 * Keeps the root, image, container and label views of an image row. The constructor also takes an
 * f store object and a secondary TextView but stores neither, and label receives the labelText
 * argument.
 */
package com.zaltevo.app.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ImageRowBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final TextView label;

    public ImageRowBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView imageView, @NonNull RelativeLayout container, @NonNull com.google.firebase.crashlytics.internal.persistence.f store, @NonNull TextView labelText, @NonNull TextView secondaryText) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.container = container;
        this.label = labelText;
    }
}
