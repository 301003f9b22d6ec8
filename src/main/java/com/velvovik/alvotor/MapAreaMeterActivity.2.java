package com.velvovik.alvotor;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.google.android.maps.MapActivity;
import com.velvovik.gps.GpsListener;
import com.velvovik.gps.GpsTrackerService;
import com.velvovik.mapping.GeoConverter;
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
import com.velvovik.alvotor.settings.UnitModes;
import com.velvovik.tutorial.TutorialOverlay;
import com.velvovik.tutorial.TutorialStep;
import com.velvovik.tutorial.TutorialSteps;

import geodesy.lib.core.GeoDestination;
import geodesy.lib.core.calc.GeodesicCalculator;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback{

    com.google.android.maps.e mapController;    
    VtpMapView mapView;
    MapOverlay mapOverlay;

    ImageButton locationButton;

    ImageButton trackButton;
    ImageButton satelliteButton;
    ImageButton saveButton;

    ImageView cursorImage;
    Button actionButton;
    MeasureView measureView;
    CharSequence titleText;

    TutorialOverlay tutorialOverlay;

    int drawState = 0;

	MeterApp app = null;

	private static CalculateAreaTask importTask;

	static AddressSearchTask backgroundTask;

    // Builds a dialog that offers to open the given URL
   	private Dialog buildOpenUrlDialog(final Context context, String title, String strMessage, String msgAppend, final String url) {
		// The message shown is strMessage followed directly by msgAppend, with no separator.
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
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} 
					catch (Exception ex) 
					{
						// A failed launch shows a message instead of letting the exception escape
						// the click handler.
						measureView.showMessage(getString(R.string.message_GP_not_launched));
					}
				}
		}).create();
   	}

	/**
	 * Both button listeners receive the activity so they can act on it after the dialog closes.
	 */
	static Dialog buildGoogleEarthTipsDialog(MapAreaMeterActivity activity, Context context) {
		return new AlertDialog.Builder(context)
		.setCancelable(true)
		.setTitle(R.string.title_export_to_ge)
		.setMessage(R.string.message_ge_tips)
		.setPositiveButton(R.string.btn_text_Continue,
			new GoogleEarthTipsContinueListener(activity))
		.setNegativeButton(R.string.btn_text_GotIt,
			new GoogleEarthTipsGotItListener(activity))
		.create();
	}

	private String buildPolygonShareText(Polygon polygon){
		String strResult = "";
		if(polygon.hasData()){
			String strSubPolygon = "";
			String strEmailPolygon = "";
			
			new MapProjection();
			Calculator mapCalc = new MapCalculator();
			
			double[] convertedSegmentDistances = convertValues(mapCalc.segmentDistances(polygon.getCoordinates()), PrecisionSettings.baseUnit(), MeterApp.distanceUnit.getUnit());
			
			strSubPolygon =
				getResources().getString(R.string.point_data_header,
						MeterApp.distanceUnit.getUnit().symbol,
						MeterApp.distanceUnit.getUnit().symbol
					);
			
			double cumulativeDistance = 0;
			for (int i = 0; i < polygon.vertices.count(); i++){
				//Format the coordinates
				String strFormattedPoint = MeterApp.formatCoordinates(polygon.getVertex(i).getLatitude(), polygon.getVertex(i).getLongitude());
				// Segment i-1 ends at vertex i, so the running total at vertex i sums the first i
				// segments. For example, segments of 10 and 20 give totals 0, 10 and 30 at
				// vertices 0, 1 and 2.
				cumulativeDistance += 
					i==0?
						0:
						convertedSegmentDistances[i-1];
				// One row per vertex. Newlines in the label are replaced so a label cannot break
				// the row. The first two comma-separated fields of the formatted point become the
				// two coordinate columns.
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
			Measurement[] summaryValues = computeSummaryValues(polygon, mapCalc);
				
			// Emitted in the order distance, area, perimeter, which is not the index order of
			// summaryValues.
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

	private String buildMultiPolygonShareText(MultiPolygon multiPolygon){
		// Initialize the return value
		String strResult = "";
		if(multiPolygon.hasData()){
			// The totals come from MeterApp.multiPolygon, while the per-polygon listing below
			// walks the multiPolygon argument.
			MultiPolygon multiPolygonAtDefaultAltitude = MeterApp.multiPolygon;
			//Fetch summary values
			new MapProjection();
			// The unit conversions below write into this copy, not into the array computeSummary
			// returned.
			double[] arrSummary = multiPolygonAtDefaultAltitude.computeSummary(new MapCalculator()).clone();
			//Convert to the local unit system
			arrSummary[0] = computeProjectedDistance(arrSummary[0], AreaUnits.baseUnit(), MeterApp.areaUnit.getUnit());
			// Distance and perimeter start from the precision base unit, while area above starts
			// from the area base unit.
			arrSummary[1] = computeProjectedDistance(arrSummary[1], PrecisionSettings.baseUnit(), MeterApp.distanceUnit.getUnit());
			arrSummary[2] = computeProjectedDistance(arrSummary[2], PrecisionSettings.baseUnit(), MeterApp.perimeterUnit.getUnit());
			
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
				strResult += 
					buildPolygonShareText(multiPolygon.getPolygon(polygonIndex));
			}
			//Append the signature line
			strResult += getResources().getString(R.string.email_share_sign);
		}
		return strResult;
	}

	public static List<Address> geocodeAddress(Context context, String locationName){

		 Geocoder geocoder = new Geocoder(context);
		 List<Address> addresses = null;

		 try {

                // Asks for at most 10 matches.
                addresses = geocoder.getFromLocationName(locationName, 10);

		} catch (IOException e) {

		        e.printStackTrace();

		        // Callers must handle a null result on I/O failure as well as an empty list.
		        return null;

		}
		return addresses;
	}

	// Sends a cancel event so the view drops any touch in progress
	static void cancelTouch(View view){
		// Down time and event time are both now. Coordinates and meta state are 0, which is enough
		// for the view to end its current gesture.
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

	static void startTutorial(MapAreaMeterActivity activity, int stepId){
		activity.trackEvent("App Tutorial");
		activity.mapView.getZoomButtonsController().setVisible(false);
		FrameLayout contentFrame = (FrameLayout) activity.findViewById(R.id.content_frame);
		// The overlay and the step list are built once and then reused on every later tutorial
		// start.
		if (activity.tutorialOverlay == null){
			TutorialSteps.init(activity);
			activity.tutorialOverlay = new TutorialOverlay(activity, contentFrame);
		}
		// Runs only while the overlay is inactive, so a repeated call does not add overlayView to
		// the container a second time.
		if (!activity.tutorialOverlay.isActive()){
			TutorialOverlay overlay = activity.tutorialOverlay;
			if (overlay.overlayView != null){
				overlay.overlayView.getViewTreeObserver().addOnPreDrawListener(overlay.preDrawListener);
				if (overlay.container != null){
					// Find the step with the requested id; null when none matches
					Iterator<TutorialStep> iterator = TutorialSteps.steps.iterator();
					TutorialStep step;
					// Stops at the first step whose id equals stepId. If no step matches, step is
					// null and indexOf returns -1 unless the list holds a null entry.
					do {
						if (!iterator.hasNext()){
							step = null;
							break;
						}
						step = iterator.next();
					} while (step.id != stepId);
					overlay.currentStepIndex = TutorialSteps.steps.indexOf(step);
					overlay.container.addView(overlay.overlayView);
					overlay.showStep(overlay.container, overlay.overlayView, step);
				}
			}
		}
	}

	static void startPulseAnimation(MapAreaMeterActivity activity, View view){
		view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.pulse));
	}
	
	public static boolean isGoogleEarthInstalled(Context context) {
	    Intent kmlIntent = new Intent().setType("application/vnd.google-earth.kml+xml");
	    // Only activities that accept the KML MIME type as a default match are listed. Only a
	    // handler in package "com.google.earth" counts.
	    java.util.List<ResolveInfo> gEarthActivities = context.getPackageManager().queryIntentActivities(kmlIntent, PackageManager.MATCH_DEFAULT_ONLY);
	    for (ResolveInfo info : gEarthActivities) {
	        if (info.activityInfo != null && info.activityInfo.packageName != null)
	        	if(info.activityInfo.packageName.equals("com.google.earth"))
	        		return true;
	    }
	    return false;
	}

	/**
	 * An empty input gives the one-element array {0}, not an empty one. An element whose
	 * conversion throws stays 0 in the result.
	 */
	private static double[] convertValues(double[] vector, Unit sourceSystem, Unit targetSystem){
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
						        new Measurement(vector[i], sourceSystem).
						        convertTo(targetSystem).value;
					} catch (ConversionException e) {
						e.printStackTrace();
					}
		        }
        }
		return returnVector;
	}
	
	/**
	 * The conversions run in order. If one throws, it and the values after it keep their base
	 * units, while earlier ones are already converted.
	 */
	private static Measurement[] computeSummaryValues(Polygon polygon, Calculator calculator){
		double[] summary = polygon.computeSummary(calculator);
		//Create measurements to work with internal units
        Measurement totalArea = new Measurement
        (
        	summary[0],
        	AreaUnits.baseUnit()
        );
        Measurement totalDistance = new Measurement
        (
        	summary[1],
        	PrecisionSettings.baseUnit()
        );
        Measurement totalPerimeter = new Measurement
        (
        	summary[2],
        	PrecisionSettings.baseUnit()
		);

		//Convert to display units
        try {
			totalArea = totalArea.convertTo(MeterApp.areaUnit.getUnit());
			totalDistance = totalDistance.convertTo(MeterApp.distanceUnit.getUnit());
			totalPerimeter = totalPerimeter.convertTo(MeterApp.perimeterUnit.getUnit());
		} catch (ConversionException e) {
			e.printStackTrace();
		}

		// Fixed order that callers index into: 0 is area, 1 is distance, 2 is perimeter.
		return new Measurement[]{totalArea, totalDistance, totalPerimeter};
	}

	static void setUnitMode(int unitModeKey){
		// Keys 0 to 4 select a mode. Any other key leaves MeterApp.unitMode unchanged.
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
		String strTitle;
	   	String strMessage;
		strTitle = (String) getString(R.string.title_path_processing);
	   	strMessage = (String) getString(R.string.message_path_processing);
	   	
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
					// The pending flag is cleared before the task starts. Only types 0 and 1 start
					// a CalculateAreaTask, with the type as its argument; other types just close
					// the dialog.
					switch(type){
						case 0:
							MeterApp.processingPending=false;
							importTask = new CalculateAreaTask();
							importTask.execute(new Integer[]{0});
							break;
						case 1:
							MeterApp.processingPending=false;
							importTask = new CalculateAreaTask();
							importTask.execute(new Integer[]{1});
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
							importTask = new CalculateAreaTask();
							importTask.execute(new Integer[]{0});
							break;
						case 1:
							MeterApp.processingPending=false;
							importTask = new CalculateAreaTask();
							importTask.execute(new Integer[]{1});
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
		// The animation is cleared only when one is set on the view.
		if (view.getAnimation() != null){
			view.clearAnimation();
		}
	}

	//***** Dialog management ******
   	private void showNoProviderDialog(String s){
   	   	String strTitle;
   	   	String strMessage;
   		strTitle = (String) getString(R.string.alert_title_current_location);
   	   	strMessage = String.format(
   	   		getString(	
   				R.string.alert_message_no_provider),
   				s);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(strTitle);			
		builder.setMessage(strMessage)
		.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
   	}

	// True when the installed package has at least the required version code
	private boolean isPackageUpToDate(String packageName){
		final long VERSION_CODE = 933102124;
	    try
	    {
		        PackageManager packageManager = getPackageManager();
		        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

		        int currentVersionCode = packageInfo.versionCode;
		
		        // A version code below VERSION_CODE counts as out of date, as does a package that
		        // is not installed.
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
	 * The dialog cannot be dismissed with Back, so the user must pick OK or Got it.
	 */
	static void showDrawModeDialog(MapAreaMeterActivity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.message_stylus_draw_mode);
		builder.setMessage(R.string.message_drawmode_text);
		builder.setCancelable(false);
		builder.setOnCancelListener(new DrawModeCancelListener(activity));
		builder.setPositiveButton(R.string.btn_text_OK,
				new DrawModeOkListener(activity))
			.setNegativeButton(R.string.btn_text_GotIt,
				new DrawModeGotItListener(activity));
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
			// When the folder cannot be listed, this returns true and leaves the folder in place.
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
		// Returns false when the folder does not exist. File.delete also fails while the folder
		// still holds entries, such as subdirectories skipped above or files that did not match.
		return deleteDir.delete();
	}
	
   	/**
   	 * Only the current polygon is summed, not the whole multi-polygon. The totals are first stored
   	 * in base units and then overwritten with display-unit values.
   	 */
   	public static void convertTotals(){
		new MapProjection();
		
   		//Get summary values in the internal units of the app
   		double[] totalValues = new MapCalculator().summarize(MeterApp.multiPolygon.getCurrentPolygon().getCoordinates());

   		MeterApp.totalArea = totalValues[0];
   		MeterApp.totalDistance = totalValues[1];
   		MeterApp.totalPerimeter = totalValues[2];

   		// Adjust the display units from the main program config
   		MeterApp.totalDistance = computeProjectedDistance(MeterApp.totalDistance, PrecisionSettings.baseUnit(), MeterApp.distanceUnit.getUnit());
   		MeterApp.totalPerimeter = computeProjectedDistance(MeterApp.totalPerimeter, PrecisionSettings.baseUnit(), MeterApp.perimeterUnit.getUnit());
   		MeterApp.totalArea = computeProjectedDistance(MeterApp.totalArea, AreaUnits.baseUnit(), MeterApp.areaUnit.getUnit());
   	}
    
    private void bindGpsService(){
		new StringBuilder("Call: ")
			.append(this.getClass().getSimpleName()).append("--->")
			.append((new Exception()).getStackTrace()[0].getMethodName());
		// Set up an intent to connect to the GPS tracker service class
		Intent serviceName = new Intent(this, GpsTrackerService.class);
		try{
			if(MeterApp.gpsConnection != null){
				//Bind to the GPS Tracker Service
				new StringBuilder("ServiceConnection: ")
					.append(MeterApp.gpsConnection);
				// bindCount grows only when bindService reports success.
				app.bound = this.bindService(serviceName, MeterApp.gpsConnection, Context.BIND_AUTO_CREATE);
				if(app.bound) MeterApp.bindCount++;
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
    }

    private void unbindGpsService(){
		new StringBuilder("Call: ")
			.append(this.getClass().getSimpleName()).append("--->")
			.append((new Exception()).getStackTrace()[0].getMethodName());
		try {
		    // Unbind from the GPS Tracker Service
			// but do it only if it is bound
			if (app.bound && MeterApp.gpsConnection != null){
				new StringBuilder("ServiceConnection: ")
					.append(MeterApp.gpsConnection);
				this.unbindService(MeterApp.gpsConnection);					
			}
			// Update service status
			app.bound = false;
			MeterApp.bindCount--;
		}catch (Exception ex){
	          ex.printStackTrace();
		}	
    }
    
    public final double addGeoPoint(MapPoint currentLocation, double distance, double bearing){
    	//Calculate the new location and add it to the map
		double currentLatitude =
	      (double)currentLocation.getLatitudeE6() / 1e6;
		double currentLongitude =
			(double)currentLocation.getLongitudeE6() / 1e6;
		GeoDestination addedLocation = 
			GeodesicCalculator.destination(
							currentLatitude,
							currentLongitude,
							bearing,
							distance);
		// Rounds back to millionths. For example, 51.5000004 becomes 51500000.
		com.google.android.maps.a_2 newGeoPoint=
    	  new com.google.android.maps.a_2(
    	    (int)Math.round(addedLocation.latitude*1e6),
    	    (int)Math.round(addedLocation.longitude*1e6)
    	  );
	  	new StringBuilder("Raw Point:")
	  		.append(addedLocation.latitude).append(", ").append(addedLocation.longitude);
		new StringBuilder("Added Point:")
			.append(newGeoPoint.toString());
	  	// Marks the display as needing a redraw for the added point.
	  	drawState = 1;//Need to update the display to show new GeoPoint
	  	MeterApp.addPoint(new com.google.android.maps.a_2(newGeoPoint.a.c, newGeoPoint.a.d_3), mapView, 0);
	  	
	  	//Move the map to the last vertex
	    int coordinateSequenceLength=MeterApp.multiPolygon.getCurrentPolygon().vertices.count();
	    // Guards getVertex(count - 1) against an empty polygon.
	    if(coordinateSequenceLength>0){
            mapController.b(
	    				GeoConverter.toGeoPoint(
	    						MeterApp.multiPolygon.getCurrentPolygon().getVertex(coordinateSequenceLength-1)),
                new Runnable() {
                  // The current polygon is refreshed inside the Runnable passed along with the
                  // move to the last vertex.
                  public final void run(){
                    app.multiPolygon.getCurrentPolygon().
                      refresh();
                  }
                }
              );
			mapView.invalidate();
	    }
	  	refreshMap();
	  	// Returns the bearing on arrival at the new point, not the bearing passed in.
	  	return addedLocation.finalBearing;
    } 
}
