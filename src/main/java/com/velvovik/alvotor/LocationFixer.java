package com.velvovik.alvotor;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Gets one location from GPS or network, and falls back to the last known locations when the
 * timeout expires.
 */
public final class LocationFixer
{
	public boolean gpsEnabled = false;
	public boolean networkEnabled = false;
	public LocationManager locationManager;
	public Timer timer;
	public LocationCallback callback;

	public LocationFixer() { }

	public abstract static class LocationCallback
	{
		public abstract void onLocationFound(Location location);
	}

	/**
	 * If neither provider is enabled, this shows a toast and returns without a timer, so the
	 * callback is never called; timeout is in milliseconds.
	 */
	public final void startLocating(Context context, MapAreaMeterActivity.LocationResultHandler callback, int timeout)
	{
		this.callback = callback;

		if (locationManager == null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		
		// If this check throws, the flag keeps its previous value, which on a reused instance
		// comes from an earlier call.
		try { gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); } 
		catch(Exception ex) {}
		
		try { networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); } 
		catch(Exception ex) {}
		
		if(!gpsEnabled && !networkEnabled)
		{			
			Toast.makeText(context, R.string.check_location_settings, Toast.LENGTH_SHORT).show();
			return;
		}

		// A minimum time and distance of 0 ask for every update the provider delivers.
		if (gpsEnabled)
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
		if (networkEnabled)
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);

		timer = new Timer();
		timer.schedule(new LocationTimeoutTask(), timeout);
	}
	
	
	@Override
	public final void finalize() throws Throwable
	{
		if(timer != null)
			timer.cancel();
		super.finalize();
	}

	public final LocationListener gpsListener = new LocationListener()
										{
											public void onLocationChanged(Location location)
											{
												// Cancel the timeout first so the fallback can't
												// report a second location.
												timer.cancel();
												callback.onLocationFound(location);
												locationManager.removeUpdates(this);
												// Stop the other provider too, so only the first fix
												// gets through.
												locationManager.removeUpdates(networkListener);
											}

											public void onProviderDisabled(String provider) {};
											public void onProviderEnabled(String provider) {};
											public void onStatusChanged(String provider, int status, Bundle extras) {};
										};

	public final LocationListener networkListener = new LocationListener()
										{
											public void onLocationChanged(Location location)
											{
												timer.cancel();
												callback.onLocationFound(location);
												locationManager.removeUpdates(this);
												locationManager.removeUpdates(gpsListener);
											}

											public void onProviderDisabled(String provider) {};
											public void onProviderEnabled(String provider) {};
											public void onStatusChanged(String provider, int status, Bundle extras) {};
										};

	public final class LocationTimeoutTask extends TimerTask
	{
		public final void run()
		{
			// The timer has no other task, so its thread ends after this one.
			timer.cancel();
			// Stop live updates before falling back to cached fixes.
			locationManager.removeUpdates(gpsListener);
			locationManager.removeUpdates(networkListener);

			Location gpsLoc = null;
			Location networkLoc = null;
			if (gpsEnabled) gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (networkEnabled)	networkLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
			
			// if there are both values use the latest one
			if (gpsLoc != null && networkLoc != null)
			{
				// The newer fix wins; on equal times the network location is used.
				if (gpsLoc.getTime() > networkLoc.getTime())
					callback.onLocationFound(gpsLoc);
				else
					callback.onLocationFound(networkLoc);
				return;
			}

			if (gpsLoc != null)
			{
				callback.onLocationFound(gpsLoc);
				return;
			}
			
			if (networkLoc != null)
			{
				callback.onLocationFound(networkLoc);
				return;
			}
		
			// null tells the callback that no location was available.
			callback.onLocationFound(null);
		}
	}
}
