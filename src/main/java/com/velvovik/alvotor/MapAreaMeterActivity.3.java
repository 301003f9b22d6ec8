package com.velvovik.alvotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.maps.MapActivity;
import com.velvovik.billing.BillingHelper;
import com.velvovik.billing.iab.BillingException;
import com.velvovik.billing.iab.InAppBillingClient;
import com.velvovik.billing.iab.Inventory;
import com.velvovik.billing.iab.Purchase;
import com.velvovik.billing.iab.SkuDetails;
import com.velvovik.conversion.UnitConverter;
import com.velvovik.export.KmlExporter;
import com.velvovik.geo.shapes.GeoPath;
import com.velvovik.geo.shapes.Projection;
import com.velvovik.geo.shapes.ProjectorBase;
import com.velvovik.geo.shapes.SphericalProjector;
import com.velvovik.geo.units.Measurement;
import com.velvovik.geo.units.PrecisionSettings;
import com.velvovik.gps.GpsListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * This activity takes GPS fixes, map events and polygon changes. It also offers feature purchases,
 * saves map images and exports polygons as KML to external storage.
 */
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener,
	OnPolygonChangeListener, ActivityCallback {
	static BackgroundTask backgroundTask;

	/* Views and dialogs*/
	VtpMapView mapView;
	ImageButton trackButton;
	Button actionButton;
	TextView perimeterLabel;
	TextView gpsAccuracyView;

	AlertDialog radiusDialog;
	CharSequence[] areaUnits, areaUnits2;
	
	//Indices into the unit label arrays
	int[] indexSettings;
	
	MeasureView measureView;
	MapOverlay mapOverlay;
	//Last location reported by GPS
	Location lastLocation;
	
	private boolean storageAvailable;
	private boolean storageReadable;

	private InAppBillingClient billingClient;
	BillingHelper billingHelper;
	InAppBillingClient.OnIabPurchaseFinishedListener purchaseFinishedListener;
	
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
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.purchase_dialog, null);
		
		ImageView iv = (ImageView)dialogView.findViewById(R.id.ivPurchaseImage);
		WebView wv = (WebView)dialogView.findViewById(R.id.wvAnimatedGif);
		
		if (imageId != -1) iv.setImageResource(imageId);
		// The animated image needs API 17 or later. On older devices the static ImageView is
		// shown, and it stays empty when imageId is -1.
		if (image.length() > 0 && Build.VERSION.SDK_INT >= 17) {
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
		
		// The link rows appear only when both arrays are non-null, non-empty and of equal length.
		// Empty labels are skipped, and the container stays hidden unless at least one label is
		// non-empty.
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
					// Each label is a format string that takes its target through String.format.
					// The result is parsed as HTML so anchors become clickable.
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
        			// The button does nothing until billingHelper exists. A purchase of AAF counts
        			// as owning any feature, so no flow starts in that case either.
        			if (billingHelper == null) return;
        			if (!BillingHelper.isPurchased(feature) && 
        					!BillingHelper.isPurchased(BillingHelper.Product.AAF)) {
	        			trackEvent("Purchase Dialog: " + feature, "Buy Button");
	        			// The SKU is picked by the product's ordinal, so the order of getSkus must
	        			// follow the order of BillingHelper.Product.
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
        alert.setView(dialogView, 0, 0, 0, 0);
        
        return alert;
    }
	
	/**
	 * This returns null when the image is null, storage is missing, or the write fails. The bitmap
	 * is recycled after any write attempt, so the caller must not draw it again. dir is appended
	 * to the storage root and must start with '/'.
	 */
	protected final File saveBitmap(final Bitmap image, final String dir, String emailAddress) {
        if (image == null) return null;

        updateStorageState();
		
		FileOutputStream fos;
		File cardDir;
		File file = null;
		
		if (storageAvailable && storageReadable) {
			String path = Environment.getExternalStorageDirectory().toString();
			cardDir = new File(path + dir);
			cardDir.mkdirs();
			String filename = emailAddress + ".jpg";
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
			
			// A .nomedia file in the email folder keeps these images out of the media scanner.
			if (dir.equals("/com.velvovik.alvotor/email") && cardDir.exists()) {
				File noMedia = new File(cardDir, ".nomedia");
				try {
					noMedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			measureView.showMessage(this, getString(R.string.message_storage_not_available));
		}
		
		return file;
	}
	
	protected final File saveNamedBitmap(final Bitmap image, final String dir, 
			String emailAddress, String name) {
        if (image == null) return null;
		
        updateStorageState();

        FileOutputStream fos;
		File cardDir;
		File file = null;
		
		if (storageAvailable && storageReadable) {
			String path = Environment.getExternalStorageDirectory().toString();
			cardDir = new File(path + dir);
			cardDir.mkdirs();
			// With emailAddress "a_" and name "lot", the file is "a_alvotor_lot.jpg". There is
			// no separator unless emailAddress supplies one.
			String filename = emailAddress + "alvotor_" + name + ".jpg";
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
			measureView.showMessage(this, getString(R.string.message_storage_not_available));
		}
		
		return file;
	}

	/**
	 * The KML file is built in a fixed order: header, document start, one polygon and placemark
	 * per polygon, then finish, which returns the file. With zero polygons the file still gets a
	 * header and closing. measures[0] and measures[2] fill the slots that hold area and perimeter
	 * in the gmaps export.
	 */
	protected final File exportAllKml(boolean farey, final String dir, 
			String emailAddress) {
        updateStorageState();

		File cardDir;
		File file = null;
		
		if (storageAvailable && storageReadable) {
			String path = Environment.getExternalStorageDirectory().toString();
			cardDir = new File(path + dir);
			cardDir.mkdirs();
			String filename = "kml_alvotor_" + emailAddress + ".kml";
	        new Projection();
			ProjectorBase projector = new
					SphericalProjector();

			KmlExporter.writeHeader(getApplicationContext(), cardDir, filename);

			KmlExporter.beginDocument(cardDir, filename);
        	
        	for (int id = 0; id < MeterApp.polygons.state.getCount(); id++) {
        		KmlExporter.writePolygon(cardDir, filename, 
        				MeterApp.polygons, id, farey);
			
        		// Each polygon center is turned back into lat/lon and then converted from the
        		// default unit to the unit the user selected.
        		double[] centerLla = projector.inverse(
        				MeterApp.polygons.getPolygon(id).getCenter());
        		double[] centerLatLon = convertCoordinates(centerLla, 
        				PrecisionSettings.defaultUnit(), MeterApp.unitSetting.getUnit());
        		Measurement[] measures = measurePolygon(
    					MeterApp.polygons.getPolygon(id), projector);
        		
				// Locale.US keeps '.' as the decimal point in the KML whatever the device locale.
				// For example, 1234.567 is written as "1234.57".
				KmlExporter.writePlacemark(getApplicationContext(), cardDir, filename, MeterApp.polygons, id, centerLatLon,
        			areaUnits[indexSettings[0]].toString(), 
        			String.format(Locale.US, "%.2f %s", measures[0].value, measures[0].unit.label), 
    				String.format(Locale.US, "%.2f %s", measures[2].value, measures[2].unit.label),
    				farey);
        	}
        	
        	file = KmlExporter.finish(cardDir, filename);
		} else {
			measureView.showMessage(this, getString(R.string.message_storage_not_available));
		}
		
		return file;
	}
	
	protected final File exportKmlWithOptions(
			boolean farey, boolean gmaps, final String dir, String emailAddress) {
		
        updateStorageState();

		File cardDir;
		File file = null;
		
		if (storageAvailable && storageReadable) {
			String path = Environment.getExternalStorageDirectory().toString();
			cardDir = new File(path + dir);
			cardDir.mkdirs();
			String filename = emailAddress + ".kml";
	        new Projection();
			ProjectorBase projector = new
					SphericalProjector();

			KmlExporter.writeHeader(getApplicationContext(), cardDir, filename);

			KmlExporter.beginDocument(cardDir, filename);
        	
			//Export only the selected polygon
			if (gmaps) {
				// This branch writes only the current polygon. It uses the live MeterApp.area and
				// perimeter instead of measuring again, with labels from
				// areaUnits2[indexSettings[1]] and areaUnits[indexSettings[2]].
				int id = MeterApp.polygons.state.currentIndex;
				
        		KmlExporter.writePolygon(cardDir, filename, 
        				MeterApp.polygons, id, farey);
			
        		double[] centerLla = projector.inverse(
        				MeterApp.polygons.getCurrentPolygon().getCenter());
        		double[] centerLatLon = convertCoordinates(centerLla, 
        				PrecisionSettings.defaultUnit(), MeterApp.unitSetting.getUnit());
        		KmlExporter.writePlacemark(getApplicationContext(), cardDir, filename, MeterApp.polygons, id, centerLatLon,
            			areaUnits[indexSettings[0]].toString(), 
            			String.format(Locale.US, "%.2f %s", MeterApp.area, areaUnits2[indexSettings[1]]), 
        				String.format(Locale.US, "%.2f %s", MeterApp.perimeter, areaUnits[indexSettings[2]]),
        				farey);
			} else {
	        	for (int id = 0; id < MeterApp.polygons.state.getCount(); id++) {
	        		KmlExporter.writePolygon(cardDir, filename, 
	        				MeterApp.polygons, id, farey);
				
	        		double[] centerLla = projector.inverse(
	        				MeterApp.polygons.getPolygon(id).getCenter());
	        		double[] centerLatLon = convertCoordinates(centerLla, 
	        				PrecisionSettings.defaultUnit(), MeterApp.unitSetting.getUnit());
	        		Measurement[] measures = measurePolygon(
	    					MeterApp.polygons.getPolygon(id), projector);
	        		
					KmlExporter.writePlacemark(getApplicationContext(), cardDir, filename, MeterApp.polygons, id, centerLatLon,
	        			areaUnits[indexSettings[0]].toString(), 
	        			String.format(Locale.US, "%.2f %s", measures[0].value, measures[0].unit.label), 
	    				String.format(Locale.US, "%.2f %s", measures[2].value, measures[2].unit.label),
	    				farey);
	        	}
			}
        	
        	file = KmlExporter.finish(cardDir, filename);
		} else {
			measureView.showMessage(this, getString(R.string.message_storage_not_available));
		}
		
		return file;
	}
	
	@Override
	public final void showRadiusDialog(final int index) {
		// The radius can be edited only in circle mode with neither the route nor the point
		// locked.
		if (MeterApp.currentMode != MeterApp.Mode.CIRCLE || 
				MeterApp.routeLocked || MeterApp.pointLocked) return;
		
		final LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final View viewToLoad = factory.inflate(R.layout.circle_mode_r_dialog, 
				(ViewGroup)findViewById(R.id.llCircleRRoot));
		final EditText circleEditor = (EditText)viewToLoad.findViewById(R.id.etRValue);
		final TextView circleUnits = (TextView)viewToLoad.findViewById(R.id.tvRUnits);
		
		// When the point at index is null, no dialog is shown.
		GeoPath path = MeterApp.polygons.getCurrentPolygon().getPoint(index);
		if (path != null) {
			
			//The radius is kept in the default unit and shown in the selected one
			double R = UnitConverter.convert(path.radius, 
					PrecisionSettings.defaultUnit(),
					MeterApp.unitSetting.getUnit());
			// The radius is shown with one decimal in Locale.US, so Double.valueOf can read it
			// back. For example, 12.345 shows as "12.3", and confirming it unchanged stores the
			// rounded value.
			circleEditor.setText(String.format(Locale.US, "%.1f", R));
			circleUnits.setText(MeterApp.unitSetting.getUnit().label);

			circleEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					EditText editor = (EditText) v;
					int start = 0;
					int end = editor.getText().length();
			        if (hasFocus && end > start) {
			        	editor.selectAll();
			        }
				}
			});

			circleEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The edit is accepted on the IME send action or on Enter. The event is null
					// for IME actions, hence the null check.
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

			        	String value = circleEditor.getText().toString();
			        	try {
			        		// The point is fetched again by index when the edit is confirmed, and
			        		// the typed value is converted back to the default unit for storage.
			        		MeterApp.polygons.getCurrentPolygon().getPoint(index).radius = 
			        				UnitConverter.convert(Double.valueOf(value), MeterApp.unitSetting.getUnit(),
			        						PrecisionSettings.defaultUnit());
			        	} catch (NumberFormatException e) {
			        		// Text that is not a number leaves the radius unchanged and keeps the
			        		// dialog open.
			        		return false;
			        	}
			        	mapView.invalidate();

						InputMethodManager imm = (InputMethodManager)getSystemService(
							      Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(circleEditor.getWindowToken(), 0);
							if (radiusDialog != null) {
								radiusDialog.dismiss();
							}
						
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
	        
	        // On show, the editor takes focus and the keyboard is forced open, so the value can be
	        // typed at once. The focus listener selects all of the text.
	        radiusDialog.setOnShowListener(new DialogInterface.OnShowListener(){
	        	
				@Override
	        	public void onShow(DialogInterface dialog) {
					circleEditor.requestFocus();
			        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
			        	      Context.INPUT_METHOD_SERVICE);
			        inputMethodManager.toggleSoftInputFromWindow(
			        	      circleEditor.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			        
	            }
	        });
	        
	        radiusDialog.show();
		}
	}

	@Override
	public final void onPointAction(int index, String info) {
		// Notes open only in note mode with neither the route nor the point locked.
		if (MeterApp.currentMode == MeterApp.Mode.NOTE && 
				!MeterApp.routeLocked && !MeterApp.pointLocked) {
			showNoteDialog(index, info);
		}
	}
	
	@Override
	public final void onLocationChanged(Location location) {
		lastLocation = location;
		
		// The label shows the required accuracy, the reported accuracy and the point count of the
		// current polygon. It assumes a current polygon always exists.
		gpsAccuracyView.setText(getString(R.string.gps_tracking_accuracy, 
				MeterApp.requiredAccuracy, 
				location.getAccuracy(), 
				MeterApp.polygons.getCurrentPolygon().points.size()));
	}

	//Copies prices, descriptions and titles from the inventory and
	//marks each feature enabled if it has been purchased
	protected final void updatePurchasedState(Inventory inventory) {
		new StringBuilder("VTP IAB: ").append(new ArrayList(inventory.purchaseMap.keySet()).toString());
		new StringBuilder("VTP IAB: ").append(new ArrayList(inventory.purchaseMap.values()).toString());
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
	        	BillingHelper.setTitle(i, leftParen > 0 ? details.title.substring(0, leftParen) : details.title);
	        }

	        String purchasedSku = BillingHelper.getSku(i);
	        boolean purchased;
	        // refreshPurchaseState runs once for every purchased SKU, not once per inventory.
	        // Features without a purchase are set back to disabled, so a stale enabled flag is
	        // cleared here.
	        if ((Purchase) inventory.purchaseMap.get(purchasedSku) != null) {
	        	refreshPurchaseState();
	        	purchased = true;
	        } else {
	        	purchased = false;
	        }
	        BillingHelper.setFeatureEnabled(i, purchased);
	        new StringBuilder("Feature #").append(i).append(" is ")
	        		.append(BillingHelper.isFeatureEnabled(i) ? "ENABLED" : "NOT ENABLED");
        }
	}

	public final void launchPurchaseFlow(String sku) {
		new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
				.append(new Exception().getStackTrace()[0].getMethodName());
		// Billing is set up again and the helper fetched again on every call, so this also works
		// when no purchase dialog set billingHelper first.
		setupBilling();
		billingHelper = BillingHelper.getInstance(this);
		InAppBillingClient client = this.billingClient;
		InAppBillingClient.OnIabPurchaseFinishedListener listener = this.purchaseFinishedListener;
		client.checkNotDisposed();
		client.checkSetupDone("launchPurchaseFlow");
		// Every failure path below calls flagEndAsync before it returns. On success the flag stays
		// set and is not cleared in this method.
		client.flagStartAsync("launchPurchaseFlow");
		if ("inapp".equals("subs") && !client.subscriptionsSupported) {
			BillingException result = new BillingException(-1009, "Subscriptions are not available.");
			client.flagEndAsync();
			if (listener != null) {
				listener.onIabPurchaseFinished(result, null);
			}
			return;
		}
		try {
			new StringBuilder("Constructing buy intent for ").append(sku).append(", item type: ").append("inapp");
			// A response of 0 means the buy intent was created. Any other code goes to the
			// listener, which may be null, as a BillingException with no purchase.
			Bundle buyIntentBundle = client.service.getBuyIntent(3, client.context.getPackageName(), sku, "inapp", "");
			int response = InAppBillingClient.getResponseCodeFromBundle(buyIntentBundle);
			if (response != 0) {
				new StringBuilder("Unable to buy item, Error response: ")
						.append(InAppBillingClient.getResponseDesc(response));
				client.flagEndAsync();
				BillingException result = new BillingException(response, "Unable to buy item");
				if (listener != null) {
					listener.onIabPurchaseFinished(result, null);
				}
				return;
			}
			PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
			new StringBuilder("Launching buy intent for ").append(sku).append(". Request code: 10001");
			// The request code stored on the client is the same 10001 passed to
			// startIntentSenderForResult, so the purchase result can be matched to this flow.
			client.requestCode = 10001;
			client.purchaseListener = listener;
			client.purchasingItemType = "inapp";
			startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), 0, 0, 0);
			return;
		} catch (IntentSender.SendIntentException e) {
			"SendIntentException while launching purchase flow for sku ".concat(String.valueOf(sku));
			e.printStackTrace();
			client.flagEndAsync();
			// The codes -1004 and -1001 are local to the client and cannot clash with the
			// non-negative codes returned in the bundle.
			BillingException result = new BillingException(-1004, "Failed to send intent.");
			if (listener != null) {
				listener.onIabPurchaseFinished(result, null);
			}
			return;
		} catch (RemoteException e) {
			"RemoteException while launching purchase flow for sku ".concat(String.valueOf(sku));
			e.printStackTrace();
			client.flagEndAsync();
			BillingException result = new BillingException(-1001,
					"Remote exception while starting purchase flow");
			if (listener != null) {
				listener.onIabPurchaseFinished(result, null);
			}
			return;
		}
	}
}
