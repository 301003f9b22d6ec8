package com.velvovik.alvotor;

/**
 * Same overlay refresh as the location search; the task is held only to reach the activity.
 */
final class MapAreaMeterActivity$AddressSearchTask$3
    implements Runnable
{

    MapAreaMeterActivity$AddressSearchTask$3(MapAreaMeterActivity.AddressSearchTask this$1)
    {
        this.this$1 = this$1;
    }

    @Override
    public final void run()
    {
        // mapView is static; reached through the activity's app reference
        this$1.activity.mapView.invalidate();
    }

    final MapAreaMeterActivity.AddressSearchTask this$1;
}
