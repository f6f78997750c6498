package hec.metvue.base.tin.io;

import hec.metvue.base.tin.util.TinFileInfo;
import hec.metvue.util.interfaces.ITimeSpanObject;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeSpanFilteringType;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TimeSpanEntry;
import hec.metvue.util.util.TinFilterSettings;
import hec.metvue.util.util.WildcardFileFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Picks TIN files for reading: the files of a folder that match a mask, or a given list of files,
 * whose headers can be read, kept by a time window and a duration, and then checked for how they
 * are to be put together.
 * <ul>
 * <li>Spatial checks (TINs laid side by side into one image): every TIN must cover the same time
 * span as the first one; the others are reported and left out.</li>
 * <li>Temporal checks (TINs added up over time): in time order, a TIN that overlaps the one
 * before it is reported and left out, and a gap between two TINs is reported.</li>
 * </ul>
 * The time window keeps a TIN, by the filtering type, when its start lies in the window, from its
 * start up to but not including its end (StartTime, also when no type is given), when it lies wholly in the window (Intersection) or
 * when it overlaps the window (Union). The duration, in seconds, keeps only TINs of that length.
 * With validateOnly set, the window and duration are not applied: the files are only read and
 * checked, and every problem is reported.
 */
public final class TinFileFilters
{
	private TinFileFilters()
	{
	}

	/**
	 * The files of the folder matching the mask, with the spatial checks.
	 *
	 * @param cache header times by canonical path, used and filled as headers are read; may be null
	 * @param durationSeconds the length a TIN must have, or null for any
	 */
	public static List<ITimeSpanObject> getTinFilesUsingSuppliedFiltersSpatialChecks(String folder, String mask,
			TinFilterSettings settings, TimeSpanFilteringType filteringType, Date start, Date end, Map<String, TinFileInfo> cache,
			Long durationSeconds, boolean validateOnly, List<StatusMessage> messages)
	{
		return getTinFilesUsingSuppliedFiltersSpatialChecks(listFolder(folder, mask), settings, filteringType, start, end, cache,
				durationSeconds, validateOnly, messages);
	}

	/**
	 * The given files, with the spatial checks.
	 */
	public static List<ITimeSpanObject> getTinFilesUsingSuppliedFiltersSpatialChecks(List<String> files,
			TinFilterSettings settings, TimeSpanFilteringType filteringType, Date start, Date end, Map<String, TinFileInfo> cache,
			Long durationSeconds, boolean validateOnly, List<StatusMessage> messages)
	{
		// A null settings object is replaced because s is still used to format the dates in
		// messages.
		TinFilterSettings s = settings == null ? new TinFilterSettings(null) : settings;
		List<ITimeSpanObject> candidates = filter(files, s, filteringType, start, end, cache, durationSeconds, validateOnly, messages);
		List<ITimeSpanObject> ret = new ArrayList<>();
		for (ITimeSpanObject entry : candidates)
		{
			// Each TIN is compared with the first kept one, not the one before it, so the file
			// order decides the reference span. For a folder, that is name order. Null times match
			// only null times.
			if (ret.isEmpty() || (sameTime(entry.getStartTime(), ret.get(0).getStartTime())
					&& sameTime(entry.getEndTime(), ret.get(0).getEndTime())))
			{
				ret.add(entry);
			}
			else
			{
				add(messages, Level.WARNING, entry.getDataObjectIdentifier() + " covers " + s.formatDate(entry.getStartTime()) + " to "
						+ s.formatDate(entry.getEndTime()) + ", not the span of " + ret.get(0).getDataObjectIdentifier()
						+ "; it is left out of the spatial aggregation");
			}
		}
		return ret;
	}

