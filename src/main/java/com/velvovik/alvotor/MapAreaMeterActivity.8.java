package com.velvovik.alvotor;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.velvovik.billing.util.BillingHelper;
import com.velvovik.geometry.model.GeoCoordinate;
import com.velvovik.geometry.model.GeoPath;
import com.velvovik.gps.GpsListener;
import com.velvovik.mapping.GeoConverter;
import java.util.Locale;

/**
 * Activity for measuring areas on a map.
 */
public class MapAreaMeterActivity extends MapActivity implements GpsListener,
        MapEventListener, OnPolygonChangeListener, ActivityCallback {
    static LocationTracker locationFinder2;
    static LoadPolygonTask openTask;
    private static SaveScreenshotTask exportTask;
    private static CalculateAreaTask importTask;
    static AddressSearchTask backgroundTask;
    TextView pointsText;
    LinearLayout bottomPanel;
    TextView areaLabel2;
    MeasureView measureView;
    SharedPreferences preferences;
    VtpMapView mapView;
    com.google.android.maps.e mapController;
    MapOverlay mapOverlay;
    ImageButton trackButton;
    ImageButton locationButton;
    ImageButton moveButton;
    SegmentedControlRadioImageButton modeSwitch;
    ImageView cursorImage;
    MeterApp app = null;
    /**
     * Last known location
     */
    Location lastLocation;
    CharSequence titleText;
    CharSequence lngText;
    CharSequence[] areaUnits2;
    final long[] trackTimes;
    int[] indexSettings;
    /**
     * File name for save and load operations
     */
    String fileName;
    private BillingHelper billingHelper;

    /**
     * Acts on the current value of MeterApp.trackingEnabled rather than flipping it. When the flag
     * is set, the GPS service is configured and started; otherwise it is stopped. The flag is
     * cleared whenever tracking cannot start.
     */
    public final void toggleTracking() {
        AlertDialog.Builder gpsDialogBuilder = new AlertDialog.Builder(this);
        gpsDialogBuilder.setTitle(R.string.tracking_title);
        if (MapAreaMeterActivity.locationFinder2.state == LocationTracker.State.UNAVAILABLE) {
            // disable gps if was enabled
            MeterApp.trackingEnabled = false;
            showNoProviderDialog("gps");
            return;
        }
        // The tracker gets the current location manager before its provider is queried.
        MapAreaMeterActivity.locationFinder2.setLocationManager(MeterApp.locationManager);
        if (MapAreaMeterActivity.locationFinder2.isProviderEnabled()) {
            if (MeterApp.trackingEnabled) {
                if (!app.gpsServiceBound) {
                    bindGpsService();
                }
                // If no service instance exists after the bind attempt, tracking is switched off
                // and nothing is started.
                if (MeterApp.gpsService == null) {
                    MeterApp.trackingEnabled = false;

                    return;
                }
                MeterApp.gpsService.setGpsListener(this);
                // The interval comes from the saved setting at indexSettings[4], which must be a
                // valid index into trackTimes. For example, 2 selects trackTimes[2].
                MeterApp.gpsService.setUpdateInterval(trackTimes[indexSettings[4]]);
                MeterApp.gpsService.setMinDistance((float) MeterApp.minDistance);
                startGpsService();
                if (AlvotorUtils.isTrackRecordingEnabled(getApplicationContext())) {
                    app.startTrackRecording();
                }
            } else {
                if (MeterApp.gpsService != null) {
                    // Updates are removed before the service is stopped. stopService is called
                    // only if the service was started.
                    MeterApp.gpsService.removeUpdates();

                    if (MeterApp.gpsService.started) {
                        MeterApp.gpsService.stopService();
                    }
                }
                if (app.isTrackRecording()) {
                    app.stopTrackRecording();
                }
            }
            refreshViews();
            return;
        }
        // gps provider is disabled: offer to enable it
        MeterApp.trackingEnabled = false;
        gpsDialogBuilder.setMessage(getString(R.string.enable_provider_q, "gps"))
                .setCancelable(false).setPositiveButton(R.string.btn_text_Yes, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        openLocationSettings();
                    }
                }).setNegativeButton(R.string.btn_text_No, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog gpsDialog = gpsDialogBuilder.create();
        gpsDialog.show();
    }

    public final void centerOnLocation() {
        double lat;
        double lng;
        Location location = MeterApp.lastKnownLocation;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        } else {
            // With no known fix, the last stored coordinates are used, with fixed defaults if none
            // were ever stored. The stored floats are widened to double.
            lat = Float.valueOf(preferences.getFloat("latitude", 33.4f)).doubleValue();
            lng = Float.valueOf(preferences.getFloat("longitude", -89.1f)).doubleValue();
        }
        // The current position is replaced by a single-coordinate path at the chosen location.
        MeterApp.currentPosition = new GeoPath(new GeoCoordinate(lat, lng));
        mapController.a(GeoConverter.toGeoPoint(MeterApp.currentPosition), new Runnable() {
            @Override
            public void run() {
                MeterApp.polygonManager.getCurrentPolygon().updateScreenPoints();
            }
        });
        mapView.postInvalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a billing helper, every result is ignored, including settings and file results.
        if (billingHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Request code 0 is passed to the tracker whatever the result code.
        if (requestCode == 0) {
            locationFinder2.onSettingsResult();
        }

        // open file requests
        if ((requestCode == 100 || requestCode == 300) && resultCode == RESULT_OK) {
            try {
                fileName = data.getStringExtra("filename");
                if (fileName == null || fileName.equals("")) {
                    return;
                }
                MapAreaMeterActivity.openTask = new LoadPolygonTask(requestCode);
                //noinspection unchecked
                MapAreaMeterActivity.openTask.execute();
            } catch (Exception ex) {
                // nothing to do
            }
        }
        // save file requests
        if ((requestCode == 200 || requestCode == 400) && resultCode == RESULT_OK) {
            try {
                fileName = data.getStringExtra("filename");
                if (fileName != null && !fileName.equals("")) {
                    MapAreaMeterActivity.exportTask = new SaveScreenshotTask(requestCode);
                    MapAreaMeterActivity.exportTask.execute();
                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Handles configuration changes: updates the polygon once the layout is done
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final View layout = findViewById(R.id.MainLayout);
        ViewTreeObserver vto = layout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewTreeObserver obs = layout.getViewTreeObserver();
                    // The listener removes itself, so screen points are recomputed once after the
                    // first layout that follows the change, not on every later layout pass.
                    obs.removeGlobalOnLayoutListener(this);
                    MeterApp.polygonManager.getCurrentPolygon().updateScreenPoints();
                }
            });
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        item.getMenuInfo();
        boolean showPathMessage = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("path_message", true);
        int itemId = item.getItemId();
        // Volume calculation is handled after the switch, and every other item returns from inside
        // it.
        if (itemId != R.id.volume_calc) {
            switch (itemId) {
                case R.id.area_convex:
                    trackEvent("Smart Tools", "Convex");
                    // The path message preference defaults to true. When it is off, the task runs
                    // at once, and taskCancelled is reset so an earlier cancellation does not
                    // carry over. Argument 1 runs convex and 0 runs simplify.
                    if (showPathMessage) {
                        showPathMessageDialog(1);
                    } else {
                        MeterApp.taskCancelled = false;
                        (importTask = new CalculateAreaTask()).execute(new Integer[]{1});
                    }
                    return true;
                case R.id.area_simplify_lines:
                    trackEvent("Smart Tools", "Simplify");
                    if (showPathMessage) {
                        showPathMessageDialog(0);
                    } else {
                        MeterApp.taskCancelled = false;
                        (importTask = new CalculateAreaTask()).execute(new Integer[]{0});
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        trackEvent("Smart Tools", "Volume Calc");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(new CoefficientInputView(this));
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface di) {
                EditText kEdit = (EditText) dialog.findViewById(R.id.etKValue);
                SharedPreferences koefPreferences = MapAreaMeterActivity.this.getSharedPreferences("koef_value", 0);
                // Locale.US keeps a dot as the separator so Double.parseDouble can read the text
                // back. One decimal is shown, so a stored 2.25 appears as 2.3.
                kEdit.setText(String.format(Locale.US, "%.1f",
                        Float.valueOf(koefPreferences.getFloat("k_value", 0.0F))));
                kEdit.requestFocus();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface di) {
                String text = ((EditText) dialog.findViewById(R.id.etKValue)).getText()
                        .toString();
                // Empty or unparseable input stores 0.0. The value is narrowed to float when
                // saved.
                double kValue = 0.0;
                if (text.length() > 0) {
                    try {
                        kValue = Double.parseDouble(text);
                    } catch (NumberFormatException ex) {
                        kValue = 0.0;
                    }
                }
                MapAreaMeterActivity.this.getSharedPreferences("koef_value", 0).edit().putFloat("k_value", (float) kValue)
                        .apply();
            }
        });
        dialog.show();
        return true;
    }
}
