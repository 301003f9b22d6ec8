/*
 * Runnable that refreshes the current session's series, reaching the activity through the GPS
 * search task it holds.
 */
package com.velvovik.alvotor;

final class GpsSearchSeriesRefresh
    implements Runnable
{

    GpsSearchSeriesRefresh(MapAreaMeterActivity.GpsSearchTask task)
    {
        gpsSearchTask = task;
    }

    public final void run()
    {
        gpsSearchTask.activity.app.session.getSeries().refresh();
    }

    final MapAreaMeterActivity.GpsSearchTask gpsSearchTask;
}
