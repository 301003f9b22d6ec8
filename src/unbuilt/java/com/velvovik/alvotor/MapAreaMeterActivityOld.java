package com.velvovik.alvotor;

/*
 * Not compiled. The class declarations and the field declarations of the chunks MapAreaMeterActivity.2..13.java
 * that MapAreaMeterActivity.java replaced: each field there is kept once, with the type its users need.
 */

// MapAreaMeterActivity.java
public class MapAreaMeterActivity extends MapActivity implements 
GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback {
}

// MapAreaMeterActivity.2.java
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback{
    com.google.android.maps.e mapController;
    CharSequence titleText;
}

// MapAreaMeterActivity.3.java
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener,
	OnPolygonChangeListener, ActivityCallback {
	static BackgroundTask backgroundTask;
	CharSequence[] areaUnits, areaUnits2;
int[] indexSettings;
Location lastLocation;
	
	private boolean storageAvailable;
	private boolean storageReadable;
	BillingHelper billingHelper;
	InAppBillingClient.OnIabPurchaseFinishedListener purchaseFinishedListener;
}

// MapAreaMeterActivity.4.java
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback
{
    com.google.android.maps.e mapController;
    ImageButton earthButton;
    CharSequence titleText;
}

// MapAreaMeterActivity.5.java
public class MapAreaMeterActivity extends MapActivity implements GpsListener,
		MapEventListener, OnPolygonChangeListener, ActivityCallback  {
	int drawState;
	static BackgroundTask backgroundTask;
CharSequence lastLatText, titleText;
	CharSequence latText, lngText;
	AlertDialog currentDialog;
	BillingHelper billingHelper2;
private final static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION };
}

// MapAreaMeterActivity.6.java
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener, OnPolygonChangeListener,
        ActivityCallback {
    CharSequence[] areaUnits;
    int[] indexSettings;
    com.google.android.maps.e mapController;
    Location lastLocation;
    int drawState;
    double currentDistance = 0.0;
    CharSequence titleText;
}

// MapAreaMeterActivity.7.java
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback {
	
    ImageView shareButton;//Share Button
    ImageView earthButton;//Google Earth Button
    ImageView fullScreenButton;//Full-Screen Button
    
    Button actionButton;//Action button
    
    LinearLayout toolbarLayout;//Maps buttons panel
    ImageButton saveButton;//Save Polygon
    ImageButton emailButton;//Email Polygon
    
    SegmentedControlRadioGroup modeGroup;//Segmented control group for the input mode    
    
	VtpMapView mapView;//Map View
	ImageView cursorImage;//Map view cursor
	  
    final long trackTimes[];
	  
    int[] indexSettings;
  
    static MapUtils backgroundTask;
}

// MapAreaMeterActivity.8.java
public class MapAreaMeterActivity extends MapActivity implements GpsListener,
        MapEventListener, OnPolygonChangeListener, ActivityCallback {
    com.google.android.maps.e mapController;
Location lastLocation;
    CharSequence titleText;
    CharSequence lngText;
    CharSequence[] areaUnits2;
    final long[] trackTimes;
    int[] indexSettings;
String fileName;
    private BillingHelper billingHelper;
}

// MapAreaMeterActivity.9.java
public class MapAreaMeterActivity extends MapActivity
        implements GpsListener, OverlayListener, PointListener, PolygonListener {
    static BackgroundTask backgroundTask;
    com.google.android.maps.e mapController;
    Location lastLocation;
    CharSequence titleText;
    CharSequence[] areaUnits;
    CharSequence[] providers;
    CharSequence[] trackingTimes;
final long[] trackTimes;
int[] indexSettings;
int drawState;
String fileName;
    Bitmap screenshot;
    private AnalyticsHelper analyticsHelper;
    SegmentedControlRadioGroup modeGroup;
private InAppBillingHelper billingHelper;
    BillingHelper billingHelper2;
private boolean billingAvailable;
    InAppBillingHelper.PurchaseListener purchaseListener;
    LocationFinder locationFinder;
}

// MapAreaMeterActivity.10.java
public class MapAreaMeterActivity extends MapActivity implements
		GpsListener, MapEventListener, OnPolygonChangeListener,
		ActivityCallback {
	int[] indexSettings;
	String fileName;
	private ArrayAdapter<String> fileAdapter;
	AlertDialog currentDialog;
	CharSequence[] areaUnits2;
	private BillingServiceConnection billingHelper;
}

// MapAreaMeterActivity.11.java
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback {
	
	CharSequence titleText;
	
	Bitmap screenshot;
}

// MapAreaMeterActivity.12.java
public class MapAreaMeterActivity extends MapActivity
		implements GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback {
static BackgroundTask backgroundTask;
	LinearLayout bottomLayout, bottomPanel;
	ImageButton locationButton, satelliteButton, trackButton, moveButton;
	private File dataDir;
	CharSequence titleText;
	String fileName;
	Bitmap screenshot;
}

// MapAreaMeterActivity.13.java
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener,
        OnPolygonChangeListener, ActivityCallback {
    com.google.android.maps.e mapController;
    CharSequence titleText;
    int drawState;
    private AnalyticsHelper analyticsHelper;
}
