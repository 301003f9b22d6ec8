/*
 * Accumulates doubles as a rounded high part plus a low part that holds the rounding error carried
 * forward; add folds each value in through two GeoMath.twoSum steps, first with low, then with
 * high.
 */
package geodesy;

public final class CompensatedSum {
    public double high, low;

    public CompensatedSum() {
        this.high = this.low = 0;
    }

    public CompensatedSum(final CompensatedSum other) {
        this.high = other.high;
        this.low = other.low;
    }

    public final void add(final double y) {
        final Vec2 z = GeoMath.twoSum(y, this.low);

        final Vec2 partial_sum = GeoMath.twoSum(z.first, this.high);

        this.high = partial_sum.first;
        this.low  = partial_sum.second;

        if (this.high == 0) {
            this.high = z.second;
        } else {
            this.low = partial_sum.second + z.second;
        }
    }
}
