package com.velvovik.alvotor;

import android.net.Uri;

import java.util.Arrays;

import app.files2.MeasureState;
import storage.DocumentPicker;

public final class FileSelectionListener implements DocumentPicker.UriCallback {
  public final FileListActivity.FolderResultCallback owner;

  public FileSelectionListener(FileListActivity.FolderResultCallback activityRef) {
    this.owner = activityRef;
  }

  @Override
  public final void onUriResult(Uri treeUri) {
    // A null Uri closes the activity.
    if (treeUri != null) {
      MeasureState.marketUri = treeUri;
      owner.activity.loadFolder(treeUri);

      if (owner.activity.adapter != null) {
        String[] strfiles = owner.activity.fileNames;
        int n = strfiles.length;
        // Sorting happens in place, so the activity's fileNames is sorted too. Both lists from
        // Arrays.asList are views over this same array.
        Arrays.sort(strfiles);
        owner.activity.adapter.allItems = Arrays.asList(strfiles);
        owner.activity.adapter.filteredItems = Arrays.asList(strfiles);
        owner.activity.adapter.notifyDataSetChanged();
        // Reapplies the current search text to the refreshed list.
        owner.activity.adapter.new FileFilter().filter(owner.activity.searchField.getText());
      } else {
        final String[] k = owner.activity.fileNames;
        k.toString();

        owner.activity.setupList();
      }
    } else
      owner.activity.finish();
  }
}
