/*
 * Helpers for the Storage Access Framework that launch the system folder picker, keep the access
 * it grants, and write, find, read and delete documents inside the picked tree. A caller first
 * calls launchOpenDocumentTree, then passes the launcher's ActivityResult to handlePickResult.
 * That method persists read and write permission and reports the tree URI through UriCallback. The
 * save, find and delete methods take that tree URI as their base. Find and delete look only at
 * direct children of the tree root, and saving goes at most one named folder deeper.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class DocumentFileUtils
{
    //
    // Folder related
    //

    /*
     * Takes a persistable permission on the picked tree URI and passes it to the callback.
     */
    public static void handlePickResult(final Context context, ActivityResult result
            , UriCallback callback) {

        // A cancelled or failed pick reports null to the callback, while an OK result with no
        // Intent reports nothing at all.
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                final Uri uri = data.getData();
                uri.toString();

                // Taking the persistable grant keeps read and write access to the tree across app
                // restarts, so the URI can be stored and reused by the methods below.
                context.getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                callback.onUriResult(uri);
            }
        } else {
            callback.onUriResult(null);
        }
    }

    public static void launchOpenDocumentTree(ActivityResultLauncher<Intent> launcher, Uri initialUri) {
        // initialUri must be a tree URI, such as one returned earlier through handlePickResult,
        // because getTreeDocumentId is called on it to build the document the picker opens at.
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // Specify the directory that should be opened in the system file picker.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.
                buildDocumentUriUsingTree(initialUri, DocumentsContract.getTreeDocumentId(initialUri)));

        launcher.launch(intent);
    }

    //
    // File bitmap related
    //

    /*
     * Save to a JPEG file and return it.
     */
    public static DocumentFile saveBitmapToDocument(final Context context,
                                                    Bitmap bitmap, Uri storeUri, String childPath,
                                                    String fileName)
    {
        DocumentFile file = null;
        if (bitmap == null) {
            return file;
        }

        // Create path if it does not exists.
        final DocumentFile base = DocumentFile.fromTreeUri(context, storeUri);
        // If the tree root does not exist, file stays null, the write below ends in the catch
        // block, and null is returned.
        if (base.exists()) {
            DocumentFile storeFolder;

            // childPath might be empty.
            if (childPath.isEmpty()) {
                storeFolder = base;
            } else {
                storeFolder = base.findFile(childPath);
            }

            // findFile returns null when no child has that name, so the folder is created on first
            // use. With an empty childPath the base itself is used, and this branch is skipped.
            if (storeFolder == null) {
                storeFolder = base.createDirectory(childPath);
            }

            if (storeFolder != null) {
                DocumentFile existentEntry = storeFolder.findFile(fileName);
                if (existentEntry != null) {
                    // Replace an existing file of the same name.
                    existentEntry.delete();
                }

                // createFile returns null if the provider cannot create the document, which again
                // leads to the null return below.
                file = storeFolder.createFile("image/jpeg", fileName);
            }
        }

        // Direct OutputStream
        try {
            // Any failure in this block ends with a null result. This covers a null file from the
            // steps above and a null stream, which reaches flush.
            OutputStream stream =
                         context.getContentResolver().openOutputStream(file.getUri());
            if (stream != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was stored, so no file is handed back.
            file = null;
        }

        // Every call with a non-null bitmap recycles it, so the caller's bitmap is unusable
        // afterwards.
        bitmap.recycle();

        if (file != null) {
            if (file.getParentFile().exists()) {
                // Only a parent folder named exactly email gets the .nomedia marker; folders with
                // other names are not marked.
                if ("email".equals(file.getParentFile().getName())) {
                    // Disable media scan by creating a '.nomedia' file
                    file.getParentFile().createFile("application/octet-stream", ".nomedia");
                }
            }
        }

        return file;
    }

    public static void deleteDocument(Context context, Uri uri, String fileName)
    {
        try {
            // Only direct children of the tree root are searched. A missing name leaves everything
            // unchanged, and errors are caught here.
            DocumentFile file = findDocumentFile(context, uri, fileName);

            if (file != null && file.exists())
            {
                file.delete();
            }
        }
        catch(Exception e) {
            e.toString();
        }
    }

    public static DocumentFile findDocumentFile(Context context, Uri uri, String fileName) {
        DocumentFile documentFile = null;

        // start the search at the current dir
        DocumentFile file = DocumentFile.fromTreeUri(context, uri);

        if (file.exists()) {
            // findFile matches display names among the root's direct children and returns null
            // when none match.
            documentFile = file.findFile(fileName);
        }
        return documentFile;
    }

    public static boolean fileContainsText(Context context, String text, DocumentFile file) {
        try {

            if (file != null && file.exists()) {
                InputStream inputStream = context.getContentResolver().openInputStream(file.getUri());
                BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bf.readLine()) != null) {
                    // Matching is line by line and ignores case, so text that spans a line break
                    // is never found. An empty text matches the first line read, so any non-empty
                    // file returns true, while an empty file returns false.
                    if (line.toLowerCase().contains(text.toLowerCase())) {
                        inputStream.close();
                        bf.close();
                        return true;
                    }
                }
                inputStream.close();
                bf.close();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the file is null or does not exist, or when reading throws an IOException.
        return false;
    }

    /**
     * Receives the picked tree URI, or null when the pick did not return RESULT_OK.
     */
    public interface UriCallback {
        void onUriResult(Uri uri);
    }
}
