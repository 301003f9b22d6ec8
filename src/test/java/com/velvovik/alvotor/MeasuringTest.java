/*
 * Exercises the measuring modes of the map screen (draw, beam, note, circle, move) and its smart
 * tools, using MapAreaMeterActivityTest's helpers to start the screen, tap it and read the session
 * series. Modes, selection and purchases are static and shared between tests. For that reason each
 * test starts with an empty session, moving off and advanced mode on, and ends with every billing
 * feature marked unpaid, so a purchase in one test does not reach the next. Points are placed
 * either by taps in screen pixels or added directly by latitude and longitude, and onScreen
 * projects a point back to pixels so it can be tapped again. What the map draws is checked through
 * DrawnCanvas, which counts bitmaps and collects texts instead of rendering them.
 */
package com.velvovik.alvotor;

import static com.velvovik.alvotor.MapAreaMeterActivityTest.answerYes;
import static com.velvovik.alvotor.MapAreaMeterActivityTest.metres;
import static com.velvovik.alvotor.MapAreaMeterActivityTest.series;
import static com.velvovik.alvotor.MapAreaMeterActivityTest.start;
import static com.velvovik.alvotor.MapAreaMeterActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.files2.MeasureState;

import com.velvovik.billing.BillingHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import model.LatLon;
import model.MapPoint;

@RunWith(RobolectricTestRunner.class)
public class MeasuringTest {

    /** What the map draws: the bitmaps (pins) and the texts (labels, note bubbles). */
    static final class DrawnCanvas extends Canvas {
        /**
         * Counts calls of the left/top drawBitmap overload, the one overridden below.
         */
        int bitmaps;
        final List<String> texts = new ArrayList<>();

        /**
         * Draws the whole view once, in the constructor, so the count and texts are complete when
         * it returns; the view must be laid out, since a zero size makes createBitmap throw.
         */
        DrawnCanvas(View view) {
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            // Only counts; nothing reaches the bitmap.
            bitmaps++;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float h, float v, Paint paint) {
            // Texts laid along a path are collected like plain texts, so a label drawn along a
            // line is found too.
            texts.add(text);
        }
    }

    @Before
    public void emptySession() {
        // Besides the session, moving and advancedMode are static, so a test that changes them
        // would otherwise leave them changed for the next.
        new MapAreaMeterActivityTest().emptySession();
        MeasureState.moving = false;
        MeasureState.advancedMode = true;
    }

    @After
    public void unpaid() {
        // Resets every feature index from 0 to getFeatureCount() - 1, not only those a test
        // bought.
        for (int i = 0; i < BillingHelper.getFeatureCount(); i++) {
            BillingHelper.setPurchased(i, false);
        }
    }

    /**
     * The same 50 ms down and up as tap, but at (5, 5) inside a button, for controls that act on
     * touch.
     */
    static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses the map's current projection, so the pixel is valid only until the map moves or zooms.
     */
    static Point onScreen(MapAreaMeterActivity activity, MapPoint p) {
        return activity.mapView.getProjection().toPixels(new GeoPoint(p.getLatitude(), p.getLongitude()), null);
    }

    /**
     * Adds to the series without any touch, so no screen handling runs and the coordinates are
     * exact.
     */
    static void add(double lat, double lon) {
        series().addPoint(new MapPoint(new LatLon(lat, lon)));
    }

    /**
     * A single event of a gesture, stamped with the current uptime as both down and event time.
     */
    static void drag(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void drawModeHoldAndDragAddsPointsAlongTheDrag() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("drawmode_message", false).commit();
        MapAreaMeterActivity activity = start();
        touch(activity.findViewById(R.id.SCDrawModeBtn));
        // Draw mode is input mode 3.
        assertEquals(3, MeasureState.inputMode);
        drag(activity.mapView, MotionEvent.ACTION_DOWN, 100, 200);
        // The hold is a long press once 700 ms have passed.
        Thread.sleep(900);
        for (int x = 150; x <= 300; x += 50) {
            drag(activity.mapView, MotionEvent.ACTION_MOVE, x, 200);
        }
        drag(activity.mapView, MotionEvent.ACTION_UP, 300, 200);
        shadowOf(Looper.getMainLooper()).idle();
        // The four points match the moves at x = 150, 200, 250 and 300; the down at 100 adds none,
        // and each point lies within 2 px of its move on the line y = 200.
        assertEquals(4, series().getPointCount());
        for (int i = 0; i < 4; i++) {
            Point p = onScreen(activity, series().getPoint(i));
            assertEquals(150 + 50 * i, p.x, 2);
            assertEquals(200, p.y, 2);
        }
    }

    /**
     * One decimal in the default locale, as the beam labels are expected to read, e.g. 1234.56 m
     * gives "1234.6".
     */
    static String beam(MapPoint from, MapPoint to) {
        return String.format("%.1f", metres(from, to));
    }

