/*
 * Keeps the app's measurement session and settings in static fields shared by every screen, plus
 * helpers that edit the current point series. session is created once and never replaced, and most
 * helpers return early when it has no series and otherwise work on session.getSeries().
 * getInstance builds the single instance on its first call and also sets appContext and the
 * toaster, so code that shows toasts needs it to have run. The unit holders stay null until their
 * load methods run, and serviceConnection fills trackerService while the tracker service is bound.
 */
package app.files2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;

import app.alvotor.util.Utils;

import com.velvovik.gps.GpsTrackerService;

import debug.CallTrace;


import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

import holder.MeasureHolder;

import com.velvovik.alvotor.settings.UnitModes;

import java.util.List;

import units.AreaUnit;
import units.Unit;

import units.Units;

import model.LatLon;
import model.MapPoint;
import model.Measurement;
import model.PointSeries;

/**
 * Holds the measurement session and the settings shared between screens.
 */
public final class MeasureState {
	public int counter = 0;
	
	public static MapPoint lastPoint = null;
	public static Location lastLocation = null;
	public static MeasureState instance = null;
	public static Context appContext = null;
	/**
	 * Declared final, so every screen edits the same measurement object.
	 */
	public static final Measurement session = new Measurement(new PointSeries());
	/**
	 * Each unit holder stays null until its load method below runs.
	 */
	public static MeasureHolder<Units> distanceUnit = null;
	public static MeasureHolder<Units> areaUnit = null;
	public static MeasureHolder<Units> perimeterUnit = null;
	/**
	 * Set by getInstance; the install listeners report their errors through it.
	 */
	public static ToastHelper toaster = null;
	public boolean wakeLockHeld = false;
	public PowerManager.WakeLock wakeLock = null;
	
	// settings variables
	public static double areaSum = 0.0d;
	public static double lengthSum = 0.0d;
	public static double heightSum = 0.0d;
	
	public static String providerName = LocationManager.GPS_PROVIDER;
	public static double minLatitude = 0.0d;
	public static double maxLatitude = 0.0d;
	public static double minLongitude = 0.0d;
	public static double maxLongitude = 0.0d;
	public static double centerLongitude = 0.0d;
	
	public static Uri rootDirectoryUri = null;
	public static int accuracyLimit = 8;
	
	public static boolean showMagnifier = true;
	public static boolean askRemovePoint = true;
	public static boolean fixed = false;

	/**
	 * Chooses the output of formatCoordinates from the modes of formatCoordinatesIn; 1 gives
	 * decimal degrees.
	 */
	public static int coordFormat = 1;
	/** The mode bar's choice: 1 touch, 2 target, 3 draw, 4 note, 5 beam, 6 circle. */
	public static int inputMode = 1;
	/**
	 * Read by applyOrientation: 1 is portrait, 2 landscape and 3 follows the sensor.
	 */
	public static int orientationMode = 1;
	
	public static boolean whiteTheme = false;
	public static boolean showGrid = true;
	public static boolean areaShown = true;
	public static boolean snapToPoints = false;
	public static boolean moving = false;
	public static boolean advancedMode = true;
	public static boolean saveOnExit = false;
	public static boolean targetMode = false;
	public static boolean soundEnabled = false;
	public static boolean showTargetCoordinates = false;
	public static boolean showDistancesOnPath = false;
	public static boolean showAreaName = true;
	public static boolean moveEnabled = true;
	public static boolean showHints = true;
	public static boolean debugMode = false;
	public static boolean drawMode = false;
	/**
	 * Set when the service binds and cleared when it disconnects, both through serviceConnection.
	 */
	public static GpsTrackerService trackerService = null;

	/**
	 * Overwrites the shared appContext, so the most recently built instance decides its value.
	 */
	public MeasureState(final Context context) {
		appContext = context;
	}
	
	/**
	  *  Static method that hands out the Singleton instance.
	  */
	public static synchronized MeasureState getInstance(final Context context)
	{
		// Being synchronized, two threads cannot both see null and build two instances; later
		// calls ignore their context and return the first instance.
		if(instance == null)
		{
			instance = new MeasureState(context);
			appContext = context;
			// The toaster keeps this first context for every later message.
			toaster = new ToastHelper(context);
		}

		return instance;
	}

