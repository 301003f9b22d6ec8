/*
 * When run, invalidates the map view of the location search task's activity, so Android schedules
 * a redraw of the map.
 */
package com.velvovik.alvotor;

final class LocationSearchRedraw
    implements Runnable
{

    LocationSearchRedraw(MapAreaMeterActivity.LocationSearchTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        // mapView is reached through the task's activity
        task.activity.mapView.invalidate();
    }

    final MapAreaMeterActivity.LocationSearchTask task;
}
