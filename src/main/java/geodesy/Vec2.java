package geodesy;

/*
 * A vector of two components.
*/
public final class Vec2 {
    /**
     * Holds (sine, cosine) from sincosDegrees and (sum, error) from twoSum.
     */
    public final double first;
    public final double second;

    public Vec2(final double first, final double second) {
        this.first  = first;
        this.second = second;
    }
}
