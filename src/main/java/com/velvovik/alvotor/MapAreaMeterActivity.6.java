package com.velvovik.alvotor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.maps.MapActivity;
import com.velvovik.gps.GpsListener;
import com.velvovik.lib.geo.GeoCalculator;
import com.velvovik.lib.geo.GeoCoordinate;
import com.velvovik.lib.geo.GeoLocation;
import com.velvovik.lib.geo.GeodesicGeoCalculator;
import com.velvovik.lib.geo.PathPoint;
import com.velvovik.lib.geo.PlanarGeoCalculator;
import com.velvovik.lib.geo.Polygon;
import com.velvovik.lib.geo.algo.PolygonUtils;
import com.velvovik.lib.units.PrecisionSettings;
import com.velvovik.lib.utils.PermissionHelper;
import geodesy.lib.core.Geodesic;
import geodesy.lib.core.GeodesicPosition;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener, OnPolygonChangeListener,
        ActivityCallback {
    MeterApp app = null;
    VtpMapView mapView;
    LinearLayout bottomLayout;
    CharSequence[] areaUnits;
    int[] indexSettings;
    ImageButton satelliteButton;
    ImageButton moveButton;
    ImageButton locationButton;
    ImageButton trackButton;
    Button actionButton;
    TextView areaLabel;
    TextView distanceLabel;
    LinearLayout bottomPanel;
    TextView areaLabel2;
    com.google.android.maps.e mapController;
    MapOverlay mapOverlay;
    Location lastLocation;
    SharedPreferences preferences;
    int drawState;
    MeasureView measureView;
    private static final String[] writePermissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" };
    private Dialog dialog;
    double currentDistance = 0.0;

    CharSequence titleText;
    static AddressSearchTask backgroundTask;
    static AlertDialog addressDialog;

    /**
     * Shows a one-line address search dialog prefilled with the last saved search text. The
     * positive button sets drawState to 1 when addPoint is true and to 0 otherwise, before
     * checking the input, so even an empty search changes the mode. addressDialog is static and is
     * replaced on every call, and the listeners reach it through that field, so they always act on
     * the most recently created dialog.
     */
    public final void showAddressSearchDialog(final boolean addPoint) {

        final EditText addrInput;
        final SharedPreferences.Editor editor;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        editor = prefs.edit();

        addrInput = new EditText(this);

        // Single line text input
        addrInput.setSingleLine();

        // Select All text on focus
        addrInput.setSelectAllOnFocus(true);

        // Search when [ENTER] is pressed
        addrInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Add the search string from previous use, it is not set if coming for
        // first time
        addrInput.setText(prefs.getString("zip_search_string", ""));

        addrInput.setHint(R.string.zip_search_hint);

        addrInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {

                // Search and Done both trigger the positive button, so the keyboard and the button
                // share one path. Returning true consumes the action; any other action returns
                // false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    // Action does not have any String parameter, trigger search button click instead.
                    addressDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                    return true;
                }
                return false;
            }
        });

        addrInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    // Keep the soft keyboard visible in the dialog window while the input has
                    // focus.
                    addressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LinearLayout ll = new LinearLayout(getApplicationContext());
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(lp);
        ll.setPadding(20, 0, 20, 0);
        ll.addView(addrInput);
        builder.setView(ll);
        builder.setTitle(R.string.address_search_title)
                .setMessage(getString(R.string.address_search_text)).setCancelable(true)
                .setPositiveButton(addPoint ? R.string.geocoord_addpoint_dialog_title
                        : R.string.btn_text_Search, new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int id) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(addrInput.getWindowToken(), 0);
                        drawState = addPoint ? 1 : 0;

                        // With empty input nothing is saved and no search starts; the dialog is
                        // only cancelled.
                        if (addrInput.getText().toString().equals("") == false) {

                            // Save the search string to be used next time

                            editor.putString("zip_search_string", addrInput.getText().toString());
                            // commit writes synchronously, so the saved text is in place before
                            // the background search starts.
                            editor.commit();

                            //Get the zipcode string from user

                            String address = addrInput.getText().toString();
                            getApplicationContext();

                            // Geocode the address in the background

                            backgroundTask = MapAreaMeterActivity.this.new AddressSearchTask();
                            backgroundTask.execute(address);

                        } else
                            dialog.cancel();
                    }
                }).setNegativeButton(R.string.btn_text_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        addressDialog = builder.create();
        addressDialog.show();
    }

    /**
     * Returns true when the write permission was missing and a request has just been made, so it
     * is not granted yet. Returns false when it is already granted.
     */
    public final boolean ensureStoragePermission(View drawer) {

        if (!PermissionHelper.hasPermission(this, writePermissions[0])) {
            PermissionHelper.requestPermissions(this, writePermissions,
                    drawer, getString(R.string.vtplib_utils_permission_request_retry),
                    getString(R.string.vtplib_utils_permission_request_settings));
            return true;
        }

        return false;
    }

    /**
     * Sends one app-view hit with the custom dimension set, then clears it to null so later hits
     * from the shared tracker do not carry it. Any exception, including a failed cast of
     * getApplication, is swallowed so analytics never interrupts the UI.
     */
    public final void trackCustomDimension(String customDimensionValue) {

        try {
            MapAreaMeterApplication app = (MapAreaMeterApplication) getApplication();

            Tracker tracker = app.getTracker();

            // Send a screen view under the given screen name.
            tracker.set("&cd", customDimensionValue);
            tracker.send(MapBuilder.createAppView().build());
            tracker.set("&cd", null);
        } catch (Exception e) {
        }
    }

    final boolean logCallAndReturnTrue() {
        logCall();
        return true;
    }

    /**
     * Frame 0 of a freshly created exception is this method itself.
     */
    final void logCall() {
        String clsName = this.getClass().getSimpleName();
        String mthName = (new Exception()).getStackTrace()[0].getMethodName();
        new StringBuilder("Call: ").append(clsName).append("--->").append(mthName);
    }

    /**
     * Works only when the current polygon has a start point; otherwise it just shows a message.
     * flagAddPoints chooses the add/remove panel or the move-to panel. Bearings here are degrees,
     * and distances are in the user's distance unit.
     */
    public final void showDistanceBearingDialog(final boolean flagAddPoints) {

        trackEvent("Distance and Bearing Dialog", flagAddPoints ? "add points"
                : "go to point");
        final int nPoints;
        EditText distanceEditText;
        TextView distanceUnits;
        final EditText brgEditText;
        TextView tvNumberOfPoints;
        final CheckBox cbRelative;
        final LinearLayout llAddPoints;
        LinearLayout llMoveTo;
        Button addPointBtn, removePointBtn, moveToBtn, btn[];
        double maxDist;
        NumericRangeWatcher distWatcher, bearingWatcher;
        final SharedPreferences prefs;
        final SharedPreferences.Editor editor;

        if (MeterApp.polygons.getCurrent().hasStartPoint()) {

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            editor = prefs.edit();

            // Instantiate the dialog box

            dialog = new Dialog(this, R.style.DBDialogTheme);

            // Hide the title

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Set the custom layout

            dialog.setContentView(R.layout.distance_and_bearing_dialog);

            // A transparent window background lets the custom layout draw its own frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            llAddPoints = (LinearLayout) dialog.findViewById(R.id.llAddPointContainer);
            llMoveTo = (LinearLayout) dialog.findViewById(R.id.llMoveToPointContainer);
            if (flagAddPoints) {
                llAddPoints.setVisibility(View.VISIBLE);
                llMoveTo.setVisibility(View.GONE);
            } else {
                llAddPoints.setVisibility(View.GONE);
                llMoveTo.setVisibility(View.VISIBLE);
            }

            // Get all views of interest from the dialog

            distanceEditText = (EditText) dialog.findViewById(R.id.etDistance);
            distanceUnits = (TextView) dialog.findViewById(R.id.tvDistanceUnits);
            brgEditText = (EditText) dialog.findViewById(R.id.etBearing);
            tvNumberOfPoints = (TextView) dialog.findViewById(R.id.tvNumberOfPoints);
            cbRelative = (CheckBox) dialog.findViewById(R.id.cbBrgRelative);
            addPointBtn = (Button) dialog.findViewById(R.id.btnAddPoint);
            removePointBtn = (Button) dialog.findViewById(R.id.btnRemovePoint);
            moveToBtn = (Button) dialog.findViewById(R.id.btnMoveToPoint);
            btn = new Button[] { addPointBtn, removePointBtn, moveToBtn };

            // Show the soft keyboard when the distance field gets focus

            distanceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(final View v, final boolean hasFocus) {
                    if (hasFocus) {
                        dialog.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            // Reset the bearing of the last segment

            nPoints = MeterApp.polygons.getCurrent().points.count();
            {
                double distance = 0;
                if (nPoints >= 2) {
                    // Take it from the last segment only
                    GeoCalculator distCalc = new PlanarGeoCalculator();
                    distCalc = new GeodesicGeoCalculator();
                    distance = distCalc.bearing(MeterApp.polygons.getCurrent().getPoint(nPoints - 2),
                            MeterApp.polygons.getCurrent().getPoint(nPoints - 1));
                }
                currentDistance = distance;
            }

            // Reset the number of added points

            tvNumberOfPoints.setText("0");

            // Refresh the distance units

            distanceUnits.setText(getString(R.string.DB_dialog_distance_units,
                    areaUnits[indexSettings[0]]));

            // Set input range hints

            maxDist = 200000;
            maxDist = computeProjectedDistance(maxDist, PrecisionSettings.getBaseUnit(),
                    MeterApp.unitSettings.getDistanceUnit());

            distanceEditText.setHint(String.format(
                    getString(R.string.DB_dialog_input_range_hint), 0.0, maxDist));
            // Bearings from -360 to 360 are accepted, so negative entries are valid.
            brgEditText.setHint(String.format(getString(R.string.DB_dialog_input_range_hint), -360.0,
                    360.0));

            // Setup text change listeners

            distWatcher = new NumericRangeWatcher(distanceEditText, brgEditText, 0.0, maxDist, btn);
            bearingWatcher = new NumericRangeWatcher(brgEditText, distanceEditText, -360.0, 360.0, btn);
            // The watchers are attached before the saved values are restored, so the setText calls
            // below already pass through them.
            distanceEditText.addTextChangedListener(distWatcher);
            brgEditText.addTextChangedListener(bearingWatcher);

            distanceEditText.setText(prefs.getString("bd_distance", ""));
            brgEditText.setText(prefs.getString("bd_bearing", ""));
            cbRelative.setChecked(prefs.getBoolean("bd_bearing_rel_flag", false));

            // [ Add Point ] Button click listener

            final Button addPointButton = addPointBtn;
            View.OnClickListener addPtOnCl = new View.OnClickListener() {
                public void onClick(View v) {
                    final int nPoints;

                    nPoints = MeterApp.polygons.getCurrent().points.count();
                    // Needs at least one point and both fields non-empty. Text that fails to parse
                    // leaves distance or bearing at 0, because the exception is swallowed.
                    if (nPoints > 0
                            && distanceEditText.getText().toString().equals("") == false
                            && brgEditText.getText().toString().equals("") == false) {
                        // Establish the distance in Meters and Bearing from Bearing Editor

                        double distMeters, brg = 0.0, distance = 0;
                        try {
                            distance = Double
                                    .parseDouble(distanceEditText.getText().toString());
                            brg = Double.parseDouble(brgEditText.getText()
                                    .toString());
                        } catch (Exception ex) {
                        }

                        // Convert from the user's unit back to the base unit before stepping from
                        // the last point.
                        distMeters = computeProjectedDistance(
                                distance, MeterApp.unitSettings.getDistanceUnit(),
                                PrecisionSettings.getBaseUnit());

                        // In relative mode the entered bearing is added to the reference bearing,
                        // e.g. a last segment at 90 plus an entry of 30 gives 120. The value
                        // returned by addGeoPoint becomes the reference for the next relative
                        // entry.
                        if (cbRelative.isChecked())
                            currentDistance = addGeoPoint(MeterApp.polygons.getCurrent()
                                    .getPoint(nPoints - 1), distMeters, currentDistance + brg);
                        else
                            currentDistance = addGeoPoint(
                                    MeterApp.polygons.getCurrent().getPoint(
                                            nPoints - 1), distMeters, brg);

                        // Increment the number of points by one
                        tvNumberOfPoints.setText(Integer.toString(Integer.parseInt(tvNumberOfPoints.getText().toString()) + 1));
                        // The inputs are saved only after a point is added, and the next opening
                        // of the dialog restores them.
                        editor.putString("bd_distance", distanceEditText.getText()
                                .toString());
                        editor.putString("bd_bearing", brgEditText.getText().toString());
                        editor.putBoolean("bd_bearing_rel_flag", cbRelative.isChecked());
                        editor.commit();

                        moveButton.performLongClick();

                    }

                }

            };
            addPointButton.setOnClickListener(addPtOnCl);

            // [ Remove Last Point ] Button click listener

            final Button removePointButton = removePointBtn;
            View.OnClickListener removePtOnCl = new View.OnClickListener() {
                public void onClick(View v) {
                    // At least two points must remain before removal, so the start point is never
                    // removed here, and only points counted in this session can go.
                    if (MeterApp.polygons.getCurrent().points.count() > 1
                            && Integer.parseInt(tvNumberOfPoints.getText().toString()) > 0) {
                        MeterApp.removeLastPoint();

                        int nPoints = MeterApp.polygons.getCurrent().points.count();

                        // Recompute the reference bearing from the new last segment, or reset it
                        // to 0 when only the start point is left.
                        if (nPoints > 1) {
                            GeoCalculator distCalc;

                            distCalc = new PlanarGeoCalculator();
                            distCalc = new GeodesicGeoCalculator();
                            currentDistance = distCalc.bearing(
                                    MeterApp.polygons.getCurrent()
                                            .getPoint(nPoints - 2),
                                    MeterApp.polygons.getCurrent()
                                            .getPoint(nPoints - 1));

                        } else {
                            currentDistance = 0.0;
                        }

                        // Decrement the number of points since it is the previous one

                        tvNumberOfPoints.setText(Integer.toString(Integer.parseInt(tvNumberOfPoints.getText().toString()) - 1));
                        convertTotals();
                        refreshViews();
                        computeMeasurements();
                        updateStatusBar();
                    }
                }
            };
            removePointButton.setOnClickListener(removePtOnCl);

            // [ Move to Point ] Button click listener

            final Button moveToButton = moveToBtn;

            View.OnClickListener moveToOnCl = new View.OnClickListener() {

                public void onClick(View v) {
                    GeoLocation centerPoint;
                    com.google.android.maps.a_2 movePoint;
                    double bearing;
                    double distMeters;
                    GeodesicPosition dest;

                    // Move-to adds no point; it computes a target from the route's last point and
                    // centers the map there.
                    final int nPoints = MeterApp.polygons.getCurrent().points.count();
                    if (nPoints > 0
                            && distanceEditText.getText().toString().equals("") == false
                            && brgEditText.getText().toString().equals("") == false) {

                        // Establish the distance in Meters and Bearing from
                        // Bearing Editor

                        double distance = 0, brg = 0.0;
                        try {
                            distance = Double
                                    .parseDouble(distanceEditText.getText().toString());
                            brg = Double.parseDouble(brgEditText.getText().toString());
                        } catch (Exception ex) {
                        }

                        distMeters = computeProjectedDistance(
                                distance, MeterApp.unitSettings.getDistanceUnit(),
                                PrecisionSettings.getBaseUnit());

                        // Extrapolate from the route's last point

                        centerPoint = MeterApp.polygons.getCurrent().getPoint(nPoints - 1);

                        bearing = cbRelative.isChecked() ? brg + currentDistance : brg;

                        // direct takes degrees, so E6 integers are divided by 1e6, e.g. 51500000
                        // becomes 51.5. The result is rounded back to E6, e.g. 51.5000004 becomes
                        // 51500000.
                        dest = Geodesic.EARTH.direct(centerPoint.getLatitudeE6() / 1e6,
                                centerPoint.getLongitudeE6() / 1e6, bearing, distMeters);

                        movePoint = new com.google.android.maps.a_2(
                                (int) Math.round(dest.lat2 * 1e6),
                                (int) Math.round(dest.lon2 * 1e6));

                        new StringBuilder(
                                "Raw Point:").append(dest.lat2).append(", ").append(dest.lon2);
                        new StringBuilder("Moved to Point:").append(movePoint.toString());

                        drawState = 0;

                        if (MeterApp.targetLocation == null)
                            MeterApp.targetLocation = new Location("D_BRG_PROVIDER");
                        MeterApp.targetLocation.setLatitude(movePoint.a.c / 1e6);
                        MeterApp.targetLocation.setLongitude(movePoint.a.d_3 / 1e6);

                        MeterApp.targetPoint = new PathPoint(
                                new GeoCoordinate(MeterApp.targetLocation.getLatitude(),
                                        MeterApp.targetLocation.getLongitude()));
                        centerOnLocation();

                        editor.putString("bd_distance",
                                distanceEditText.getText().toString());
                        editor.putString("bd_bearing",
                                brgEditText.getText().toString());
                        editor.putBoolean("bd_bearing_rel_flag",
                                cbRelative.isChecked());
                        editor.commit();

                        dialog.dismiss();
                    }
                }
            };

            moveToButton.setOnClickListener(moveToOnCl);

            // Enable cancel, also on touching outside the dialog

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Restored values may be empty; the buttons start disabled unless both fields
                    // hold text.
                    if (distanceEditText.getText().toString().length() == 0
                            || brgEditText.getText().toString().length() == 0) {
                        addPointButton.setEnabled(false);
                        removePointButton.setEnabled(false);
                        moveToButton.setEnabled(false);
                    }
                }
            });

            // Display the Dialog

            dialog.show();

        } else {
            MeterApp.messages
                    .show(getString(R.string.message_please_add_start_point));
        }

    }

    /**
     * Builds a maps directions URL from the current polygon. With startOnly, or fewer than two
     * points, daddr starts at point 0 and every later point is appended as a "+to:" waypoint.
     * Otherwise point 0 is saddr, point 1 is daddr, and appending starts at index 2.
     */
    final void openDirectionsInMaps(boolean startOnly) {

        try {
            Polygon poly = MeterApp.polygons.getCurrent();
            int nPoints = poly.points.count();
            int first;
            String curStr;

            if (nPoints < 0)
                return;

            // Locale.US keeps '.' as the decimal separator; a comma locale would break the
            // coordinate pairs. %f gives six decimals.
            curStr = String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f",
                    poly.getPoint(0).getLatitude(), poly.getPoint(0).getLongitude());

            first = 1;
            if (startOnly == false && nPoints >= 2) {
                // There are intermediate points
                curStr = String.format(
                        Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", poly.getPoint(0)
                                .getLatitude(),
                        poly.getPoint(0).getLongitude(), poly.getPoint(1).getLatitude(),
                        poly.getPoint(1).getLongitude());

                first = 2;
            }

            // Link example
            // "http://maps.google.com/maps?saddr=1,2&daddr=1.1,1.2+to:1.3,1.4+to:1.5,1.6"

            for (int i = first; i <= nPoints - 1; i++) {
                curStr += String.format(Locale.US, "+to:%f,%f", poly.getPoint(i).getLatitude(), poly
                        .getPoint(i).getLongitude());
            }

            new KmlExportTask().execute(new String[] { curStr });

        } catch (ActivityNotFoundException ex) {
            // When no activity can handle the request, the user is told to install the maps app.
            Toast.makeText(getApplicationContext(), R.string.message_install_GM,
                    Toast.LENGTH_LONG).show();
        }
    }

    /*
     * Center and zoom the map so that the bounding box of all polygons is shown.
     */

    public final void zoomToFitRoute() {

        // minLocation and maxLocation are output buffers that computeBounds overwrites on every
        // call. Each polygon's corners are therefore copied into new objects before the next
        // polygon is processed.
        GeoCoordinate
                minLocation = new GeoCoordinate(), maxLocation =
                new GeoCoordinate();

        if (!MeterApp.polygons.hasPolygons())
            return;

        List<GeoCoordinate> list =
                new ArrayList<GeoCoordinate>();

        for (Polygon poly : MeterApp.polygons.getAll()) {
            if (PolygonUtils.computeBounds(poly.getPoints(),
                    minLocation, maxLocation)) {
                list.add(new GeoCoordinate(minLocation.getLatitude(), minLocation.getLongitude()));
                list.add(new GeoCoordinate(maxLocation.getLatitude(), maxLocation.getLongitude()));
            }
        }

        // A second pass bounds all the collected corners. False means there is nothing to bound,
        // and the view stays where it is.
        if (PolygonUtils.computeBounds(list, minLocation,
                maxLocation) == false)
            return;

        // Move to the middle of the bounding box

        double curLat = (minLocation.getLatitudeE6() + maxLocation.getLatitudeE6()) * 0.5;
        double curLon = (minLocation.getLongitudeE6() + maxLocation.getLongitudeE6()) * 0.5;

        // Request the transfer to the proposed new view
        final com.google.android.maps.a_2 newPos = new com.google.android.maps.a_2((int) curLat,
                (int) curLon);

        // The current polygon is redrawn in the Runnable passed along with the new center.
        mapController.b(newPos, new Runnable() {

            public void run() {
                // Redraw the current polygon
                MeterApp.polygons.getCurrent().redraw();
            }
        });

        mapController.b(minLocation.getLatitudeE6() - maxLocation.getLatitudeE6(),
                maxLocation.getLongitudeE6() - minLocation.getLongitudeE6());

        refreshViews();

    }

    @Override
    public void finish() {
        // Log before delegating, since the activity is closing.
        logCall();
        super.finish();
    }

}
