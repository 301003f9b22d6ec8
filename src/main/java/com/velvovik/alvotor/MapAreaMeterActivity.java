package com.velvovik.alvotor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.velvovik.analytics.AnalyticsHelper;
import com.velvovik.billing.BillingHelper;
import com.velvovik.billing.iab.IabHelper;
import com.velvovik.billing.iab.IabResult;
import com.velvovik.billing.iab.Inventory;
import com.velvovik.billing.iab.Purchase;
import com.velvovik.geo.path.GeoCalculator;
import com.velvovik.geo.path.GeoCoordinate;
import com.velvovik.geo.path.GeoHelper;
import com.velvovik.geo.path.GeoPath;
import com.velvovik.geo.path.GeodesicCalculator;
import com.velvovik.geo.path.Polygon;
import com.velvovik.geo.units.ConversionException;
import com.velvovik.geo.units.Measurement;
import com.velvovik.geo.units.PrecisionSettings;
import com.velvovik.geo.units.Unit;
import com.velvovik.gps.GpsListener;
import com.velvovik.gps.GpsTrackerService;
import com.velvovik.mapping.GeoConverter;
import com.velvovik.math.PolygonConverter;
import com.velvovik.tutorial.TutorialHelper;
import com.velvovik.tutorial.TutorialOverlay;

import java.io.File;
import java.util.Locale;

