/*
 * Reads app settings from the shared FirebaseRemoteConfig instance and starts fetches for it.
 * fetchRemoteConfig chains three asynchronous steps: the cached fetched configs feed a
 * FetchContinuation on the fetch handler's executor, the result then passes through
 * IndexedCallback(7) on a direct executor, and a ConfigActivator activates the values on the
 * config's executor. The getters read values by key; getMapLayers and getMapInfo parse them as
 * JSON and rethrow JSON errors as RuntimeException.
 */
package app.analytics.firebase;

import app.tiles.source.TileSourceConfig;

import com.google.firebase.remoteconfig.IndexedCallback;

import com.google.firebase.remoteconfig.ConfigActivator;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.google.firebase.concurrent.DirectExecutor;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;
import com.google.firebase.remoteconfig.internal.FetchContinuation;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class RemoteConfigUtils {

    /**
     * Uses the stored minimum fetch interval, or the fetch handler's default (12 hours) when none is
     * set. Fetched values are then activated on the config's executor. Failures are not reported to
     * callers.
     */
    public static void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        ConfigFetchHandler fetchHandler = remoteConfig.fetchHandler;
        ConfigMetadataClient metadata = fetchHandler.metadataClient;
        long minimumInterval = metadata.preferences.getLong("minimum_fetch_interval_in_seconds", ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS);

        // Copies the handler's custom headers, so the fetch-type header is added for this request
        // only and the handler's own map stays unchanged.
        HashMap rcHeaders = new HashMap(fetchHandler.customHttpHeaders);
        rcHeaders.put("X-Firebase-RC-Fetch-Type", "BASE/1");
        // continueWithTask runs the continuation once the cache read completes, whether it
        // succeeded or failed, handing it the handler, the interval and the headers.
        Task fetchedContainerTask = fetchHandler.fetchedConfigsCache.get().continueWithTask(fetchHandler.executor, new FetchContinuation(fetchHandler, minimumInterval, rcHeaders));


        // onSuccessTask runs the callback only after a successful fetch; a failed fetch skips it
        // and the failure carries on to the next step.
        final Task<Void> fetchTask = fetchedContainerTask
                .onSuccessTask(DirectExecutor.INSTANCE, new IndexedCallback(7));


        // Activation also runs only on success, and the listener looks at the Boolean result only
        // when the whole chain succeeded.
        fetchTask.onSuccessTask(remoteConfig.executor, new ConfigActivator<>(remoteConfig)).addOnCompleteListener(new OnCompleteListener<Boolean>() {

            @Override
            public final void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean activated = task.getResult().booleanValue();
                }
            }
        });
    }

    public static String getFeatureStatus() {
        return FirebaseRemoteConfig.getInstance().getString("feature_status_in_free_version");
    }

    public static String[] getMapLayers() {
        // Expects an object whose "layers" key holds an array, e.g. {"layers":["a","b"]} gives a
        // two-element array; unparsable text, a missing key or a non-array value throws.
        String jsonString = FirebaseRemoteConfig.getInstance().getString("map_layers");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("layers");
            // Sized from the JSON array, so each entry keeps its index and order in the result.
            String[] arrRes = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                arrRes[i] = jsonArray.getString(i);
            }
            return arrRes;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * tileSourceUrl is used as a key in the map_ids object, and an unknown key yields a config
     * holding only the URL. Missing strings become "", and missing zooms fall back to 0 and 20.
     * Invalid JSON throws a RuntimeException.
     */
    public static TileSourceConfig getMapInfo(String tileSourceUrl) {
        String jsonString = FirebaseRemoteConfig.getInstance().getString("map_ids");
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optJSONObject returns null both when the key is absent and when its value is not an
            // object; either case gives the URL-only config.
            JSONObject mapObj = jsonObject.optJSONObject(tileSourceUrl);
            if (mapObj == null) {
                return new TileSourceConfig(tileSourceUrl);
            }

            return new TileSourceConfig(tileSourceUrl, mapObj.optString("map_name"), mapObj.optString("base_url"), mapObj.optString("tile_id"), mapObj.optString("copyright"), mapObj.optString("access_key"), mapObj.optInt("min_zoom", 0), mapObj.optInt("max_zoom", 20));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
