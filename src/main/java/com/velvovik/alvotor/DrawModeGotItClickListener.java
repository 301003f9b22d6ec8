/*
 * Dialog button listener that stores false under the "drawmode_message" key in the app's default
 * shared preferences when its button is pressed.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class DrawModeGotItClickListener implements DialogInterface.OnClickListener {

    DrawModeGotItClickListener(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void onClick(final DialogInterface dialogInterface, final int i) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(owner.getApplicationContext()).edit();
        editor.putBoolean("drawmode_message", false);
        // commit writes synchronously, so the flag is stored before the click handler returns.
        editor.commit();
    }

    final MapAreaMeterActivity owner;
}