	/**
	 * The files of the folder matching the mask, with the temporal checks.
	 *
	 * @param temporalInfo filled with the start time (ms) of each kept TIN by its path, under the
	 *     canonical path of the folder; may be null
	 */
	public static List<ITimeSpanObject> getTinFilesUsingSuppliedFiltersTemporalChecks(String folder, String mask,
			TinFilterSettings settings, TimeSpanFilteringType filteringType, Date start, Date end, Map<String, TinFileInfo> cache,
			Map<String, Map<String, Long>> temporalInfo, Long durationSeconds, boolean validateOnly, List<StatusMessage> messages)
	{
		List<ITimeSpanObject> ret = getTinFilesUsingSuppliedFiltersTemporalChecks(listFolder(folder, mask), settings, filteringType,
				start, end, cache, durationSeconds, validateOnly, messages);
		if (temporalInfo != null)
		{
			Map<String, Long> starts = new HashMap<>();
			for (ITimeSpanObject entry : ret)
			{
				if (entry.getStartTime() != null)
				{
					// Keyed by the path as listed, not the canonical one, while the outer key is
					// the canonical folder path.
					starts.put(String.valueOf(entry.getDataObjectIdentifier()), entry.getStartTime().getTime());
				}
			}
			// A null folder is the current folder, as in listFolder.
			temporalInfo.put(canonical(new File(folder == null ? "." : folder)), starts);
		}
		return ret;
	}

	/**
	 * The given files, with the temporal checks.
	 */
	public static List<ITimeSpanObject> getTinFilesUsingSuppliedFiltersTemporalChecks(List<String> files,
			TinFilterSettings settings, TimeSpanFilteringType filteringType, Date start, Date end, Map<String, TinFileInfo> cache,
			Long durationSeconds, boolean validateOnly, List<StatusMessage> messages)
	{
		TinFilterSettings s = settings == null ? new TinFilterSettings(null) : settings;
		List<ITimeSpanObject> candidates = filter(files, s, filteringType, start, end, cache, durationSeconds, validateOnly, messages);
		// List.sort is stable, so TINs with equal starts keep their name order. TINs with no start
		// time come first and skip the overlap and gap checks.
		candidates.sort(Comparator.comparing(ITimeSpanObject::getStartTime, Comparator.nullsFirst(Comparator.naturalOrder())));
		List<ITimeSpanObject> ret = new ArrayList<>();
		for (ITimeSpanObject entry : candidates)
		{
			// The reference is the last kept TIN, so a TIN left out for overlap does not affect
			// the next check.
			ITimeSpanObject last = ret.isEmpty() ? null : ret.get(ret.size() - 1);
			if (last != null && last.getEndTime() != null && entry.getStartTime() != null)
			{
				// A start equal to the previous end is neither an overlap nor a gap.
				if (entry.getStartTime().before(last.getEndTime()))
				{
					add(messages, Level.WARNING, entry.getDataObjectIdentifier() + " starting " + s.formatDate(entry.getStartTime())
							+ " overlaps " + last.getDataObjectIdentifier() + " ending " + s.formatDate(last.getEndTime())
							+ "; it is left out of the temporal aggregation");
					continue;
				}
				if (entry.getStartTime().after(last.getEndTime()))
				{
					add(messages, Level.WARNING, "No TIN covers " + s.formatDate(last.getEndTime()) + " to "
							+ s.formatDate(entry.getStartTime()));
				}
			}
			ret.add(entry);
		}
		return ret;
	}

