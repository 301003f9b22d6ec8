// Stand-in for Firebase Remote Config's container cache (ConfigCacheClient, renamed package), kept in memory.
package configstore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ConfigCache {
    private ConfigFetchResult current;

    public synchronized Task<ConfigFetchResult> put(ConfigFetchResult result) {
        current = result;
        return Tasks.forResult(result);
    }

    /** The cached container, or null when there is none. */
    public synchronized Task<ConfigFetchResult> b() {
        return Tasks.forResult(current);
    }
}
