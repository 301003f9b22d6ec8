package com.velvovik.alvotor;

import android.content.DialogInterface;
import android.location.LocationManager;

/**
 * Switches location lookup to the network provider, then requests a location with the value given
 * at construction.
 */
final class MapAreaMeterActivity$54 implements DialogInterface.OnClickListener {

    MapAreaMeterActivity$54(final MapAreaMeterActivity activity, final int i) {
        owner = activity;
        value = i;
    }

    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // The provider is set before requesting, so the request uses the network provider.
        MapAreaMeterActivity.locationTracker.provider = LocationManager.NETWORK_PROVIDER;
        owner.requestLocation(MapAreaMeterActivity.locationTracker.provider, value);
    }

    final MapAreaMeterActivity owner;
    final int value;
}
