/*
 * Stands in for the maker's launch helper library (not available): tells a first launch of this
 * version and whether the tutorial has been offered, from the default preferences.
 */
package com.velvovik.lib.system;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class LaunchUtils {

    private LaunchUtils() {
    }

    /** True on the first launch after an install or update (the stored version changes). */
    public static boolean isNewLaunch(final Activity activity) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        long version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            version = 0;
        }
        final boolean isNew = prefs.getLong("launch_version", -1) != version;
        prefs.edit().putLong("launch_version", version).apply();
        return isNew;
    }

    /** True until the tutorial has been offered once. */
    public static boolean shouldShowTutorial(final Activity activity) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final boolean show = !prefs.getBoolean("tutorial_offered", false);
        prefs.edit().putBoolean("tutorial_offered", true).apply();
        return show;
    }
}
