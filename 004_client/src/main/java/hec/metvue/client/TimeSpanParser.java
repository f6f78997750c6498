package hec.metvue.client;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

/**
 * Helper class to parse timespans from a string.
 */
public class TimeSpanParser
{
	private enum Timespan {D, H, M, S};

	/**
	 * Parses a timespan string. The following formats are tried in order:
	 * Format 1: time-of-day as an xsd:time string, e.g. 12:22:33 (hh:mm:ss).
	 *
	 * Format 2: W3C Duration string, e.g. P66DT12H.
	 *
	 * Format 3: [-][days.]hh:mm:ss
	 *
	 * Format 4: a number followed by a single unit of days (d), hours (h),
	 * minutes (m) or seconds (s), e.g. 6m or 2d. Anything after the unit is ignored.
	 *
	 * @param timespan A string representing time.
	 * @return A numeric quantity of time in milliseconds indicated by the string.
	 * @throws Exception If the string cannot be parsed using any of the specified
	 * formats.
	 */

	public static long parseTimespanString(String timespan) throws Exception
	{
		try
		{
			Calendar timeVal = DatatypeConverter.parseTime(timespan);
			// getTimeInMillis counts in UTC, so adding the zone's raw offset shifts the result
			// back to the local clock reading. Daylight saving is not included.
			return timeVal.getTimeInMillis() + timeVal.getTimeZone().getRawOffset();
		}
		catch(Exception ex)
		{

		}

		try
		{
			Duration newDuration = DatatypeFactory.newInstance().newDuration(timespan);
			// Years and months have no fixed length, so they are measured from the current date
			// and the result can differ from one run to the next.
			return newDuration.getTimeInMillis(new Date());
		}
		catch(Exception e)
		{
		}

		int multiplier = 1;
		Pattern p = Pattern.compile("([\\ ]*[\\-]*[0-9]*?)[\\.]*([0-9]+)\\:([0-9]+)\\:([0-9]+)[\\s\\S]*");
		Matcher m = p.matcher(timespan);
		long amount = 0;
		if(m.matches() && m.groupCount() >= 4)
		{
			if(m.group(1).length() > 0)
			{
				amount = m.group(1).endsWith("-") ? 0 : Long.parseLong(m.group(1));
				// the sign applies to the whole timespan, not only the days
				if(amount < 0 || (amount == 0 && m.group(1).indexOf('-') >= 0))
				{
					multiplier = -1;
					amount = Math.abs(amount);
				}
			}
			amount *= 24;
			amount += Long.parseLong(m.group(2));
			amount *= 60;
			amount += Long.parseLong(m.group(3));
			amount *= 60;
			amount += Long.parseLong(m.group(4));
			amount *= 1000;
			// Example: "-1.02:03:04" gives ((((1*24)+2)*60+3)*60+4)*1000 = 93784000, returned as
			// -93784000.
			return multiplier * amount;
		}

		p = Pattern.compile("([\\ ]*[\\-]*[0-9]*)([dDhHmMsS]+)([\\s\\S]*)");
		m = p.matcher(timespan);
		if(m.matches() && m.groupCount() >= 2)
		{
			String sAmount = m.group(1);
			Timespan ts = Timespan.valueOf(m.group(2).toUpperCase());

			// An empty number, as in "d", makes parseLong throw NumberFormatException instead of
			// the parse exception below.
			amount = Long.parseLong(sAmount);
			if(amount == 0 && m.group(1).indexOf("-") >= 0)
			{
				multiplier = -1;
			}

			// falls through to convert the unit down to milliseconds
			switch(ts)
			{
			// Example: "2d" becomes 2*24*60*60*1000 = 172800000, and "6m" becomes 6*60*1000 =
			// 360000.
			case D:
				amount *= 24;
			case H:
				amount *= 60;
			case M:
				amount *= 60;
			case S:
				amount *= 1000;
			}

			return multiplier * amount;
		}

		throw new Exception("Timespan definition string cannot be parsed. it must follow conventions for xsd:time or the W3C duration type or something like '09d66h22m33s'");
	}
	/**
	 * Print a W3C duration string for the number of milliseconds given.
	 * @param timeInMs A period of time given in ms.
	 * @return A W3C duration string, or null if it cannot be created.
	 */
	public static String printTimespan(long timeInMs)
	{
		try
		{
			Duration newDuration = DatatypeFactory.newInstance().newDuration(timeInMs);
			return newDuration.toString();
		}
		catch(Exception e)
		{
		}
		return null;
	}
}
