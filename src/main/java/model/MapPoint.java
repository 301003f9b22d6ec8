package model;

import android.graphics.Point;

import mapping.PointProjector;

/**
 * One vertex of a series: its position, selection, circle radius in metres and note text.
 */
public class MapPoint {
    public LatLon location;
    public boolean selected = false;
    public double radius = 0;
    public String label = "";
    /** Screen position from the last toScreen call; null once the point has moved. */
    public Point cached = null;

    public MapPoint(final LatLon location) {
        this.location = location;
    }

    public MapPoint(final MapPoint other) {
        this.location = other.location;
        this.selected = other.selected;
        this.radius = other.radius;
        this.label = other.label;
    }

    public double getLatitude() {
        return location.lat;
    }

    public double getLongitude() {
        return location.lon;
    }

    public void setRadius(final double radius) {
        this.radius = radius;
        cached = null;
    }

    public Point toScreen(final PointProjector projector) {
        cached = projector.toScreen(location);
        return cached;
    }

    public double latitude() { return getLatitude(); }

    public double longitude() { return getLongitude(); }
}
