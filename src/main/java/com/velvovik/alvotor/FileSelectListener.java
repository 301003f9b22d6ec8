package com.velvovik.alvotor;

import android.content.DialogInterface;

import java.io.File;

/**
 * A tap on a screenshot of the list keeps its path in the activity's selectedPath.
 */
public final class FileSelectListener implements DialogInterface.OnClickListener {
  public final FileOpenActivity owner;

  public FileSelectListener(FileOpenActivity activityRef) {
    this.owner = activityRef;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.selectedPath = new File(owner.screenshotDir, owner.fileNames[which]).getPath();
  }
}
