/*
 * Checks the entry point for viewing a kml from another app. The manifest must route the kml MIME
 * type with a content Uri to ImportFilesActivity alone. On start, that activity records the Uri in
 * the default preferences, starts the licence screen and finishes itself.
 */
package com.velvovik.alvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.velvovik.alvotor.gui.VtpLCIActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImportFilesActivityTest {

    @Test
    public void viewingAKmlStoresItAndStartsTheLicenceScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://com.example.files/docs/field.kml");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.google-earth.kml+xml");
        // queryIntentActivities resolves against the app's manifest, so exactly one handler means
        // no other activity in it claims this type and Uri.
        List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(1, handlers.size());
        assertEquals(ImportFilesActivity.class.getName(), handlers.get(0).activityInfo.name);

        ImportFilesActivity activity = Robolectric.buildActivity(ImportFilesActivity.class, view).setup().get();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The defaults of false and null make a missing key fail these checks; the Uri is stored
        // in its string form.
        assertTrue(prefs.getBoolean("open_tmp_kml", false));
        assertEquals(uri.toString(), prefs.getString("open_kml_uri", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VtpLCIActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that the activity called finish after starting the next screen.
        assertTrue(activity.isFinishing());
    }
}
