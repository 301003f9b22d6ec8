// Stand-in for Firebase Remote Config's fetch handler (ConfigFetchHandler): the settings, the custom headers, the
// cache of fetched configs and the executor a fetch uses.
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import com.google.firebase.concurrent.DirectExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class ConfigFetchHandler {
    /** Default minimum fetch interval in seconds (12 hours). */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 43200L;

    public final ConfigMetadataClient metadataClient;
    public final Map<String, String> customHttpHeaders = new HashMap<>();
    public final ConfigCacheClient fetchedConfigsCache = new ConfigCacheClient();
    public final Executor executor = DirectExecutor.INSTANCE;

    public ConfigFetchHandler(Context context) {
        this.metadataClient = new ConfigMetadataClient(context);
    }
}
