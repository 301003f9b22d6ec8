/*
 * Records GPS fixes from a foreground service. onStartCommand requests GPS updates when fine
 * location is granted and shows the notification. onLocationChanged throttles fixes and passes
 * each one to the static trackingListener. When the record interval has passed and accuracy is
 * good enough, it adds the point to MeasureState, recomputes distance, area and perimeter in the
 * user's units and refreshes the notification. Clients reach the instance through LocalBinder.
 * stopTracking removes updates, leaves the foreground and stops the service, and onDestroy calls
 * it.
 */
package com.velvovik.gps;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;

import debug.CallTrace;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.velvovik.alvotor.MapAreaMeterActivity;
import com.velvovik.alvotor.R;
import com.velvovik.alvotor.gui.VtpLCIActivity;

import geo.GeoMath;

import java.util.Objects;

import app.files2.MeasureState;

import org.osmdroid.util.GeoPoint;

import units.ConversionException;
import units.AreaUnit;
import units.Unit;
import units.Units;

public class GpsTrackerService extends Service implements LocationListener {
	  
	/**
	 * getService returns this instance, so only clients in the same process can use the object
	 * directly.
	 */
	public final LocalBinder binder = new LocalBinder();
	
	public NotificationManager notificationManager;
	public LocationManager	    locationManager = null; // Location Manager
	public boolean  		    locationUpdatesRequested = false;
	/**
	 * Minimum time in milliseconds between two recorded points; fixes arriving sooner only update
	 * the listener.
	 */
	public long	    	    updateInterval = 5000L;	
	public long				lastRecordTime = 0;
	public long				lastCallbackTime = 0;
	/**
	 * Compared with Location.getAccuracy(), which is in meters; a fix is recorded only when its
	 * reported accuracy is at most this value.
	 */
	public float				accuracyThreshold = 50.0F;
	public MeasureState		measureState = null;
	public SoundPlayer			soundPlayer = null;
	public boolean				statsDisabled = false;
	public final int subNotificationResId = R.string.local_service_subnotification;
	
	/**
	 * Static, so it is shared by every instance; onLocationChanged casts it to
	 * MapAreaMeterActivity, so any other type set here makes that cast throw.
	 */
	public static TrackingTarget trackingListener = null; 
	
	public final class LocalBinder extends Binder {
		public GpsTrackerService getService() { return GpsTrackerService.this; }
    }

	
	public GpsTrackerService() {
 		super();
	}

