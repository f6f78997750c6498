package hec.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the maker's units library: a table of the unit names this project passes (lengths,
 * temperatures, angles), each with its aliases, its family, its unit system (English or SI) and
 * its factor to the family's base unit. Written from this project's callers.
 */
public class Units
{
	/** Unit system id of English units. */
	public static final int ENGLISH_ID = 1;
	/** Unit system id of SI units. */
	public static final int SI_ID = 2;
	/** Unit system id of units that belong to neither system. */
	public static final int UNDEFINED_ID = 0;
	/** Name returned for units that are not known. */
	public static final String UNDEFINED_UNITS = "undef";

	private static final String LENGTH = "length";
	private static final String TEMPERATURE = "temperature";
	private static final String ANGLE = "angle";

	/** One known unit: value in base units = value * factor + offset. */
	private static final class Unit
	{
		final String name;
		final String family;
		final int system;
		final double factor;
		final double offset;

		Unit(String name, String family, int system, double factor, double offset)
		{
			this.name = name;
			this.family = family;
			this.system = system;
			this.factor = factor;
			this.offset = offset;
		}
	}

	private static final Map<String, Unit> UNITS = new LinkedHashMap<>();
	private static final Map<String, Unit> ALIASES = new LinkedHashMap<>();

	static
	{
		// lengths, base unit metre
		add(new Unit("in", LENGTH, ENGLISH_ID, 0.0254, 0), "inch", "inches", "in.");
		add(new Unit("ft", LENGTH, ENGLISH_ID, 0.3048, 0), "foot", "feet", "ft.");
		add(new Unit("mi", LENGTH, ENGLISH_ID, 1609.344, 0), "mile", "miles", "statute mile");
		add(new Unit("mm", LENGTH, SI_ID, 0.001, 0), "millimeter", "millimeters", "millimetre", "millimetres");
		add(new Unit("cm", LENGTH, SI_ID, 0.01, 0), "centimeter", "centimeters", "centimetre", "centimetres");
		add(new Unit("m", LENGTH, SI_ID, 1.0, 0), "meter", "meters", "metre", "metres");
		add(new Unit("km", LENGTH, SI_ID, 1000.0, 0), "kilometer", "kilometers", "kilometre", "kilometres");
		// temperatures, base unit degree Celsius
		add(new Unit("F", TEMPERATURE, ENGLISH_ID, 5.0 / 9.0, -32.0 * 5.0 / 9.0), "deg f", "degf", "degrees f",
				"fahrenheit", "deg-f");
		add(new Unit("C", TEMPERATURE, SI_ID, 1.0, 0), "deg c", "degc", "degrees c", "celsius", "deg-c");
		// angles, base unit degree
		add(new Unit("deg", ANGLE, UNDEFINED_ID, 1.0, 0), "degree", "degrees", "decimal degrees");
		add(new Unit("rad", ANGLE, UNDEFINED_ID, 180.0 / Math.PI, 0), "radian", "radians");
	}

	private static void add(Unit unit, String... aliases)
	{
		UNITS.put(unit.name, unit);
		ALIASES.put(unit.name.toLowerCase(Locale.ROOT), unit);
		for (String alias : aliases)
		{
			ALIASES.put(alias.toLowerCase(Locale.ROOT), unit);
		}
	}

	private static Unit find(String units)
	{
		if (units == null)
		{
			return null;
		}
		String key = units.trim();
		Unit unit = UNITS.get(key);
		if (unit == null)
		{
			unit = ALIASES.get(key.toLowerCase(Locale.ROOT));
		}
		return unit;
	}

	private static Unit require(String units) throws UnitsConversionException
	{
		Unit unit = find(units);
		if (unit == null)
		{
			throw new UnitsConversionException("Unknown units: " + units);
		}
		return unit;
	}

	/**
	 * Returns the standard name of the given units or alias, or "undef" when it is not known.
	 */
	public static String getBestMatch(String units)
	{
		Unit unit = find(units);
		return unit == null ? UNDEFINED_UNITS : unit.name;
	}

	/**
	 * Returns the unit system id (1 English, 2 SI) of the units, or 0 when they belong to neither or
	 * are not known.
	 */
	public static int getUnitSystemForUnits(String units)
	{
		Unit unit = find(units);
		return unit == null ? UNDEFINED_ID : unit.system;
	}

