package com.velvovik.alvotor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.MapActivity;
import com.velvovik.billing.BillingHelper;
import com.velvovik.gps.GpsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Map screen that doubles as GPS, map-event and polygon-change listener; also hosts the share flow
 * and the text watchers for coordinate entry.
 */
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback {

	
	VtpMapView mapView;
	MeasureView measureView;
	MapOverlay mapOverlay;
	
	ImageButton trackButton;
	ImageButton satelliteButton;
	ImageButton saveButton;
	ImageButton emailButton;
	ImageButton addPolygonButton;
	

	SegmentedControlRadioImageButton modeSwitch;
	Button actionButton;
	LinearLayout bottomLayout;
	
	CharSequence titleText;

	
	static AddressSearchTask backgroundTask;
	
	
	MeterApp app = null;
	
	Bitmap screenshot;
	
	/**
	 * Logs the tap, then offers the notes-mode feature for purchase; this is the only one of the
	 * three offers that passes an empty animation path.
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
			if (isPackageVersionSupported("com.google.android.apps.maps"))
			{
				return true;
			}
			title = getString(R.string.title_multistop_directions_in_gm);
			messageId = R.string.message_update_app;
			formatArgs = new Object[]{"Google Maps"};
		}
		createMarketDialog(this, title, "", getString(messageId, formatArgs), "market://details?id=com.google.android.apps.maps").show();
		return false;
	}
	
	/**
	 * The screenshot is taken before the options dialog opens, so every share option uses the same
	 * bitmap. Null means the capture failed.
	 */
	public final void shareData()
	{
		screenshot = captureMapBitmap();
		
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_data_subject));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildPolygonShareText(MeterApp.currentShape));
        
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
                 			
                 			// With no screenshot this option still opens the chooser, sharing only
                 			// the subject and text.
                 			if (null == screenshot)
                 			{
                 				MeterApp.notifier.show(getString(R.string.message_picture_cant_be_created));
                 			}
                 			else
                 			{
                 				emailIntent.setType("image/png");
                 				File file = saveNamedBitmap(screenshot, "/com.velvovik.alvotor/email", "email_", StorageHelper.timestamp());
                				if (file!=null)
                 				{
                 					MeterApp.notifier.show(getString(R.string.message_picture_saved_on_card));
                 					// The authority must match the FileProvider declared for this
                 					// package, or getUriForFile throws.
                 					Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", file);
                 					emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                 				}
                 				else
                 				{
                 					MeterApp.notifier.show(getString(R.string.message_picture_cant_be_created));
                 				}
                 			}

                 			chosenintent = Intent.createChooser(emailIntent, getString(R.string.share_data_chooser_title));
			                if (chosenintent != null)
			                {
			                   startActivity(chosenintent);
			                }
			                break;
                 // Shares the exported KML file. If it can't be saved, the chooser still opens
                 // with the text only.
                 case 1:
                	 //share KML only
                	 emailIntent.setType("application/vnd.google-earth.kml+xml");
                	 
                	 File f2 = saveKmlFile(app.kml, "/com.velvovik.alvotor/email", StorageHelper.timestamp());
                	 if(null == f2)
                	 {
                		 MeterApp.notifier.show(getString(R.string.message_storage_not_available));	 
                	 }
                	 else
                	 {
                		 MeterApp.notifier.show(getString(R.string.message_KML_saved_on_card));
                		 Uri uri2 = FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", f2);
                		 emailIntent.putExtra(Intent.EXTRA_STREAM, uri2);
                	 }				
                	 chosenintent = Intent.createChooser(emailIntent, getString(R.string.share_data_chooser_title));
	                	
	                if (chosenintent != null)
	                {
	                	startActivity(chosenintent);
	                }
	                
	                break;
                 case 2: //share data, KML, Image
                	 emailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                     emailIntent.setType("multipart/mixed");
                     
                     ArrayList<Uri> uris = new ArrayList<Uri>();
                     // One timestamp names both files, so the image and KML from a single share
                     // belong together.
                     String name = StorageHelper.timestamp();
                     
                     // With no screenshot, only the KML file is attached.
                     if ( null == screenshot)
                     {
                    	 File f = saveKmlFile(app.kml, "/com.velvovik.alvotor/email", name);
                    	 if ( null == f)
                    	 {
                    		 //data cannot be saved 
                    		 MeterApp.notifier.show(getString(R.string.message_storage_not_available));
                    	 }
                    	 else
                    	 {
                    		 MeterApp.notifier.show(getString(R.string.message_picture_cant_be_created));
                    		 Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", saveKmlFile(app.kml, "/com.velvovik.alvotor/email", name));
                    		 uris.add(uri);
                    		 Toast.makeText(getApplicationContext(), getString(R.string.message_KML_saved_on_card), Toast.LENGTH_SHORT).show();
                	 
                    	 }
                     }
                     else
                     {
                    	 File f1 = saveNamedBitmap(screenshot, "/com.velvovik.alvotor/email", "email_", name);
                    	 File f = saveKmlFile(app.kml, "/com.velvovik.alvotor/email", name);
                    	 if (null==f1 || f==null)
                    	 {
                    		 //data cannot be saved 
                    		 MeterApp.notifier.show(getString(R.string.message_storage_not_available));
                    	 }
                    	 else
                    	 {
                    		 MeterApp.notifier.show(getString(R.string.message_picture_and_klm_saved_on_card));
	                		 Uri uri1 = FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", f1);
                    		 Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", f);
                		 
	                		uris.add(uri1);
                		    uris.add(uri); 
	                		   
                    	 }
                     }
                     // EXTRA_STREAM is set only when at least one file was saved; otherwise the
                     // send carries text alone.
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
        	 	
                 dialog.dismiss();
            }
         });
         AlertDialog alert = builder.create();
         alert.show();
	}
	
	/**
	 * Writes the current KML to a temporary export file, then opens a URI in Google Maps.
	 */
	final class KmlExportTask extends AsyncTask<String, Void, Uri> 
	{
		private String tmpName = "";
		
		private KmlExportTask()
		{
		}
		
		@Override
		protected final Uri doInBackground(String... params) 
		{
			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			tmpName = params[0];
			
			StorageHelper.ensureDirectory("/com.velvovik.alvotor/data", "._GE_EXPORT_TMP", ".kml");
			
			// A failed export surfaces here, since the File returned by exportKmlWithOptions goes
			// straight into getUriForFile.
			Uri result = FileProvider.getUriForFile(getApplicationContext(), "com.velvovik.alvotor" + ".provider", exportKmlWithOptions(app.kml, false, "/com.velvovik.alvotor/data", "._GE_EXPORT_TMP"));
			return result;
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
			// The returned URI only signals success. The URI that is viewed is the string passed
			// to execute(). Nothing opens when Google Maps is not installed.
			if (null != u)
			{
				if (isPackageInstalled("com.google.android.apps.maps"))
				{
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(tmpName));
		    		intent.setPackage("com.google.android.apps.maps");
		    		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    		
	                startActivity(intent);
				}
			}
		}

		
	}
	
	/**
	 * Keeps a numeric field within [lower_limit, upper_limit]. The given buttons are enabled only
	 * while both this field and its partner are non-empty.
	 */
	final class NumericRangeWatcher implements TextWatcher
	{
		private EditText EditTextWatched;
		private EditText EditTextPartner;
		private double upper_limit;
		private double lower_limit;
		Button[] buttons;
		
		private NumericRangeWatcher(EditText editTextWatched, EditText editTextPartner, double lowerlimit, double upperlimit,
                Button[] naButtonsToEnable)
		{
			EditTextWatched = editTextWatched;
			EditTextPartner = editTextPartner;
			upper_limit = upperlimit;
			lower_limit = lowerlimit;
			buttons = naButtonsToEnable;
		}
		
		@Override
		public final void afterTextChanged (Editable s)
		{
			// The edits below go through s, which would re-enter this method. The listener is
			// detached for the duration and re-attached at the end.
			EditTextWatched.removeTextChangedListener(this);
			try
			{
				String p = s.toString();
				if (!p.equals(""))
				{
					// get first char and check for valid numbers
					int scount = 0;
					// scount skips a leading minus, so the rewrites below keep the sign. For
					// example, "-." becomes "-0.".
					if(p.charAt(0)=='-')
					{
						p = p.replaceFirst("-", "");
						scount = 1;
					}
					if (p.equals(".")) s.replace(scount, s.length(), "0.");
					// Out-of-range values are replaced by the limit as a whole number. With
					// upper_limit 180, "250" becomes "180".
					if (Double.parseDouble(s.toString()) > upper_limit) s.replace(0, s.length(), String.format(Locale.US, "%.0f", upper_limit));
					if (Double.parseDouble(s.toString()) < lower_limit) s.replace(0, s.length(), String.format(Locale.US, "%.0f", lower_limit));
					// strip leading zeros unless the value is a plain "0.xxx"
					if (p.matches("^0+[0-9,.]+") && !p.matches("[0]\\.[0-9]*"))
					{
						// The lookahead keeps one zero before a decimal point. "007" becomes "7"
						// and "00.5" becomes "0.5".
						p = p.replaceFirst("^0+(?!\\.)", "");
						s.replace(scount, s.length(), p);
					}
				}
				
				// The button state is computed only when parsing succeeds. After a
				// NumberFormatException the text and buttons stay as they were.
				boolean ena = true;
				if(EditTextWatched.getText().toString().length() > 0 && EditTextPartner.getText().toString().length() > 0)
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
			EditTextWatched.addTextChangedListener(this);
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
	 * Clamps latitude input to the open range (-80, 80) and mirrors the whole degrees into
	 * degreesView.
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
					// Clamping happens only while the field has focus, so text set by code on an
					// unfocused field is left alone. The clamped value re-enters this watcher, and
					// the re-entry stops because 79.99 is in range.
					if (view.isFocused() && Float.parseFloat(s.toString()) >= 80)
					{
						s.replace(0, s.length(), "79.99");
						measureView.showMessage(getString(R.string.latitude_range_message));
					}
					if (view.isFocused() && Float.parseFloat(s.toString()) <= -80)
					{
						s.replace(0, s.length(), "-79.99");
						measureView.showMessage(getString(R.string.latitude_range_message));
					}
				}
				// degreesView text must be non-empty and contain the angle symbol. The first
				// character and everything from the symbol on are kept, and the middle becomes a
				// two-digit number: "5" gives "05".
				if (degreesView!=null)
				{
					String txt = s.toString();
					String prev = degreesView.getText().toString();
					String part1 = prev.substring(0,1);
					String part2 = prev.substring(prev.indexOf(getString(R.string.angle_symbol)));
					// Integer.valueOf rejects decimal text such as "12.5". The
					// NumberFormatException is swallowed, so degreesView keeps its previous value.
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
	 * Same as LatitudeWatcher but clamps to [-180, 180] inclusive and shows no message.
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
	 * Edits one part of a degrees-minutes-seconds string in valueView, chosen by mode.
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
					// Every mode, degrees included, is clamped to 0..60, and only while the field
					// has focus.
					if (view.isFocused() && Float.parseFloat(s.toString()) > 60)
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
				// valueView text must contain the angle symbol, then ', then ", in that order.
				// Each case replaces only the part between the neighbouring markers.
				switch (mode)
				{
					case 0: 
							part1 = prev.substring(0,1);
							part2 = prev.substring(prev.indexOf(getString(R.string.angle_symbol)));
							valueView.setText(part1 + String.format(Locale.US, "%02d", Integer.valueOf(txt.equals("") ? "0" : txt)) + part2);
							break;
					case 1: 
							part1 = prev.substring(0,prev.indexOf(getString(R.string.angle_symbol))+1);
							part2 = prev.substring(prev.indexOf("'"));
							valueView.setText(part1 + String.format(Locale.US, "%02d", Integer.valueOf(txt.equals("") ? "0" : txt)) + part2);
							break;
					case 2: 
							part1 = prev.substring(0,prev.indexOf("'")+1);
							part2 = prev.substring(prev.indexOf('"'));
							// Seconds keep two decimals, padded to width five: 7.5 becomes
							// "07.50".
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



}
