package com.velvovik.alvotor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.velvovik.convert.PolygonConverter;
import com.velvovik.geo.model.GeoCoordinate;
import com.velvovik.geo.model.GeoPath;
import com.velvovik.geo.model.MultiPolygon;
import com.velvovik.geo.model.Polygon;
import com.velvovik.geo.model.util.Points;
import com.velvovik.gps.GpsListener;
import com.velvovik.io.PolygonFileReader;
import com.velvovik.map.GeoConverter;
import com.velvovik.map.PolygonOverlay;

import java.io.File;
import java.util.List;

/**
 * This is the map screen for measuring polygon areas. It runs loading, saving, KML export, area
 * calculation and location search as AsyncTasks, each with its own wait dialog.
 */
public class MapAreaMeterActivity extends MapActivity
		implements GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback {

	/**
	 * Static fields are shared by every instance of this activity.
	 */
	static BackgroundTask backgroundTask;
	static LocationTracker locationFinder2;

	MeterApp app = null;

	LinearLayout bottomLayout, bottomPanel;

	VtpMapView mapView;
	MeasureView measureView;
	MapController mapController;
	MapOverlay mapOverlay;

	ImageButton locationButton, satelliteButton, trackButton, moveButton;
	TextView areaLabel2;
	private Dialog progressDialog;
	private File dataDir;
	CharSequence titleText;
	String fileName;
	Bitmap screenshot;

	final class CalculateAreaTask extends AsyncTask {

		public void dismissDialog() {
			// dismiss the wait dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			Integer[] measureMode = (Integer[]) params;

			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			// The task returns at once if it was cancelled before it started.
			if (isCancelled()) return null;
			// Mode 0 takes indices from the polygon path, and mode 1 takes them through a map
			// overlay. Any other mode saves nothing but still recomputes totals.
			switch (measureMode[0]) {
			case 0:
				Polygon current = app.polygons.getCurrent();
				MeterApp.saveIndices(Points.toIndices(
						current.getPath()));

				List<Integer> intervals = Points.indicesOf(
						current.getPath());

				MeterApp.saveIndices(intervals);
				break;
			case 1:
				PolygonOverlay polygonOverlay = new PolygonOverlay(mapView);

				intervals = PolygonConverter.convert(Points.overlayIndices(polygonOverlay,
						app.polygons.getCurrent()));
				MeterApp.saveIndices(intervals);
				break;
			}
			MapAreaMeterActivity.convertTotals();
			return null;
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			dismissDialog();
			refreshViews();
		    mapView.invalidate();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// progressDialog is shared by all tasks. Each task's dismissDialog() cancels whichever
			// dialog was created last.
			progressDialog = new Dialog(MapAreaMeterActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.wait_dialog);
			// The dialog is not cancelable and its cancel button is hidden, so the calculation
			// cannot be stopped from the UI.
			progressDialog.setCancelable(false);
			progressDialog.setOwnerActivity(MapAreaMeterActivity.this);
			TextView textView = (TextView) progressDialog.findViewById(R.id.tvMessage);
			textView.setText(R.string.dialog_calculating_text);
			progressDialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
			// The dialog is not shown once the activity is finishing, since it would have no
			// window to attach to.
			if (!isFinishing() && progressDialog != null) {
				progressDialog.show();
			}
		}
	}

	final class SaveScreenshotTask extends AsyncTask<Void, Void, Boolean[]> {
	    private int mode = 200;

	    public SaveScreenshotTask(int mode) {
	    	this.mode = mode;
		}

		public void dismissDialog() {
			// dismiss the wait dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}

		@Override
		protected Boolean[] doInBackground(Void... params) {
			if (isCancelled()) return null;
			File fileScreenshot, fileKml = null;
			Boolean[] result = new Boolean[] { false, false };
			fileScreenshot = saveBitmap(screenshot, "/com.velvovik.alvotor/data",
					fileName.split("\\.(?=[^\\.]+$)")[0]);
			if (fileScreenshot != null) {
				result[0] = true;

				if (fileScreenshot != null) {
					// tell the media scanner about the new file
				    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				    // The media scanner is told about the screenshot so it shows up in galleries.
				    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), 
				    		"com.velvovik.alvotor.provider", fileScreenshot);
				    mediaScanIntent.setData(contentUri);
				    sendBroadcast(mediaScanIntent);
				}
			}
			// The KML export runs whether or not the screenshot was saved. Only mode 400 sets the
			// export's boolean option.
			fileKml = exportKmlWithOptions(MeterApp.exportFlag, mode == 400, "/com.velvovik.alvotor/data",
					fileName.split("\\.(?=[^\\.]+$)")[0]);
			if (fileKml != null) {
				result[1] = true;
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean[] res) {
			// [0] - saved screenshot; [1] - saved kml

			dismissDialog();
			// When neither file was saved, no message is shown.
			if (res[0] && res[1]) {
				app.notifier.show(getString(R.string.message_screenshot_and_kml_stored));
			}
			if (res[0] && !res[1]) {
				app.notifier.show(
						getString(R.string.message_screenshot_stored));
			}
			if (!res[0] && res[1]) {
				app.notifier.show(getString(R.string.message_kml_stored));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new Dialog(MapAreaMeterActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.wait_dialog);
			progressDialog.setCancelable(false);
			progressDialog.setOwnerActivity(MapAreaMeterActivity.this);
			TextView textView = (TextView) progressDialog.findViewById(R.id.tvMessage);
			textView.setText(R.string.dialog_saving_text);
			progressDialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
			if (!isFinishing() && progressDialog != null) {
				progressDialog.show();
			}
		}
	}

	final class LocationSearchTask extends AsyncTask {

		private final ProgressDialog progressDialog = new ProgressDialog(
				MapAreaMeterActivity.this);
		AlertDialog alertDialog = null;
		private final int timeoutMs = MeterApp.defaultTimeoutMs;

		/*
		 *  wait for a location fix or until the timeout expires
		 */
		private Integer waitForLocation(Integer... params) {
			long start = 0;

			// The listener is cleared so no callback arrives; this task polls hasFix() instead.
			locationFinder2.listener = null;
			locationFinder2.start();
			start = SystemClock.elapsedRealtime();
			// The loop ends on a fix, on the tracker's own timeout, on this task's timeoutMs, or
			// on cancel. It polls once a second, so it can end up to about a second late.
			while (!locationFinder2.hasFix()
					&& !locationFinder2.timedOut) {
				if (SystemClock.elapsedRealtime() - start >= timeoutMs ||
						isCancelled()) {
					break;
				}
				try {
					Thread.sleep(1000);
					SystemClock.elapsedRealtime();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The first parameter is the mode handed on to onPostExecute. It is 0 when none is
			// given.
			return params.length > 0 ? params[0] : 0;
		}

		public void dismissDialogs() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.cancel();
			}
		}

		/*
		 *  async block to wait for location fix
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return waitForLocation((Integer[]) params);
		}

		@Override
		protected void onCancelled() {
			dismissDialogs();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			Integer arg = (Integer) result;

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// location not found: show an alert
			if (!locationFinder2.timedOut &&
					!locationFinder2.hasFix()) {
				// Reached when this task's timeout or break ended the wait with no fix. The
				// tracker is stopped here because the success branch does not stop it.
				locationFinder2.stop();
				locationFinder2.listener = null;
				AlertDialog.Builder builder = new AlertDialog.Builder(MapAreaMeterActivity.this);
				builder.setTitle(R.string.alert_title_current_location);
				builder.setMessage(getString(R.string.message_no_location_with_network))
				.setCancelable(false)
				.setNegativeButton(R.string.btn_text_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});					
				alertDialog = builder.create();
				alertDialog.setOwnerActivity(MapAreaMeterActivity.this);
				if (!isFinishing()) {
					alertDialog.show();
				}

			} else {
				// Runs on a fix and also when the tracker reports timedOut. The new path starts at
				// the last known location.
				app.lastLocation = locationFinder2.location;
				app.currentPath = new GeoPath(
						new GeoCoordinate(app.lastLocation.getLatitude(),
								app.lastLocation.getLongitude()));
				app.notifier.show(getString(R.string.message_location_found));

				// Mode 1 also centres on the fix and moves to the polygon's last point. GeoPoint
				// takes microdegrees, so 12.345678° becomes 12345678.
				if (arg == 1) {
					// center in current location
					MeterApp.centerMap(
							new GeoPoint((int) (locationFinder2.location.getLatitude() * 1E6), (int) (locationFinder2.location.getLongitude() * 1E6)), 
							mapView, locationFinder2.location.getAccuracy());
					// move to the last point of the current polygon
					int pathSize = app.polygons.getCurrent().path.size();
					// The map only animates when the current polygon has at least one point.
					if (pathSize > 0) {
					    mapController.animateTo(GeoConverter.toGeoPoint(app.polygons.getCurrent().getPoint(pathSize - 1)), 
					    		new Runnable() {
					    	@Override
					    	public void run() {
					    	}});
					    mapView.invalidate();
					}
					convertTotals();
					refreshViews();
					// With an empty path this passes index -1.
					onPointAction(pathSize - 1, "");
				}
				centerOnLocation();
				// On success the location is always persisted and the map re-centred, in either
				// mode.
				LocationStore.save(app.lastLocation);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setOwnerActivity(MapAreaMeterActivity.this);
			progressDialog
					.setTitle(R.string.alert_title_current_location);
			progressDialog
					.setMessage(getString(R.string.dialog_location_search_text));
			progressDialog.setIndeterminate(false);
			// The maximum is in whole seconds, so a 30000 ms timeout gives 30.
			progressDialog.setMax(timeoutMs / 1000);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setButton(getString(R.string.btn_text_Cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.cancel();
						}
					});

			final LocationSearchTask task = this;

			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					locationFinder2.stop();
					locationFinder2.listener = null;
					// cancel(true) interrupts the worker while it sleeps; the InterruptedException
					// is caught, and the loop then sees isCancelled() and exits.
					task.cancel(true);
					dialog.dismiss();
				}
			});
			if (!isFinishing()) {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Object[] params) {
			Integer[] objects = (Integer[]) params;
			new StringBuilder("Network: progress update: ").append(objects[0]);
			progressDialog.setProgress(((Integer) objects[0]).intValue());
		}

	}

	final class ExportKmlTask extends AsyncTask {

		private Uri buildKmlUri() {

			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			File fileTempKml;

			fileTempKml = StorageHelper.prepareTempFile(
					"/com.velvovik.alvotor/data", "._GE_EXPORT_TMP", ".kml");
			// The export always writes the same fixed temp name, so each export replaces the
			// previous one.
			fileTempKml = exportKmlWithOptions(MeterApp.exportFlag, false, "/com.velvovik.alvotor/data", "._GE_EXPORT_TMP");

			// The authority must match the FileProvider declared for the app. The file must lie
			// under one of its configured paths, or getUriForFile throws.
			Uri uri = FileProvider.getUriForFile(getApplicationContext(), 
					"com.velvovik.alvotor.provider", fileTempKml);
			return uri;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return buildKmlUri(); 
		}

		@Override
		protected void onPostExecute(Object uri) {
			Uri kmlUri = (Uri) uri;

			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
			if (kmlUri != null) {
				// Read permission is granted so Google Earth can open the content URI. setPackage
				// limits the target to that app, and startActivity throws
				// ActivityNotFoundException when it is not installed.
				Intent intent = new Intent(Intent.ACTION_VIEW)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION)
						.setPackage("com.google.earth")
						.setDataAndType(kmlUri, "application/vnd.google-earth.kml+xml")
						.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		}

		@Override
		protected void onPreExecute() {
			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			new StringBuilder("Call: ").append(getClass().getSimpleName()).append("--->")
					.append(new Exception().getStackTrace()[0].getMethodName());
		}
	}

	final class LoadPolygonTask extends AsyncTask {
	    private int mode = 100;

	    public LoadPolygonTask(int mode) {
	    	this.mode = mode;
		}

		public void dismissDialog() {
			// dismiss the wait dialog
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			if (isCancelled()) return null;

			MultiPolygon mp =
					PolygonFileReader.read(new File(dataDir, fileName));

			return mp;
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result) {
			MultiPolygon mp = (MultiPolygon) result;
			
			dismissDialog();
			// A result is applied only if the app state exists and the file parsed to a valid
			// multipolygon.
			if (app != null && app.polygons != null && mp.isValid()) {
				// Mode 100 replaces all polygons with the file's. Mode 300 appends them, and other
				// modes append without closing the current polygon.
				if (mode == 100) {
					app.polygons.clear();
				}
				// start a new polygon if the current one is closed
				if (mode == 300) {
					if (app.polygons.getCurrent().path.isClosed()) {
						app.polygons.closePolygon();
					}
				}
				boolean addName = false;
				for (Polygon pg: mp.getPolygons()) {
					// Loading stops at MultiPolygon.MAX_POLYGONS. Later polygons are dropped, and
					// the break keeps the toast to a single show.
					if (app.polygons.isFull()) {
						Toast.makeText(getApplicationContext(), 
								getString(R.string.polygons_max_num_reached_msg, 
										MultiPolygon.MAX_POLYGONS),
										Toast.LENGTH_SHORT).show();
						break;
					} else {
						app.polygons.addPolygon(pg);
						// After addPolygon, getCurrent() is the polygon just added.
						addName = app.polygons.getCurrent().name.length() > 0;
						// The file name becomes the polygon name only when the polygon has no
						// name, the mode is 100 or 300, and the file has exactly one source.
						if (!addName && (mode == 300 || mode == 100)) {
							if (mp.source.size() == 1) {
								app.polygons.getCurrent().name = fileName;
							}
						}
					}
				}
				convertTotals();
				refreshViews();
				zoomToFitRoute();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new Dialog(MapAreaMeterActivity.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.wait_dialog);
			progressDialog.setCancelable(false);
			progressDialog.setOwnerActivity(MapAreaMeterActivity.this);
			final LoadPolygonTask task = this;
			progressDialog.findViewById(R.id.btnCancel).setOnClickListener(
					new android.view.View.OnClickListener() {

		    				@Override
		    				public void onClick(View v) {
		    					// onCancelled also calls dismissDialog(). The isShowing() check
		    					// turns the second call into a no-op.
		    					task.cancel(true);
		    					LoadPolygonTask.this.dismissDialog();
		    				}
		    			});

			if (!isFinishing() && progressDialog != null) {
				progressDialog.show();
			}
		}
	}

}
