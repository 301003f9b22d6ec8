// Stand-in for Firebase Remote Config's settings store (ConfigMetadataClient).
package com.google.firebase.remoteconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Uses one fixed preferences file, frc_settings, whereas the SDK names its settings file after the
 * app id and namespace.
 */
public final class ConfigMetadataClient {
    public final SharedPreferences preferences;

    public ConfigMetadataClient(Context context) {
        this.preferences = context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE);
    }
}