public class MapAreaMeterActivity extends MapActivity implements 
GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback {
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
	
	static LocationTracker locationFinder2;
	private static GpsSearchTask gpsLocationTask;
	private static LocationSearchTask networkLocationTask;
	static LoadPolygonTask openTask;
	private static SaveScreenshotTask exportTask;
	private static CalculateAreaTask importTask;
	static AlertDialog addressDialog;
	static AddressSearchTask backgroundTask;
	/**
	 * GUI
	 */
	/** Map */
	VtpMapView mapView;
	MapController mapController;
	MapOverlay mapOverlay;
	LinearLayout toolbarLayout;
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
	TextView areaLabel2;
	AddPolygonLayout addPolygonLayout;
	LinearLayout bottomLayout;
	MeasureView measureView;
	private String[] drawerTitles;
	DrawerLayout drawerLayout;
	private ListView drawerList;
	RelativeLayout drawerContainer;
	ImageView drawerHandle;
	TutorialOverlay popupHelper;
	private Dialog dialog;
	private AlertDialog confirmDialog;
	AlertDialog radiusDialog;
	private AlertDialog exitDialog;
	SharedPreferences preferences;
	/** Member variables */
	Bitmap screenshot = null;
	double currentDistance;
	private Dialog progressDialog;
	/**
	 * Application properties
	 */
	MeterApp app = null;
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
	SegmentedControlRadioImageButton modeSwitch;
	SegmentedControlRadioImageButton circleModeButton;
	ImageView earthButton;
	ImageView fullScreenButton;
	ImageView shareButton;
	ImageView cursorImage;
	Button actionButton;
	LocationFinder locationFinder = new LocationFinder();

	final private String locationFileName = "location.dat";
	Location lastLocation = null;
	CharSequence lastLatText = "";
	CharSequence titleText = "";
	CharSequence latText="";
	CharSequence lngText = "";
	
	/** Prefs */
	CharSequence[] areaUnits = new CharSequence[0];
	CharSequence[] areaUnits2 = new CharSequence[0];
	CharSequence[] providers = new CharSequence[0];
	CharSequence[] trackingTimes = new CharSequence[0];
	final long[] trackTimes = {
			3000, 5000, 10000, 30000, 1000
	};
	int[] indexSettings = {0,0,0,0,0};
	private GpsSettings gpsSettings = new GpsSettings();
	private UnitSettings unitSettings = new UnitSettings();
	
	Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);

	LocationUpdateListener state = new LocationUpdateListener();
	/** Member variables */
	int drawState = 0;
	private boolean storageAvailable = false;
	private boolean storageReadable = false;
	private File dataDir = new File(Environment.getExternalStorageDirectory() + "/com.velvovik.alvotor/data");
	String fileName = "";

	private ArrayAdapter<String> fileAdapter = null;
	private AnalyticsHelper analyticsHelper = null;

	SegmentedControlRadioGroup modeGroup = null;

	public LocationFinder.Callback locationCallback;

	private boolean dialogShown = false;

	private boolean firstLaunch = true;
	
	/** Billing */
	private IabHelper billingHelper = null;
	BillingHelper billingHelper2 = null;
	private boolean billingAvailable = false;

	AlertDialog currentDialog = null;

	IabHelper.QueryInventoryListener purchaseListener = new IabHelper.QueryInventoryListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			// Trace message, built but not logged
			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			
			if(billingHelper == null) return;
			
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
		    onInventoryLoaded(inv);
			
		    logCall();
		}
	};
	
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

	public MapAreaMeterActivity() {
		super();
		
		locationCallback = new LocationFinder.Callback() {
			public void onLocationChanged(Location location) {
				
				if(location != null){
					MeterApp.currentLocation = location;
					MeterApp.currentGeoPath = new GeoPath(new GeoCoordinate(MeterApp.currentLocation.getLatitude(), MeterApp.currentLocation.getLongitude()));
					
					mapView.post(new Runnable() {
						public void run() {
							MeterApp.messageHelper.show(getString(R.string.message_location_found));
						}
					});
					if(drawState == 1){
						GeoPoint center = new GeoPoint(
								(int)(MeterApp.currentLocation.getLatitude() * 1e6), (int)(MeterApp.currentLocation.getLongitude() * 1e6));
						MeterApp.centerMapOn(center, mapView, MeterApp.currentLocation.getAccuracy());
						final int pos = MeterApp.drawing.currentPolygon().path.size();
						if(pos > 0){
							mapController.animateTo(GeoConverter.toGeoPoint(MeterApp.drawing.currentPolygon().pointAt(pos - 1)), 
									new Runnable() {
										public void run() {
											MeterApp.drawing.currentPolygon().clear();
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
					mapView.post(new Runnable() {
						public void run() {
							centerOnLocation();
						}
					});
					return;
				}
				mapView.post(new Runnable() {
					public void run() {
						MeterApp.messageHelper.show(getString(R.string.message_no_location_with_network));
					}
				});
				
			}
		};
	}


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

	private void updateMeasurementLabels()
	{
		distanceLabel.setText(String.format(Locale.US, getString(R.string.distance_textview),
				MeterApp.distance, areaUnits[indexSettings[0]]));

		areaLabel.setText(String.format(Locale.US, getString(R.string.area_textview),
				MeterApp.area, areaUnits2[indexSettings[1]]));
		
		perimeterLabel.setText(String.format(Locale.US, getString(R.string.perimeter_textview),
				MeterApp.perimeter, areaUnits[indexSettings[2]]));

		if(MeterApp.showProvider == false){
			gpsAccuracyView.setText(providers[indexSettings[3]]);
		}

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

		locationFinder2.updateIntervalMs = trackTimes[indexSettings[4]];

		if(MeterApp.trackingListener != null){
			MeterApp.trackingListener.setInterval(trackTimes[indexSettings[4]]);
		}
	}

	private void updateStatusBar()
	{
		Polygon p = null;

		if(MeterApp.drawing.currentPolygon().hasPoints() == false) {
			geoPointText.setText(getString(R.string.statusbar_coords) + MeterApp.formatCoordinates(0d, 0d));
			p2pDistanceText.setText(String.format(Locale.US, getString(R.string.statusbar_p2pp), (float)0, ""));
			angleText.setText(String.format(Locale.US, getString(R.string.statusbar_angle), (float)0, ""));
			pointsText.setText(String.format(Locale.US, getString(R.string.statusbar_points), 0, 0));
			p2spText.setText(String.format(Locale.US, getString(R.string.statusbar_p2sp), (float)0, ""));
			bearingText.setText(String.format(Locale.US, getString(R.string.statusbar_bearing), (float)0, "\u00B0", (float)0, "\u00B0"));
			areaLabel2.setText("");
			return;
		}

		{
			p = MeterApp.drawing.currentPolygon();
			geoPointText.setText(getString(R.string.statusbar_coords) + MeterApp.formatCoordinates(p.lastPoint().latitude(), p.lastPoint().longitude()));
			p2pDistanceText.setText(
					String.format(Locale.US, getString(R.string.statusbar_p2pp),
							MeterApp.p2pDistance, areaUnits[indexSettings[0]])
			);
			angleText.setText(String.format(Locale.US, getString(R.string.statusbar_angle),
					MeterApp.angle, "\u00B0"));
			pointsText.setText(String.format(Locale.US, getString(R.string.statusbar_points), p.path.index + 1, p.path.size()));
			p2spText.setText(String.format(Locale.US, getString(R.string.statusbar_p2sp),
					MeterApp.p2spDistance, areaUnits[indexSettings[0]]));
			bearingText.setText(String.format(Locale.US, getString(R.string.statusbar_bearing),
					MeterApp.bearing, "\u00B0", MeterApp.bearing2, "\u00B0"));
			
			String s = p.lastPoint().description;
			areaLabel2.setText(s.replace("\n", " "));
			areaLabel2.setHorizontallyScrolling(true);
			areaLabel2.setSelected(true);
		}
		
	}

	private static void computeMeasurements(){
		Polygon p = MeterApp.drawing.currentPolygon();
		
		if(p.hasPoints() == false) return;

		GeoHelper helper = new GeoHelper();
		GeoCalculator calculator = new GeodesicCalculator();
		
		MeterApp.angle = 0d;
		if(p.path.size() > 2)
			MeterApp.angle = calculator.computeAngle(p.firstPoint(), p.lastPoint(), p.closingPoint());
		
		MeterApp.p2pDistance = 0d;
		
		if(p.path.size() > 1){
			MeterApp.p2pDistance = calculator.computeDistanceAt(p.getPoints(), p.path.index,
					p.path.lastIndex());
			
			// Distances come in the default unit and are shown in the user's unit
			MeterApp.p2pDistance = computeProjectedDistance(MeterApp.p2pDistance, PrecisionSettings.defaultUnit(), MeterApp.unitSettings.toUnit());
			
			MeterApp.p2spDistance = calculator.computeDistance(p.getPoints(), p.path.index);
			
			MeterApp.p2spDistance = computeProjectedDistance(MeterApp.p2spDistance, PrecisionSettings.defaultUnit(), MeterApp.unitSettings.toUnit());
			
			MeterApp.bearing = PolygonConverter.convert(calculator.computeBearing(p.firstPoint(), p.lastPoint()));
			MeterApp.bearing2 = PolygonConverter.convert(calculator.computeBearing(p.lastPoint(), p.firstPoint()));
			
		}
	}
	
	
	private void updateStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			this.storageReadable = true;
			this.storageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			this.storageAvailable = true;
			this.storageReadable = false;
		} else {
			this.storageReadable = false;
			this.storageAvailable = false;
		}
	}


	final void showTutorial(){
		trackCustomDimension("App Tutorial");
		mapView.getZoomButtonsController().setVisible(false);
		
		FrameLayout decorView = (FrameLayout) this.findViewById(R.id.content_frame);

		if (popupHelper == null) {
			TutorialHelper.init(this);
			popupHelper = new TutorialOverlay(this, decorView);
		}

		if(popupHelper.isShowing() == false) popupHelper.show();
	}

	
	final void hideTutorial(){
		if(popupHelper != null) {
			mapView.getZoomButtonsController().setVisible(true);
			popupHelper.hide();
		}
	}
	
	public static double computeProjectedDistance(double distance, Unit in, Unit out){
		Measurement d = new Measurement(distance, in);
		
		try {
			d = d.convertTo(out);
		} catch (ConversionException e) {
			e.printStackTrace();
		}
		
		return d.value;
	}
	
}
