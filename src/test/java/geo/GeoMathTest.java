/*
 * Checks GeoMath against areas and lengths worked out by hand on the WGS84 ellipsoid near the
 * equator. computeDistances returns an array that holds the area at index 0, the open path length
 * at index 1 and the closed perimeter at index 2. destination followed by distance must round-trip
 * a distance, and going north and back south must return to the start.
 */
package geo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import model.LatLon;
import model.MapPoint;

public class GeoMathTest {
    // WGS84 by hand: metres per radian along the equator (a) and along the meridian at it (a(1-e²)).
    static final double A = 6378137, F = 1 / 298.257223563, E2 = F * (2 - F);
    /**
     * W and H are the metres spanned by 0.01° east and north at the equator: W ≈ 6378137 ×
     * 0.000174533 ≈ 1113.2 m, and H ≈ 1113.2 × (1 − 0.00669) ≈ 1105.7 m.
     */
    static final double W = A * Math.toRadians(0.01), H = A * (1 - E2) * Math.toRadians(0.01);

    /**
     * The varargs are read in latitude, longitude pairs; an odd count makes the last read go past
     * the end of the array.
     */
    static List<MapPoint> pts(double... latLon) {
        List<MapPoint> l = new ArrayList<>();
        for (int i = 0; i < latLon.length; i += 2) {
            l.add(new MapPoint(new LatLon(latLon[i], latLon[i + 1])));
        }
        return l;
    }

    @Test
    public void squareAndTriangle() {
        double[] sq = GeoMath.computeDistances(pts(0, 0, 0, 0.01, 0.01, 0.01, 0.01, 0));
        // The 0.01° square should have area W × H, within a relative error of 1e-4, and a
        // perimeter of 2W + 2H within half a metre.
        assertEquals(W * H, sq[0], W * H * 1e-4);
        assertEquals(2 * W + 2 * H, sq[2], 0.5);
        double[] tr = GeoMath.computeDistances(pts(0, 0, 0, 0.01, 0.01, 0));
        // The right triangle is half the square, and its perimeter adds the hypotenuse √(W² + H²).
        assertEquals(W * H / 2, tr[0], W * H * 1e-4);
        assertEquals(W + H + Math.hypot(W, H), tr[2], 0.5);
    }

    @Test
    public void openPathLength() {
        // Three collinear points on the equator, 0.01° and then 0.02° apart, make a path of 3W and
        // enclose no area.
        double[] v = GeoMath.computeDistances(pts(0, 0, 0, 0.01, 0, 0.03));
        assertEquals(3 * W, v[1], 1e-3);
        assertEquals(0, v[0], 1e-6);
    }

    @Test
    public void destinationAndBack() {
        MapPoint start = pts(45, 10).get(0);
        // Walking 5000 m on bearing 30° must give a point that distance measures back at 5000 m.
        LatLon there = GeoMath.destination(start, 5000, 30);
        assertEquals(5000, GeoMath.distance(there, start), 1e-6);
        // 1000 m north and then 1000 m south must return to (45, 10) within 1e-9 degrees.
        LatLon back = GeoMath.destination(new MapPoint(GeoMath.destination(start, 1000, 0)), 1000, 180);
        assertEquals(45, back.lat, 1e-9);
        assertEquals(10, back.lon, 1e-9);
    }
}
