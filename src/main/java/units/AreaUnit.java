/*
 * Area units with their sizes in square metres, so Units.convert goes through m²; for example, 2
 * ha is 2 × 1e4 / 4046.8564224 ≈ 4.94 ac.
 */
package units;

import java.util.Arrays;
import java.util.List;

/**
 * Area units, in the order of R.array.area_units_array.
 */
public final class AreaUnit {
    public static final Units SQUARE_METER = new Units("Square meters", "m²", 1, true);
    /**
     * Arrays.asList gives a fixed-size list: replacing an element works, but add or remove throws.
     */
    public static final List<Units> ALL = Arrays.asList(
            SQUARE_METER,
            new Units("Hectares", "ha", 1e4, true),
            new Units("Square kilometers", "km²", 1e6, true),
            new Units("Square feet", "ft²", 0.09290304, true),
            new Units("Square yards", "yd²", 0.83612736, true),
            new Units("Acres", "ac", 4046.8564224, true),
            new Units("Square miles", "mi²", 2589988.110336, true));

    private AreaUnit() {
    }

    public static Units base() {
        return SQUARE_METER;
    }

    public static Units baseUnit() { return base(); }
}
