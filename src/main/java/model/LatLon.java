/*
 * An immutable latitude and longitude in degrees; getLatitude and getLongitude read the same final
 * fields as lat and lon.
 */
package model;

/**
 * A latitude/longitude pair in degrees.
 */
public class LatLon {
    public final double lat;
    public final double lon;

    public LatLon(final double lat, final double lon) {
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
