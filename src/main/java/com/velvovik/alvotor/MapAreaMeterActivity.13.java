package com.velvovik.alvotor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.maps.MapActivity;
import com.velvovik.analytics.AnalyticsHelper;
import com.velvovik.geometry.model.GeoCoordinate;
import com.velvovik.geometry.model.GeoPath;
import com.velvovik.geometry.model.Polygon;
import com.velvovik.gps.GpsListener;
import com.velvovik.maputil.GeoConverter;
import java.util.List;

/**
 * Map screen that measures polygon area and finds locations by GPS or by address search. The
 * finder and the address task are static, so they are shared by all instances of this activity.
 */
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener,
        OnPolygonChangeListener, ActivityCallback {
    static LocationTracker locationFinder2;
    static AddressSearchTask backGroundTask;

    TextView gpsAccuracyView;
    TextView distanceLabel;
    LinearLayout topPaneLayout;
    TextView areaLabel2;
    LinearLayout bottomPanel;
    MeasureView measureView;
    VtpMapView mapView;
    com.google.android.maps.e mapController;
    MapOverlay mapOverlay;
    ImageButton trackButton;
    ImageButton locationButton;
    ImageButton satelliteButton;
    ImageButton menuButton;
    MeterApp app = null;
    CharSequence titleText;

    int drawState;
    private AnalyticsHelper analyticsHelper;

    /**
     * Geocodes the address in params[0] behind a cancellable spinner. It moves lastLocation and
     * currentPath to the first result and, while drawState is 1, reports it as a point.
     */
    final class AddressSearchTask extends AsyncTask<String, Void, List<Address>> {
        private final ProgressDialog progressDialog = new ProgressDialog(
                MapAreaMeterActivity.this);

        private AddressSearchTask() {
        }

        @Override
        protected final List<Address> doInBackground(String... params) {
            new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
                    .append(new Exception().getStackTrace()[0].getMethodName());

            // Make sure the Geocoder is available
            if (!app.isGeocoderAvailable(app.getContext())) {
                // A null result makes onPostExecute report that nothing was found.
                return null;
            }
            return geocodeAddress(app.getContext(), params[0]);
        }

        @Override
        protected final void onCancelled() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            super.onCancelled();
        }

        @Override
        protected final void onPostExecute(final List<Address> address) {
            new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
                    .append(new Exception().getStackTrace()[0].getMethodName());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            if (address == null || address.isEmpty()) {
                app.messageHelper.show(getString(R.string.message_no_search_results));
                return;
            }
            for (Address item : address) {
                new StringBuilder("Address Item : ").append(item.toString());
            }
            Address zip = address.get(0);
            if (zip != null) {
                new StringBuilder("ZIP Lat = ").append(zip.getLatitude());
                new StringBuilder("ZIP Lng = ").append(zip.getLongitude());
            }
            if (!zip.hasLatitude() || !zip.hasLongitude()) {
                app.messageHelper.show(getString(R.string.message_cant_find_location));
                return;
            }
            // A Location is created when none exists so the found coordinates have somewhere to
            // go; both fields are overwritten just below.
            if (app.lastLocation == null) {
                app.lastLocation = new Location("ZIP_PROVIDER");
                app.currentPath = new GeoPath(new GeoCoordinate(app.lastLocation.getLatitude(),
                        app.lastLocation.getLongitude()));
            }
            app.lastLocation.setLatitude(zip.getLatitude());
            app.lastLocation.setLongitude(zip.getLongitude());
            app.currentPath = new GeoPath(new GeoCoordinate(app.lastLocation.getLatitude(),
                    app.lastLocation.getLongitude()));

            app.messageHelper.show(getString(R.string.message_location_found));

            if (MapAreaMeterActivity.this.drawState == 1) {
                // add new point
                com.google.android.maps.a_2 pathPoint = GeoConverter.toGeoPoint(app.currentPath);
                app.centerOnPoint(new com.google.android.maps.a_2(pathPoint.a.c, pathPoint.a.d_3),
                        mapView, 0.0F);
                int ptSize = app.polygonStore.getCurrentPolygon().points.size();
                if (ptSize > 0) {
                    mapController.b(GeoConverter.toGeoPoint(app.polygonStore.getCurrentPolygon()
                            .getPoint(ptSize - 1)), new Runnable() {
                        @Override
                        public void run() {
                            mapView.invalidate();
                        }
                    });
                    mapView.invalidate();
                }
                refreshMap();
                // When the polygon has no points the index passed is -1; the first address line is
                // passed along with it.
                onPointAction(ptSize - 1, zip.getAddressLine(0));
            }
            centerOnLocation();
            LocationStore.save(app.lastLocation);
        }

        @Override
        protected final void onPreExecute() {
            new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
                    .append(new Exception().getStackTrace()[0].getMethodName());
            super.onPreExecute();
            progressDialog.setOwnerActivity(MapAreaMeterActivity.this);
            progressDialog.setTitle(R.string.dialog_location_search_title);
            progressDialog.setMessage(getString(R.string.dialog_location_search_text));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setButton(getString(R.string.btn_text_Cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.cancel();
                        }
                    });

            // Kept in a local because inside the listener, this refers to the listener.
            final AddressSearchTask task = this;
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling with interrupt ends the geocode; onCancelled then runs in place
                    // of onPostExecute.
                    task.cancel(true);
                    dialog.dismiss();
                }
            });
            // Showing a dialog for a finishing activity fails, so it is skipped then.
            if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Starts the shared finder and polls it once a second for up to timeoutMs. The progress bar
     * and accuracy messages are updated from the UI thread.
     */
    final class GpsSearchTask extends AsyncTask<Integer, Integer, Integer> {
        AlertDialog alertDialog;
        private final ProgressDialog progressDialog = new ProgressDialog(
                MapAreaMeterActivity.this);
        boolean cancelRequested = false;
        private final int timeoutMs = MeterApp.defaultTimeoutMs;

        private GpsSearchTask() {
        }

        /**
         * Runs on the background thread and blocks until one of the loop's exit conditions holds.
         */
        private Integer waitForFix(Integer... params) {
            locationFinder2.listener = null; // block listener notifications
            locationFinder2.timeoutMs = timeoutMs;
            // Integer division, so a timeout of 2500 ms gives 2 seconds.
            locationFinder2.timeoutSeconds = timeoutMs / 1000;
            locationFinder2.accuracyLimit = app.accuracyLimit;
            locationFinder2.start();
            int ret = 0;
            final Long startTime = SystemClock.elapsedRealtime();
            // The wait ends on a fix, on timeout, on task cancel, or when cancelRequested is set
            // by the Stop button or by reaching the accuracy limit.
            while (!locationFinder2.gotFix
                    && SystemClock.elapsedRealtime() - startTime < timeoutMs && !isCancelled()
                    && !cancelRequested)
                try {
                    Thread.sleep(1000);
                    progressDialog
                            .setProgress((int) ((SystemClock.elapsedRealtime() - startTime) * 100 / timeoutMs));
                    if (locationFinder2.isAccurate()) {
                        publishProgress((int) locationFinder2.location.getAccuracy());
                    }
                    SystemClock.elapsedRealtime();
                    startTime.longValue();
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            // The first parameter is passed through to onPostExecute, where 1 means the fix
            // becomes a new point; with no parameters the result is 0.
            if (params.length > 0) {
                ret = params[0];
            }
            return ret;
        }

        public final void dismissDialogs() {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.cancel();
            if (alertDialog != null && alertDialog.isShowing())
                alertDialog.cancel();
        }

        @Override
        protected final Integer doInBackground(final Integer... params) {
            return waitForFix(params);
        }

        @Override
        protected final void onCancelled() {
            dismissDialogs();
            super.onCancelled();
        }

        @Override
        protected final void onPostExecute(final Integer result) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.cancel();
            // Either a fix or an accurate reading counts, so stopping early with Stop still uses
            // the last reading.
            if (locationFinder2.gotFix || locationFinder2.isAccurate()) {
                app.lastLocation = locationFinder2.location;
                app.currentPath = new GeoPath(new GeoCoordinate(app.lastLocation.getLatitude(),
                        app.lastLocation.getLongitude()));
                app.messageHelper.show(getString(R.string.message_location_found));

                if (result == 1) {
                    // add new point
                    app.centerOnPoint(new com.google.android.maps.a_2(
                            (int) (locationFinder2.location.getLatitude() * 1E06),
                            (int) (locationFinder2.location.getLongitude() * 1E06)), mapView,
                            locationFinder2.location.getAccuracy());

                    int ptSize = app.polygonStore.getCurrentPolygon().points.size();

                    if (ptSize > 0) {
                        mapController.a(GeoConverter.toGeoPoint(app.polygonStore
                                .getCurrentPolygon().getPoint(ptSize - 1)), new Runnable() {
                            @Override
                            public void run() {
                                mapView.invalidate();
                            }
                        });
                        mapView.invalidate();
                    }
                    convertTotals();
                    refreshViews();
                    // When the polygon has no points the index passed is -1.
                    onPointAction(ptSize - 1, "");
                }
                centerOnLocation();
                LocationStore.save(app.lastLocation);
            } else {
                // On failure the finder is stopped and detached so no late update reaches the map.
                locationFinder2.stop();
                locationFinder2.listener = null;
                // cancelRequested is true after Stop or after the accuracy limit was met, so the
                // failure alert is shown only when the wait ran out on its own.
                if (!cancelRequested) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            MapAreaMeterActivity.this);
                    builder.setTitle(R.string.alert_title_current_location);
                    builder.setMessage(R.string.message_no_location_with_GPS)
                            .setCancelable(false)
                            .setNegativeButton(R.string.btn_text_OK,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog,
                                                final int id) {

                                        }
                                    });

                    // create alert dialog

                    alertDialog = builder.create();
                    alertDialog.setOwnerActivity(MapAreaMeterActivity.this);
                    // show alert
                    if (!isFinishing())
                        alertDialog.show();
                }
                return;
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            progressDialog.setOwnerActivity(MapAreaMeterActivity.this);
            // Back cannot dismiss this dialog; only its buttons end the wait.
            progressDialog.setCancelable(false);
            progressDialog.setTitle(R.string.alert_title_current_location);
            progressDialog.setMessage(getString(R.string.dialog_location_search_text));
            String stopNowLabel = getString(R.string.btn_text_Ok_Stop);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancel goes through the cancel listener below, which cancels the task so onCancelled
            // runs instead of onPostExecute.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.btn_text_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.cancel();
                        }
                    });
            // Stop does not cancel the task, so the loop exits and onPostExecute still runs with
            // the latest reading.
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, stopNowLabel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            cancelRequested = true;
                            locationFinder2.stop();
                            locationFinder2.listener = null; // block listener notifications
                        }
                    });
            final GpsSearchTask task = this;
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    locationFinder2.stop();
                    locationFinder2.listener = null; // block listener notifications
                    task.cancel(true);
                    dialog.dismiss();
                }
            });
            if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
                // The Stop button stays hidden until the first accurate reading arrives; getButton
                // is only reached after show().
                progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(
                        View.GONE);
            }
        }

        @Override
        protected final void onProgressUpdate(final Integer[] values) {
            new StringBuilder("progress update: ").append(values[0]);
            progressDialog.setMessage(String.format(
                    getResources().getString(R.string.dialog_GPS_accuracy), values[0],
                    "0 - " + app.accuracyLimit));
            progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
            // Meeting the accuracy limit ends the wait the same way the Stop button does.
            if (values[0] <= app.accuracyLimit) {
                cancelRequested = true;
                locationFinder2.stop();
                locationFinder2.listener = null;
            }
        }
    }

    /**
     * Receives accuracy and location updates from the finder. Each location is appended to
     * currentPath and the map and totals are refreshed.
     */
    final class LocationUpdateListener implements AccuracyListener {

        private LocationUpdateListener() {
        }

        @Override
        public final void onAccuracyChanged(float accuracyMeters) {
            gpsAccuracyView.setText(getString(R.string.gps_accuracy, app.accuracyLimit,
                    accuracyMeters));
        }

        @Override
        public final void onLocationChanged(com.google.android.maps.a_2 pt, float accuracyMeters) {

            // Reverses the 1E06 scaling, so 51507400 becomes 51.5074 degrees.
            app.currentPath.addPoint(new GeoCoordinate(pt.a.c / 1E06, pt.a.d_3 / 1E06));
            // Without tracking, only the first location update is taken before the finder stops.
            if (!MeterApp.trackingEnabled) {
                locationFinder2.stop();
            }
            app.centerOnPoint(pt, mapView, accuracyMeters);
            // Analytics are updated only while auto-centering is on.
            if (analyticsHelper != null && app.autoCenter) {
                analyticsHelper.update();
            }

            int ptSize = app.polygonStore.getCurrentPolygon().points.size();

            if (ptSize > 0) {
                Polygon polygon = app.polygonStore.getCurrentPolygon();
                // Index of the last point in the current polygon.
                ptSize--;
                mapController.a(GeoConverter.toGeoPoint(polygon.getPoint(ptSize)), null);
                mapView.invalidate();
            }
            if (app.showStatusBar) {
                updateStatusBar();
            }
            convertTotals();
            refreshViews();
        }
    }

}
