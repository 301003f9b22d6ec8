package com.velvovik.alvotor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.analytics.tracking.android.w;
import com.google.android.maps.MapActivity;
import com.velvovik.geo.model.GeoCoordinate;
import com.velvovik.geo.model.LocationPoint;
import com.velvovik.geo.model.Polygon;
import com.velvovik.geo.model.util.PolygonUtils;
import com.velvovik.gps.GpsListener;
import com.velvovik.mapping.GeoConverter;
import java.util.Locale;

/**
 * Map screen that measures polygons, follows location fixes and edits per-point notes. Location
 * tasks and the tracker are static, so every instance of this activity shares them.
 */
public class MapAreaMeterActivity extends MapActivity implements GpsListener, MapEventListener, OnPolygonChangeListener, ActivityCallback
{
    private static GpsSearchTask gpsLocationTask;
    private static LocationSearchTask networkLocationTask;
    MeterApp app = null;
    private AlertDialog confirmDialog;
    static LocationTracker locationFinder2;
    static AddressSearchTask backgroundTask;
    com.google.android.maps.e mapController;
    VtpMapView mapView;
    MapOverlay mapOverlay;
    TextView areaLabel;
    TextView distanceLabel;
    LinearLayout toolbarLayout;
    Button actionButton;
    ImageButton moveButton;
    ImageButton earthButton;
    ImageButton locationButton;
    ImageButton trackButton;
    CharSequence titleText;
    MeasureView measureView;

    /**
     * In BOTH mode this method only shows dialogs and returns without starting a search. Otherwise
     * a disabled provider leads to a settings prompt, and an enabled one starts a new task that
     * replaces the one held in the static field. A provider that is neither GPS nor network does
     * nothing.
     */
    public final void requestLocation(String provider, final int contdn)
    {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_title_current_location);