	/**
	 * Converts microdegrees to degrees (51500000 / 1E6 = 51.5) and appends the point to the
	 * current series.
	 */
	public static void addPoint(final GeoPoint geoPoint) {
		if (!session.hasSeries()) {return;}
		
		final double intToFpDivisor = 1E6;
		final double latitude = geoPoint.getLatitudeE6()/intToFpDivisor;
		final double longitude = geoPoint.getLongitudeE6()/intToFpDivisor;
		final LatLon latLng = new LatLon(latitude, longitude);
		final MapPoint point = new MapPoint(latLng);
		
		final PointSeries holder = session.getSeries();
		holder.addPoint(point);
	}

	public static void deselectAll() {
		// Returns early when there is no series or when the series has no points.
		if (!session.hasSeries() || !session.getSeries().hasPoints()) {return;}
		for (final MapPoint element : session.getSeries().points.items) {
			element.selected = false;
		}
	}
	
	/**
	 * Copies the current series, keeping only the listed indices in list order. A duplicated index
	 * adds that point twice. Style, kind and label carry over to the copy. A series with no points
	 * stays as it is.
	 */
	public static void keepPoints(final ArrayList<Integer> selCoordinates) {
		if (!session.hasSeries()) {return;}
		
		final PointSeries holder = session.getSeries();
		PointSeries newHolder = holder;
		if(holder.hasPoints()){
			newHolder = new PointSeries(holder.style);
			newHolder.title = holder.title;

			for (final int i : selCoordinates) {
				newHolder.addPoint(holder.points.get(i));
			}
		}
		
		// The copy replaces the series at the selected slot of session.seriesList; if that index
		// is not valid, nothing is replaced and the copy is dropped.
		if (session.hasSeries()) {
			final MeasureHolder handler = session.seriesList;
			if(handler.isValidIndex(handler.selected)){
				handler.items.set(handler.selected, newHolder);
			}
		}
	}
	
	/**
	 * context must be an Activity, and an orientationMode other than 1 to 3 leaves the orientation
	 * as it is.
	 */
	public static void applyOrientation(final Context context) {
		switch (orientationMode) {
		case 1:
			((Activity)context).setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			((Activity)context).setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 3:
			((Activity)context).setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		}
	}

	public static void removeLastPoint() {
		if (!session.hasSeries()) {return;}
		
		final PointSeries holder = session.getSeries();
		// With no points the index is -1, but the removal only runs when points exist.
		final int index = session.getSeries().getPointCount()-1;
		if(holder.hasPoints()){
			holder.points.remove(index, false);
			holder.refresh();
		}
	}

	public static void addPointWithZoom(final GeoPoint geoPoint, 
			final float zoomlevel) {
		if (!session.hasSeries()) {return;}
		
		final double intToFpDivisor = 1E6;
		final double latitude = geoPoint.getLatitudeE6()/intToFpDivisor;
		final double longitude = geoPoint.getLongitudeE6()/intToFpDivisor;
		final LatLon latLng = new LatLon(latitude, longitude);
		final MapPoint point = new MapPoint(latLng);
		
		final PointSeries holder = session.getSeries();
		holder.addPoint(point);
	}

	public static void addPointAtZoom(final GeoPoint geoPoint, final float zoomlevel) { addPointWithZoom(geoPoint, zoomlevel); }

	public static void addPointFromView(final GeoPoint geoPoint,
			final MapView v, final float zoomlevel) {
		final Point point = new Point(0,0);
		final Projection mapProjection = v.getProjection();
		mapProjection.toPixels(geoPoint, point);
		final GeoPoint projectedPoint = (GeoPoint) mapProjection.fromPixels(point.x, point.y);
		mapProjection.toPixels(projectedPoint, new Point());
		
		final double intToFpDivisor = 1E6;
		// The stored coordinates come from geoPoint, converted from microdegrees in the same way
		// as addPoint.
		final double latE6 = geoPoint.getLatitudeE6();
		final double latitude = latE6/intToFpDivisor;
		final double lngE6 = geoPoint.getLongitudeE6();
		final double longitude = lngE6/intToFpDivisor;
		final LatLon latLng = new LatLon(latitude, longitude);
		final MapPoint newPoint = new MapPoint(latLng);
		
		final PointSeries holder = session.getSeries();
		holder.addPoint(newPoint);
	}

