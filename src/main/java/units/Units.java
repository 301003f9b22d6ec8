package units;

/**
 * A length or area unit: its name, symbol and size in the base unit (metre or square metre).
 */
public final class Units {
    public final String name;
    public final String symbol;
    public final double factor;
    public final boolean area;

    public Units(final String name, final String symbol, final double factor, final boolean area) {
        this.name = name;
        this.symbol = symbol;
        this.factor = factor;
        this.area = area;
    }

    public String getLabel() {
        return symbol;
    }

    public static double convert(final double value, final Units from, final Units to)
            throws ConversionException {
        if (from.area != to.area) {
            throw new ConversionException(from, to);
        }
        return value * from.factor / to.factor;
    }
}
