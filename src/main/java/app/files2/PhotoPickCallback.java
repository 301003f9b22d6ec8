package app.files2;

import android.net.Uri;

import app.files.DocumentFileUtils;

// Stores the picked storage root and updates the activity.
public final class PhotoPickCallback implements DocumentFileUtils.UriCallback {

    public final ActivityResultHandler host;

    public PhotoPickCallback(ActivityResultHandler host) {
        this.host = host;
    }

    @Override
    public void onUriResult(Uri treeUri) {
        // A null tree URI leaves the stored root and the activity untouched.
        if(treeUri == null) return;
        // Stored before the activity is told, so both calls below see the new root.
        MeasureState.folderUri = treeUri;
        host.activity.onRootDirectorySelected(treeUri);
        host.activity.refreshRootDirectory();
    }
}
