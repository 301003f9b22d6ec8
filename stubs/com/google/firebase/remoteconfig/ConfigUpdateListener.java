// Stand-in for Firebase Remote Config's update listener (ConfigUpdateListener).
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    void onConfigUpdate(ConfigUpdate configUpdate);

    void onCancel();
}
