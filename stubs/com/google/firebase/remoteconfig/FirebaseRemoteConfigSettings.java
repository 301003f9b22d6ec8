// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings).
package com.google.firebase.remoteconfig;

/**
 * Keeps only the minimum fetch interval, whose builder field starts at 0, unlike the SDK builder,
 * which starts at twelve hours and rejects negative values.
 */
public final class FirebaseRemoteConfigSettings {
    public final long minimumFetchIntervalSeconds;

    public FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds;
    }

    public static final class Builder {
        public long minimumFetchIntervalSeconds;
    }
}
