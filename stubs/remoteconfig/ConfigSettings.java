// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings, renamed package).
package remoteconfig;

public final class ConfigSettings {
    public final long minimumFetchIntervalSeconds;

    public ConfigSettings(Builder builder) {
        this.minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds;
    }

    public static final class Builder {
        public long minimumFetchIntervalSeconds;
    }
}
