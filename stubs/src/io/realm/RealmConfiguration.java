package io.realm;

/**
 * Stand-in for Realm's configuration (Realm's native library does not load on the JVM): holds the
 * schema version and compaction callback that the app sets.
 */
public class RealmConfiguration {
    private final long schemaVersion;
    private final CompactOnLaunchCallback compactOnLaunchCallback;

    RealmConfiguration(long schemaVersion, CompactOnLaunchCallback compactOnLaunchCallback) {
        this.schemaVersion = schemaVersion;
        this.compactOnLaunchCallback = compactOnLaunchCallback;
    }

    public static class Builder {
        private long schemaVersion;
        private CompactOnLaunchCallback compactOnLaunchCallback;

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder compactOnLaunch(CompactOnLaunchCallback callback) {
            this.compactOnLaunchCallback = callback;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(schemaVersion, compactOnLaunchCallback);
        }
    }
}
