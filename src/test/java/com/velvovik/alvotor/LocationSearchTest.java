/*
 * Covers the map screen's location button for each providers_array index the tests use: GPS,
 * network, both, address lookup, typed coordinates, and distance with bearing. It also covers the
 * accuracy choice and the first-run permission flow. Each test begins with one empty point series
 * in the shared MeasureState session. The screen starts with location granted, both providers on,
 * and the provider index stored in the "alvotor" preferences. Fixes are injected through the
 * location manager shadow once the tracker listens. waitUntil mixes looper idling with real sleeps
 * because parts of the search finish on other threads.
 */
package com.velvovik.alvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.files2.LocationTracker;
import app.files2.MeasureState;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import model.MapPoint;
import model.PointSeries;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class LocationSearchTest {

    @Before
    public void emptySession() {
        // MeasureState.session is static and outlives each test, so its polygons are cleared and
        // one new series is added, giving every test an empty series to count points in.
        MeasureState.session.polygons.items.clear();
        MeasureState.session.add(new PointSeries());
    }

    /** The screen with location allowed, GPS and network on, and the given provider (providers_array). */
    static MapAreaMeterActivity startWithProvider(int provider) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Written with commit() before start(). Index 0 is GPS, 1 network, 2 both, 3 address, 4
        // coordinates and 5 distance with bearing, as the tests below use them.
        app.getSharedPreferences("alvotor", 0).edit().putInt("provider", provider).commit();
        return MapAreaMeterActivityTest.start();
    }

    static ShadowLocationManager locations() {
        // The shadow wraps the application's one LocationManager, so enable flags, last-known
        // fixes and simulated fixes set through separate calls reach the same manager.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
    }

    /**
     * Accuracy is in metres; the tests choose values on either side of the limit, such as 4 and 20
     * against the 8 m default.
     */
    static Location fix(String provider, double latitude, double longitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Runs the main looper while background tasks work, until done holds; then gives them time to
     * post their last steps and lets the map's animation end.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of idling and a 100 ms sleep bound the wait at about ten seconds of
        // real time. idleFor then advances the looper's clock, so timed posts such as animation
        // steps run without real delay.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Starts a search with the location button (or a long-press) and feeds it one fix. */
    static void search(MapAreaMeterActivity activity, boolean longPress, Location fix) throws InterruptedException {
        if (longPress) {
            // A long-press starts a search that adds the found point to the series; a plain click
            // only moves the map, as the first test checks.
            activity.locationButton.performLongClick();
        } else {
            activity.locationButton.performClick();
        }
        LocationTracker tracker = MapAreaMeterActivity.locationTracker;
        // The fix is injected only once the tracker listens, because a location simulated before
        // its listener is registered is delivered to no listener.
        waitUntil(() -> tracker.listening);
        locations().simulateLocation(fix);
    }

    static void waitForLocation(Location fix) throws InterruptedException {
        // Matching on latitude tells this fix apart from an older lastLocation, such as one left
        // by an earlier search in the same test.
        waitUntil(() -> MeasureState.lastLocation != null && MeasureState.lastLocation.getLatitude() == fix.getLatitude());
    }

    static void assertCentredOn(MapAreaMeterActivity activity, double latitude, double longitude) {
        IGeoPoint centre = activity.mapView.getMapCenter();
        // A tolerance of 5e-3 degrees is about 0.55 km of latitude, which leaves room for rounding
        // in the map's projection; points are checked to 1e-5.
        assertEquals(latitude, centre.getLatitude(), 5e-3);
        assertEquals(longitude, centre.getLongitude(), 5e-3);
    }

    static void assertLastPoint(double latitude, double longitude) {
        // Expects at least one point, since the index used is the point count minus one.
        MapPoint last = MapAreaMeterActivityTest.series().getPoint(MapAreaMeterActivityTest.series().getPointCount() - 1);
        assertEquals(latitude, last.getLatitude(), 1e-5);
        assertEquals(longitude, last.getLongitude(), 1e-5);
    }

    @Test
    public void gpsFixCentresTheMapAndLongPressAddsIt() throws Exception {
        MapAreaMeterActivity activity = startWithProvider(0);
        // 4 m is within the 8 m limit, so the search ends on its own with "Location found"; from a
        // plain click, no point is added.
        Location fix = fix(LocationManager.GPS_PROVIDER, 48.1, 11.5, 4);
        search(activity, false, fix);
        waitForLocation(fix);
        assertCentredOn(activity, 48.1, 11.5);
        assertEquals("Location found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MapAreaMeterActivityTest.series().getPointCount());

        // A reading above the accuracy limit (8 m) shows "OK, stop", which takes it.
        search(activity, true, fix(LocationManager.GPS_PROVIDER, 48.2, 11.6, 20));
        // The test waits for the positive button to become visible before pressing it, then waits
        // for the 20 m reading to land in the series as its only point.
        Button stop = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> stop.getVisibility() == View.VISIBLE);
        stop.performClick();
        waitUntil(() -> MapAreaMeterActivityTest.series().getPointCount() == 1);
        assertLastPoint(48.2, 11.6);
    }

    @Test
    public void aSearchStoppedBeforeItsRequestRunsCanStartAgain() {
        startWithProvider(0);
        LocationTracker tracker = MapAreaMeterActivity.locationTracker;
        tracker.initLastKnownLocation();
        // Start and stop run back to back with no idling in between, so anything that start posts
        // is still queued when stop is called; after idling, the tracker must not be listening.
        tracker.startLocationUpdates();
        tracker.stopLocationUpdates();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!tracker.listening);
    }

    @Test
    public void gpsOffOffersTheLocationSettings() {
        MapAreaMeterActivity activity = startWithProvider(0);
        // GPS is switched off after the screen has started, so the missing provider is only met on
        // the click. The dialog's yes must then start the location source settings for a result.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.locationButton.performClick();
        assertEquals("The gps provider is off. Turn it on?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        MapAreaMeterActivityTest.answerYes();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    @Test
    public void networkFixIsAddedOnLongPress() throws Exception {
        MapAreaMeterActivity activity = startWithProvider(1);
        // A network fix of 2 m is well inside the limit, so the long-press adds 41.0, 2.0 and
        // centres the map on it.
        Location fix = fix(LocationManager.NETWORK_PROVIDER, 41.0, 2.0, 2);
        search(activity, true, fix);
        waitForLocation(fix);
        assertLastPoint(41.0, 2.0);
        assertCentredOn(activity, 41.0, 2.0);
    }

    @Test
    public void gpsAndNetworkFallBackToTheLastFixAfterTheTimeout() throws Exception {
        MapAreaMeterActivity activity = startWithProvider(2);
        Location last = fix(LocationManager.NETWORK_PROVIDER, 40.0, -3.7, 20);
        // Only a last known network fix exists and no live fix is simulated. With defaultTimeoutMs
        // lowered to 100, the long-press search falls back to that fix and adds 40.0, -3.7.
        locations().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
        MeasureState.defaultTimeoutMs = 100;
        activity.locationButton.performLongClick();
        waitUntil(() -> MapAreaMeterActivityTest.series().getPointCount() == 1);
        assertLastPoint(40.0, -3.7);
        assertCentredOn(activity, 40.0, -3.7);
    }

    static AlertDialog coordDialog(MapAreaMeterActivity activity, boolean longPress, String lat, String lng) {
        // Opens the coordinates dialog with a click or a long-press and fills the two decimal
        // boxes; it returns before any button is pressed.
        if (longPress) {
            activity.locationButton.performLongClick();
        } else {
            activity.locationButton.performClick();
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editDialogLat)).setText(lat);
        ((EditText) dialog.findViewById(R.id.editDialogLng)).setText(lng);
        return dialog;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Three simulated seconds let the map animation and any steps posted by the dialog finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void latLngDialogAddsDecimalsGoesToDmsAndRefusesAnEmptyField() {
        MapAreaMeterActivity activity = startWithProvider(4);
        // A long-press with valid decimals adds 45.6, -73.7 as a point.
        press(coordDialog(activity, true, "45.6", "-73.7"), DialogInterface.BUTTON_POSITIVE);
        assertLastPoint(45.6, -73.7);

        AlertDialog dialog = coordDialog(activity, false, "", "10");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.message_geocoord_values_not_valid), ShadowToast.getTextOfLatestToast());
        // With an empty latitude, the pressed dialog gives way to a new one that is showing,
        // together with the invalid-values toast.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A sign alone is no number either, in the box or when the format changes.
        press(coordDialog(activity, false, "-", "10"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.message_geocoord_values_not_valid), ShadowToast.getTextOfLatestToast());
        ((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cbDMS)).setChecked(true);

        dialog = coordDialog(activity, false, "12.51", "-45");
        // The new dialog starts in decimal format, with the DMS row hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.llDMS).getVisibility());
        CheckBox dms = dialog.findViewById(R.id.cbDMS);
        dms.setChecked(true);
        dms.setChecked(false);
        dms.setChecked(true);
        // Each change of format swaps the box's watcher for the other one.
        assertEquals(1, shadowOf((EditText) dialog.findViewById(R.id.editDialogLat)).getWatchers().size());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llDMS).getVisibility());
        // 12.51 degrees gives 0.51 × 60 = 30.6 minutes, that is 30' plus 0.6 × 60 = 36.00 seconds,
        // with N for a positive latitude; -45 becomes W45°00'00.00".
        assertEquals("N12°30'36.00\"", ((TextView) dialog.findViewById(R.id.tvLatDMS)).getText().toString());
        assertEquals("W45°00'00.00\"", ((TextView) dialog.findViewById(R.id.tvLngDMS)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertCentredOn(activity, 12.51, -45.0);

        // The dialog opens in that format again, with the last value split; a sign alone counts as 0.
        dialog = coordDialog(activity, false, "10", "20");
        ((EditText) dialog.findViewById(R.id.editDialogLatMM)).setText("-");
        // The reopened dialog holds 12.51 split as 12°30'36". With 10 and 20 typed and the minutes
        // box set to "-", read as 0, the 36 seconds remain. So the centre is 10 + 36/3600 = 10.01,
        // and longitude keeps its west sign as -20.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertCentredOn(activity, 10.01, -20.0);
    }

    static void searchAddress(MapAreaMeterActivity activity, String address) throws InterruptedException {
        activity.locationButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The address field is reached by position, as the first child of the first child of the
        // dialog's custom area, rather than by id.
        ViewGroup custom = (ViewGroup) dialog.findViewById(android.R.id.custom);
        ((EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addressSearchCentresOnThePlaceOrSaysNothingWasFound() throws Exception {
        MapAreaMeterActivity activity = startWithProvider(3);
        // The shadow geocoder knows only this exact string. "Nowhere at all" has no entry, so its
        // lookup returns an empty list and the no-results toast follows.
        GeocoderShadow.places.put("Pariser Platz, Berlin", new double[] {52.516, 13.378});
        searchAddress(activity, "Pariser Platz, Berlin");
        waitUntil(() -> "Location found".equals(ShadowToast.getTextOfLatestToast()));
        assertCentredOn(activity, 52.516, 13.378);

        searchAddress(activity, "Nowhere at all");
        waitUntil(() -> "No search results".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAccuracyChosenOnTheProviderLabelIsTheLimitTheSearchUses() throws Exception {
        MapAreaMeterActivity activity = startWithProvider(0);
        activity.gpsAccuracyView.performLongClick();
        // Item 3 of listValues_AccuracyGps is 20 m.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // A 15 m fix fails the 8 m default but passes 20 m, so "Location found" shows only if the
        // accuracy chosen from the label was applied.
        Location fix = fix(LocationManager.GPS_PROVIDER, 48.1, 11.5, 15);
        search(activity, false, fix);
        waitForLocation(fix);
        assertEquals(20, MapAreaMeterActivity.locationTracker.minAccuracy, 0);
        assertEquals("Location found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstLaunchGrantingLocationStoresGpsAsTheProvider() {
        MapAreaMeterActivity activity = MapAreaMeterActivityTest.start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 111 is the request code the screen uses for its first-launch location permission
        // request.
        assertEquals(111, request.requestCode);
        // The permission screen pauses the map; the answer comes before it resumes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // PERMISSION_GRANTED is 0, so a fresh int array of zeros marks every requested permission
        // as granted.
        activity.onRequestPermissionsResult(111, request.requestedPermissions, new int[request.requestedPermissions.length]);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // After resuming, the provider label must show the first providers_array entry, meaning
        // GPS was stored as index 0.
        assertEquals(activity.getResources().getStringArray(R.array.providers_array)[0],
                activity.gpsAccuracyView.getText().toString());
    }

    @Test
    public void distanceAndBearingAddsThePointAtTheGeodesicDestinationFromTheStartPoint() {
        MapAreaMeterActivity activity = startWithProvider(5);
        activity.locationButton.performLongClick();
        // A long-press with no points yet only shows a toast asking for a start point.
        assertEquals(activity.getString(R.string.message_please_add_start_point), ShadowToast.getTextOfLatestToast());

        // The tap at 200, 200 adds the start point, which becomes point 0 of the series.
        MapAreaMeterActivityTest.tap(activity, 200, 200);
        activity.locationButton.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDistance)).setText("1000");
        ((EditText) dialog.findViewById(R.id.etBearing)).setText("45");
        dialog.findViewById(R.id.btnAddPoint).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MapPoint start = MapAreaMeterActivityTest.series().getPoint(0);
        // The expected end comes from GeographicLib's direct problem on the WGS84 ellipsoid: from
        // the start point, at a bearing of 45 degrees, over 1000 m.
        GeodesicData end = Geodesic.WGS84.Direct(start.getLatitude(), start.getLongitude(), 45, 1000);
        assertEquals(2, MapAreaMeterActivityTest.series().getPointCount());
        assertLastPoint(end.lat2, end.lon2);
    }
}
