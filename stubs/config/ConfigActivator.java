// Stand-in for Firebase Remote Config's "activate" step after a fetch (renamed package). No fetch reaches a
// server here, so there is never a fetched config to activate: it answers false and the values in use stay.
package config;

import remoteconfig.RemoteConfig;
import tasks.Operation;
import tasks.SuccessContinuation;
import tasks.TaskUtils;

public final class ConfigActivator implements SuccessContinuation<Object, Boolean> {
    public final RemoteConfig remoteConfig;

    public ConfigActivator(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override public Operation<Boolean> then(Object fetched) {
        return TaskUtils.forResult(false);
    }
}
