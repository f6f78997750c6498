/*
 * Supplies fixed text values for the attributes of the x projection coordinate, looked up by key
 * through a static method on a class that is never instantiated. YCoordAttributes follows the same
 * pattern for y.
 */
package hec.metvue.base.tin.io.external.nws;

final class XCoordAttributes
{
	// FIELDS ********************************
	private static final String xName = "x";
	// x coordinate attributes
	private static final String unitsAttr = "units";
	private static final String longNameAttr = "long_name";
	private static final String standardNameAttr = "standard_name";
	private static final String gridSpacingAttr = "grid_spacing";
	private static final String coordAxisTypeAttr = "_CoordinateAxisType";

	// METHODS *****************************
	private XCoordAttributes()
	{
		// Do nothing
	}

	/**
	 * Returns the value of the first matching key. Grid spacing comes back as text with its unit
	 * attached, unknown names give the empty string, and null throws NullPointerException.
	 */
	static String getXAttribute(String name)
	{
		String xAttribute = "";

		if (name.equals(unitsAttr))
		{
			xAttribute = "m";
		}
		else if (name.equals(longNameAttr))
		{
			xAttribute = "x coordinate of projection";
		}
		else if (name.equals(standardNameAttr))
		{
			xAttribute = "projection_x_coordinate";
		}
		else if (name.equals(gridSpacingAttr))
		{
			xAttribute = "4762.5 m";
		}
		else if (name.equals(coordAxisTypeAttr))
		{
			xAttribute = "GeoX";
		}
		return xAttribute;
	}

}
