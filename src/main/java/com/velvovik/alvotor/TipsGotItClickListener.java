/*
 * Dialog button listener that stores true under the "tips_message" key in the default shared
 * preferences and then starts an ExportKmlTask.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class TipsGotItClickListener implements DialogInterface.OnClickListener {

    TipsGotItClickListener(final MapAreaMeterActivity activity) {
        owner = activity;
    }

    public final void onClick(final DialogInterface dialog, final int i) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(owner.getApplicationContext()).edit();
        editor.putBoolean("tips_message", true);
        // commit is synchronous, so the flag is written before the export task is started.
        editor.commit();
        owner.new ExportKmlTask().execute(new Void[0]);
    }

    final MapAreaMeterActivity owner;
}
