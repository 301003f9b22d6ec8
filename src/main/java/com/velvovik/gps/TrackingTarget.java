package com.velvovik.gps;

import android.location.Location;

/**
 * What the GPS tracking service reports to the screen that shows the track: each fix and the
 * status text for it.
 */
public interface TrackingTarget {
    void setLocation(Location location);

    void setTrackingStatus(String status);
}
