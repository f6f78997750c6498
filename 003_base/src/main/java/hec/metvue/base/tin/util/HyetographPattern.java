package hec.metvue.base.tin.util;

import hec.io.TimeSeriesContainer;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * A synthetic hyetograph built from a temporal pattern: incremental ordinates at the end of each
 * of their periods, placed at one longitude and latitude. It is a time series record so that it
 * goes through the same hyetograph steps as the ones read from DSS; the times count minutes since
 * 1 January 1970 UTC.
 */
public class HyetographPattern extends TimeSeriesContainer
{

	/**
	 * @param name name of the pattern hyetograph, used as its location and full name
	 * @param lon longitude of the hyetograph
	 * @param lat latitude of the hyetograph
	 * @param ordinates pattern values by the end time of their period; the first entry is the
	 *            start of the pattern
	 */
	public HyetographPattern(String name, double lon, double lat, TreeMap<Date, Double> ordinates)
	{
		location = name;
		fullName = name;
		timeZoneID = "UTC";
		coordinateSystem = 1;
		xOrdinate = lon;
		yOrdinate = lat;
		// The TreeMap iterates in ascending date order, so times come out sorted.
		times = new int[ordinates.size()];
		values = new double[ordinates.size()];
		int i = 0;
		for (Map.Entry<Date, Double> e : ordinates.entrySet())
		{
			// floorDiv rounds times before 1970 down to the earlier minute, e.g. -30000 ms gives
			// -1, not 0.
			times[i] = (int) Math.floorDiv(e.getKey().getTime(), 60000L);
			// A null ordinate becomes NaN instead of failing on unboxing.
			values[i] = e.getValue() == null ? Double.NaN : e.getValue();
			i++;
		}
	}
}