    @Test
    public void beamModeMeasuresFromTheLastPointOrAPickedOneToEachPoint() {
        MapAreaMeterActivity activity = start();
        touch(activity.findViewById(R.id.SCBeamModeBtn));
        // Beam mode is input mode 5.
        assertEquals(5, MeasureState.inputMode);
        tap(activity, 100, 200);
        tap(activity, 200, 200);
        tap(activity, 200, 300);
        MapPoint a = series().getPoint(0), b = series().getPoint(1), c = series().getPoint(2);
        List<String> texts = new DrawnCanvas(activity.mapView).texts;
        // With the last point c as origin, beams run from c to a and from c to b, and none joins b
        // to a.
        assertTrue(texts.contains(beam(c, a)) && texts.contains(beam(c, b)));
        assertFalse(texts.contains(beam(b, a)));

        // Move mode on, a tap on b picks it as the origin, and move mode off again, after which
        // the beams start at b.
        activity.moveButton.performClick();
        Point p = onScreen(activity, b);
        tap(activity, p.x, p.y);
        activity.moveButton.performClick();
        texts = new DrawnCanvas(activity.mapView).texts;
        assertTrue(texts.contains(beam(b, a)) && texts.contains(beam(b, c)));
        assertFalse(texts.contains(beam(c, a)));
    }

