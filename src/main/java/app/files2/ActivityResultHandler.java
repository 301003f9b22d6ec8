/*
 * Receives the result of the storage-root picker and hands it to
 * DocumentFileUtils.handlePickResult with the application context. The picked tree is then
 * reported to a RootDirectoryPickCallback that holds this handler, and through it this activity.
 */
package app.files2;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.files.DocumentFileUtils;
import com.velvovik.alvotor.MapAreaMeterActivity;

public final class ActivityResultHandler implements ActivityResultCallback {

    public final MapAreaMeterActivity activity;

    public ActivityResultHandler(MapAreaMeterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object res) {
        DocumentFileUtils.handlePickResult(activity.getApplicationContext(), (ActivityResult) res,
                new RootDirectoryPickCallback(this));
    }
}
