package app.files2;

import android.content.DialogInterface;
import android.content.Intent;

import com.velvovik.alvotor.MapAreaMeterActivity;

public final class LocationSettingsListener implements DialogInterface.OnClickListener {
    public final MapAreaMeterActivity activity;

    public LocationSettingsListener(MapAreaMeterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 0, so onActivityResult re-reads the provider's state when the user comes
        // back from the location settings.
        activity.startActivityForResult(intent, 0);
    }
}
