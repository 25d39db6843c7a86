package com.zaltevo.app.cccf.realm_configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.JsonReader;

import com.google.firebase.components.t;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.f;

import io.realm.CompactOnLaunchCallback;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.output.ThresholdingOutputStream;

/**
 * Shared callback for several interfaces; {@link #compactionMode} selects the JSON parser.
 */
public final class RealmCompactionCallback implements CompactOnLaunchCallback, f.a, Deferred.DeferredHandler,
        com.google.firebase.crashlytics.internal.model.serialization.a.a, IOFunction {

    /**
     * The shared instances differ only in compactionMode. Only mode 3 changes behavior, by picking
     * the second JSON parser in a(JsonReader).
     */
    public static final RealmCompactionCallback MODE_0;
    public static final RealmCompactionCallback MODE_1;
    public static final RealmCompactionCallback MODE_2;
    public static final RealmCompactionCallback MODE_3;
    public static final RealmCompactionCallback MODE_5;
    public final int compactionMode;

    static {
        MODE_0 = new RealmCompactionCallback(0);
        MODE_1 = new RealmCompactionCallback(1);
        MODE_2 = new RealmCompactionCallback(2);
        MODE_3 = new RealmCompactionCallback(3);
        MODE_5 = new RealmCompactionCallback(5);
    }

    public RealmCompactionCallback(int mode) {
        this.compactionMode = mode;
    }

    /**
     * Compacts when the file is larger than 50 MB and less than half of it is in use.
     */
    @Override
    public boolean shouldCompact(long totalBytes, long usedBytes) {
        // 52428800 = 50 × 1024 × 1024. Dividing as doubles keeps the ratio from truncating to 0.
        // For example, 60 MB total with 20 MB used gives 0.33, so it compacts; any file of 50 MB
        // or less never compacts.
        return totalBytes > 52428800L && (double)usedBytes / (double)totalBytes < 0.5;
    }

    @Override
    public String f(Object context) {
        // The argument must be a Context, or this throws ClassCastException. With no
        // ApplicationInfo the result is an empty string, not null.
        ApplicationInfo applicationInfo = ((Context) context).getApplicationInfo();
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    @Override
    public Object a(JsonReader jsonReader) {
        // Every mode except 3 takes the default branch, including 0, 1, 2 and 5.
        switch (this.compactionMode) {
            case 3 -> {
                return com.google.firebase.crashlytics.internal.model.serialization.a.b(jsonReader);
            }
            default -> {
                return com.google.firebase.crashlytics.internal.model.serialization.a.a(jsonReader);
            }
        }
    }

    @Override
    public Object apply(Object thresholdingOutputStream) {
        // The argument must be a ThresholdingOutputStream, or the cast throws ClassCastException.
        return ThresholdingOutputStream.a((ThresholdingOutputStream) thresholdingOutputStream);
    }

    @Override
    public void handle(Provider componentProvider) {
        int i = t.c;
    }
}
