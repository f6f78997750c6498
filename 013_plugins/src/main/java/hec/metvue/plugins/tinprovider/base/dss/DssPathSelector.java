package hec.metvue.plugins.tinprovider.base.dss;

import hec.heclib.dss.HecDss;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeSpanFilteringType;
import hec.metvue.util.util.DssDataObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Finds the paths of a DSS file that match a path mask (parts with '*' and '?' wildcards, matched
 * without regard to case) and, when asked, whose D and E times pass the time-span and duration
 * filters of the read settings.
 */
public class DssPathSelector
{
	private final String selectionMask;
	private final String searchLocation;
	private final Date startTime;
	private final Date endTime;
	private final TimeZone timeZone;
	private final boolean durationFilteringEnabled;
	private final DURATIONCHOICES durationInterval;
	private final int durationAmount;
	private final boolean timeFilteringEnabled;
	private final TimeSpanFilteringType timeSpanFilteringType;
	private volatile boolean cancelled = false;

	public DssPathSelector(String selectionMask, String searchLocation, Date startTime, Date endTime, TimeZone timeZone,
			boolean durationFilteringEnabled, DURATIONCHOICES durationInterval, int durationAmount,
			boolean timeFilteringEnabled, TimeSpanFilteringType timeSpanFilteringType)
	{
		this.selectionMask = selectionMask;
		this.searchLocation = searchLocation;
		this.startTime = startTime;
		this.endTime = endTime;
		// A null zone falls back to the DSS image default, which is then used both to parse the D
		// and E parts and to build each result.
		this.timeZone = (timeZone == null) ? DssDataObject.DefaultDSSImageTimezone : timeZone;
		this.durationFilteringEnabled = durationFilteringEnabled;
		this.durationInterval = durationInterval;
		this.durationAmount = durationAmount;
		this.timeFilteringEnabled = timeFilteringEnabled;
		this.timeSpanFilteringType = timeSpanFilteringType;
	}

	/**
	 * The matching paths of the file, in catalog order; an empty list when the file is absent or
	 * the search was cancelled.
	 * @param firstSearch true for the first search of this location; the catalog is read from the
	 * file on every search, so it changes nothing here.
	 */
	public List<DssDataObject> selectPaths(boolean firstSearch)
	{
		List<DssDataObject> result = new ArrayList<>();
		if ((searchLocation == null) || !new File(searchLocation).isFile())
		{
			return result;
		}
		Pattern[] partPatterns = compileMask(selectionMask);
		HecDss dss = null;
		try
		{
			dss = HecDss.open(searchLocation, true);
			for (String path : dss.getCatalogedPathnames())
			{
				if (cancelled)
				{
					// Cancelling drops the matches gathered so far rather than returning a partial
					// list; the finally block still closes the file.
					return new ArrayList<>();
				}
				String[] parts = DssDataObject.splitPath(path);
				if (matches(partPatterns, parts) && passesTimeFilters(parts))
				{
					result.add(new DssDataObject(searchLocation, path, timeZone));
				}
			}
		}
		catch (Exception ex)
		{
			// After a read failure, the paths matched before it are still returned.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Cannot read the catalog of " + searchLocation, ex);
		}
		finally
		{
			if (dss != null)
			{
				dss.done();
			}
		}
		return result;
	}

	public void cancelTask(boolean cancel)
	{
		// Volatile, so a cancel set from another thread is seen on the next catalog entry; passing
		// false clears it.
		cancelled = cancel;
	}

	/**
	 * One pattern per part A to F; a null or empty mask matches everything, and so does an empty
	 * part of a mask any part.
	 */
	private static Pattern[] compileMask(String mask)
	{
		Pattern[] patterns = new Pattern[6];
		// A null or blank mask becomes all wildcards, so every path matches.
		String[] parts = DssDataObject.splitPath((mask == null || mask.trim().isEmpty()) ? "/*/*/*/*/*/*/" : mask.trim());
		for (int i = 0; i < 6; i++)
		{
			StringBuilder regex = new StringBuilder();
			// an empty part stands for "*"
			for (char c : (parts[i].trim().isEmpty() ? "*" : parts[i]).toUpperCase(Locale.US).toCharArray())
			{
				if (c == '*')
				{
					regex.append(".*");
				}
				else if (c == '?')
				{
					regex.append('.');
				}
				else
				{
					// Each literal character is quoted, so regex symbols in a mask match only
					// themselves.
					regex.append(Pattern.quote(String.valueOf(c)));
				}
			}
			// DOTALL lets '*' and '?' also match line breaks within a part.
			patterns[i] = Pattern.compile(regex.toString(), Pattern.DOTALL);
		}
		return patterns;
	}

	private static boolean matches(Pattern[] patterns, String[] parts)
	{
		for (int i = 0; i < 6; i++)
		{
			// Both sides are upper-cased with Locale.US, so case is ignored the same way under any
			// default locale.
			if (!patterns[i].matcher(parts[i].toUpperCase(Locale.US)).matches())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * With time filtering: StartTime keeps a grid whose start lies in the window, Intersection one
	 * that lies wholly inside it, Union one that overlaps it. With duration filtering: the span
	 * from D to E must be the set duration. A path whose times do not read is dropped by either.
	 */
	private boolean passesTimeFilters(String[] parts)
	{
		if (!timeFilteringEnabled && !durationFilteringEnabled)
		{
			return true;
		}
		Date start = DssDataObject.parseDssCatalogImageDate(parts[3], timeZone);
		Date end = DssDataObject.parseDssCatalogImageDate(parts[4], timeZone);
		if (start == null)
		{
			return false;
		}
		if (end == null)
		{
			// A path without an E time counts as one instant, so only a zero duration keeps it.
			end = start;
		}
		// For example, an interval of 3,600,000 ms with an amount of 6 keeps only spans of exactly
		// 21,600,000 ms.
		if (durationFilteringEnabled && (durationInterval != null)
				&& (end.getTime() - start.getTime() != durationInterval.getMilliseconds() * durationAmount))
		{
			return false;
		}
		// If either window bound is null, time filtering is skipped.
		if (timeFilteringEnabled && (startTime != null) && (endTime != null))
		{
			// A null type acts as StartTime. All window bounds are inclusive.
			TimeSpanFilteringType type = (timeSpanFilteringType == null) ? TimeSpanFilteringType.StartTime : timeSpanFilteringType;
			switch (type)
			{
				case Intersection:
					return !start.before(startTime) && !end.after(endTime);
				case Union:
					return !end.before(startTime) && !start.after(endTime);
				default:
					return !start.before(startTime) && !start.after(endTime);
			}
		}
		return true;
	}
}
