package com.velvovik.alvotor;

import android.Manifest;
import app.analytics.firebase.AnalyticsHolder;
import app.analytics.firebase.RemoteConfigUtils;
import app.files2.CalculatorDialogView;
import app.files2.MeasureOverlay;
import app.tiles.source.TileSourceFactory;
import com.velvovik.billing.BillingHelper;
import com.velvovik.billing.IabFeatureAdapter;
import com.velvovik.billing.iab.IabHelper;
import com.velvovik.billing.iab.IabResult;
import com.velvovik.billing.iab.Inventory;
import com.velvovik.billing.iab.Purchase;
import com.velvovik.billing.iab.SkuDetails;
import com.velvovik.common.AppUtils;
import com.velvovik.export.KmlExporter;
import com.velvovik.gps.GpsTrackerService;
import androidx.documentfile.provider.DocumentFile;
import app.files.DocumentFileUtils;
import com.velvovik.io.PolygonFileReader;
import com.velvovik.io.StorageHelper;
import com.velvovik.lib.system.LaunchUtils;
import com.velvovik.lib.utils.PermissionHelper;
import com.velvovik.menu.DrawerMenu;
import app.files2.LocationTracker;
import app.files2.MeasureState;
import app.tutorial.TutorialOverlay;
import app.tutorial.TutorialStep;
import state.AppState;
import app.files2.ZoomChangeListener;
import org.osmdroid.views.CustomZoomButtonsController;
import app.files2.ToastHelper;
import com.velvovik.alvotor.settings.UnitModes;
import com.velvovik.gps.TrackingTarget;
import geo.GeoMath;
import app.alvotor.util.Utils;
import org.osmdroid.api.IGeoPoint;
import overlay.TouchOverlay;
import model.LatLon;
import model.Measurement;
import model.MapPoint;
import model.PointSeries;
import units.AreaUnit;
import units.ConversionException;
import units.Quantity;
import units.Unit;
import units.Units;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.files2.ActivityResultHandler;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.File;
import java.util.Locale;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.Toast;
import android.text.InputFilter;
import android.text.InputType;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import java.util.Arrays;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.widget.BaseAdapter;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.app.ProgressDialog;

