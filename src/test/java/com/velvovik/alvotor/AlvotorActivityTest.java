/*
 * Two service checks under Robolectric. The main activity must bind the local position service
 * while it is resumed, then unbind it and stop it on pause. The data service must record its first
 * tick within a bounded wait after it is created.
 */
package com.velvovik.alvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlvotorActivityTest {

    @Test
    public void bindsThePositionServiceOnResumeAndStopsItOnPause() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GpsPositionServiceLocal.class);
        GpsPositionServiceLocal service = Robolectric.setupService(GpsPositionServiceLocal.class);
        // Robolectric's bindService has no binder to deliver unless one is registered, so the
        // shadow maps the service intent to the real service's onBind result before the activity
        // starts.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        ActivityController<AlvotorActivity> controller = Robolectric.buildActivity(AlvotorActivity.class).setup();
        // serviceConnection is read from the activity itself, so the check matches the exact
        // connection object it passed to bindService.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(controller.get().serviceConnection));
        controller.pause();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(controller.get().serviceConnection));
        assertEquals(intent.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void gpsDataServiceRecordsATickOnceCreated() throws InterruptedException {
        GpsDataService service = Robolectric.setupService(GpsDataService.class);
        // Polls at most 50 times at 100 ms, about five seconds, because the tick is recorded off
        // the test thread; the loop ends early once a tick appears.
        for (int i = 0; i < 50 && service.tickTimes.isEmpty(); i++) {
            Thread.sleep(100);
        }
        service.onDestroy();
        // The service is destroyed before the count, and the assertion expects exactly one tick,
        // not merely at least one.
        assertEquals(1, service.tickTimes.size());
    }
}
