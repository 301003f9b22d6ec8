// Stand-in for Firebase Remote Config's container cache (ConfigCacheClient), kept in memory.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ConfigCacheClient {
    private ConfigContainer current;

    public synchronized Task<ConfigContainer> put(ConfigContainer result) {
        current = result;
        return Tasks.forResult(result);
    }

    /** The cached container, or null when there is none. */
    public synchronized Task<ConfigContainer> get() {
        return Tasks.forResult(current);
    }
}
