package app.analytics.firebase;

import config.ConfigChange;
import config.ConfigListener;
import remoteconfig.RemoteConfig;

public final class RemoteConfigListener implements ConfigListener {
    public final RemoteConfig remoteConfig;

    public RemoteConfigListener(RemoteConfig firebaseRemoteConfig) {
        this.remoteConfig = firebaseRemoteConfig;
    }

    @Override
    public final void onConfigUpdate(ConfigChange configUpdate) {
    }

    /**
     * When the update subscription is cancelled, a refresh of the held remote config is started.
     */
    @Override
    public final void onCancel() {
        this.remoteConfig.refresh();
    }
}
