/*
 * One callback object implements four interfaces and casts its single target to whatever type each
 * entry point needs. In handle, a listener is registered on the analytics connector from the
 * provider under the "clx" key, falling back to "crash". On success, a handler and a 500 ms timed
 * listener are wired into both that listener and the target under the target's lock. execute and
 * accept each forward one call to the target.
 */
package com.zaltevo.app.cccf.main_flow.activity;

import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaltevo.app.databinding.AuthTask;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.ProxyWriter;

// Shared callback; the interface being called decides what the target is cast to.
public final class CrashlyticsRegistrar implements SwipeRefreshLayout.h, SynchronizationGuard.CriticalSection,
        Deferred.DeferredHandler, IOConsumer {

    /**
     * The target is cast only on use, so a target of the wrong type fails with ClassCastException
     * only when the matching method runs.
     */
    public final Object target;

    public CrashlyticsRegistrar(Object target) {
        this.target = target;
    }

    @Override
    public void handle(Provider provider) {
        com.google.firebase.crashlytics.a crashlytics = (com.google.firebase.crashlytics.a) target;
        Objects.requireNonNull(crashlytics);
        Log.isLoggable("FirebaseCrashlytics", 3);
        com.google.firebase.analytics.connector.a analyticsConnector = (com.google.firebase.analytics.connector.a) provider.get();
        AuthTask authTask = new AuthTask(analyticsConnector, 8);
        com.google.firebase.crashlytics.b listener = new com.google.firebase.crashlytics.b();
        com.google.firebase.analytics.connector.a.a_2 listenerRegistration = analyticsConnector.g("clx", listener);
        // A null registration means the "clx" key was not accepted, so the "crash" key is tried
        // next; success there only adds a warning before the normal wiring.
        if (listenerRegistration == null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            listenerRegistration = analyticsConnector.g("crash", listener);
            if (listenerRegistration != null) {
                Log.w(
                        "FirebaseCrashlytics",
                        "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                        null);
            }
        }
        if (listenerRegistration != null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            com.google.firebase.crashlytics.internal.analytics.d breadcrumbHandler = new com.google.firebase.crashlytics.internal.analytics.d();
            com.google.firebase.crashlytics.internal.analytics.c timedListener = new com.google.firebase.crashlytics.internal.analytics.c(authTask, 500, TimeUnit.MILLISECONDS);
            // Holding the target's lock makes the replay of d's items into the new handler and the
            // assignment of c and b one step for any other code synchronized on the same target.
            synchronized (crashlytics) {
                for (com.google.firebase.crashlytics.internal.breadcrumbs.a breadcrumb : crashlytics.d) {
                    breadcrumbHandler.b(breadcrumb);
                }
                listener.b = breadcrumbHandler;
                listener.a = timedListener;
                crashlytics.c = breadcrumbHandler;
                crashlytics.b = timedListener;
            }
        } else {
            // Both keys were refused, so the target's fields are left unchanged and handle only
            // logs a warning.
            Log.w("FirebaseCrashlytics", "Could not register Firebase Analytics listener; a listener is already registered.", null);
        }
    }

    @Override
    public Object execute() {
        return ((com.google.android.datatransport.runtime.scheduling.persistence.d) target).r();
    }

    /**
     * Only IOException inputs are valid; any other exception type fails the cast before the target
     * sees it.
     */
    @Override
    public void accept(Object exception) throws IOException {
        ((ProxyWriter) target).handleIOException((IOException) exception);
    }
}