	/**
	 * Registers the channel whose id the builder uses on every call, then starts or refreshes the
	 * foreground notification. notificationManager must already be set by onCreate.
	 */
	public final void showNotification(CharSequence[] info) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "PLM_GPS_NT_ID");
		
		String description = getString(R.string.local_service_notification);
		CharSequence name = getString(R.string.app_name);
		NotificationChannel channel = null;
		
		int importance = NotificationManager.IMPORTANCE_DEFAULT;
		channel = new NotificationChannel("PLM_GPS_NT_ID", name, importance);
		channel.setDescription(description);
		
		// Register the channel with the system.
		notificationManager.createNotificationChannel(channel);
		
		builder
			.setContentTitle(getString(R.string.local_service_notification))
			.setSmallIcon(R.drawable.ic_directions_walk_white_48px)
			.setColor(ContextCompat.getColor(this, R.color.notification_track_icon_bgcolor))
			.setLargeIcon(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_directions_walk_white_48px))
			.setOnlyAlertOnce(true)
			.setTicker(getString(R.string.local_service_subnotification));
		
		// With track info, list it in an inbox style.
        // If not, use the generic text.
		if (info == null || info.length < 1) {
			builder.setContentText(getString(R.string.local_service_subnotification));
		} else {
			builder.setContentText(getString(R.string.notification_track_info_hint));
			
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			for (int i=0; i < info.length; i++) {
				if (info[i] != null) {
					inboxStyle.addLine(info[i]);
				}
			}
			builder.setStyle(inboxStyle);
			
			builder.setPriority(NotificationCompat.PRIORITY_MAX);
		}
		
		// The PendingIntent to launch the activity if the user selects the notification
		Intent notificationIntent = new Intent(this, VtpLCIActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, tapping reuses a running VtpLCIActivity at the top of the
		// stack instead of stacking another copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = 
				PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
		builder.setContentIntent(contentIntent);

		// Run in the foreground with the notification shown
		startForeground(subNotificationResId, builder.build());
	}
	
	public final void stopTracking() {
		// Stop receiving location updates
		if (locationManager != null) {
			// Without fine location permission, updates are not removed and
			// locationUpdatesRequested keeps its value.
			if( ContextCompat.checkSelfPermission(
					getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) ==
							PackageManager.PERMISSION_GRANTED ) {
				locationManager.removeUpdates(this);
				locationUpdatesRequested = false;
			}
		}
		
		// Cancel notification
		if (notificationManager != null)
			stopForeground(true);
		
		this.stopSelf();
	}

	@Override
	public final IBinder onBind(Intent intent) {
		CallTrace.getStack()[0].getMethodName();
		return binder;
	}

	@Override
	public final void onProviderDisabled(String provider) {
		CallTrace.getStack()[0].getMethodName();
	}

	@Override
	public final void onProviderEnabled(String provider) {
		CallTrace.getStack()[0].getMethodName();  		
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		CallTrace.getStack()[0].getMethodName();	
	}

	@Override
	public final void onCreate() {
		CallTrace.getStack()[0].getMethodName();
		measureState = MeasureState.getInstance( getApplicationContext() );
		soundPlayer = new SoundPlayer(getApplicationContext());
		// The null checks keep references that are already set.
		if( locationManager == null )
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		if( notificationManager == null )
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public final void onDestroy() {
		CallTrace.getStack()[0].getMethodName();
		stopTracking();
	}

	@Override
	public final void onLocationChanged(Location location) {
		CallTrace.getStack()[0].getMethodName();
		toString();
		if (trackingListener != null)
			trackingListener.toString();
		
		long now = System.currentTimeMillis();
		// Handle at most one fix per second
		if (now < lastCallbackTime + 1000L)
			return;
		
		GeoPoint point;
		lastCallbackTime = now;
		
		if (location != null) {
			if (trackingListener != null) {
				trackingListener.setLocation( location );
				// The status line shows the accuracy limit, this fix's accuracy and the current
				// number of points.
				trackingListener.setTrackingStatus( 
						getString(R.string.gps_tracking_accuracy, MeasureState.accuracyLimit, location.getAccuracy(), MeasureState.session.getCurrent().getCount() ) );
			}
			// Both gates must pass: with a last record at 20,000 and the 5000 ms interval, a fix
			// at 24,000 is skipped, while one at 25,000 with accuracy 30 is recorded; at accuracy
			// 60 it is not, and lastRecordTime stays so the next good fix qualifies at once.
			if (now >= lastRecordTime + updateInterval) {
				if (location.getAccuracy() <= accuracyThreshold) {
					if (!statsDisabled) {
					
						// Stored as integer microdegrees, so 51.5 becomes 51,500,000, and the cast
						// truncates toward zero.
						point = new GeoPoint(
								(int) (location.getLatitude() * 1E6),
								(int) (location.getLongitude() * 1E6));
						
						MeasureState.addPointAtZoom( point, location.getAccuracy() );
				
						// Index 0 is used as area, 1 as distance and 2 as perimeter; each starts
						// in base units and is converted to the unit chosen in MeasureState.
						double[] values = GeoMath.computeDistances( MeasureState.session.getCurrent().getPoints() );
						double a, d, p;
						Units cuA = AreaUnit.base();
						Units cuD = Unit.base();
						Units cuP = Unit.base();
						Units vcuA;
						Units vcuD;
						Units vcuP;
						try {
							a = values[0];
							d = values[1];
							p = values[2];
							vcuA = MeasureState.areaUnit.getUnit();
							a = Units.convert( a, cuA, vcuA );
							vcuD = MeasureState.distanceUnit.getUnit();
							d = Units.convert( d, cuD, vcuD );
							vcuP = MeasureState.perimeterUnit.getUnit();
							p = Units.convert( p, cuP, vcuP );
							
							showNotification(
									new CharSequence[] { 
											Html.fromHtml(getString(R.string.notification_track_info_distance, d, vcuD.getLabel())),
											Html.fromHtml(getString(R.string.notification_track_info_area, a, vcuA.getLabel())),
											Html.fromHtml(getString(R.string.notification_track_info_perimeter, p, vcuP.getLabel()))
											}
									);
							
						} catch (ConversionException e) {
							// A conversion failure only skips this notification update; the point
							// was already added above.
							e.printStackTrace();
						}
					}
					
					// Updated even when statsDisabled is set, so the interval gate still spaces
					// accepted fixes.
					MeasureState.lastLocation = location;
					lastRecordTime = now;
					if (trackingListener != null)
						((MapAreaMeterActivity) trackingListener).refreshTrack();
					if( soundPlayer != null && MeasureState.soundEnabled )
						soundPlayer.playOnce(0);
				}
			} else {
				System.currentTimeMillis();
			}
			location.getAccuracy();
		}
		
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		CallTrace.getStack()[0].getMethodName();
		Objects.toString(intent);
		if (intent == null)
			this.stopSelf();
		
		CallTrace.getStack()[0].getMethodName();
		if( locationManager == null )
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		if( ContextCompat.checkSelfPermission(
				getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) ==
						PackageManager.PERMISSION_GRANTED ) {
			// Zero minimum time and distance deliver every GPS fix, and all spacing is left to the
			// checks in onLocationChanged.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);  
			locationUpdatesRequested = true;
			
			// Passing null shows the generic text, and without the permission the service never
			// enters the foreground.
			showNotification( null );
		}
		
		// START_NOT_STICKY keeps the system from recreating the service after it is killed unless
		// new start intents are pending.
		return START_NOT_STICKY;
	}
	
	
    /**
     * Called when all clients have disconnected from a particular interface
     * published by the service.  The default implementation does nothing and
     * returns false.
     *
     * @param intent The Intent that was used to bind to this service,
     * as given to {@link android.content.Context#bindService Context.bindService}.
     * Note that any extras that were included with the Intent at that point will
     * <em>not</em> be seen here.
     *
     * @return Return true if you would like to have this service's
     * {@link #onRebind} method later called when new clients bind to it.
     */
    @Override
    public final boolean onUnbind(Intent intent) {
		CallTrace.getStack()[0].getMethodName();
        return super.onUnbind(intent);
    }
	
}
