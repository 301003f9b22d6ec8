/*
 * Listens for Remote Config updates on the stored config instance: onConfigUpdate does nothing
 * with the update, and when listening is cancelled onCancel starts fetchAndActivate on that same
 * instance instead.
 */
package app.analytics.firebase;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigListener implements ConfigUpdateListener {
    public final FirebaseRemoteConfig remoteConfig;

    public RemoteConfigListener(FirebaseRemoteConfig firebaseRemoteConfig) {
        this.remoteConfig = firebaseRemoteConfig;
    }

    @Override
    public final void onConfigUpdate(ConfigUpdate configUpdate) {
    }

    @Override
    public final void onCancel() {
        this.remoteConfig.fetchAndActivate();
    }
}