	public static String formatCoordinatesIn(final double latitude,
			final double longitude, final int mode) {
		String output = "";
		
		// Mode 1 gives six decimals, so 51.5 and -0.12 become "51.500000, -0.120000"; mode 0 and
		// any unlisted mode return an empty string.
		switch (mode) {
		case 0:
			break;
			
		case 1:
			output = String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
			break;
			
		case 2:
			output = Utils.formatAsDegreesMinutes(latitude, longitude);
			break;
			
		case 3:
			output = Utils.formatAsDegreesMinutesSeconds(latitude, longitude);
			break;
			
		case 4:
			output = Utils.formatAsGrid(latitude, longitude);
			break;
		}
		
		return output;
	}
	
	public static String formatCoordinates(final double latitude,
			final double longitude) {
		return formatCoordinatesIn(latitude, longitude, coordFormat);
	}

	/**
	 * Binding with this connection stores the service taken from its local binder, and a
	 * disconnect sets it back to null; the cast requires a binder from GpsTrackerService.
	 */
	public static final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(final ComponentName className, final IBinder service) {
			CallTrace.currentStack()[0].getMethodName();
			final GpsTrackerService.LocalBinder binder = (GpsTrackerService.LocalBinder) service;
			trackerService = binder.getService();
		}
		@Override
		public void onServiceDisconnected(final ComponentName className) {
			CallTrace.currentStack()[0].getMethodName();
			// This is called when the connection with the service has been
			// unexpectedly disconnected -- that is, its process crashed.
			trackerService = null;
		}
	};

	@Override
	public final void finalize() throws Throwable {
		super.finalize();
	}

	/*
	 * State of the main screen (MapAreaMeterActivity), under the names its code uses.
	 */
	/** GPS tracking is on. */
	public static boolean tracking = false;
	public static boolean satelliteMode = false;
	/** The toolbar, labels and mode bar are shown (false = full screen). */
	public static boolean controlsShown = true;
	public static boolean addPolygonMode = false;
	public static boolean distanceShown = true;
	public static boolean actionButtonShown = false;
	public static boolean showProvider = false;
	public static boolean processingPending = false;
	public static boolean taskCancelled = false;
	public static boolean keepTracking = false;
	public static boolean autoMeasure = false;
	public static boolean stopTrackingOnPause = false;
	public static boolean routeEnabled = false;
	/** Where the map opens when there are no points: the last saved position. */
	public static MapPoint defaultLocation = null;
	public static boolean bound = false;
	public static int bindCount = 0;
	/**
	 * 30000 ms is 30 seconds.
	 */
	public static int defaultTimeoutMs = 30000;
	public static LocationManager locationManager = null;
	public static UnitModes unitMode = UnitModes.METRIC;
	/** Totals of the current series in the selected units. */
	public static double distance = 0, area = 0, perimeter = 0;
	/** Status bar values of the selected point: to the previous point, to the start, angle and bearings. */
	public static double p2pDistance = 0, p2spDistance = 0, angle = 0, bearing = 0, bearing2 = 0;
	public static int textColor = 0;

	/** The length or area units as a holder whose selected item is the chosen unit. */
	private static MeasureHolder<Units> unitHolder(final List<Units> all) {
		// Setting selected to 0 makes the first unit in the given list the current one.
		final MeasureHolder<Units> holder = new MeasureHolder<>();
		holder.items.addAll(all);
		holder.selected = 0;
		return holder;
	}

	public static void loadDistanceUnit() {
		// Replaces any earlier holder, so the selection goes back to the first unit.
		distanceUnit = unitHolder(Unit.ALL);
	}

	public static void loadAreaUnit() {
		areaUnit = unitHolder(AreaUnit.ALL);
	}

	public static void loadPerimeterUnit() {
		perimeterUnit = unitHolder(Unit.ALL);
	}

	/** Keeps only the points at the indices (see keepPoints). */
	public static void saveIndices(final List<Integer> indices) { keepPoints(new ArrayList<>(indices)); }

	/** Removes every point of the current series. */
	public static void clearAllPoints() {
		// The selection is set to -1 along with the emptied list, and the series is refreshed
		// after the clear.
		if (session.hasSeries()) {
			session.getSeries().points.items.clear();
			session.getSeries().points.selected = -1;
			session.getSeries().refresh();
		}
	}

	public static Context getAppContext() {
		return appContext;
	}
}
