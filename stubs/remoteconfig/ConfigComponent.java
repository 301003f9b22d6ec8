// Stand-in for Firebase Remote Config's "set config settings" work (renamed package): stores the minimum fetch
// interval in the settings the fetch reads.
package remoteconfig;

import java.util.concurrent.Callable;

public final class ConfigComponent implements Callable<Void> {
    public final RemoteConfig remoteConfig;
    public final ConfigSettings settings;

    public ConfigComponent(RemoteConfig remoteConfig, ConfigSettings settings) {
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override public Void call() {
        remoteConfig.fetchHandler.g.a.edit()
                .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalSeconds).commit();
        return null;
    }
}
