package com.velvovik.io;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names and folders of the files the app keeps on external storage.
 */
public final class StorageHelper {

    private StorageHelper() {
    }

    /** The current time as a file name part, e.g. 20240131_142501. */
    public static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** Creates the folder dir under external storage. */
    public static File ensureDirectory(final String dir, final String name, final String extension) {
        final File folder = new File(Environment.getExternalStorageDirectory() + dir);
        folder.mkdirs();
        return folder;
    }

    /** The file name + extension in folder dir, the folder created. */
    public static File prepareTempFile(final String dir, final String name, final String extension) {
        return new File(ensureDirectory(dir, name, extension), name + extension);
    }
}
