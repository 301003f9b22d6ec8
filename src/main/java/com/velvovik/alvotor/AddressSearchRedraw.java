/*
 * When run, invalidates the map view of the address search task's activity, so Android schedules a
 * redraw of the map.
 */
package com.velvovik.alvotor;

final class AddressSearchRedraw
    implements Runnable
{

    AddressSearchRedraw(MapAreaMeterActivity.AddressSearchTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        // mapView is reached through the task's activity
        task.activity.mapView.invalidate();
    }

    final MapAreaMeterActivity.AddressSearchTask task;
}
