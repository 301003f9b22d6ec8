// Stand-in for Firebase Remote Config's "activate" step after a fetch. No fetch reaches a server here, so there
// is never a fetched config to activate: it answers false and the values in use stay.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

public final class ConfigActivator<T> implements SuccessContinuation<T, Boolean> {
    public final FirebaseRemoteConfig remoteConfig;

    public ConfigActivator(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override public Task<Boolean> then(T fetched) {
        return Tasks.forResult(false);
    }
}
