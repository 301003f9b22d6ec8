/*
 * Dialog button handler that stores in the default SharedPreferences that the tips message was
 * dismissed, then starts an ExportKmlTask on the captured map activity.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class TipsDismissClickListener implements DialogInterface.OnClickListener {
  public final MapAreaMeterActivity activity;

  public TipsDismissClickListener(final MapAreaMeterActivity activityRef) {
    this.activity = activityRef;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int whichButton) {
    final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext())
      .edit();
    // commit writes synchronously, so the flag is stored before ExportKmlTask starts.
    editor.putBoolean("tips_message", true);
    editor.commit();
    // whichButton is not checked, so any button this listener is attached to stores the flag and
    // starts the export.
    this.activity.new ExportKmlTask().execute(new Void[0]);
  }
}
