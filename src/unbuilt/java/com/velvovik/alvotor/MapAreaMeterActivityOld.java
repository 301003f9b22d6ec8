/*
 * Declares thirteen classes that all bear the name MapAreaMeterActivity and extend MapActivity,
 * each holding only field declarations with no constructors or methods, so no data or control
 * passes between them. Twelve of them implement GpsListener, MapEventListener,
 * OnPolygonChangeListener and ActivityCallback, while the ninth implements GpsListener,
 * OverlayListener, PointListener and PolygonListener instead. Several field names recur across the
 * classes with different types, such as billingHelper, backgroundTask and the final trackTimes
 * array. The imports bring in the same simple names, such as Polygon, GeoCoordinate and
 * GeoConverter, from several packages at once.
 */
package com.velvovik.alvotor;

import android.support.v4.widget.DrawerLayout;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.velvovik.analytics.AnalyticsHelper;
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
import com.velvovik.mapping.GeoConverter;
import com.velvovik.math.PolygonConverter;
import com.velvovik.tutorial.TutorialHelper;
import com.velvovik.tutorial.TutorialOverlay;
import com.velvovik.measure.geometry.Calculator;
import com.velvovik.measure.geometry.MapCalculator;
import com.velvovik.measure.geometry.MapPoint;
import com.velvovik.measure.geometry.MapProjection;
import com.velvovik.measure.geometry.MultiPolygon;
import com.velvovik.measure.geometry.Polygon;
import com.velvovik.measure.units.AreaUnits;
import com.velvovik.measure.units.ConversionException;
import com.velvovik.measure.units.Measurement;
import com.velvovik.measure.units.PrecisionSettings;
import com.velvovik.measure.units.Unit;
import com.velvovik.tutorial.TutorialStep;
import com.velvovik.tutorial.TutorialSteps;
import geodesy.lib.core.GeoDestination;
import geodesy.lib.core.calc.GeodesicCalculator;
import com.velvovik.billing.iab.BillingException;
import com.velvovik.billing.iab.InAppBillingClient;
import com.velvovik.conversion.UnitConverter;
import com.velvovik.geo.shapes.GeoPath;
import com.velvovik.geo.shapes.Projection;
import com.velvovik.geo.shapes.ProjectorBase;
import com.velvovik.geo.shapes.SphericalProjector;
import com.google.analytics.tracking.android.w;
import com.velvovik.geo.model.GeoCoordinate;
import com.velvovik.geo.model.LocationPoint;
import com.velvovik.geo.model.Polygon;
import com.velvovik.geo.model.util.PolygonUtils;
import com.velvovik.maputils.GeoConverter;
import com.velvovik.vtplib.geometry.GeoCoordinate;
import com.velvovik.vtplib.geometry.GeoPosition;
import com.velvovik.vtplib.utils.PermissionHelper;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.velvovik.lib.geo.GeoCalculator;
import com.velvovik.lib.geo.GeoCoordinate;
import com.velvovik.lib.geo.GeoLocation;
import com.velvovik.lib.geo.GeodesicGeoCalculator;
import com.velvovik.lib.geo.PathPoint;
import com.velvovik.lib.geo.PlanarGeoCalculator;
import com.velvovik.lib.geo.Polygon;
import com.velvovik.lib.geo.algo.PolygonUtils;
import com.velvovik.lib.units.PrecisionSettings;
import geodesy.lib.core.Geodesic;
import geodesy.lib.core.GeodesicPosition;
import com.velvovik.billing.util.BillingHelper;
import com.velvovik.geometry.model.GeoCoordinate;
import com.velvovik.geometry.model.GeoPath;
import android.support.v4.app.ActivityCompat;
import com.velvovik.billing.iab.BillingResult;
import com.velvovik.billing.iab.InAppBillingHelper;
import com.velvovik.billing.iab.InAppBillingHelper$1;
import com.velvovik.lib.geo.BasicGeoCalculator;
import com.velvovik.lib.geo.GeoPosition;
import com.velvovik.lib.geo.PolygonPoint;
import com.velvovik.lib.system.PermissionUtils;
import com.velvovik.lib.units.MeasureUnit;
import com.velvovik.alvotor.MapUtils;
import maps.compat.core.zoom.ZoomLevel;
import com.velvovik.billing.service.BillingServiceConnection;
import com.velvovik.io.ResourceReleaser;
import com.velvovik.util.geometry.Polygon;
import com.velvovik.util.permission.PermissionHelper;
import android.support.v4.content.FileProvider;
import com.velvovik.convert.PolygonConverter;
import com.velvovik.geo.model.GeoPath;
import com.velvovik.geo.model.MultiPolygon;
import com.velvovik.geo.model.util.Points;
import com.velvovik.map.GeoConverter;
import com.velvovik.map.PolygonOverlay;
import com.velvovik.geometry.model.Polygon;
import com.velvovik.maputil.GeoConverter;

