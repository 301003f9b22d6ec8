package com.velvovik.io;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Finds files on external storage and looks into them.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** The file name + suffix + extension in folder dir of external storage. */
    public static File getFile(final String dir, final String name, final String suffix, final String extension) {
        return new File(Environment.getExternalStorageDirectory() + dir, name + suffix + extension);
    }

    /** True when the file's text holds the given text; false when it cannot be read. */
    public static boolean containsText(final String text, final File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text);
        } catch (IOException e) {
            return false;
        }
    }
}
