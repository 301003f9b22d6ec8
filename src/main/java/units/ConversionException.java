package units;

/**
 * Thrown when a value is converted between units of different kinds (length and area).
 */
public class ConversionException extends Exception {
    public ConversionException(final Units from, final Units to) {
        super("Cannot convert " + from.symbol + " to " + to.symbol);
    }
}
