package com.velvovik.alvotor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.maps.MapActivity;
import com.velvovik.gps.GpsListener;

import java.io.File;

public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback {
	
	MeterApp app = null;
	
    ImageView shareButton;//Share Button
    ImageView earthButton;//Google Earth Button
    ImageView fullScreenButton;//Full-Screen Button
    
    Button actionButton;//Action button
    
    LinearLayout buttonLayout;    
    LinearLayout toolbarLayout;//Maps buttons panel
    
    ImageButton locationButton;
    ImageButton trackButton;
    ImageButton areaButton;
    ImageButton distanceButton;
    ImageButton saveButton;//Save Polygon
    ImageButton emailButton;//Email Polygon
    ImageButton satelliteButton;
    ImageButton moveButton;
    ImageButton addPolygonButton;
    ImageButton trashButton;
    
    SegmentedControlRadioGroup modeGroup;//Segmented control group for the input mode    

    
    //Bottom Layout
    LinearLayout bottomLayout;
	MapOverlay mapOverlay;
    LinearLayout statusBar;
    LinearLayout bottomPanel;

    TextView areaLabel;
    TextView distanceLabel;
    TextView perimeterLabel;
    TextView gpsAccuracyView;
    
    //Panels to switch to create another polygon
    AddPolygonLayout addPolygonLayout;
    
	VtpMapView mapView;//Map View
	ImageView cursorImage;//Map view cursor
	  
    final long trackTimes[];
	  
    int[] indexSettings;
  
    static MapUtils backgroundTask;    

	
	/**
	 * Renders MainLayout into a bitmap and stamps the sign text on it. Returns null only when the
	 * layout is not found; the view must already be laid out, since its current width and height
	 * size the bitmap.
	 */
	protected final Bitmap captureMapBitmap() {
		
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
		
		// The capture is copied into a second bitmap of the same size and config, and the
		// watermark is drawn on that copy.
		Bitmap newBitmap = Bitmap.createBitmap(w, h, bitmap.getConfig());
		
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		// Alpha 200 of 255 leaves the white sign slightly see-through over the map.
		paint.setAlpha(200);
		paint.setTextSize(
				context.getResources().getDimensionPixelSize(R.dimen.signFontSize));
		
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFakeBoldText(true);
		// A black shadow with radius 3, offset 2 px right and 2 px down, keeps the white text
		// readable on light map tiles.
		paint.setShadowLayer(3, 2, 2, Color.BLACK);
		paint.setUnderlineText(false);
		
		// Centers the text horizontally with its baseline 10 px above the bottom edge. For
		// example, w = 720 and a text width of 200 give x = 260.
		canvas.drawText(watermark, (w - paint.measureText(watermark))/2, h - 10, paint);
		
		return newBitmap;		
		
	}

	
	
	
    /**
     * Deletes each plain file in the data folder through the MediaStore, so the gallery entry goes
     * along with the file, then deletes the folder itself. Subfolders are skipped, so the final
     * delete fails if any remain.
     */
    public final boolean deleteSavedImages() {
    	
    	String path = Environment.getExternalStorageDirectory().toString();
        
        File dir3 = new File(path + "/com.velvovik.alvotor/data");
        
        if(dir3.exists()) {
        	
            File[] files = dir3.listFiles();
            // listFiles gives null when the folder cannot be read; in that case true is returned
            // and nothing is deleted.
            if(files == null) {return true;}
            
            for (int i = 0; i < files.length; i++) {
                
                if(!files[i].isDirectory()) {
                	
                	Uri.fromFile(files[i]);

        			// Errors are swallowed per file, so one failing image does not stop the rest
        			// from being removed.
        			try {
        		        
        		        ContentResolver cr = this.getContentResolver();
        		        
        		        Context context = getApplicationContext();
        		        File file = files[i];
        		        String filePath = file.getAbsolutePath();
        		        // Look up the image in the media store, or register it so that it can be deleted
        		        ContentResolver cr2 = context.getContentResolver();            		
        		        String[] imageColumns  = new String[]{MediaStore.Images.Media._ID};
        		        String imageOrderBy    = null;
        		        Uri    imageUri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        		        String imageWhere = MediaStore.Images.Media.DATA+"=? ";
        		        String[] imageArguments = new String[]{filePath};
        		        
        		        Cursor imageCursor = cr2.query(imageUri2, imageColumns, imageWhere, imageArguments,
        		                imageOrderBy);
        		        Uri uri = null;
        		        if(imageCursor != null && imageCursor.moveToFirst()){
        		            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
        		            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        		        }else{
        		            // A file with no media row is registered first, so that it has a
        		            // content Uri the resolver can delete.
        		            if(file.exists()){
        		                ContentValues values = new ContentValues();
        		                values.put(MediaStore.Images.Media.DATA, filePath);
        		                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        		        }
        		        }
        		        
        		        cr.delete(uri, null, null);
        		        
        			} catch (Exception e) {}
        			
                }
            }
        }
        
       // File.delete succeeds only on an empty folder, and it returns false when the folder does
       // not exist.
       return dir3.delete();

    }
    
    

    /**
     * Reapplies every control's look and state from the MeterApp flags. It can be called
     * repeatedly, and each call recomputes the same result from those flags.
     */
    public final void refreshViews() {
    	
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
    		
    		// Labels get 2 px less padding on top and bottom than on the sides.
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
    	app.textColor = 
    			((TextView)findViewById(R.id.PerimetrTV)).getCurrentTextColor();
    	
    	// Before the map and view are ready, only the label styling above is applied. Button
    	// icons, panels and the action button wait for a later call.
    	if(!app.isMapReady() || !app.isViewReady()) {
    		return;
    	}
    	
    	updateMeasurementLabels();
    	
    	
    	// Move and add-polygon modes both replace the mode selector with the status bar.
    	boolean lPanelsHidden = MeterApp.moveMode || MeterApp.addPolygonMode;
    	
    	if(MeterApp.whiteButtons) {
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
    		
    		// indexSettings[3] is saved as "provider". Any value but 0 disables the track button
    		// and skips the tracking branch, so location, save, email and trash keep their
    		// previous enabled state.
    		if(indexSettings[3] != 0)
    		{
    			trackButton.setEnabled(false);
    			trackButton.setAlpha(100);
    		}
    		else
    		{
    			trackButton.setEnabled(true);
    			trackButton.setAlpha(255);
    			
    			// While tracking, location, save, email and trash are disabled and dimmed to alpha
    			// 100. Move is only half dimmed (196) and stays enabled.
    			if(MeterApp.trackingOn) {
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
    		
    		// Area and perimeter visibility follows areaShown alone, whatever distanceShown is.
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
    		
    		// In move mode, measurements and the status bar are recomputed on every refresh so
    		// they follow the moved points.
    		if(MeterApp.moveMode)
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
    		
    		// This overrides the visibility set earlier from controlsShown. The selector shows
    		// only with controls on, tracking off, and neither move nor add-polygon mode active.
    		if(!lPanelsHidden && !MeterApp.trackingOn && MeterApp.controlsShown)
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
    			
    			if(MeterApp.trackingOn) {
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
    		
    		if(MeterApp.moveMode)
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
    		
    		if(!lPanelsHidden && !MeterApp.trackingOn && MeterApp.controlsShown)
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
    	
    	// If both modes are set, the add-polygon check below runs last and wins. If neither is
    	// set, these two panels keep their current visibility.
    	if(MeterApp.moveMode) {
    		addPolygonLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
    	
    	if(MeterApp.addPolygonMode) {
    		addPolygonLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			
			addPolygonLayout.refresh();
			
		}
    	
    	// The status bar appears only in move or add-polygon mode. The bottom panel inside it
    	// follows panelMode.
    	if(lPanelsHidden) {
    		statusBar.setVisibility(View.VISIBLE);
    		
    		if (MeterApp.panelMode == MeterApp.PanelMode.SHOW_BOTTOM) {
    			bottomPanel.setVisibility(View.VISIBLE);
    		} else {
    			bottomPanel.setVisibility(View.GONE);
    		}
    		
    	} else {
    		statusBar.setVisibility(View.GONE);
    	}
    	
    	// indexSettings[4] (saved as "track_time") must be a valid index into trackTimes. The
    	// action button shows only while tracking with the 1000 entry selected, and
    	// actionButtonShown mirrors that.
    	if(trackTimes[indexSettings[4]] == 1000 && MeterApp.trackingOn) {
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

    	// Forces the toolbar and map to redraw with the new icons and state.
    	toolbarLayout.invalidate();    
    	mapView.invalidate();
    	
		return;
	}
	
    
	
    //We save the Area Meter preferences
    final void savePreferences() {
    	
    	Context context = this.getApplicationContext();
    	
    	SharedPreferences settings = context.getSharedPreferences("alvotor", Context.MODE_PRIVATE);
    	
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putInt("dist_index", indexSettings[0]);
        editor.putInt("area_index", indexSettings[1]);
        editor.putInt("perimeter_index", indexSettings[2]);
        editor.putInt("provider", indexSettings[3]);
        editor.putInt("track_time", indexSettings[4]);
        
        // commit writes synchronously, so the values are stored before this returns.
        editor.commit();
        
        //Preferences commit
        
        SharedPreferences settings2 = PreferenceManager.getDefaultSharedPreferences(this);
    	
        SharedPreferences.Editor editor2 = settings2.edit();
        
        // Stored as a string so a list preference can read it back.
        editor2.putString("listPref_AccuracyGps", ""+MeterApp.gpsAccuracy);
        // Saves the position of the checked button within the group, not its view id.
        editor2.putInt("int_InputModeSegmentedControlIndex", 
        		modeGroup.indexOfChild(findViewById(
        				modeGroup.getCheckedRadioButtonId())));
        
        // In draw mode the rate dialog is allowed only after "drawmode_message" has been stored as
        // false; its default of true gives false here. In any other mode it is always allowed.
        boolean showRateDialog = modeGroup.getCheckedRadioButtonId() == R.id.SCDrawModeBtn ?
        		!settings2.getBoolean("drawmode_message", true) : true;
        
        editor2.putBoolean("show_apprater", showRateDialog);
        editor2.commit();
        
    }
    
    /**
     * Opens the system location settings with request code 0.
     */
    public final void openLocationSettings() {
		Intent config = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(config, 0);
	
    }

}
