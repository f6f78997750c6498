/*
 * Stand-in for the forecast host's plug-in API (hec2.model), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.model;

import java.util.Calendar;

/**
 * The time window of a forecast run, from its lookback time to its end time.
 */
public class RunTimeWindow
{
	private final Calendar _lookbackTime;
	private final Calendar _endTime;

	public RunTimeWindow(Calendar lookbackTime, Calendar endTime)
	{
		_lookbackTime = lookbackTime;
		_endTime = endTime;
	}

	public Calendar getLookbackTime()
	{
		return _lookbackTime;
	}

	public Calendar getEndTime()
	{
		return _endTime;
	}
}
