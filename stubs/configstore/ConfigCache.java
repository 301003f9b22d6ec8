// Stand-in for Firebase Remote Config's container cache (ConfigCacheClient, renamed package), kept in memory.
package configstore;

import tasks.Operation;
import tasks.TaskUtils;

public final class ConfigCache {
    private ConfigFetchResult current;

    public synchronized Operation<ConfigFetchResult> put(ConfigFetchResult result) {
        current = result;
        return TaskUtils.forResult(result);
    }

    /** The cached container, or null when there is none. */
    public synchronized Operation<ConfigFetchResult> b() {
        return TaskUtils.forResult(current);
    }
}
