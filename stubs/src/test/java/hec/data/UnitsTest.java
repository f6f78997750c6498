package hec.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Conversions among the unit names the project passes, and their rejection across families.
 */
class UnitsTest
{
	@Test
	void convertsByAliasAndRejectsOtherFamilies() throws DataSetException
	{
		assertEquals(25.4, Units.convertUnits(1.0, "INCHES", "mm"), 1e-12);
		assertEquals(1.609344, Units.convertUnits(1.0, "miles", "km"), 1e-12);
		double[] temps = {212.0, 32.0};
		Units.convertUnits(temps, "DEG F", "C");
		assertEquals(100.0, temps[0], 1e-9);
		assertEquals(0.0, temps[1], 1e-9);
		assertEquals("in", Units.getUnitsInUnitSystem("English", "cm"));
		assertEquals("undef", Units.getBestMatch("1/40 LFM"));
		assertFalse(Units.canConvertBetweenUnits("mm", "C"));
		assertThrows(UnitsConversionException.class, () -> Units.convertUnits(new double[] {1}, "mm", "C"));
	}
}
