/*
 * Gives the fixed long_name text for the time bounds variable through one static lookup. Every
 * other name, including the variable's own name, returns the empty string.
 */
package hec.metvue.base.tin.io.external.nws;

final class TimeBoundsAttributes
{
	// FIELDS **********************************
	private static final String timeBoundsName = "time_bounds";
	// time_bounds attributes
	private static final String longNameAttr = "long_name";

	// METHODS *********************************
	private TimeBoundsAttributes()
	{
		// Do nothing
	}
	
	static String getTimeBoundsAttribute(String name)
	{
		String timeBoundsAttribute = "";
		if (name.equals(longNameAttr))
		{
			timeBoundsAttribute = "time interval endpoints";
		}
		return timeBoundsAttribute;
	}
}