        if (locationFinder2.mode == LocationTracker.Mode.BOTH)
        {
            // Only the GPS failure offers the network retry. The retry re-enters this method with
            // the same contdn, and in BOTH mode that call ends in showNoProviderDialog.
            if (provider == LocationManager.GPS_PROVIDER)
            {
                String message;
                message = String.format(getString(R.string.alert_message_no_provider), provider);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                // set dialog message
                alertDialogBuilder
                    .setTitle(R.string.alert_title_current_location)
                    .setMessage(message + getString(R.string.try_network_q))
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_text_try_network,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                requestLocation(LocationManager.NETWORK_PROVIDER, contdn);
                            }
                        })
                    .setNegativeButton(R.string.btn_text_Cancel,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.cancel();
                            }
                        });

                // create alert dialog and show it
                alertDialogBuilder.create().show();
                return;
            }
            showNoProviderDialog(provider);
            return;
        }

        // When the provider is off, no search starts. The user can only go to settings or dismiss
        // the prompt.
        if (!locationFinder2.isProviderEnabled())
        {
            builder.setMessage(String.format(getString(R.string.enable_provider_q), provider))
                .setCancelable(false)
                .setPositiveButton(R.string.btn_text_Yes,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface dialog, int id)
                        {
                            MapAreaMeterActivity.this.openLocationSettings();
                        }
                    })
                .setNegativeButton(R.string.btn_text_No,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
            return;
        }

        if (provider == LocationManager.GPS_PROVIDER)
        {
            gpsLocationTask = new GpsSearchTask();
            gpsLocationTask.execute(new Integer[]{contdn});
            return;
        }
        if (provider == LocationManager.NETWORK_PROVIDER)
        {
            networkLocationTask = new LocationSearchTask();
            networkLocationTask.execute(new Integer[]{contdn});
        }
    }

    /**
     * Every exception is swallowed, so callers inside click and show listeners never see analytics
     * errors.
     */
    public final void trackEvent(String category, String action)
    {
        try
        {
            ((MapAreaMeterApplication) getApplication()).getTracker().a(w.b(category, action).a());
        }
        catch (Exception ex)
        {
            // analytics failures are ignored
        }
    }

    /**
     * Centers on the midpoint of the current polygon's bounds, truncated to int. For example,
     * topLeft (20, 5) and bottomRight (10, 15) give the center (15, 10), a latitude span 20 - 10 =
     * 10 and a longitude span 15 - 5 = 10. When getBounds returns false, nothing moves and the
     * views are not refreshed.
     */
    public final void centerOnRoute(boolean zoom)
    {
        GeoCoordinate topLeft = new GeoCoordinate();
        GeoCoordinate bottomRight = new GeoCoordinate();
        if (PolygonUtils.getBounds(MeterApp.measurement.current().getPoints(), topLeft, bottomRight))
        {
            com.google.android.maps.a_2 center = new com.google.android.maps.a_2(
                (int) ((topLeft.getLatitude() + bottomRight.getLatitude()) * 0.5),
                (int) ((topLeft.getLongitude() + bottomRight.getLongitude()) * 0.5));
            mapController.a(center, new Runnable()
            {
                @Override
                public final void run()
                {
                    MeterApp.measurement.current().update();
                }
            });
            if (zoom)
            {
                // The arguments are ordered so both spans are positive: top minus bottom for
                // latitude, right minus left for longitude.
                mapController.b(topLeft.getLatitude() - bottomRight.getLatitude(),
                    bottomRight.getLongitude() - topLeft.getLongitude());
            }
            refreshViews();
        }
    }

    @Override
    public final void onLocationFound()
    {
        // currentPoint is rebuilt from MeterApp.location on every fix, so that location must
        // already be set.
        MeterApp.currentPoint = new LocationPoint(new GeoCoordinate(MeterApp.location.getLatitude(),
            MeterApp.location.getLongitude()));
        // Without keepTracking, one fix ends tracking: the listener and the service are both
        // stopped and the buttons are updated to match.
        if (!MeterApp.keepTracking)
        {
            stopLocationTracking();
            if (MeterApp.trackingService != null)
            {
                MeterApp.trackingService.stopUpdates();
                MeterApp.trackingService.stopSelf();
            }
            updateButtons();
        }
        if (MeterApp.currentPoint != null)
        {
            mapController.a(GeoConverter.toGeoPoint(MeterApp.currentPoint), null);
            mapView.invalidate();
        }
        if (MeterApp.autoMeasure)
        {
            updateInfoLabels();
        }
        // State is saved before the views are redrawn, so the stored point matches what is shown.
        saveState();
        refreshViews();
    }

    @Override
    public final void removeSelectedPoint()
    {
        if (MeterApp.measurement.hasCurrent())
        {
            Polygon polygon = MeterApp.measurement.current();
            if (!polygon.hasPoints())
            {
                return;
            }
            // nothing is removed while the last point is selected
            if (polygon.path.last().selected)
            {
                return;
            }
            for (int i = 0; i < polygon.path.size() - 1; i++)
            {
                if (polygon.path.get(i).selected)
                {
                    polygon.path.remove(i);
                    return;
                }
            }
        }
    }

    @Override
    public final void onUnitsChanged(int units)
    {
        // Units are set first, so the recomputed values and the labels use the new units.
        MeterApp.setUnits(units);
        computeMeasurements();
        updateInfoLabels();
    }

    /**
     * An empty note argument shows the point's stored note instead. index is zero-based and must
     * be a valid point of the current polygon.
     */
    public final void showNoteDialog(final int index, String note)
    {
        View view = ((LayoutInflater) getSystemService("layout_inflater"))
            .inflate(R.layout.note_dialog_w_buttons_layout, (ViewGroup) findViewById(R.id.note_root));
        final EditText noteEditText = (EditText) view.findViewById(R.id.noteET);
        noteEditText.setText(note.length() <= 0 ? MeterApp.measurement.current().getPoint(index).note : note);
        noteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public final void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // keep the soft keyboard visible while editing
                    MapAreaMeterActivity.this.confirmDialog.getWindow().setSoftInputMode(5);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title shows a one-based position. For example, index 0 in a 4-point path gives "
        // 1/4".
        builder.setTitle(getString(R.string.add_note_title) + String.format(" %s/%s",
                Integer.valueOf(index + 1), Integer.valueOf(MeterApp.measurement.current().path.size())))
            .setCancelable(true);
        Button okButton = (Button) view.findViewById(R.id.btnOK);
        Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
        ImageButton directionButton = (ImageButton) view.findViewById(R.id.btnDirection);
        ImageButton linkButton = (ImageButton) view.findViewById(R.id.btnLink);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // OK trims the text and stores it as the point's note, replacing the old note even
                // when the new one is empty.
                InputMethodManager inputManager = (InputMethodManager) MapAreaMeterActivity.this.getSystemService("input_method");
                if (inputManager != null)
                {
                    inputManager.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
                }
                MeterApp.measurement.current().getPoint(index).note = noteEditText.getText().toString().trim();
                MapAreaMeterActivity.this.refreshViews();
                MapAreaMeterActivity.this.confirmDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                MapAreaMeterActivity.this.confirmDialog.dismiss();
            }
        });
        directionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                MapAreaMeterActivity.this.trackEvent("Edit Note Dialog", "Direction Button");
                InputMethodManager inputManager = (InputMethodManager) MapAreaMeterActivity.this.getSystemService("input_method");
                if (inputManager != null)
                {
                    inputManager.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
                }
                MeterApp.measurement.current().getPoint(index).note = noteEditText.getText().toString().trim();
                MapAreaMeterActivity.this.refreshViews();
                MapAreaMeterActivity.this.confirmDialog.dismiss();
                MapAreaMeterActivity activity = MapAreaMeterActivity.this;
                try
                {
                    Polygon polygon = MeterApp.measurement.current();
                    activity.new DirectionsTask()
                        .execute(new String[]{String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f",
                            Double.valueOf(polygon.getPoint(index).getLatitude()),
                            Double.valueOf(polygon.getPoint(index).getLongitude()))});
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(activity, R.string.message_install_GM, Toast.LENGTH_LONG).show();
                }
            }
        });
        linkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                MapAreaMeterActivity.this.trackEvent("Edit Note Dialog", "Link Button");
                InputMethodManager inputManager = (InputMethodManager) MapAreaMeterActivity.this.getSystemService("input_method");
                if (inputManager != null)
                {
                    inputManager.hideSoftInputFromWindow(noteEditText.getWindowToken(), 0);
                }
                String noteText = noteEditText.getText().toString().trim();
                Polygon polygon = MeterApp.measurement.current();
                String link = String.format(Locale.US, "http://maps.google.com/?q=%f,%f",
                    Double.valueOf(polygon.getPoint(index).getLatitude()),
                    Double.valueOf(polygon.getPoint(index).getLongitude()));
                // The clipboard form ends in "&" and puts the note after a space. The shared body
                // instead places the note on a new line after the plain link.
                String clipLink = String.format(Locale.US, "http://maps.google.com/?q=%f,%f&",
                    Double.valueOf(polygon.getPoint(index).getLatitude()),
                    Double.valueOf(polygon.getPoint(index).getLongitude()));
                polygon.getPoint(index).note = noteText;
                MapAreaMeterActivity.this.refreshViews();
                MapAreaMeterActivity.this.confirmDialog.dismiss();
                String shareBody = String.format("%s\n%s", link, noteText);
                String clipText = String.format("%s %s", clipLink, noteText);
                String subject = MapAreaMeterActivity.this.getString(R.string.note_mode_share_link_subject, noteText);
                Context applicationContext = MapAreaMeterActivity.this.getApplicationContext();
                String toastText = MapAreaMeterActivity.this.getString(R.string.note_mode_copy_to_clipboard_toast);
                // API 11 added android.content.ClipboardManager. Older releases only have the
                // android.text variant, which takes plain text without a label.
                if (Build.VERSION.SDK_INT >= 11)
                {
                    ClipboardManager clipboard = (ClipboardManager) applicationContext.getSystemService("clipboard");
                    if (clipboard != null)
                    {
                        ClipData data = ClipData.newPlainText(subject, clipText);
                        Toast.makeText(applicationContext, toastText, Toast.LENGTH_LONG).show();
                        clipboard.setPrimaryClip(data);
                    }
                }
                else
                {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) applicationContext.getSystemService("clipboard");
                    if (clipboard != null)
                    {
                        clipboard.setText(clipText);
                        Toast.makeText(applicationContext, toastText, Toast.LENGTH_LONG).show();
                    }
                }
                MapAreaMeterActivity activity = MapAreaMeterActivity.this;
                String shareText = String.format("%s\n%s", shareBody,
                    activity.getString(R.string.note_mode_share_link_sign));
                // After copying, the same link, note and signature are offered through a
                // plain-text share chooser.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.putExtra("android.intent.extra.TEXT", shareText);
                if (activity != null)
                {
                    activity.startActivity(Intent.createChooser(intent,
                        activity.getResources().getText(R.string.note_mode_copy_to_clipboard_toast)));
                }
            }
        });
        // confirmDialog is assigned before show(), and every button listener dismisses through
        // this field. Each call replaces it, so the buttons close the most recent dialog.
        confirmDialog = builder.create();
        confirmDialog.setView(view, 0, 0, 0, 0);
        confirmDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public final void onShow(DialogInterface dialog)
            {
                MapAreaMeterActivity.this.trackEvent("Edit Note Dialog", "Open");
            }
        });
        confirmDialog.show();
    }
}
