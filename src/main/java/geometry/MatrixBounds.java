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
}
