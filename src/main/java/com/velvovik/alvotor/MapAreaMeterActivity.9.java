package com.velvovik.alvotor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.MapActivity;
import com.velvovik.analytics.AnalyticsHelper;
import com.velvovik.billing.BillingHelper;
import com.velvovik.billing.iab.BillingResult;
import com.velvovik.billing.iab.InAppBillingHelper;
import com.velvovik.billing.iab.InAppBillingHelper$1;
import com.velvovik.common.AppUtils;
import com.velvovik.gps.GpsListener;
import com.velvovik.lib.geo.BasicGeoCalculator;
import com.velvovik.lib.geo.GeoCalculator;
import com.velvovik.lib.geo.GeoCoordinate;
import com.velvovik.lib.geo.GeoPosition;
import com.velvovik.lib.geo.GeodesicGeoCalculator;
import com.velvovik.lib.geo.PolygonPoint;
import com.velvovik.lib.system.LaunchUtils;
import com.velvovik.lib.system.PermissionUtils;
import com.velvovik.lib.units.MeasureUnit;
import com.velvovik.alvotor.MapUtils;
import com.velvovik.menu.DrawerMenu;

import java.util.Arrays;
import java.util.List;

import maps.compat.core.zoom.ZoomLevel;

/**
 * Main map screen. Most measurement state lives in static MeterApp fields; this activity binds the
 * buttons, labels, drawer and map overlay to that state and sends location, overlay, point and
 * polygon callbacks back to itself.
 */
