/*
 * Exercises the file list over a picked folder: filtering names, deleting a kml together with its
 * screenshot, previewing the screenshot and sharing through the chooser. Before each test a folder
 * comes from PickedFolderProvider.pick(). Each test then creates files in it and builds the
 * activity in pick mode. Row actions go through the context menu, using a fake menu item whose
 * menu info points at the row by its index among the visible items.
 */
package com.velvovik.alvotor;

import static com.velvovik.alvotor.MapAreaMeterActivityTest.answerYes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
    /**
     * Set by pickFolder before each test; the delete test compares the folder's whole listing, so
     * only the files a test creates may be in it.
     */
    File folder;

    @Before
    public void pickFolder() {
        folder = PickedFolderProvider.pick();
    }

    /** The list opened to pick a file, over the picked folder holding these files. */
    FileListActivity list(String... files) throws IOException {
        for (String name : files) {
            // createNewFile returns false without error when the name already exists, so a file a
            // test wrote beforehand, such as the preview test's jpg, keeps its content.
            new File(folder, name).createNewFile();
        }
        // The files exist before setup(), which runs create, start and resume; requestCode 100 is
        // the extra the drawer uses to open the list.
        return Robolectric.buildActivity(FileListActivity.class, new Intent().putExtra("requestCode", 100)).setup().get();
    }

    /** Chooses an item of the long-pressed row's menu. */
    static void choose(FileListActivity list, int item, String name) {
        list.onContextItemSelected(new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The row position is found by name in visibleItems; a name that is not shown
                // gives -1, so callers must pass a name that passes the current filter.
                return new AdapterView.AdapterContextMenuInfo(null, list.fileAdapter.visibleItems.indexOf(name), 0);
            }
        });
        // Runs the main looper so dialogs or work posted by the menu action are present before the
        // test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFilterNarrowsTheListIgnoringCase() throws IOException {
        FileListActivity list = list("north.kml", "south.kml", "North 2.kml");
        list.searchField.setText("NORTH");
        // The filter works on its own thread and shows its result on the main one.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // Comparing as sets ignores the list's order: south.kml is dropped, and both north names
        // match "NORTH" whatever their case.
        assertEquals(new HashSet<>(Arrays.asList("north.kml", "North 2.kml")), new HashSet<>(list.fileAdapter.visibleItems));
    }

    @Test
    public void deleteRemovesTheKmlAndItsScreenshot() throws IOException {
        FileListActivity list = list("plot.kml", "plot.jpg", "other.kml");
        choose(list, R.id.file_list_context_delete, "plot.kml");
        // answerYes confirms the delete. Afterwards both the folder on disk and the adapter's full
        // list must hold only other.kml, so plot.jpg goes along with plot.kml through their shared
        // base name.
        answerYes();
        assertEquals(List.of("other.kml"), Arrays.asList(folder.list()));
        assertEquals(List.of("other.kml"), list.fileAdapter.allItems);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePreviewShowsTheScreenshot() throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(folder, "plot.jpg"))) {
            // Writes a real 40 by 30 JPEG at quality 90; the NATIVE graphics mode on this test
            // lets the bitmap actually be encoded and later decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FileListActivity list = list("plot.kml");
        choose(list, R.id.file_list_context_screenshot, "plot.kml");
        // The preview is the latest dialog, and its ImageView must hold a drawable.
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.ivScreenshot)).getDrawable());
    }

    /** The documents the chooser hands on after the share dialog's button. */
    static List<String> shared(FileListActivity list, String name, int button) {
        // The send intent is unwrapped from the chooser's EXTRA_INTENT. Its stream is a list for
        // ACTION_SEND_MULTIPLE and a single Uri otherwise, and each Uri is mapped to its document
        // id so the result compares with folder paths.
        choose(list, R.id.file_list_context_share, name);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> uris = Intent.ACTION_SEND_MULTIPLE.equals(send.getAction())
                ? send.getParcelableArrayListExtra(Intent.EXTRA_STREAM) : List.of((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        return uris.stream().map(DocumentsContract::getDocumentId).toList();
    }

    @Test
    public void shareHandsOnTheKmlAloneOrWithItsScreenshot() throws IOException {
        FileListActivity list = list("plot.kml", "plot.jpg");
        // Document ids are the provider's FOLDER, a slash and the file name.
        String kml = PickedFolderProvider.FOLDER + "/plot.kml", jpg = PickedFolderProvider.FOLDER + "/plot.jpg";
        // The neutral button shares the kml alone and the negative button adds its jpg after it;
        // each call consumes one started chooser intent.
        assertEquals(List.of(kml), shared(list, "plot.kml", DialogInterface.BUTTON_NEUTRAL));
        assertEquals(List.of(kml, jpg), shared(list, "plot.kml", DialogInterface.BUTTON_NEGATIVE));
    }
}
