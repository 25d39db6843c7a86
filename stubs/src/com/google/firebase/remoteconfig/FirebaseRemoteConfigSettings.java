// Stand-in for Firebase Remote Config's settings (firebase-config is not served by the registry here):
// the fetch interval the app sets; with no server to fetch from, nothing reads it.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.fetchIntervalSeconds;
    }

    public static class Builder {
        private long fetchIntervalSeconds = 43200L;

        public void setMinimumFetchIntervalInSeconds(long seconds) {
            fetchIntervalSeconds = seconds;
        }

        public long getMinimumFetchIntervalInSeconds() {
            return fetchIntervalSeconds;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
