package mapping;

import android.graphics.Point;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import model.LatLon;
import model.MapPoint;

/**
 * Converts between map positions and screen pixels through the map view's current projection.
 */
public class PointProjector {
    private final MapView mapView;

    /** The mode is not used; the projection of the map view decides. */
    public PointProjector(final int mode, final MapView mapView) {
        this.mapView = mapView;
    }

    public Point toScreen(final LatLon position) {
        return mapView.getProjection().toPixels(new GeoPoint(position.lat, position.lon), null);
    }

    public Point toScreen(final MapPoint point) {
        return toScreen(point.location);
    }

    public Point toScreenPoint(final LatLon position) { return toScreen(position); }

    public Point toScreenPoint(final MapPoint point) { return toScreen(point); }

    public LatLon fromScreen(final Point point) {
        final IGeoPoint g = mapView.getProjection().fromPixels(point.x, point.y);
        return new LatLon(g.getLatitude(), g.getLongitude());
    }
}
