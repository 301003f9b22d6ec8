/*
 * Checks that the screenshot picker lists only the jpg files in the app's screenshot folder on
 * external storage. It also checks that clicking an item stores that file's full path in
 * selectedPath.
 */
package com.velvovik.alvotor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FileOpenActivityTest {

    @Test
    public void listsTheScreenshotsOfTheFolderAndAPickSetsThePath() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/com.velvovik.alvotor/screenshots");
        dir.mkdirs();
        // garden.kml sits next to the two images, so the check shows that a file which is not a
        // jpg is left out.
        for (String name : new String[] {"field.jpg", "garden.jpg", "garden.kml"}) {
            new File(dir, name).createNewFile();
        }
        FileOpenActivity activity = Robolectric.buildActivity(FileOpenActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        // Sorting makes the check independent of the order in which the dialog shows its items.
        String[] names = Arrays.stream(items).map(CharSequence::toString).sorted().toArray(String[]::new);
        assertArrayEquals(new String[] {"field.jpg", "garden.jpg"}, names);

        shadowOf(dialog).clickOnItem(1);
        // The expected path is built from items[1], the unsorted entry that was actually clicked,
        // not from the sorted names.
        assertEquals(new File(dir, items[1].toString()).getPath(), activity.selectedPath);
    }
}