    @Test
    public void paidNoteModeTapOpensTheNoteOkKeepsItTrimmedAndATapOnThePinOpensItAgain() {
        BillingHelper.setPurchased(BillingHelper.Product.NMF.ordinal(), true);
        MapAreaMeterActivity activity = start();
        touch(activity.noteModeButton);
        // Note mode is input mode 4 once the note feature is bought.
        assertEquals(4, MeasureState.inputMode);
        tap(activity, 150, 250);
        assertEquals(1, series().getPointCount());
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) note.findViewById(R.id.noteET)).setText("  gate \n");
        note.findViewById(R.id.btnOK).performClick();
        // The note is stored trimmed: "  gate \n" becomes "gate", and OK closes the dialog.
        assertEquals("gate", series().getPoint(0).label);
        assertFalse(note.isShowing());

        Point pin = onScreen(activity, series().getPoint(0));
        // A tap on an existing pin adds no point; it opens a new dialog filled with that pin's
        // note.
        tap(activity, pin.x, pin.y);
        assertEquals(1, series().getPointCount());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != note && again.isShowing());
        assertEquals("gate", ((EditText) again.findViewById(R.id.noteET)).getText().toString());
    }

    @Test
    public void circleModeIsOfferedUnpaidAndPaidTheRadiusTypedWithTheKeyboardActionDrawsTheCircle() {
        MapAreaMeterActivity activity = start();
        touch(activity.circleModeButton);
        // Unpaid, the touch shows the purchase dialog, recognised by its feature list, and leaves
        // the button unchecked.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lvIABFeatures));
        assertFalse(activity.circleModeButton.isChecked());

        BillingHelper.setPurchased(BillingHelper.Product.CMF.ordinal(), true);
        touch(activity.circleModeButton);
        assertTrue(activity.circleModeButton.isChecked());
        // Circle mode is input mode 6.
        assertEquals(6, MeasureState.inputMode);
        tap(activity, 200, 250);
        assertEquals(1, series().getPointCount());
        Point centre = onScreen(activity, series().getPoint(0));
        // The first tap adds the centre, and a tap on that centre opens the radius dialog.
        tap(activity, centre.x, centre.y);
        EditText radius = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etRValue);
        radius.setText("50");
        // Fires the action the field declares, masked out of its IME options, as the keyboard's
        // action key would; the radius becomes 50, the dialog closes and the map draws "50.0".
        radius.onEditorAction(radius.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, series().getPoint(0).radius, 1e-9);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(new DrawnCanvas(activity.mapView).texts.contains("50.0"));
    }

    @Test
    public void inMoveModeAPickedVertexIsSelectedTrashRemovesItAndTheInfoBarFollowsTheStep() {
        MapAreaMeterActivity activity = start();
        tap(activity, 100, 200);
        tap(activity, 200, 200);
        tap(activity, 200, 300);
        tap(activity, 100, 300);
        MapPoint second = series().getPoint(1);
        activity.moveButton.performClick();
        assertTrue(MeasureState.moving);
        Point p = onScreen(activity, second);
        tap(activity, p.x, p.y);
        // In move mode the tap selects the vertex at index 1 instead of adding a fifth point.
        assertEquals(1, series().selection.selected);
        // With a selection, trash removes the selected vertex rather than the last one: 4 points
        // become 3 and second is gone.
        activity.trashButton.performClick();
        answerYes();
        assertEquals(3, series().getPointCount());
        assertFalse(series().getPoints().contains(second));

        // A click on the info bar moves the selection; whatever index it lands on, the bar must
        // show that point's coordinates after the statusbar_coords text.
        activity.findViewById(R.id.pointInfoLayout).performClick();
        MapPoint stepped = series().getPoint(series().selection.selected);
        assertEquals(activity.getString(R.string.statusbar_coords)
                        + MeasureState.formatCoordinates(stepped.getLatitude(), stepped.getLongitude()),
                activity.geoPointText.getText().toString());
    }

    @Test
    public void advancedModeShowsPinsAndNoteBubblesAndItsLongPressHidesThem() {
        BillingHelper.setPurchased(BillingHelper.Product.NMF.ordinal(), true);
        MapAreaMeterActivity activity = start();
        tap(activity, 100, 200);
        tap(activity, 200, 200);
        series().getPoint(0).label = "gate";
        // Bitmaps drawn with pins shown; after the long press turns advanced mode off, two fewer
        // are drawn for the two points.
        int withPins = new DrawnCanvas(activity.mapView).bitmaps;
        activity.distanceButton.performLongClick();
        assertFalse(MeasureState.advancedMode);
        assertEquals(withPins - 2, new DrawnCanvas(activity.mapView).bitmaps);

        // Note mode forces advanced mode on and shows the notes in bubbles.
        touch(activity.noteModeButton);
        assertEquals(4, MeasureState.inputMode);
        assertTrue(MeasureState.advancedMode);
        assertTrue(new DrawnCanvas(activity.mapView).texts.contains("gate"));
    }

    @Test
    public void moveLongPressFitsTheMapToTheRoute() {
        MapAreaMeterActivity activity = start();
        // Three points spanning 0.01° of latitude and 0.02° of longitude; after the long press and
        // three seconds of animation the centre must lie inside that box.
        add(45.0, 10.0);
        add(45.01, 10.0);
        add(45.01, 10.02);
        activity.moveButton.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        IGeoPoint centre = activity.mapView.getMapCenter();
        assertTrue(centre.getLatitude() > 45.0 && centre.getLatitude() < 45.01);
        assertTrue(centre.getLongitude() > 10.0 && centre.getLongitude() < 10.02);

        // The polygon button's long press zooms in until the route's 1.1 km by 1.6 km fill the map.
        activity.mapView.getController().setZoom(3.0);
        activity.addPolygonButton.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.mapView.getZoomLevelDouble() >= 12);
    }

    @Test
    public void smartToolsConvexHullSimplifyAndVolume() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("path_message", false).commit();
        // AsyncTask work then runs at once on the calling thread, so a tool's result is in the
        // series once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MapAreaMeterActivity activity = start();
        // A square with two points inside: the hull keeps the four corners, in order around it.
        add(0, 0);
        add(0, 0.01);
        add(0.003, 0.004);
        add(0.01, 0.01);
        add(0.006, 0.005);
        add(0.01, 0);
        // Points 2 and 4 lie inside the square, so the hull must keep exactly indexes 0, 1, 3 and
        // 5.
        List<MapPoint> corners = List.of(series().getPoint(0), series().getPoint(1), series().getPoint(3),
                series().getPoint(5));
        activity.onContextItemSelected(new RoboMenuItem(R.id.area_convex));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, series().getPointCount());
        assertTrue(series().getPoints().containsAll(corners));

        // A zig-zag that strays 10 cm from its line comes down to its two ends.
        series().getPoints().clear();
        for (int i = 0; i <= 10; i++) {
            // Eleven points 1e-4° apart in longitude, with latitude alternating between 0 and
            // 1e-6°; simplifying leaves only the first and last.
            add(i % 2 * 1e-6, i * 1e-4);
        }
        activity.onContextItemSelected(new RoboMenuItem(R.id.area_simplify_lines));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, series().getPointCount());

        // Volume: the area of the polygon times the depth; "." alone is no number and no crash. A
        // stored depth is shown whole, and kept when the dialog closes untouched.
        series().getPoints().clear();
        add(0, 0);
        add(0, 0.01);
        add(0.01, 0.01);
        // The depth is a float under k_value in the koef_value preferences; closing the dialog
        // without edits must leave 2.25.
        SharedPreferences depths = activity.getSharedPreferences("koef_value", 0);
        depths.edit().putFloat("k_value", 2.25f).commit();
        activity.onContextItemSelected(new RoboMenuItem(R.id.volume_calc));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2.25f, depths.getFloat("k_value", 0), 0);
        activity.onContextItemSelected(new RoboMenuItem(R.id.volume_calc));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText depth = dialog.findViewById(R.id.etKValue);
        EditText area = dialog.findViewById(R.id.etAreaValue);
        EditText volume = dialog.findViewById(R.id.etVValue);
        // Setting the depth recomputes the volume field at once; the 0.011 tolerance allows for
        // the area and the volume each being shown rounded, e.g. an area shown as 0.005 too low
        // gives a volume 0.01 off.
        depth.setText("2");
        assertEquals(2 * Double.parseDouble(area.getText().toString()),
                Double.parseDouble(volume.getText().toString()), 0.011);
        depth.setText(".");
        assertEquals("0.00", volume.getText().toString());
        // As typed with a keyboard that has a decimal comma.
        depth.setText("1,5");
        assertEquals("0.00", volume.getText().toString());
    }
}
