package hec.heclib.util;

import java.util.TimeZone;

/**
 * Stand-in for the DSS library's array of times: times in minutes held in the zone of the data,
 * optionally shown in a view zone. Written from this project's callers.
 */
public class HecTimeArray implements java.io.Serializable
{
	private final int[] _times;
	private TimeZone _timeZone;
	private TimeZone _viewTimeZone;

	public HecTimeArray(int[] times)
	{
		_times = times == null ? new int[0] : times.clone();
	}

	public int numberElements()
	{
		return _times.length;
	}

	public TimeZone getTimeZone()
	{
		return _timeZone;
	}

	public void setTimeZone(TimeZone zone)
	{
		_timeZone = zone;
	}

	public TimeZone getViewTimeZone()
	{
		return _viewTimeZone;
	}

	public void setViewTimeZone(TimeZone zone)
	{
		_viewTimeZone = zone;
	}

	/**
	 * The element in the data zone, as stored.
	 */
	public HecTime getTzUnconverted(int index)
	{
		return new HecTime(_times[index], HecTime.MINUTE_GRANULARITY);
	}

	/**
	 * The element shifted from the data zone to the view zone when both are set (raw offsets).
	 */
	public HecTime element(int index)
	{
		int minutes = _times[index];
		if (_timeZone != null && _viewTimeZone != null)
		{
			minutes += (_viewTimeZone.getRawOffset() - _timeZone.getRawOffset()) / 60000;
		}
		return new HecTime(minutes, HecTime.MINUTE_GRANULARITY);
	}
}
