package geo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicData;
import net.sf.geographiclib.GeodesicMask;
import net.sf.geographiclib.PolygonArea;
import net.sf.geographiclib.PolygonResult;

import org.osmdroid.util.GeoPoint;

import model.LatLon;
import model.MapPoint;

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

    public static double distance(final LatLon a, final MapPoint b) {
        return distance(a.lat, a.lon, b.getLatitude(), b.getLongitude());
    }

    public static double distance(final MapPoint a, final LatLon b) { return distance(b, a); }

    /** The point reached from start after distance metres at bearing degrees from north. */
    public static LatLon destination(final MapPoint start, final double distance, final double bearing) {
        final GeodesicData d = WGS84.Direct(start.getLatitude(), start.getLongitude(), bearing, distance,
                GeodesicMask.LATITUDE | GeodesicMask.LONGITUDE);
        return new LatLon(d.lat2, d.lon2);
    }

    /** The point reached from lat/lon after distance metres at bearing degrees from north. */
    public static LatLon destination(final double lat, final double lon, final double bearing, final double distance) {
        final GeodesicData d = WGS84.Direct(lat, lon, bearing, distance, GeodesicMask.LATITUDE | GeodesicMask.LONGITUDE);
        return new LatLon(d.lat2, d.lon2);
    }

    /**
     * Sets topLeft to the largest latitude and smallest longitude of the points, bottomRight to the
     * smallest latitude and largest longitude; false (and nothing set) when there are no points.
     */
    public static boolean getBounds(final List<MapPoint> points, final GeoPoint topLeft, final GeoPoint bottomRight) {
        if (points.isEmpty()) {
            return false;
        }
        double north = -90, south = 90, west = 180, east = -180;
        for (final MapPoint p : points) {
            north = Math.max(north, p.getLatitude());
            south = Math.min(south, p.getLatitude());
            west = Math.min(west, p.getLongitude());
            east = Math.max(east, p.getLongitude());
        }
        topLeft.setCoords(north, west);
        bottomRight.setCoords(south, east);
        return true;
    }

    /** Length in metres of each segment of the path through the points. */
    public static double[] segmentDistances(final List<MapPoint> points) {
        final double[] d = new double[Math.max(0, points.size() - 1)];
        for (int i = 0; i < d.length; i++) {
            d[i] = segmentLength(i, i + 1, points);
        }
        return d;
    }

    /** Bearing in degrees on arrival after distance metres at bearing from lat/lon. */
    public static double finalBearing(final double lat, final double lon, final double bearing, final double distance) {
        return WGS84.Direct(lat, lon, bearing, distance, GeodesicMask.AZIMUTH).azi2;
    }

    /** Indices of the points a simplified path keeps: each dropped point lies within 1 m of the kept line. */
    public static List<Integer> simplify(final List<MapPoint> points) {
        final List<Integer> kept = new ArrayList<>();
        if (!points.isEmpty()) {
            kept.add(0);
            simplify(points, 0, points.size() - 1, kept);
            if (points.size() > 1) {
                kept.add(points.size() - 1);
            }
            Collections.sort(kept);
        }
        return kept;
    }

    private static void simplify(final List<MapPoint> points, final int first, final int last, final List<Integer> kept) {
        int farthest = -1;
        double max = 1.0;
        for (int i = first + 1; i < last; i++) {
            final double d = crossTrack(points.get(first), points.get(last), points.get(i));
            if (d > max) {
                max = d;
                farthest = i;
            }
        }
        if (farthest >= 0) {
            kept.add(farthest);
            simplify(points, first, farthest, kept);
            simplify(points, farthest, last, kept);
        }
    }

    /** Distance in metres from p to the line a-b (small distances, spherical approximation). */
    private static double crossTrack(final MapPoint a, final MapPoint b, final MapPoint p) {
        final double d = distance(a.location, p);
        final double angle = Math.toRadians(computeBearing(a, p) - computeBearing(a, b));
        return Math.abs(d * Math.sin(angle));
    }

    /** Indices of the points on the convex hull, in order around it. */
    public static List<Integer> convexHull(final List<MapPoint> points) {
        final List<Integer> order = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            order.add(i);
        }
        order.sort((i, j) -> points.get(i).getLongitude() != points.get(j).getLongitude()
                ? Double.compare(points.get(i).getLongitude(), points.get(j).getLongitude())
                : Double.compare(points.get(i).getLatitude(), points.get(j).getLatitude()));
        if (order.size() < 3) {
            return order;
        }
        final int[] hull = new int[2 * order.size()];
        int k = 0;
        for (int pass = 0; pass < 2; pass++) {
            final int start = k + 1;
            for (int n = 0; n < order.size(); n++) {
                final int i = order.get(pass == 0 ? n : order.size() - 1 - n);
                while (k >= start + 1 && turn(points, hull[k - 2], hull[k - 1], i) <= 0) {
                    k--;
                }
                hull[k++] = i;
            }
            k--;
        }
        final List<Integer> result = new ArrayList<>();
        for (int n = 0; n < k; n++) {
            result.add(hull[n]);
        }
        return result;
    }

    private static double turn(final List<MapPoint> p, final int o, final int a, final int b) {
        return (p.get(a).getLongitude() - p.get(o).getLongitude()) * (p.get(b).getLatitude() - p.get(o).getLatitude())
                - (p.get(a).getLatitude() - p.get(o).getLatitude()) * (p.get(b).getLongitude() - p.get(o).getLongitude());
    }

    /** {latitude, longitude} of the middle of the points' bounds; {0, 0} for none. */
    public static double[] center(final List<MapPoint> points) {
        final GeoPoint topLeft = new GeoPoint(0d, 0d);
        final GeoPoint bottomRight = new GeoPoint(0d, 0d);
        getBounds(points, topLeft, bottomRight);
        return new double[] {(topLeft.getLatitude() + bottomRight.getLatitude()) / 2,
            (topLeft.getLongitude() + bottomRight.getLongitude()) / 2};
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

    /** Initial bearing from a to b in degrees, 0-360 clockwise from north. */
    public static double computeBearing(final MapPoint a, final MapPoint b) {
        final double azi = WGS84.Inverse(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(),
                GeodesicMask.AZIMUTH).azi1;
        return (azi + 360) % 360;
    }

    public static double bearing(final MapPoint a, final MapPoint b) { return computeBearing(a, b); }

    /** The angle at b between the lines to a and to c, in degrees (0-180). */
    public static double computeAngle(final MapPoint a, final MapPoint b, final MapPoint c) {
        final double d = Math.abs(computeBearing(b, a) - computeBearing(b, c));
        return d > 180 ? 360 - d : d;
    }

    /** Length in metres of the segment that ends at point index; for the first point, the closing segment from last. */
    public static double computeDistanceAt(final List<MapPoint> points, final int index, final int last) {
        return index > 0 ? segmentLength(index - 1, index, points) : segmentLength(last, 0, points);
    }

    /** Length in metres of the path from the first point to point index. */
    public static double computeDistance(final List<MapPoint> points, final int index) {
        double sum = 0;
        for (int i = 1; i <= index; i++) {
            sum += segmentLength(i - 1, i, points);
        }
        return sum;
    }
}
