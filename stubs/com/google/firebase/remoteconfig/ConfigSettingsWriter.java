// Stand-in for Firebase Remote Config's "set config settings" work (what setConfigSettingsAsync runs): stores the
// minimum fetch interval in the settings the fetch reads.
package com.google.firebase.remoteconfig;

import java.util.concurrent.Callable;

public final class ConfigSettingsWriter implements Callable<Void> {
    public final FirebaseRemoteConfig remoteConfig;
    public final FirebaseRemoteConfigSettings settings;

    public ConfigSettingsWriter(FirebaseRemoteConfig remoteConfig, FirebaseRemoteConfigSettings settings) {
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override public Void call() {
        remoteConfig.fetchHandler.metadataClient.preferences.edit()
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalSeconds).commit();
        return null;
    }
}
