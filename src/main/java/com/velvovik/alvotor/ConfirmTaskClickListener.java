/*
 * Dialog button handler that loads the given document into the map activity by building a
 * LoadPolygonTask bound to the captured activity and running it with no arguments.
 */
package com.velvovik.alvotor;

import android.content.DialogInterface;

import androidx.documentfile.provider.DocumentFile;

public final class ConfirmTaskClickListener implements DialogInterface.OnClickListener {
  public final MapAreaMeterActivity activity;
  public final DocumentFile documentFile;

  public ConfirmTaskClickListener(MapAreaMeterActivity mapActivity, DocumentFile documentFile) {
    this.activity = mapActivity;
    this.documentFile = documentFile;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Replaces the static openTask reference with the new task before starting it.
    MapAreaMeterActivity.openTask = this.activity.new LoadPolygonTask(100, this.documentFile);
    MapAreaMeterActivity.openTask.execute(new Void[0]);
  }
}
