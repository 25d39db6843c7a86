package io.realm;

import android.content.Context;

/**
 * Stand-in for the Realm database entry point (Realm's native library does not load on the JVM):
 * keeps the application context and the default configuration that the app's migration sets.
 */
public final class Realm {
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }
}
