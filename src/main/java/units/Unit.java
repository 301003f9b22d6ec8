package units;

import java.util.Arrays;
import java.util.List;

/**
 * Length units, in the order of R.array.length_units_array. Indices 0-3 are the metric,
 * imperial, US and nautical choices of the unit mode.
 */
public final class Unit {
    public static final Units METER = new Units("Meters", "m", 1, false);
    public static final List<Units> ALL = Arrays.asList(
            METER,
            new Units("Feet", "ft", 0.3048, false),
            new Units("US survey feet", "ft US", 1200.0 / 3937, false),
            new Units("Nautical miles", "nmi", 1852, false),
            new Units("Kilometers", "km", 1000, false),
            new Units("Miles", "mi", 1609.344, false),
            new Units("Yards", "yd", 0.9144, false));

    private Unit() {
    }

    public static Units base() {
        return METER;
    }

    public static Units baseUnit() { return base(); }
}
