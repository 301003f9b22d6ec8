package geodesy;

/*
 * Math operations that, while not being part of the Math class, are used
 * internally by the geodesy library.
*/
public final class GeoMath {
    public static final int ZERO = 0;

    /**
     * 2^-52 is the spacing of doubles just above 1; 2^-1022 is the smallest normal double.
     */
    public static final double
        EPSILON = Math.pow(0.5, 52),
        MIN_NORMAL = Math.pow(0.5, 1022);

    // Normalize a value in the range (-inf, inf) into the range [-180, 180).
    public static double normalizeDegrees(final double value) {
        final double angle = value % 360.0;

        // % keeps the sign of value, so angle lies in (-360, 360) before shifting; 540 gives -180
        // and -190 gives 170.
        return angle < -180.0 ? angle + 360.0 : angle < 180.0 ? angle : angle - 360.0;
    }

    // Rounds values whose magnitude is below 1/16 so that their lowest bits are
    // dropped; the sign is kept and zero becomes +0.
    public static double clampMagnitude(final double value) {
        if (value == 0) return 0;

        final double sign = value < 0 ? -1 : 1;

        double magnitude = Math.abs(value);

        if (approachMagnitude(value)) {
            // 0.0625 - magnitude is rounded at the spacing of 1/16, so subtracting back drops
            // finer bits; 1e-20 becomes 0.
            magnitude = 0.0625 - (0.0625 - magnitude);
        }

        return sign * magnitude;
    }

    public static double atan2Degrees(final double y, final double x) {
        int quadrant = GeoMath.ZERO;
        double yy = y, xx = x, result;

        // Swapping keeps atan2's result within 45 degrees; quadrant records the swap (2) and a
        // negative x (1) so the result can be mapped back.
        if (Math.abs(yy) > Math.abs(xx)) {
            double swap_term = yy;

            yy = xx;
            xx = swap_term;
            quadrant = 2;
        }

        if (xx < 0) {
            xx = -xx;
            ++quadrant;
        }

        result = Math.toDegrees(Math.atan2(yy, xx));

        // Undoes the reduction; y = 1, x = 0 swaps to (0, 1), quadrant 2, giving 90 - 0 = 90.
        switch (quadrant) {
            case 3:
                result = -90 + result;

                break;
            case 2:
                result = 90 - result;

                break;
            case 1:
                result = (yy > 0 ? 180 : -180) - result;

                break;
        }

        return result;
    }

    // Difference angleB - angleA, reduced to [-180, 180], as a sum and its rounding error.
    public static Vec2 addAngles(final double angleA, final double angleB) {
        final double ma = GeoMath.normalizeDegrees(angleA), mb = GeoMath.normalizeDegrees(-angleB);

        final Vec2 result = GeoMath.twoSum(ma, mb);

        double fst = -GeoMath.normalizeDegrees(result.first), snd = -result.second;

        // snd is positive here, so the exact difference is above 180 and wraps to -180.
        if (fst == 180.0 && result.second < 0.0) {
            fst = -180.0;
        }

        // Re-summing folds the error back into a rounded value and its remainder.
        return GeoMath.twoSum(fst, snd);
    }

    // Scales (x, y) to unit length.
    public static Vec2 normalizeVector(final double inX, final double inY) {
        double x = inX, y = inY, h = GeoMath.hypot(x, y);

        // A zero vector gives h = 0 and NaN components.
        x /= h;
        y /= h;

        return new Vec2(x, y);
    }

    public static double hypot(double x, double y) {
        x = Math.abs(x);
        y = Math.abs(y);

        final double a = Math.max(x, y);

        // r stays in [0, 1], so r * r cannot overflow; b = 1 avoids 0/0 when both inputs are zero.
        // (3, 4) gives r = 0.75 and 4 * 1.25 = 5.
        final double b = (a != 0 ? a : 1), r = Math.min(x, y) / b;

        return a * Math.sqrt(1 + r * r);
    }

    public static Vec2 sincosDegrees(final double x) {
        double r = x % 360.;

        // q is the nearest multiple of 90, so r ends within 45 degrees and multiples of 90 give
        // exact zeros; q & 3 also works for negative q, e.g. -90 gives q = -1, case 3, (-1, 0).
        int q = (int)Math.floor(r / 90 + 0.5);

        r -= 90 * q;

        r = Math.toRadians(r);

        final double sin_version = Math.sin(r), cos_version = Math.cos(r);

        // 0.0 - v is used instead of -v so that zeros stay positive.
        switch (q & 3) {
            case 0:
                return new Vec2(sin_version, cos_version);
            case 1:
                return new Vec2(cos_version, 0.0 - sin_version);
            case 2:
                return new Vec2(0.0 - sin_version, 0.0 - cos_version);
            default:
                return new Vec2(0.0 - cos_version, sin_version);
        }
    }

    /**
     * Returns the rounded sum and its exact rounding error, so for finite sums first + second
     * equals inA + inB; 1 + 2^-60 gives (1, 2^-60).
     */
    public static Vec2 twoSum(final double inA, final double inB) {
        final double sum = inA + inB;

        final double a_prime = sum - inB;

        return new Vec2(sum, -(sum - a_prime - inB + (a_prime - inA)));
    }

    /**
     * Horner's rule on p[ptr..ptr+n], highest power first; n < 0 gives 0. n = 2, {1, 2, 3}, x = 2
     * gives 11.
     */
    public static double polyval(int n, final double[] p, int ptr, final double x) {
        double y = n < GeoMath.ZERO ? 0 : p[ptr++]; // evaluating the polynomial

        while (--n >= GeoMath.ZERO) {
            y = y * x + p[ptr++];
        }

        return y;
    }

    private static boolean approachMagnitude(final double value) { return Math.abs(value) < 0.0625; }
}
