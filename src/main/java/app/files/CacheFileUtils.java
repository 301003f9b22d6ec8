/*
 * Manages a fixed cache folder built from a caller-given storage directory. One method deletes a
 * fixed-name temporary export file there. The other writes a bitmap into that folder as a JPEG and
 * adds a .nomedia marker. Neither method throws to its caller; the save method signals failure
 * only by returning null.
 */
package app.files;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CacheFileUtils
{
    /**
     * Deletes the fixed export temp file under storageDir/alvotor/cache. A missing file is a
     * no-op, and errors are swallowed.
     */
    public static void deleteExportTempFile(String storageDir) {
        try {
            final String storePath = storageDir + "/alvotor/cache";

            String fileTempName = "._GE_EXPORT_TMP.kml";

            new File(storePath).exists();

            File file = new File(storePath, fileTempName);
            file.toString();

            file.delete();
        }
        catch(Exception e) {
            e.toString();
        }
    }

    /*
     * Save to a JPEG file and return it.
     */
    public static File saveBitmapToCache(Bitmap bitmap, String storageDir, String fileName)
    {
        File file = null;
        if (bitmap == null) {
            return file;
        }

        String pathName = storageDir + "/alvotor/cache";

        File parentFile = new File(pathName);
        // The result of mkdirs is not checked, because it returns false both when the folder
        // already exists and when it cannot be made. In the second case the failure appears when
        // the stream opens below.
        parentFile.mkdirs();

        file = new File(parentFile, fileName);
        file.toString();

        // Direct OutputStream
        try
        {
            OutputStream stream = new FileOutputStream(file);
            // 90 is the JPEG quality on the 0 to 100 scale that compress takes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();

            file = null;
        }

        // The bitmap is recycled whether or not the write succeeded, so callers must not draw or
        // reuse it after this call.
        bitmap.recycle();

        if (parentFile.exists()) {
            // Create .nomedia file
            File noMediaFile = new File(parentFile, ".nomedia");
            try {
                // createNewFile returns false without error when .nomedia already exists, so
                // repeated saves leave a single marker.
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }
}
