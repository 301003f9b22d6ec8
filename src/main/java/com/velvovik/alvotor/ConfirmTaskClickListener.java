package com.velvovik.alvotor;

import android.content.DialogInterface;

import documents.Document;
import documents.TreeDocument;

public final class ConfirmTaskClickListener implements DialogInterface.OnClickListener {
  public final MapAreaMeterActivity activity;
  public final Document documentFile;

  public ConfirmTaskClickListener(MapAreaMeterActivity mapActivity, TreeDocument documentFile) {
    this.activity = mapActivity;
    this.documentFile = documentFile;
  }

  /**
   * The button index is not checked, so any button of this dialog starts the task.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Replaces the static currentTask reference with the new task before starting it.
    MapAreaMeterActivity.currentTask = this.activity.new DocumentFileTask(100, this.documentFile);
    MapAreaMeterActivity.currentTask.execute(new Void[0]);
  }
}
