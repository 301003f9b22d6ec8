// Stand-in for Firebase Remote Config (FirebaseRemoteConfig). It keeps the defaults the Application writes into
// defaultsCache and answers getString from them. There is no server here: a fetch fails and the values in use
// stay. One instance per running application, whose context it holds.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.Context;


import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHandler;
import com.google.firebase.concurrent.DirectExecutor;
import com.google.firebase.remoteconfig.internal.FetchContinuation;

import java.util.HashMap;
import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    public final Context context;
    public final Executor executor = DirectExecutor.INSTANCE;
    public final ConfigCacheClient defaultsCache = new ConfigCacheClient();
    public final ConfigRealtimeHandler updateDispatcher = new ConfigRealtimeHandler();
    public final ConfigFetchHandler fetchHandler;

    FirebaseRemoteConfig(Context context) {
        this.context = context;
        this.fetchHandler = new ConfigFetchHandler(context);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app = ActivityThread.currentApplication();
        if (instance == null || instance.context != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    /** The value under key in the defaults, or "" when there is none. */
    public String getString(String key) {
        ConfigContainer defaults = defaultsCache.get().getResult();
        return defaults == null ? "" : defaults.configs.optString(key);
    }

    /** Fetches (honouring the default minimum interval) and activates what was fetched. */
    public Task<Boolean> fetchAndActivate() {
        return fetchHandler.fetchedConfigsCache.get()
                .continueWithTask(fetchHandler.executor, new FetchContinuation(fetchHandler,
                        ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS, new HashMap<>(fetchHandler.customHttpHeaders)))
                .onSuccessTask(executor, new ConfigActivator<>(this));
    }
}
