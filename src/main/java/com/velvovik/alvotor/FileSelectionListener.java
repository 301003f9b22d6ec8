package com.velvovik.alvotor;

import android.net.Uri;

import java.util.Arrays;

import app.files2.MeasureState;
import app.files.DocumentFileUtils;
import app.files2.FileFilter;

public final class FileSelectionListener implements DocumentFileUtils.UriCallback {
  public final FileListActivity owner;

  public FileSelectionListener(FileListActivity activityRef) {
    this.owner = activityRef;
  }

  @Override
  public final void onUriResult(Uri treeUri) {
    // A null Uri closes the activity.
    if (treeUri != null) {
      MeasureState.folderUri = treeUri;
      owner.scanFolder(treeUri);

      if (owner.fileAdapter != null) {
        String[] strfiles = owner.fileNames;
        int n = strfiles.length;
        // Sorting happens in place, so the activity's fileNames is sorted too. Both lists from
        // Arrays.asList are views over this same array.
        Arrays.sort(strfiles);
        owner.fileAdapter.allItems = Arrays.asList(strfiles);
        owner.fileAdapter.visibleItems = Arrays.asList(strfiles);
        owner.fileAdapter.notifyDataSetChanged();
        // Reapplies the current search text to the refreshed list.
        new FileFilter(owner.fileAdapter).filter(owner.searchField.getText());
      } else {
        final String[] k = owner.fileNames;
        k.toString();

        owner.loadFileList();
      }
    } else
      owner.finish();
  }
}
