// Stand-in for Firebase Remote Config's config container (ConfigContainer): a set of key/value configs.
package com.google.firebase.remoteconfig.internal;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigContainer {
    public static final Date DEFAULT_FETCH_TIME = new Date(0L);

    public final JSONObject configs;

    /** Keeps its own copy of the configs; the fetch time, experiments, settings and template version are not used here. */
    public ConfigContainer(JSONObject configs, Date fetchTime, JSONArray experiments, JSONObject settings,
            long templateVersion) throws JSONException {
        this.configs = new JSONObject(configs.toString());
    }
}
