/*
 * An immutable value in a unit; convertTo returns a new Quantity, or throws ConversionException
 * between length and area.
 */
package units;

/**
 * A value in a unit.
 */
public final class Quantity {
    public final double value;
    public final Units unit;

    public Quantity(final double value, final Units unit) {
        this.value = value;
        this.unit = unit;
    }

    public Quantity convertTo(final Units to) throws ConversionException {
        return new Quantity(Units.convert(value, unit, to), to);
    }
}
