/*
 * Robolectric test of GPS tracking through GpsTrackerService, which the activity starts and which
 * runs in the foreground with a notification. Fixes are injected into the shadow location manager,
 * and the test checks that the service records them as points of the current series and that the
 * distance label follows. It also covers manual mode, where a button adds the last fix, fixes
 * recorded while the map screen is paused and then counted on resume, and stopping, which ends the
 * foreground state and the service.
 */
package com.velvovik.alvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import app.files2.MeasureState;

import com.velvovik.alvotor.gui.VtpLCIActivity;
import com.velvovik.gps.GpsTrackerService;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import model.PointSeries;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * The session is cut down to one new empty series, so point counts start from zero.
     */
    @Before
    public void emptySession() {
        MeasureState.session.polygons.items.clear();
        MeasureState.session.add(new PointSeries());
    }

    /** A fix reaches the service a second after the last one and past the recording interval. */
    static void record(GpsTrackerService service, Location fix) {
        // Both timestamps are zeroed so that neither of the service's timing checks holds the fix
        // back. The fix goes through the shadow location manager, and idling delivers it.
        service.lastCallbackTime = 0;
        service.lastRecordTime = 0;
        LocationSearchTest.locations().simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackRecordsFixesInTheForegroundTakesManualPointsAndStops() {
        MapAreaMeterActivity activity = LocationSearchTest.startWithProvider(0);
        // The service instance is read from static state; the test drives it directly instead of
        // binding to it.
        GpsTrackerService service = MeasureState.trackerService;
        // Earlier started services are cleared, so the next one read is the one the track button
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.trackButton.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GpsTrackerService.class.getName(), started.getComponent().getClassName());
        // What the system does with a started service.
        service.onStartCommand(started, 0, 1);
        // The foreground notification's tap intent must open VtpLCIActivity.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VtpLCIActivity.class.getName(), tap.getComponent().getClassName());

        // The two fixes differ by 0.001° of longitude at 50°N, so they become two points, and the
        // distance label shows the metres between them to two decimals.
        record(service, LocationSearchTest.fix(LocationManager.GPS_PROVIDER, 50.0, 8.0, 5));
        record(service, LocationSearchTest.fix(LocationManager.GPS_PROVIDER, 50.0, 8.001, 5));
        assertEquals(2, MapAreaMeterActivityTest.series().getPointCount());
        assertEquals(String.format(Locale.US, "Distance: %.2f m", MapAreaMeterActivityTest.metres(
                MapAreaMeterActivityTest.series().getPoint(0), MapAreaMeterActivityTest.series().getPoint(1))),
                activity.distanceLabel.getText().toString());
        // After recording, the service has posted a new foreground notification, not the first one
        // again.
        assertTrue(shadowOf(service).getLastForegroundNotification() != notification);

        // The last interval, "Manual", shows the button that adds the last fix.
        activity.trackButton.performLongClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        // The action button adds the last fix (50.0, 8.001) as a third point, which repeats the
        // second point's position.
        activity.actionButton.performClick();
        assertEquals(3, MapAreaMeterActivityTest.series().getPointCount());
        LocationSearchTest.assertLastPoint(50.0, 8.001);

        // Back on the map, the labels count what the service recorded meanwhile.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        record(service, LocationSearchTest.fix(LocationManager.GPS_PROVIDER, 50.001, 8.001, 5));
        // The service connects again only after the screen has resumed.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        double path = 0;
        // The expected path sums the three legs between the four points: 0→1, 1→2 (zero length)
        // and 2→3.
        for (int i = 1; i < 4; i++) {
            path += MapAreaMeterActivityTest.metres(MapAreaMeterActivityTest.series().getPoint(i - 1),
                    MapAreaMeterActivityTest.series().getPoint(i));
        }
        assertEquals(String.format(Locale.US, "Distance: %.2f m", path), activity.distanceLabel.getText().toString());

        // A second click on track stops tracking, which ends the foreground state, stops the
        // service and clears MeasureState.tracking.
        activity.trackButton.performClick();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(!MeasureState.tracking);
    }
}
