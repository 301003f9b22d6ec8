/*
 * Drives the map screen under Robolectric through its visible controls, and checks the session's
 * point series and label texts against GeographicLib figures that the test computes itself. The
 * session lives in static MeasureState, so each test first resets it to one empty PointSeries, and
 * series() then holds only the points that test's taps made. Each interaction is followed by
 * idling the main looper, so posted work has run before any assertion. The helpers start, tap,
 * series, metres and answerYes are also used by MeasuringTest and PreferencesTest, so a change to
 * them reaches those tests too.
 */
package com.velvovik.alvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.os.Bundle;
import android.util.Pair;

import app.analytics.firebase.AnalyticsHolder;
import app.tiles.source.ArcGisTileSource;

import app.files2.MeasureState;

import com.velvovik.gps.GpsTrackerService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.PolygonArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import model.MapPoint;
import model.PointSeries;

@RunWith(RobolectricTestRunner.class)
public class MapAreaMeterActivityTest {

    @Before
    public void emptySession() {
        // The polygons list is static and outlives each test, so it is emptied here; otherwise
        // counts such as 2 and 3 points below would include earlier tests' points.
        MeasureState.session.polygons.items.clear();
        // Adds one empty series for the taps to fill; MeasuringTest runs this same reset through a
        // new instance.
        MeasureState.session.add(new PointSeries());
    }

