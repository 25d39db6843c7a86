/*
 * Holds three values in Object fields that are filled either from views or from a file helper.
 * bind finds the dot image and the identity view, wraps the identity view with
 * ContactItemBinding.bind, and stores the root, the dot and that nested binding. The
 * FileStorageHelper constructor stores plain strings instead, so a reader must know which
 * constructor built an instance before casting its fields.
 */
package com.zaltevo.app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;
import com.eldevex.android.R;
import com.zaltevo.cccf.usecase.file_util.util.FileStorageHelper;

/**
 * Holds either the views of a dot and identity row or a file helper with its crypto key names.
 */
public final class DotIdentityBinding {
    @NonNull
    public final Object dotView;
    @NonNull
    public final Object identityBinding;
    @NonNull
    public final Object rootView;

    public DotIdentityBinding(@NonNull View rootView, @NonNull ImageView dotView, @NonNull Object identityBinding) {
        this.rootView = rootView;
        this.dotView = dotView;
        this.identityBinding = identityBinding;
    }

    @NonNull
    public static DotIdentityBinding bind(@NonNull View rootView) {
        // id follows the view being looked up, so the exception names the dot if it is missing,
        // and the identity view otherwise.
        int id = R.id.dot;
        ImageView dot = (ImageView) ViewBindings.findChildViewById(rootView, R.id.dot);
        if (dot != null) {
            id = R.id.identity;
            View identity = ViewBindings.findChildViewById(rootView, R.id.identity);
            if (identity != null) {
                ContactItemBinding identityBinding = ContactItemBinding.bind(identity);
                return new DotIdentityBinding(rootView, dot, identityBinding);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * On this path the field names do not describe the contents: rootView holds the helper,
     * dotView the string "crypto" and identityBinding the string "k0".
     */
    public DotIdentityBinding(FileStorageHelper fileStorageHelper) {
        this.rootView = fileStorageHelper;
        this.dotView = "crypto";
        this.identityBinding = "k0";
    }
}
