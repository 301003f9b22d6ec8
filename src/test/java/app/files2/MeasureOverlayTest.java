/*
 * Robolectric tests that build a 480×320 map at zoom 16 centred on 45°, 10°, add a MeasureOverlay,
 * and send touch events through the view. Before each test the shared MeasureState is reset. After
 * the touches, the tests check the points of the selected series. Expected positions come from the
 * map's own projection, so they match the overlay's pixel conversions.
 */
package app.files2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvovik.alvotor.VtpMapView;

import geo.GeoMath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.LatLon;
import model.MapPoint;
import model.PointSeries;

@RunWith(RobolectricTestRunner.class)
public class MeasureOverlayTest {
    VtpMapView mapView;
    PointSeries series;

    @Before
    public void mapWithOverlay() {
        Context context = RuntimeEnvironment.getApplication();
        // MeasureState is static, so clearing the session and resetting the modes here keeps
        // points and modes from leaking from one test into the next.
        MeasureState.session.polygons.items.clear();
        MeasureState.session.add(new PointSeries());
        series = MeasureState.session.getSeries();
        MeasureState.inputMode = 1;
        MeasureState.targetMode = false;
        MeasureState.moving = false;
        mapView = new VtpMapView(context, null);
        mapView.setUseDataConnection(false);
        // Measuring and laying out the view gives the projection a real size, which puts the
        // centre pixel at (240, 160).
        mapView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 480, 320);
        mapView.getController().setZoom(16.0);
        mapView.getController().setCenter(new GeoPoint(45.0, 10.0));
        // As the main screen adds it in onCreate.
        MeasureOverlay overlay = new MeasureOverlay(context, mapView);
        // After the clear, the measure overlay is the only overlay that gets touches.
        mapView.getOverlays().clear();
        mapView.getOverlays().add(overlay);
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Uses the same projection as the overlay, so expected positions agree with the overlay's
     * pixel conversions.
     */
    IGeoPoint at(int x, int y) {
        return mapView.getProjection().fromPixels(x, y);
    }

    /**
     * Puts a point straight into the series without touch handling, to set up the vertices a test
     * needs.
     */
    void add(int x, int y) {
        IGeoPoint g = at(x, y);
        series.addPoint(new MapPoint(new LatLon(g.getLatitude(), g.getLongitude())));
    }

    static void assertAt(IGeoPoint expected, MapPoint p) {
        // The tolerance in degrees allows for rounding in the pixel round trip.
        assertEquals(expected.getLatitude(), p.getLatitude(), 2e-6);
        assertEquals(expected.getLongitude(), p.getLongitude(), 2e-6);
    }

    @Test
    public void tapAddsPointWhereTappedInTouchModeAndAtCentreInTargetMode() {
        IGeoPoint tapped = at(100, 80);
        IGeoPoint centre = at(240, 160);
        touch(MotionEvent.ACTION_DOWN, 100, 80);
        touch(MotionEvent.ACTION_UP, 100, 80);
        assertEquals(1, series.size());
        assertAt(tapped, series.get(0));

        // With input mode 2 and target mode on, a tap at (400, 300) must add its point at the view
        // centre (240, 160), not where it was tapped.
        MeasureState.inputMode = 2;
        MeasureState.targetMode = true;
        touch(MotionEvent.ACTION_DOWN, 400, 300);
        touch(MotionEvent.ACTION_UP, 400, 300);
        assertEquals(2, series.size());
        assertAt(centre, series.get(1));
    }

    @Test
    public void dragInEditModeMovesVertex() {
        add(100, 100);
        add(300, 200);
        // The down at (102, 101) lands a few pixels from the vertex at (100, 100), and the 50, 30
        // move must carry that vertex to (150, 130).
        MeasureState.moving = true;
        touch(MotionEvent.ACTION_DOWN, 102, 101);
        touch(MotionEvent.ACTION_MOVE, 152, 131);
        touch(MotionEvent.ACTION_UP, 152, 131);
        assertEquals(2, series.size());
        assertAt(at(150, 130), series.get(0));
    }

    @Test
    public void tapNearMidpointInEditModeInsertsOnePoint() {
        // The tap is 9 px from the midpoint (x 230) and 6 px from the new half's midpoint (x 245).
        add(200, 150);
        add(260, 150);
        MeasureState.moving = true;
        touch(MotionEvent.ACTION_DOWN, 239, 150);
        touch(MotionEvent.ACTION_UP, 239, 150);
        // Only one point may appear: the segment midpoint at index 1, with no second insert on the
        // new half.
        assertEquals(3, series.size());
        assertAt(at(230, 150), series.get(1));
    }

    @Test
    public void dragOnCircleRimChangesRadius() {
        add(240, 160);
        MapPoint centre = series.get(0);
        centre.setRadius(100);
        // Under input mode 6 the rim is found by projecting the point 100 m due east (bearing 90)
        // of the centre to pixels.
        MeasureState.inputMode = 6;
        LatLon east = GeoMath.destination(centre, 100, 90);
        Point rim = mapView.getProjection().toPixels(new GeoPoint(east.lat, east.lon), null);
        touch(MotionEvent.ACTION_DOWN, rim.x, rim.y);
        touch(MotionEvent.ACTION_MOVE, rim.x + 30, rim.y);
        touch(MotionEvent.ACTION_UP, rim.x + 30, rim.y);
        // The expected growth is measured on the ground between the down and up pixels rather than
        // taken from the 30 px drag, so the 0.01 m tolerance holds at any scale.
        IGeoPoint start = at(rim.x, rim.y), end = at(rim.x + 30, rim.y);
        double grown = GeoMath.distance(centre, new LatLon(end.getLatitude(), end.getLongitude()))
                - GeoMath.distance(centre, new LatLon(start.getLatitude(), start.getLongitude()));
        assertEquals(100 + grown, centre.radius, 0.01);
    }
}
