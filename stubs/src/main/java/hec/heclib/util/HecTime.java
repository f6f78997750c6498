package hec.heclib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the DSS library's date-time value: a wall-clock time held as whole minutes since
 * 1 January 1970 00:00 (time zone free), with parsing and formatting of the date texts this project
 * uses. Midnight is shown as 2400 of the day before unless the time is set to show as the
 * beginning of the day. Written from this project's callers.
 */
public class HecTime implements java.io.Serializable
{
	/** Granularity of the int constructor: the value counts minutes. */
	public static final int MINUTE_GRANULARITY = 1;
	/** Value of a time that is not set. */
	public static final int UNDEFINED_TIME = Integer.MIN_VALUE;

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	/** Texts the parser accepts, tried in this order. */
	private static final String[] PATTERNS = {"ddMMMyyyy HHmm", "ddMMMyyyy, HH:mm", "ddMMMyyyy HH:mm",
		"dd MMMM yyyy, HH:mm", "dd MMM yyyy HHmm", "dd MMM yyyy, HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm",
		"MM-dd-yyyy HH:mm", "ddMMMyyyy", "dd MMM yyyy", "yyyy-MM-dd", "MM-dd-yyyy", "MM/dd/yyyy"};

	private int _minutes = UNDEFINED_TIME;
	private boolean _beginningOfDay = false;

	public HecTime()
	{
	}

	/**
	 * A time of the given value; the granularity 1 means the value counts minutes, 60 hours and
	 * 1440 days.
	 */
	public HecTime(int value, int granularity)
	{
		_minutes = (granularity <= 1) ? value : value * granularity;
	}

	/**
	 * Parses the text; an unparsable text leaves the time undefined.
	 */
	public HecTime(String dateAndTime)
	{
		set(dateAndTime);
	}

	/**
	 * Sets the time from a date text, such as "01Jan2020 2400", "01Jan2020, 06:00" or "2020-01-31".
	 * The hour 24 is the end of the day. Returns 0 on success and -1 when the text is not a time.
	 */
	public int set(String dateAndTime)
	{
		_minutes = UNDEFINED_TIME;
		if (dateAndTime == null)
		{
			return -1;
		}
		String text = dateAndTime.trim();
		int extra = 0;
		// The end of the day as hour 24: parse as 00 and add a day.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*\\D)24(:?)00$").matcher(text);
		if (m.matches())
		{
			text = m.group(1) + "00" + m.group(2) + "00";
			extra = 1440;
		}
		for (String pattern : PATTERNS)
		{
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
			sdf.setTimeZone(UTC);
			sdf.setLenient(false);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			Date d = sdf.parse(text, pos);
			if (d != null && pos.getIndex() == text.length())
			{
				_minutes = (int) Math.floorDiv(d.getTime(), 60000L) + extra;
				return 0;
			}
		}
		return -1;
	}

	/** Minutes since 1 January 1970 00:00. */
	public int value()
	{
		// This stub counts from 1 January 1970. The DSS library's HecTime counts from its own base
		// date of 31 December 1899, so raw values from the two do not match.
		return _minutes;
	}

	public boolean isDefined()
	{
		return _minutes != UNDEFINED_TIME;
	}

	public void showTimeAsBeginningOfDay(boolean beginningOfDay)
	{
		_beginningOfDay = beginningOfDay;
	}

	public boolean getShowsTimeAsBeginningOfDay()
	{
		return _beginningOfDay;
	}

	/**
	 * The date this wall-clock time stands for when its zone is offsetMinutes east of UTC.
	 */
	public Date getJavaDate(int offsetMinutes)
	{
		return new Date(((long) _minutes - offsetMinutes) * 60000L);
	}

	/** Minutes shown: midnight counts as 2400 of the day before unless shown as the day's start. */
	private long shownMinutes()
	{
		long m = _minutes;
		if (!_beginningOfDay && Math.floorMod(m, 1440L) == 0)
		{
			m -= 1;
		}
		return m;
	}

	/**
	 * The calendar date of the time: style -13 gives "2020-01-31", style 4 and the others "31Jan2020".
	 */
	public String date(int style)
	{
		if (!isDefined())
		{
			return "";
		}
		return formatDate(style, _minutes);
	}

	private static String formatDate(int style, long minutes)
	{
		String pattern = (style == -13) ? "yyyy-MM-dd" : "ddMMMyyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		sdf.setTimeZone(UTC);
		return sdf.format(new Date(minutes * 60000L));
	}

	/**
	 * The time part as "HHmm", with 2400 for midnight unless shown as the day's start.
	 */
	public String time()
	{
		if (!isDefined())
		{
			return "";
		}
		int m = (int) Math.floorMod((long) _minutes, 1440L);
		if (m == 0 && !_beginningOfDay)
		{
			return "2400";
		}
		return String.format("%02d%02d", m / 60, m % 60);
	}

	/**
	 * Date and time, midnight as 2400 of the day before unless shown as the day's start: style 4 gives "31Jan2020, 24:00"; style -13 "2020-01-31 24:00"; others
	 * "31Jan2020 2400".
	 */
	public String dateAndTime(int style)
	{
		if (!isDefined())
		{
			return "";
		}
		String t = time();
		String d = formatDate(style, shownMinutes());
		if (style == 4)
		{
			return d + ", " + t.substring(0, 2) + ":" + t.substring(2);
		}
		if (style == -13)
		{
			return d + " " + t.substring(0, 2) + ":" + t.substring(2);
		}
		return d + " " + t;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof HecTime && ((HecTime) o)._minutes == _minutes;
	}

	@Override
	public int hashCode()
	{
		return _minutes;
	}

	@Override
	public String toString()
	{
		return dateAndTime(0);
	}
}
