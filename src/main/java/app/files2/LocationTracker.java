package app.files2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;
import debug.CallTrace;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.osmdroid.util.GeoPoint;

/**
 * Collects fixes from one provider and keeps the best one seen so far in currentLocation;
 * listening ends once a fix is accurate enough, the fix limit is passed or the time window has run
 * out.
 */
public final class LocationTracker {

    /**
     * Static, so the trail is shared by every tracker; both initLastKnownLocation and
     * startLocationUpdates clear it.
     */
    public static final ArrayList<GeoPoint> points = new ArrayList<>();
    /**
     * Static as well; startLocationUpdates does nothing until initLastKnownLocation has set it.
     */
    public static LocationManager locationManager = null;
    public String provider = LocationManager.GPS_PROVIDER;
    /**
     * Metres, the same unit as Location.getAccuracy; a fix at or below this radius ends the
     * session.
     */
    public float minAccuracy = 3;
    /**
     * 2 * 60 * 1000 = 120000 ms. Serves both as the session window and as the span for a
     * significantly newer or older reading.
     */
    public long minIntervalMs = 2 * 60 * 1000;
    public int maxFixes = 100;
    public long startTimeMs = 0;
    public Location currentLocation = null;
    public Location previousLocation = null;
    public Context context = null;
    public boolean idle = true;
    public boolean done = false;
    public boolean listening = false;
    public int fixCount = 0;
    // 1 initial, 2 provider missing, 3 provider disabled, 4 provider enabled
    public int status = 1;
    /**
     * Bound to the looper of the thread that builds the tracker; registration and removal of the
     * listener run there.
     */
    public final Handler handler = new Handler();
    public final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location newLocation) {

            CallTrace.stackTrace()[0].getMethodName();

            if (newLocation == null) return;

            currentLocation = newLocation;

            GeoPoint gp = new GeoPoint((int) (currentLocation.getLatitude() * 1E6),
                    (int) (currentLocation.getLongitude() * 1E6));

            currentLocation.getAccuracy();

            // tracing logger
            currentLocation.getLatitude();
            currentLocation.getLongitude();
            currentLocation.getAccuracy();
            currentLocation.getAltitude();
            Date date = new Date(currentLocation.getTime());
            String dateString = date.toString();
            currentLocation.getProvider();
            // tracing logger end

            // Keep the previous fix unless the new one is better.
            boolean reject = isBetterLocation(currentLocation, previousLocation, minIntervalMs) == false;
            // On the first fix of a session the new reading replaces the last known one even when
            // it is not better, so a cached fix never outlives a new session.
            if (reject && (fixCount != 0)) currentLocation = previousLocation;
            else previousLocation = currentLocation;
            // Rejected fixes count too: with maxFixes 100, the 101st callback ends the session.
            if (++fixCount > maxFixes) done = true;
            // - Wait for location to reach desired accuracy.
            if (currentLocation.getAccuracy() <= minAccuracy) done = true;
            // - Wait for timeout to expire.
            if ((fixCount > 0) && (System.currentTimeMillis() > (startTimeMs + minIntervalMs))) done = true;
            // done is reset only by startLocationUpdates.
            if (!idle && done) stopLocationUpdates();
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Codes as listed on the status field.
            status = 3;
        }

        @Override
        public void onProviderEnabled(String provider) {
            status = 4;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /** Determines whether one Location reading is better than the current Location fix.
     * @param thisLocation The new location reading that needs to be tested.
     * @param oldLocation The current location fix to compare with.
     * @param minTime Time span after which a reading counts as significantly newer or older.
     * @return
     *     <code>true</code> if <code>thisLocation</code> is a better location reading than <code>oldLocation</code>.
     *     <code>false</code> otherwise.
     */
    boolean isBetterLocation(Location thisLocation, Location oldLocation, long minTime) {

        // We have no location to compare against so we must accept this one.
        if (oldLocation == null) return true;
        if (thisLocation == null) return false;

        // Check to see if this one is more recent than the old one.
        long timeDelta = thisLocation.getTime() - oldLocation.getTime();
        // With the default two-minute span, a reading 121 s newer wins whatever its accuracy, and
        // one 121 s older always loses.
        boolean isSignificantlyNewer = timeDelta > minTime;
        boolean isSignificantlyOlder = timeDelta < -minTime;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) return true;
        if (isSignificantlyOlder) return false;

        // Check whether this one is more or less accurate.
        final float accuracyDelta = thisLocation.getAccuracy() - oldLocation.getAccuracy();
        // Accuracy is a radius, so a larger value means a worse fix.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // more than 0.5m worse accuracy
        boolean isSignificantlyLessAccurate = accuracyDelta > 0.5F;
        // jump more than 2*accuracy, at least 77m
        boolean isFarAway = thisLocation.distanceTo(oldLocation) > Math.max(2 * thisLocation.getAccuracy(), 77);
        String thisProvider = thisLocation.getProvider();
        String oldProvider = oldLocation.getProvider();
        // Null-safe: two readings with null providers count as the same provider.
        boolean isFromSameProvider = (thisProvider == null) ?
                (oldProvider == null) :
                thisProvider.equals(oldProvider);

        // A far jump wins on its own, even when the reading is older or less accurate within the
        // time span.
        return isFarAway
                || isMoreAccurate
                || (isNewer && !isLessAccurate)
                || (isNewer && !isSignificantlyLessAccurate && isFromSameProvider);
    }


    public LocationTracker(Context context) {
        this.context = context;
    }

    /**
     * Without fine location permission this returns and changes nothing. Otherwise it sets status
     * to 2, 3 or 4 and seeds both fixes from the last known location.
     */
    public void initLastKnownLocation() {

        CallTrace.stackTrace()[0].getMethodName();

        // Check if have permission to access location.
        if (ContextCompat.checkSelfPermission(
                this.context, "android.permission.ACCESS_FINE_LOCATION") !=
                PackageManager.PERMISSION_GRANTED
        ) return;

        points.clear(); // trail points
        locationManager = (LocationManager) (context.getSystemService(Context.LOCATION_SERVICE));
        Objects.toString(locationManager);

        if (locationManager != null) {

            // Unknown provider: status 2, and currentLocation keeps its value.
            if (locationManager.getProvider(provider) == null) {
                status = 2;
                return;
            }

            // Enabled or not.
            if (locationManager.isProviderEnabled(provider) == false) {
                // A disabled provider leaves previousLocation as it was, and currentLocation then
                // copies it.
                status = 3;
            }
            else {
                status = 4;

                // getLastKnownLocation may return null or throw; if it throws, previousLocation
                // keeps its value.
                try {
                    previousLocation = locationManager.getLastKnownLocation(provider);
                } catch (Exception e) {
                }
            }

            currentLocation = previousLocation;
        }
    }

    public void startLocationUpdates() {

        // Check if have permission to access location.
        if (ContextCompat.checkSelfPermission(
                this.context, "android.permission.ACCESS_FINE_LOCATION") !=
                PackageManager.PERMISSION_GRANTED
        ) return;

        // Checks run in order: permission, then not yet listening, then a manager from
        // initLastKnownLocation.
        if (listening) return;

        if (locationManager == null) return;

        points.clear();
        done = false;
        idle = false;
        fixCount = 0;
        startTimeMs = System.currentTimeMillis();

        try {
            // listening becomes true only when the posted task runs, not when this method returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (locationListener != null) {
                        // Minimum time 0 and distance 0 ask for every update the provider sends;
                        // the listener does all filtering.
                        locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                        listening = true;
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called from the listener once a session is done.
     */
    public void stopLocationUpdates() {

        CallTrace.stackTrace()[0].getMethodName();
        Objects.toString(locationManager);

        // Check if have permission to access location.
        if (ContextCompat.checkSelfPermission(
                this.context, "android.permission.ACCESS_FINE_LOCATION") !=
                PackageManager.PERMISSION_GRANTED
        ) return;

        // Comes after the permission check, so without permission the flag keeps its value.
        listening = false;

        if (locationManager != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the same handler as the registration, so it runs after a
                    // registration that is still pending, and clears the flag that one sets.
                    if (locationListener != null) locationManager.removeUpdates(locationListener);
                    listening = false;
                }
            });
        }
        else{
            // Used when initLastKnownLocation never set the static manager.
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationListener != null) manager.removeUpdates(locationListener);
        }
    }
}
