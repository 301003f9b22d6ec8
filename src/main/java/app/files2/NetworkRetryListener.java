/*
 * Moves location tracking to the network provider when the dialog button is pressed. It stops
 * updates on the tracker shared through MapAreaMeterActivity, switches the tracker's provider, and
 * reloads the last known fix and provider status. It then asks the activity to request location
 * again for that provider, in the mode given at construction.
 */
package app.files2;

import android.content.DialogInterface;
import android.location.LocationManager;

import com.velvovik.alvotor.MapAreaMeterActivity;

// Switches location tracking to the network provider.
public final class NetworkRetryListener implements DialogInterface.OnClickListener {

    public final MapAreaMeterActivity activity;
    /**
     * Passed unchanged to requestLocation together with the new provider.
     */
    public final int mode;

    public NetworkRetryListener(MapAreaMeterActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LocationTracker tracker = MapAreaMeterActivity.locationTracker;
        tracker.stopLocationUpdates();
        tracker.provider = LocationManager.NETWORK_PROVIDER;
        tracker.initLastKnownLocation();
        activity.requestLocation(MapAreaMeterActivity.locationTracker.provider, mode);
    }
}
