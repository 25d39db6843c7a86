package com.zaltevo.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.stetho.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import androidx.viewbinding.ViewBindings;
import com.zaltevo.cccf.usecase.file_util.util.FileStorageHelper;

/**
 * Holds either the views of an icon and time row, a remote config activation step,
 * or a file helper with its crypto key names.
 */
public final class ConfigFetchContinuation implements Continuation {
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

    @Override
    public Object then(Task task) {
        com.google.firebase.remoteconfig.c config = (com.google.firebase.remoteconfig.c) this.config;
        Task currentFetchTask = (Task) this.currentFetchTask;
        Task previousFetchTask = (Task) this.previousFetchTask;

        // A failed current fetch, or one with a null result, resolves to false without applying
        // anything.
        if (currentFetchTask.isSuccessful() && currentFetchTask.getResult() != null) {

            com.google.firebase.remoteconfig.internal.f result = (com.google.firebase.remoteconfig.internal.f) currentFetchTask.getResult();
            // If the previous fetch failed, no comparison is made and the current result is
            // applied.
            if (previousFetchTask.isSuccessful()) {
                com.google.firebase.remoteconfig.internal.f result2 = (com.google.firebase.remoteconfig.internal.f) previousFetchTask.getResult();
                // Unchanged content: nothing new to apply.
                if (result2 != null && result.c.equals(result2.c)) {
                    return Tasks.forResult(Boolean.FALSE);
                }
            }

            // The continuation runs on the executor config.c, not on the thread that completes
            // config.e.c(result).
            return config.e.c(result).continueWith(config.c, new androidx.appcompat.app.q(config, 12));
        } else {
            return Tasks.forResult(Boolean.FALSE);
        }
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
