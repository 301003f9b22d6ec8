package com.velvovik.alvotor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.velvovik.billing.BillingHelper;
import com.velvovik.billing.IabFeatureAdapter;
import com.velvovik.gps.GpsListener;
import com.velvovik.maputils.GeoConverter;
import com.velvovik.vtplib.geometry.GeoCoordinate;
import com.velvovik.vtplib.geometry.GeoPosition;
import com.velvovik.vtplib.utils.PermissionHelper;

public class MapAreaMeterActivity extends MapActivity implements GpsListener,
		MapEventListener, OnPolygonChangeListener, ActivityCallback  {

	int drawState;

	static BackgroundTask backgroundTask;

	//User Interface globals
	LinearLayout panelLayout;
	TextView areaLabel2;
	MeasureOverlay measureOverlay;
	VtpMapView mapView;
	MapController mapController;
	OverlayManager overlayManager;
	ImageButton firstButton;
	ImageButton secondButton;
	ImageButton thirdButton;
	ImageButton fourthButton;

	/**
	 * lastLatText holds the last latitude text and titleText the last longitude text, both entered
	 * in the dialog.
	 */
	CharSequence lastLatText, titleText;
	CharSequence latText, lngText;

        MeterApp app = null;

	AlertDialog currentDialog;
	BillingHelper billingHelper2;


        /**
         * Shows the coordinate entry dialog. When isAdding is true, the entered point is added to
         * the current path; otherwise the map centers on it. The boxes start with the last
         * accepted or rejected text.
         */
        public final void showCoordDialog(final boolean isAdding) {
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

		// Slides the DMS row down 100 pixels from above over 700 ms with a bounce. Fill-after
		// keeps it at its final position.
		Animation slideDownAnimation = new TranslateAnimation(0, 0, -100, 0);
		slideDownAnimation.setDuration(700);
		slideDownAnimation.setFillAfter(true);
		slideDownAnimation.setInterpolator(new BounceInterpolator());

		// With a null label these watchers run in decimal mode, with no hemisphere label attached.
		latFromUser.addTextChangedListener(new LatitudeWatcher(latFromUser, null));
		lngFromUser.addTextChangedListener(new LongitudeWatcher(lngFromUser, null));
		latFromUser.setText(lastLatText);
		lngFromUser.setText(titleText);
		
		latLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				String tvText = tv.getText().toString();
				// Flips the hemisphere letter at the front of the label and keeps the rest of the
				// text. The label must not be empty, or substring(0, 1) throws.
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
				// Same toggle for longitude, switching between West and East on the first
				// character.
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

		SharedPreferences prefs = getApplicationContext()
				.getSharedPreferences("alvotor",
						Context.MODE_PRIVATE);
		// With no saved preference, the dialog opens in decimal mode.
		boolean useDMSFormat = prefs.getBoolean("DMS_format_flag", false);
		cbDMSFormat.setChecked(useDMSFormat);
		// Opening in DMS mode repeats the same conversion as checking the box, but without the
		// slide-down animation.
		if (cbDMSFormat.isChecked()) {
			llDMSFormat.setVisibility(View.VISIBLE);

			String latString = latFromUser.getText().toString();
			String lngString = lngFromUser.getText().toString();

			latFromUser.removeTextChangedListener(null);
			latFromUser.addTextChangedListener(new LatitudeWatcher(
					latFromUser, latLabel));
			lngFromUser.removeTextChangedListener(null);
			lngFromUser
					.addTextChangedListener(new LongitudeWatcher(
							lngFromUser, lngLabel));

			latFromUser.setHint(R.string.geocoord_degrees_hint);
			latFromUser.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Latitude degrees never exceed 90, so two digits are enough.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(2);
			latFromUser.setFilters(FilterArray);

			// An empty box or a lone "." cannot be parsed by Double.valueOf, so the split into
			// degrees, minutes and seconds is skipped and the DMS fields stay as they are.
			if (!latString.equals("") && !latString.equals("."))
			{
				// The split works on the absolute value. The sign is carried by the hemisphere
				// letter set on the next line. chunks[0], [1] and [2] are degrees, minutes and
				// seconds.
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
			lngFromUser.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Longitude degrees go up to 180, so three digits are needed here.
			FilterArray = new InputFilter[] { new InputFilter.LengthFilter(3) };
			lngFromUser.setFilters(FilterArray);

			if (!lngString.equals("") && !lngString.equals("."))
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
		
		cbDMSFormat
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked means degrees/minutes/seconds, unchecked means signed decimal
						// degrees.
						if (isChecked) { // Only modes is DMS or Decimal
							llDMSFormat.setVisibility(View.VISIBLE);
							llDMSFormat.startAnimation(slideDownAnimation);
							String latString = latFromUser.getText().toString();
							String lngString = lngFromUser.getText()
									.toString();
							latFromUser.removeTextChangedListener(null);
							latFromUser
									.addTextChangedListener(new LatitudeWatcher(
											latFromUser, latLabel));
							lngFromUser.removeTextChangedListener(null);
							lngFromUser
									.addTextChangedListener(new LongitudeWatcher(
											lngFromUser, lngLabel));

							// Split a decimal value in the box into degrees, minutes and seconds
							latFromUser.setHint(R.string.geocoord_degrees_hint);
							latFromUser
									.setInputType(InputType.TYPE_CLASS_NUMBER);
							InputFilter[] FilterArray = new InputFilter[1];
							FilterArray[0] = new InputFilter.LengthFilter(2);
							latFromUser.setFilters(FilterArray);

							if (!latString.equals("") && !latString.equals(".")) {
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

							if (!lngString.equals("") && !lngString.equals(".")) {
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
							latFromUser.removeTextChangedListener(null);
							latFromUser
									.addTextChangedListener(new LatitudeWatcher(
											latFromUser, null));
							lngFromUser.removeTextChangedListener(null);
							lngFromUser
									.addTextChangedListener(new LongitudeWatcher(
											lngFromUser, null));

							//Convert the DMS fields back to a decimal value
							llDMSFormat.setVisibility(View.GONE);

							latFromUser.setHint(R.string.geocoord_latitude_hint);
							latFromUser
									.setInputType(InputType.TYPE_CLASS_NUMBER
											| InputType.TYPE_NUMBER_FLAG_SIGNED
											| InputType.TYPE_NUMBER_FLAG_DECIMAL);
							InputFilter[] FilterArray = new InputFilter[1];
							// Ten characters fit a signed latitude with six decimals, e.g.
							// "-89.123456".
							FilterArray[0] = new InputFilter.LengthFilter(10);
							latFromUser.setFilters(FilterArray);
							latFromUser.requestFocus();
							// The arguments are read before setText runs, so the box still holds
							// whole degrees when they are combined with the minutes, seconds and
							// hemisphere letter. Only then is the box overwritten with the decimal
							// result.
							latFromUser.setText( GeoCoordinateConversionUtils.formatDms(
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
							// Eleven characters fit a signed longitude with six decimals, e.g.
							// "-179.123456".
							FilterArray = new InputFilter[] { new InputFilter.LengthFilter(11) };
							lngFromUser.setFilters(FilterArray);
							lngFromUser.requestFocus();
							lngFromUser.setText( GeoCoordinateConversionUtils.formatDms(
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
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// What to do when the user says GO
								// Figure out which mode we're in and get data
								// out
								SharedPreferences prefs = getApplicationContext()
										.getSharedPreferences("alvotor",
												Context.MODE_PRIVATE);
								
								// The chosen format is saved before validation, so it persists
								// even when the values are rejected. commit() writes
								// synchronously.
								SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean("DMS_format_flag", cbDMSFormat.isChecked());
								editor.commit();
								
								if ( cbDMSFormat.isChecked() ) {
									// Build decimal values from the DMS fields
									latText = GeoCoordinateConversionUtils.formatDms( 
											latLabel.getText().toString().substring(0,1),
											latFromUser.getText().toString(),
											latMMFromUser.getText().toString(),
											latSSFromUser.getText().toString()
										);
									lngText = GeoCoordinateConversionUtils.formatDms( 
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
								if (latText.toString().toString().equals("")
										|| latText.toString().equals(".")
										|| lngText.toString().equals("")
										|| lngText.toString().equals(".")) {
									Toast
											.makeText(
													getApplicationContext(),
													R.string.message_geocoord_values_not_valid,
													Toast.LENGTH_SHORT).show();
									lastLatText = latText;
									titleText = lngText;
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
											.hideSoftInputFromWindow(
													latFromUser.getWindowToken(),
													0);
									showCoordDialog(isAdding);
								} else {
									if (isAdding) {
										// drawState is 1 after adding a point and 0 after a go-to.
										drawState = 1;
                                                                                // GeoPoint takes microdegrees: 48.858 becomes
                                                                                // 48858000. The int cast truncates toward zero.
                                                                                app.animateTo(
                                                                                    new GeoPoint((int)(Double.valueOf(latText.toString()) * 1E6 ),
                                                                                    (int)(Double.valueOf(lngText.toString()) * 1E6) ),
                                                                                    mapView, 0.0f  );
                                                                                // After the point is added, the map pans to the last
                                                                                // vertex of the current path. The path's reset runs
                                                                                // only once that animation has finished.
                                                                                int currentPointCount = app.pointStore.current().path.getPointCount();
                                                                                    if (currentPointCount > 0) {
                                                                                        mapController.animateTo( GeoConverter.toGeoPoint(app.pointStore.current().pointAt(currentPointCount-1)),
													new Runnable() {
                                                                                            @Override
                                                                                            public void run() { app.pointStore.current().reset(); }
											} );
                                                                                        mapView.invalidate();
                                                                                    }
                                                                                    refreshMap();
                                                                                    onPointAction(currentPointCount-1, "");
									} else {
										drawState = 0;
										// The location is created on first use. Latitude and
										// longitude are then overwritten from the dialog.
										if (app.lastLocation == null) app.lastLocation = new Location("LAT_LNG_PROVIDER");
										app.lastLocation.setLatitude( Double.valueOf(latText.toString()) );
										app.lastLocation.setLongitude( Double.valueOf(lngText.toString()) );
										double latitude = app.lastLocation.getLatitude();
										double longitudeE6 = app.lastLocation.getLongitude() * 1E6;
										app.lastPosition = new GeoPosition(new GeoCoordinate(latitude, longitudeE6));
										centerOnLocation();
									}
									lastLatText = latText;
									titleText = lngText;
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

		AlertDialog xyz = coordDialog.create();
		// Pan mode moves the window so the focused box stays above the soft keyboard instead of
		// resizing the dialog.
		xyz.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		xyz.show();
	}


	/**
	 * Passed to the permission request when fine location is missing.
	 */
	private final static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION };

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
	 * @param penName name of the package to look for
	 * @return {@code true}, if the package is installed
	 */
	public final boolean isPackageInstalled(String penName) {
		// The package manager throws NameNotFoundException for a package that is absent, which is
		// reported as false.
		boolean isPackageInstalled = false;

		try {
			PackageManager packageManager = getPackageManager();
			packageManager.getApplicationInfo(penName, 0);
			isPackageInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isPackageInstalled = false;
		}
		return isPackageInstalled;
	}

	/**
	 * Totals are converted first so the views refresh with the current unit.
	 */
	@Override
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
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Start the purchase of the chosen feature
				iabdialog.dismiss();
				((IabFeatureAdapter) parent.getAdapter()).purchase(MapAreaMeterActivity.this, position, aafProductId);
			}
		});

		iabdialog.setOnShowListener( new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// Load the product details once the dialog is visible
				((IabFeatureAdapter) listView.getAdapter()).loadDetails(productId);
			}
		});

		// The dialog is kept in currentDialog so the activity can reach the open dialog later.
		currentDialog = iabdialog;
		currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Fires only on a cancel, such as the back key, not on a dismissal from an item
				// click.
				trackEvent("PLM IAB DIALOG", "Cancelled" );
			}
		});
		currentDialog.show();
	}
}
