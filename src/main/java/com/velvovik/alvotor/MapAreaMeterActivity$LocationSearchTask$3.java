package com.velvovik.alvotor;

/**
 * Refreshes the map overlay; the task reference is kept only to reach its activity's app.
 */
final class MapAreaMeterActivity$LocationSearchTask$3
    implements Runnable
{

    MapAreaMeterActivity$LocationSearchTask$3(MapAreaMeterActivity.LocationSearchTask this$1)
    {
        this.this$1 = this$1;
    }

    @Override
    public final void run()
    {
        // mapView is static; reached through the activity's app reference
        this$1.activity.mapView.invalidate();
    }

    final MapAreaMeterActivity.LocationSearchTask this$1;
}
