/*
 * Returns fixed text values for the attributes of the precipitation variable, so a writer of the
 * gridded output can look each one up by its key. The class holds only constant keys and a private
 * constructor, so it is never instantiated and keeps no state. Callers use the static lookup in
 * any order.
 */
package hec.metvue.base.tin.io.external.nws;

final class PrecipAttributes
{
	// FIELDS ********************************
	private static final String totalPrecipName = "total_precipitation";
	// total_precipitation attributes
	private static final String unitsAttr = "units";
	private static final String standardNameAttr = "standard_name";
	private static final String longNameAttr = "long_name";
	private static final String cellMethodsAttr = "cell_methods";
	private static final String gridMappingAttr = "grid_mapping";
	private static final String coordinatesAttr = "coordinates";
	private static final String missingValueAttr = "missing_value";
	private static final String uduintsAttr = "uduints";
	private static final String uinameAttr = "uiname";
	private static final String validRangeAttr = "valid_range";
	private static final String fillValueAttr = "_FillValue";
	private static final String nDimensionsAttr = "_n3D";
	private static final String levelsAttr = "levels";

	// METHODS *******************************
	private PrecipAttributes()
	{
		// Do nothing
	}

	/**
	 * Compares name case-sensitively against each key in turn and returns the value of the first
	 * match. Any other name returns the empty string, and a null name throws NullPointerException.
	 */
	static String getPrecipAttribute(String name)
	{
		String precipAttribute = "";
		if (name.equals(unitsAttr))
		{
			precipAttribute = "kg/m^2";
		}
		else if (name.equals(standardNameAttr))
		{
			precipAttribute = "precipitation_amount";
		}
		else if (name.equals(longNameAttr))
		{
			precipAttribute = "01 hr Precip";
		}
		else if (name.equals(cellMethodsAttr))
		{
			precipAttribute = "time: sum";
		}
		else if (name.equals(gridMappingAttr))
		{
			precipAttribute = "polar_Stereographic";
		}
		else if (name.equals(coordinatesAttr))
		{
			precipAttribute = "time y x";
		}
		else if (name.equals(missingValueAttr))
		{
			// The missing value comes back as text, so a caller needing a number must parse it.
			precipAttribute = "-9999.0f";
		}
		else if (name.equals(uduintsAttr))
		{
			precipAttribute = "millimeter";
		}
		else if (name.equals(uinameAttr))
		{
			precipAttribute = "01 hr precip estimate";
		}
		else if (name.equals(levelsAttr))
		{
			precipAttribute = "SFC";
		}
		return precipAttribute;
	}
}