/*
 * Not compiled. The imports, the class declarations and the field declarations of the chunks MapAreaMeterActivity.2..13.java
 * that MapAreaMeterActivity.java replaced: each field there is kept once, with the type its users need;
 * fields of other versions that nothing reads are kept here.
 */

// MapAreaMeterActivity.java
public class MapAreaMeterActivity extends MapActivity implements 
GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback {
	/**
	 * Initialised where it is declared, so this field and unitSettings are never null once the
	 * instance exists, unlike every other reference field in these classes, which stays null until
	 * assigned.
	 */
	private GpsSettings gpsSettings = new GpsSettings();
	private UnitSettings unitSettings = new UnitSettings();
	/**
	 * Package-private with no initializer, so it is null until code in the same package assigns
	 * it.
	 */
	OverlayManager overlayManager;
}

// MapAreaMeterActivity.2.java
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback{
    /**
     * The type is the one-letter Maps class e; this name and type recur as mapController in four
     * more of the classes here.
     */
    com.google.android.maps.e mapController;
    CharSequence titleText;
}

// MapAreaMeterActivity.3.java
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener,
	OnPolygonChangeListener, ActivityCallback {
	/**
	 * Static, so a single value is shared by every instance of the class and outlives any one
	 * activity instance; it is null until assigned.
	 */
	static BackgroundTask backgroundTask;
	/**
	 * Two arrays share one declaration, and both start as null.
	 */
	CharSequence[] areaUnits, areaUnits2;
int[] indexSettings;
Location lastLocation;
	
	/**
	 * Both flags start false, so anything that reads them before they are set treats storage as
	 * neither available nor writable.
	 */
	private boolean storageAvailable;
	private boolean storageWritable;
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
	/**
	 * An int field starts at 0, so that is the draw state seen before any assignment.
	 */
	int drawState;
	static BackgroundTask backgroundTask;
/**
 * The two CharSequence fields share one declaration and start null, as do latText and lngText on
 * the next line.
 */
CharSequence lastLatText, titleText;
	CharSequence latText, lngText;
	AlertDialog currentDialog;
	BillingHelper billingHelper2;
/**
 * Static and final with one element, the fine location permission; final fixes only the array
 * reference, so its element could still be replaced.
 */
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
    /**
     * The explicit 0.0 is the same value a double field would get without an initializer.
     */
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
	  
    /**
     * Final with no initializer, so the language requires each constructor to assign it exactly
     * once; after that the reference cannot change, though the array elements can.
     */
    final long trackTimes[];
	  
    int[] indexSettings;
  
    /**
     * Static like the backgroundTask fields in the other classes here, but typed MapUtils rather
     * than BackgroundTask.
     */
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
    /**
     * Final as well, so it carries the same obligation: every constructor must assign it exactly
     * once.
     */
    final long[] trackTimes;
    int[] indexSettings;
String fileName;
    private BillingHelper billingHelper;
}

// MapAreaMeterActivity.9.java
public class MapAreaMeterActivity extends MapActivity
        implements GpsListener, OverlayListener, PointListener, PolygonListener {
    /**
     * The fields of this class start as null, 0 or false until assigned, since none of them has an
     * initializer.
     */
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
/**
 * Two billing fields sit side by side under different types: billingHelper is an
 * InAppBillingHelper and billingHelper2 a BillingHelper.
 */
private InAppBillingHelper billingHelper;
    BillingHelper billingHelper2;
/**
 * Starts false, so billing counts as unavailable until something sets it.
 */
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
	/**
	 * Here billingHelper is a BillingServiceConnection, a third type under this name besides
	 * BillingHelper and InAppBillingHelper elsewhere in this file.
	 */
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
	/**
	 * Two layouts here and four buttons on the next line are declared in shared declarations, and
	 * all of them start null.
	 */
	LinearLayout bottomLayout, bottomPanel;
	ImageButton locationButton, satelliteButton, trackButton, moveButton;
	/**
	 * Private, so only code inside this class can read or replace the directory reference.
	 */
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
