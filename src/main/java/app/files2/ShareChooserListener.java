/*
 * Handles the choice made in the share dialog. A which value of 0 shares the map picture, 1 shares
 * the KML of the shown area, and 2 shares both in one ACTION_SEND_MULTIPLE intent. Each file name
 * carries a timestamp to the second. Without a storage root, files are written to the app cache
 * and exposed through the FileProvider authority. With a root set in MeasureState, they are
 * written as DocumentFiles in the email folder under that root. The caller's intent is filled with
 * the stream URIs and a read grant, then wrapped in a chooser, and a toast reports each outcome.
 */
package app.files2;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.files.CacheFileUtils;
import app.files.DocumentFileUtils;
import com.velvovik.alvotor.MapAreaMeterActivity;
import com.velvovik.alvotor.R;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// Shares the picture, the KML or both. The files are written to the
// cache directory, or to the "email" folder of the chosen storage root.
public final class ShareChooserListener implements DialogInterface.OnClickListener {

    public final MapAreaMeterActivity activity;
    /**
     * The outgoing share intent supplied by the caller and modified in place: type, action,
     * extras, clip data and flags are all set on this object.
     */
    public final Intent intent;

    public ShareChooserListener(MapAreaMeterActivity activity,
                         Intent intent){
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Context context = activity.getApplicationContext();
        Uri uri;
        String shareTitle;

        Date now = new Date();
        // The pattern yyyyMMdd_HHmmss has second resolution, so a picture and a KML from one click
        // share the same stamp. Two shares within the same second produce the same names.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(now);
        String pictureFileName = "email_alvotor_" + timestamp + ".jpg";
        String kmlFileName = "kml_alvotor_" + timestamp + ".kml";

        DocumentFile file;

        // Cache files are written under getCacheDir. FileProvider.getUriForFile throws
        // IllegalArgumentException for a path its configuration does not cover.
        String cacheDir = context.getCacheDir().toString(); // internal cache
        switch(which){
            case 0: // picture share

                // Without a screenshot nothing is saved, but the chooser still opens with the
                // intent as it stands.
                if(activity.screenshot != null) {

                    intent.setType("image/jpeg");
                    // store picture to the cache or to the email folder of the storage root
                    if(MeasureState.rootDirectoryUri == null){
                        File photo = CacheFileUtils.saveBitmapToCache(activity.screenshot, cacheDir, pictureFileName);
                        // A null result from saveBitmapToCache leaves uri null, which leads to the
                        // cannot-be-created toast below.
                        uri = photo != null ?
                                FileProvider.getUriForFile(context, "com.velvovik.alvotor.provider", photo) :
                                null;
                    }
                    else {
                        // The JPEG goes into the email folder under the chosen root. A null
                        // DocumentFile leaves uri null.
                        file = DocumentFileUtils.saveBitmapToDocument(context, activity.screenshot,
                                MeasureState.rootDirectoryUri,
                                "email",
                                pictureFileName);
                        uri = file != null ?
                                file.getUri() :
                                null;
                    }
                    if (uri != null) {
                        MeasureState.toaster.showMessage( // Toast
                                activity.getString(R.string.message_picture_saved_on_card));
                        // Now put the picture into the Intent.
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // The URI is set as ClipData as well as EXTRA_STREAM, so
                        // FLAG_GRANT_READ_URI_PERMISSION, which covers URIs in the data and clip
                        // data, reaches the receiving app.
                        intent.setClipData(ClipData.newRawUri(null, uri));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    } else
                        MeasureState.toaster.showMessage( // Toast
                                activity.getString(R.string.message_picture_cant_be_created));
                } else
                    MeasureState.toaster.showMessage( // Toast
                            activity.getString(R.string.message_picture_cant_be_created));

                shareTitle = activity.getString(R.string.share_data_chooser_title);
                Intent chooserIntent = Intent.createChooser(intent, shareTitle);
                // createChooser wraps this intent in a new one; the chooser starts only if that
                // wrapper is non-null.
                if (chooserIntent != null) activity.startActivity(chooserIntent);
                break;

            case 1: // KML only share
                // Set mime type.
                intent.setType("application/vnd.google-earth.kml+xml");

                if(MeasureState.rootDirectoryUri == null) {
                    // Here the returned File goes straight into getUriForFile; only the
                    // storage-root branch can yield a null uri.
                    File kmlCache = activity.saveKmlFile(cacheDir, MeasureState.areaShown, kmlFileName);
                    uri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.velvovik.alvotor.provider", kmlCache);
                }
                else{
                    file = activity.saveKmlDocument(context, MeasureState.rootDirectoryUri, MeasureState.areaShown, false, "email", kmlFileName);
                    uri = file != null ?
                            file.getUri() :
                            null;
                }
                // On success the toast reports the KML saved; on a null uri it reports storage not
                // available, and the chooser still opens.
                if (uri != null) {
                    MeasureState.toaster.showMessage( // Toast
                            activity.getString(R.string.message_KML_saved_on_card));
                    // Now put the KML into the Intent.
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setClipData(ClipData.newRawUri(null, uri));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                } else
                    MeasureState.toaster.showMessage( // Toast
                            activity.getString(R.string.message_storage_not_available));

                shareTitle = activity.getString(R.string.share_data_chooser_title);
                chooserIntent = Intent.createChooser(intent, shareTitle);
                if (chooserIntent != null) activity.startActivity(chooserIntent);

                break;

            case 2: // KML with picture separate shares
                // Action and type are changed on the caller's intent itself. When anything is
                // attached, EXTRA_STREAM is then sent as an ArrayList of URIs.
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("multipart/mixed");

                ArrayList<Uri> uris = new ArrayList<>();
                if(activity.screenshot != null) {

                    // The picture and KML URIs are tracked separately so both can be checked
                    // before either is added.
                    Uri pictureUri;
                    Uri kmlUri;
                    // store picture and KML to the cache or to the email folder of the storage root
                    if(MeasureState.rootDirectoryUri == null){
                        File photo = CacheFileUtils.saveBitmapToCache(activity.screenshot, cacheDir, pictureFileName);
                        File kmlCache = activity.saveKmlFile(cacheDir,
                                MeasureState.areaShown,
                                kmlFileName);
                        pictureUri = photo != null ?
                                FileProvider.getUriForFile(activity.getApplicationContext(), "com.velvovik.alvotor.provider", photo) :
                                null;
                        kmlUri = FileProvider.getUriForFile(activity.getApplicationContext(), "com.velvovik.alvotor.provider", kmlCache);
                    }
                    else {
                        file = DocumentFileUtils.saveBitmapToDocument(context, activity.screenshot,
                                MeasureState.rootDirectoryUri,
                                "email",
                                pictureFileName);
                        pictureUri = file != null ?
                                file.getUri() :
                                null;
                        file = activity.saveKmlDocument(context, MeasureState.rootDirectoryUri,
                                MeasureState.areaShown,
                                false,
                                "email",
                                kmlFileName);
                        kmlUri = file != null ?
                                file.getUri() :
                                null;
                    }
                    // Both files must be saved. If either one fails, uris stays empty, nothing is
                    // attached, and the chooser opens anyway.
                    if (pictureUri != null && kmlUri != null) {
                        MeasureState.toaster.showMessage( // Toast
                                activity.getString(R.string.message_picture_and_klm_saved_on_card));
                        // Now put the pictureUri into the Intent.
                        uris.add(pictureUri);
                        // Now put the kmlUri into the Intent.
                        uris.add(kmlUri);
                    } else
                        MeasureState.toaster.showMessage( // Toast
                                activity.getString(R.string.message_storage_not_available));
                } else {
                    // With no screenshot only the KML is saved, so uris holds at most one entry.
                    if (MeasureState.rootDirectoryUri == null) uri =
                            FileProvider.getUriForFile(context, "com.velvovik.alvotor.provider", activity.saveKmlFile(cacheDir, MeasureState.areaShown, kmlFileName));
                    else {

                        file = activity.saveKmlDocument(context, MeasureState.rootDirectoryUri,
                                    MeasureState.areaShown,
                                    false,
                                    "email",
                                    kmlFileName);
                        uri = file != null ?
                                file.getUri() :
                                null;
                    }
                    if (uri != null) {
                        // Two toasts follow in this branch: one through MeasureState.toaster
                        // saying the picture could not be created, and a direct Toast saying the
                        // KML was saved.
                        MeasureState.toaster.showMessage( // Toast
                                activity.getString(R.string.message_picture_cant_be_created));
                        // Now put the KML into the Intent.
                        uris.add(uri);
                        Toast.makeText(activity.getApplicationContext(), activity.getString( // Toast
                                R.string.message_KML_saved_on_card), Toast.LENGTH_SHORT).show();
                    } else
                        MeasureState.toaster.showMessage( // Toast
                                activity.getString(R.string.message_storage_not_available));
                }
                // Now put the collected uris into the Intent.
                if (uris.size() > 0) {
                    // ClipData starts with the first URI and adds the second when present, for
                    // example the picture and then the KML. This way the read grant covers each
                    // attached file.
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    ClipData clip = ClipData.newRawUri(null, uris.get(0));
                    if (uris.size() > 1) {
                        clip.addItem(new ClipData.Item(uris.get(1)));
                    }
                    intent.setClipData(clip);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // The chooser opens even when uris is empty and no stream extra was set.
                shareTitle = activity.getString(R.string.share_data_chooser_title);
                chooserIntent = Intent.createChooser(intent, shareTitle);
                if (chooserIntent != null) activity.startActivity(chooserIntent);
                break;
        }
        // Runs after every branch, including a which value outside 0 to 2, which saves and shares
        // nothing.
        dialog.dismiss(); // popup dismiss
    }
}