public class MapAreaMeterActivity extends androidx.appcompat.app.AppCompatActivity implements 
TouchOverlay.ChangeListener, TouchOverlay.SelectionListener, TouchOverlay.EditListener, TrackingTarget {
	/**
	 * Static variables
	 */
	
	private static final String[] locationPermissions = 
		{Manifest.permission.ACCESS_FINE_LOCATION};

	private static final String[] storagePermissions = 
		{Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	private static final String[] allPermissions = 
		{
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE	
		}
	;
	
	/**
	 * Shared one-shot location tracker, created anew in each onCreate. It is static so the search
	 * tasks, applyTracking, requestLocation, onPause and onRequestPermissionsResult all reach the
	 * same instance; its provider, minIntervalMs, minAccuracy and listening fields are set by
	 * several of them in turn, so the last writer decides how the next search runs.
	 */
	public static LocationTracker locationTracker;
	/**
	 * The latest background task of each kind is kept in a static field so that onPause and onStop
	 * can cancel it and close its dialogs. Starting another task of the same kind overwrites the
	 * field, so only the most recent one can be reached from there.
	 */
	private static GpsSearchTask gpsLocationTask;
	private static LocationSearchTask networkLocationTask;
	static LoadPolygonTask openTask;
	private static SaveScreenshotTask exportTask;
	private static CalculateAreaTask calculateTask;
	/**
	 * Holds the address dialog so that its text box's search action can click the positive button;
	 * onPause dismisses it and sets it to null.
	 */
	static AlertDialog addressDialog;
	static AddressSearchTask backgroundTask;
	/**
	 * GUI
	 */
	/** Map */
	public VtpMapView mapView;
	/**
	 * Taken from mapView in onCreate; animateTo, centerOnRoute, zoomToFitRoute and the circle fit
	 * all pan and zoom through it, so it must be set before any of them runs.
	 */
	IMapController mapController;
	/**
	 * The only overlay on the map, as onCreate clears the overlay list before adding it. This
	 * activity is its change, selection and edit listener, so taps on points come back here as
	 * onPointSelected, onCircleEdited and onPointEdited.
	 */
	MeasureOverlay mapOverlay;
	LinearLayout toolbarLayout;
	/**
	 * Shows the provider label, the tracking status or the accuracy line, whichever was written
	 * last by updateMeasurementLabels, setTrackingStatus, onLocationChanged or
	 * LocationUpdateListener. A click opens the provider picker and a long click the accuracy
	 * picker.
	 */
	TextView gpsAccuracyView;
	TextView distanceLabel;
	TextView areaLabel;
	TextView perimeterLabel;
	LinearLayout statusBar;
	TextView pointsText;
	TextView geoPointText;
	TextView angleText;
	TextView p2pDistanceText;
	TextView p2spText;
	TextView bearingText;
	LinearLayout bottomPanel;
	/**
	 * Panel shown in place of bottomLayout while MeterApp.addPolygonMode is set; refreshViews also
	 * asks it to refresh its own controls then.
	 */
	AddPolygonLayout addPolygonLayout;
	LinearLayout bottomLayout;
	ToastHelper toastHelper;
	/**
	 * Names listed by dialog 1000. While it is null that dialog shows only the no-files title; a
	 * picked entry is looked up by this name in the chosen root folder.
	 */
	private String[] drawerTitles;
	public DrawerLayout drawerLayout;
	private ListView drawerList;
	public RelativeLayout drawerContainer;
	public ImageView drawerHandle;
	/**
	 * Tutorial overlay built on the first showTutorial call and reused afterwards; hideTutorial
	 * and the back key act on it only once it exists.
	 */
	TutorialOverlay popupHelper;
	private Dialog dialog;
	private AlertDialog confirmDialog;
	/**
	 * The last circle radius dialog. Its text box closes it after storing a radius, so the field
	 * must point at the dialog that owns that box when Enter is pressed.
	 */
	public AlertDialog radiusDialog;
	private AlertDialog exitDialog;
	SharedPreferences preferences;
	/** Member variables */
	public Bitmap screenshot = null;
	/**
	 * Final bearing, in degrees, at the last point of the distance and bearing dialog. A relative
	 * bearing typed there is added to it, and each added point replaces it with the bearing on
	 * arrival, so a chain of relative legs keeps turning from the previous leg rather than from
	 * north.
	 */
	double referenceBearing;
	/**
	 * Wait dialog shared by CalculateAreaTask, SaveScreenshotTask and LoadPolygonTask. Each
	 * onPreExecute replaces it, so any of their dismissDialog calls closes whichever dialog was
	 * made last, not necessarily its own.
	 */
	private Dialog progressDialog;
	/**
	 * Application properties
	 */
	MeasureState app = null;
	/** The shared state under the name most of this class reads it by: every member it uses is static. */
	static MeasureState MeterApp;
	/**
	 * Buttons
	 */
	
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
	SegmentedControlRadioImageButton noteModeButton;
	SegmentedControlRadioImageButton circleModeButton;
	ImageView earthButton;
	ImageView fullScreenButton;
	ImageView shareButton;
	ImageView cursorImage;
	Button actionButton;
	/**
	 * One-shot position finder used when the provider is GPS_AND_NETWORK_PROVIDER; it reports
	 * through locationCallback and waits at most MeterApp.defaultTimeoutMs.
	 */
	LocationFixer locationFinder = new LocationFixer();

	final private String locationFileName = "location.dat";
	/**
	 * The last Location handed over by the tracking service through setLocation. The manual track
	 * button adds a point only when this is the very same object as MeterApp.lastLocation,
	 * compared by reference.
	 */
	Location lastLocation = null;
	/**
	 * Text last entered in the coordinate dialog; showCoordDialog refills its boxes from these,
	 * also when it reopens itself after invalid input.
	 */
	CharSequence lastLatText = "";
	CharSequence lastLngText = "";
	/**
	 * Decimal latitude and longitude text read from the coordinate dialog when its positive button
	 * is pressed; in DMS mode they are built by dmsToDecimal from the separate boxes.
	 */
	CharSequence latText="";
	CharSequence lngText = "";
	/** The watchers on the coordinate dialog's degree boxes, swapped when the format changes. */
	TextWatcher latWatcher, lngWatcher;
	
	/** Prefs */
	CharSequence[] areaUnits = new CharSequence[0];
	/**
	 * Labels loaded from resource arrays in onCreate and indexed through indexSettings; they are
	 * empty until then, so label code must not run before onCreate has loaded them.
	 */
	CharSequence[] providers = new CharSequence[0];
	CharSequence[] trackingTimes = new CharSequence[0];
	/**
	 * Tracking intervals in milliseconds, indexed by indexSettings[4]; trackingTimes holds their
	 * labels and must keep the same order. For example index 2 gives 10000 ms, and index 4 gives
	 * 1000 ms, the one interval for which refreshViews shows the manual track button while
	 * tracking.
	 */
	final long[] trackTimes = {
			3000, 5000, 10000, 30000, 1000
	};
	/**
	 * Five chosen indices: 0 distance unit, 1 area unit, 2 perimeter unit, 3 location provider, 4
	 * tracking interval. onResume loads them, savePreferences stores them, and
	 * updateMeasurementLabels turns slot 3 into MeterApp.providerName: 0 gps, 1 network, 2
	 * GPS_AND_NETWORK_PROVIDER, 3 ZIP_PROVIDER, 4 LAT_LNG_PROVIDER, 5 D_BRG_PROVIDER.
	 */
	int[] indexSettings = {0,0,0,0,0};
	
	Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);

	LocationUpdateListener locationUpdateListener = new LocationUpdateListener();
	/** Member variables */
	int drawState = 0;
	/**
	 * Set by updateStorageState just before each write to external storage; the save and export
	 * methods write only when this and storageWritable are both true.
	 */
	private boolean storageAvailable = false;
	private boolean storageWritable = false;
	private File dataDir = new File(Environment.getExternalStorageDirectory() + "/com.velvovik.alvotor/data");
	/**
	 * Name of the file last opened or saved, without a folder. The save button fills it from the
	 * polygon title when it is empty, SaveScreenshotTask names its JPEG and KML after it with the
	 * extension cut off, and clearing all points or the data folder resets it to empty.
	 */
	public String fileName = "";

	/**
	 * Adapter of file dialog 1000, created in onCreateDialog and told to refresh in
	 * onPrepareDialog.
	 */
	private ArrayAdapter<String> fileAdapter = null;
	private AnalyticsHolder analyticsHelper = null;

	/**
	 * Segmented control holding the input modes; savePreferences stores the index of its checked
	 * button and onResume checks the saved one again.
	 */
	SegmentedControlRadioGroup modeGroup = null;

	/**
	 * Built in the constructor; receives the result of each locationFinder search.
	 */
	public LocationResultHandler locationCallback;

	private boolean dialogShown = false;

	private boolean firstLaunch = true;
	
	/** Billing */
	private IabHelper billingHelper = null;
	BillingHelper billingHelper2 = null;
	/**
	 * Set once billing setup succeeds. The inventory callback uses it as a one-time retry
	 * allowance: a failed query while the flag is set queries again and clears it, so a second
	 * failure ends there.
	 */
	private boolean billingAvailable = false;

	/**
	 * The purchase list dialog opened by showIabDialog; onPause dismisses it.
	 */
	AlertDialog currentDialog = null;

	/**
	 * Receives the in-app inventory. A successful result refreshes the BillingHelper instance and
	 * copies prices, titles and owned state through updatePurchasedState.
	 */
	IabHelper.QueryInventoryListener purchaseListener = new IabHelper.QueryInventoryListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			// Trace message, built but not logged
			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			
			// onDestroy sets billingHelper to null, so an answer arriving after that is ignored.
			if(billingHelper == null) return;
			
			// Failure branch, see billingAvailable: the first failure issues one more query, later
			// failures only return.
			if (result == null || result.isFailure()) {
				if(result.isFailure() && billingAvailable){
					new StringBuilder("IAB ITEM result: ").append(result.toString());
					
					billingHelper.queryInventoryAsync(false, BillingHelper.getSkus(), MapAreaMeterActivity.this.purchaseListener);
					billingAvailable = false;
				}
				return;
			}
			
			// init and add billing items to list
			billingHelper2 = BillingHelper.create(getApplicationContext());
		    // Copies prices, descriptions and titles and marks owned features enabled before any
		    // purchase gate is checked against them.
		    updatePurchasedState(inv);
			
		    logCall();
		}
	};
	
	/**
	 * Receives the end of a purchase flow started by launchPurchaseFlow; on success it marks every
	 * feature whose id equals the bought sku as purchased.
	 */
	IabHelper.PurchaseFinishedListener purchaseFinishedListener = new IabHelper.PurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, 
                Purchase purchase) {
			// Trace messages, built but not logged
			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			
			new StringBuilder("Purchase finished: ").append(result).append(", purchase: ").append(purchase);
			
			if(billingHelper == null) return;
			
			if (result.isFailure()) {
				new StringBuilder("Error purchasing: ").append(result);
				logCall();
				return;
			}
			
			logCallAndReturnTrue();
			
			// Check what is been purchased
			billingHelper2 = BillingHelper.create(getApplicationContext());
			// Every feature index is compared, so a sku shared by several feature ids marks each
			// of them.
			for(int i = 0; i < BillingHelper.getFeatureCount(); i++){
				if(purchase.sku.equals(BillingHelper.getFeatureId(i))){
					new StringBuilder("Purchase is feature #").append(i)
							.append(", Name = ").append(BillingHelper.getFeatureName(i))
							.append(". Congratulation! Thank you!");
					
					BillingHelper.setPurchased(i, true);
					logCall();
				}
			}
			
		}
	};

	/**
	 * Sets up locationCallback, which handles results from locationFinder. It writes
	 * MeterApp.lastLocation and lastPoint at once, while toasts, redraws and centring are posted
	 * to mapView and so run later on the view's thread in posting order.
	 */
	public MapAreaMeterActivity() {
		super();
		
		locationCallback = new LocationResultHandler() {
			public void onLocationFound(Location location) {
				
				// A null location means the search ended without a position; only the network
				// message is shown then and nothing else changes.
				if(location != null){
					MeterApp.lastLocation = location;
					MeterApp.lastPoint = new MapPoint(new LatLon(MeterApp.lastLocation.getLatitude(), MeterApp.lastLocation.getLongitude()));
					
					mapView.post(new Runnable() {
						public void run() {
							MeterApp.toaster.showMessage(getString(R.string.message_location_found));
						}
					});
					// drawState 1 comes from a long click on the location button. The location is
					// then added as a point with its accuracy, the map pans to the last point, and
					// afterwards totals, views and onPointAction run, so in note mode the note
					// dialog opens for the new point.
					if(drawState == 1){
						// Degrees to microdegrees with a cast, which truncates toward zero:
						// 12.3456789 becomes 12345678 and -12.3456789 becomes -12345678.
						GeoPoint center = new GeoPoint(
								(int)(MeterApp.lastLocation.getLatitude() * 1e6), (int)(MeterApp.lastLocation.getLongitude() * 1e6));
						MeterApp.addPointFromView(center, mapView, MeterApp.lastLocation.getAccuracy());
						// Path size after the point was added, so pos - 1 is the index of the new
						// point; with an empty path onPointAction receives -1.
						final int pos = MeterApp.session.getSeries().path.size();
						if(pos > 0){
							animateTo(Utils.toGeoPoint(MeterApp.session.getSeries().pointAt(pos - 1)), 
									new Runnable() {
										public void run() {
											MeterApp.session.getSeries().update();
										}
									}
								);
							mapView.post(new Runnable() {
								public void run() {
									mapView.invalidate();
								}
							});
						}
						mapView.post(new Runnable() {
							public void run() {
								MapAreaMeterActivity.convertTotals();
		
								refreshViews();
								onPointAction(pos - 1, "");
							}
						});
					}
					// Whatever drawState is, the map finally centres on MeterApp.lastLocation.
					mapView.post(new Runnable() {
						public void run() {
							centerOnLocation();
						}
					});
					return;
				}
				mapView.post(new Runnable() {
					public void run() {
						MeterApp.toaster.showMessage(getString(R.string.message_no_location_with_network));
					}
				});
				
			}
		};
	}


	/** Pans the map to the point, then runs then (null for nothing) on the main thread. */
	private void animateTo(final IGeoPoint point, final Runnable then) {
		// Both runnables go to the same view queue, so then runs right after the animation has
		// been started, not after it ends; callers use it to redraw the current series.
		mapView.post(new Runnable() {
			public void run() {
				mapController.animateTo(point);
			}
		});
		if (then != null) {
			mapView.post(then);
		}
	}

	/**
	 * From API 26 a service started while the app may be in the background has to be started as a
	 * foreground service, so that call is chosen there; older versions use startService.
	 */
	private void startGpsService(){
		new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
				.append(new Exception().getStackTrace()[0].getMethodName());
		
		Intent intent = new Intent(this, GpsTrackerService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(intent);
		} else {
			startService(intent);
		}
	}
	
	private void stopGpsService(){
		new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
				.append(new Exception().getStackTrace()[0].getMethodName());
		
		stopService(new Intent(this, GpsTrackerService.class));
	}

	/**
	 * Writes the three total labels from MeterApp.distance, area and perimeter, which must already
	 * be in display units as convertTotals leaves them. It also turns the provider and interval
	 * indices into providerName and the tracker and service intervals, so every refreshViews call
	 * pushes those settings again.
	 */
	private void updateMeasurementLabels()
	{
		distanceLabel.setText(String.format(Locale.US, getString(R.string.distance_textview),
				MeterApp.distance, lengthUnits[indexSettings[0]]));

		areaLabel.setText(String.format(Locale.US, getString(R.string.area_textview),
				MeterApp.area, areaUnits[indexSettings[1]]));
		
		perimeterLabel.setText(String.format(Locale.US, getString(R.string.perimeter_textview),
				MeterApp.perimeter, lengthUnits[indexSettings[2]]));

		// The provider label is written only while showProvider is false; otherwise the view keeps
		// its accuracy or status text.
		if(MeterApp.showProvider == false){
			gpsAccuracyView.setText(providers[indexSettings[3]]);
		}

		// An index outside 0 to 5 matches no case and leaves providerName as it was.
		switch(indexSettings[3]){
		case 0:
			MeterApp.providerName = LocationManager.GPS_PROVIDER;
			break;
		case 1:
			MeterApp.providerName = LocationManager.NETWORK_PROVIDER;
			break;
		case 2:
			MeterApp.providerName = "GPS_AND_NETWORK_PROVIDER";
			break;
		case 3:
			MeterApp.providerName = "ZIP_PROVIDER";
			break;
		case 4:
			MeterApp.providerName = "LAT_LNG_PROVIDER";
			break;
		case 5:
			MeterApp.providerName = "D_BRG_PROVIDER";
			break;
		}

		// For example indexSettings[4] = 1 sets 5000 ms on the tracker and, when it is connected,
		// on the service.
		locationTracker.minIntervalMs = trackTimes[indexSettings[4]];

		if(MeterApp.trackerService != null){
			MeterApp.trackerService.updateInterval = trackTimes[indexSettings[4]];
		}
	}

	/**
	 * Fills the status bar from the values computeMeasurements leaves in MeterApp, so that must
	 * run first for the numbers to match the current selection. With no points every field shows
	 * zero and the note row is cleared.
	 */
	private void updateStatusBar()
	{
		PointSeries p = null;

		if(MeterApp.session.getSeries().hasPoints() == false) {
			geoPointText.setText(getString(R.string.statusbar_coords) + MeterApp.formatCoordinates(0d, 0d));
			p2pDistanceText.setText(String.format(Locale.US, getString(R.string.statusbar_p2pp), (float)0, ""));
			angleText.setText(String.format(Locale.US, getString(R.string.statusbar_angle), (float)0, ""));
			pointsText.setText(String.format(Locale.US, getString(R.string.statusbar_points), 0, 0));
			p2spText.setText(String.format(Locale.US, getString(R.string.statusbar_p2sp), (float)0, ""));
			bearingText.setText(String.format(Locale.US, getString(R.string.statusbar_bearing), (float)0, "\u00B0", (float)0, "\u00B0"));
			noteText.setText("");
			return;
		}

		{
			p = MeterApp.session.getSeries();
			geoPointText.setText(getString(R.string.statusbar_coords) + MeterApp.formatCoordinates(p.lastPoint().latitude(), p.lastPoint().longitude()));
			p2pDistanceText.setText(
					String.format(Locale.US, getString(R.string.statusbar_p2pp),
							MeterApp.p2pDistance, lengthUnits[indexSettings[0]])
			);
			angleText.setText(String.format(Locale.US, getString(R.string.statusbar_angle),
					MeterApp.angle, "\u00B0"));
			// path.selected is zero-based and shown one-based: selected index 2 of a 5-point path
			// reads as 3 and 5.
			pointsText.setText(String.format(Locale.US, getString(R.string.statusbar_points), p.path.selected + 1, p.path.size()));
			p2spText.setText(String.format(Locale.US, getString(R.string.statusbar_p2sp),
					MeterApp.p2spDistance, lengthUnits[indexSettings[0]]));
			bearingText.setText(String.format(Locale.US, getString(R.string.statusbar_bearing),
					MeterApp.bearing, "\u00B0", MeterApp.bearing2, "\u00B0"));
			
			// The last point's note is shown on one line, newlines replaced by spaces; horizontal
			// scrolling plus selection let the TextView scroll a long note.
			String s = p.lastPoint().label;
			noteText.setText(s.replace("\n", " "));
			noteText.setHorizontallyScrolling(true);
			noteText.setSelected(true);
		}
		
	}

	/**
	 * Static, so the background processing path can call it too. Writes MeterApp.angle,
	 * p2pDistance, p2spDistance, bearing and bearing2 for the current series and returns without
	 * touching any of them when the series is empty. Distances are measured in the base unit and
	 * converted to the chosen distance unit.
	 */
	private static void computeMeasurements(){
		PointSeries p = MeterApp.session.getSeries();
		
		if(p.hasPoints() == false) return;

		GeoMath calculator = new GeoMath(0);
		
		MeterApp.angle = 0d;
		// The angle at the first, last and closing points needs at least three points; with fewer
		// it stays 0.
		if(p.path.size() > 2)
			MeterApp.angle = calculator.computeAngle(p.firstPoint(), p.lastPoint(), p.closingPoint());
		
		MeterApp.p2pDistance = 0d;
		
		// With a single point p2pDistance is reset to 0 while p2spDistance and both bearings keep
		// their earlier values.
		if(p.path.size() > 1){
			MeterApp.p2pDistance = calculator.computeDistanceAt(p.getPoints(), p.path.selected,
					p.path.lastIndex());
			
			// Distances come in the default unit and are shown in the user's unit
			MeterApp.p2pDistance = computeProjectedDistance(MeterApp.p2pDistance, Unit.base(), MeterApp.distanceUnit.getUnit());
			
			MeterApp.p2spDistance = calculator.computeDistance(p.getPoints(), p.path.selected);
			
			MeterApp.p2spDistance = computeProjectedDistance(MeterApp.p2spDistance, Unit.base(), MeterApp.distanceUnit.getUnit());
			
			// bearing runs from the first point to the last, bearing2 from the last back to the
			// first.
			MeterApp.bearing = calculator.computeBearing(p.firstPoint(), p.lastPoint());
			MeterApp.bearing2 = calculator.computeBearing(p.lastPoint(), p.firstPoint());
			
		}
	}
	
	
	/**
	 * Mounted sets both flags, mounted read-only sets only storageAvailable, and any other state
	 * clears both; the write methods need both.
	 */
	private void updateStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			this.storageWritable = true;
			this.storageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			this.storageAvailable = true;
			this.storageWritable = false;
		} else {
			this.storageWritable = false;
			this.storageAvailable = false;
		}
	}


	/**
	 * Hides the zoom buttons while the tutorial covers the screen. The first call gathers the
	 * tagged views of the content frame as steps and builds the overlay; later calls reuse both.
	 * The overlay is added only when it is not attached, so a second call while it shows does
	 * nothing.
	 */
	final void showTutorial(){
		trackCustomDimension("App Tutorial");
		mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
		
		FrameLayout decorView = (FrameLayout) this.findViewById(R.id.content_frame);

		// The step list is cleared first so collectTaggedViews does not append a second copy of
		// the steps.
		if (popupHelper == null) {
			AppState.tutorialSteps.clear();
			TutorialOverlay.collectTaggedViews(decorView, AppState.tutorialSteps);
			popupHelper = new TutorialOverlay(this, decorView);
		}

		// The first step is posted rather than shown at once, so the overlay is laid out before
		// the step measures its target view.
		if(popupHelper.overlay.getParent() == null) {
			popupHelper.container.addView(popupHelper.overlay);
			// The first step needs its view on screen, so it waits for the layout.
			popupHelper.container.post(new Runnable() {
				public void run() {
					popupHelper.showStep(popupHelper.container, popupHelper.overlay, (TutorialStep) AppState.tutorialSteps.get(0));
				}
			});
		}
	}

	
	/**
	 * Restores the zoom buttons and removes the overlay; without an earlier showTutorial it does
	 * nothing.
	 */
	final void hideTutorial(){
		if(popupHelper != null) {
			mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.ALWAYS);
			popupHelper.clearState();
			popupHelper.container.removeView(popupHelper.overlay);
		}
	}

	/* What the newer drawer (app.files2.DrawerItemClickListener and its root folder picker) calls. */
	public final ActivityResultLauncher<Intent> rootDirectoryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this));

	public final void cancelCurrentAction() { hideTutorial(); }

	public final void onSpecialDrawerItem() { showTutorial(); }

	public final void logScreen(String screenName) { trackCustomDimension(screenName); }

	/**
	 * May return null when the main layout is missing.
	 */
	public final Bitmap createPlanBitmap() { return captureMapBitmap(); }

	/** The picked folder is kept in MeasureState.rootDirectoryUri, which the file list reads; this screen shows nothing of it. */
	public final void onRootDirectorySelected(Uri treeUri) { }

	public final void refreshRootDirectory() { }
	
	/**
	 * Converts a value from one unit to another through Quantity, for areas as well as lengths
	 * despite the name. When the conversion throws, the stack trace is printed and the input value
	 * comes back unchanged, still in the source unit.
	 */
	public static double computeProjectedDistance(double distance, Units in, Units out){
		Quantity d = new Quantity(distance, in);
		
		try {
			d = d.convertTo(out);
		} catch (ConversionException e) {
			e.printStackTrace();
		}
		
		return d.value;
	}


    /**
     * Overlay used only by startTutorial; it is separate from popupHelper, so hideTutorial and the
     * back key do not see it.
     */
    TutorialOverlay tutorialOverlay;

    // Builds a dialog that offers to open the given URL
   	private Dialog buildOpenUrlDialog(final Context context, String title, String strMessage, String msgAppend, final String url) {
		// The message is strMessage followed by msgAppend. Cancel only closes the dialog; OK
		// starts an activity for the URL.
		return new AlertDialog.Builder(context)
		.setCancelable(true)
		.setTitle(title)
		.setMessage(strMessage + msgAppend) 
			
		.setNegativeButton(R.string.btn_text_Cancel, null)
		
		.setPositiveButton(R.string.btn_text_OK,
			new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog,int whichButton)
				{
					try {
						//Launch an activity to show the link
						Intent intent=new Intent();
						// The intent carries the URL as data only; any exception while starting
						// it, such as no activity to handle it, shows the not-launched message
						// instead.
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} 
					catch (Exception ex) 
					{
						toastHelper.showMessage(getString(R.string.message_GP_not_launched));
					}
				}
		}).create();
   	}

	/**
	 * Cancellable by back; the Continue and Got it buttons are handled by separate listener
	 * classes that keep the activity.
	 */
	static Dialog buildGoogleEarthTipsDialog(MapAreaMeterActivity activity, Context context) {
		return new AlertDialog.Builder(context)
		.setCancelable(true)
		.setTitle(R.string.title_export_to_ge)
		.setMessage(R.string.message_ge_tips)
		.setPositiveButton(R.string.btn_text_Continue,
			new TipsContinueClickListener(activity))
		.setNegativeButton(R.string.btn_text_GotIt,
			new TipsGotItClickListener(activity))
		.create();
	}

	/**
	 * Builds the plain-text share body for one series: a title line, total distance, area and
	 * perimeter in display units, a column header, then one line per vertex. An empty series gives
	 * an empty string.
	 */
	private String buildPolygonShareText(PointSeries polygon){
		String strResult = "";
		if(polygon.hasPoints()){
			String strSubPolygon = "";
			String strEmailPolygon = "";
			
			GeoMath mapCalc = new GeoMath(0);
			
			// Segment lengths come in the base unit and are converted to the distance unit; entry
			// i - 1 is the segment that ends at vertex i. An empty list comes back as a single 0.
			double[] convertedSegmentDistances = convertValues(mapCalc.segmentDistances(polygon.getPoints()), Unit.base(), MeterApp.distanceUnit.getUnit());
			
			strSubPolygon =
				getResources().getString(R.string.point_data_header,
						MeterApp.distanceUnit.getUnit().symbol,
						MeterApp.distanceUnit.getUnit().symbol
					);
			
			double cumulativeDistance = 0;
			for (int i = 0; i < polygon.vertices.count(); i++){
				//Format the coordinates
				String strFormattedPoint = MeterApp.formatCoordinates(polygon.getVertex(i).getLatitude(), polygon.getVertex(i).getLongitude());
				// Running total of the converted segments. With segments of 10 and 15, the rows
				// show 0 and 0, then 10 and 10, then 15 and 25.
				cumulativeDistance += 
					i==0?
						0:
						convertedSegmentDistances[i-1];
				// The formatted coordinates are split on commas, so the coordinate format must put
				// the latitude before the first comma and the longitude right after it. Each row
				// also holds the vertex note on one line and the segment and running distances
				// with two decimals.
				strEmailPolygon = String.format(Locale.US,
					"%s,   %s,   %s,   %s,   %s\n",
					strFormattedPoint.split(",")[0],
					strFormattedPoint.split(",")[1],
					polygon.getVertex(i).label.replace("\n",  " "),
					String.format(Locale.US,
						"%.2f",
						i==0?
							0.0:
							convertedSegmentDistances[i-1]),
					String.format(Locale.US,
						"%.2f",
						i==0?
							0.0:
							cumulativeDistance
						)
					);
				strSubPolygon += strEmailPolygon;
			}
			// Order is area, distance, perimeter, each already in its display unit.
			Quantity[] summaryValues = computeSummaryValues(polygon, mapCalc);
				
			strResult = 
				String.format(Locale.US,
					getString(R.string.polygon_share_title),
					polygon.title)+
					String.format(Locale.US,
						getString(R.string.share_data_distance),
						summaryValues[1].value,
						summaryValues[1].unit.symbol)+
					String.format(Locale.US,
						getString(R.string.share_data_area),
						summaryValues[0].value,
						summaryValues[0].unit.symbol)+
					String.format(Locale.US,
						getString(R.string.share_data_perimeter),
						summaryValues[2].value,
						summaryValues[2].unit.symbol)+
					strSubPolygon+
					"***********************************************\n\n";
		}
		return strResult;
	}

	/**
	 * Builds the share body for several series: one line of session totals in display units, then
	 * the block of each series from buildPolygonShareText, then the signature. A measurement
	 * without series gives an empty string.
	 */
	private String buildMultiPolygonShareText(Measurement multiPolygon){
		// Initialize the return value
		String strResult = "";
		if(multiPolygon.hasSeries()){
			// The totals come from MeterApp.session, while the per-polygon listing below
			// walks the multiPolygon argument.
			//Fetch summary values
			// The unit conversions below write into this copy, not into the array computeSummary
			// returned.
			double[] arrSummary = MeterApp.session.getTotals().clone();
			//Convert to the local unit system
			arrSummary[0] = computeProjectedDistance(arrSummary[0], AreaUnit.base(), MeterApp.areaUnit.getUnit());
			// Slot 0 is area in the base area unit; slots 1 and 2 are distance and perimeter in
			// the base length unit, each converted to its own chosen unit.
			arrSummary[1] = computeProjectedDistance(arrSummary[1], Unit.base(), MeterApp.distanceUnit.getUnit());
			arrSummary[2] = computeProjectedDistance(arrSummary[2], Unit.base(), MeterApp.perimeterUnit.getUnit());
			
			strResult += 
				getString(
					R.string.polygons_share_total_values,
					arrSummary[1],
					MeterApp.distanceUnit.getUnit().symbol,
					arrSummary[0],
					MeterApp.areaUnit.getUnit().symbol,
					arrSummary[2],
					MeterApp.perimeterUnit.getUnit().symbol
				);
			//Add each polygon to the output string
			for(int polygonIndex = 0; polygonIndex < multiPolygon.polygons.count(); polygonIndex++){
				// Each series gets its own block with its own totals and vertex rows, appended in
				// list order.
				strResult += 
					buildPolygonShareText(multiPolygon.polygons.get(polygonIndex));
			}
			//Append the signature line
			strResult += getResources().getString(R.string.email_share_sign);
		}
		return strResult;
	}

	/**
	 * Asks the platform geocoder for up to 10 matches. An IOException, such as no network, gives
	 * null, and the caller treats null like an empty list.
	 */
	public static List<Address> geocodeAddress(Context context, String locationName){

		 Geocoder geocoder = new Geocoder(context);
		 List<Address> addresses = null;

		 try {

                addresses = geocoder.getFromLocationName(locationName, 10);

		} catch (IOException e) {

		        e.printStackTrace();

		        return null;

		}
		return addresses;
	}

	// Sends a cancel event so the view drops any touch in progress
	static void cancelTouch(View view){
		// A cancel event at 0,0 with the current time makes the view drop a press in progress, so
		// a pending long click or pressed state does not follow; callers send it before opening a
		// dialog or panel.
		view.dispatchTouchEvent
				(
					MotionEvent.obtain(
						SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(),
						MotionEvent.ACTION_CANCEL,
						0, 
						0, 
						0
					)
				);
	}

	/**
	 * Starts the tutorial at the step whose viewId equals stepId, using the tutorialOverlay field.
	 * The pre-draw listener is attached before the overlay is added so it sees the first draw.
	 */
	static void startTutorial(MapAreaMeterActivity activity, int stepId){
		activity.trackCustomDimension("App Tutorial");
		activity.mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
		FrameLayout contentFrame = (FrameLayout) activity.findViewById(R.id.content_frame);
		if (activity.tutorialOverlay == null){
			AppState.tutorialSteps.clear();
			TutorialOverlay.collectTaggedViews(contentFrame, AppState.tutorialSteps);
			activity.tutorialOverlay = new TutorialOverlay(activity, contentFrame);
		}
		if (activity.tutorialOverlay.overlay.getParent() == null){
			TutorialOverlay overlay = activity.tutorialOverlay;
			if (overlay.overlay != null){
				overlay.overlay.getViewTreeObserver().addOnPreDrawListener(overlay.preDrawListener);
				if (overlay.container != null){
					// Find the step with the requested id; null when none matches
					Iterator<TutorialStep> iterator = AppState.tutorialSteps.iterator();
					TutorialStep step;
					// Walks the steps until one matches; when none does, step ends as null,
					// stepIndex becomes -1 and showStep receives null.
					do {
						if (!iterator.hasNext()){
							step = null;
							break;
						}
						step = iterator.next();
					} while (step.viewId != stepId);
					overlay.stepIndex = AppState.tutorialSteps.indexOf(step);
					overlay.container.addView(overlay.overlay);
					overlay.showStep(overlay.container, overlay.overlay, step);
				}
			}
		}
	}

	static void startPulseAnimation(MapAreaMeterActivity activity, View view){
		view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pulse));
	}
	
	/**
	 * Lists the activities that accept the KML MIME type and looks for the Google Earth package
	 * among them; an installed Earth that does not declare that type counts as absent.
	 */
	public static boolean isGoogleEarthInstalled(Context context) {
	    Intent kmlIntent = new Intent().setType("application/vnd.google-earth.kml+xml");
	    java.util.List<ResolveInfo> gEarthActivities = context.getPackageManager().queryIntentActivities(kmlIntent, PackageManager.MATCH_DEFAULT_ONLY);
	    for (ResolveInfo info : gEarthActivities) {
	        if (info.activityInfo != null && info.activityInfo.packageName != null)
	        	if(info.activityInfo.packageName.equals("com.google.earth"))
	        		return true;
	    }
	    return false;
	}

	/**
	 * Converts each element with Quantity. An empty input returns the one-element array {0}, and
	 * an element whose conversion throws stays 0.0, the array's default.
	 */
	private static double[] convertValues(double[] vector, Units sourceSystem, Units targetSystem){
		double[] returnVector;
        if(vector.length<=0){
				returnVector = new double[]
			        {
			        	0
			        };
        }else{
        	returnVector = new double[vector.length];
		        for(int i = 0; i < vector.length; i++)
		
		        {
		        	try {
						returnVector[i] =
						        new Quantity(vector[i], sourceSystem).
						        convertTo(targetSystem).value;
					} catch (ConversionException e) {
						e.printStackTrace();
					}
		        }
        }
		return returnVector;
	}
	
	/**
	 * Takes area, distance and perimeter of the series in base units and converts each to the
	 * chosen area, distance or perimeter unit, returned in that order.
	 */
	private static Quantity[] computeSummaryValues(PointSeries polygon, GeoMath calculator){
		double[] summary = polygon.getValues();
		//Create measurements to work with internal units
        Quantity totalArea = new Quantity
        (
        	summary[0],
        	AreaUnit.base()
        );
        Quantity totalDistance = new Quantity
        (
        	summary[1],
        	Unit.base()
        );
        Quantity totalPerimeter = new Quantity
        (
        	summary[2],
        	Unit.base()
		);

		//Convert to display units
        try {
			// The three conversions share one try, so if the area conversion throws, distance and
			// perimeter also stay in base units.
			totalArea = totalArea.convertTo(MeterApp.areaUnit.getUnit());
			totalDistance = totalDistance.convertTo(MeterApp.distanceUnit.getUnit());
			totalPerimeter = totalPerimeter.convertTo(MeterApp.perimeterUnit.getUnit());
		} catch (ConversionException e) {
			e.printStackTrace();
		}

		return new Quantity[]{totalArea, totalDistance, totalPerimeter};
	}

	/**
	 * Callers pass indexSettings[0], the distance unit index, so the unit mode follows the
	 * position in the length unit list: 0 metric, 1 imperial, 2 US, 3 nautical, 4 custom. Any
	 * other key leaves the mode unchanged.
	 */
	static void setUnitMode(int unitModeKey){
		switch (unitModeKey){
			case 0:
				MeterApp.unitMode = UnitModes.METRIC;
				break;	
			case 1:
				MeterApp.unitMode = UnitModes.IMPERIAL;
				break;
			case 2:
				MeterApp.unitMode = UnitModes.US;
				break;
			case 3:
				MeterApp.unitMode = UnitModes.NAUTICAL;
				break;
			case 4:
				MeterApp.unitMode = UnitModes.CUSTOM;
				break;
			default:
				//Do nothing
		}
	}

	// Asks before the path processing starts
	private void showProcessingDialog(final int type){
		// Confirms path processing; type 0 runs line simplification and type 1 the convex hull
		// through CalculateAreaTask. OK runs it, Got it runs it and also stores path_message false
		// so onContextItemSelected later starts it at once, and Cancel runs nothing. The back key
		// does not close it.
		String strTitle;
	   	String strMessage;
		strTitle = getString(R.string.title_path_processing);
	   	strMessage = getString(R.string.message_path_processing);
	   	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage)
		.setCancelable(false)
		.setOnCancelListener(new DialogInterface.OnCancelListener(){

			public void onCancel(DialogInterface dialog) {
	    		//just hide the dialog
			}
		}
		)
		
		.setPositiveButton(R.string.btn_text_OK,
			new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog,int whichButton)
				{
					// Both task types clear processingPending before the task starts;
					// taskCancelled is not touched on this path, unlike the direct path in
					// onContextItemSelected.
					switch(type){
						case 0:
							MeterApp.processingPending=false;
							calculateTask = new CalculateAreaTask();
							calculateTask.execute(new Integer[]{0});
							break;
						case 1:
							MeterApp.processingPending=false;
							calculateTask = new CalculateAreaTask();
							calculateTask.execute(new Integer[]{1});
							break;
						default:
							break;
					}
				}
		}).setNeutralButton(R.string.btn_text_Cancel, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}
		}
		).setNegativeButton(R.string.btn_text_GotIt,
				new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog,int whichButton)
				{
					// Stop showing the dialog from now on
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor prefEditor = prefs.edit();
					prefEditor.putBoolean("path_message", false);
					prefEditor.commit();
					switch(type){
						case 0:
							MeterApp.processingPending=false;
							calculateTask = new CalculateAreaTask();
							calculateTask.execute(new Integer[]{0});
							break;
						case 1:
							MeterApp.processingPending=false;
							calculateTask = new CalculateAreaTask();
							calculateTask.execute(new Integer[]{1});
							break;
						default:
							break;
					}
				}
	});
		AlertDialog alert = builder.create();
		alert.show();
	}

	static void stopAnimation(View view){
		if (view.getAnimation() != null){
			view.clearAnimation();
		}
	}

	//***** Dialog management ******
   	private void showNoProviderDialog(String provider){
   	   	// A plain notice naming the provider, with no buttons; the user closes it with back or a
   	   	// touch outside.
   	   	String strTitle;
   	   	String strMessage;
   		strTitle = getString(R.string.alert_title_current_location);
   	   	strMessage = String.format(
   	   		getString(	
   				R.string.alert_message_no_provider),
   				provider);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(strTitle);			
		builder.setMessage(strMessage)
		.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
   	}

	// True when the installed package has at least the required version code
	private boolean isPackageUpToDate(String packageName){
		// A fixed minimum version code compared with the installed one; a missing package also
		// counts as not up to date.
		final long VERSION_CODE = 933102124;
	    try
	    {
		        PackageManager packageManager = getPackageManager();
		        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

		        int currentVersionCode = packageInfo.versionCode;
		
		        // Any installed version code below the minimum gives false, an equal or higher one
		        // gives true.
		        if (currentVersionCode < VERSION_CODE)
		        {
		        	return false;
		        } else {
		        	return true;
		        }
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	        //app not installed
	        return false;
	    }
	}

	/**
	 * Not cancellable; the cancel, OK and Got it handling lives in three listener classes, each
	 * holding the activity.
	 */
	static void showDrawModeDialog(MapAreaMeterActivity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.message_stylus_draw_mode);
		builder.setMessage(R.string.message_drawmode_text);
		builder.setCancelable(false);
		builder.setOnCancelListener(new DrawModeCancelListener(activity));
		builder.setPositiveButton(R.string.btn_text_OK,
				new DrawModeOkClickListener(activity))
			.setNegativeButton(R.string.btn_text_GotIt,
				new DrawModeGotItClickListener(activity));
		builder.create().show();
	}
	
	public static boolean deleteEmailFiles(){
		
		Pattern kmlMatchPattern=Pattern.compile("kml_*");
		Pattern emailMatchPattern=Pattern.compile("email_*");
		
		//Delete the emailed files (kml_* and email_*), then the folder

		String extDirImage = Environment.getExternalStorageDirectory().toString();
		File deleteDir = new File(extDirImage+"/com.velvovik.alvotor/email");
		
		if(deleteDir.exists()){
			File fileList[] = deleteDir.listFiles();
			// A null list, which listFiles returns on an I/O error, ends the method with true and
			// leaves the folder in place.
			if (fileList==null) return true;
			for(int i=0; i < fileList.length; i++)
			{
				if (!fileList[i].isDirectory()){
					Matcher kmlMatch=kmlMatchPattern.matcher(fileList[i].toString());
					if (kmlMatch.find()) fileList[i].delete();
					Matcher emailMatch=emailMatchPattern.matcher(fileList[i].toString());
					if (emailMatch.find()) fileList[i].delete();
				}
			}
		}
		// File.delete removes only an empty folder, so the result is false while subfolders or
		// unmatched files remain, and also when the folder never existed.
		return deleteDir.delete();
	}
	
   	/**
   	 * Static, so CalculateAreaTask can call it from its background thread. Measures the current
   	 * series in base units and stores area, distance and perimeter in MeterApp converted to the
   	 * chosen units; updateMeasurementLabels then shows them as they are.
   	 */
   	public static void convertTotals(){
		
   		//Get summary values in the internal units of the app
   		double[] totalValues = GeoMath.computeDistances(MeterApp.session.getSeries().getPoints());

   		MeterApp.area = totalValues[0];
   		MeterApp.distance = totalValues[1];
   		MeterApp.perimeter = totalValues[2];

   		// Adjust the display units from the main program config
   		MeterApp.distance = computeProjectedDistance(MeterApp.distance, Unit.base(), MeterApp.distanceUnit.getUnit());
   		MeterApp.perimeter = computeProjectedDistance(MeterApp.perimeter, Unit.base(), MeterApp.perimeterUnit.getUnit());
   		MeterApp.area = computeProjectedDistance(MeterApp.area, AreaUnit.base(), MeterApp.areaUnit.getUnit());
   	}
    
    /**
     * Binds only when MeterApp.serviceConnection exists; a successful bind sets app.bound and
     * counts it in bindCount. This method does not set trackerService itself.
     */
    private void bindGpsService(){
		new StringBuilder("Call: ")
			.append(this.getClass().getSimpleName()).append("--->")
			.append((new Exception()).getStackTrace()[0].getMethodName());
		// Set up an intent to connect to the GPS tracker service class
		Intent serviceIntent = new Intent(this, GpsTrackerService.class);
		try{
			if(MeterApp.serviceConnection != null){
				//Bind to the GPS Tracker Service
				new StringBuilder("ServiceConnection: ")
					.append(MeterApp.serviceConnection);
				app.bound = this.bindService(serviceIntent, MeterApp.serviceConnection, Context.BIND_AUTO_CREATE);
				if(app.bound) MeterApp.bindCount++;
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
    }

    /**
     * Unbinds only when bound and a connection exists, then clears app.bound in every case;
     * exceptions are printed and dropped.
     */
    private void unbindGpsService(){
		new StringBuilder("Call: ")
			.append(this.getClass().getSimpleName()).append("--->")
			.append((new Exception()).getStackTrace()[0].getMethodName());
		try {
		    // Unbind from the GPS Tracker Service
			// but do it only if it is bound
			if (app.bound && MeterApp.serviceConnection != null){
				new StringBuilder("ServiceConnection: ")
					.append(MeterApp.serviceConnection);
				this.unbindService(MeterApp.serviceConnection);					
				MeterApp.bindCount--;
			}
			// Update service status
			app.bound = false;
		}catch (Exception ex){
	          ex.printStackTrace();
		}	
    }
    
    /**
     * Adds a point at the given distance, in the base unit, and bearing in degrees from
     * currentLocation, pans to the last vertex, refreshes totals and views, and returns the
     * bearing on arrival so the caller can chain relative legs from it.
     */
    public final double addGeoPoint(MapPoint currentLocation, double distance, double bearing){
    	//Calculate the new location and add it to the map
		double currentLatitude =
	      currentLocation.getLatitude();
		double currentLongitude =
			currentLocation.getLongitude();
		LatLon addedLocation = 
			GeoMath.destination(
							currentLatitude,
							currentLongitude,
							bearing,
							distance);
		GeoPoint newGeoPoint=
    	  new GeoPoint(
    	    (int)Math.round(addedLocation.lat*1e6),
    	    (int)Math.round(addedLocation.lon*1e6)
    	  );
	  	new StringBuilder("Raw Point:")
	  		.append(addedLocation.lat).append(", ").append(addedLocation.lon);
		new StringBuilder("Added Point:")
			.append(newGeoPoint.toString());
	  	drawState = 1;//Need to update the display to show new GeoPoint
	  	// The point is added with accuracy 0, as it was computed rather than measured.
	  	MeterApp.addPointFromView(new GeoPoint(newGeoPoint.getLatitudeE6(), newGeoPoint.getLongitudeE6()), mapView, 0);
	  	
	  	//Move the map to the last vertex
	    int coordinateSequenceLength=MeterApp.session.getSeries().vertices.count();
	    if(coordinateSequenceLength>0){
            animateTo(
	    				Utils.toGeoPoint(
	    						MeterApp.session.getSeries().getVertex(coordinateSequenceLength-1)),
                new Runnable() {
                  public final void run(){
                    app.session.getSeries().
                      refresh();
                  }
                }
              );
			mapView.invalidate();
	    }
	  	refreshMap();
	  	// The final bearing is the heading at the new point along the same path, which on a sphere
	  	// differs from the starting bearing except along a meridian or the equator.
	  	return GeoMath.finalBearing(currentLatitude, currentLongitude, bearing, distance);
    }




	/* Views and dialogs*/

	
	//Indices into the unit label arrays

	//Last location reported by GPS


	private IabHelper billingClient;
	
    /**
     * Builds the dialog that offers the purchase of a feature.
     * 
     * @param context the activity context
     * @param title dialog title
     * @param imageId image resource, or -1 for none
     * @param image URL of an animated image shown instead of the image, or empty
     * @param description feature description
     * @param linkLabels format strings of the link labels
     * @param linkTargets link targets inserted into the labels
     * @param feature the product offered
     * @param showIabText whether the in-app billing note is shown
     * @return the dialog
     */
	final Dialog createPurchaseDialog(final Context context, final String title, final int imageId, final String image, 
			final CharSequence description, final String[] linkLabels, final String[] linkTargets, 
			final BillingHelper.Product feature, boolean showIabText) {
		// Builds the offer dialog from the purchase_dialog layout; the button handlers decide at
		// click time whether a purchase is still needed.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.purchase_dialog, null);
		
		ImageView iv = (ImageView)dialogView.findViewById(R.id.ivPurchaseImage);
		WebView wv = (WebView)dialogView.findViewById(R.id.wvAnimatedGif);
		
		// An imageId of -1 leaves the layout's own image.
		if (imageId != -1) iv.setImageResource(imageId);
		// An animated image needs API 17 or later; with an empty image or an older device the
		// still image is shown and the web view is hidden.
		if (image.length() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			iv.setVisibility(View.GONE);
			wv.setVisibility(View.VISIBLE);
			wv.setBackgroundColor(Color.TRANSPARENT);
			wv.getSettings().setUseWideViewPort(true);
			wv.getSettings().setLoadWithOverviewMode(true);
			wv.loadUrl(image);
		} else {
			iv.setVisibility(View.VISIBLE);
			wv.setVisibility(View.GONE);
		}
		
		
		LinearLayout llLinksContainer = (LinearLayout)dialogView.findViewById(R.id.llLinksContainer);
		
		// Links are shown only when both arrays are present, non-empty and of equal length;
		// otherwise the whole container is hidden. An entry with an empty label is skipped, and
		// the container becomes visible with the first link added.
		if (linkLabels == null || linkTargets == null ||
				linkLabels.length <= 0 ||
				linkLabels.length != linkTargets.length) {
			llLinksContainer.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < linkLabels.length; i++) {
				if (linkLabels[i].length() > 0) {
					TextView tv = new TextView(context);
					tv.setTypeface(null, Typeface.BOLD);
					tv.setPadding(0, 10, 0, 10);
					final String link = linkTargets[i];
					// Each label is a format string that takes its target as the %s argument and
					// is read as HTML, so a label such as <a href="%s">Demo</a> becomes a tappable
					// link; the click is also logged with the target.
					tv.setText(Html.fromHtml(String.format(linkLabels[i], link)));
					tv.setMovementMethod(LinkMovementMethod.getInstance());
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View v) {
							trackEvent("Purchase Dialog: " + feature, link);
						}
					});
					llLinksContainer.addView(tv);
					llLinksContainer.setVisibility(View.VISIBLE);
				}
			}
		}

		TextView tvDescription = (TextView)dialogView.findViewById(R.id.tvPurchaseDescription);
		tvDescription.setText(description);
		
		if (!showIabText) {
			TextView tvIABText = (TextView)dialogView.findViewById(R.id.tvIABText);
			tvIABText.setVisibility(View.GONE);
		}
		
		builder.setTitle(title);
        builder.setCancelable(true)
        	.setPositiveButton(R.string.btn_text_Continue, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        			// Continue does nothing after onDestroy has dropped the helper, or when the
        			// feature or the all-features product is already owned. The sku is taken by
        			// the product's ordinal, so getSkus must list the skus in the Product enum's
        			// order.
        			if (billingHelper == null) return;
        			if (!BillingHelper.isPurchased(feature) && 
        					!BillingHelper.isPurchased(BillingHelper.Product.AAF)) {
	        			trackEvent("Purchase Dialog: " + feature, "Buy Button");
	        			launchPurchaseFlow((String) BillingHelper.getSkus().get(feature.ordinal()));
        			}
         	}
         })
        
        .setNegativeButton(R.string.btn_text_Cancel, new DialogInterface.OnClickListener() {
        	 public void onClick(final DialogInterface dialog, final int id) {
        		 trackEvent("Purchase Dialog: " + feature, "Cancel Button");
        	 }
        });

        AlertDialog alert = builder.create();
        // The custom view is set after create with zero spacing on each side.
        alert.setView(dialogView, 0, 0, 0, 0);
        
        return alert;
    }
	
	/**
	 * Writes the bitmap as a JPEG at quality 90 to dir/name.jpg under external storage and returns
	 * that file, or null when the bitmap is null, storage is not writable or the write fails. Once
	 * storage is writable the bitmap is recycled whether the write worked or not, so callers must
	 * not draw it again.
	 */
	protected final File saveBitmap(final Bitmap image, final String dir, String name) {
        if (image == null) return null;

        updateStorageState();
		
		FileOutputStream fos;
		File cardDir;
		File file = null;
		
		if (storageAvailable && storageWritable) {
			String path = Environment.getExternalStorageDirectory().toString();
			cardDir = new File(path + dir);
			cardDir.mkdirs();
			String filename = name + ".jpg";
			file = new File(cardDir, filename);
			try {
				fos = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				file = null;
			} catch (IOException e1) {
				e1.printStackTrace();
				file = null;
			} catch (Exception e1) {
				e1.printStackTrace();
				file = null;
			}
			
			if (image != null) {
				image.recycle();
			}
			
			// In the email folder a .nomedia file keeps the shared pictures out of the media
			// scanner's listings.
			if (dir.equals("/com.velvovik.alvotor/email") && cardDir.exists()) {
				File noMedia = new File(cardDir, ".nomedia");
				try {
					noMedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			toastHelper.showMessage(getString(R.string.message_storage_not_available));
		}
		
		return file;
	}
	
	/**
	 * Same as saveBitmap except for the name, which is prefix + "alvotor_" + name + ".jpg".
	 */
	protected final File saveNamedBitmap(final Bitmap image, final String dir, 
			String prefix, String name) {
        if (image == null) return null;
		
        updateStorageState();

        FileOutputStream fos;
		File cardDir;
		File file = null;
		
		if (storageAvailable && storageWritable) {
			String path = Environment.getExternalStorageDirectory().toString();
			cardDir = new File(path + dir);
			cardDir.mkdirs();
			// With prefix "a_" and name "lot", the file is "a_alvotor_lot.jpg". There is
			// no separator unless prefix supplies one.
			String filename = prefix + "alvotor_" + name + ".jpg";
			file = new File(cardDir, filename);
			try {
				fos = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				file = null;
			} catch (IOException e1) {
				e1.printStackTrace();
				file = null;
			} catch (Exception e1) {
				e1.printStackTrace();
				file = null;
			}
			
			if (image != null) {
				image.recycle();
			}
			
			if (dir.equals("/com.velvovik.alvotor/email") && cardDir.exists()) {
				File noMedia = new File(cardDir, ".nomedia");
				try {
					noMedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			toastHelper.showMessage(getString(R.string.message_storage_not_available));
		}
		
		return file;
	}

	/**
	 * Writes every series of the session to kml_alvotor_name.kml in dir under external storage,
	 * each with a placemark carrying its area and perimeter in display units; closed writes areas
	 * instead of paths. Returns what KmlExporter.finish gives, or null with a message when storage
	 * is not writable.
	 */
	protected final File exportAllKml(boolean closed, final String dir, 
			String name) {
        updateStorageState();

		File cardDir;
		File file = null;
		
		if (storageAvailable && storageWritable) {
			String path = Environment.getExternalStorageDirectory().toString();
			cardDir = new File(path + dir);
			cardDir.mkdirs();
			String filename = "kml_alvotor_" + name + ".kml";
			GeoMath projector = new
					GeoMath(0);

			KmlExporter.writeHeader(getApplicationContext(), cardDir, filename);

			KmlExporter.beginDocument(cardDir, filename);
        	
        	for (int id = 0; id < MeterApp.session.size(); id++) {
        		KmlExporter.writePolygon(cardDir, filename, 
        				MeterApp.session, id, closed);
			
        		double[] centerLla = GeoMath.center(
        				MeterApp.session.polygons.get(id).getPoints());
        		double[] centerLatLon = convertValues(centerLla, 
        				Unit.base(), MeterApp.distanceUnit.getUnit());
        		Quantity[] measures = computeSummaryValues(
    					MeterApp.session.polygons.get(id), projector);
        		
				// The placemark's area text uses measures[0] and its perimeter text measures[2],
				// both with two decimals and the unit symbol.
				KmlExporter.writePlacemark(getApplicationContext(), cardDir, filename, MeterApp.session, id, centerLatLon,
        			lengthUnits[indexSettings[0]].toString(), 
        			String.format(Locale.US, "%.2f %s", measures[0].value, measures[0].unit.symbol), 
    				String.format(Locale.US, "%.2f %s", measures[2].value, measures[2].unit.symbol),
    				closed);
        	}
        	
        	file = KmlExporter.finish(cardDir, filename);
		} else {
			toastHelper.showMessage(getString(R.string.message_storage_not_available));
		}
		
		return file;
	}
	
	/**
	 * Writes dir/name.kml under external storage through writeKml and returns that File.
	 * KmlExportTask and ExportKmlTask call it from background threads, so the storage message is
	 * posted to the main thread.
	 */
	protected final File exportKmlWithOptions(
			boolean closed, boolean gmaps, final String dir, String name) {
		
        updateStorageState();

		File cardDir;
		File file = null;
		
		if (storageAvailable && storageWritable) {
			String path = Environment.getExternalStorageDirectory().toString();
			cardDir = new File(path + dir);
			cardDir.mkdirs();
			String filename = name + ".kml";
			file = new File(cardDir, filename);
			writeKml(Uri.fromFile(file), closed, gmaps);
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					toastHelper.showMessage(getString(R.string.message_storage_not_available));
				}
			});
		}
		
		return file;
	}

	/**
	 * Writes the KML of all polygons to target, or with gmaps only the selected one with the live
	 * totals; closed writes them as areas rather than as paths.
	 */
	final void writeKml(Uri target, boolean closed, boolean gmaps) {
			// KmlExporter is called in a fixed order on one target: header, document start, one
			// polygon and placemark per series, then finish.
			GeoMath projector = new
					GeoMath(0);

			KmlExporter.writeHeader(getApplicationContext(), target);

			KmlExporter.beginDocument(target);
        	
			//Export only the selected polygon
			if (gmaps) {
				// This branch writes only the current polygon. It uses the live MeterApp.area and
				// perimeter instead of measuring again, with labels from
				// areaUnits[indexSettings[1]] and lengthUnits[indexSettings[2]].
				int id = MeterApp.session.polygons.selected;
				
        		KmlExporter.writePolygon(target, 
        				MeterApp.session, id, closed);
			
        		double[] centerLla = GeoMath.center(
        				MeterApp.session.getSeries().getPoints());
        		double[] centerLatLon = convertValues(centerLla, 
        				Unit.base(), MeterApp.distanceUnit.getUnit());
        		KmlExporter.writePlacemark(getApplicationContext(), target, MeterApp.session, id, centerLatLon,
            			lengthUnits[indexSettings[0]].toString(), 
            			String.format(Locale.US, "%.2f %s", MeterApp.area, areaUnits[indexSettings[1]]), 
        				String.format(Locale.US, "%.2f %s", MeterApp.perimeter, lengthUnits[indexSettings[2]]),
        				closed);
			} else {
	        	// One polygon and placemark per series, each with its own area and perimeter from
	        	// computeSummaryValues.
	        	for (int id = 0; id < MeterApp.session.size(); id++) {
	        		KmlExporter.writePolygon(target, 
	        				MeterApp.session, id, closed);
				
	        		double[] centerLla = GeoMath.center(
	        				MeterApp.session.polygons.get(id).getPoints());
	        		double[] centerLatLon = convertValues(centerLla, 
	        				Unit.base(), MeterApp.distanceUnit.getUnit());
	        		Quantity[] measures = computeSummaryValues(
	    					MeterApp.session.polygons.get(id), projector);
	        		
					KmlExporter.writePlacemark(getApplicationContext(), target, MeterApp.session, id, centerLatLon,
	        			lengthUnits[indexSettings[0]].toString(), 
	        			String.format(Locale.US, "%.2f %s", measures[0].value, measures[0].unit.symbol), 
	    				String.format(Locale.US, "%.2f %s", measures[2].value, measures[2].unit.symbol),
	    				closed);
	        	}
			}
        	
        	KmlExporter.finish(target);
	}

	/**
	 * Writes the KML of all polygons as name into dir/alvotor/cache, the folder where
	 * CacheFileUtils puts the shared picture.
	 */
	public File saveKmlFile(String dir, boolean closed, String name) {
		// The folder is created when missing, and the file is written over any earlier one of that
		// name.
		File folder = new File(dir + "/alvotor/cache");
		folder.mkdirs();
		File file = new File(folder, name);
		writeKml(Uri.fromFile(file), closed, false);
		return file;
	}

	/**
	 * Writes the KML as fileName into childPath ("" is the root) of the picked folder treeUri,
	 * replacing a file of that name; null when the folder can't be had.
	 */
	public DocumentFile saveKmlDocument(Context context, Uri treeUri, boolean closed, boolean gmaps, String childPath, String fileName) {
		DocumentFile base = DocumentFile.fromTreeUri(context, treeUri);
		// An empty childPath uses the picked folder itself; otherwise an existing subfolder of
		// that name is used or a new one is created.
		DocumentFile folder = childPath.isEmpty() ? base : base.findFile(childPath);
		if (folder == null) folder = base.createDirectory(childPath);
		if (folder == null) return null;
		DocumentFile file = folder.findFile(fileName);
		// An existing file of that name is deleted first, so createFile does not add a renamed
		// copy next to it.
		if (file != null) file.delete();
		file = folder.createFile("application/vnd.google-earth.kml+xml", fileName);
		// When creation fails, file stays null, nothing is written and null is returned.
		if (file != null) writeKml(file.getUri(), closed, gmaps);
		return file;
	}
	
	/**
	 * Edits the radius of the point at index, only in circle mode (inputMode 6) with snapping off.
	 * The radius is shown in the chosen distance unit with one decimal; Enter or Send stores the
	 * typed value back in the base unit, redraws the map and closes the dialog.
	 */
	public final void showRadiusDialog(final int index) {
		if (MeterApp.inputMode != 6 || 
				MeterApp.snapToPoints || MeterApp.snapToPoints) return;
		
		final LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final View viewToLoad = factory.inflate(R.layout.circle_mode_r_dialog, 
				(ViewGroup)findViewById(R.id.llCircleRRoot));
		final EditText circleEditor = (EditText)viewToLoad.findViewById(R.id.etRValue);
		final TextView circleUnits = (TextView)viewToLoad.findViewById(R.id.tvRUnits);
		
		// No dialog appears for an index without a point.
		MapPoint path = MeterApp.session.getSeries().getPoint(index);
		if (path != null) {
			
			//The radius is kept in the default unit and shown in the selected one
			double R = computeProjectedDistance(path.radius, 
					Unit.base(),
					MeterApp.distanceUnit.getUnit());
			circleEditor.setText(String.format(Locale.US, "%.1f", R));
			circleUnits.setText(MeterApp.distanceUnit.getUnit().symbol);

			circleEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					EditText editor = (EditText) v;
					int start = 0;
					int end = editor.getText().length();
			        // Focus selects the whole value so typing replaces it.
			        if (hasFocus && end > start) {
			        	editor.selectAll();
			        }
				}
			});

			circleEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The soft keyboard's Send action or any Enter key event, down or up, commits
					// the value.
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

			        	String value = circleEditor.getText().toString();
			        	try {
			        		MeterApp.session.getSeries().getPoint(index).radius = 
			        				computeProjectedDistance(Double.valueOf(value), MeterApp.distanceUnit.getUnit(),
			        						Unit.base());
			        	} catch (NumberFormatException e) {
			        		// Text that is not a number is left in the box and the dialog stays
			        		// open.
			        		return false;
			        	}
			        	mapView.invalidate();

						InputMethodManager imm = (InputMethodManager)getSystemService(
							      Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(circleEditor.getWindowToken(), 0);
							if (radiusDialog != null) {
								radiusDialog.dismiss();
							}
						
						// Returns false even after handling, so the editor still runs its default
						// action.
						return false;
			        }

					return false;
				}
			});
			
	        AlertDialog.Builder builder;
	        builder = new AlertDialog.Builder(this);
	        builder.setCancelable(true)
	        	.setView(viewToLoad)
	        	;
	        
	        radiusDialog = builder.create();
	        
	        radiusDialog.setOnShowListener(new DialogInterface.OnShowListener(){
	        	
				@Override
	        	public void onShow(DialogInterface dialog) {
					circleEditor.requestFocus();
			        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
			        	      Context.INPUT_METHOD_SERVICE);
			        // Forces the soft keyboard open as soon as the dialog shows, with the box
			        // already focused.
			        inputMethodManager.toggleSoftInputFromWindow(
			        	      circleEditor.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			        
	            }
	        });
	        
	        radiusDialog.show();
		}
	}

	/**
	 * In note mode (inputMode 4) with snapping off, opens the note dialog for the point; info,
	 * when not empty, replaces the stored note as the starting text.
	 */
	public final void onPointAction(int index, String info) {
		if (MeterApp.inputMode == 4 && 
				!MeterApp.snapToPoints && !MeterApp.snapToPoints) {
			showNoteDialog(index, info);
		}
	}
	
	/**
	 * Keeps the location for the manual track button and shows the accuracy limit, this location's
	 * accuracy and the number of points in the current series.
	 */
	public final void onLocationChanged(Location location) {
		lastLocation = location;
		
		gpsAccuracyView.setText(getString(R.string.gps_tracking_accuracy, 
				MeterApp.accuracyLimit, 
				location.getAccuracy(), 
				MeterApp.session.getSeries().points.size()));
	}

	//Copies prices, descriptions and titles from the inventory and
	//marks each feature enabled if it has been purchased
	protected final void updatePurchasedState(Inventory inventory) {
		new StringBuilder("VTP IAB: ").append(new ArrayList(inventory.purchaseMap.keySet()).toString());
		new StringBuilder("VTP IAB: ").append(new ArrayList(inventory.purchaseMap.values()).toString());
    	// For each feature, copies price, description and title when the inventory has details for
    	// its sku, then marks it enabled exactly when the inventory holds a purchase for it.
    	for (int i = 0; i < BillingHelper.getFeatureCount(); i++) {
            String sku = BillingHelper.getSku(i);
            SkuDetails details = inventory.skuMap.get(sku);
            new StringBuilder("VTP IAB: ").append(details);
	        if (details != null) {
	        	new StringBuilder("VTP IAB: ").append(details.toString());
	        	BillingHelper.setPrice(i, details.price);
	        	BillingHelper.setDescription(i, details.description);
            	// A title is cut at its last '(' only when that is past position 0. For example,
            	// "Area Pro (Alvotor)" becomes "Area Pro ", keeping the trailing space. A title
            	// starting with '(' is kept whole.
            	int leftParen = details.title.lastIndexOf('(');
	        	// A title is cut at its last '(' only when that is past position 0; the text
	        	// before it, trailing space included, becomes the feature title.
	        	BillingHelper.setTitle(i, leftParen > 0 ? details.title.substring(0, leftParen) : details.title);
	        }

	        String purchasedSku = BillingHelper.getSku(i);
	        boolean purchased;
	        // Views are refreshed once for each owned feature.
	        if ((Purchase) inventory.purchaseMap.get(purchasedSku) != null) {
	        	refreshViews();
	        	purchased = true;
	        } else {
	        	purchased = false;
	        }
	        BillingHelper.setFeatureEnabled(i, purchased);
	        new StringBuilder("Feature #").append(i).append(" is ")
	        		.append(BillingHelper.isFeatureEnabled(i) ? "ENABLED" : "NOT ENABLED");
        }
	}

	/**
	 * Runs the purchase flow of the in-app billing helper directly, for item type inapp and
	 * request code 10001. onActivityResult hands the result to billingHelper.handleActivityResult,
	 * for which the request code, listener and item type are stored on the helper here. Each
	 * failure clears the helper's async flag and reports an IabResult to purchaseFinishedListener.
	 */
	public final void launchPurchaseFlow(String sku) {
		new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
				.append(new Exception().getStackTrace()[0].getMethodName());
		billingClient = billingHelper;
		billingHelper2 = BillingHelper.getInstance(this);
		IabHelper client = this.billingClient;
		IabHelper.PurchaseFinishedListener listener = this.purchaseFinishedListener;
		// These checks throw when the helper was disposed or its setup never finished;
		// flagStartAsync then marks an operation in progress until flagEndAsync.
		client.checkNotDisposed();
		client.checkSetupDone("launchPurchaseFlow");
		client.flagStartAsync("launchPurchaseFlow");
		if ("inapp".equals("subs") && !client.subscriptionsSupported) {
			IabResult result = new IabResult(-1009, "Subscriptions are not available.");
			client.flagEndAsync();
			if (listener != null) {
				listener.onIabPurchaseFinished(result, null);
			}
			return;
		}
		try {
			new StringBuilder("Constructing buy intent for ").append(sku).append(", item type: ").append("inapp");
			// Billing API version 3 with an empty developer payload.
			Bundle buyIntentBundle = client.service.getBuyIntent(3, client.context.getPackageName(), sku, "inapp", "");
			int response = IabHelper.getResponseCodeFromBundle(buyIntentBundle);
			// A non-zero response ends the async flag before reporting, so a later operation can
			// start.
			if (response != 0) {
				new StringBuilder("Unable to buy item, Error response: ")
						.append(IabHelper.getResponseDesc(response));
				client.flagEndAsync();
				IabResult result = new IabResult(response, "Unable to buy item");
				if (listener != null) {
					listener.onIabPurchaseFinished(result, null);
				}
				return;
			}
			PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
			new StringBuilder("Launching buy intent for ").append(sku).append(". Request code: 10001");
			client.requestCode = 10001;
			client.purchaseListener = listener;
			client.purchasingItemType = "inapp";
			// The flow's result comes back through onActivityResult with request code 10001.
			startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), 0, 0, 0);
			return;
		} catch (IntentSender.SendIntentException e) {
			"SendIntentException while launching purchase flow for sku ".concat(String.valueOf(sku));
			e.printStackTrace();
			client.flagEndAsync();
			IabResult result = new IabResult(-1004, "Failed to send intent.");
			if (listener != null) {
				listener.onIabPurchaseFinished(result, null);
			}
			return;
		} catch (RemoteException e) {
			"RemoteException while launching purchase flow for sku ".concat(String.valueOf(sku));
			e.printStackTrace();
			client.flagEndAsync();
			IabResult result = new IabResult(-1001,
					"Remote exception while starting purchase flow");
			if (listener != null) {
				listener.onIabPurchaseFinished(result, null);
			}
			return;
		}
	}




    /**
     * Looks up the current place with the given provider; mode 1 also adds the result as a point,
     * mode 0 only centres on it. With the combined provider set on the tracker, it only explains
     * the failure and, for GPS, offers a retry over the network.
     */
    public final void requestLocation(String provider, final int mode)
    {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title_current_location);

        if (locationTracker.provider.equals("GPS_AND_NETWORK_PROVIDER"))
        {
            // Only the GPS failure offers the network retry. The retry switches the tracker to the
            // network provider and re-enters this method with the same mode.
            if (provider == LocationManager.GPS_PROVIDER)
            {
                // Reached when the GPS part failed under the combined provider. provider is
                // compared by reference here and below, so it must be the LocationManager constant
                // itself, as updateMeasurementLabels sets it; an equal string built elsewhere
                // matches neither test.
                String message;
                message = String.format(getString(R.string.alert_message_no_provider), provider);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                // set dialog message
                alertDialogBuilder
                    .setTitle(R.string.alert_title_current_location)
                    .setMessage(message + getString(R.string.try_network_q))
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_text_try_network,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                locationTracker.provider = LocationManager.NETWORK_PROVIDER;
                                // The retry switches the tracker to the network provider and runs
                                // this method again, which then passes the combined-provider
                                // check.
                                requestLocation(LocationManager.NETWORK_PROVIDER, mode);
                            }
                        })
                    .setNegativeButton(R.string.btn_text_Cancel,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });

                // create alert dialog and show it
                alertDialogBuilder.create().show();
                return;
            }
            showNoProviderDialog(provider);
            return;
        }

        // Refreshes the tracker's status before it is read; any status other than 4 offers the
        // location settings instead of searching.
        locationTracker.initLastKnownLocation();
        if (!(locationTracker.status == 4))
        {
            builder.setMessage(String.format(getString(R.string.enable_provider_q), provider))
                .setCancelable(false)
                .setPositiveButton(R.string.btn_text_Yes,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface dialog, int id)
                        {
                            MapAreaMeterActivity.this.openLocationSettings();
                        }
                    })
                .setNegativeButton(R.string.btn_text_No,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
            return;
        }

        // GPS runs GpsSearchTask and network runs LocationSearchTask, each carrying mode to its
        // onPostExecute.
        if (provider == LocationManager.GPS_PROVIDER)
        {
            gpsLocationTask = new GpsSearchTask();
            gpsLocationTask.execute(new Integer[]{mode});
            return;
        }
        if (provider == LocationManager.NETWORK_PROVIDER)
        {
            networkLocationTask = new LocationSearchTask();
            networkLocationTask.execute(new Integer[]{mode});
        }
    }

    /**
     * A new analytics holder is made for each event, and any failure is dropped so the caller goes
     * on.
     */
    public final void trackEvent(String category, String action)
    {
        try
        {
            new AnalyticsHolder(getApplicationContext()).logEvent(category, action);
        }
        catch (Exception ex)
        {
            // analytics failures are ignored
        }
    }

    /**
     * Centres the map on the bounding box of the current series and, with zoom, also fits its
     * span; when getBounds finds no points nothing moves. Corners at 10.0, 20.0 and 9.0, 21.0 give
     * the centre 9.5, 20.5 and a span of 1.0 by 1.0 degrees.
     */
    public final void centerOnRoute(boolean zoom)
    {
        GeoPoint topLeft = new GeoPoint(0d, 0d);
        GeoPoint bottomRight = new GeoPoint(0d, 0d);
        if (GeoMath.getBounds(MeterApp.session.getSeries().getPoints(), topLeft, bottomRight))
        {
            GeoPoint center = new GeoPoint(
                (int) ((topLeft.getLatitudeE6() + bottomRight.getLatitudeE6()) * 0.5),
                (int) ((topLeft.getLongitudeE6() + bottomRight.getLongitudeE6()) * 0.5));
            animateTo(center, new Runnable()
            {
                @Override
                public final void run()
                {
                    MeterApp.session.getSeries().update();
                }
            });
            if (zoom)
            {
                mapController.zoomToSpan(topLeft.getLatitude() - bottomRight.getLatitude(),
                    bottomRight.getLongitude() - topLeft.getLongitude());
            }
            refreshViews();
        }
    }

    /**
     * Runs once MeterApp.lastLocation holds a new location. When keepTracking is off, the service
     * and its tracking are stopped. The map then pans to the location, the labels update when
     * autoMeasure is on, and the settings are saved.
     */
    public final void onLocationFound()
    {
        // currentPoint is rebuilt from MeterApp.lastLocation on every fix, so that location must
        // already be set.
        MeterApp.lastPoint = new MapPoint(new LatLon(MeterApp.lastLocation.getLatitude(),
            MeterApp.lastLocation.getLongitude()));
        if (!MeterApp.keepTracking)
        {
            stopGpsService();
            if (MeterApp.trackerService != null)
            {
                MeterApp.trackerService.stopTracking();
                MeterApp.trackerService.stopSelf();
            }
            refreshViews();
        }
        if (MeterApp.lastPoint != null)
        {
            animateTo(Utils.toGeoPoint(MeterApp.lastPoint), null);
            mapView.invalidate();
        }
        if (MeterApp.autoMeasure)
        {
            updateMeasurementLabels();
        }
        savePreferences();
        refreshViews();
    }

    /**
     * Removes the first selected point of the current series, but never the last point: a selected
     * last point cancels the removal, and the loop stops one short of it.
     */
    public final void removeSelectedPoint()
    {
        if (MeterApp.session.hasSeries())
        {
            PointSeries polygon = MeterApp.session.getSeries();
            if (!polygon.hasPoints())
            {
                return;
            }
            // nothing is removed while the last point is selected
            if (polygon.lastPoint().selected)
            {
                return;
            }
            for (int i = 0; i < polygon.path.size() - 1; i++)
            {
                if (polygon.path.get(i).selected)
                {
                    polygon.path.remove(i, false);
                    return;
                }
            }
        }
    }

    /**
     * Sets the unit mode, then recomputes the status values and labels in that order, so the
     * labels show the new mode.
     */
    public final void onUnitsChanged(int units)
    {
        setUnitMode(units);
        computeMeasurements();
        updateMeasurementLabels();
    }

    /**
     * Edits the note of the point at index; an empty note argument starts from the stored label.
     * OK stores the trimmed text; the direction button also opens Google Maps directions to the
     * point, and the link button also copies a map link with the note and offers it to share. The
     * dialog is kept in confirmDialog, which every button closes.
     */
    public final void showNoteDialog(final int index, String note)
    {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.note_dialog_w_buttons_layout, (ViewGroup) findViewById(R.id.note_root));
        final EditText noteEditText = (EditText) view.findViewById(R.id.noteET);
        noteEditText.setText(note.length() <= 0 ? MeterApp.session.getSeries().getPoint(index).label : note);
        noteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public final void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // keep the soft keyboard visible while editing
                    MapAreaMeterActivity.this.confirmDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title suffix is the one-based index and the path size: index 2 in a 5-point path
        // adds " 3/5".
        builder.setTitle(getString(R.string.add_note_title) + String.format(" %s/%s",
                Integer.valueOf(index + 1), Integer.valueOf(MeterApp.session.getSeries().path.size())))
            .setCancelable(true);
        Button okButton = (Button) view.findViewById(R.id.btnOK);
        Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
        ImageButton directionButton = (ImageButton) view.findViewById(R.id.btnDirection);
        ImageButton linkButton = (ImageButton) view.findViewById(R.id.btnLink);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                InputMethodManager inputManager = (InputMethodManager) MapAreaMeterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                {
                    inputManager.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
                }
                MeterApp.session.getSeries().getPoint(index).label = noteEditText.getText().toString().trim();
                MapAreaMeterActivity.this.refreshViews();
                MapAreaMeterActivity.this.confirmDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                MapAreaMeterActivity.this.confirmDialog.dismiss();
            }
        });
        directionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                MapAreaMeterActivity.this.trackEvent("Edit Note Dialog", "Direction Button");
                InputMethodManager inputManager = (InputMethodManager) MapAreaMeterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                {
                    inputManager.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
                }
                MeterApp.session.getSeries().getPoint(index).label = noteEditText.getText().toString().trim();
                MapAreaMeterActivity.this.refreshViews();
                MapAreaMeterActivity.this.confirmDialog.dismiss();
                MapAreaMeterActivity activity = MapAreaMeterActivity.this;
                try
                {
                    PointSeries polygon = MeterApp.session.getSeries();
                    // KmlExportTask first writes the temporary KML and then opens the directions
                    // URL in Google Maps when that app is installed.
                    activity.new KmlExportTask()
                        .execute(new String[]{String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f",
                            Double.valueOf(polygon.getPoint(index).getLatitude()),
                            Double.valueOf(polygon.getPoint(index).getLongitude()))});
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(activity, R.string.message_install_GM, Toast.LENGTH_LONG).show();
                }
            }
        });
        linkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                MapAreaMeterActivity.this.trackEvent("Edit Note Dialog", "Link Button");
                InputMethodManager inputManager = (InputMethodManager) MapAreaMeterActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null)
                {
                    inputManager.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
                }
                String noteText = noteEditText.getText().toString().trim();
                PointSeries polygon = MeterApp.session.getSeries();
                String link = String.format(Locale.US, "http://maps.google.com/?q=%f,%f",
                    Double.valueOf(polygon.getPoint(index).getLatitude()),
                    Double.valueOf(polygon.getPoint(index).getLongitude()));
                // The clipboard link ends in "&" before the note, while the shared text puts the
                // note on its own line after the link.
                String clipLink = String.format(Locale.US, "http://maps.google.com/?q=%f,%f&",
                    Double.valueOf(polygon.getPoint(index).getLatitude()),
                    Double.valueOf(polygon.getPoint(index).getLongitude()));
                polygon.getPoint(index).label = noteText;
                MapAreaMeterActivity.this.refreshViews();
                MapAreaMeterActivity.this.confirmDialog.dismiss();
                String shareBody = String.format("%s\n%s", link, noteText);
                String clipText = String.format("%s %s", clipLink, noteText);
                String subject = MapAreaMeterActivity.this.getString(R.string.note_mode_share_link_subject, noteText);
                Context applicationContext = MapAreaMeterActivity.this.getApplicationContext();
                String toastText = MapAreaMeterActivity.this.getString(R.string.note_mode_copy_to_clipboard_toast);
                // From API 11 the content clipboard is used; older versions have only the text
                // clipboard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    ClipboardManager clipboard = (ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null)
                    {
                        ClipData data = ClipData.newPlainText(subject, clipText);
                        Toast.makeText(applicationContext, toastText, Toast.LENGTH_LONG).show();
                        clipboard.setPrimaryClip(data);
                    }
                }
                else
                {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null)
                    {
                        clipboard.setText(clipText);
                        Toast.makeText(applicationContext, toastText, Toast.LENGTH_LONG).show();
                    }
                }
                MapAreaMeterActivity activity = MapAreaMeterActivity.this;
                String shareText = String.format("%s\n%s", shareBody,
                    activity.getString(R.string.note_mode_share_link_sign));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                if (activity != null)
                {
                    // The chooser title reuses the copy toast text.
                    activity.startActivity(Intent.createChooser(intent,
                        activity.getResources().getText(R.string.note_mode_copy_to_clipboard_toast)));
                }
            }
        });
        confirmDialog = builder.create();
        confirmDialog.setView(view, 0, 0, 0, 0);
        confirmDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public final void onShow(DialogInterface dialog)
            {
                MapAreaMeterActivity.this.trackEvent("Edit Note Dialog", "Open");
            }
        });
        confirmDialog.show();
    }


	//User Interface globals
	LinearLayout panelLayout;
	MeasureOverlay measureOverlay;
	ImageButton firstButton;
	ImageButton secondButton;
	ImageButton thirdButton;
	ImageButton fourthButton;

	/**
	 * lastLatText holds the last latitude text and lastLngText the last longitude text, both entered
	 * in the dialog.
	 */



        public final void showCoordDialog(final boolean isAdding) {
		// Shows the coordinate dialog, which adds a point when isAdding and otherwise moves to the
		// place. Decimal mode uses two signed boxes; DMS mode splits each value into degree,
		// minute and second boxes shown in a hemisphere label that toggles on click. The chosen
		// format is kept in DMS_format_flag, and the Add or Go button turns everything back into
		// decimal text.
		AlertDialog.Builder coordDialog = new AlertDialog.Builder(this);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View coordDialogView = li.inflate(R.layout.coord_converter_dialog, (ViewGroup) this
				.findViewById(R.id.layout_root));

		final LinearLayout llDMSFormat = (LinearLayout) coordDialogView
				.findViewById(R.id.llDMS);
		final CheckBox cbDMSFormat = (CheckBox) coordDialogView
				.findViewById(R.id.cbDMS);
		final TextView latLabel = (TextView) coordDialogView
				.findViewById(R.id.tvLatDMS);
		final TextView lngLabel = (TextView) coordDialogView
				.findViewById(R.id.tvLngDMS);
		final EditText latFromUser = (EditText) coordDialogView
				.findViewById(R.id.editDialogLat);
		final EditText lngFromUser = (EditText) coordDialogView
				.findViewById(R.id.editDialogLng);
		final EditText latMMFromUser = (EditText) coordDialogView
				.findViewById(R.id.editDialogLatMM);
		final EditText latSSFromUser = (EditText) coordDialogView
				.findViewById(R.id.editDialogLatSS);
		final EditText lngMMFromUser = (EditText) coordDialogView
				.findViewById(R.id.editDialogLngMM);
		final EditText lngSSFromUser = (EditText) coordDialogView
				.findViewById(R.id.editDialogLngSS);

		// Slides the DMS rows down 100 pixels with a bounce over 700 ms when DMS is switched on.
		Animation slideDownAnimation = new TranslateAnimation(0, 0, -100, 0);
		slideDownAnimation.setDuration(700);
		slideDownAnimation.setFillAfter(true);
		slideDownAnimation.setInterpolator(new BounceInterpolator());

		// The first watchers have no label to update; they are swapped for label-updating ones
		// when DMS is on.
		latFromUser.addTextChangedListener(latWatcher = new LatitudeWatcher(latFromUser, null));
		lngFromUser.addTextChangedListener(lngWatcher = new LongitudeWatcher(lngFromUser, null));
		// The watchers clamp only a focused box, so restored text passes unchanged unless the box
		// already has focus.
		latFromUser.setText(lastLatText);
		lngFromUser.setText(lastLngText);
		
		// Toggles the label's first character between the north and south letters and keeps the
		// rest, so the label must start with the hemisphere letter.
		latLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				String tvText = tv.getText().toString();
				String newText = (tvText.substring(0, 1).equals(getString(R.string.geocoord_North))) ? 
						getString(R.string.geocoord_South) : getString(R.string.geocoord_North);
				tv.setText( newText + tvText.substring(1));
			}
		});

		lngLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				String tvText = tv.getText().toString();
				String newText = (tvText.substring(0, 1).equals(getString(R.string.geocoord_West))) ? 
						getString(R.string.geocoord_East) : getString(R.string.geocoord_West);
				tv.setText( newText + tvText.substring(1));
			}
		});
		
		// Field kind: 1 for minutes, 2 for seconds
		latMMFromUser
				.addTextChangedListener(new DmsFieldWatcher(
						latMMFromUser, latLabel, 1));
		lngMMFromUser
				.addTextChangedListener(new DmsFieldWatcher(
						lngMMFromUser, lngLabel, 1));
		latSSFromUser
				.addTextChangedListener(new DmsFieldWatcher(
						latSSFromUser, latLabel, 2));
		lngSSFromUser
				.addTextChangedListener(new DmsFieldWatcher(
						lngSSFromUser, lngLabel, 2));

		// The format flag lives in the "alvotor" preferences, separate from the default ones.
		SharedPreferences prefs = getApplicationContext()
				.getSharedPreferences("alvotor",
						Context.MODE_PRIVATE);
		boolean useDMSFormat = prefs.getBoolean("DMS_format_flag", false);
		cbDMSFormat.setChecked(useDMSFormat);
		// Opening directly in DMS mode converts the decimal text already in the boxes, the same
		// way as ticking the box later does.
		if (cbDMSFormat.isChecked()) {
			llDMSFormat.setVisibility(View.VISIBLE);

			String latString = latFromUser.getText().toString();
			String lngString = lngFromUser.getText().toString();

			// Watchers are swapped for ones that also write the degrees into the hemisphere label.
			latFromUser.removeTextChangedListener(latWatcher);
			latFromUser.addTextChangedListener(latWatcher = new LatitudeWatcher(
					latFromUser, latLabel));
			lngFromUser.removeTextChangedListener(lngWatcher);
			lngFromUser
					.addTextChangedListener(lngWatcher = new LongitudeWatcher(
							lngFromUser, lngLabel));

			latFromUser.setHint(R.string.geocoord_degrees_hint);
			// In DMS mode the degree box takes whole numbers only, 2 digits for latitude and 3 for
			// longitude.
			latFromUser.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(2);
			latFromUser.setFilters(FilterArray);

			// An empty box, a lone "." or a sign without digits cannot be parsed by Double.valueOf,
			// so the split into degrees, minutes and seconds is skipped and the DMS fields stay as
			// they are.
			if (!latString.matches("-?\\.?"))
			{
				// splitDms gets the absolute value and the sign only chooses the hemisphere label,
				// so -12.5 and 12.5 split alike.
				String[] chunks = GeoCoordinateConversionUtils.splitDms( 
						Math.abs(Double.valueOf(latString).doubleValue() ) );
	
				latLabel.setText( GeoCoordinateConversionUtils.latHemisphere(Double.valueOf(latString).doubleValue()));
				// Each box gets focus before its text is set, so that the watcher, whose range
				// clamp needs focus, also checks the converted value.
				latFromUser.requestFocus();
				latFromUser.setText(chunks[0]);
				latMMFromUser.requestFocus();
				latMMFromUser.setText(chunks[1]);
				latSSFromUser.requestFocus();
				latSSFromUser.setText(chunks[2]);
			}

			lngFromUser.setHint(R.string.geocoord_degrees_hint);
			lngFromUser.setInputType(InputType.TYPE_CLASS_NUMBER);
			FilterArray = new InputFilter[] { new InputFilter.LengthFilter(3) };
			lngFromUser.setFilters(FilterArray);

			if (!lngString.matches("-?\\.?"))
			{
				String[] chunks = GeoCoordinateConversionUtils.splitDms( 
						Math.abs(Double.valueOf(lngString).doubleValue() ) );
	
				lngLabel.setText( GeoCoordinateConversionUtils.lngHemisphere(Double.valueOf(lngString).doubleValue()));
				lngFromUser.requestFocus();
				lngFromUser.setText(chunks[0]);
				lngMMFromUser.requestFocus();
				lngMMFromUser.setText(chunks[1]);
				lngSSFromUser.requestFocus();
				lngSSFromUser.setText(chunks[2]);
			}
		}
		
		// Switching formats converts both ways: turning DMS on splits the decimal text into the
		// three boxes, turning it off joins the boxes back into a signed decimal.
		cbDMSFormat
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) { // Only modes is DMS or Decimal
							llDMSFormat.setVisibility(View.VISIBLE);
							llDMSFormat.startAnimation(slideDownAnimation);
							String latString = latFromUser.getText().toString();
							String lngString = lngFromUser.getText()
									.toString();
							latFromUser.removeTextChangedListener(latWatcher);
							latFromUser
									.addTextChangedListener(latWatcher = new LatitudeWatcher(
											latFromUser, latLabel));
							lngFromUser.removeTextChangedListener(lngWatcher);
							lngFromUser
									.addTextChangedListener(lngWatcher = new LongitudeWatcher(
											lngFromUser, lngLabel));

							// Split a decimal value in the box into degrees, minutes and seconds
							latFromUser.setHint(R.string.geocoord_degrees_hint);
							latFromUser
									.setInputType(InputType.TYPE_CLASS_NUMBER);
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(2);
							latFromUser.setFilters(FilterArray);

							if (!latString.matches("-?\\.?")) {
								String[] chunks = GeoCoordinateConversionUtils.splitDms( 
										Math.abs(Double.valueOf(latString).doubleValue() ) );

								latLabel.setText( GeoCoordinateConversionUtils.latHemisphere(Double.valueOf(latString).doubleValue()));
								latFromUser.requestFocus();
								latFromUser.setText(chunks[0]);
								latMMFromUser.requestFocus();
								latMMFromUser.setText(chunks[1]);
								latSSFromUser.requestFocus();
								latSSFromUser.setText(chunks[2]);
							}

							lngFromUser.setHint(R.string.geocoord_degrees_hint);
							lngFromUser
									.setInputType(InputType.TYPE_CLASS_NUMBER);
							FilterArray = new InputFilter[] { new InputFilter.LengthFilter(3) };
							lngFromUser.setFilters(FilterArray);

							if (!lngString.matches("-?\\.?")) {
								String[] chunks = GeoCoordinateConversionUtils.splitDms( 
										Math.abs(Double.valueOf(lngString).doubleValue() ) );

								lngLabel.setText( GeoCoordinateConversionUtils.lngHemisphere(Double.valueOf(lngString).doubleValue()));
								lngFromUser.requestFocus();
								lngFromUser.setText(chunks[0]);
								lngMMFromUser.requestFocus();
								lngMMFromUser.setText(chunks[1]);
								lngSSFromUser.requestFocus();
								lngSSFromUser.setText(chunks[2]);
							}
						} else { //Time to go to DECIMAL

							//Disconnect the hemisphere helpers
							latFromUser.removeTextChangedListener(latWatcher);
							// Back to decimal: watchers without labels, wider signed decimal
							// boxes, and the joined value written into the degree box.
							latFromUser
									.addTextChangedListener(latWatcher = new LatitudeWatcher(
											latFromUser, null));
							lngFromUser.removeTextChangedListener(lngWatcher);
							lngFromUser
									.addTextChangedListener(lngWatcher = new LongitudeWatcher(
											lngFromUser, null));

							//Convert the DMS fields back to a decimal value
							llDMSFormat.setVisibility(View.GONE);

							latFromUser.setHint(R.string.geocoord_latitude_hint);
							// Signed decimal input, limited to 10 characters for latitude and 11
							// for longitude.
							latFromUser
									.setInputType(InputType.TYPE_CLASS_NUMBER
											| InputType.TYPE_NUMBER_FLAG_SIGNED
											| InputType.TYPE_NUMBER_FLAG_DECIMAL);
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(10);
							latFromUser.setFilters(FilterArray);
							latFromUser.requestFocus();
							// The degree box is read while the argument is built, before setText
							// replaces its text, so the join sees the old degrees.
							latFromUser.setText( GeoCoordinateConversionUtils.dmsToDecimal(
											latLabel.getText().toString().substring(0,1),
											latFromUser.getText().toString(),
											latMMFromUser.getText().toString(),
											latSSFromUser.getText().toString()
											)
								);

							lngFromUser
									.setHint(R.string.geocoord_longitude_hint);
							lngFromUser
									.setInputType(InputType.TYPE_CLASS_NUMBER
											| InputType.TYPE_NUMBER_FLAG_SIGNED
											| InputType.TYPE_NUMBER_FLAG_DECIMAL);
							FilterArray = new InputFilter[] { new InputFilter.LengthFilter(11) };
							lngFromUser.setFilters(FilterArray);
							lngFromUser.requestFocus();
							lngFromUser.setText( GeoCoordinateConversionUtils.dmsToDecimal(
											lngLabel.getText().toString().substring(0,1),
											lngFromUser.getText().toString(),
											lngMMFromUser.getText().toString(),
											lngSSFromUser.getText().toString()
											)
								);
						}
					}
				});

		// Set up dialog description
		coordDialog.setView(coordDialogView);
		coordDialog
				.setTitle(isAdding ? R.string.geocoord_addpoint_dialog_title
						: R.string.geocoord_gotopoint_dialog_title);
		coordDialog
				.setCancelable(false)
				.setPositiveButton(isAdding ? R.string.btn_text_Add
						: R.string.btn_text_Go,
						new DialogInterface.OnClickListener() {
							// Stores the chosen format, then builds latText and lngText as decimal
							// strings from whichever mode is active.
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// What to do when the user says GO
								// Figure out which mode we're in and get data
								// out
								SharedPreferences prefs = getApplicationContext()
										.getSharedPreferences("alvotor",
												Context.MODE_PRIVATE);
								
								SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean("DMS_format_flag", cbDMSFormat.isChecked());
								editor.commit();
								
								if ( cbDMSFormat.isChecked() ) {
									// Build decimal values from the DMS fields
									latText = GeoCoordinateConversionUtils.dmsToDecimal( 
											latLabel.getText().toString().substring(0,1),
											latFromUser.getText().toString(),
											latMMFromUser.getText().toString(),
											latSSFromUser.getText().toString()
										);
									lngText = GeoCoordinateConversionUtils.dmsToDecimal( 
											lngLabel.getText().toString().substring(0,1),
											lngFromUser.getText().toString(),
											lngMMFromUser.getText().toString(),
											lngSSFromUser.getText().toString()
										);
								} else {
									latText = latFromUser.getText();
									lngText = lngFromUser.getText();
								}								

								// Now make it go
								if (latText.toString().equals("")
										|| latText.toString().equals(".")
										|| lngText.toString().equals("")
										|| lngText.toString().equals(".")
										|| latText.toString().matches("-\\.?")
										|| lngText.toString().matches("-\\.?")) {
									// Empty text, a lone ".", "-" or "-." in either box shows a
									// message and reopens the dialog with the same text.
									Toast
											.makeText(
													getApplicationContext(),
													R.string.message_geocoord_values_not_valid,
													Toast.LENGTH_SHORT).show();
									lastLatText = latText;
									lastLngText = lngText;
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
											.hideSoftInputFromWindow(
													latFromUser.getWindowToken(),
													0);
									showCoordDialog(isAdding);
								} else {
									if (isAdding) {
										// Adding: the point is placed at truncated microdegrees
										// with accuracy 0, the map pans to it, totals and views
										// are refreshed, and onPointAction opens the note dialog
										// in note mode.
										drawState = 1;
                                                                                app.addPointFromView(
                                                                                    new GeoPoint((int)(Double.valueOf(latText.toString()) * 1E6 ),
                                                                                    (int)(Double.valueOf(lngText.toString()) * 1E6) ),
                                                                                    mapView, 0.0f  );
                                                                                int currentPointCount = app.session.getSeries().getPointCount();
                                                                                    if (currentPointCount > 0) {
                                                                                        animateTo( Utils.toGeoPoint(app.session.getSeries().pointAt(currentPointCount-1)),
													new Runnable() {
                                                                                            @Override
                                                                                            public void run() { app.session.getSeries().update(); }
											} );
                                                                                        mapView.invalidate();
                                                                                    }
                                                                                    refreshMap();
                                                                                    onPointAction(currentPointCount-1, "");
									} else {
										// Going: an existing MeterApp.lastLocation is reused with
										// new coordinates and keeps its provider name; only a
										// missing one is created with LAT_LNG_PROVIDER.
										drawState = 0;
										if (app.lastLocation == null) app.lastLocation = new Location("LAT_LNG_PROVIDER");
										app.lastLocation.setLatitude( Double.valueOf(latText.toString()) );
										app.lastLocation.setLongitude( Double.valueOf(lngText.toString()) );
										double latitude = app.lastLocation.getLatitude();
										double longitude = app.lastLocation.getLongitude();
										app.lastPoint = new MapPoint(new LatLon(latitude, longitude));
										centerOnLocation();
									}
									lastLatText = latText;
									lastLngText = lngText;
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
											.hideSoftInputFromWindow(
													latFromUser.getWindowToken(),
													0);
								}
							}
						})
				.setNegativeButton(R.string.btn_text_Cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(
												latFromUser.getWindowToken(), 0);
								dialog.cancel();
							}
						});

		AlertDialog coordAlert = coordDialog.create();
		// Pans the dialog instead of resizing it when the keyboard opens.
		coordAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		coordAlert.show();
	}




	/**
	 * Handle location permission, display the rationale, and settings dialog, if necessary.
	 * <p>
	 * If the location permission request has not been granted,
	 * show an appropriate rationale and settings dialog.
	 *
	 * @param view The view used to show the permission request.
	 * @return {@code true}, if the permission is not granted and a request was shown.
	 */
	public final boolean requestLocationPermission(final View view) {
		if( !PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ) {
			// Permission is not granted, show rationale and settings dialog
			PermissionHelper.showPermissionRequest(this, locationPermissions, view,
					getString(R.string.vtplib_utils_permission_request_retry),
					getString(R.string.vtplib_utils_permission_request_settings));
			return true;
		} else {
			return false;
		}
	}



	/**
	 * Search for a package in this {@link android.content.pm.PackageManager}
	 *
	 * @param packageName name of the package to look for
	 * @return {@code true}, if the package is installed
	 */
	public final boolean isPackageInstalled(String packageName) {
		boolean isPackageInstalled = false;

		try {
			PackageManager packageManager = getPackageManager();
			packageManager.getApplicationInfo(packageName, 0);
			isPackageInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isPackageInstalled = false;
		}
		return isPackageInstalled;
	}

	/* What the measuring overlay and the polygon panel call. */
	public final void onMeasureChanged() { refreshMap(); }

	public static void refreshMapView(VtpMapView view) { view.invalidate(); }

	/* What the polygon panel and the app.files2 handlers call. */
	public static double convert(double value, Units from, Units to) { return computeProjectedDistance(value, from, to); }

	public static void logEvent(String category, String action) { new AnalyticsHolder(MeasureState.appContext).logEvent(category, action); }

	public final void clearSelection() { MeasureState.deselectAll(); }

	public final void onFeatureLocked() { showMultiPolygonDialog(); }

	public final void updateUI() { refreshViews(); }

	/** Shows the satellite layer of the remote config map layers, or the street layer. */
	private void setSatellite(boolean on) {
		// The map layers come from remote config, index 1 for satellite and 0 for streets, so that
		// list needs at least two entries.
		mapView.setTileSource(TileSourceFactory.create(RemoteConfigUtils.getMapInfo(RemoteConfigUtils.getMapLayers()[on ? 1 : 0])));
	}

	public final void onPointSelected(int index, String info) { onPointAction(index, info); }

	public final void onCircleEdited(int index) { showRadiusDialog(index); }

	/**
	 * Makes the point the current selection and refreshes totals and views.
	 */
	public final void onPointEdited(int index) { MeterApp.session.getSeries().selection.setSelected(index); refreshMap(); }

	public final void refreshMap(boolean animate) { refreshMap(); }

	/** What the one-shot location fix reports to. */
	abstract static class LocationResultHandler extends LocationFixer.LocationCallback {
	}

	/* What the GPS tracking service reports. */
	public final void setLocation(Location location) { onLocationChanged(location); }

	public final void setTrackingStatus(String status) { gpsAccuracyView.setText(status); }

	public final void refreshTrack() { refreshMap(); }

	/**
	 * convertTotals must run before refreshViews, which reads the converted totals to fill the
	 * labels.
	 */
	public final void refreshMap() {
		//Update the page.
		convertTotals(); //Update the conversions to whatever unit was last chosen
		refreshViews(); //Update the GUI
	}


	/**
	 * Display the In App Purchase dialog
	 *
	 * @param productId
	 */
	public final void showIabDialog(final String productId) {
		// Log event
		String eventName = "PLM IAB DIALOG";
		// Id of the all-features product; the adapter offers it next to the requested one.
		String aafProductId = "com.velvovik.alvotor.iab.aaf";

                trackCustomDimension(eventName + " with " + productId);

		AlertDialog.Builder dialog = new AlertDialog.Builder( this );
		View productDialogView = this.getLayoutInflater().inflate(R.layout.iab_list_dialog_layout, null);
		dialog.setView(productDialogView);
		final IabFeatureAdapter iabListAdapter = new IabFeatureAdapter( this,
				billingHelper2, productId, aafProductId);
		final ListView listView = (ListView) productDialogView.findViewById( R.id.lvIABFeatures );
		listView.setAdapter(iabListAdapter);

		final AlertDialog iabdialog = dialog.create();
		// The dialog closes before the chosen product's purchase starts, picked by its position in
		// the adapter.
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Start the purchase of the chosen feature
				iabdialog.dismiss();
				((IabFeatureAdapter) parent.getAdapter()).purchase(MapAreaMeterActivity.this, position, aafProductId);
			}
		});

		// Product details are loaded only once the dialog is on screen.
		iabdialog.setOnShowListener( new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// Load the product details once the dialog is visible
				((IabFeatureAdapter) listView.getAdapter()).loadDetails(productId);
			}
		});

		// Kept so onPause can dismiss it; cancelling it is logged as an event.
		currentDialog = iabdialog;
		currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				trackEvent("PLM IAB DIALOG", "Cancelled" );
			}
		});
		currentDialog.show();
	}

    private static final String[] writePermissions = new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Asks for an address and geocodes it with AddressSearchTask; with addPoint the result is also
     * added as a point. The last search text is kept under zip_search_string in the default
     * preferences, and an empty search only closes the dialog.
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

                // Search or Done on the keyboard clicks the positive button through the static
                // addressDialog, which holds this dialog by the time the user can type.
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
                        // drawState is set before the empty check, so an empty search also changes
                        // it.
                        drawState = addPoint ? 1 : 0;

                        if (addrInput.getText().toString().equals("") == false) {

                            // Save the search string to be used next time

                            editor.putString("zip_search_string", addrInput.getText().toString());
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
     * Returns true when storage permission was missing and a request was shown; callers stop then
     * and the user acts again once it is granted.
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
     * Logs a screen view with the value as the screen name. Any failure, including an application
     * object of another class, is dropped.
     */
    public final void trackCustomDimension(String customDimensionValue) {

        try {
            MapAreaMeterApplication app = (MapAreaMeterApplication) getApplication();

            AnalyticsHolder tracker = new AnalyticsHolder(app);

            // Send a screen view under the given screen name.
            tracker.logScreen(customDimensionValue);
        } catch (Exception e) {
        }
    }

    final boolean logCallAndReturnTrue() {
        logCall();
        return true;
    }

    /**
     * The trace text names logCall itself, as frame 0 of a new exception is the method that
     * created it.
     */
    final void logCall() {
        String clsName = this.getClass().getSimpleName();
        String mthName = (new Exception()).getStackTrace()[0].getMethodName();
        new StringBuilder("Call: ").append(clsName).append("--->").append(mthName);
    }

    /**
     * Distance and bearing dialog. It needs a point to start from, and flagAddPoints chooses
     * between the add and remove buttons and the move button. Distances are typed in the chosen
     * unit and turned into the base unit before use; bearings are degrees, optionally relative to
     * the last leg. Entries are kept in the default preferences under bd_distance, bd_bearing and
     * bd_bearing_rel_flag.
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

        if (MeterApp.session.getSeries().hasPoints()) {

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            editor = prefs.edit();

            // Instantiate the dialog box

            dialog = new Dialog(this, R.style.DBDialogTheme);

            // Hide the title

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Set the custom layout

            dialog.setContentView(R.layout.distance_and_bearing_dialog);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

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

            nPoints = MeterApp.session.getSeries().points.count();
            {
                double bearing = 0;
                // With two or more points the reference is the bearing of the last segment,
                // otherwise 0.
                if (nPoints >= 2) {
                    // Take it from the last segment only
                    GeoMath distCalc = new GeoMath(0);
                    bearing = distCalc.bearing(MeterApp.session.getSeries().getPoint(nPoints - 2),
                            MeterApp.session.getSeries().getPoint(nPoints - 1));
                }
                referenceBearing = bearing;
            }

            // Reset the number of added points

            tvNumberOfPoints.setText("0");

            // Refresh the distance units

            distanceUnits.setText(getString(R.string.DB_dialog_distance_units,
                    lengthUnits[indexSettings[0]]));

            // Set input range hints

            maxDist = 200000;
            // The upper limit is 200000 base units expressed in the chosen unit; the hint shows
            // 0.0 up to that converted limit.
            maxDist = computeProjectedDistance(maxDist, Unit.base(),
                    MeterApp.distanceUnit.getUnit());

            distanceEditText.setHint(String.format(
                    getString(R.string.DB_dialog_input_range_hint), 0.0, maxDist));
            brgEditText.setHint(String.format(getString(R.string.DB_dialog_input_range_hint), -360.0,
                    360.0));

            // Setup text change listeners

            distWatcher = new NumericRangeWatcher(distanceEditText, brgEditText, 0.0, maxDist, btn);
            bearingWatcher = new NumericRangeWatcher(brgEditText, distanceEditText, -360.0, 360.0, btn);
            distanceEditText.addTextChangedListener(distWatcher);
            brgEditText.addTextChangedListener(bearingWatcher);

            // Restoring saved entries runs the watchers, which clamp them and set the buttons
            // accordingly.
            distanceEditText.setText(prefs.getString("bd_distance", ""));
            brgEditText.setText(prefs.getString("bd_bearing", ""));
            cbRelative.setChecked(prefs.getBoolean("bd_bearing_rel_flag", false));

            // [ Add Point ] Button click listener

            final Button addPointButton = addPointBtn;
            View.OnClickListener addPtOnCl = new View.OnClickListener() {
                public void onClick(View v) {
                    final int nPoints;

                    nPoints = MeterApp.session.getSeries().points.count();
                    if (nPoints > 0
                            && distanceEditText.getText().toString().equals("") == false
                            && brgEditText.getText().toString().equals("") == false) {
                        // Establish the distance in Meters and Bearing from Bearing Editor

                        double distMeters, brg = 0.0, distance = 0;
                        // A number that will not parse leaves 0, so such input adds a point at
                        // distance 0 or bearing 0.
                        try {
                            distance = Double
                                    .parseDouble(distanceEditText.getText().toString());
                            brg = Double.parseDouble(brgEditText.getText()
                                    .toString());
                        } catch (Exception ex) {
                        }

                        distMeters = computeProjectedDistance(
                                distance, MeterApp.distanceUnit.getUnit(),
                                Unit.base());

                        // Relative bearings add to the reference: reference 90 and a typed 30 head
                        // at 120. The bearing on arrival then becomes the new reference.
                        if (cbRelative.isChecked())
                            referenceBearing = addGeoPoint(MeterApp.session.getSeries()
                                    .getPoint(nPoints - 1), distMeters, referenceBearing + brg);
                        else
                            referenceBearing = addGeoPoint(
                                    MeterApp.session.getSeries().getPoint(
                                            nPoints - 1), distMeters, brg);

                        // Increment the number of points by one
                        tvNumberOfPoints.setText(Integer.toString(Integer.parseInt(tvNumberOfPoints.getText().toString()) + 1));
                        editor.putString("bd_distance", distanceEditText.getText()
                                .toString());
                        editor.putString("bd_bearing", brgEditText.getText().toString());
                        editor.putBoolean("bd_bearing_rel_flag", cbRelative.isChecked());
                        editor.commit();

                        // A long click on the move button fits the map to the series, or to the
                        // circles in circle mode.
                        moveButton.performLongClick();

                    }

                }

            };
            addPointButton.setOnClickListener(addPtOnCl);

            // [ Remove Last Point ] Button click listener

            final Button removePointButton = removePointBtn;
            View.OnClickListener removePtOnCl = new View.OnClickListener() {
                public void onClick(View v) {
                    // Removes only points this dialog added, as counted in the number box, and
                    // never the first point.
                    if (MeterApp.session.getSeries().points.count() > 1
                            && Integer.parseInt(tvNumberOfPoints.getText().toString()) > 0) {
                        MeterApp.removeLastPoint();

                        int nPoints = MeterApp.session.getSeries().points.count();

                        if (nPoints > 1) {
                            GeoMath distCalc;

                            distCalc = new GeoMath(0);
                            referenceBearing = distCalc.bearing(
                                    MeterApp.session.getSeries()
                                            .getPoint(nPoints - 2),
                                    MeterApp.session.getSeries()
                                            .getPoint(nPoints - 1));

                        } else {
                            referenceBearing = 0.0;
                        }

                        // Decrement the number of points since it is the previous one

                        tvNumberOfPoints.setText(Integer.toString(Integer.parseInt(tvNumberOfPoints.getText().toString()) - 1));
                        // Totals and views are refreshed before the status values and status bar
                        // are recomputed.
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
                    MapPoint centerPoint;
                    GeoPoint movePoint;
                    double bearing;
                    double distMeters;
                    LatLon dest;

                    final int nPoints = MeterApp.session.getSeries().points.count();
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
                                distance, MeterApp.distanceUnit.getUnit(),
                                Unit.base());

                        // Extrapolate from the route's last point

                        centerPoint = MeterApp.session.getSeries().getPoint(nPoints - 1);

                        // Same relative rule as adding, but the reference does not change because
                        // no point is added.
                        bearing = cbRelative.isChecked() ? brg + referenceBearing : brg;

                        dest = GeoMath.destination(centerPoint.getLatitude(),
                                centerPoint.getLongitude(), bearing, distMeters);

                        movePoint = new GeoPoint(
                                (int) Math.round(dest.lat * 1e6),
                                (int) Math.round(dest.lon * 1e6));

                        new StringBuilder(
                                "Raw Point:").append(dest.lat).append(", ").append(dest.lon);
                        new StringBuilder("Moved to Point:").append(movePoint.toString());

                        // drawState 0 so the move does not count as adding.
                        drawState = 0;

                        if (MeterApp.lastLocation == null)
                            MeterApp.lastLocation = new Location("D_BRG_PROVIDER");
                        // Microdegrees back to degrees, keeping the rounding.
                        MeterApp.lastLocation.setLatitude(movePoint.getLatitudeE6() / 1e6);
                        MeterApp.lastLocation.setLongitude(movePoint.getLongitudeE6() / 1e6);

                        MeterApp.lastPoint = new MapPoint(
                                new LatLon(MeterApp.lastLocation.getLatitude(),
                                        MeterApp.lastLocation.getLongitude()));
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
            // When shown with an empty box, all three buttons start disabled; the watchers enable
            // them once both boxes hold text.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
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
            MeterApp.toaster
                    .showMessage(getString(R.string.message_please_add_start_point));
        }

    }

    /**
     * Builds a Google Maps directions URL through the points of the current series. With startOnly
     * the first point is the destination and the rest follow as further stops, so the route starts
     * where the device is; otherwise the first point is the start. Nothing happens without points.
     */
    final void openDirectionsInMaps(boolean startOnly) {

        try {
            PointSeries poly = MeterApp.session.getSeries();
            int nPoints = poly.points.count();
            int first;
            String curStr;

            if (nPoints < 1)
                return;

            curStr = String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f",
                    poly.getPoint(0).getLatitude(), poly.getPoint(0).getLongitude());

            // Three points with startOnly false give saddr=p0&daddr=p1+to:p2; with startOnly true
            // they give daddr=p0+to:p1+to:p2.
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
                // %f with Locale.US writes six decimals with a dot, such as 12.500000.
                curStr += String.format(Locale.US, "+to:%f,%f", poly.getPoint(i).getLatitude(), poly
                        .getPoint(i).getLongitude());
            }

            new KmlExportTask().execute(new String[] { curStr });

        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), R.string.message_install_GM,
                    Toast.LENGTH_LONG).show();
        }
    }

    /*
     * Center and zoom the map so that the bounding box of all polygons is shown.
     */

    public final void zoomToFitRoute() {

        // Collects two corner points per series that has points, then takes the bounds of all
        // those corners, so the view covers every series.
        GeoPoint
                minLocation = new GeoPoint(0d, 0d), maxLocation =
                new GeoPoint(0d, 0d);

        if (!MeterApp.session.hasSeries())
            return;

        List<MapPoint> list =
                new ArrayList<MapPoint>();

        for (PointSeries poly : MeterApp.session.all()) {
            if (GeoMath.getBounds(poly.getPoints(),
                    minLocation, maxLocation)) {
                list.add(new MapPoint(new LatLon(minLocation.getLatitude(), minLocation.getLongitude())));
                list.add(new MapPoint(new LatLon(maxLocation.getLatitude(), maxLocation.getLongitude())));
            }
        }

        // Without any corners there is no box and nothing moves.
        if (GeoMath.getBounds(list, minLocation,
                maxLocation) == false)
            return;

        // Move to the middle of the bounding box

        double curLat = (minLocation.getLatitudeE6() + maxLocation.getLatitudeE6()) * 0.5;
        // Midpoints in microdegrees; the cast to int truncates.
        double curLon = (minLocation.getLongitudeE6() + maxLocation.getLongitudeE6()) * 0.5;

        // Request the transfer to the proposed new view
        final GeoPoint newPos = new GeoPoint((int) curLat,
                (int) curLon);

        animateTo(newPos, new Runnable() {

            public void run() {
                // Redraw the current polygon
                MeterApp.session.getSeries().update();
            }
        });

        // getBounds puts the north-west corner in minLocation and the south-east one in
        // maxLocation, so both spans are positive.
        mapController.zoomToSpan(minLocation.getLatitudeE6() - maxLocation.getLatitudeE6(),
                maxLocation.getLongitudeE6() - minLocation.getLongitudeE6());

        refreshViews();

    }

    @Override
    public void finish() {
        logCall();
        super.finish();
    }


    
    //Bottom Layout

    
    //Panels to switch to create another polygon
    

	
	protected final Bitmap captureMapBitmap() {
		
		// Renders the main layout into an ARGB bitmap, copies it, and draws the signature text
		// centred near the bottom in semi-transparent white with a shadow. Returns null when the
		// layout is missing.
		final View v = this.findViewById(R.id.MainLayout);
			
		if(v == null) {return null;}
			
		Bitmap bitmap;
		bitmap = Bitmap.createBitmap(
	      v.getWidth(),
	      v.getHeight(),
	      Bitmap.Config.ARGB_8888);
		
		if(bitmap != null) {
			Canvas c = new Canvas(bitmap);
			
			v.draw(c);
			
		}
		
		Context context = getApplicationContext();
		String watermark = getString(R.string.vistech_projects_sign);
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		Bitmap newBitmap = Bitmap.createBitmap(w, h, bitmap.getConfig());
		
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setAlpha(200);
		paint.setTextSize(
				context.getResources().getDimensionPixelSize(R.dimen.signFontSize));
		
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFakeBoldText(true);
		paint.setShadowLayer(3, 2, 2, Color.BLACK);
		paint.setUnderlineText(false);
		
		// Centred horizontally with its baseline 10 pixels above the bottom: for a 1080-pixel
		// width and text 300 pixels wide, x is 390.
		canvas.drawText(watermark, (w - paint.measureText(watermark))/2, h - 10, paint);
		
		return newBitmap;		
		
	}

	
	
	
    /**
     * Deletes the saved pairs of the picked folder: each .kml that has a .jpg of its name, and that
     * .jpg; a .kml with no such twin stays. Then deletes each plain file in the data folder through
     * the MediaStore, so the gallery entry goes along with the file, then deletes the folder itself.
     * Subfolders are skipped, so the final delete fails if any remain.
     */
    public final boolean deleteSavedImages() {
    	
    	// With no picked folder an empty array is walked, so only the data-folder part runs.
    	DocumentFile tree = MeterApp.rootDirectoryUri == null ? null : DocumentFile.fromTreeUri(this, MeterApp.rootDirectoryUri);
    	for (DocumentFile saved : tree == null ? new DocumentFile[0] : tree.listFiles()) {
    		// The twin has the same name with the final .kml replaced by .jpg: "lot.kml" pairs
    		// with "lot.jpg".
    		DocumentFile twin = saved.isFile() && saved.getName().endsWith(".kml") ? tree.findFile(saved.getName().replaceAll("\\.kml$", ".jpg")) : null;
    		if (twin != null) {
    			twin.delete();
    			saved.delete();
    		}
    	}
    	String path = Environment.getExternalStorageDirectory().toString();
        
        File dataFolder = new File(path + "/com.velvovik.alvotor/data");
        
        if(dataFolder.exists()) {
        	
            File[] files = dataFolder.listFiles();
            if(files == null) {return true;}
            
            for (int i = 0; i < files.length; i++) {
                
                if(!files[i].isDirectory()) {
                	
                	Uri.fromFile(files[i]);

        			try {
        		        
        		        ContentResolver cr = this.getContentResolver();
        		        
        		        Context context = getApplicationContext();
        		        File file = files[i];
        		        String filePath = file.getAbsolutePath();
        		        // Look up the image in the media store, or register it so that it can be deleted
        		        ContentResolver cr2 = context.getContentResolver();            		
        		        String[] imageColumns  = new String[]{MediaStore.Images.Media._ID};
        		        String imageOrderBy    = null;
        		        Uri    imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        		        String imageWhere = MediaStore.Images.Media.DATA+"=? ";
        		        String[] imageArguments = new String[]{filePath};
        		        
        		        // Finds the image by its file path in the MediaStore and deletes it by id;
        		        // a file not found there is registered first to get a URI. Any exception,
        		        // such as a null URI, skips that file only.
        		        Cursor imageCursor = cr2.query(imagesUri, imageColumns, imageWhere, imageArguments,
        		                imageOrderBy);
        		        Uri uri = null;
        		        if(imageCursor != null && imageCursor.moveToFirst()){
        		            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
        		            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        		        }else{
        		            if(file.exists()){
        		                ContentValues values = new ContentValues();
        		                values.put(MediaStore.Images.Media.DATA, filePath);
        		                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        		        }
        		        }
        		        if (imageCursor != null) imageCursor.close();
        		        
        		        cr.delete(uri, null, null);
        		        
        			} catch (Exception e) {}
        			
                }
            }
        }
        
       // Succeeds only when every entry was removed, as File.delete removes only an empty folder.
       return dataFolder.delete();

    }
    
    

    /**
     * Redraws every control from MeterApp's flags: full controls or full screen, white or plain
     * theme, tracking state, shown labels, move and polygon panels. The white-theme and plain
     * branches differ only in drawables. It also refreshes the labels and provider settings
     * through updateMeasurementLabels.
     */
    public final void refreshViews() {
    	
    	// controlsShown chooses between the full toolbar and full screen, where the labels, status
    	// bar and a share button remain.
    	if(MeterApp.controlsShown) {
    		if(MeterApp.satelliteMode) {    			
    			fullScreenButton.setImageResource(R.drawable.ic_full_screen_white);
    			cursorImage.setImageResource(R.drawable.ic_directions_white_48px);
    			statusBar.setBackgroundResource(R.drawable.statusbar_background_dark);
    		} else {
    			fullScreenButton.setImageResource(R.drawable.ic_full_screen);
    			cursorImage.setImageResource(R.drawable.ic_directions_black_48px);
    			statusBar.setBackgroundResource(R.drawable.statusbar_background);
    		}
    		    		
    		shareButton.setVisibility(View.GONE);
    		buttonLayout.setVisibility(View.VISIBLE);
    		modeGroup.setVisibility(View.VISIBLE);
    		gpsAccuracyView.setVisibility(View.VISIBLE);
    		earthButton.setVisibility(View.VISIBLE);
    		
    		distanceLabel.setTextColor(Color.rgb(255, 255, 0));
    		areaLabel.setTextColor(Color.rgb(255, 255, 0));
    		perimeterLabel.setTextColor(Color.rgb(255, 255, 0));
    		
    		distanceLabel.setBackgroundResource(R.drawable.text_background);
    		areaLabel.setBackgroundResource(R.drawable.text_background);
    		perimeterLabel.setBackgroundResource(R.drawable.text_background);
    		
    		// The labels get the dimension as side padding and 2 pixels less at top and bottom.
    		int padding = this.getResources().getDimensionPixelSize(R.dimen.text_view_padding);
    		distanceLabel.setPadding(padding, padding - 2, padding, padding - 2);
    		areaLabel.setPadding(padding, padding - 2, padding, padding - 2);
    		perimeterLabel.setPadding(padding, padding - 2, padding, padding - 2);
    		
    	} else {
    		shareButton.setVisibility(View.VISIBLE);
    		buttonLayout.setVisibility(View.GONE);
    		modeGroup.setVisibility(View.GONE);
    		gpsAccuracyView.setVisibility(View.GONE);
    		earthButton.setVisibility(View.GONE);
    		
    		if(MeterApp.satelliteMode) {
    			distanceLabel.setTextColor(Color.rgb(255, 255, 255));
    			areaLabel.setTextColor(Color.rgb(255, 255, 255));
    			perimeterLabel.setTextColor(Color.rgb(255, 255, 255));    				
    			fullScreenButton.setImageResource(R.drawable.ic_full_screen_return_white);
    			shareButton.setImageResource(R.drawable.ic_share_white);
    			cursorImage.setImageResource(R.drawable.ic_directions_white_48px);
    			statusBar.setBackgroundResource(R.drawable.statusbar_background_dark);
    		} else {
    			distanceLabel.setTextColor(Color.rgb(70, 70, 70));
    			areaLabel.setTextColor(Color.rgb(70, 70, 70));
    			perimeterLabel.setTextColor(Color.rgb(70, 70, 70));    				
    			fullScreenButton.setImageResource(R.drawable.ic_full_screen_return);
    			shareButton.setImageResource(R.drawable.ic_share);
    			cursorImage.setImageResource(R.drawable.ic_directions_black_48px);
    			statusBar.setBackgroundResource(R.drawable.statusbar_background);
    		}
    		
    		distanceLabel.setBackgroundResource(R.drawable.text_background_fullscreen);
    		areaLabel.setBackgroundResource(R.drawable.text_background_fullscreen);
    		perimeterLabel.setBackgroundResource(R.drawable.text_background_fullscreen);
    		
    		distanceLabel.setPadding(7, 2, 7, 2);
    		areaLabel.setPadding(7, 2, 7, 2);
    		perimeterLabel.setPadding(7, 2, 7, 2);    		
    	}
    	
    	//Update Text Color
    	MeterApp.textColor = 
    			((TextView)findViewById(R.id.PerimeterTV)).getCurrentTextColor();
    	
    	// Returns before the labels and buttons when onCreate has not yet found the map or cursor
    	// view.
    	if(mapView == null || cursorImage == null) {
    		return;
    	}
    	
    	updateMeasurementLabels();
    	
    	
    	// Panels count as open while moving points or adding a polygon; the mode group is hidden
    	// and the status bar shown then.
    	boolean lPanelsHidden = MeterApp.moving || MeterApp.addPolygonMode;
    	
    	if(MeterApp.whiteTheme) {
    		locationButton.setImageResource(R.drawable.location_btn_white_rls);
    		trackButton.setImageResource(R.drawable.track_btn_white_rls);
    		satelliteButton.setImageResource(R.drawable.satelite_btn_white_rls);
    		distanceButton.setImageResource(R.drawable.distance_btn_white_rls);
    		areaButton.setImageResource(R.drawable.area_btn_white_rls);
    		saveButton.setImageResource(R.drawable.save_btn_white_rls);
    		emailButton.setImageResource(R.drawable.email_btn_white_rls);
    		moveButton.setImageResource(R.drawable.move_btn_white_rls);
    		trashButton.setImageResource(R.drawable.trash_btn_white_rls);
    		addPolygonButton.setImageResource(R.drawable.poly_btn_white_rls);
    		
    		// Tracking is offered only with provider index 0, which is gps.
    		if(indexSettings[3] != 0)
    		{
    			trackButton.setEnabled(false);
    			// ImageView.setAlpha with an int takes 0 to 255; 100 dims a disabled button, and
    			// 196 only shades the move button while tracking.
    			trackButton.setAlpha(100);
    		}
    		else
    		{
    			trackButton.setEnabled(true);
    			trackButton.setAlpha(255);
    			
    			// While tracking, location, save, email and trash are disabled and the move button
    			// is only shaded.
    			if(MeterApp.tracking) {
    				trackButton.setImageResource(R.drawable.track_btn_white_with_dred_prs);
    				
    				locationButton.setEnabled(false);
    				locationButton.setAlpha(100);
    				 
    				saveButton.setEnabled(false);
    				saveButton.setAlpha(100);
    				
    				emailButton.setEnabled(false);
    				emailButton.setAlpha(100);
    				
    				trashButton.setEnabled(false);
    				trashButton.setAlpha(100);
    				
    				moveButton.setAlpha(196);
    				
    				gpsAccuracyView.setBackgroundResource(R.drawable.track_background);
    			} else {
    				trackButton.setImageResource(R.drawable.track_btn_white_rls);
    				
    				locationButton.setEnabled(true);
    				locationButton.setAlpha(255);
    				        				
    				locationButton.setEnabled(true);
    				locationButton.setAlpha(255);
    				
    				saveButton.setEnabled(true);
    				saveButton.setAlpha(255);
    				
    				emailButton.setEnabled(true);
    				emailButton.setAlpha(255);
    				
    				trashButton.setEnabled(true);
    				trashButton.setAlpha(255);				
    				
    				moveButton.setAlpha(255);
    				
    				gpsAccuracyView.setBackgroundResource(R.drawable.provider_background);
    			}
    		}
    		
    		// The distance and area flags are independent; the perimeter label follows the area
    		// flag.
    		if(MeterApp.distanceShown)
    		{
    			distanceLabel.setVisibility(View.VISIBLE);    				
    			distanceButton.setImageResource(R.drawable.distance_btn_white_prs);
    			
    			if(MeterApp.areaShown)
    			{
    				areaLabel.setVisibility(View.VISIBLE);
    				perimeterLabel.setVisibility(View.VISIBLE);    				
    				areaButton.setImageResource(R.drawable.area_btn_white_prs);
    			}
    			else
    			{
    				areaLabel.setVisibility(View.GONE);
    				perimeterLabel.setVisibility(View.GONE);				
    				areaButton.setImageResource(R.drawable.area_btn_white_rls);
    			}
    		}
    		else
    		{
    			distanceLabel.setVisibility(View.GONE);
    			distanceButton.setImageResource(R.drawable.distance_btn_white_rls);
    			
    			if(MeterApp.areaShown)
    			{
    				areaLabel.setVisibility(View.VISIBLE);
    				perimeterLabel.setVisibility(View.VISIBLE);				
    				areaButton.setImageResource(R.drawable.area_btn_white_prs);
    			}
    			else
    			{
    				areaLabel.setVisibility(View.GONE);
    				perimeterLabel.setVisibility(View.GONE);				
    				areaButton.setImageResource(R.drawable.area_btn_white_rls);
    			}
    		}
    		
    		// While moving, the status values and status bar are recomputed on each redraw.
    		if(MeterApp.moving)
    		{
    			moveButton.setImageResource(R.drawable.move_btn_white_prs);
    			computeMeasurements();
    			updateStatusBar();
    		}
    		else
    			moveButton.setImageResource(R.drawable.move_btn_white_rls);
    		
    		if(MeterApp.addPolygonMode)
    			addPolygonButton.setImageResource(R.drawable.poly_btn_white_prs);
    		else
    			addPolygonButton.setImageResource(R.drawable.poly_btn_white_rls);
    		
    		if(!lPanelsHidden && !MeterApp.tracking && MeterApp.controlsShown)
    		{
    			modeGroup.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			modeGroup.setVisibility(View.GONE);
    		}
    		
    		if(MeterApp.satelliteMode)
    			satelliteButton.setImageResource(R.drawable.satelite_btn_white_prs);
    		else
    			satelliteButton.setImageResource(R.drawable.satelite_btn_white_rls);
    	} else {
    		locationButton.setImageResource(R.drawable.location_btn_rls);
    		trackButton.setImageResource(R.drawable.track_btn_rls);
    		satelliteButton.setImageResource(R.drawable.satelite_btn_rls);
    		distanceButton.setImageResource(R.drawable.distance_btn_rls);
    		areaButton.setImageResource(R.drawable.area_btn_rls);
    		saveButton.setImageResource(R.drawable.save_btn_rls);
    		emailButton.setImageResource(R.drawable.email_btn_rls);
    		moveButton.setImageResource(R.drawable.move_btn_rls);
    		trashButton.setImageResource(R.drawable.trash_btn_rls);
    		addPolygonButton.setImageResource(R.drawable.poly_btn_rls);
    		
    		if(indexSettings[3] != 0)
    		{
    			trackButton.setEnabled(false);
    			trackButton.setAlpha(100);
    		}
    		else
    		{
    			trackButton.setEnabled(true);
    			trackButton.setAlpha(255);
    			
    			if(MeterApp.tracking) {
    				trackButton.setImageResource(R.drawable.track_btn_dred_prs);
    				
    				locationButton.setEnabled(false);
    				locationButton.setAlpha(100);
    				 
    				saveButton.setEnabled(false);
    				saveButton.setAlpha(100);
    				
    				emailButton.setEnabled(false);
    				emailButton.setAlpha(100);
    				
    				trashButton.setEnabled(false);
    				trashButton.setAlpha(100);
    				
    				moveButton.setAlpha(196);
    				
    				gpsAccuracyView.setBackgroundResource(R.drawable.track_background);
    			} else {
    				trackButton.setImageResource(R.drawable.track_btn_rls);
    				
    				locationButton.setEnabled(true);
    				locationButton.setAlpha(255);
    				
    				saveButton.setEnabled(true);
    				saveButton.setAlpha(255);
    				
    				emailButton.setEnabled(true);
    				emailButton.setAlpha(255);
    				
    				trashButton.setEnabled(true);
    				trashButton.setAlpha(255);				
    				
    				moveButton.setAlpha(255);
    				
    				gpsAccuracyView.setBackgroundResource(R.drawable.provider_background);
    			}
    		}
    		
    		if(MeterApp.distanceShown)
    		{
    			distanceLabel.setVisibility(View.VISIBLE);    				
    			distanceButton.setImageResource(R.drawable.distance_btn_prs);
    			
    			if(MeterApp.areaShown)
    			{
    				areaLabel.setVisibility(View.VISIBLE);
    				perimeterLabel.setVisibility(View.VISIBLE);    				
    				areaButton.setImageResource(R.drawable.area_btn_prs);
    			}
    			else
    			{
    				areaLabel.setVisibility(View.GONE);
    				perimeterLabel.setVisibility(View.GONE);				
    				areaButton.setImageResource(R.drawable.area_btn_rls);
    			}
    		}
    		else
    		{
    			distanceLabel.setVisibility(View.GONE);
    			distanceButton.setImageResource(R.drawable.distance_btn_rls);
    			
    			if(MeterApp.areaShown)
    			{
    				areaLabel.setVisibility(View.VISIBLE);
    				perimeterLabel.setVisibility(View.VISIBLE);				
    				areaButton.setImageResource(R.drawable.area_btn_prs);
    			}
    			else
    			{
    				areaLabel.setVisibility(View.GONE);
    				perimeterLabel.setVisibility(View.GONE);				
    				areaButton.setImageResource(R.drawable.area_btn_rls);
    			}
    		}
    		
    		if(MeterApp.moving)
    		{
    			moveButton.setImageResource(R.drawable.move_btn_prs);
    			computeMeasurements();
    			updateStatusBar();
    		}
    		else
    			moveButton.setImageResource(R.drawable.move_btn_rls);
    		
    		if(MeterApp.addPolygonMode)
    			addPolygonButton.setImageResource(R.drawable.poly_btn_prs);
    		else
    			addPolygonButton.setImageResource(R.drawable.poly_btn_rls);
    		
    		if(!lPanelsHidden && !MeterApp.tracking && MeterApp.controlsShown)
    		{
    			modeGroup.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			modeGroup.setVisibility(View.GONE);
    		}

    		if(MeterApp.satelliteMode)
    			satelliteButton.setImageResource(R.drawable.satelite_btn_prs);
    		else
    			satelliteButton.setImageResource(R.drawable.satelite_btn_rls);
    	}
    	
    	// Moving shows the point panel and adding a polygon shows the polygon panel; when both
    	// flags are set the polygon panel wins, since it is applied second.
    	if(MeterApp.moving) {
    		addPolygonLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
    	
    	if(MeterApp.addPolygonMode) {
    		addPolygonLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			
			addPolygonLayout.refreshControls();
			
		}
    	
    	// The note row is switched only while a panel mode is open: shown in note mode, hidden
    	// otherwise.
    	if(lPanelsHidden) {
    		statusBar.setVisibility(View.VISIBLE);
    		
    		if (MeterApp.inputMode == 4) {
    			bottomPanel.setVisibility(View.VISIBLE);
    		} else {
    			bottomPanel.setVisibility(View.GONE);
    		}
    		
    	} else {
    		statusBar.setVisibility(View.GONE);
    	}
    	
    	// The manual track button shows only with the 1000 ms interval while tracking;
    	// actionButtonShown records that for other readers.
    	if(trackTimes[indexSettings[4]] == 1000 && MeterApp.tracking) {
			actionButton.setVisibility(View.VISIBLE);
			
			actionButton.invalidate();
			
			MeterApp.actionButtonShown = true;
    	} else {
    		actionButton.setVisibility(View.GONE);
    		
    		actionButton.invalidate();
    		
    		MeterApp.actionButtonShown = false;
    	} 
    	
    	//Change Google Earth button according to availability
		if(isGoogleEarthInstalled(MapAreaMeterActivity.this)) {
	    	earthButton.setImageResource(R.drawable.earth_button2);
		} else {
	    	earthButton.setImageResource(R.drawable.earth_button2_gray);
		}

    	toolbarLayout.invalidate();    
    	mapView.invalidate();
    	
		return;
	}
	
    
	
    //We save the Area Meter preferences
    final void savePreferences() {
    	
    	// Index settings go to the "alvotor" preferences; the accuracy limit, the input mode index
    	// and the rating flag go to the default preferences.
    	Context context = this.getApplicationContext();
    	
    	SharedPreferences settings = context.getSharedPreferences("alvotor", Context.MODE_PRIVATE);
    	
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putInt("dist_index", indexSettings[0]);
        editor.putInt("area_index", indexSettings[1]);
        editor.putInt("perimeter_index", indexSettings[2]);
        editor.putInt("provider", indexSettings[3]);
        editor.putInt("track_time", indexSettings[4]);
        
        editor.commit();
        
        //Preferences commit
        
        SharedPreferences defaultSettings = PreferenceManager.getDefaultSharedPreferences(this);
    	
        SharedPreferences.Editor defaultEditor = defaultSettings.edit();
        
        defaultEditor.putString("listPref_AccuracyGps", ""+MeterApp.accuracyLimit);
        // Position of the checked button in the group; indexOfChild gives -1 when none is checked.
        defaultEditor.putInt("int_InputModeSegmentedControlIndex", 
        		modeGroup.indexOfChild(findViewById(
        				modeGroup.getCheckedRadioButtonId())));
        
        // In draw mode the rating flag is the opposite of drawmode_message, so it is false while
        // the draw mode notice is still on. Any other mode stores true.
        boolean showRateDialog = modeGroup.getCheckedRadioButtonId() == R.id.SCDrawModeBtn ?
        		!defaultSettings.getBoolean("drawmode_message", true) : true;
        
        defaultEditor.putBoolean("show_apprater", showRateDialog);
        defaultEditor.commit();
        
    }
    
    /**
     * Request code 0; onActivityResult refreshes the tracker's provider state on return.
     */
    public final void openLocationSettings() {
		Intent config = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(config, 0);
	
    }

/**
 * Activity for measuring areas on a map.
 */


    /**
     * Last known location
     */

    /**
     * File name for save and load operations
     */


    /**
     * Acts on the current value of MeterApp.tracking rather than flipping it. When the flag
     * is set, the GPS service is configured and started; otherwise it is stopped. The flag is
     * cleared whenever tracking cannot start.
     */
    public final void applyTracking() {
        AlertDialog.Builder gpsDialogBuilder = new AlertDialog.Builder(this);
        gpsDialogBuilder.setTitle(R.string.tracking_title);
        // A tracker status of 2 ends here, before the tracker is refreshed, with tracking cleared
        // and the no-provider notice.
        if (MapAreaMeterActivity.locationTracker.status == 2) {
            // disable gps if was enabled
            MeterApp.tracking = false;
            showNoProviderDialog("gps");
            return;
        }
        // The tracker gets the location manager and its provider's state before it is queried.
        MapAreaMeterActivity.locationTracker.initLastKnownLocation();
        if ((MapAreaMeterActivity.locationTracker.status == 4)) {
            if (MeterApp.tracking) {
                // Binds first when needed; if trackerService is still null afterwards, tracking is
                // cleared and nothing starts.
                if (!app.bound) {
                    bindGpsService();
                }
                if (MeterApp.trackerService == null) {
                    MeterApp.tracking = false;

                    return;
                }
                // The listener is set before the service starts, so its first reports reach this
                // activity.
                GpsTrackerService.trackingListener = this;
                MeterApp.trackerService.updateInterval = trackTimes[indexSettings[4]];
                MeterApp.trackerService.accuracyThreshold = MeterApp.accuracyLimit;
                startGpsService();
                if (MeterApp.trackerService.statsDisabled) {
                    MeterApp.trackerService.statsDisabled = false;
                }
            } else {
                // Stopping: tracking ends, the service stops itself only when it had requested
                // updates, and stats are disabled.
                if (MeterApp.trackerService != null) {
                    MeterApp.trackerService.stopTracking();

                    if (MeterApp.trackerService.locationUpdatesRequested) {
                        MeterApp.trackerService.stopSelf();
                    }
                }
                if (MeterApp.trackerService != null && !MeterApp.trackerService.statsDisabled) {
                    MeterApp.trackerService.statsDisabled = true;
                }
            }
            refreshViews();
            return;
        }
        // gps provider is disabled: offer to enable it
        MeterApp.tracking = false;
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

    /**
     * Centres on MeterApp.lastLocation, or on the saved latitude and longitude with their defaults
     * when there is none, and makes that point MeterApp.lastPoint. postInvalidate may be called
     * from any thread.
     */
    public final void centerOnLocation() {
        double lat;
        double lng;
        Location location = MeterApp.lastLocation;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        } else {
            lat = Float.valueOf(preferences.getFloat("latitude", 33.4f)).doubleValue();
            lng = Float.valueOf(preferences.getFloat("longitude", -89.1f)).doubleValue();
        }
        MeterApp.lastPoint = new MapPoint(new LatLon(lat, lng));
        animateTo(Utils.toGeoPoint(MeterApp.lastPoint), new Runnable() {
            @Override
            public void run() {
                MeterApp.session.getSeries().update();
            }
        });
        mapView.postInvalidate();
    }

    /**
     * Billing results go to the helper first. Then request code 0 is a return from location
     * settings, 100 and 300 open a file, and 200 and 400 save one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a billing helper, every result goes on to super and the handling below.
        if (billingHelper == null) super.onActivityResult(requestCode, resultCode, data);

        // Pass on the activity result to the helper for handling
        if (billingHelper != null && !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Back from location settings: the tracker rereads whether the provider is on.
        if (requestCode == 0) {
            locationTracker.initLastKnownLocation();
        }

        // open file requests
        if ((requestCode == 100 || requestCode == 300) && resultCode == RESULT_OK) {
            // The filename extra names a document in the picked root folder; 100 replaces the
            // series on screen and 300 adds to them, as LoadPolygonTask handles.
            try {
                fileName = data.getStringExtra("filename");
                if (fileName == null || fileName.equals("")) {
                    return;
                }
                MapAreaMeterActivity.openTask = new LoadPolygonTask(requestCode, DocumentFileUtils.findDocumentFile(getApplicationContext(), MeterApp.rootDirectoryUri, fileName));
                //noinspection unchecked
                MapAreaMeterActivity.openTask.execute();
            } catch (Exception ex) {
                // nothing to do
            }
        }
        // save file requests
        if ((requestCode == 200 || requestCode == 400) && resultCode == RESULT_OK) {
            // Code 400 saves only the selected series with the live totals and 200 all series;
            // both write a JPEG and a KML into the picked folder.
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
                    // Removes itself at the first layout after the change, so the series is
                    // updated once, with the new size.
                    obs.removeGlobalOnLayoutListener(this);
                    MeterApp.session.getSeries().update();
                }
            });
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The area button's context menu: convex hull and simplify ask first unless path_message
        // was turned off, and the volume calculator shows a dialog whose coefficient is kept under
        // k_value in the koef_value preferences.
        boolean showPathMessage = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("path_message", true);
        int itemId = item.getItemId();
        if (itemId != R.id.volume_calc) {
            switch (itemId) {
                case R.id.area_convex:
                    trackEvent("Smart Tools", "Convex");
                    if (showPathMessage) {
                        showProcessingDialog(1);
                    } else {
                        MeterApp.taskCancelled = false;
                        (calculateTask = new CalculateAreaTask()).execute(new Integer[]{1});
                    }
                    return true;
                case R.id.area_simplify_lines:
                    trackEvent("Smart Tools", "Simplify");
                    if (showPathMessage) {
                        showProcessingDialog(0);
                    } else {
                        MeterApp.taskCancelled = false;
                        (calculateTask = new CalculateAreaTask()).execute(new Integer[]{0});
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        trackEvent("Smart Tools", "Volume Calc");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(new CalculatorDialogView(this));
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface di) {
                // The stored coefficient is shown when the dialog opens, 0.0 when none is stored.
                EditText kEdit = (EditText) dialog.findViewById(R.id.etKValue);
                SharedPreferences koefPreferences = MapAreaMeterActivity.this.getSharedPreferences("koef_value", Context.MODE_PRIVATE);
                // The stored value is shown whole, with a dot as the separator, so Double.parseDouble
                // reads it back unchanged on dismiss: a stored 2.25 appears as 2.25.
                kEdit.setText(String.valueOf(
                        Float.valueOf(koefPreferences.getFloat("k_value", 0.0F))));
                kEdit.requestFocus();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface di) {
                // On dismiss the text is parsed; empty or invalid text stores 0.
                String text = ((EditText) dialog.findViewById(R.id.etKValue)).getText()
                        .toString();
                double kValue = 0.0;
                if (text.length() > 0) {
                    try {
                        kValue = Double.parseDouble(text);
                    } catch (NumberFormatException ex) {
                        kValue = 0.0;
                    }
                }
                MapAreaMeterActivity.this.getSharedPreferences("koef_value", Context.MODE_PRIVATE).edit().putFloat("k_value", (float) kValue)
                        .apply();
            }
        });
        dialog.show();
        return true;
    }




    private static final String[] requiredPermissions = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    // bottom measurements layout

    TextView noteText;
    // buttons layout

    CharSequence[] lengthUnits;




    private boolean drawerSetUp;
    private boolean showModeTip;
    // -- IAB



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->").append((new Exception()).getStackTrace()[0].getMethodName());
        new StringBuilder("Address  = ").append(this.toString());

        setContentView(R.layout.main_w_menudrawer_header);
        // Quit unless started with the expected extra
        if (!getIntent().getExtras().getString(new StringBuffer("Xctr").reverse().toString()).equals(new StringBuffer("sradwcl").reverse().toString())) {
            // killProcess ends the whole process, so nothing after it runs when the check fails.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // The shared billing helper, which the feature buttons ask whether a product is owned.
        billingHelper2 = BillingHelper.getInstance(this);

        // Create the helper
        billingHelper = new IabHelper(this, BillingHelper.getPublicKey());
        // The helper's setup runs inline below: a listener, a service connection, and a bind to
        // the store's billing service when it can be resolved.
        billingHelper.checkState();
        billingHelper.debugLog = false;
        // On success billingAvailable is set and the inventory is queried; purchaseListener then
        // copies the feature states.
        final IabHelper.SetupFinishedListener setupListener = new IabHelper.SetupFinishedListener() {
            public final void onSetupFinished(IabResult result) {
                new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->").append((new Exception()).getStackTrace()[0].getMethodName());
                if (!result.isSuccess()) {
                    new StringBuilder("The error by setting up In-App Billing : ").append(result);
                    return;
                }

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
        // Setup may run only once per helper; a helper already set up throws here.
        if (billingHelper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        billingHelper.serviceConnection = new IabHelper.BillingConnection(billingHelper, setupListener);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // With no service to bind, failure code 3 is reported at once on this thread.
        List<ResolveInfo> services = billingHelper.context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()) {
            billingHelper.context.bindService(serviceIntent, billingHelper.serviceConnection, 1);
        } else {
            setupListener.onSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }

        // MenuDrawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerContainer = (RelativeLayout) findViewById(R.id.rlDrawer);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerHandle = (ImageView) findViewById(R.id.ivDrawerHandle);

        // The drawer list and its click, open and handle listeners are set up before anything else
        // uses drawerLayout.
        DrawerMenu.setUp(this, drawerList);
        drawerList.setOnItemClickListener(new MenuDrawerItemClickListener(this));
        drawerLayout.setDrawerListener(new MenuDrawerListener(this));
        drawerHandle.setOnClickListener(new MenuDrawerHandleClickListener(this));

        drawerSetUp = true;

        AppUtils.init(this, getString(R.string.app_name), getPackageName());

        // Ask for the permissions on the first run only
        String[] permissions = requiredPermissions;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The firstRun flag is cleared at once, so the permission request here happens at most on
        // the first launch; later the buttons ask as needed.
        boolean firstRun = prefs.getBoolean("firstRun", true);
        if (firstRun) {
            prefs.edit().putBoolean("firstRun", false).apply();
        }
        if (firstRun && PermissionHelper.shouldRequest(this, permissions)) {
            // Request code 111 is handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 111);
        }

        // The MeasureState instance for this context; app.bound and app.session are read through
        // it.
        app = MeterApp.getInstance(this.getApplicationContext());
        GpsTrackerService.trackingListener = this;

        toastHelper = new ToastHelper(getApplicationContext());
        analyticsHelper = new AnalyticsHolder(getApplicationContext());

        // buttons
        buttonLayout = (LinearLayout) findViewById(R.id.ButtonLayout);
        // text layout
        toolbarLayout = (LinearLayout) findViewById(R.id.TextLayout);
        distanceLabel = (TextView) findViewById(R.id.DistanceTV);
        areaLabel = (TextView) findViewById(R.id.AreaTV);
        perimeterLabel = (TextView) findViewById(R.id.PerimeterTV);

        // Resource label arrays, in the order that indexSettings and trackTimes assume.
        areaUnits = getResources().getStringArray(R.array.area_units_array);
        lengthUnits = getResources().getStringArray(R.array.length_units_array);
        providers = getResources().getStringArray(R.array.providers_array);
        trackingTimes = getResources().getStringArray(R.array.tracking_time_array);

        // Reloads the chosen units before any conversion runs.
        MeterApp.loadDistanceUnit();
        MeterApp.loadAreaUnit();
        MeterApp.loadPerimeterUnit();

        // bottom measurements layout
        statusBar = (LinearLayout) findViewById(R.id.StatusBarLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.pointInfoLayout);
        // Tapping the point panel selects the next point and a long press the previous one; each
        // then recomputes the status values and pans to the selected point.
        bottomLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MeterApp.session.getSeries().selection.next();
                computeMeasurements();
                updateStatusBar();
                animateTo(Utils.toGeoPoint(
                        MeterApp
                                .session
                                .getSeries()
                                .getSelectedPoint()
                ), new Runnable() {
                            @Override
                            public void run() {
                                MeterApp.session.getSeries().update();
                            }
                        }
                );
                mapView.invalidate();
            }
        });
        bottomLayout.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                MeterApp.session.getSeries().selection.previous();
                computeMeasurements();
                updateStatusBar();
                animateTo(Utils.toGeoPoint(
                        MeterApp
                                .session
                                .getSeries()
                                .getSelectedPoint()
                ), new Runnable() {
                            @Override
                            public void run() {
                                MeterApp.session.getSeries().update();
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
        // Tapping the note row edits the note of the selected point.
        bottomPanel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showNoteDialog(MeterApp.session.getSeries().selection.selected, "");
            }
        });

        locationTracker = new LocationTracker(getApplicationContext());
        locationButton = (ImageButton) findViewById(R.id.LocationButton);
        // The click finds the current place according to providerName: a one-shot search for the
        // combined provider, address search, coordinate entry, distance and bearing, or a gps or
        // network search with mode 0. Searches first need location permission.
        locationButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MeterApp.providerName.equals("GPS_AND_NETWORK_PROVIDER")) {
                    if (requestLocationPermission(v)) return;
                    MeterApp.toaster.showMessage(getString(R.string.message_trying_to_find_current_location));
                    drawState = 0;
                    locationFinder.startLocating(getApplicationContext(), locationCallback, MeterApp.defaultTimeoutMs);
                } else if (MeterApp.providerName.equals("ZIP_PROVIDER")) {
                    showAddressSearchDialog(false);
                } else if (MeterApp.providerName.equals("LAT_LNG_PROVIDER")) {
                    showCoordDialog(false);
                } else if (MeterApp.providerName.equals("D_BRG_PROVIDER")) {
                    showDistanceBearingDialog(false);
                } else {
                    if (requestLocationPermission(v)) return;
                    locationTracker.provider = MeterApp.providerName;
                    requestLocation(locationTracker.provider, 0);
                }
            }
        });
        // The long click does the same but adds the result as a point. The tests are separate ifs,
        // and each providerName matches at most one of them.
        locationButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (MeterApp.providerName.equals("GPS_AND_NETWORK_PROVIDER")) {
                    if (requestLocationPermission(v)) return true;
                    MeterApp.toaster.showMessage(getString(R.string.message_trying_to_find_and_add_current_point));
                    drawState = 1;
                    locationFinder.startLocating(getApplicationContext(), locationCallback, MeterApp.defaultTimeoutMs);
                }
                if (MeterApp.providerName.equals("gps") || MeterApp.providerName.equals("network")) {
                    if (requestLocationPermission(v)) return true;
                    MeterApp.toaster.showMessage(getString(R.string.message_trying_to_find_and_add_current_point));
                    locationTracker.provider = MeterApp.providerName;
                    requestLocation(locationTracker.provider, 1);
                }
                if (MeterApp.providerName.equals("LAT_LNG_PROVIDER")) {
                    showCoordDialog(true);
                }
                if (MeterApp.providerName.equals("ZIP_PROVIDER")) {
                    showAddressSearchDialog(true);
                }
                if (MeterApp.providerName.equals("D_BRG_PROVIDER")) {
                    showDistanceBearingDialog(true);
                }
                return true;
            }
        });

        trackButton = (ImageButton) findViewById(R.id.TrackButton);
        // Flips tracking; turning it on also closes the move and polygon panels. applyTracking may
        // clear the flag again when tracking cannot start.
        trackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (requestLocationPermission(v)) return;
                MeterApp.tracking ^= true;
                if (MeterApp.tracking) {
                    MeterApp.moving = false;
                    MeterApp.addPolygonMode = false;
                    refreshViews();
                }
                applyTracking();
                refreshViews();
            }
        });
        // Picks the tracking interval; the choice goes to the tracker and the running service at
        // once and is stored on the next save.
        trackButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (requestLocationPermission(v)) return true;
                AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.select_tracking_time_title)
                        .setSingleChoiceItems(trackingTimes, indexSettings[4], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MeterApp.toaster.showMessage(getString(R.string.message_tracking_time_interval_) + trackingTimes[which].toString());
                                indexSettings[4] = which;
                                locationTracker.minIntervalMs = trackTimes[which];
                                if (MeterApp.trackerService != null) {
                                    MeterApp.trackerService.updateInterval = trackTimes[which];
                                }
                                refreshViews();
                            }
                        });
                builder.create().show();
                return true;
            }
        });

        actionButton = (Button) findViewById(R.id.ManualTrackButton);

        // Adds the latest tracked location as a point on demand: only while tracking, with a
        // location whose accuracy is within the limit and which is the one last passed through
        // onLocationChanged. An accuracy of 12 with a limit of 8 adds nothing.
        actionButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (app == null || !MeterApp.tracking || MeterApp.lastLocation == null) {
                    return;
                }
                float accuracy = MeterApp.lastLocation.getAccuracy();
                if (accuracy > MeterApp.accuracyLimit || lastLocation == null || lastLocation != MeterApp.lastLocation) {
                    return;
                }

                StringBuilder accuracyMessage = new StringBuilder("current accuracy : ");
                accuracyMessage.append(MeterApp.lastLocation.getAccuracy());

                StringBuilder limitMessage = new StringBuilder("max accuracy in appdata : ");
                limitMessage.append(MeterApp.accuracyLimit);
                GeoPoint point = new GeoPoint(
                        (int) (MeterApp.lastLocation.getLatitude() * 1E6), (int) (MeterApp.lastLocation.getLongitude() * 1E6));
                // The point is added with its accuracy, zooming as addPointWithZoom decides.
                MeterApp.addPointWithZoom(point, MeterApp.lastLocation.getAccuracy());
                refreshMap();
            }
        });

        distanceButton = (ImageButton) findViewById(R.id.DistanceButton);
        distanceButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MeterApp.distanceShown ^= true;
                refreshViews();
            }
        });
        // Toggles advancedMode, except in note mode, which keeps it on.
        distanceButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (MeterApp.inputMode == 4) {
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
                MeterApp.areaShown ^= true;
                refreshViews();
            }
        });
        // A long press on the area button opens the context menu built in onCreateContextMenu.
        registerForContextMenu(areaButton);

        emailButton = (ImageButton) findViewById(R.id.EmailButton);
        // Shares when there is more than one series or the current one has points.
        emailButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ensureStoragePermission(v)) return;
                if (
                        (MeterApp.session.size() > 1)
                                || (MeterApp.session.getSeries().hasPoints())
                        ) {
                    shareData();
                } else {
                    MeterApp.toaster.showMessage(getString(R.string.message_no_points_selected));
                }
            }
        });

        // Asks before clearing the email folder.
        emailButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (ensureStoragePermission(v)) return true;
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
        // Opens or closes the polygon panel and closes the move panel; ignored while tracking.
        addPolygonButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                cancelTouch(v);
                trackEvent("Show Polygon Panel Btn", "Show polygon panel");
                if (MeterApp.tracking) {
                    return;
                }
                MeterApp.moving = false;
                // Toggle visibility
                MeterApp.addPolygonMode ^= true;
                refreshViews();
            }
        });

        // Center the active polygon
        addPolygonButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                cancelTouch(v);
                trackEvent("Show Polygon Panel Btn", "Center Polygon");
                if (!MeterApp.session.hasSeries()) {
                    return true;
                }
                // Fits the map to all series, not only the active one.
                zoomToFitRoute();
                return true;
            }
        });

        moveButton = (ImageButton) findViewById(R.id.MoveButton);
        // Toggles move mode when the series has points; with none it shows a message and ends move
        // mode. Ignored while tracking.
        moveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MeterApp.tracking) {
                    return;
                }
                if (!MeterApp.session.getSeries().hasPoints()) {
                    MeterApp.toaster.showMessage(getString(R.string.message_no_points_available));
                    MeterApp.moving = false;
                } else { // Close the polygon panel before moving
                    MeterApp.addPolygonMode = false;
                    MeterApp.moving ^= true;
                    // The series is updated before the redraw.
                    MeterApp.session.getSeries().update();
                    if (MeterApp.moving) {
                        if (MeterApp.routeEnabled) {
                            mapView.invalidate();
                        }
                    } else {
                        mapView.invalidate();
                    }
                }
                refreshViews();
            }
        });
        // The long click fits the view: with no points it pans to the default location; in circle
        // mode it fits the circles drawn around the points; otherwise centerOnRoute with zoom.
        moveButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!MeterApp.session.getSeries().hasPoints()) {
                    if (MeterApp.defaultLocation != null) {
                        animateTo(Utils.toGeoPoint(MeterApp.defaultLocation), null);
                        refreshViews();
                    }
                }

                if (MeterApp.inputMode == 6) {
                    // Fit the map to the circles drawn around the points
                    MapAreaMeterActivity activity = MapAreaMeterActivity.this;
                    GeoPoint northWest = new GeoPoint(0d, 0d);
                    GeoPoint southEast = new GeoPoint(0d, 0d);
                    List<MapPoint> points = MeterApp.session.getSeries().getPoints();
                    boolean found = false;

                    // The box starts at the north, west, east and south edges of the first circle,
                    // each a radius away from its centre, and grows with each further circle.
                    if (points.size() != 0) {
                        LatLon north = GeoMath.destination(points.get(0), points.get(0).radius, 0.0);
                        LatLon west = GeoMath.destination(points.get(0), points.get(0).radius, 270.0);
                        LatLon east = GeoMath.destination(points.get(0), points.get(0).radius, 90.0);
                        LatLon south = GeoMath.destination(points.get(0), points.get(0).radius, 180.0);
                        northWest.setCoords(north.getLatitude(), west.getLongitude());
                        southEast.setCoords(south.getLatitude(), east.getLongitude());

                        for (int i = 1; i < points.size(); i++) {
                            LatLon pointNorth = GeoMath.destination(points.get(i), points.get(i).radius, 0.0);
                            LatLon pointWest = GeoMath.destination(points.get(i), points.get(i).radius, 270.0);
                            LatLon pointEast = GeoMath.destination(points.get(i), points.get(i).radius, 90.0);
                            LatLon pointSouth = GeoMath.destination(points.get(i), points.get(i).radius, 180.0);
                            // Higher latitudes move the north edge up and lower ones the south
                            // edge down; smaller longitudes move the west edge, larger ones the
                            // east edge.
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
                        GeoPoint point =
                                new GeoPoint(
                                        (int) ((northWest.getLatitudeE6() + southEast.getLatitudeE6())
                                                * 0.5),
                                        (int) ((northWest.getLongitudeE6() + southEast.getLongitudeE6())
                                                * 0.5));
                        activity.animateTo(point, new SeriesRefreshRunnable(activity));
                        // Spans in microdegrees from the north-west and south-east corners, both
                        // positive.
                        mapController.zoomToSpan(northWest.getLatitudeE6() - southEast.getLatitudeE6(),
                                southEast.getLongitudeE6() - northWest.getLongitudeE6());
                        activity.refreshViews();
                    }
                } else {
                    centerOnRoute(true);
                }
                return true;
            }
        });

        satelliteButton = (ImageButton) findViewById(R.id.SateliteButton);
        // Switches the tile layer and redraws.
        satelliteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MeterApp.satelliteMode = !MeterApp.satelliteMode;
                setSatellite(MeterApp.satelliteMode);
                refreshViews();
            }
        });

        trashButton = (ImageButton) findViewById(R.id.TrashButton);
        // With no points it shows a message. Outside move mode it removes the last point; in move
        // mode it removes the selected points, or the current point when none is selected.
        // askRemovePoint adds a confirmation. Each path then refreshes totals, views and status.
        trashButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!MeterApp.session.getSeries().hasPoints()) {
                    MeterApp.toaster.showMessage(getString(R.string.message_no_points_to_remove));
                    return;
                }
                if (!MeterApp.moving) {
                    // Remove the last point
                    if (MeterApp.askRemovePoint) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                        builder.setTitle(R.string.delete_last_point_title)
                                .setMessage(R.string.remove_last_point_q)
                                .setCancelable(false)
                                .setPositiveButton(R.string.btn_text_Yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                MeterApp.removeLastPoint();
                                                if (!MeterApp.session.getSeries().hasPoints()) {
                                                    MeterApp.moving = false;
                                                }
                                                convertTotals();
                                                refreshViews();
                                                computeMeasurements();
                                                updateStatusBar();
                                                MeterApp.toaster.showMessage(getString(R.string.message_last_point_removed));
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
                        if (!MeterApp.session.getSeries().hasPoints()) {
                            MeterApp.moving = false;
                        }
                        convertTotals();
                        refreshViews();
                        computeMeasurements();
                        updateStatusBar();
                        MeterApp.toaster.showMessage(getString(R.string.message_last_point_removed));
                    }
                    return;
                }
                if (MeterApp.askRemovePoint) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                    builder.setTitle(R.string.delete_selected_points_title)
                            .setMessage(R.string.remove_selected_points_q)
                            .setCancelable(false)
                            .setPositiveButton(R.string.btn_text_Yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (MeterApp.session.getSeries().hasSelection()) {
                                                MeterApp.session.getSeries().deleteSelected();
                                            } else {
                                                MeterApp.session.getSeries().removeCurrentPoint();
                                            }
                                            if (!MeterApp.session.getSeries().hasPoints()) {
                                                MeterApp.moving = false;
                                            }
                                            convertTotals();
                                            refreshViews();
                                            computeMeasurements();
                                            updateStatusBar();
                                            MeterApp.toaster.showMessage(getString(R.string.message_point_removed));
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
                    if (MeterApp.session.getSeries().hasSelection()) {
                        MeterApp.session.getSeries().deleteSelected();
                    } else {
                        MeterApp.session.getSeries().removeCurrentPoint();
                    }
                    MeterApp.toaster.showMessage(getString(R.string.message_point_removed));
                    if (!MeterApp.session.getSeries().hasPoints()) {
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
            // Removes every point after confirmation and clears fileName, so the next save asks
            // for a new name.
            public boolean onLongClick(View v) {
                if (!MeterApp.session.getSeries().hasPoints()) {
                    MeterApp.toaster.showMessage(getString(R.string.message_no_points_to_remove));
                    return true;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.delete_points_title)
                        .setMessage(R.string.delete_all_points_q)
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_text_Yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MeterApp.clearAllPoints();
                                        MeterApp.moving = false;
                                        fileName = "";
                                        convertTotals();
                                        refreshViews();
                                        computeMeasurements();
                                        updateStatusBar();
                                        MeterApp.toaster.showMessage(getString(R.string.message_all_points_removed));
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
        // Saves through FileListActivity with request code 200. A single empty series shows a
        // message; a single series with no file name suggests its title. The screenshot is taken
        // now, before the file list covers the map.
        saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ensureStoragePermission(v)) return;
                if (MeterApp.session.hasSeries()) {
                    if ((MeterApp.session.size() == 1) && !MeterApp.session.getSeries().hasPoints()) {
                        Toast.makeText(getApplicationContext(), R.string.message_no_points_available, Toast.LENGTH_SHORT).show();
                    } else {
                        if ((fileName.length() <= 0) && (MeterApp.session.size() == 1)) {
                            fileName =
                                    MeterApp.session.getSeries().title;
                        }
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

        // Clears the saved pictures and KML files after confirmation.
        saveButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (ensureStoragePermission(v)) return true;
                // Clear save image folder
                AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.clear_data_folder_title);
                builder.setMessage(R.string.clear_screenshots_kml_folder_q)
                        .setCancelable(false)
                        .setPositiveButton(R.string.btn_text_Yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteSavedImages();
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
        // Picks the location provider, not while tracking. The first three entries need fine
        // location permission; without it the picker closes and the request is shown.
        gpsAccuracyView.setOnClickListener(new OnClickListener() {
            public void onClick(final View view) {
                if (!MeterApp.tracking) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                    builder.setTitle(R.string.select_provider_title);
                    builder.setSingleChoiceItems(providers, indexSettings[3], new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which <= 2) { // GPS&NETWORK, GPS, NETWORK
                                if (!PermissionHelper.isGranted(MapAreaMeterActivity.this, "android.permission.ACCESS_FINE_LOCATION")) {
                                    dialog.dismiss();
                                    requestLocationPermission(view);
                                    return;
                                }
                            }
                            MeterApp.toaster.showMessage(getString(R.string.message_selected_provider) + providers[which].toString());
                            indexSettings[3] = which;
                            refreshViews();
                        }
                    });
                    builder.create().show();
                }
            }
        });

        // Picks the accuracy limit, only while the label shows the first provider name or while
        // tracking. The choice is stored only when the tracking service is connected.
        gpsAccuracyView.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (((TextView) v).getText().equals(providers[0]) || MeterApp.tracking) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                    builder.setTitle(R.string.select_accuracy_title);
                    final String[] accuracy = getResources().getStringArray(R.array.listValues_AccuracyGps);
                    List accuracyValues = Arrays.asList(accuracy);
                    // -1 when the current limit is not in the list, leaving no entry checked.
                    final int def = accuracyValues.indexOf("" + MeterApp.accuracyLimit);
                    builder.setSingleChoiceItems(getResources().getStringArray(R.array.listArray_AccuracyGps), def, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MeterApp.toaster.showMessage(getString(R.string.message_selected_accuracy, accuracy[which]));
                                    if (app != null) {
                                        if (MeterApp.trackerService != null) {
                                            MeterApp.accuracyLimit = Integer.valueOf(accuracy[which]);
                                            MeterApp.trackerService.accuracyThreshold = MeterApp.accuracyLimit;
                                            savePreferences();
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
        // Google Earth export for owners of the Earth feature or all features: without Earth it
        // offers to install it, without points it shows a message, and otherwise it exports at
        // once or first shows the tips while tips_message is unset. Others get the purchase list.
        earthButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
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
                                .setPositiveButton(R.string.btn_text_OK, new EarthStoreClickListener(MapAreaMeterActivity.this, MapAreaMeterActivity.this)).create().show();
                    } else if (!MeterApp.session.getSeries().hasPoints()) {
                        toastHelper.showMessage(getString(R.string.message_ge_no_points));
                    } else {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        if (sharedPreferences.getBoolean("tips_message", false)) {
                            new ExportKmlTask().execute(new Void[0]);
                        } else {
                            buildGoogleEarthTipsDialog(MapAreaMeterActivity.this, MapAreaMeterActivity.this).show();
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
                MeterApp.controlsShown ^= true;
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

        noteModeButton =
                (SegmentedControlRadioImageButton) modeGroup.findViewById(R.id.SCNoteModeBtn);
        // On release, an unpurchased note mode consumes the touch so the button is not checked,
        // and opens the purchase list instead.
        noteModeButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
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
        // Same gate for circle mode; the press is also cancelled before the purchase list opens.
        circleModeButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (
                            billingHelper2.isPurchased(BillingHelper.Product.CMF)
                                    || billingHelper2.isPurchased(BillingHelper.Product.AAF)
                            ) {
                        trackEvent("Circle Mode Button", "TOUCH (activated)");
                    } else {
                        cancelTouch(view);
                        showIabDialog("com.velvovik.alvotor.iab.cmf");
                        return true;
                    }
                }
                return false;
            }
        });

        // Maps the checked button to an input mode: touch 1, target 2, draw 3, note 4, beam 5,
        // circle 6. Note, beam and circle also turn on advancedMode. Circle mode, for example,
        // gives inputMode 6, which showRadiusDialog requires.
        modeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Toast tst = Toast.makeText(MapAreaMeterActivity.this, "", Toast.LENGTH_SHORT);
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
                        // The draw mode notice shows only while the mode group is visible and
                        // drawmode_message is still on.
                        if (pref.getBoolean("drawmode_message", true) && modeGroup.getVisibility() == View.VISIBLE) {
                            showDrawModeDialog(MapAreaMeterActivity.this);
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
                // An id that matches no button leaves active at 0, so touch mode is chosen.
                switch (active) {
                    case 0:
                        MeterApp.inputMode = 1;
                        MeterApp.targetMode = false;
                        MeterApp.drawMode = false;
                        break;
                    case 1:
                        MeterApp.inputMode = 2;
                        MeterApp.targetMode = true;
                        MeterApp.drawMode = false;
                        break;
                    case 2:
                        MeterApp.inputMode = 3;
                        MeterApp.targetMode = false;
                        MeterApp.drawMode = true;
                        break;
                    case 3:
                        MeterApp.inputMode = 4;
                        MeterApp.advancedMode = true;
                        MeterApp.targetMode = false;
                        MeterApp.drawMode = false;
                        break;
                    case 4:
                        MeterApp.inputMode = 5;
                        MeterApp.advancedMode = true;
                        MeterApp.targetMode = false;
                        MeterApp.drawMode = false;
                        break;
                    case 5:
                        MeterApp.inputMode = 6;
                        MeterApp.advancedMode = true;
                        MeterApp.targetMode = false;
                        MeterApp.drawMode = false;
                        break;
                    default:
                        break;
                }
                // Outside tracking the map pans to its own centre to redraw with the new mode.
                if (!MeterApp.tracking) {
                    animateTo(
                            new GeoPoint(
                                    mapView.getMapCenter().getLatitudeE6(),
                                    mapView.getMapCenter().getLongitudeE6()),
                            null
                    );
                    mapView.invalidate();
                }
            }
        });

        // Picks the distance unit. The current distance total is converted from the old unit to
        // the new one, the unit mode follows the new index, and the status values are recomputed.
        distanceLabel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.select_units_title)
                        .setSingleChoiceItems(lengthUnits, indexSettings[0], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MeterApp.toaster.showMessage(lengthUnits[which].toString());
                                Units displayUnits = MeterApp.distanceUnit.getUnit(); // old
                                MeterApp.distanceUnit.setSelected(which); // new
                                // Converted from the unit in effect before setSelected to the new
                                // one, so the label is right before the next full total.
                                MeterApp.distance = computeProjectedDistance(MeterApp.distance, displayUnits, MeterApp.distanceUnit.getUnit());
                                indexSettings[0] = which;
                                setUnitMode(indexSettings[0]);
                                computeMeasurements();
                                updateStatusBar();
                                refreshViews();
                            }
                        });
                builder.create().show();
            }
        });

        // Picks the area unit and converts the current area total from the old unit to the new
        // one.
        areaLabel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.select_units_title)
                        .setSingleChoiceItems(areaUnits, indexSettings[1], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MeterApp.toaster.showMessage(areaUnits[which].toString());
                                Units displayUnits = MeterApp.areaUnit.getUnit();
                                MeterApp.areaUnit.setSelected(which);
                                // convert
                                MeterApp.area = computeProjectedDistance(MeterApp.area, displayUnits, MeterApp.areaUnit.getUnit());
                                indexSettings[1] = which;
                                refreshViews();
                            }
                        });
                builder.create().show();
            }
        });

        // Picks the perimeter unit and converts the current perimeter total the same way.
        perimeterLabel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
                builder.setTitle(R.string.select_units_title)
                        .setSingleChoiceItems(lengthUnits, indexSettings[2], new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MeterApp.toaster.showMessage(lengthUnits[which].toString());
                                Units displayUnits = MeterApp.perimeterUnit.getUnit();
                                MeterApp.perimeterUnit.setSelected(which);
                                // convert
                                MeterApp.perimeter = computeProjectedDistance(MeterApp.perimeter, displayUnits, MeterApp.perimeterUnit.getUnit());
                                indexSettings[2] = which;
                                refreshViews();
                            }
                        });
                builder.create().show();
            }
        });

        cursorImage = (ImageView) findViewById(R.id.ivNav);
        // Opens Google Maps directions through the points once Maps is installed and current: a
        // click starts where the device is, a long click at the first point.
        cursorImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                trackEvent("GM Directions Button", "Multi-stop navigation from current location");
                if (!ensureGoogleMapsAvailable()) return;

                if (!MeterApp.session.getSeries().hasPoints()) {
                    toastHelper.showMessage(getString(R.string.message_ge_no_points));
                } else {
                    // A click starts directions from the current location (true). A long click
                    // starts them from the first point (false).
                    openDirectionsInMaps(true);
                }
            }
        });
        cursorImage.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                trackEvent("GM Directions Button", "Multi-stop navigation from first point");
                if (!ensureGoogleMapsAvailable()) return true;

                if (!MeterApp.session.getSeries().hasPoints()) {
                    toastHelper.showMessage(getString(R.string.message_ge_no_points));
                } else {
                    openDirectionsInMaps(false);
                }
                return true;
            }
        });

        // The map draws in a software layer from API 11 on.
        mapView = (VtpMapView) findViewById(R.id.mapView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mapView.setBuiltInZoomControls(true);
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.ALWAYS);
        // Zooming ends move mode.
        mapView.setOnChangeListener(new ZoomChangeListener() {
            public void onZooming() {
                MeterApp.moving = false;
                refreshViews();
            }
        });

        setSatellite(MeterApp.satelliteMode);
        mapController = mapView.getController();

        // Define the default location
        preferences = PreferenceManager.getDefaultSharedPreferences(MeterApp.getAppContext());
        float lat = preferences.getFloat("latitude", 33.4f);
        float lng = preferences.getFloat("longitude", -89.1f);
        MeterApp.defaultLocation = new MapPoint(new LatLon(lat, lng));
        // Always zoom 10, kept within 1 to 22.
        mapController.setZoom(Math.min(22, Math.max(1, 10)));
        animateTo(
                Utils.toGeoPoint(MeterApp.defaultLocation)
                , new Runnable() {
                    @Override
                    public void run() {
                        MeterApp.session.getSeries().update();
                    }
                }
        );

        // Overlay that draws the points
        mapOverlay = new MeasureOverlay(getApplicationContext(), mapView);
        // The activity takes the overlay's callbacks before the overlay joins the map.
        mapOverlay.changeListener = MapAreaMeterActivity.this;
        mapOverlay.selectionListener = MapAreaMeterActivity.this;
        mapOverlay.editListener = MapAreaMeterActivity.this;

        List<Overlay> listOfOverlays = mapView.getOverlays();
        // The overlay list is cleared so the measuring overlay is the only one.
        listOfOverlays.clear();
        listOfOverlays.add(mapOverlay);
        mapView.invalidate();

        // On a new launch the installer is logged, "null" when unknown. When the tutorial shows,
        // onCreate ends there.
        if (LaunchUtils.isNewLaunch(this)) {
            String installerPackage = getPackageManager().getInstallerPackageName(getPackageName());
            trackEvent("App Installer ", (installerPackage == null) ? "null" : installerPackage);
            if (LaunchUtils.shouldShowTutorial(this)) {
                showTutorial();
                return;
            }
            if (showModeTip) {
                final int[] tipViewIds = new int[]
                        {
                                R.id.SCCircleModeBtn,
                        };
                // Wait until the layout is drawn
                final FrameLayout content = (FrameLayout) findViewById(R.id.content_frame);
                content.getViewTreeObserver().addOnGlobalLayoutListener(new ModeTipLayoutListener(this, content, tipViewIds));
            }
        }
    }



	private boolean flagM;

	/**
	 * Simplify and convex hull need more than one point in the current series.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.area_context_menu, menu);
		if (MeterApp.session.getSeries().points.count() > 1) {
			menu.findItem(R.id.area_simplify_lines).setEnabled(true);
			menu.findItem(R.id.area_convex).setEnabled(true);
		} else {
			menu.findItem(R.id.area_simplify_lines).setEnabled(false);
			menu.findItem(R.id.area_convex).setEnabled(false);
		}
	}

	/**
	 * Dialog 1000 lists drawerTitles; picking one loads it with mode 100, replacing the series on
	 * screen. Any other id builds an empty dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 1000:
			builder.setTitle(drawerTitles == null ? R.string.load_no_files_saved
					: R.string.open_file_title);
			if (drawerTitles == null)
				return builder.create();
			ArrayList<String> list = new ArrayList<>();
			list.addAll(Arrays.asList(drawerTitles));

			fileAdapter = new ArrayAdapter<>(this,
					android.R.layout.select_dialog_item, list);
			fileAdapter.setNotifyOnChange(true);
			fileAdapter.notifyDataSetChanged();

			builder.setAdapter(fileAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fileName = drawerTitles[which];
							openTask = new LoadPolygonTask(100, DocumentFileUtils.findDocumentFile(getApplicationContext(), MeterApp.rootDirectoryUri, fileName));
							openTask.execute();
						}
					});
			break;
		}
		return builder.show();
	}

	/**
	 * Disposes the billing helper, saves the last location, unbinds from the tracking service,
	 * stops it unless tracking goes on, and detaches the map.
	 */
	@Override
	public void onDestroy() {
		new StringBuilder("Call: ").append(getClass().getSimpleName())
				.append("--->")
				.append(new Exception().getStackTrace()[0].getMethodName());
		if(billingHelper != null) {
			// The helper is disposed inline: its connection is unbound and its references cleared,
			// so later billing callbacks find a null helper and return.
			billingHelper.setupDone = false;
		      if (billingHelper.serviceConnection != null && billingHelper.context != null)
		    	  billingHelper.context.unbindService(billingHelper.serviceConnection);

		      billingHelper.disposed = true;
			  billingHelper.context = null;
			  billingHelper.serviceConnection = null;
			  billingHelper.service = null;
			  billingHelper.listener = null;
			  billingHelper = null;
		}

		if (MeterApp.lastLocation != null) {
			SharedPreferences.Editor editor = this.preferences.edit();
			// Stored as floats: at latitude 33 a float steps by about 0.0000038 degrees, under
			// half a metre.
			editor.putFloat("latitude",
					Double.valueOf(MeterApp.lastLocation.getLatitude()).floatValue());
			editor.putFloat("longitude",
					Double.valueOf(MeterApp.lastLocation.getLongitude()).floatValue());
			editor.commit();
		}
		
	    unbindGpsService();
		if(!MeterApp.tracking)
			stopGpsService();

		mapView.onDetach();

		super.onDestroy();
	}

	/**
	 * Keys 3 and 1 zoom in and out. Back closes the drawer first, then the tutorial, then falls
	 * through to the default; Menu toggles the drawer.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		IMapController controller = this.mapView.getController();
		switch (keyCode) {
		// The 3 and 1 keys zoom in and out.
		case KeyEvent.KEYCODE_3:
			controller.zoomIn();
			break;
		case KeyEvent.KEYCODE_1:
			controller.zoomOut();
			break;
		case KeyEvent.KEYCODE_BACK:
			if (drawerLayout.isDrawerOpen(drawerContainer)) {
				drawerLayout.closeDrawer(drawerContainer);
				return true;
			}
			
			if(popupHelper != null && popupHelper.overlay.getParent() != null) {
				hideTutorial();
				return true;
			}
			else
				break;
		case KeyEvent.KEYCODE_MENU:
			// Menu key toggles the drawer
			if (drawerLayout.isDrawerOpen(drawerContainer)) {
				drawerLayout.closeDrawer(drawerContainer);
			} else {
				drawerLayout.openDrawer(drawerContainer);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Saves settings, stops idle updates, cancels every background task and closes its dialog, may
	 * stop tracking, closes open dialogs and unbinds from the tracking service.
	 */
	@Override
	public void onPause() {
		super.onPause();
		savePreferences();
		
		// Updates are stopped only while the tracker's listening flag is clear, as the search
		// tasks leave it.
		if(!MapAreaMeterActivity.locationTracker.listening) {
			MapAreaMeterActivity.locationTracker.stopLocationUpdates();
			MapAreaMeterActivity.locationTracker.listening = false;
		}
		
		if(gpsLocationTask != null) {
			gpsLocationTask.cancel(true);
			gpsLocationTask.dismissDialogs();
		}
		if(networkLocationTask  != null){
			networkLocationTask.cancel(true);
			networkLocationTask.dismissDialogs();
		}
		if(openTask != null){
			openTask.cancel(true);
			openTask.dismissDialog(); 
		}
		if(MapAreaMeterActivity.exportTask != null){
			exportTask.cancel(true);
			exportTask.dismissDialog();
		}
		if(calculateTask != null){
			calculateTask.cancel(true);
			calculateTask.dismissDialog();
		}
		// The click toggles tracking off and runs applyTracking, as a user press would.
		if(MeterApp.tracking && MeterApp.stopTrackingOnPause){
			this.trackButton.performClick();
		}
		if (addressDialog != null && addressDialog.isShowing()) {
			addressDialog.dismiss();
			addressDialog = null;
		}
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
			exitDialog = null;
		}
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		unbindGpsService();
		// The service's listener is cleared only when a service is connected.
		if (MeterApp.trackerService != null)
			GpsTrackerService.trackingListener = null;
	}

	/**
	 * Refreshes the file list each time dialog 1000 is shown again.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 1000:
			ListView listView = ((AlertDialog) dialog).getListView();
			if (listView == null)
				return;
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			fileAdapter.notifyDataSetChanged();

			listView.invalidateViews();
		}
	}

	/**
	 * Result of the first-launch request 111. With fine location granted the provider becomes gps
	 * and index 0 is stored; without it the provider index becomes 4, coordinate entry.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 111) {
			if (PermissionHelper.hasPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				locationTracker.provider = LocationManager.GPS_PROVIDER;
				getSharedPreferences("alvotor", Context.MODE_PRIVATE).edit().putInt("provider", 0).commit();
				return;
			}
			indexSettings[3] = 4;
			refreshViews();
		}
	}

	/**
	 * Reloads settings and modes from preferences, rebinds the tracking service, restarts tracking
	 * when needed, refreshes the map and opens a KML handed over by another app.
	 */
	@Override
	public void onResume() {
		new StringBuilder("Call: ").append(getClass().getSimpleName())
				.append("--->")
				.append(new Exception().getStackTrace()[0].getMethodName());
		if(flagM){
			super.onPause();
			flagM = false;
		}
		super.onResume();
		new StringBuilder("Call: ").append(getClass().getSimpleName())
				.append("--->")
				.append(new Exception().getStackTrace()[0].getMethodName());
        trackCustomDimension("Alvotor Main Activity");
        
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("alvotor", Context.MODE_PRIVATE);
		// Slots 0, 1, 2 and 4 come from the "alvotor" preferences; slot 3 defaults to 0 with
		// fine location permission and 4 without.
		indexSettings[0] = sharedPreferences.getInt("dist_index", 0);
		indexSettings[1] = sharedPreferences.getInt("area_index", 0);
		indexSettings[2] = sharedPreferences.getInt("perimeter_index", 0);
		indexSettings[4] = sharedPreferences.getInt("track_time", 0);
		indexSettings[3] = sharedPreferences
				.getInt(
						"provider",
						PermissionHelper.hasPermission(this,
								Manifest.permission.ACCESS_FINE_LOCATION) ? 0
								: 4);

		// The unit objects are set before setUnitMode and any conversion.
		MeterApp.distanceUnit.setSelected(indexSettings[0]);
		MeterApp.areaUnit.setSelected(indexSettings[1]);
		MeterApp.perimeterUnit.setSelected(indexSettings[2]);

		setUnitMode(indexSettings[0]);
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Stored as strings; the search time is in minutes, so "2" gives 2 * 60 * 1000 = 120000
		// ms.
		String timeText = defaultSharedPreferences.getString("listPref_Time", "2");
		String accuracyText = defaultSharedPreferences.getString("listPref_AccuracyGps", "8");
		String formatText = defaultSharedPreferences.getString("listPref_FormatGps", "1");
		String orientationText = defaultSharedPreferences.getString("listPref_Orientation", "1");
		// One try covers all four, so a non-numeric value leaves it and the later ones as they
		// were.
		try {
			MeterApp.defaultTimeoutMs = Integer.valueOf(timeText).intValue() * 60 * 1000;
			MeterApp.accuracyLimit = Integer.valueOf(accuracyText);
			MeterApp.coordFormat = Integer.valueOf(formatText);
			MeterApp.orientationMode = Integer.valueOf(orientationText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		MeterApp.showMagnifier = defaultSharedPreferences.getBoolean("checkboxPref_ZoomPoint", true);
		MeterApp.askRemovePoint = defaultSharedPreferences.getBoolean("checkboxPref_RemovePoint", true);
		MeterApp.whiteTheme = defaultSharedPreferences.getBoolean("checkboxPref_WhiteTheme", true);
		MeterApp.soundEnabled = defaultSharedPreferences.getBoolean("checkboxPref_Sound", false);
		
		MeterApp.showTargetCoordinates = defaultSharedPreferences.getBoolean("checkboxPref_TargetShowCoordinates", false);
		MeterApp.showDistancesOnPath = defaultSharedPreferences.getBoolean("checkboxPref_ShowDistancesOnPath", false);
		MeterApp.showAreaName = defaultSharedPreferences.getBoolean("checkboxPref_ShowPolygonLabel", true);
		MeterApp.moveEnabled = defaultSharedPreferences.getBoolean("checkboxPref_Move", true);
	
		// A saved note mode falls back to touch mode when neither note mode nor all features is
		// owned.
		int i = defaultSharedPreferences.getInt("int_InputModeSegmentedControlIndex", 0);
		if ((i == 3)
				&& (!BillingHelper.isPurchased(BillingHelper.Product.NMF))
				&& (!BillingHelper.isPurchased(BillingHelper.Product.AAF))) {
			i = 0;
		}
		SegmentedControlRadioImageButton modeButton = null;
		switch (i) {
		case 0:
			MeterApp.inputMode = 1;
			modeButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCTouchModeBtn);
			MeterApp.targetMode = false;
			MeterApp.drawMode = false;
			break;
		case 1:
			MeterApp.inputMode = 2;
			modeButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCTargetModeBtn);
			MeterApp.targetMode = true;
			MeterApp.drawMode = false;
			break;
		case 2:
			MeterApp.inputMode = 3;
			modeButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCDrawModeBtn);
			MeterApp.targetMode = false;
			MeterApp.drawMode = true;
			break;
		case 3:
			MeterApp.inputMode = 4;
			modeButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCNoteModeBtn);
			MeterApp.targetMode = false;
			MeterApp.drawMode = false;
			break;
		case 4:
			MeterApp.inputMode = 5;
			modeButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCBeamModeBtn);
			MeterApp.targetMode = false;
			MeterApp.drawMode = false;
			break;
		case 5:
			MeterApp.inputMode = 6;
			modeButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCCircleModeBtn);
			MeterApp.targetMode = false;
			MeterApp.drawMode = false;
			break;
		default:
			break;
		}
		
		// When the check changes, the group's listener also runs, setting the same flags again and
		// showing the mode toast. An index outside 0 to 5 leaves modeButton null.
		modeButton.setChecked(true);
		new StringBuilder("Location search time = ")
				.append(MeterApp.defaultTimeoutMs);
		new StringBuilder("Location gps accuracy = ")
				.append(MeterApp.accuracyLimit);
		new StringBuilder("Flag show magnifying glass = ")
				.append(MeterApp.showMagnifier);
		new StringBuilder("Flag ask by remove last point = ")
				.append(MeterApp.askRemovePoint);

		MeterApp.applyOrientation(this);

        app = MeterApp.getInstance(getApplicationContext());
		
		refreshViews();
        if (app != null) {
            if(MeterApp.tracking){
                PointSeries polygon = MeterApp.session.getSeries();
    			// While tracking, lastPoint moves to the last point of the series.
    			if (MeterApp.lastPoint != null && polygon.hasPoints()){
    				MeterApp.lastPoint = polygon.getPoint(polygon.points.count() - 1);
    			}
            }
            
            // Rebinds when unbound; the listener is set again only when the service is already
            // there.
            if(!app.bound) {
                bindGpsService();
                if (app.bound && MeterApp.trackerService != null) {
                	GpsTrackerService.trackingListener = this;
                }
            }
            // Tracking is restarted when the saved flag says tracking but the service is not
            // actively tracking. A service that has not connected yet is left alone.
            if(MeterApp.tracking && MeterApp.trackerService != null && ! MeterApp.trackerService.locationUpdatesRequested)
                applyTracking();
            // The tracker's accuracy limit follows the current setting.
            MapAreaMeterActivity.locationTracker.minAccuracy = MeterApp.accuracyLimit;
            new StringBuilder("Location Finder uses provider: ").append(MeterApp.providerName);
		}
	
        refreshMap();
        // When open_tmp_kml is set, the KML file that ImportFilesActivity stored as open_kml_uri
        // is opened; the flag is reset below, so each file is handled only once.
        boolean tmpFile = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("open_tmp_kml", false);
		// The flag is reset at the end of this block even when the user declines, so each
		// handed-over file is offered once.
		if(tmpFile){
	        trackCustomDimension("Open External KML");
			
			DocumentFile openedFile = DocumentFile.fromSingleUri(this, Uri.parse(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("open_kml_uri", "")));
			// Falls back to the URI's last path segment when the provider gives no name.
			fileName = openedFile.getName();
			if (fileName == null) fileName = openedFile.getUri().getLastPathSegment();
			// Files written by this app open directly; others need confirmation first
			if (DocumentFileUtils.fileContainsText(getApplicationContext(), getString(R.string.kmlwriter_title), openedFile) 
					|| DocumentFileUtils.fileContainsText(getApplicationContext(), "alvotor_style", openedFile)
					|| DocumentFileUtils.fileContainsText(getApplicationContext(), "Alvotor. VisTech.Projects LLC", openedFile)) {
				openTask = new LoadPolygonTask(100, openedFile);
				openTask.execute();
			} else {
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
				builder.setTitle(R.string.kml_view_title);
				// Other files open only after Continue, through ConfirmTaskClickListener.
				builder.setMessage(R.string.kml_view_message).setCancelable(false)
						.setPositiveButton(R.string.btn_text_Continue, new ConfirmTaskClickListener(this, openedFile)).setNegativeButton(R.string.btn_text_No, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
							}
						});
				exitDialog = builder.create();
				exitDialog.show();
			}

			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			editor.putBoolean("open_tmp_kml", false);
			editor.commit();
		}
		if (this.drawerLayout != null)
			this.drawerLayout.closeDrawer(this.drawerContainer);
	}

	/**
	 * Cancels the tasks again and closes their dialogs, in case they were started after onPause.
	 */
	@Override
	protected void onStop() {
		new StringBuilder("Call: ").append(getClass().getSimpleName())
				.append("--->")
				.append(new Exception().getStackTrace()[0].getMethodName());
		if(gpsLocationTask != null) {
			gpsLocationTask.cancel(true);
			gpsLocationTask.dismissDialogs();
		}
		if(networkLocationTask  != null){
			networkLocationTask.cancel(true);
			networkLocationTask.dismissDialogs();
		}
		if(openTask != null){
			openTask.cancel(true);
			openTask.dismissDialog();
		}
		if(exportTask != null){
			exportTask.cancel(true);
			exportTask.dismissDialog();
		}
		if(calculateTask != null){
			calculateTask.cancel(true);
			calculateTask.dismissDialog();
		}
		super.onStop();
	}



	
	/**
	 * Purchase offer for note mode with a still picture and the in-app billing note; the circle
	 * and multi-polygon offers below also show an animated image and hide that note.
	 */
	final void showNoteModeDialog()
	{
		trackEvent("Note Mode Button", "Show Purchase Dialog");
		Dialog d = createPurchaseDialog(this, getString(R.string.message_note_mode), R.drawable.tutorial_note_mode_edit_blue, "", getText(R.string.tutorial_note_mode_1),  getResources().getStringArray(R.array.notes_mode_links), getResources().getStringArray(com.velvovik.alvotor.R.array.notes_mode_links_names), BillingHelper.Product.NMF, true);
		d.show();
	}
	
	
	final void showCircleModeDialog ()
	{
		trackEvent("Circle Mode Button", "Show Purchase Dialog");
		Dialog d = createPurchaseDialog(this, getString(R.string.message_circle_mode), R.drawable.tutorial_circle_mode_change_r, "file:///android_asset/plm_circle_opt.gif", getText(R.string.tutorial_circle_mode_1),  getResources().getStringArray(R.array.circle_mode_links), getResources().getStringArray(com.velvovik.alvotor.R.array.circle_mode_links_names), BillingHelper.Product.CMF, false);
		d.show();
	}
	
	final void showMultiPolygonDialog ()
	{
		trackEvent("Multi Polygon Button", "Show Purchase Dialog");
		Dialog d = createPurchaseDialog(this, getString(R.string.plm_iab_feature_name_multi_polygons), R.drawable.tutorial_multi_polygons, "file:///android_asset/plm_poly2_opt.gif", getText(R.string.plm_iab_feature_descr_multi_polygons),  getResources().getStringArray(R.array.multi_poly_links), getResources().getStringArray(com.velvovik.alvotor.R.array.multi_poly_links_names), BillingHelper.Product.MPF, false);
		d.show();
	}
	
	// Returns true when an up-to-date Google Maps is installed; otherwise offers to install or update it.
	public final boolean ensureGoogleMapsAvailable()
	{
		// Returns true only when Google Maps is installed at or above the fixed version; otherwise
		// it offers the store page to install or update and returns false.
		String title;
		int messageId;
		Object[] formatArgs;
		if (!isPackageInstalled("com.google.android.apps.maps"))
		{
			title = getString(R.string.title_multistop_directions_in_gm);
			messageId = R.string.message_install_app;
			formatArgs = new Object[]{"Google Maps"};
		}
		else
		{
			if (isPackageUpToDate("com.google.android.apps.maps"))
			{
				return true;
			}
			title = getString(R.string.title_multistop_directions_in_gm);
			messageId = R.string.message_update_app;
			formatArgs = new Object[]{"Google Maps"};
		}
		// The message argument is empty, so the dialog text is only the install or update line.
		buildOpenUrlDialog(this, title, "", getString(messageId, formatArgs), "market://details?id=com.google.android.apps.maps").show();
		return false;
	}
	
	public final void shareData()
	{
		// The screenshot is taken before the options dialog covers the map; the text body covers
		// the current series only.
		screenshot = captureMapBitmap();
		
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_data_subject));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildPolygonShareText(MeterApp.session.getSeries()));
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.share_data_options);
        builder.setCancelable(true);
        builder.setItems(R.array.share_options, new DialogInterface.OnClickListener() 
        {
        	
            @Override
            public final void onClick(DialogInterface dialog, int item) 
            {
                Intent chosenintent;
        	 	switch (item)
                 {
                 	case 0: //share data and image
                 			
                 			if (null == screenshot)
                 			{
                 				MeterApp.toaster.showMessage(getString(R.string.message_picture_cant_be_created));
                 			}
                 			else
                 			{
                 				emailIntent.setType("image/jpeg");
                 				// Option 0: picture and text. The picture is saved as
                 				// email_alvotor_<timestamp>.jpg in the email folder and shared
                 				// through the app's FileProvider authority.
                 				File file = saveNamedBitmap(screenshot, "/com.velvovik.alvotor/email", "email_", StorageHelper.timestamp());
                				if (file!=null)
                 				{
                 					MeterApp.toaster.showMessage(getString(R.string.message_picture_saved_on_card));
                 					Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", file);
                 					emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                 				}
                 				else
                 				{
                 					MeterApp.toaster.showMessage(getString(R.string.message_picture_cant_be_created));
                 				}
                 			}

                 			chosenintent = Intent.createChooser(emailIntent, getString(R.string.share_data_chooser_title));
			                if (chosenintent != null)
			                {
			                   startActivity(chosenintent);
			                }
			                break;
                 case 1:
                	 //share KML only
                	 emailIntent.setType("application/vnd.google-earth.kml+xml");
                	 
                	 // Option 1: KML of all series, written as areas while the area label is
                	 // shown.
                	 File kmlFile = exportAllKml(MeterApp.areaShown, "/com.velvovik.alvotor/email", StorageHelper.timestamp());
                	 if(null == kmlFile)
                	 {
                		 MeterApp.toaster.showMessage(getString(R.string.message_storage_not_available));	 
                	 }
                	 else
                	 {
                		 MeterApp.toaster.showMessage(getString(R.string.message_KML_saved_on_card));
                		 Uri kmlUri = FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", kmlFile);
                		 emailIntent.putExtra(Intent.EXTRA_STREAM, kmlUri);
                	 }				
                	 chosenintent = Intent.createChooser(emailIntent, getString(R.string.share_data_chooser_title));
	                	
	                if (chosenintent != null)
	                {
	                	startActivity(chosenintent);
	                }
	                
	                break;
                 case 2: //share data, KML, Image
                	 // Option 2: several attachments under one timestamp name; without a
                	 // screenshot only the KML goes.
                	 emailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                     emailIntent.setType("multipart/mixed");
                     
                     ArrayList<Uri> uris = new ArrayList<Uri>();
                     String name = StorageHelper.timestamp();
                     
                     if ( null == screenshot)
                     {
                    	 File f = exportAllKml(MeterApp.areaShown, "/com.velvovik.alvotor/email", name);
                    	 if ( null == f)
                    	 {
                    		 //data cannot be saved 
                    		 MeterApp.toaster.showMessage(getString(R.string.message_storage_not_available));
                    	 }
                    	 else
                    	 {
                    		 MeterApp.toaster.showMessage(getString(R.string.message_picture_cant_be_created));
                    		 Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", exportAllKml(MeterApp.areaShown, "/com.velvovik.alvotor/email", name));
                    		 uris.add(uri);
                    		 Toast.makeText(getApplicationContext(), getString(R.string.message_KML_saved_on_card), Toast.LENGTH_SHORT).show();
                	 
                    	 }
                     }
                     else
                     {
                    	 // Both files share the same timestamp name.
                    	 File pictureFile = saveNamedBitmap(screenshot, "/com.velvovik.alvotor/email", "email_", name);
                    	 File f = exportAllKml(MeterApp.areaShown, "/com.velvovik.alvotor/email", name);
                    	 if (null==pictureFile || f==null)
                    	 {
                    		 //data cannot be saved 
                    		 MeterApp.toaster.showMessage(getString(R.string.message_storage_not_available));
                    	 }
                    	 else
                    	 {
                    		 MeterApp.toaster.showMessage(getString(R.string.message_picture_and_klm_saved_on_card));
	                		 Uri pictureUri = FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", pictureFile);
                    		 Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", f);
                		 
	                		uris.add(pictureUri);
                		    uris.add(uri); 
	                		   
                    	 }
                     }
                     // Attachments are added only when at least one file was written.
                     if (uris.size() > 0 ) 
                     {
                    	 emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                     }
                     
                     chosenintent = Intent.createChooser(emailIntent, getString(R.string.share_data_chooser_title));
                 	
	                if (chosenintent != null)
	                {
	                	startActivity(chosenintent);
	                }
                 	
                	 break;
                    default:
                        break;
                 }
        	 	
                 // The option dialog closes after any choice, also when a file could not be
                 // written.
                 dialog.dismiss();
            }
         });
         AlertDialog alert = builder.create();
         alert.show();
	}
	
	/**
	 * Writes the temporary KML first; when that works and Google Maps is installed, opens the
	 * directions URL passed as params[0] in it.
	 */
	final class KmlExportTask extends AsyncTask<String, Void, Uri> 
	{
		private String directionsUrl = "";
		
		private KmlExportTask()
		{
		}
		
		@Override
		protected final Uri doInBackground(String... params) 
		{
			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			directionsUrl = params[0];
			
			// Makes sure the data folder and temporary file exist before writing.
			StorageHelper.ensureDirectory("/com.velvovik.alvotor/data", "._GE_EXPORT_TMP", ".kml");
			
			File kml = exportKmlWithOptions(MeterApp.areaShown, false, "/com.velvovik.alvotor/data", "._GE_EXPORT_TMP");
			return kml == null ? null : FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", kml);
		}
		
		@Override
		protected final void onPreExecute()
		{
			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
		}
		
		@Override
		protected final void onPostExecute(Uri u)
		{
			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			// No KML or no Maps app ends here without any message.
			if (null != u)
			{
				if (isPackageInstalled("com.google.android.apps.maps"))
				{
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(directionsUrl));
		    		intent.setPackage("com.google.android.apps.maps");
		    		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    		
	                startActivity(intent);
				}
			}
		}

		
	}
	
	/**
	 * Keeps a numeric box within a range, cleans up its form, and enables the buttons only while
	 * this box and its partner both hold text.
	 */
	final class NumericRangeWatcher implements TextWatcher
	{
		private EditText watchedField;
		private EditText partnerField;
		private double upper_limit;
		private double lower_limit;
		Button[] buttons;
		
		private NumericRangeWatcher(EditText editTextWatched, EditText editTextPartner, double lowerlimit, double upperlimit,
                Button[] naButtonsToEnable)
		{
			watchedField = editTextWatched;
			partnerField = editTextPartner;
			upper_limit = upperlimit;
			lower_limit = lowerlimit;
			buttons = naButtonsToEnable;
		}
		
		@Override
		public final void afterTextChanged (Editable s)
		{
			// Removed while it rewrites s, since each replace would otherwise call
			// afterTextChanged again.
			watchedField.removeTextChangedListener(this);
			try
			{
				String p = s.toString();
				if (!p.equals(""))
				{
					// get first char and check for valid numbers
					int scount = 0;
					// A leading minus is counted so later replacements keep it in place.
					if(p.charAt(0)=='-')
					{
						p = p.replaceFirst("-", "");
						scount = 1;
					}
					// A lone "." becomes "0." and "-." becomes "-0.".
					if (p.equals(".")) s.replace(scount, s.length(), "0.");
					// Values past a limit are replaced by the limit with no decimals: 400 with a
					// limit of 360 becomes 360, -500 becomes -360. A fractional limit is rounded,
					// so 124.27 shows as 124.
					if (Double.parseDouble(s.toString()) > upper_limit) s.replace(0, s.length(), String.format(Locale.US, "%.0f", upper_limit));
					if (Double.parseDouble(s.toString()) < lower_limit) s.replace(0, s.length(), String.format(Locale.US, "%.0f", lower_limit));
					// Read again, so a clamped value is not replaced by the typed one.
					p = s.toString().substring(scount);
					// strip leading zeros unless the value is a plain "0.xxx"
					if (p.matches("^0+[0-9,.]+") && !p.matches("[0]\\.[0-9]*"))
					{
						// Leading zeros go unless the value is 0 followed by a dot: "007" becomes
						// "7" and "00.5" becomes "0.5", while "0.5" stays.
						p = p.replaceFirst("^0+(?!\\.)", "");
						s.replace(scount, s.length(), p);
					}
				}
				
				boolean ena = true;
				if(watchedField.getText().toString().length() > 0 && partnerField.getText().toString().length() > 0)
				{
					ena = true;
				}
				else
				{
					ena = false;
				}
				
				for (int i = 0; i < buttons.length; i++)
				{
					buttons[i].setEnabled(ena);
				}
			}
			catch (NumberFormatException nfe)
			{
			}
			// Re-added in every case, also after a parse failure, which leaves the buttons as they
			// were.
			watchedField.addTextChangedListener(this);
		}

		@Override
		public final void beforeTextChanged (CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public final void onTextChanged (CharSequence s, int start, int before, int count)
		{	
		}
	}
	
	/**
	 * Keeps a typed latitude below 80 degrees either way, and in DMS mode writes the whole degrees
	 * into the hemisphere label.
	 */
	final class LatitudeWatcher implements TextWatcher
	{
		private View view;
		private TextView degreesView;
		
		private LatitudeWatcher(View watched, TextView degree)
		{
			view = watched;
			degreesView = degree;
		}
		
		@Override
		public final void afterTextChanged (Editable s)
		{
			try
			{
				if (!s.toString().equals("") && !s.toString().equals("."))
				{
					// Only a focused box is clamped: 85 becomes 79.99 and -85 becomes -79.99, with
					// a message.
					if (view.isFocused() && Float.parseFloat(s.toString()) >= 80)
					{
						s.replace(0, s.length(), "79.99");
						toastHelper.showMessage(getString(R.string.latitude_range_message));
					}
					if (view.isFocused() && Float.parseFloat(s.toString()) <= -80)
					{
						s.replace(0, s.length(), "-79.99");
						toastHelper.showMessage(getString(R.string.latitude_range_message));
					}
				}
				if (degreesView!=null)
				{
					String txt = s.toString();
					String prev = degreesView.getText().toString();
					String part1 = prev.substring(0,1);
					String part2 = prev.substring(prev.indexOf(getString(R.string.angle_symbol)));
					// The label keeps its first character and everything from the angle symbol on,
					// with the degrees between, padded to two digits: with ° as the symbol,
					// "N12°30'" and text "7" give "N07°30'". Text that is not a whole number
					// leaves the label alone.
					degreesView.setText(part1 + String.format(Locale.US, "%02d", Integer.valueOf(txt.equals("") ? "0" : txt)) + part2);
				}
			}
			catch (NumberFormatException nfe)
			{
			}
		}

		@Override
		public final void beforeTextChanged (CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public final void onTextChanged (CharSequence s, int start, int before, int count)
		{

		}
	}
	
	/**
	 * Same as LatitudeWatcher for longitude, clamped to -180..180 without a message.
	 */
	final class LongitudeWatcher implements TextWatcher
	{
		private View view;
		private TextView degreesView;
		
		private LongitudeWatcher(View watched, TextView degree)
		{
			view = watched;
			degreesView = degree;
		}
		
		@Override
		public final void afterTextChanged (Editable s)
		{
			try
			{
				if (!s.toString().equals("") && !s.toString().equals("."))
				{
					if (view.isFocused() && Float.parseFloat(s.toString()) > 180)
					{
						s.replace(0, s.length(), "180");
					}
					if (view.isFocused() && Float.parseFloat(s.toString()) < -180)
					{
						s.replace(0, s.length(), "-180");
					}
		        }
				if (degreesView!=null)
				{
					String txt = s.toString();
					String prev = degreesView.getText().toString();
					String part1 = prev.substring(0,1);
					String part2 = prev.substring(prev.indexOf(getString(R.string.angle_symbol)));
					// Three-digit degrees stay as they are, as %02d only pads shorter values: 123
					// stays "123" and 5 becomes "05".
					degreesView.setText(part1 + String.format(Locale.US, "%02d", Integer.valueOf(txt.equals("") ? "0" : txt)) + part2);
				}
			} 
			catch (NumberFormatException nfe)
			{
			}
		}

		@Override
		public final void beforeTextChanged (CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public final void onTextChanged (CharSequence s, int start, int before, int count)
		{

		}
		
	}
	
	/**
	 * Clamps a DMS box while focused and writes its value into the matching part of the hemisphere
	 * label: degrees before the angle symbol, minutes before the apostrophe, seconds before the
	 * double quote.
	 */
	final class DmsFieldWatcher implements TextWatcher
	{
		private View view;
		private TextView valueView;
		private int mode = 0;
		/* 0 - degree
		 * 1 - minutes
		 * 2 - seconds
		 */
		private DmsFieldWatcher(View watched, TextView value, int seg_mode)
		{
			view = watched;
			valueView = value;
			mode = seg_mode;
		}

		@Override
		public final void afterTextChanged (Editable s)
		{
			try 
			{
				if (!s.toString().equals(""))
				{				
					// Minutes and seconds are clamped to 0..60, and only while the field has
					// focus; degrees only to at least 0.
					if (view.isFocused() && mode != 0 && Float.parseFloat(s.toString()) > 60)
					{
						s.replace(0, s.length(), "60");
					}
					if (view.isFocused() && Float.parseFloat(s.toString()) < 0)
					{
						s.replace(0, s.length(), "0");
					}
				}
				
				String txt = s.toString();
				String prev = valueView.getText().toString();
				String part1,part2;
				switch (mode)
				{
					case 0: 
							part1 = prev.substring(0,1);
							part2 = prev.substring(prev.indexOf(getString(R.string.angle_symbol)));
							valueView.setText(part1 + String.format(Locale.US, "%02d", Integer.valueOf(txt.equals("") ? "0" : txt)) + part2);
							break;
					case 1: 
							// Minutes replace the text between the angle symbol and the
							// apostrophe.
							part1 = prev.substring(0,prev.indexOf(getString(R.string.angle_symbol))+1);
							part2 = prev.substring(prev.indexOf("'"));
							valueView.setText(part1 + String.format(Locale.US, "%02d", Integer.valueOf(txt.equals("") ? "0" : txt)) + part2);
							break;
					case 2: 
							part1 = prev.substring(0,prev.indexOf("'")+1);
							part2 = prev.substring(prev.indexOf('"'));
							// Seconds are written with two decimals in a width of five: 7.3
							// becomes "07.30".
							valueView.setText(part1 + String.format(Locale.US, "%05.2f", Double.parseDouble((txt.equals("") ? "0" : txt))) + part2);
							break;
					default: break;
				}
			} 
			catch (NumberFormatException nfe)
			{
			}
		}

		@Override
		public final void beforeTextChanged (CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public final void onTextChanged (CharSequence s, int start, int before, int count)
		{
		}

	}






	/**
	 * Simplifies the current series (mode 0) or takes its convex hull (mode 1) in the background
	 * and keeps the resulting indices through saveIndices, then recomputes the totals. The views
	 * are refreshed back on the main thread.
	 */
	final class CalculateAreaTask extends AsyncTask {

		public void dismissDialog() {
			// dismiss the wait dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			Integer[] measureMode = (Integer[]) params;

			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			// A task cancelled before it starts does no work.
			if (isCancelled()) return null;
			switch (measureMode[0]) {
			case 0:
				PointSeries current = app.session.getSeries();

				List<Integer> intervals = GeoMath.simplify(
						current.getPoints());

				MeterApp.saveIndices(intervals);
				break;
			case 1:
				intervals = GeoMath.convexHull(
						app.session.getSeries().getPoints());
				MeterApp.saveIndices(intervals);
				break;
			}
			// Totals are recomputed here on the background thread; the views follow in
			// onPostExecute.
			MapAreaMeterActivity.convertTotals();
			return null;
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			dismissDialog();
			refreshViews();
		    mapView.invalidate();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared progressDialog, so this task's dismissDialog closes the newest
			// one.
			progressDialog = new Dialog(MapAreaMeterActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.wait_dialog);
			progressDialog.setCancelable(false);
			progressDialog.setOwnerActivity(MapAreaMeterActivity.this);
			TextView textView = (TextView) progressDialog.findViewById(R.id.tvMessage);
			textView.setText(R.string.dialog_calculating_text);
			progressDialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
			if (!isFinishing() && progressDialog != null) {
				progressDialog.show();
			}
		}
	}

	/**
	 * Saves the screenshot taken before the file list opened and the KML into the picked folder,
	 * both named after fileName. Request code 400 writes only the selected series. The result is a
	 * pair of flags: picture saved, KML saved.
	 */
	final class SaveScreenshotTask extends AsyncTask<Void, Void, Boolean[]> {
	    private int mode = 200;

	    public SaveScreenshotTask(int mode) {
	    	this.mode = mode;
		}

		public void dismissDialog() {
			// dismiss the wait dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}

		@Override
		protected Boolean[] doInBackground(Void... params) {
			if (isCancelled()) return null;
			DocumentFile fileScreenshot, fileKml = null;
			Boolean[] result = new Boolean[] { false, false };
			// The name is cut at its last dot: "lot.v2.kml" gives "lot.v2", and a name with no dot
			// stays whole.
			fileScreenshot = DocumentFileUtils.saveBitmapToDocument(getApplicationContext(), screenshot, MeterApp.rootDirectoryUri, "",
					fileName.split("\\.(?=[^\\.]+$)")[0] + ".jpg");
			if (fileScreenshot != null) {
				result[0] = true;

				if (fileScreenshot != null) {
					// tell the media scanner about the new file
				    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				    Uri contentUri = fileScreenshot.getUri();
				    mediaScanIntent.setData(contentUri);
				    sendBroadcast(mediaScanIntent);
				}
			}
			fileKml = saveKmlDocument(getApplicationContext(), MeterApp.rootDirectoryUri, MeterApp.areaShown, mode == 400, "",
					fileName.split("\\.(?=[^\\.]+$)")[0] + ".kml");
			if (fileKml != null) {
				result[1] = true;
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean[] res) {
			// [0] - saved screenshot; [1] - saved kml

			dismissDialog();
			// When neither file was saved, no message appears.
			if (res[0] && res[1]) {
				app.toaster.showMessage(getString(R.string.message_screenshot_and_kml_stored));
			}
			if (res[0] && !res[1]) {
				app.toaster.showMessage(
						getString(R.string.message_screenshot_stored));
			}
			if (!res[0] && res[1]) {
				app.toaster.showMessage(getString(R.string.message_kml_stored));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new Dialog(MapAreaMeterActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.wait_dialog);
			progressDialog.setCancelable(false);
			progressDialog.setOwnerActivity(MapAreaMeterActivity.this);
			TextView textView = (TextView) progressDialog.findViewById(R.id.tvMessage);
			textView.setText(R.string.dialog_saving_text);
			progressDialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
			if (!isFinishing() && progressDialog != null) {
				progressDialog.show();
			}
		}
	}

	/**
	 * Network location search. It starts the tracker and polls it once a second until the tracker
	 * reports done or idle, the timeout passes or the task is cancelled, then either uses the
	 * location found or shows an alert.
	 */
	final class LocationSearchTask extends AsyncTask {
		final MapAreaMeterActivity activity = MapAreaMeterActivity.this;

		private final ProgressDialog progressDialog = new ProgressDialog(
				MapAreaMeterActivity.this);
		AlertDialog alertDialog = null;
		private final int timeoutMs = MeterApp.defaultTimeoutMs;

		/*
		 *  wait for a location fix or until the timeout expires
		 */
		private Integer waitForLocation(Integer... params) {
			long start = 0;

			// The listening flag is cleared; this task polls the tracker's done and idle flags instead.
			locationTracker.listening = false;
			// The tracker's updates start here, from the background thread.
			locationTracker.startLocationUpdates();
			start = SystemClock.elapsedRealtime();
			while (!locationTracker.done
					&& !locationTracker.idle) {
				// Elapsed real time keeps counting while the device sleeps, so the timeout holds
				// across sleep.
				if (SystemClock.elapsedRealtime() - start >= timeoutMs ||
						isCancelled()) {
					break;
				}
				try {
					Thread.sleep(1000);
					SystemClock.elapsedRealtime();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The mode passed to execute, 0 when none; onPostExecute adds a point for 1.
			return params.length > 0 ? params[0] : 0;
		}

		public void dismissDialogs() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.cancel();
			}
		}

		/*
		 *  async block to wait for location fix
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return waitForLocation((Integer[]) params);
		}

		@Override
		protected void onCancelled() {
			dismissDialogs();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			Integer arg = (Integer) result;

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// location not found: show an alert
			if (locationTracker.currentLocation == null || !locationTracker.idle &&
					!locationTracker.done) {
				// Reached when this task's timeout or break ended the wait with no fix, or when
				// there is no location at all. The tracker is stopped here because the success
				// branch does not stop it.
				locationTracker.stopLocationUpdates();
				locationTracker.listening = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
				builder.setTitle(R.string.alert_title_current_location);
				builder.setMessage(getString(R.string.message_no_location_with_network))
				.setCancelable(false)
				.setNegativeButton(R.string.btn_text_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});					
				alertDialog = builder.create();
				alertDialog.setOwnerActivity(MapAreaMeterActivity.this);
				if (!isFinishing()) {
					alertDialog.show();
				}

			} else {
				// Runs on a fix, or with the last known location when the tracker never started.
				// The new path starts at that location.
				app.lastLocation = locationTracker.currentLocation;
				// The tracker's location becomes MeterApp's current one before any point is added.
				app.lastPoint = new MapPoint(
						new LatLon(app.lastLocation.getLatitude(),
								app.lastLocation.getLongitude()));
				app.toaster.showMessage(getString(R.string.message_location_found));

				// Mode 1 also adds the location as a point with its accuracy, pans to it and opens
				// the note dialog in note mode.
				if (arg == 1) {
					// center in current location
					MeterApp.addPointFromView(
							new GeoPoint((int) (locationTracker.currentLocation.getLatitude() * 1E6), (int) (locationTracker.currentLocation.getLongitude() * 1E6)), 
							mapView, locationTracker.currentLocation.getAccuracy());
					// move to the last point of the current polygon
					int pathSize = app.session.getSeries().path.size();
					if (pathSize > 0) {
					    animateTo(Utils.toGeoPoint(app.session.getSeries().getPoint(pathSize - 1)), 
					    		new Runnable() {
					    	@Override
					    	public void run() {
					    	}});
					    mapView.invalidate();
					}
					convertTotals();
					refreshViews();
					onPointAction(pathSize - 1, "");
				}
				centerOnLocation();
				// The found location is kept by LocationStore.
				LocationStore.save(app.lastLocation);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setOwnerActivity(MapAreaMeterActivity.this);
			progressDialog
					.setTitle(R.string.alert_title_current_location);
			progressDialog
					.setMessage(getString(R.string.dialog_location_search_text));
			progressDialog.setIndeterminate(false);
			// The spinner style does not show this maximum, which is in seconds.
			progressDialog.setMax(timeoutMs / 1000);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setButton(getString(R.string.btn_text_Cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.cancel();
						}
					});

			final LocationSearchTask task = this;

			// Cancelling stops the tracker and the task together.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					locationTracker.stopLocationUpdates();
					locationTracker.listening = false;
					task.cancel(true);
					dialog.dismiss();
				}
			});
			if (!isFinishing()) {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Object[] params) {
			Integer[] objects = (Integer[]) params;
			new StringBuilder("Network: progress update: ").append(objects[0]);
			progressDialog.setProgress(objects[0].intValue());
		}

	}

	/**
	 * Writes the temporary KML and opens it in Google Earth with read access granted through the
	 * FileProvider URI.
	 */
	final class ExportKmlTask extends AsyncTask {

		private Uri buildKmlUri() {

			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			File fileTempKml;

			// The variable is then set to what exportKmlWithOptions returns, the file actually
			// written.
			fileTempKml = StorageHelper.prepareTempFile(
					"/com.velvovik.alvotor/data", "._GE_EXPORT_TMP", ".kml");
			fileTempKml = exportKmlWithOptions(MeterApp.areaShown, false, "/com.velvovik.alvotor/data", "._GE_EXPORT_TMP");
			if (fileTempKml == null) return null;

			return FileProvider.getUriForFile(getApplicationContext(), 
					"com.velvovik.alvotor.provider", fileTempKml);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return buildKmlUri(); 
		}

		@Override
		protected void onPostExecute(Object uri) {
			Uri kmlUri = (Uri) uri;

			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			if (kmlUri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION)
						.setPackage("com.google.earth")
						.setDataAndType(kmlUri, "application/vnd.google-earth.kml+xml")
						.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		}

		@Override
		protected void onPreExecute() {
			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
		}
	}

	/**
	 * Reads a polygon file in the background and merges its series into the session: mode 100
	 * replaces all series, 300 appends, starting a fresh series when the current one has enough
	 * points. Series beyond Measurement.MAX_SERIES are dropped with a message, and a one-series
	 * file without a title takes fileName.
	 */
	final class LoadPolygonTask extends AsyncTask {
	    private int mode = 100;

	    private DocumentFile document;

	    /**
	     * Without a document, PolygonFileReader receives null.
	     */
	    public LoadPolygonTask(int mode) {
	    	this.mode = mode;
		}

	    /** Loads the given document of the picked folder, or one opened from another app. */
	    public LoadPolygonTask(int mode, DocumentFile document) {
	    	this.mode = mode;
	    	this.document = document;
		}

		public void dismissDialog() {
			// dismiss the wait dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			if (isCancelled()) return null;

			return PolygonFileReader.read(getApplicationContext(), document);
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			Measurement mp = (Measurement) result;
			
			dismissDialog();
			// A result without series changes nothing.
			if (app != null && app.session != null && mp.hasSeries()) {
				if (mode == 100) {
					// Mode 100 drops every series on screen before adding.
					app.session.polygons.items.clear();
				}
				// start a new polygon if the current one is closed
				if (mode == 300) {
					if (app.session.getSeries().hasEnoughPoints()) {
						app.session.add(new PointSeries());
					}
				}
				boolean addName = false;
				// Series are added one by one until the session is full; the rest of the file is
				// dropped after one message.
				for (PointSeries pg: mp.all()) {
					if (app.session.isFull()) {
						Toast.makeText(getApplicationContext(), 
								getString(R.string.polygons_max_num_reached_msg, 
										Measurement.MAX_SERIES),
										Toast.LENGTH_SHORT).show();
						break;
					} else {
						app.session.add(pg);
						// A file with a single untitled series takes the file name as its title.
						addName = app.session.getSeries().title.length() > 0;
						if (!addName && (mode == 300 || mode == 100)) {
							if (mp.size() == 1) {
								app.session.getSeries().title = fileName;
							}
						}
					}
				}
				convertTotals();
				refreshViews();
				// Totals and views are refreshed, then the map fits all series.
				zoomToFitRoute();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new Dialog(MapAreaMeterActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.wait_dialog);
			progressDialog.setCancelable(false);
			progressDialog.setOwnerActivity(MapAreaMeterActivity.this);
			final LoadPolygonTask task = this;
			// The wait dialog's cancel button stops the read; the other tasks hide that button.
			progressDialog.findViewById(R.id.btnCancel).setOnClickListener(
					new android.view.View.OnClickListener() {

		    				@Override
		    				public void onClick(View v) {
		    					task.cancel(true);
		    					LoadPolygonTask.this.dismissDialog();
		    				}
		    			});

			if (!isFinishing() && progressDialog != null) {
				progressDialog.show();
			}
		}
	}



    static AddressSearchTask backGroundTask;
    LinearLayout topPaneLayout;
    ImageButton menuButton;

    /**
     * Geocodes the address in params[0] behind a cancellable spinner. It moves lastLocation and
     * lastPoint to the first result and, while drawState is 1, reports it as a point.
     */
    final class AddressSearchTask extends AsyncTask<String, Void, List<Address>> {
        final MapAreaMeterActivity activity = MapAreaMeterActivity.this;
        private final ProgressDialog progressDialog = new ProgressDialog(
                MapAreaMeterActivity.this);

        private AddressSearchTask() {
        }

        @Override
        protected final List<Address> doInBackground(String... params) {
            new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
                    .append(new Exception().getStackTrace()[0].getMethodName());

            // Make sure the Geocoder is available
            if (!Geocoder.isPresent()) {
                return null;
            }
            // Geocodes on the background thread; null when the device has no geocoder.
            return geocodeAddress(app.getAppContext(), params[0]);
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
            // No results, or a failed lookup, only shows a message.
            if (address == null || address.isEmpty()) {
                app.toaster.showMessage(getString(R.string.message_no_search_results));
                return;
            }
            for (Address item : address) {
                new StringBuilder("Address Item : ").append(item.toString());
            }
            // Only the first match is used.
            Address zip = address.get(0);
            if (zip != null) {
                new StringBuilder("ZIP Lat = ").append(zip.getLatitude());
                new StringBuilder("ZIP Lng = ").append(zip.getLongitude());
            }
            if (!zip.hasLatitude() || !zip.hasLongitude()) {
                app.toaster.showMessage(getString(R.string.message_cant_find_location));
                return;
            }
            // A missing location object is created first; the coordinates below overwrite it.
            if (app.lastLocation == null) {
                app.lastLocation = new Location("ZIP_PROVIDER");
                app.lastPoint = new MapPoint(new LatLon(app.lastLocation.getLatitude(),
                        app.lastLocation.getLongitude()));
            }
            app.lastLocation.setLatitude(zip.getLatitude());
            app.lastLocation.setLongitude(zip.getLongitude());
            app.lastPoint = new MapPoint(new LatLon(app.lastLocation.getLatitude(),
                    app.lastLocation.getLongitude()));

            app.toaster.showMessage(getString(R.string.message_location_found));

            // With drawState 1 the match is also added as a point with accuracy 0.
            if (MapAreaMeterActivity.this.drawState == 1) {
                // add new point
                GeoPoint pathPoint = Utils.toGeoPoint(app.lastPoint);
                app.addPointFromView(new GeoPoint(pathPoint.getLatitudeE6(), pathPoint.getLongitudeE6()),
                        mapView, 0.0F);
                int ptSize = app.session.getSeries().points.size();
                if (ptSize > 0) {
                    animateTo(Utils.toGeoPoint(app.session.getSeries()
                            .getPoint(ptSize - 1)), new Runnable() {
                        @Override
                        public void run() {
                            mapView.invalidate();
                        }
                    });
                    mapView.invalidate();
                }
                refreshMap();
                // The first address line is the starting note, so in note mode the dialog opens
                // with it.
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

            final AddressSearchTask task = this;
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    task.cancel(true);
                    dialog.dismiss();
                }
            });
            if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * GPS location search with a progress bar for the elapsed share of the timeout. Once a
     * location arrives its accuracy is shown and a stop button appears; a location within the
     * accuracy limit ends the search by itself.
     */
    final class GpsSearchTask extends AsyncTask<Integer, Integer, Integer> {
        final MapAreaMeterActivity activity = MapAreaMeterActivity.this;
        AlertDialog alertDialog;
        private final ProgressDialog progressDialog = new ProgressDialog(
                MapAreaMeterActivity.this);
        boolean cancelRequested = false;
        private final int timeoutMs = MeterApp.defaultTimeoutMs;

        private GpsSearchTask() {
        }

        private Integer waitForFix(Integer... params) {
            locationTracker.listening = false; // block listener notifications
            locationTracker.minIntervalMs = timeoutMs;
            // One reading per second of timeout: 120000 ms allows 120.
            locationTracker.maxFixes = timeoutMs / 1000;
            locationTracker.minAccuracy = app.accuracyLimit;
            locationTracker.startLocationUpdates();
            int ret = 0;
            final Long startTime = SystemClock.elapsedRealtime();
            // Ends on done, timeout, cancel or a stop request; the stop request comes from the
            // button or from a reading within the limit.
            while (!locationTracker.done
                    && SystemClock.elapsedRealtime() - startTime < timeoutMs && !isCancelled()
                    && !cancelRequested)
                try {
                    Thread.sleep(1000);
                    progressDialog
                            .setProgress((int) ((SystemClock.elapsedRealtime() - startTime) * 100 / timeoutMs));
                    if (locationTracker.fixCount > 0) {
                        // Publishes the current accuracy in whole metres, which onProgressUpdate
                        // compares with the limit.
                        publishProgress((int) locationTracker.currentLocation.getAccuracy());
                    }
                    SystemClock.elapsedRealtime();
                    startTime.longValue();
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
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
            // Any reading counts as found, even one whose accuracy is above the limit.
            if (locationTracker.done || locationTracker.fixCount > 0) {
                app.lastLocation = locationTracker.currentLocation;
                app.lastPoint = new MapPoint(new LatLon(app.lastLocation.getLatitude(),
                        app.lastLocation.getLongitude()));
                app.toaster.showMessage(getString(R.string.message_location_found));

                // Mode 1 also adds the location as a point.
                if (result == 1) {
                    // add new point
                    app.addPointFromView(new GeoPoint(
                            (int) (locationTracker.currentLocation.getLatitude() * 1E06),
                            (int) (locationTracker.currentLocation.getLongitude() * 1E06)), mapView,
                            locationTracker.currentLocation.getAccuracy());

                    int ptSize = app.session.getSeries().points.size();

                    if (ptSize > 0) {
                        animateTo(Utils.toGeoPoint(app.session
                                .getSeries().getPoint(ptSize - 1)), new Runnable() {
                            @Override
                            public void run() {
                                mapView.invalidate();
                            }
                        });
                        mapView.invalidate();
                    }
                    convertTotals();
                    refreshViews();
                    onPointAction(ptSize - 1, "");
                }
                centerOnLocation();
                LocationStore.save(app.lastLocation);
            } else {
                // With nothing found the tracker is stopped here, as the loop leaves it running
                // after a timeout.
                locationTracker.stopLocationUpdates();
                locationTracker.listening = false;
                // No alert when the user stopped the search.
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
            // Not cancellable by back.
            progressDialog.setCancelable(false);
            progressDialog.setTitle(R.string.alert_title_current_location);
            progressDialog.setMessage(getString(R.string.dialog_location_search_text));
            String stopNowLabel = getString(R.string.btn_text_Ok_Stop);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getString(R.string.btn_text_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.cancel();
                        }
                    });
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, stopNowLabel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Stop ends the loop at its next check and keeps whatever location the
                            // tracker holds.
                            cancelRequested = true;
                            locationTracker.stopLocationUpdates();
                            locationTracker.listening = false; // block listener notifications
                        }
                    });
            final GpsSearchTask task = this;
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    locationTracker.stopLocationUpdates();
                    locationTracker.listening = false; // block listener notifications
                    task.cancel(true);
                    dialog.dismiss();
                }
            });
            if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
                // The stop button stays hidden until the first reading.
                progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(
                        View.GONE);
            }
        }

        @Override
        protected final void onProgressUpdate(final Integer[] values) {
            new StringBuilder("progress update: ").append(values[0]);
            // Shows the current accuracy against the range 0 to the limit.
            progressDialog.setMessage(String.format(
                    getResources().getString(R.string.dialog_GPS_accuracy), values[0],
                    "0 - " + app.accuracyLimit));
            progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
            // An accuracy of 6 with a limit of 8 stops the search and ends the loop.
            if (values[0] <= app.accuracyLimit) {
                cancelRequested = true;
                locationTracker.stopLocationUpdates();
                locationTracker.listening = false;
            }
        }
    }

    /**
     * Receives accuracy and location updates from the finder. Each location is appended to
     * the current series and the map and totals are refreshed.
     */
    final class LocationUpdateListener {

        private LocationUpdateListener() {
        }

        /**
         * Shows the accuracy limit and the latest accuracy.
         */
        public final void onAccuracyChanged(float accuracyMeters) {
            gpsAccuracyView.setText(getString(R.string.gps_accuracy, app.accuracyLimit,
                    accuracyMeters));
        }

        /**
         * Adds each delivered location as a point; when tracking is off the tracker is stopped
         * first, so no further updates follow from it.
         */
        public final void onLocationChanged(GeoPoint pt, float accuracyMeters) {

            app.lastPoint = new MapPoint(new LatLon(pt.getLatitudeE6() / 1E06, pt.getLongitudeE6() / 1E06));
            if (!MeterApp.tracking) {
                locationTracker.stopLocationUpdates();
            }
            app.addPointFromView(pt, mapView, accuracyMeters);
            if (analyticsHelper != null && app.whiteTheme) {
                analyticsHelper.logEvent("Location", "Update");
            }

            int ptSize = app.session.getSeries().points.size();

            if (ptSize > 0) {
                PointSeries polygon = app.session.getSeries();
                // Index of the last point.
                ptSize--;
                animateTo(Utils.toGeoPoint(polygon.getPoint(ptSize)), null);
                mapView.invalidate();
            }
            // The status bar is refreshed only while the distance label is on; totals and views
            // always are.
            if (MeterApp.distanceShown) {
                updateStatusBar();
            }
            convertTotals();
            refreshViews();
        }
    }
}
