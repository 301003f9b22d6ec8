/*
 * Robolectric tests for sharing a measurement, exporting it to Google Earth and asking Google Maps
 * for directions. Setup grants write permission, mounts external storage, runs background tasks
 * inline and clears FileProvider's cached roots, so each test writes into its own storage folder.
 * Helpers draw a triangle, read a shared content URI back as text, idle the main looper and pop
 * the next started activity, and fake an installed package. Each test goes from the refused or
 * missing case to the working one, and ends with storage removed, where a toast appears and no
 * activity starts.
 */
package com.velvovik.alvotor;

import static com.velvovik.alvotor.MapAreaMeterActivityTest.answerYes;
import static com.velvovik.alvotor.MapAreaMeterActivityTest.series;
import static com.velvovik.alvotor.MapAreaMeterActivityTest.start;
import static com.velvovik.alvotor.MapAreaMeterActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.velvovik.billing.BillingHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import model.MapPoint;

@RunWith(RobolectricTestRunner.class)
public class ShareExportTest {

    /**
     * The session is emptied before each test, so the taps below build the only series in it.
     */
    @Before
    public void mountStorage() throws ReflectiveOperationException {
        new MapAreaMeterActivityTest().emptySession();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The export tasks run at once, so their results show when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        forgetStorageRoots();
    }

    @After
    public void unpay() throws ReflectiveOperationException {
        // Resetting the Earth export purchase keeps the paid state from reaching other tests; the
        // roots are cleared again for the same reason as in setup.
        BillingHelper.setPurchased(BillingHelper.Product.GEEF.ordinal(), false);
        forgetStorageRoots();
    }

