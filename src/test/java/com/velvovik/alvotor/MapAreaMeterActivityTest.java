package com.velvovik.alvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.velvovik.gps.GpsTrackerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapAreaMeterActivityTest {

    /** The intent the licence screen gives on allow. */
    static MapAreaMeterActivity start() {
        // The screen binds the GPS service; the binder is the one the service hands out.
        GpsTrackerService service = Robolectric.setupService(GpsTrackerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GpsTrackerService.class), service.onBind(null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapAreaMeterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("rtcX", "lcwdars");
        MapAreaMeterActivity activity = Robolectric.buildActivity(MapAreaMeterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opens() {
        MapAreaMeterActivity activity = start();
        assertNotNull(activity.mapView);
    }
}
