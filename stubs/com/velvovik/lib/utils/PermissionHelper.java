/*
 * Stands in for the maker's permission helper library (not available): checks and requests runtime
 * permissions through androidx, explaining once more after a refusal.
 */
package com.velvovik.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean hasPermission(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(final Context context, final String permission) {
        return hasPermission(context, permission);
    }

    /** True when any of the permissions is not granted yet. */
    public static boolean shouldRequest(final Activity activity, final String[] permissions) {
        for (final String p : permissions) {
            if (!hasPermission(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests the permissions. After a refusal the retry text explains why first.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final View view,
            final String retryText, final String settingsText) {
        boolean explain = false;
        for (final String p : permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        }
        if (explain) {
            new AlertDialog.Builder(activity).setMessage(retryText)
                    .setPositiveButton(android.R.string.ok, (d, w) -> ActivityCompat.requestPermissions(activity, permissions, 0))
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 0);
        }
    }

    public static void showPermissionRequest(final Activity activity, final String[] permissions, final View view,
            final String retryText, final String settingsText) {
        requestPermissions(activity, permissions, view, retryText, settingsText);
    }
}
