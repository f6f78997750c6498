package hec.io;

/**
 * Stand-in for the DSS library's time-series record: values with their times in minutes (see
 * hec.heclib.util.HecTime), the regular interval in minutes, units, time zone and the location's
 * coordinates. Written from this project's callers.
 */
public class TimeSeriesContainer extends DataContainer
{
	public double[] values = new double[0];
	public int[] times = new int[0];
	/** Interval in minutes; 0 for irregular data. */
	public int interval;
	public String units = "";
	public String location = "";
	/** Time zone id of the times, or null. */
	public String timeZoneID;
	/** Coordinate system of the ordinates; 1 for longitude/latitude, 0 or less for none. */
	public int coordinateSystem;
	public double xOrdinate = Double.NaN;
	public double yOrdinate = Double.NaN;
}