public class MapAreaMeterActivity extends MapActivity
        implements GpsListener, OverlayListener, PointListener, PolygonListener {
    /**
     * Static, so it outlives a single activity instance. It is built from the application context,
     * so it does not hold a reference to this activity.
     */
    static LocationTracker locationFinder2;
    static BackgroundTask backgroundTask;
    /**
     * Fine location is needed for the GPS and network providers and for tracking. Storage write is
     * needed for save, share and the cache-clearing long clicks.
     */
    private static final String[] requiredPermissions = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    LinearLayout toolbarLayout;
    TextView gpsAccuracyView;
    TextView distanceLabel;
    TextView areaLabel;
    TextView perimeterLabel;
    // bottom measurements layout
    LinearLayout statusBar;
    TextView pointsText;
    TextView geoPointText;
    TextView angleText;
    TextView p2pDistanceText;
    TextView p2spText;
    TextView bearingText;
    LinearLayout bottomPanel;
    TextView noteText;
    AddPolygonLayout addPolygonLayout;
    LinearLayout bottomLayout;
    MeasureView measureView;
    DrawerLayout drawerLayout;
    private ListView drawerList;
    RelativeLayout drawerContainer;
    ImageView drawerHandle;
    SharedPreferences preferences;
    VtpMapView mapView;
    com.google.android.maps.e mapController;
    MapOverlay mapOverlay;
    // buttons layout
    LinearLayout buttonLayout;
    ImageButton trackButton;
    ImageButton locationButton;
    ImageButton distanceButton;
    ImageButton areaButton;
    ImageButton moveButton;
    ImageButton satelliteButton;
    ImageButton trashButton;
    ImageButton saveButton;
    ImageButton emailButton;
    ImageButton addPolygonButton;
    SegmentedControlRadioImageButton modeSwitch;
    SegmentedControlRadioImageButton circleModeButton;
    ImageView earthButton;
    ImageView fullScreenButton;
    ImageView shareButton;
    ImageView cursorImage;
    Button actionButton;
    MeterApp app = null;
    Location lastLocation;
    CharSequence titleText;
    CharSequence[] lengthUnits;
    CharSequence[] areaUnits;
    CharSequence[] providers;
    CharSequence[] trackingTimes;
    /**
     * Indexed by the same "which" as trackingTimes. Both arrays must have the same length and
     * order, or a tracking choice sets the wrong interval.
     */
    final long[] trackTimes;
    /**
     * Selected dialog items: [0] distance unit, [1] area unit, [2] perimeter unit, [3] location
     * provider, [4] tracking interval.
     */
    int[] indexSettings;
    /**
     * 0 when the location button was clicked and 1 when it was long-clicked, the long click being
     * the "find and add current point" request.
     */
    int drawState;
    /**
     * An empty value means no name has been chosen yet. Save then falls back to the polygon name
     * when there is only one polygon.
     */
    String fileName;
    Bitmap screenshot;
    private AnalyticsHelper analyticsHelper;
    SegmentedControlRadioGroup modeGroup;
    private boolean drawerSetUp;
    private boolean showModeTip;
    // -- IAB
    private InAppBillingHelper billingHelper;
    BillingHelper billingHelper2;
    /**
     * Set to true only after billing setup reports success.
     */
    private boolean billingAvailable;
    InAppBillingHelper.PurchaseListener purchaseListener;
    LocationFinder locationFinder;
    public LocationFinder.Callback locationCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->").append((new Exception()).getStackTrace()[0].getMethodName());
        new StringBuilder("Address  = ").append(this.toString());

        setContentView(R.layout.main_w_menudrawer_header);
        // Quit unless started with the expected extra
        if (!getIntent().getExtras().getString(new StringBuffer("Xctr").reverse().toString()).equals(new StringBuffer("sradwcl").reverse().toString())) {
            // Kills the whole process, not only this activity, when the launch extra does not
            // match.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        billingHelper2 = BillingHelper.getInstance(this);

        // Create the helper
        billingHelper = new InAppBillingHelper(this, BillingHelper.getPublicKey());
        // State is checked before each use of the helper, here and again before binding.
        billingHelper.checkState();
        billingHelper.debugLog = false;
        final InAppBillingHelper.SetupFinishedListener setupListener = new InAppBillingHelper.SetupFinishedListener() {
            @Override
            public final void onSetupFinished(BillingResult result) {
                new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->").append((new Exception()).getStackTrace()[0].getMethodName());
                // On failure billingAvailable stays false and no inventory is queried.
                if (!result.isSuccess()) {
                    new StringBuilder("The error by setting up In-App Billing : ").append(result);
                    return;
                }

                // The helper can be gone by the time the asynchronous callback arrives.
                if (billingHelper == null) {
                    return;
                }

                new StringBuilder("OK, In-App Billing works!  ").append(result);
                billingAvailable = true;

                // Request the list of items available for in-app purchasing
                billingHelper.queryInventory(true, BillingHelper.getSkus(), purchaseListener);
            }
        };
        // Bind to the billing service
        billingHelper.checkState();
        // A helper may be set up only once. A second bind on the same instance is rejected.
        if (billingHelper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // The connection must carry the setup listener before binding, because the listener's only
        // call comes through this connection.
        billingHelper.serviceConnection = new InAppBillingHelper$1(billingHelper, setupListener);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Checks that a service can answer the bind intent, so devices without it get a failure
        // result instead of a bind that never connects.
        List<ResolveInfo> services = billingHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()) {
            // Flag 1 is Context.BIND_AUTO_CREATE.
            billingHelper.context.bindService(serviceIntent, billingHelper.serviceConnection, 1);
        } else {
            // Result code 3 is reported at once, inside onCreate, and leaves billing unavailable.
            setupListener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }

        // MenuDrawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerContainer = (RelativeLayout) findViewById(R.id.rlDrawer);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerHandle = (ImageView) findViewById(R.id.ivDrawerHandle);

        DrawerMenu.setUp(this, drawerList);
        drawerList.setOnItemClickListener(new MapAreaMeterActivity$9(this));
        drawerLayout.setDrawerListener(new MapAreaMeterActivity$10(this));
        drawerHandle.setOnClickListener(new MapAreaMeterActivity$11(this));

        drawerSetUp = true;

        AppUtils.init(this, getString(R.string.app_name), getPackageName());

        // Ask for the permissions on the first run only
        String[] permissions = requiredPermissions;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is cleared before any request. Permissions are asked for automatically only on
        // the very first launch, even if that request is then denied; later runs rely on the
        // per-button checks.
        boolean firstRun = prefs.getBoolean("firstRun", true);
        if (firstRun) {
            prefs.edit().putBoolean("firstRun", false).apply();
        }
        if (firstRun && PermissionUtils.shouldRequest(this, permissions)) {
            // Request code 111 identifies this batch in the permission result callback.
            ActivityCompat.requestPermissions(this, permissions, 111);
        }

        app = MeterApp.getInstance(this.getApplicationContext());
        MeterApp.setCurrentActivity(this);

        measureView = new MeasureView(getApplicationContext());
        analyticsHelper = new AnalyticsHelper(getApplicationContext());

        // buttons
        buttonLayout = (LinearLayout) findViewById(R.id.ButtonLayout);
        // text layout
        toolbarLayout = (LinearLayout) findViewById(R.id.TextLayout);
        distanceLabel = (TextView) findViewById(R.id.DistanceTV);
        areaLabel = (TextView) findViewById(R.id.AreaTV);
        perimeterLabel = (TextView) findViewById(R.id.PerimeterTV);

        areaUnits = getResources().getStringArray(R.array.area_units_array);
        lengthUnits = getResources().getStringArray(R.array.length_units_array);
        providers = getResources().getStringArray(R.array.providers_array);
        trackingTimes = getResources().getStringArray(R.array.tracking_time_array);

        MeterApp.loadDistanceUnit();
        MeterApp.loadAreaUnit();
        MeterApp.loadPerimeterUnit();

        // bottom measurements layout
        statusBar = (LinearLayout) findViewById(R.id.StatusBarLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.pointInfoLayout);
        bottomLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A click steps the selection forward and a long click steps it back. Measurements
                // are recomputed before the status bar so the bar shows the newly selected point.
                MeterApp.polygonStore.activePolygon().selection.next();
                computeMeasurements();
                updateStatusBar();
                // The map is given the newly selected point, with a callback that refreshes the
                // active polygon.
                mapController.a(MapUtils.toGeoPoint(
                        MeterApp
                                .polygonStore
                                .activePolygon()
                                .getSelectedPoint()
                ), new Runnable() {
                            @Override
                            public void run() {
                                MeterApp.polygonStore.activePolygon().update();
                            }
                        }
                );
                mapView.invalidate();
            }
        });
        bottomLayout.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                MeterApp.polygonStore.activePolygon().selection.previous();
                computeMeasurements();
                updateStatusBar();
                mapController.a(MapUtils.toGeoPoint(
                        MeterApp
                                .polygonStore
                                .activePolygon()
                                .getSelectedPoint()
                ), new Runnable() {
                            @Override
                            public void run() {
                                MeterApp.polygonStore.activePolygon().update();
                            }
                        }
                );
                mapView.invalidate();
                return true;
            }
        });
        pointsText = (TextView) findViewById(R.id.PointsTV);
        geoPointText = (TextView) findViewById(R.id.GeoPointTV);
        angleText = (TextView) findViewById(R.id.AngleTV);
        p2pDistanceText = (TextView) findViewById(R.id.P2PDistanceTV);
        bearingText = (TextView) findViewById(R.id.tvBearing);
        p2spText = (TextView) findViewById(R.id.tvP2SP);
        // point description
        bottomPanel = (LinearLayout) findViewById(R.id.StatusBarLayout_row4_note);
        noteText = (TextView) findViewById(R.id.tvNote);
        addPolygonLayout = (AddPolygonLayout) findViewById(R.id.addPolygonView);
        bottomPanel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showNoteDialog(MeterApp.polygonStore.activePolygon().selection.point, "");
            }
        });

        // Used for the plain "gps" and "network" providers. GPS_AND_NETWORK_PROVIDER goes through
        // locationFinder instead.
        locationFinder2 = new LocationTracker(getApplicationContext());
        locationButton = (ImageButton) findViewById(R.id.LocationButton);
        locationButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The address, coordinate and distance-bearing providers open dialogs and need no
                // location permission. Only the device-location branches check it first.
                if (MeterApp.provider.equals("GPS_AND_NETWORK_PROVIDER")) {
                    if (requestLocationPermission(v)) return;
                    MeterApp.notifier.show(getString(R.string.message_trying_to_find_current_location));
                    drawState = 0;
                    locationFinder.findLocation(getApplicationContext(), locationCallback, MeterApp.locationOptions);
                } else if (MeterApp.provider.equals("ZIP_PROVIDER")) {
                    showAddressSearchDialog(false);
                } else if (MeterApp.provider.equals("LAT_LNG_PROVIDER")) {
                    showCoordDialog(false);
                } else if (MeterApp.provider.equals("D_BRG_PROVIDER")) {
                    showDistanceBearingDialog(false);
                } else {
                    // Every other provider value is passed straight to the tracker as a provider
                    // name.
                    if (requestLocationPermission(v)) return;
                    locationFinder2.setProvider(MeterApp.provider);
                    requestLocation(locationFinder2.locationRequest, 0);
                }
            }
        });
        locationButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                // These are separate ifs rather than an else-if chain. Only one can match, because
                // provider equals a single string.
                if (MeterApp.provider.equals("GPS_AND_NETWORK_PROVIDER")) {
                    if (requestLocationPermission(v)) return true;
                    MeterApp.notifier.show(getString(R.string.message_trying_to_find_and_add_current_point));
                    drawState = 1;
                    locationFinder.findLocation(getApplicationContext(), locationCallback, MeterApp.locationOptions);
                }
                if (MeterApp.provider.equals("gps") || MeterApp.provider.equals("network")) {
                    if (requestLocationPermission(v)) return true;
                    MeterApp.notifier.show(getString(R.string.message_trying_to_find_and_add_current_point));
                    locationFinder2.setProvider(MeterApp.provider);
                    requestLocation(locationFinder2.locationRequest, 1);
                }
                if (MeterApp.provider.equals("LAT_LNG_PROVIDER")) {
                    showCoordDialog(true);
                }
                if (MeterApp.provider.equals("ZIP_PROVIDER")) {
                    showAddressSearchDialog(true);
                }
                if (MeterApp.provider.equals("D_BRG_PROVIDER")) {
                    showDistanceBearingDialog(true);
                }
                return true;
            }
        });

        trackButton = (ImageButton) findViewById(R.id.TrackButton);
        trackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (requestLocationPermission(v)) return;
                // Flips the tracking flag. Starting to track also ends point moving and hides the
                // polygon panel before tracking is toggled.
                MeterApp.tracking ^= true;
                if (MeterApp.tracking) {
                    MeterApp.moving = false;
                    MeterApp.polygonPanelVisible = false;
                    refreshViews();
                }
                toggleTracking();
                refreshViews();
            }
        });
        trackButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (requestLocationPermission(v)) return true;
                AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.select_tracking_time_title)
                        .setSingleChoiceItems(trackingTimes, indexSettings[4], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MeterApp.notifier.show(getString(R.string.message_tracking_time_interval_) + trackingTimes[which].toString());
                                indexSettings[4] = which;
                                // The new interval goes to the local tracker, and to the GPS
                                // service only when that service exists.
                                locationFinder2.trackingInterval = trackTimes[which];
                                if (MeterApp.gpsService != null) {
                                    MeterApp.gpsService.setTrackingInterval(trackTimes[which]);
                                }
                                refreshViews();
                            }
                        });
                builder.create().show();
                return true;
            }
        });

        actionButton = (Button) findViewById(R.id.ManualTrackButton);

        actionButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A manual point is taken only while tracking with a known fix.
                if (app == null || !MeterApp.tracking || MeterApp.gpsLocation == null) {
                    return;
                }
                float accuracy = MeterApp.gpsLocation.getAccuracy();
                // The fix must meet the accuracy limit (for example 12 m passes a limit of 20 m),
                // and lastLocation must be the same object as the current fix, not just an equal
                // one.
                if (accuracy > MeterApp.maxAccuracy || lastLocation == null || lastLocation != MeterApp.gpsLocation) {
                    return;
                }

                StringBuilder stringBuilder15 = new StringBuilder("current accuracy : ");
                stringBuilder15.append(MeterApp.gpsLocation.getAccuracy());

                StringBuilder stringBuilder16 = new StringBuilder("max accuracy in appdata : ");
                stringBuilder16.append(MeterApp.maxAccuracy);
                // Degrees are stored as integer microdegrees, so 33.4 becomes 33400000. The value
                // is truncated, not rounded, and ±180 degrees still fits in an int.
                com.google.android.maps.a_2 point = new com.google.android.maps.a_2(
                        (int) (MeterApp.gpsLocation.getLatitude() * 1E6), (int) (MeterApp.gpsLocation.getLongitude() * 1E6));
                MeterApp.addPoint(point, MeterApp.gpsLocation.getAccuracy());
                onGpsUpdate();
            }
        });

        distanceButton = (ImageButton) findViewById(R.id.DistanceButton);
        distanceButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MeterApp.distanceVisible ^= true;
                refreshViews();
            }
        });
        distanceButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                // In note mode advanced mode is forced on, so the long click leaves it alone.
                if (MeterApp.mode == MeterApp.DrawMode.NOTE) {
                    return true;
                }
                MeterApp.advancedMode ^= true;
                refreshViews();
                return true;
            }
        });
        areaButton = (ImageButton) findViewById(R.id.AreaButton);
        areaButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MeterApp.areaVisible ^= true;
                refreshViews();
            }
        });
        registerForContextMenu(areaButton);

        emailButton = (ImageButton) findViewById(R.id.EmailButton);
        emailButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (requestStoragePermission(v)) return;
                // Sharing needs either more than one polygon or at least one point in the active
                // polygon.
                if (
                        (MeterApp.polygonStore.polygons.count() > 1)
                                || (MeterApp.polygonStore.activePolygon().hasPoints())
                        ) {
                    shareData();
                } else {
                    MeterApp.notifier.show(getString(R.string.message_no_points_selected));
                }
            }
        });

        emailButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (requestStoragePermission(v)) return true;
                // Clear cache
                AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.title_clear_cache);
                builder.setMessage(R.string.clear_e_mail_cache_q)
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_text_Yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteEmailFiles();
                            }
                        })
                        .setNegativeButton(R.string.btn_text_No, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
                return true;
            }
        });

        addPolygonButton = (ImageButton) findViewById(R.id.addPolygonBtn);
        addPolygonButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Showing the polygon panel is blocked while tracking, and opening it ends point
                // moving.
                cancelTouch(v);
                trackEvent("Show Polygon Panel Btn", "Show polygon panel");
                if (MeterApp.tracking) {
                    return;
                }
                MeterApp.moving = false;
                // Toggle visibility
                MeterApp.polygonPanelVisible ^= true;
                refreshViews();
            }
        });

        // Center the active polygon
        addPolygonButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                cancelTouch(v);
                trackEvent("Show Polygon Panel Btn", "Center Polygon");
                if (!MeterApp.polygonStore.hasActivePolygon()) {
                    return true;
                }
                zoomToFitRoute();
                return true;
            }
        });

        moveButton = (ImageButton) findViewById(R.id.MoveButton);
        moveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MeterApp.tracking) {
                    return;
                }
                // With no points, moving is forced off instead of toggled.
                if (!MeterApp.polygonStore.activePolygon().hasPoints()) {
                    MeterApp.notifier.show(getString(R.string.message_no_points_available));
                    MeterApp.moving = false;
                } else { // Close the polygon panel before moving
                    // The panel is closed before moving starts. The route is drawn only when
                    // routing is enabled, and it is hidden again when moving stops.
                    MeterApp.polygonPanelVisible = false;
                    MeterApp.moving ^= true;
                    MeterApp.polygonStore.activePolygon().update();
                    if (MeterApp.moving) {
                        if (MeterApp.routeEnabled) {
                            mapOverlay.showRoute();
                        }
                    } else {
                        mapOverlay.hideRoute();
                    }
                }
                refreshViews();
            }
        });
        moveButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new GeoCoordinate();
                new GeoCoordinate();
                // With no points the map goes to the default location. This does not return, so
                // the mode-specific fitting below still runs.
                if (!MeterApp.polygonStore.activePolygon().hasPoints()) {
                    if (MeterApp.defaultLocation != null) {
                        mapController.a(MapUtils.toGeoPoint(MeterApp.defaultLocation), null);
                        refreshViews();
                    }
                }

                if (MeterApp.mode == MeterApp.DrawMode.CIRCLE) {
                    // Fit the map to the circles drawn around the points
                    MapAreaMeterActivity activity = MapAreaMeterActivity.this;
                    GeoCoordinate northWest = new GeoCoordinate();
                    GeoCoordinate southEast = new GeoCoordinate();
                    List<PolygonPoint> points = MeterApp.polygonStore.activePolygon().getPoints();
                    boolean found = false;

                    // An empty list leaves found false, and nothing more happens in circle mode.
                    if (points.size() != 0) {
                        new BasicGeoCalculator();
                        GeoCalculator calculator = new GeodesicGeoCalculator();
                        // For each point, the box takes the spots one radius away due north (0°),
                        // west (270°), east (90°) and south (180°) of it, so it covers every
                        // circle drawn.
                        GeoPosition north = calculator.destination(points.get(0), points.get(0).radius, 0.0);
                        GeoPosition west = calculator.destination(points.get(0), points.get(0).radius, 270.0);
                        GeoPosition east = calculator.destination(points.get(0), points.get(0).radius, 90.0);
                        GeoPosition south = calculator.destination(points.get(0), points.get(0).radius, 180.0);
                        northWest.set(north.getLatitude(), west.getLongitude());
                        southEast.set(south.getLatitude(), east.getLongitude());

                        // Point 0 seeds the box and later points only widen it. Example: circles
                        // reaching 40.01 and 39.99 degrees latitude give a north edge of 40.01 and
                        // a south edge of 39.99.
                        for (int i = 1; i < points.size(); i++) {
                            GeoPosition pointNorth = calculator.destination(points.get(i), points.get(i).radius, 0.0);
                            GeoPosition pointWest = calculator.destination(points.get(i), points.get(i).radius, 270.0);
                            GeoPosition pointEast = calculator.destination(points.get(i), points.get(i).radius, 90.0);
                            GeoPosition pointSouth = calculator.destination(points.get(i), points.get(i).radius, 180.0);
                            if (pointNorth.getLatitude() > northWest.getLatitude()) {
                                northWest.setLatitude(pointNorth.getLatitude());
                            }
                            if (pointSouth.getLatitude() < southEast.getLatitude()) {
                                southEast.setLatitude(pointSouth.getLatitude());
                            }
                            if (pointWest.getLongitude() < northWest.getLongitude()) {
                                northWest.setLongitude(pointWest.getLongitude());
                            }
                            if (pointEast.getLongitude() > southEast.getLongitude()) {
                                southEast.setLongitude(pointEast.getLongitude());
                            }
                        }
                        found = true;
                    }

                    if (found) {
                        // Center on the midpoint of the box
                        com.google.android.maps.a_2 point =
                                new com.google.android.maps.a_2(
                                        (int) ((northWest.getLatitudeE6() + southEast.getLatitudeE6())
                                                * 0.5),
                                        (int) ((northWest.getLongitudeE6() + southEast.getLongitudeE6())
                                                * 0.5));
                        activity.mapController.a(point, new MapAreaMeterActivity$75(activity));
                        // The spans are north minus south latitude and east minus west longitude,
                        // both in microdegrees. The example above gives a latitude span of 20000.
                        activity.mapController.b(northWest.getLatitudeE6() - southEast.getLatitudeE6(),
                                southEast.getLongitudeE6() - northWest.getLongitudeE6());
                        activity.refreshViews();
                    }
                } else {
                    // Modes other than circle fit the map to the polygon points instead.
                    centerOnRoute(true);
                }
                return true;
            }
        });

        satelliteButton = (ImageButton) findViewById(R.id.SateliteButton);
        satelliteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MeterApp.satellite = !MeterApp.satellite;
                mapView.setSatellite(MeterApp.satellite ? true : false);
                refreshViews();
            }
        });

        trashButton = (ImageButton) findViewById(R.id.TrashButton);
        trashButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!MeterApp.polygonStore.activePolygon().hasPoints()) {
                    MeterApp.notifier.show(getString(R.string.message_no_points_to_remove));
                    return;
                }
                // When not moving, the trash button removes the last point. When moving, it
                // removes the selected points, or the current point if nothing is selected.
                if (!MeterApp.moving) {
                    // Remove the last point
                    if (MeterApp.confirmDelete) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                        // Cancelable is false, so the dialog must be answered with Yes or No.
                        builder.setTitle(R.string.delete_last_point_title)
                                .setMessage(R.string.remove_last_point_q)
                                .setCancelable(false)
                                .setPositiveButton(R.string.btn_text_Yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                MeterApp.removeLastPoint();
                                                // Once no points remain, moving mode is left. Totals
                                                // are converted before the views and measurements
                                                // are redrawn.
                                                if (!MeterApp.polygonStore.activePolygon().hasPoints()) {
                                                    MeterApp.moving = false;
                                                }
                                                convertTotals();
                                                refreshViews();
                                                computeMeasurements();
                                                updateStatusBar();
                                                MeterApp.notifier.show(getString(R.string.message_last_point_removed));
                                            }
                                        })
                                .setNegativeButton(R.string.btn_text_No,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                        builder.create().show();
                    } else {
                        MeterApp.removeLastPoint();
                        if (!MeterApp.polygonStore.activePolygon().hasPoints()) {
                            MeterApp.moving = false;
                        }
                        convertTotals();
                        refreshViews();
                        computeMeasurements();
                        updateStatusBar();
                        MeterApp.notifier.show(getString(R.string.message_last_point_removed));
                    }
                    return;
                }
                if (MeterApp.confirmDelete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                    builder.setTitle(R.string.delete_selected_points_title)
                            .setMessage(R.string.remove_selected_points_q)
                            .setCancelable(false)
                            .setPositiveButton(R.string.btn_text_Yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (MeterApp.polygonStore.activePolygon().hasSelection()) {
                                                MeterApp.polygonStore.activePolygon().deleteSelected();
                                            } else {
                                                MeterApp.polygonStore.activePolygon().removeCurrentPoint();
                                            }
                                            if (!MeterApp.polygonStore.activePolygon().hasPoints()) {
                                                MeterApp.moving = false;
                                            }
                                            convertTotals();
                                            refreshViews();
                                            computeMeasurements();
                                            updateStatusBar();
                                            MeterApp.notifier.show(getString(R.string.message_point_removed));
                                        }
                                    })
                            .setNegativeButton(R.string.btn_text_No,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                    builder.create().show();
                } else {
                    if (MeterApp.polygonStore.activePolygon().hasSelection()) {
                        MeterApp.polygonStore.activePolygon().deleteSelected();
                    } else {
                        MeterApp.polygonStore.activePolygon().removeCurrentPoint();
                    }
                    MeterApp.notifier.show(getString(R.string.message_point_removed));
                    if (!MeterApp.polygonStore.activePolygon().hasPoints()) {
                        MeterApp.moving = false;
                    }
                    convertTotals();
                    refreshViews();
                    computeMeasurements();
                    updateStatusBar();
                }
            }
        });

        // Delete all points
        trashButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (!MeterApp.polygonStore.activePolygon().hasPoints()) {
                    MeterApp.notifier.show(getString(R.string.message_no_points_to_remove));
                    return true;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.delete_points_title)
                        .setMessage(R.string.delete_all_points_q)
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_text_Yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clearing all points also clears the file name, so the
                                        // next save does not reuse the old one.
                                        MeterApp.clearAllPoints();
                                        MeterApp.moving = false;
                                        fileName = "";
                                        convertTotals();
                                        refreshViews();
                                        computeMeasurements();
                                        updateStatusBar();
                                        MeterApp.notifier.show(getString(R.string.message_all_points_removed));
                                    }
                                })
                        .setNegativeButton(R.string.btn_text_No,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                builder.create().show();
                return true;
            }
        });

        saveButton = (ImageButton) findViewById(R.id.SaveButton);
        saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (requestStoragePermission(v)) return;
                if (MeterApp.polygonStore.hasActivePolygon()) {
                    // A single empty polygon has nothing to save. Several polygons can be saved
                    // even when the active one is empty.
                    if ((MeterApp.polygonStore.polygons.count() == 1) && !MeterApp.polygonStore.activePolygon().hasPoints()) {
                        Toast.makeText(getApplicationContext(), R.string.message_no_points_available, Toast.LENGTH_SHORT).show();
                    } else {
                        if ((fileName.length() <= 0) && (MeterApp.polygonStore.polygons.count() == 1)) {
                            fileName =
                                    MeterApp.polygonStore.activePolygon().name;
                        }
                        // The screenshot is taken before the file list opens, so it shows the map
                        // as it is now.
                        screenshot = captureMapBitmap();
                        Intent i = new Intent(MapAreaMeterActivity.this, FileListActivity.class)
                                .putExtra("requestCode", 200)
                                .putExtra("filename", fileName);
                        startActivityForResult(i, 200);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.message_no_points_available, Toast.LENGTH_SHORT).show();
                }
            }
        });

        saveButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (requestStoragePermission(v)) return true;
                // Clear save image folder
                AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.clear_data_folder_title);
                builder.setMessage(R.string.clear_screenshots_kml_folder_q)
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_text_Yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteSavedImages();
                                // The file name is cleared along with the saved images.
                                fileName = "";
                            }
                        })
                        .setNegativeButton(R.string.btn_text_No, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
                return true;
            }
        });

        gpsAccuracyView = (TextView) findViewById(R.id.ProviderTV);
        gpsAccuracyView.setOnClickListener(new OnClickListener() {
            public void onClick(final View view) {
                // The provider cannot be changed while tracking.
                if (!MeterApp.tracking) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                    builder.setTitle(R.string.select_provider_title);
                    builder.setSingleChoiceItems(providers, indexSettings[3], new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Choices 0 to 2 are device providers. Without fine location the
                            // dialog closes, permission is requested, and the choice is not
                            // stored.
                            if (which <= 2) { // GPS&NETWORK, GPS, NETWORK
                                if (!PermissionUtils.isGranted(MapAreaMeterActivity.this, "android.permission.ACCESS_FINE_LOCATION")) {
                                    dialog.dismiss();
                                    requestLocationPermission(view);
                                    return;
                                }
                            }
                            MeterApp.notifier.show(getString(R.string.message_selected_provider) + providers[which].toString());
                            indexSettings[3] = which;
                            refreshViews();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        gpsAccuracyView.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                // The accuracy dialog opens only while the label shows the first provider, or
                // while tracking.
                if (((TextView) v).getText().equals(providers[0]) || MeterApp.tracking) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                    builder.setTitle(R.string.select_accuracy_title);
                    final String[] accuracy = getResources().getStringArray(R.array.listValues_AccuracyGps);
                    List array2 = Arrays.asList(accuracy);
                    // The current limit is found by its string value. If it is not in the list,
                    // the index is -1 and no item is preselected.
                    final int def = array2.indexOf("" + MeterApp.maxAccuracy);
                    builder.setSingleChoiceItems(getResources().getStringArray(R.array.listArray_AccuracyGps), def, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MeterApp.notifier.show(getString(R.string.message_selected_accuracy, accuracy[which]));
                                    if (app != null) {
                                        // The limit changes only when the GPS service exists.
                                        // Otherwise only the message is shown. Each value must
                                        // parse as an integer.
                                        if (MeterApp.gpsService != null) {
                                            MeterApp.maxAccuracy = Integer.valueOf(accuracy[which]);
                                            MeterApp.gpsService.setMaxAccuracy((float) MeterApp.maxAccuracy);
                                            saveSettings();
                                        }
                                    }
                                    refreshViews();
                                }
                            }
                    );
                    builder.create().show();
                }
                return true;
            }
        });

        earthButton = (ImageView) findViewById(R.id.ivGE);
        earthButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Either the single feature or the all-features purchase unlocks export.
                if (
                        billingHelper2.isPurchased(BillingHelper.Product.GEEF)
                                || billingHelper2.isPurchased(BillingHelper.Product.AAF)) {
                    trackEvent("GE Export Button", "TOUCH (activated)");
                    if (!isGoogleEarthInstalled(MapAreaMeterActivity.this)) {
                        new AlertDialog.Builder(MapAreaMeterActivity.this)
                                .setCancelable(true)
                                .setTitle(R.string.title_export_to_ge)
                                .setMessage(getString(R.string.message_ge_tips) + getString(R.string.message_install_GE))
                                .setNegativeButton(R.string.btn_text_Cancel, null)
                                .setPositiveButton(R.string.btn_text_OK, new MapAreaMeterActivity$100(MapAreaMeterActivity.this, MapAreaMeterActivity.this)).create().show();
                    } else if (!MeterApp.polygonStore.activePolygon().hasPoints()) {
                        measureView.showMessage(getString(R.string.message_ge_no_points));
                    } else {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // The tips dialog is shown until "tips_message" becomes true; it defaults
                        // to false.
                        if (sharedPreferences.getBoolean("tips_message", false)) {
                            new LoadPolygonTask((byte) 0).execute(new Void[0]);
                        } else {
                            createGeTipsDialog(MapAreaMeterActivity.this).show();
                        }
                    }
                } else {
                    showIabDialog("com.velvovik.alvotor.iab.geef");
                }
            }
        });

        // Go full screen
        fullScreenButton = (ImageView) findViewById(R.id.ivFullScreen);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MeterApp.fullScreen ^= true;
                refreshViews();
            }
        });

        shareButton = (ImageView) findViewById(R.id.ivShare);
        shareButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                emailButton.performClick();
            }
        });

        // Mode radio group buttons
        modeGroup = (SegmentedControlRadioGroup) findViewById(R.id.SegmentedControlGroup);

        modeSwitch =
                (SegmentedControlRadioImageButton) modeGroup.findViewById(R.id.SCNoteModeBtn);
        modeSwitch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Without a purchase the up event is consumed by returning true, so the radio
                // button is never checked and the purchase dialog appears instead. Returning false
                // lets the normal check go through.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (
                            billingHelper2.isPurchased(BillingHelper.Product.NMF)
                                    || billingHelper2.isPurchased(BillingHelper.Product.AAF)
                            ) {
                        trackEvent("Note Mode Button", "TOUCH (activated)");
                    } else {
                        showIabDialog("com.velvovik.alvotor.iab.nmf");
                        return true;
                    }
                }
                return false;
            }
        });

        circleModeButton =
                (SegmentedControlRadioImageButton) modeGroup.findViewById(R.id.SCCircleModeBtn);
        circleModeButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                cancelTouch(view);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (
                            billingHelper2.isPurchased(BillingHelper.Product.CMF)
                                    || billingHelper2.isPurchased(BillingHelper.Product.AAF)
                            ) {
                        trackEvent("Circle Mode Button", "TOUCH (activated)");
                    } else {
                        showIabDialog("com.velvovik.alvotor.iab.cmf");
                        return true;
                    }
                }
                return false;
            }
        });

        modeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Toast tst = Toast.makeText(MapAreaMeterActivity.this, "", Toast.LENGTH_SHORT);
                // Defaults to 0, so an unmatched id selects touch mode.
                int active = 0;
                if (group == modeGroup) {
                    if (checkedId == R.id.SCTouchModeBtn) {
                        tst.setText(R.string.message_touch_mode);
                        tst.show();
                        active = 0;
                    } else if (checkedId == R.id.SCTargetModeBtn) {
                        tst.setText(R.string.message_target_mode);
                        tst.show();
                        active = 1;
                    } else if (checkedId == R.id.SCDrawModeBtn) {
                        tst.setText(R.string.message_stylus_draw_mode);
                        tst.show();
                        active = 2;
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // The draw-mode dialog appears only while "drawmode_message" is true (the
                        // default) and the mode bar is visible.
                        if (pref.getBoolean("drawmode_message", true) && modeGroup.getVisibility() == View.VISIBLE) {
                            showDrawModeDialog();
                        }
                    } else if (checkedId == R.id.SCNoteModeBtn) {
                        tst.setText(R.string.message_note_mode);
                        tst.show();
                        active = 3;
                    } else if (checkedId == R.id.SCBeamModeBtn) {
                        tst.setText(R.string.message_beam_mode);
                        tst.show();
                        active = 4;
                    } else if (checkedId == R.id.SCCircleModeBtn) {
                        tst.setText(R.string.message_circle_mode);
                        tst.show();
                        active = 5;
                    }
                }
                switch (active) {
                    case 0:
                        MeterApp.mode = MeterApp.DrawMode.TOUCH;
                        MeterApp.targetMode = false;
                        MeterApp.drawStylus = false;
                        break;
                    case 1:
                        MeterApp.mode = MeterApp.DrawMode.TARGET;
                        MeterApp.targetMode = true;
                        MeterApp.drawStylus = false;
                        break;
                    case 2:
                        MeterApp.mode = MeterApp.DrawMode.DRAW;
                        MeterApp.targetMode = false;
                        MeterApp.drawStylus = true;
                        break;
                    case 3:
                        MeterApp.mode = MeterApp.DrawMode.NOTE;
                        // Note, beam and circle modes force advanced mode on. The other modes
                        // leave it as it was.
                        MeterApp.advancedMode = true;
                        MeterApp.targetMode = false;
                        MeterApp.drawStylus = false;
                        break;
                    case 4:
                        MeterApp.mode = MeterApp.DrawMode.BEAM;
                        MeterApp.advancedMode = true;
                        MeterApp.targetMode = false;
                        MeterApp.drawStylus = false;
                        break;
                    case 5:
                        MeterApp.mode = MeterApp.DrawMode.CIRCLE;
                        MeterApp.advancedMode = true;
                        MeterApp.targetMode = false;
                        MeterApp.drawStylus = false;
                        break;
                    default:
                        break;
                }
                // While tracking, the map is not handed its current centre again.
                if (!MeterApp.tracking) {
                    mapController.a(
                            new com.google.android.maps.a_2(
                                    mapView.getMapCenter().a.c,
                                    mapView.getMapCenter().a.d_3),
                            null
                    );
                    mapView.invalidate();
                }
            }
        });

        distanceLabel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.select_units_title)
                        .setSingleChoiceItems(lengthUnits, indexSettings[0], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MeterApp.notifier.show(lengthUnits[which].toString());
                                // The old unit must be read before setUnit, so the stored value is
                                // converted from the old unit to the new one. Reversing these
                                // lines converts from the new unit to itself.
                                MeasureUnit displayUnits = MeterApp.distanceUnit.getUnit(); // old
                                MeterApp.distanceUnit.setUnit(which); // new
                                MeterApp.distanceValue = convertUnits(MeterApp.distanceValue, displayUnits, MeterApp.distanceUnit.getUnit());
                                indexSettings[0] = which;
                                // Only the distance unit also resets the unit mode and recomputes
                                // the point measurements. The area and perimeter handlers only
                                // redraw.
                                setUnitMode(indexSettings[0]);
                                computeMeasurements();
                                updateStatusBar();
                                refreshViews();
                            }
                        });
                builder.create().show();
            }
        });

        areaLabel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.select_units_title)
                        .setSingleChoiceItems(areaUnits, indexSettings[1], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MeterApp.notifier.show(areaUnits[which].toString());
                                MeasureUnit displayUnits = MeterApp.areaUnit.getUnit();
                                MeterApp.areaUnit.setUnit(which);
                                // convert
                                MeterApp.areaValue = convertUnits(MeterApp.areaValue, displayUnits, MeterApp.areaUnit.getUnit());
                                indexSettings[1] = which;
                                refreshViews();
                            }
                        });
                builder.create().show();
            }
        });

        perimeterLabel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.select_units_title)
                        .setSingleChoiceItems(lengthUnits, indexSettings[2], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MeterApp.notifier.show(lengthUnits[which].toString());
                                MeasureUnit displayUnits = MeterApp.perimeterUnit.getUnit();
                                MeterApp.perimeterUnit.setUnit(which);
                                // convert
                                MeterApp.perimeterValue = convertUnits(MeterApp.perimeterValue, displayUnits, MeterApp.perimeterUnit.getUnit());
                                indexSettings[2] = which;
                                refreshViews();
                            }
                        });
                builder.create().show();
            }
        });

        cursorImage = (ImageView) findViewById(R.id.ivNav);
        cursorImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                trackEvent("GM Directions Button", "Multi-stop navigation from current location");
                // Stops here when openInGoogleMaps returns false.
                if (!openInGoogleMaps()) return;

                if (!MeterApp.polygonStore.activePolygon().hasPoints()) {
                    measureView.showMessage(getString(R.string.message_ge_no_points));
                } else {
                    // A click starts directions from the current location (false). A long click
                    // starts them from the first point (true).
                    openDirectionsInMaps(false);
                }
            }
        });
        cursorImage.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                trackEvent("GM Directions Button", "Multi-stop navigation from first point");
                if (!openInGoogleMaps()) return true;

                if (!MeterApp.polygonStore.activePolygon().hasPoints()) {
                    measureView.showMessage(getString(R.string.message_ge_no_points));
                } else {
                    openDirectionsInMaps(true);
                }
                return true;
            }
        });

        Environment.getExternalStorageDirectory();
        mapView = (VtpMapView) findViewById(R.id.mapView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software rendering from API 11 on, where layer types exist.
            mapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mapView.setBuiltInZoomControls(true);
        // Keeps the zoom buttons on screen instead of letting them hide after a delay.
        mapView.getZoomButtonsController().setAutoDismissed(false);
        mapView.setOnChangeListener(new MapChangeListener() {
            @Override
            public void onMapChanged() {
                // Any map change ends point moving.
                MeterApp.moving = false;
                refreshViews();
            }
        });

        mapView.setSatellite(MeterApp.satellite);
        mapController = mapView.getController();

        // Define the default location
        preferences = PreferenceManager.getDefaultSharedPreferences(MeterApp.getAppContext());
        // Used when no location has been saved yet.
        float lat = preferences.getFloat("latitude", 33.4f);
        float lng = preferences.getFloat("longitude", -89.1f);
        MeterApp.defaultLocation = new PolygonPoint(new GeoCoordinate(lat, lng));
        // Clamps the zoom to the range 1 to 22. With 10 the result stays 10.
        mapController.a(ZoomLevel.of(Math.min(22, Math.max(1, 10))));
        mapController.b(
                MapUtils.toGeoPoint(MeterApp.defaultLocation)
                , new Runnable() {
                    @Override
                    public void run() {
                        MeterApp.polygonStore.activePolygon().update();
                    }
                }
        );

        // Overlay that draws the points
        mapOverlay = new MapOverlay(getApplicationContext(), mapView);
        mapOverlay.overlayListener = MapAreaMeterActivity.this;
        mapOverlay.pointListener = MapAreaMeterActivity.this;
        mapOverlay.polygonListener = MapAreaMeterActivity.this;

        List<com.google.android.maps.h> listOfOverlays = mapView.getOverlays();
        // Cleared first so this overlay is the only one on the map.
        listOfOverlays.clear();
        listOfOverlays.add(mapOverlay);
        mapView.invalidate();

        if (LaunchUtils.isNewLaunch(this)) {
            String installerPackage = getPackageManager().getInstallerPackageName(getPackageName());
            // An install without an installer package is reported as the string "null".
            trackEvent("App Installer ", (installerPackage == null) ? "null" : installerPackage);
            if (LaunchUtils.shouldShowTutorial(this)) {
                showTutorial();
                // Returns early, so the first launch that shows the tutorial never shows the mode
                // tip.
                return;
            }
            if (showModeTip) {
                final int[] show_tip = new int[]
                        {
                                R.id.SCCircleModeBtn,
                        };
                // Wait until the layout is drawn
                final FrameLayout content = (FrameLayout) findViewById(R.id.content_frame);
                // The tip needs measured view positions, so it waits for a global layout pass of
                // the content frame.
                content.getViewTreeObserver().addOnGlobalLayoutListener(new MapAreaMeterActivity$15(this, content, show_tip));
            }
        }
    }
}
