package com.velvovik.alvotor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.MapActivity;
import com.velvovik.billing.BillingHelper;
import com.velvovik.billing.service.BillingServiceConnection;
import com.velvovik.gps.GpsListener;
import com.velvovik.io.FileHelper;
import com.velvovik.io.ResourceReleaser;
import com.velvovik.tutorial.TutorialOverlay;
import com.velvovik.util.geometry.Polygon;
import com.velvovik.util.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Main map screen for measuring polygons; it receives GPS, map and polygon change events and owns
 * the dialogs and background tasks started from this screen.
 */
public class MapAreaMeterActivity extends MapActivity implements
		GpsListener, MapEventListener, OnPolygonChangeListener,
		ActivityCallback {
    MeterApp app = null;
	ImageView cursorImage;
	SharedPreferences preferences;

	static LoadPolygonTask openTask;
	private static SaveScreenshotTask exportTask;
	private static CalculateAreaTask importTask;
	private static GpsSearchTask gpsLocationTask;
	private static LocationSearchTask networkLocationTask;
	static LocationTracker locationFinder2;
    static AddressSearchTask backgroundTask;
	static AlertDialog addressDialog;
	int[] indexSettings;

	VtpMapView mapView;
	MapOverlay mapOverlay;

	ImageButton saveButton;

	ImageButton locationButton;
	ImageButton distanceButton;
	RelativeLayout drawerContainer;
	DrawerLayout drawerLayout;
	private String[] drawerTitles;
	ImageButton trackButton;
	MeasureView measureView;
	Button actionButton;
	TextView pointsText;
	LinearLayout toolbarLayout;

	String fileName;

	TutorialOverlay popupHelper;

	private Dialog dialog;

	private ArrayAdapter<String> fileAdapter;

	AlertDialog currentDialog;
	private AlertDialog confirmDialog;
	private AlertDialog exitDialog;

	CharSequence[] areaUnits2;
	private boolean flagM;

	private BillingServiceConnection billingHelper;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.area_context_menu, menu);
		// Simplify and convex actions need more than one point on the current polygon, so they are
		// disabled for zero or one point.
		if (MeterApp.polygons.getCurrent().points.count() > 1) {
			menu.findItem(R.id.area_simplify_lines).setEnabled(true);
			menu.findItem(R.id.area_convex).setEnabled(true);
		} else {
			menu.findItem(R.id.area_simplify_lines).setEnabled(false);
			menu.findItem(R.id.area_convex).setEnabled(false);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		// Dialog 1000 lists saved file names from drawerTitles; when that is null only a titled
		// dialog with no list is created.
		case 1000:
			builder.setTitle(drawerTitles == null ? R.string.load_no_files_saved
					: R.string.open_file_title);
			if (drawerTitles == null)
				return builder.create();
			// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and
			// ArrayAdapter add or remove calls on it would throw.
			ArrayList<String> list = new ArrayList<>();
			list.addAll(Arrays.asList(drawerTitles));

			fileAdapter = new ArrayAdapter<>(this,
					android.R.layout.select_dialog_item, list);
			fileAdapter.setNotifyOnChange(true);
			fileAdapter.notifyDataSetChanged();

			builder.setAdapter(fileAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes drawerTitles directly, since the adapter was built
							// from it in the same order.
							fileName = drawerTitles[which];
							openTask = new LoadPolygonTask(100);
							openTask.execute();
						}
					});
			break;
		}
		// show() creates and displays the dialog in one step and returns it.
		return builder.show();
	}

	@Override
	public void onDestroy() {
		new StringBuilder("Call: ").append(getClass().getSimpleName())
				.append("--->")
				.append(new Exception().getStackTrace()[0].getMethodName());
		// Billing teardown unbinds only when both the connection and context are set, then clears
		// every reference and marks the helper disposed.
		if(billingHelper != null) {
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

		// Stored as floats, which keep about 7 significant digits, so a latitude of 51.1234567 is
		// saved near 51.12346.
		if (MeterApp.lastLocation != null) {
			SharedPreferences.Editor editor = this.preferences.edit();
			editor.putFloat("latitude",
					Double.valueOf(MeterApp.lastLocation.getLatitude()).floatValue());
			editor.putFloat("longitude",
					Double.valueOf(MeterApp.lastLocation.getLongitude()).floatValue());
			editor.commit();
		}
		
	    // The GPS service is always unbound here but stopped only when tracking is off, so
	    // tracking can outlive this activity.
	    unbindGpsService();
		if(!MeterApp.trackingEnabled)
			stopGpsService();

		ResourceReleaser.release();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		com.google.android.maps.e controller = this.mapView.getController();
		switch (keyCode) {
		// Keys 10 and 8 pass true and false to the same controller call.
		case 10:
			controller.e_3.a(true);
			break;
		case 8:
			controller.e_3.a(false);
			break;
		// Back first closes an open drawer, then a showing tutorial; only when neither is open
		// does default handling run.
		case 4:
			if (drawerLayout.isDrawerOpen(drawerContainer)) {
				drawerLayout.closeDrawer(drawerContainer);
				return true;
			}
			
			if(popupHelper != null && popupHelper.isShowing()) {
				hideTutorial();
				return true;
			}
			else
				break;
		case 82:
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

	@Override
	public void onPause() {
		super.onPause();
		savePreferences();
		
		// The location finder keeps running across pauses only when keepRunning is set; otherwise
		// it is stopped and its listener reference dropped.
		if(!MapAreaMeterActivity.locationFinder2.keepRunning) {
			MapAreaMeterActivity.locationFinder2.stop();
			MapAreaMeterActivity.locationFinder2.listener = null;
		}
		
		// Each running task is cancelled with interruption and its progress dialog dismissed;
		// onStop repeats the same steps.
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
		if(importTask != null){
			importTask.cancel(true);
			importTask.dismissDialog();
		}
		// Tracking is stopped by simulating a tap on the track button, so the same path as a user
		// tap runs.
		if(MeterApp.trackingEnabled && MeterApp.stopTrackingOnPause){
			this.trackButton.performClick();
		}
		// Open dialogs are dismissed and cleared so no dialog window stays attached to a paused
		// activity.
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
		if (MeterApp.gpsService != null)
			MeterApp.gpsService.detach();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 1000:
			// getListView returns null for the no-files dialog, which was created without an
			// adapter.
			ListView listView = ((AlertDialog) dialog).getListView();
			if (listView == null)
				return;
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			fileAdapter.notifyDataSetChanged();

			listView.invalidateViews();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Request 111 asks for fine location; when granted GPS becomes the provider, otherwise
		// provider slot 3 falls back to 4, the same value used as the default without permission.
		if (requestCode == 111) {
			if (PermissionHelper.hasPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				locationFinder2.setProvider(LocationManager.GPS_PROVIDER);
				return;
			}
			indexSettings[3] = 4;
			refreshViews();
		}
	}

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
        
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("alvotor", 0);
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

		MeterApp.distanceUnits.setUnitIndex(indexSettings[0]);
		MeterApp.areaUnits.setUnitIndex(indexSettings[1]);
		MeterApp.perimeterUnits.setUnitIndex(indexSettings[2]);

		setUnitMode(indexSettings[0]);
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		String str1 = defaultSharedPreferences.getString("listPref_Time", "2");
		String str2 = defaultSharedPreferences.getString("listPref_AccuracyGps", "8");
		String str3 = defaultSharedPreferences.getString("listPref_FormatGps", "1");
		String str4 = defaultSharedPreferences.getString("listPref_Orientation", "1");
		try {
			// Minutes converted to milliseconds: "2" gives 2 * 60 * 1000 = 120000. A non-numeric
			// value stops the block, so fields after it keep their previous values.
			MeterApp.locationSearchTime = Integer.valueOf(str1).intValue() * 60 * 1000;
			MeterApp.gpsAccuracy = Integer.valueOf(str2);
			MeterApp.gpsFormat = Integer.valueOf(str3);
			MeterApp.orientation = Integer.valueOf(str4);
		} catch (Exception e) {
			e.printStackTrace();
		}

		MeterApp.showMagnifier = defaultSharedPreferences.getBoolean("checkboxPref_ZoomPoint", true);
		MeterApp.askRemovePoint = defaultSharedPreferences.getBoolean("checkboxPref_RemovePoint", true);
		MeterApp.whiteTheme = defaultSharedPreferences.getBoolean("checkboxPref_WhiteTheme", true);
		MeterApp.soundEnabled = defaultSharedPreferences.getBoolean("checkboxPref_Sound", false);
		
		MeterApp.showTargetCoordinates = defaultSharedPreferences.getBoolean("checkboxPref_TargetShowCoordinates", false);
		MeterApp.showDistancesOnPath = defaultSharedPreferences.getBoolean("checkboxPref_ShowDistancesOnPath", false);
		MeterApp.showPolygonLabel = defaultSharedPreferences.getBoolean("checkboxPref_ShowPolygonLabel", true);
		MeterApp.moveEnabled = defaultSharedPreferences.getBoolean("checkboxPref_Move", true);
	
		// Mode 3 (NOTE) needs either purchased product; without one it falls back to mode 0
		// (TOUCH).
		int i = defaultSharedPreferences.getInt("int_InputModeSegmentedControlIndex", 0);
		if ((i == 3)
				&& (!BillingHelper.isPurchased(BillingHelper.Product.NMF))
				&& (!BillingHelper.isPurchased(BillingHelper.Product.AAF))) {
			i = 0;
		}
		SegmentedControlRadioImageButton localSegmentedControlRadioImageButton = null;
		// Only TARGET sets targetMode and only DRAW sets drawMode; every other mode clears both.
		switch (i) {
		case 0:
			MeterApp.inputMode = MeterApp.InputMode.TOUCH;
			localSegmentedControlRadioImageButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCTouchModeBtn);
			MeterApp.targetMode = false;
			MeterApp.drawMode = false;
			break;
		case 1:
			MeterApp.inputMode = MeterApp.InputMode.TARGET;
			localSegmentedControlRadioImageButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCTargetModeBtn);
			MeterApp.targetMode = true;
			MeterApp.drawMode = false;
			break;
		case 2:
			MeterApp.inputMode = MeterApp.InputMode.DRAW;
			localSegmentedControlRadioImageButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCDrawModeBtn);
			MeterApp.targetMode = false;
			MeterApp.drawMode = true;
			break;
		case 3:
			MeterApp.inputMode = MeterApp.InputMode.NOTE;
			localSegmentedControlRadioImageButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCNoteModeBtn);
			MeterApp.targetMode = false;
			MeterApp.drawMode = false;
			break;
		case 4:
			MeterApp.inputMode = MeterApp.InputMode.BEAM;
			localSegmentedControlRadioImageButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCBeamModeBtn);
			MeterApp.targetMode = false;
			MeterApp.drawMode = false;
			break;
		case 5:
			MeterApp.inputMode = MeterApp.InputMode.CIRCLE;
			localSegmentedControlRadioImageButton = (SegmentedControlRadioImageButton) findViewById(R.id.SCCircleModeBtn);
			MeterApp.targetMode = false;
			MeterApp.drawMode = false;
			break;
		default:
			break;
		}
		
		localSegmentedControlRadioImageButton.setChecked(true);
		new StringBuilder("Location search time = ")
				.append(MeterApp.locationSearchTime);
		new StringBuilder("Location gps accuracy = ")
				.append(MeterApp.gpsAccuracy);
		new StringBuilder("Flag show magnifying glass = ")
				.append(MeterApp.showMagnifier);
		new StringBuilder("Flag ask by remove last point = ")
				.append(MeterApp.askRemovePoint);

		// Applied only after every flag above has been read, so the settings see the current
		// preference values.
		MeterApp.applySettings(this);

        app = MeterApp.getInstance(getApplicationContext());
		
		refreshViews();
        if (app != null) {
            if(MeterApp.trackingEnabled){
                Polygon polygon = MeterApp.polygons.getCurrent();
    			// While tracking, an existing lastPoint is resynced to the last vertex of the
    			// current polygon; it stays null if it was null or the polygon is empty.
    			if (MeterApp.lastPoint != null && polygon.hasPoints()){
    				MeterApp.lastPoint = polygon.getPoint(polygon.points.count() - 1);
    			}
            }
            
            // The service is bound only when not yet bound, and attached only if binding succeeded
            // and the service instance exists.
            if(!app.serviceBound) {
                bindGpsService();
                if (app.serviceBound && MeterApp.gpsService != null) {
                	MeterApp.gpsService.attach(this);
                }
            }
            // Tracking is restarted when the saved flag says tracking but the service is not
            // actively tracking.
            if(MeterApp.trackingEnabled && ! MeterApp.gpsService.trackingActive)
                toggleTracking();
            MapAreaMeterActivity.locationFinder2.accuracy = MeterApp.gpsAccuracy;
            new StringBuilder("Location Finder uses provider: ").append(MeterApp.locationProvider);
		}
	
        refreshViews();
        // When open_tmp_kml is set, the KML file at the temporary path is opened; the flag is
        // reset below, so each file is handled only once.
        boolean tmpFile = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("open_tmp_kml", false);
		if(tmpFile){
			String tmpFileName = "/com.velvovik.alvotor/data";
			
	        trackCustomDimension("Open External KML");
			
			File openedFile = FileHelper.getFile(tmpFileName,"._OPEN_KML_TMP", "", ".kml");
			fileName = openedFile.getName();
			// Files written by this app open directly; others need confirmation first
			if (FileHelper.containsText(getString(R.string.kmlwriter_title), openedFile) 
					|| FileHelper.containsText("alvotor_style", openedFile)
					|| FileHelper.containsText("Alvotor. VisTech.Projects LLC", openedFile)) {
				openTask = new LoadPolygonTask(100);
				openTask.execute();
			} else {
				
				final AlertDialog.Builder builder6 = new AlertDialog.Builder(MapAreaMeterActivity.this);
				builder6.setTitle(R.string.kml_view_title);
				builder6.setMessage(R.string.kml_view_message).setCancelable(false)
						.setPositiveButton(R.string.btn_text_Continue, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
								MapAreaMeterActivity.openTask = new LoadPolygonTask(100);
								MapAreaMeterActivity.openTask.execute();
							}
						}).setNegativeButton(R.string.btn_text_No, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
							}
						});
				// Kept in exitDialog so onPause dismisses it if the activity pauses while it is
				// showing.
				exitDialog = builder6.create();
				exitDialog.show();
			}

			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			editor.putBoolean("open_tmp_kml", false);
			editor.commit();
		}
		// The drawer is closed on every resume.
		if (this.drawerLayout != null)
			this.drawerLayout.closeDrawer(this.drawerContainer);
	}

	@Override
	protected void onStop() {
		new StringBuilder("Call: ").append(getClass().getSimpleName())
				.append("--->")
				.append(new Exception().getStackTrace()[0].getMethodName());
		// Same task cancellation as onPause, for stops that happen without a preceding pause of
		// these tasks.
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
		if(importTask != null){
			importTask.cancel(true);
			importTask.dismissDialog();
		}
		super.onStop();
	}


}
