package geometry;

/**
 * Placement arithmetic for drawing content inside a view.
 */
public final class MatrixBounds {

    private MatrixBounds() {
    }

    /**
     * Offset of content inside a view so that the point at contentFraction of the content sits at
     * viewFraction of the view; 0.5 and 0.5 centre it.
     */
    public static float centerOffset(final float viewSize, final float contentSize, final float viewFraction,
            final float contentFraction) {
        return viewSize * viewFraction - contentSize * contentFraction;
    }

    /**
     * How far the far edge of content scaled by scale lies past its edge at initScale, for a
     * content of the given size whose near edge is offset from its place at initScale.
     */
    public static float clampAxis(final float scale, final float initScale, final float size, final float offset) {
        return size * (scale - initScale) + offset;
    }
}
