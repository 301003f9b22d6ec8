package geo;

import java.util.List;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicData;
import net.sf.geographiclib.GeodesicMask;
import net.sf.geographiclib.PolygonArea;
import net.sf.geographiclib.PolygonResult;

import q9.LatLng2;
import q9.MapPoint;

/**
 * Geodesic distances, destinations and series values on the WGS84 ellipsoid.
 */
public final class GeoMath {
    private static final Geodesic WGS84 = Geodesic.WGS84;

    /** The flags are not used; the instance only stands for the helper. */
    public GeoMath(final int flags) {
    }

    /** Geodesic distance in metres. */
    public static double distance(final double lat1, final double lon1, final double lat2, final double lon2) {
        return WGS84.Inverse(lat1, lon1, lat2, lon2, GeodesicMask.DISTANCE).s12;
    }

    public static double distance(final LatLng2 a, final MapPoint b) {
        return distance(a.lat, a.lon, b.getLatitude(), b.getLongitude());
    }

    public static double distance(final MapPoint a, final LatLng2 b) { return distance(b, a); }

    /** The point reached from start after distance metres at bearing degrees from north. */
    public static LatLng2 destination(final MapPoint start, final double distance, final double bearing) {
        final GeodesicData d = WGS84.Direct(start.getLatitude(), start.getLongitude(), bearing, distance,
                GeodesicMask.LATITUDE | GeodesicMask.LONGITUDE);
        return new LatLng2(d.lat2, d.lon2);
    }

    /** Distance in metres between points i and j of the list. */
    public static double segmentLength(final int i, final int j, final List<MapPoint> points) {
        final MapPoint a = points.get(i);
        return distance(a.location, points.get(j));
    }

    /**
     * {area m², path length m, perimeter m} of the points: the open path through them in order,
     * and the closed polygon (area and perimeter are 0 below three points).
     */
    public static double[] computeDistances(final List<MapPoint> points) {
        final PolygonArea polygon = new PolygonArea(WGS84, false);
        final PolygonArea path = new PolygonArea(WGS84, true);
        for (final MapPoint p : points) {
            polygon.AddPoint(p.getLatitude(), p.getLongitude());
            path.AddPoint(p.getLatitude(), p.getLongitude());
        }
        final double length = points.size() < 2 ? 0 : path.Compute().perimeter;
        if (points.size() < 3) {
            return new double[] {0, length, 0};
        }
        final PolygonResult r = polygon.Compute(false, true);
        return new double[] {Math.abs(r.area), length, r.perimeter};
    }
}