    /** Started with the intent the licence screen gives on allow. */
    static MapAreaMeterActivity start() {
        // The screen binds the GPS service; the binder is the one the service hands out.
        GpsTrackerService service = Robolectric.setupService(GpsTrackerService.class);
        // Registers the binder the service gave from onBind(null), so the activity's bindService
        // for this component connects to this very service instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GpsTrackerService.class), service.onBind(null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapAreaMeterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("rtcX", "lcwdars");
        // setup runs the lifecycle through resume and makes the window visible; the idle after it
        // lets posted layout and connection callbacks run, so views have sizes for taps and
        // drawing.
        MapAreaMeterActivity activity = Robolectric.buildActivity(MapAreaMeterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sends a down, and an up 50 ms later at the same pixel of the map view, a press far shorter
     * than a long press.
     */
    static void tap(MapAreaMeterActivity activity, float x, float y) {
        long t = SystemClock.uptimeMillis();
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PointSeries series() {
        return MeasureState.session.getSeries();
    }

    /**
     * Distance in metres on the WGS84 ellipsoid (s12 of the inverse problem), the figure the
     * labels are expected to format.
     */
    static double metres(MapPoint a, MapPoint b) {
        return Geodesic.WGS84.Inverse(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude()).s12;
    }

    /**
     * Clicks the positive button of the newest dialog, so a dialog must have been shown just
     * before; the idle lets the click's work run.
     */
    static void answerYes() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Native graphics mode gives root.draw real pixels, so the PNG written below shows the screen
     * as drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensWithMapButtonsLabelsAndModeBar() throws Exception {
        // A returning user: the tutorial was offered at the first start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tutorial_offered", true).commit();
        MapAreaMeterActivity activity = start();
        for (View v : new View[] {activity.mapView, activity.locationButton, activity.trashButton, activity.distanceLabel,
                activity.areaLabel, activity.perimeterLabel, activity.modeGroup}) {
            assertTrue(v.isShown());
        }
        // The mode bar is expected to hold six children.
        assertEquals(6, activity.modeGroup.getChildCount());
        View root = activity.getWindow().getDecorView();
        // Bitmap of the laid-out decor view's size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run; if the target folder is
        // missing, FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream(new File("target/map_screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void tapsAddPointsAndTheLabelsShowDistanceThenArea() {
        MapAreaMeterActivity activity = start();
        tap(activity, 100, 200);
        tap(activity, 200, 200);
        // With two points the distance label shows their geodesic distance with two decimals in US
        // format, e.g. 123.456 m gives "Distance: 123.46 m".
        assertEquals(2, series().getPointCount());
        assertEquals(String.format(Locale.US, "Distance: %.2f m", metres(series().getPoint(0), series().getPoint(1))),
                activity.distanceLabel.getText().toString());
        tap(activity, 200, 300);
        // A PolygonArea that is not a polyline closes the ring from the last point back to the
        // first; the absolute value is taken because the sign depends on the direction in which
        // the three taps go around.
        PolygonArea polygon = new PolygonArea(Geodesic.WGS84, false);
        for (MapPoint p : series().getPoints()) {
            polygon.AddPoint(p.getLatitude(), p.getLongitude());
        }
        assertEquals(String.format(Locale.US, "Area: %.2f m²", Math.abs(polygon.Compute().area)),
                activity.areaLabel.getText().toString());
    }

    @Test
    public void trashRemovesTheLastPointAndLongPressWithYesRemovesAll() {
        MapAreaMeterActivity activity = start();
        tap(activity, 100, 200);
        tap(activity, 200, 200);
        tap(activity, 200, 300);
        // The middle point is kept aside to prove that trash takes only the last point and leaves
        // earlier points in place.
        MapPoint second = series().getPoint(1);
        activity.trashButton.performClick();
        // The removal goes through the dialog the click opens; the count is checked only after it
        // is answered yes.
        answerYes();
        assertEquals(2, series().getPointCount());
        assertEquals(second, series().getPoint(1));
        activity.trashButton.performLongClick();
        answerYes();
        assertEquals(0, series().getPointCount());
    }

    @Test
    public void fullScreenAndTheDistanceAndAreaButtonsHideAndShowControlsAndLabels() {
        MapAreaMeterActivity activity = start();
        // Full screen hides the button layout and the mode bar and shows the share button, and a
        // second click restores all three.
        activity.fullScreenButton.performClick();
        assertEquals(View.GONE, activity.buttonLayout.getVisibility());
        assertEquals(View.GONE, activity.modeGroup.getVisibility());
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
        activity.fullScreenButton.performClick();
        assertEquals(View.VISIBLE, activity.buttonLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.modeGroup.getVisibility());
        assertEquals(View.GONE, activity.shareButton.getVisibility());

        // The distance button toggles its one label, while the area button toggles the area and
        // perimeter labels together.
        activity.distanceButton.performClick();
        assertEquals(View.GONE, activity.distanceLabel.getVisibility());
        activity.distanceButton.performClick();
        assertEquals(View.VISIBLE, activity.distanceLabel.getVisibility());
        activity.areaButton.performClick();
        assertEquals(View.GONE, activity.areaLabel.getVisibility());
        assertEquals(View.GONE, activity.perimeterLabel.getVisibility());
        activity.areaButton.performClick();
        assertEquals(View.VISIBLE, activity.areaLabel.getVisibility());
        assertEquals(View.VISIBLE, activity.perimeterLabel.getVisibility());
    }

    @Test
    public void anotherLengthUnitConvertsTheDistanceLabel() {
        MapAreaMeterActivity activity = start();
        tap(activity, 100, 200);
        tap(activity, 200, 200);
        double metres = metres(series().getPoint(0), series().getPoint(1));
        activity.distanceLabel.performClick();
        // Length unit 1 is feet.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Feet are metres divided by 0.3048, e.g. 100 m gives "Distance: 328.08 ft".
        assertEquals(String.format(Locale.US, "Distance: %.2f ft", metres / 0.3048), activity.distanceLabel.getText().toString());
    }

    @Test
    public void satelliteButtonSwitchesToTheSatelliteLayerAndBack() {
        MapAreaMeterActivity activity = start();
        // The first click swaps to an ArcGisTileSource, and the second returns to osmdroid's
        // MAPNIK source, compared by name.
        activity.satelliteButton.performClick();
        assertTrue(activity.mapView.getTileProvider().getTileSource() instanceof ArcGisTileSource);
        activity.satelliteButton.performClick();
        assertEquals(TileSourceFactory.MAPNIK.name(), activity.mapView.getTileProvider().getTileSource().name());
    }

    @Test
    public void noteModeWithoutPurchaseLogsTheOfferThroughAnalytics() {
        MapAreaMeterActivity activity = start();
        long t = SystemClock.uptimeMillis();
        // Down and up are dispatched to the button itself instead of calling performClick, so its
        // touch handling runs as under a finger.
        activity.noteModeButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.noteModeButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Takes the last recorded event, a name with a parameter bundle: a screen view naming the
        // purchase dialog for this feature, while the button stays unchecked because nothing was
        // bought.
        List<Pair<String, Bundle>> events = new AnalyticsHolder(activity).firebaseAnalytics.a.events;
        Pair<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("screen_view", last.first);
        assertEquals("PLM IAB DIALOG with com.velvovik.alvotor.iab.nmf", last.second.getString("screen_name"));
        assertTrue(!activity.noteModeButton.isChecked());
    }
}
