package com.zaltevo.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.eldevex.android.R;
import androidx.viewbinding.ViewBindings;
import com.zaltevo.cccf.usecase.file_util.util.FileStorageHelper;

/**
 * Holds either the views of an icon and time row or a file helper with its crypto key names. (The
 * shrinker had also merged Remote Config's activation step here, built on Remote Config internals
 * that the stand-in lacks; nothing in the program calls it, so it is not kept.)
 */
public final class ConfigFetchContinuation {
    @NonNull
    public final Object previousFetchTask;
    @NonNull
    public final Object currentFetchTask;
    @NonNull
    public final Object config;

    /**
     * The argument order is config, current task, previous task. bind() passes rootView, icon and
     * time into these slots.
     */
    public ConfigFetchContinuation(@NonNull Object config, @NonNull Object currentFetchTask, @NonNull Object previousFetchTask) {
        this.config = config;
        this.currentFetchTask = currentFetchTask;
        this.previousFetchTask = previousFetchTask;
    }

    @NonNull
    public static ConfigFetchContinuation bind(@NonNull View rootView) {
        // id follows the lookup in progress, so the exception names the first required view that
        // is missing.
        int id = R.id.icon;
        AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.icon);
        if (icon != null) {
            id = R.id.time;
            AppCompatTextView time = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.time);
            if (time != null) {
                return new ConfigFetchContinuation(rootView, icon, time);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * In this form the fields hold the helper in config and the strings "crypto" and "k1".
     */
    public ConfigFetchContinuation(FileStorageHelper fileStorageHelper) {
        this.config = fileStorageHelper;
        this.currentFetchTask = "crypto";
        this.previousFetchTask = "k1";
    }
}
