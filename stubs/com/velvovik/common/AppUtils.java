/*
 * Stands in for the maker's common app library (not available): keeps the app name and package
 * the app registers at start.
 */
package com.velvovik.common;

import android.content.Context;

public final class AppUtils {
    public static String appName = "";
    public static String packageName = "";

    private AppUtils() {
    }

    public static void init(final Context context, final String name, final String pkg) {
        appName = name;
        packageName = pkg;
    }
}
