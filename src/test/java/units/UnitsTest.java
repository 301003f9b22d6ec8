/*
 * Checks numeric results of length and area conversions within small tolerances, and checks that
 * converting a length to an area throws ConversionException.
 */
package units;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitsTest {
    @Test
    public void converts() throws ConversionException {
        // The third argument is the allowed absolute error.
        assertEquals(1, new Quantity(1609.344, Unit.base()).convertTo(Unit.ALL.get(5)).value, 1e-12);
        assertEquals(3.28084, Units.convert(1, Unit.base(), Unit.ALL.get(1)), 1e-5);
        assertEquals(2.471054, Units.convert(1, AreaUnit.ALL.get(1), AreaUnit.ALL.get(5)), 1e-6);
        assertEquals(1e6, Units.convert(1, AreaUnit.ALL.get(2), AreaUnit.base()), 1e-6);
    }

    @Test(expected = ConversionException.class)
    public void lengthToAreaFails() throws ConversionException {
        // The test passes only if this call throws.
        new Quantity(1, Unit.base()).convertTo(AreaUnit.base());
    }
}
