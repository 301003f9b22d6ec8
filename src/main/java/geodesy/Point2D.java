/*
 * Immutable pair of x and y coordinates, fixed at construction.
 */
package geodesy;

public final class Point2D {
    public final double x, y;

    public Point2D(final double x, final double y) {
        this.x = x;
        this.y = y;
    }
}
