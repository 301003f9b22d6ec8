package com.velvovik.alvotor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import app.files2.MeasureState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's external storage documents, served from a folder of the test host: Robolectric has
 * no such provider (and calls a provider's query in the form DocumentsProvider refuses). Document
 * ids are paths under that folder, as "primary:Documents/plot.kml".
 */
public class PickedFolderProvider extends ContentProvider {
    static final String AUTHORITY = "com.android.externalstorage.documents";
    static final String FOLDER = "primary:Documents";
    static File root;
    /** Writes to names ending so fail, as on a full storage (null: none). */
    static String failing;

    /** Serves a fresh folder and picks it as the tree picker does: the grant is kept and the app holds the tree. */
    static File pick() {
        Context context = RuntimeEnvironment.getApplication();
        root = new File(context.getFilesDir(), "storage");
        failing = null;
        new File(root, FOLDER).mkdirs();
        Robolectric.setupContentProvider(PickedFolderProvider.class, AUTHORITY);
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, FOLDER);
        context.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        MeasureState.folderUri = tree;
        return new File(root, FOLDER);
    }

    /** The document uri of a file of the folder, as another app hands it on. */
    static Uri documentUri(String name) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, FOLDER + "/" + name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The document of uri, or its children when uri asks for them. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String id = DocumentsContract.getDocumentId(uri);
        for (String child : uri.getPath().endsWith("/children") ? new File(root, id).list() : new String[] {null}) {
            String childId = child == null ? id : id + "/" + child;
            File file = new File(root, childId);
            if (file.exists()) {
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, childId).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                        .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                        .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE);
            }
        }
        return cursor;
    }

    /** Creates or deletes a document, as DocumentsContract asks. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        File file = new File(root, DocumentsContract.getDocumentId(uri));
        Bundle out = new Bundle();
        if (DocumentsContract.METHOD_DELETE_DOCUMENT.equals(method)) {
            file.delete();
        } else if (DocumentsContract.METHOD_CREATE_DOCUMENT.equals(method)) {
            File created = new File(file, extras.getString(Document.COLUMN_DISPLAY_NAME));
            try {
                if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? created.mkdir()
                        : created.createNewFile()) {
                    out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri,
                            DocumentsContract.getDocumentId(uri) + "/" + created.getName()));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (failing != null && mode.contains("w") && uri.getPath().endsWith(failing)) {
            throw new FileNotFoundException("No space left on the device");
        }
        return ParcelFileDescriptor.open(new File(root, DocumentsContract.getDocumentId(uri)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
