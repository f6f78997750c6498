/*
 * Supplies fixed text values for the attributes of the y projection coordinate by attribute key.
 * It matches XCoordAttributes except for the y-specific long name, standard name and axis type.
 */
package hec.metvue.base.tin.io.external.nws;

final class YCoordAttributes
{
	// FIELDS ********************************
	private static final String yName = "y";
	// y coordinate attributes
	private static final String unitsAttr = "units";
	private static final String longNameAttr = "long_name";
	private static final String standardNameAttr = "standard_name";
	private static final String gridSpacingAttr = "grid_spacing";
	private static final String coordAxisTypeAttr = "_CoordinateAxisType";

	// METHODS *****************************
	private YCoordAttributes()
	{
		// Do nothing
	}

	/**
	 * Returns the value of the first matching key. Grid spacing is text with its unit attached,
	 * unknown names give the empty string, and null throws NullPointerException.
	 */
	static String getYAttribute(String name)
	{
		String yAttribute = "";
		if (name.equals(unitsAttr))
		{
			yAttribute = "m";
		}
		else if (name.equals(longNameAttr))
		{
			yAttribute = "y coordinate of projection";
		}
		else if (name.equals(standardNameAttr))
		{
			yAttribute = "projection_y_coordinate";
		}
		else if (name.equals(gridSpacingAttr))
		{
			yAttribute = "4762.5 m";
		}
		else if (name.equals(coordAxisTypeAttr))
		{
			yAttribute = "GeoY";
		}
		return yAttribute;
	}
}