	/** The readable TINs among the files, kept by the window and the duration unless validateOnly. */
	private static List<ITimeSpanObject> filter(List<String> files, TinFilterSettings settings, TimeSpanFilteringType filteringType,
			Date start, Date end, Map<String, TinFileInfo> cache, Long durationSeconds, boolean validateOnly,
			List<StatusMessage> messages)
	{
		List<ITimeSpanObject> ret = new ArrayList<>();
		if (files == null)
		{
			return ret;
		}
		for (String name : files)
		{
			File f = new File(name);
			// Missing paths and folders are reported as SEVERE whether or not validateOnly is set.
			if (!f.isFile())
			{
				add(messages, Level.SEVERE, name + " does not exist");
				continue;
			}
			String key = canonical(f);
			TinFileInfo info = cache == null ? null : cache.get(key);
			// A cached result is used only when it was checked at or after the file's last change;
			// otherwise the header is read again.
			boolean current = info != null && info._lastCheckedDate != null && info._lastCheckedDate.getTime() >= f.lastModified();
			Date beg;
			Date fin;
			if (current && info._valid == TinFileInfo.ItemValid.invalid)
			{
				add(messages, Level.SEVERE, name + " is not a readable TIN file");
				continue;
			}
			if (current && info._valid == TinFileInfo.ItemValid.valid)
			{
				beg = info._startDate;
				fin = info._endDate;
			}
			else
			{
				ITINMetaData md;
				try
				{
					// Any exception counts as an unreadable file; it is reported, not thrown.
					md = TinFileIO.readTINHeader(null, f.getPath(), (ITINProvider) null, true, null, null);
				}
				catch (Exception ex)
				{
					md = null;
				}
				if (md == null)
				{
					if (cache != null)
					{
						// Unreadable files are cached too, so they are not read again until they
						// change.
						cache.put(key, new TinFileInfo(new Date(), TinFileInfo.ItemValid.invalid, null, null));
					}
					add(messages, Level.SEVERE, name + " is not a readable TIN file");
					continue;
				}
				beg = md.getImageBegTime();
				fin = md.getImageEndTime();
				if (cache != null)
				{
					cache.put(key, new TinFileInfo(new Date(), TinFileInfo.ItemValid.valid, beg, fin));
				}
			}
			if (!validateOnly && !inWindow(beg, fin, filteringType, start, end))
			{
				continue;
			}
			if (!validateOnly && durationSeconds != null
					&& (beg == null || fin == null || fin.getTime() - beg.getTime() != durationSeconds * 1000L))
			{
				continue;
			}
			ret.add(new TimeSpanEntry(beg, fin, f.getPath()));
		}
		return ret;
	}

	private static boolean inWindow(Date beg, Date fin, TimeSpanFilteringType type, Date start, Date end)
	{
		if (start == null && end == null)
		{
			// With no window every TIN is kept, even one with no times.
			return true;
		}
		if (beg == null)
		{
			// With a window, a TIN with no start time is never kept.
			return false;
		}
		// A missing end makes the TIN an instant at its start.
		Date last = fin == null ? beg : fin;
		if (type == TimeSpanFilteringType.Intersection)
		{
			// Both ends are inclusive. With a window of 00:00 to 06:00, a TIN of 05:00 to 07:00 is
			// kept by StartTime and Union but not by Intersection.
			return (start == null || !beg.before(start)) && (end == null || !last.after(end));
		}
		if (type == TimeSpanFilteringType.Union)
		{
			// Strict: a TIN ending exactly at the window start, or starting exactly at its end, is
			// not kept.
			return (start == null || last.after(start)) && (end == null || beg.before(end));
		}
		return (start == null || !beg.before(start)) && (end == null || beg.before(end));
	}

	private static List<String> listFolder(String folder, String mask)
	{
		String dirName = folder == null ? "." : folder;
		WildcardFileFilter filter = new WildcardFileFilter(
				new File(dirName, mask == null || mask.isEmpty() ? "*" : mask).getPath());
		File dir = new File(filter.getPathName());
		// A folder that is missing or cannot be listed gives null here and an empty result.
		String[] names = dir.list(filter);
		List<String> ret = new ArrayList<>();
		if (names != null)
		{
			// Sorted so results come in name order whatever order the file system lists them in.
			Arrays.sort(names);
			for (String name : names)
			{
				ret.add(new File(dir, name).getPath());
			}
		}
		return ret;
	}

	private static boolean sameTime(Date a, Date b)
	{
		return a == null ? b == null : a.equals(b);
	}

	private static String canonical(File f)
	{
		try
		{
			// Falls back to the absolute path so a cache key can always be formed.
			return f.getCanonicalPath();
		}
		catch (IOException ex)
		{
			return f.getAbsolutePath();
		}
	}

	private static void add(List<StatusMessage> messages, Level level, String text)
	{
		if (messages != null)
		{
			messages.add(new StatusMessage(level, text));
		}
	}
}
