package model;

/**
 * A latitude/longitude pair in degrees.
 */
public class LatLng2 {
    public final double lat;
    public final double lon;

    public LatLng2(final double lat, final double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lon;
    }
}