    /** FileProvider keeps its roots for the process, but each test has its own external storage folder. */
    static void forgetStorageRoots() throws ReflectiveOperationException {
        // sCache is a private static map, so reflection opens it and get(null) reads it without an
        // instance. Clearing it makes FileProvider build its roots again for the current test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Three taps on the map make a closed triangle, the smallest shape that has an area.
     */
    static MapAreaMeterActivity triangle() {
        MapAreaMeterActivity activity = start();
        tap(activity, 100, 200);
        tap(activity, 200, 200);
        tap(activity, 200, 300);
        return activity;
    }

    /**
     * The file behind a content URI is read back through the ContentResolver and decoded as UTF-8,
     * which shows what the share or view intent really hands over.
     */
    static String read(Uri uri) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Idling first lets posted work and the inline export tasks finish. getNextStartedActivity
     * then takes the oldest started intent, or null if none was started.
     */
    static Intent started(MapAreaMeterActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A PackageInfo with an ApplicationInfo is enough for the shadow package manager to list the
     * package as installed.
     */
    static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.versionCode = 933102124;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * Locale.US keeps a dot as the decimal separator, and %f gives six decimals in
     * latitude,longitude order, the form expected in the Maps URLs.
     */
    static String point(MapPoint p) {
        return String.format(Locale.US, "%f,%f", p.getLatitude(), p.getLongitude());
    }

    @Test
    public void shareGivesPictureKmlOrBothWithTheTextAndLongPressEmptiesTheShareFolder() throws IOException {
        MapAreaMeterActivity activity = start();
        // With no points yet, share only shows a toast.
        activity.emailButton.performClick();
        assertEquals(activity.getString(R.string.message_no_points_selected), ShadowToast.getTextOfLatestToast());
        tap(activity, 100, 200);
        tap(activity, 200, 200);
        tap(activity, 200, 300);

        // The share dialog's items are used in turn. Item 0 attaches one file and item 1 one KML
        // file, both as a single EXTRA_STREAM Uri; item 2 attaches both as a Uri list.
        for (int option = 0; option < 3; option++) {
            activity.emailButton.performClick();
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
            // The started intent wraps the real send intent in EXTRA_INTENT, and the assertions
            // read that inner intent.
            Intent send = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.areaLabel.getText()));
            List<Uri> uris = option == 2 ? send.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
                    : List.of((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(option == 2 ? 2 : 1, uris.size());
            for (Uri uri : uris) {
                assertEquals("com.velvovik.alvotor.provider", uri.getAuthority());
                assertTrue(read(uri).length() > 0);
            }
            // Items 1 and 2 carry KML, which is the last Uri in the list.
            if (option > 0) {
                String kml = read(uris.get(uris.size() - 1));
                // KML writes coordinates as longitude,latitude with seven decimals, so the third
                // point must appear in that order and form.
                assertTrue(kml.contains("<Polygon>") && kml.contains(String.format(Locale.US, "%.7f,%.7f",
                        series().getPoint(2).getLongitude(), series().getPoint(2).getLatitude())));
            }
        }

        // Every share writes into this folder under external storage; a confirmed long press on
        // the share button deletes it.
        File shareFolder = new File(Environment.getExternalStorageDirectory(), "com.velvovik.alvotor/email");
        assertTrue(shareFolder.exists());
        activity.emailButton.performLongClick();
        answerYes();
        assertFalse(shareFolder.exists());
    }

    @Test
    public void googleEarthGetsTheExportedKmlWhenPaidAndInstalled() throws IOException {
        MapAreaMeterActivity activity = triangle();
        activity.earthButton.performClick();
        // Unpaid, the Earth button shows the dialog that lists the paid features.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvIABFeatures).isShown());

        // Paid but with nothing that opens KML, the dialog that follows is confirmed and leads to
        // the market page for Google Earth.
        BillingHelper.setPurchased(BillingHelper.Product.GEEF.ordinal(), true);
        activity.earthButton.performClick();
        answerYes();
        assertEquals(Uri.parse("market://details?id=com.google.earth"), started(activity).getData());

        // The resolver is told that a Google Earth activity handles the KML MIME type, so the app
        // treats Earth as installed.
        ResolveInfo earth = new ResolveInfo();
        earth.activityInfo = new ActivityInfo();
        earth.activityInfo.packageName = "com.google.earth";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent().setType("application/vnd.google-earth.kml+xml"), earth);
        // The tips first, "Got it" keeps them away; then the button exports at once.
        for (int time = 0; time < 2; time++) {
            activity.earthButton.performClick();
            if (time == 0) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            }
            // Each pass must start an ACTION_VIEW aimed at the Earth package, whose data Uri holds
            // a polygon in KML.
            Intent view = started(activity);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("com.google.earth", view.getPackage());
            assertTrue(read(view.getData()).contains("<Polygon>"));
        }

        // Old started intents are dropped so that the assertNull below sees only what the next
        // click starts.
        shadowOf(activity).clearNextStartedActivities();
        // With storage removed, export can't write its file, so a toast appears and nothing is
        // started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.earthButton.performClick();
        assertEquals(activity.getString(R.string.message_storage_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
    }

    @Test
    public void directionsAskGoogleMapsFromHereOrFromTheFirstPoint() {
        MapAreaMeterActivity activity = triangle();
        activity.cursorImage.performClick();
        // Without Google Maps installed, the cursor button only shows a dialog that asks the user
        // to install it.
        assertEquals(activity.getString(R.string.message_install_app, "Google Maps"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        install("com.google.android.apps.maps");
        // The expected URLs are built from the same three points, formatted by point().
        String[] p = {point(series().getPoint(0)), point(series().getPoint(1)), point(series().getPoint(2))};
        activity.cursorImage.performClick();
        Intent here = started(activity);
        assertEquals("com.google.android.apps.maps", here.getPackage());
        // A plain click asks for a route from the device's position through each point in order,
        // joined by "+to:". For three points: daddr=p0+to:p1+to:p2.
        assertEquals("http://maps.google.com/maps?daddr=" + p[0] + "+to:" + p[1] + "+to:" + p[2], here.getDataString());
        // A long press starts at the first point instead: saddr=p0, then daddr=p1+to:p2.
        activity.cursorImage.performLongClick();
        assertEquals("http://maps.google.com/maps?saddr=" + p[0] + "&daddr=" + p[1] + "+to:" + p[2],
                started(activity).getDataString());

        // The note dialog of point 1 has its own directions button, which asks only for that one
        // point as the destination.
        activity.showNoteDialog(1, "");
        View directions = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnDirection);
        directions.performClick();
        assertEquals("http://maps.google.com/maps?daddr=" + p[1], started(activity).getDataString());

        shadowOf(activity).clearNextStartedActivities();
        // Directions fail the same way with storage removed: a toast and no started activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.cursorImage.performClick();
        assertEquals(activity.getString(R.string.message_storage_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(started(activity));
    }
}
