/*
 * Lets one held object serve several callback interfaces. Each callback method casts target to the
 * type it expects, so an instance only works for the callback that matches the object it was built
 * with; any other callback fails with a ClassCastException. The cursor callback walks all
 * remaining rows and passes each row's first-column int and second-column string to the store with
 * the max-retries reason, then returns null. The deferred handler stores the provider's value in
 * the held object's b field.
 */
package com.zaltevo.app.cccf.widget;

import android.database.Cursor;
import android.util.Log;

import com.google.android.datatransport.runtime.scheduling.persistence.u;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Objects;

/**
 * Shared callback for several interfaces; the type of {@link #target} depends on the interface in use.
 */
public final class WidgetAdapter implements ChipGroup.c, com.google.android.datatransport.runtime.synchronization.b.a, u.b, Deferred.DeferredHandler {

    /**
     * Cast to a different type in each callback method, and not checked when the instance is
     * built.
     */
    public final Object target;

    public WidgetAdapter(Object target) {
        this.target = target;
    }

    @Override
    public Object apply(Object cursor) {
        u eventStore = (u) this.target;
        Cursor rows = (Cursor) cursor;
        com.google.android.datatransport.b storeConstant = u.k;
        Objects.requireNonNull(eventStore);
        // Each row is recorded as dropped for having reached the retry limit.
        while (rows.moveToNext()) {
            int count = rows.getInt(0);
            String logSource = rows.getString(1);
            eventStore.d(count, com.google.android.datatransport.runtime.firebase.transport.c.a.MAX_RETRIES_REACHED,
                    logSource);
        }
        return null;
    }

    @Override
    public void handle(Provider provider) {
        com.google.firebase.crashlytics.internal.c nativeComponentProxy = (com.google.firebase.crashlytics.internal.c) this.target;
        Objects.requireNonNull(nativeComponentProxy);
        Log.isLoggable("FirebaseCrashlytics", 3);
        nativeComponentProxy.b.set((com.google.firebase.crashlytics.internal.a) provider.get());
    }

    @Override
    public Object a() {
        return ((com.google.android.datatransport.runtime.scheduling.persistence.c) this.target).c();
    }
}
