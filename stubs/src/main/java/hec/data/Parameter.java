package hec.data;

/**
 * Stand-in for the maker's parameter table: each parameter id has one unit in the English system
 * (id 1) and one in the SI system (id 2). Written from this project's callers, which only ask for
 * the units of a parameter in a system.
 */
public class Parameter
{
	public static final int PARAMID_PRECIP = 0;
	public static final int PARAMID_LENGTH = 1;
	public static final int PARAMID_DISTANCE = 2;
	public static final int PARAMID_ELEVATION = 3;
	public static final int PARAMID_TEMPERATURE = 4;

	/** English and SI units, indexed by parameter id. */
	private static final String[][] UNITS = {
		{"in", "mm"},
		{"ft", "m"},
		{"mi", "km"},
		{"ft", "m"},
		{"F", "C"},
	};

	/**
	 * Returns the units of the parameter in the unit system (1 English, 2 SI), or an empty string
	 * for an unknown parameter or system.
	 */
	public static String getUnitsStringForSystem(int parameterId, int unitSystem)
	{
		if (parameterId < 0 || parameterId >= UNITS.length)
		{
			return "";
		}
		if (unitSystem == Units.ENGLISH_ID)
		{
			return UNITS[parameterId][0];
		}
		if (unitSystem == Units.SI_ID)
		{
			return UNITS[parameterId][1];
		}
		return "";
	}
}