	/**
	 * True for the unit system ids 1 (English) and 2 (SI).
	 */
	public static boolean isValidUnitsSystem(int unitSystem)
	{
		return unitSystem == ENGLISH_ID || unitSystem == SI_ID;
	}

	private static int systemId(String unitSystem)
	{
		if ("English".equalsIgnoreCase(unitSystem) || "EN".equalsIgnoreCase(unitSystem))
		{
			return ENGLISH_ID;
		}
		if ("SI".equalsIgnoreCase(unitSystem) || "metric".equalsIgnoreCase(unitSystem))
		{
			return SI_ID;
		}
		return -1;
	}

	/**
	 * Lists the standard names of all units of the given system ("English" or "SI") that the given
	 * units convert to. The list is new and may be changed by the caller.
	 */
	public static List<String> getAllUnitsThatCanConvertTo(String units, String unitSystem)
	{
		List<String> result = new ArrayList<>();
		Unit unit = find(units);
		int system = systemId(unitSystem);
		if (unit != null)
		{
			for (Unit u : UNITS.values())
			{
				if (u.family.equals(unit.family) && u.system == system)
				{
					result.add(u.name);
				}
			}
		}
		return result;
	}

	/**
	 * Returns the counterpart of the units in the given system ("English" or "SI"): the unit of the
	 * same family in that system whose size is closest.
	 */
	public static String getUnitsInUnitSystem(String unitSystem, String units) throws UnitsConversionException
	{
		Unit unit = require(units);
		int system = systemId(unitSystem);
		if (system < 0)
		{
			throw new UnitsConversionException("Unknown unit system: " + unitSystem);
		}
		if (unit.system == system || unit.system == UNDEFINED_ID)
		{
			return unit.name;
		}
		Unit best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Unit u : UNITS.values())
		{
			if (u.family.equals(unit.family) && u.system == system)
			{
				double distance = Math.abs(Math.log(u.factor / unit.factor));
				if (distance < bestDistance)
				{
					bestDistance = distance;
					best = u;
				}
			}
		}
		if (best == null)
		{
			throw new UnitsConversionException("No " + unitSystem + " units for " + units);
		}
		return best.name;
	}

	/**
	 * True when both units are known and of the same family.
	 */
	public static boolean canConvertBetweenUnits(String fromUnits, String toUnits)
	{
		Unit from = find(fromUnits);
		Unit to = find(toUnits);
		return from != null && to != null && from.family.equals(to.family);
	}

	private static double convert(double value, Unit from, Unit to)
	{
		double base = value * from.factor + from.offset;
		return (base - to.offset) / to.factor;
	}

	/**
	 * Converts one value; throws IllegalArgumentException when the units are unknown or of
	 * different families.
	 */
	public static double convertUnits(double value, String fromUnits, String toUnits)
	{
		try
		{
			double[] values = {value};
			convertUnits(values, fromUnits, toUnits);
			return values[0];
		}
		catch (DataSetException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Converts the values in place.
	 */
	public static void convertUnits(double[] values, String fromUnits, String toUnits) throws DataSetException
	{
		Unit from = require(fromUnits);
		Unit to = require(toUnits);
		if (!from.family.equals(to.family))
		{
			throw new UnitsConversionException("Cannot convert " + fromUnits + " to " + toUnits);
		}
		if (from == to)
		{
			return;
		}
		for (int i = 0; i < values.length; i++)
		{
			values[i] = convert(values[i], from, to);
		}
	}

	/**
	 * Returns the factor that turns a value in unitsB into unitsA (how many unitsA one unitsB
	 * holds); for example getScalarFactor("m", "mm") is 0.001. Only for units without an offset.
	 */
	public static double getScalarFactor(String unitsA, String unitsB) throws UnitsConversionException
	{
		Unit a = require(unitsA);
		Unit b = require(unitsB);
		if (!a.family.equals(b.family) || a.offset != 0 || b.offset != 0)
		{
			throw new UnitsConversionException("No scalar factor between " + unitsA + " and " + unitsB);
		}
		return b.factor / a.factor;
	}
}
