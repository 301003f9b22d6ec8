package com.velvovik.alvotor;

import android.location.Location;
import android.preference.PreferenceManager;

import app.files2.MeasureState;

/**
 * Keeps the last found location in the default preferences ("latitude", "longitude"), where the
 * map screen reads its start position.
 */
final class LocationStore {

    private LocationStore() {
    }

    static void save(final Location location) {
        if (location != null) {
            PreferenceManager.getDefaultSharedPreferences(MeasureState.appContext).edit()
                    .putFloat("latitude", (float) location.getLatitude())
                    .putFloat("longitude", (float) location.getLongitude()).apply();
        }
    }
}
