// Stand-in for Firebase Remote Config's fetch handler (ConfigFetchHandler, under its obfuscated name): the
// settings (g), the custom headers (h), the cache of fetched configs (e) and the executor (c) a fetch uses.
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import executors.DirectExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class b_2 {
    /** Default minimum fetch interval in seconds (12 hours). */
    public static final long i = 43200L;

    public final c_2 g;
    public final Map<String, String> h = new HashMap<>();
    public final ConfigCacheClient e = new ConfigCacheClient();
    public final Executor c = DirectExecutor.INSTANCE;

    public b_2(Context context) {
        this.g = new c_2(context);
    }
}
