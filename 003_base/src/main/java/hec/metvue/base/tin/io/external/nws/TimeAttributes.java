/*
 * Returns fixed text values for the attributes of the time coordinate variable, keyed by attribute
 * name, through a single static lookup on a class that cannot be instantiated.
 */
package hec.metvue.base.tin.io.external.nws;

final class TimeAttributes
{
	// FIELDS ********************************
	private static final String timeName = "time";
	// time attributes
	private static final String unitsAttr = "units";
	private static final String longNameAttr = "long_name";
	private static final String calendarAttr = "calendar";
	private static final String coordAxisTypeAttr = "_CoordinateAxisType";
	private static final String timeBoundsName = "time_bounds";

	// METHODS *******************************
	private TimeAttributes()
	{
		// Do nothing
	}
	
	/**
	 * Checks each known key in turn. The time_bounds key maps to the same string as timeBoundsName
	 * in TimeBoundsAttributes, unknown names give the empty string, and null throws
	 * NullPointerException.
	 */
	static String getTimeAttribute(String name)
	{
		String timeAttribute = "";
		if (name.equals(unitsAttr))
		{
			timeAttribute = "hours since 1970-01-01T00:00:00Z";
		}
		else if (name.equals(longNameAttr))
		{
			timeAttribute = "observed ending time";
		}
		else if (name.equals(calendarAttr))
		{
			timeAttribute = "standard";
		}
		else if (name.equals(coordAxisTypeAttr))
		{
			timeAttribute = "Time";
		}
		else if (name.equals(timeBoundsName))
		{
			timeAttribute = "time_bounds";
		}
		return timeAttribute;
	}
}
