package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.util.TinFileInfo;
import hec.metvue.plugins.tinprovider.base.common.BaseTinReadSettings;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.ITimeSpanObject;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.util.StatusMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Action;

/**
 * Read settings of the File provider: the folder searched for TIN files, the file name mask, and
 * the TIN files chosen. A dynamic selection finds its files again in the folder with the mask and
 * the time-span and rectangle constraints of the base settings.
 */
public class GenericFileProviderReadSettings extends BaseTinReadSettings
{
	private static final String SEARCH_LOCATION_KEY = "searchlocation";
	private static final String SELECTION_MASK_KEY = "selectionmask";
	private static final String FILES_KEY = "files";

	private String searchLocation = "";
	private String selectionMask = "*.rf";
	private final List<String> files = new ArrayList<>();
	/** Header times of the files looked at, by canonical path. */
	private final Map<String, TinFileInfo> tinInfoCache = new HashMap<>();

	/**
	 * A null node leaves the defaults: no folder, the mask "*.rf" and no files.
	 */
	public GenericFileProviderReadSettings(Preferences node, String name)
	{
		super(node, name);
		if (_node != null)
		{
			searchLocation = _node.get(SEARCH_LOCATION_KEY, searchLocation);
			selectionMask = _node.get(SELECTION_MASK_KEY, selectionMask);
			// The files are kept as one value, one path a line. An empty value splits to a single
			// empty string, which the check below drops, so it reads back as no files.
			String stored = _node.get(FILES_KEY, "");
			for (String path : stored.split("\n"))
			{
				if (!path.isEmpty())
				{
					files.add(path);
				}
			}
		}
	}

	/**
	 * A copy that keeps the other's preferences node.
	 */
	public GenericFileProviderReadSettings(GenericFileProviderReadSettings other)
	{
		// Both copies write to the same preferences node, so saving either one overwrites the
		// values the other stored.
		super(other._node, other);
		searchLocation = other.searchLocation;
		selectionMask = other.selectionMask;
		files.addAll(other.files);
	}

	@Override
	public void copySettings(ITINProviderReadSettings r)
	{
		super.copySettings(r);
		if (r instanceof GenericFileProviderReadSettings)
		{
			GenericFileProviderReadSettings other = (GenericFileProviderReadSettings) r;
			searchLocation = other.searchLocation;
			selectionMask = other.selectionMask;
			files.clear();
			files.addAll(other.files);
			setModified(true);
		}
	}

	@Override
	public void saveSettings() throws Exception
	{
		super.saveSettings();
		if (_node == null)
		{
			return;
		}
		_node.put(SEARCH_LOCATION_KEY, searchLocation);
		_node.put(SELECTION_MASK_KEY, selectionMask);
		// Joined the way the constructor splits them. An empty list is stored as an empty string.
		_node.put(FILES_KEY, String.join("\n", files));
	}

	/**
	 * The action behind "Select TIN files...".
	 */
	public Action getReadAction(ICommonWorkspaceSettings settings, IMapPanel mapPanel)
	{
		return new TinFileDialogReadAction(this, settings, mapPanel);
	}

	public String getSearchLocation()
	{
		return searchLocation;
	}

	public void setSearchLocation(String location)
	{
		// Null is held as an empty string, and only a real change marks the settings modified.
		String value = (location == null) ? "" : location;
		if (!value.equals(searchLocation))
		{
			searchLocation = value;
			setModified(true);
		}
	}

	public String getSelectionMask()
	{
		return selectionMask;
	}

	public void setSelectionMask(String mask)
	{
		String value = (mask == null) ? "" : mask;
		if (!value.equals(selectionMask))
		{
			selectionMask = value;
			setModified(true);
		}
	}

	@Override
	public List<? extends Object> getResultantDataObjects()
	{
		return new ArrayList<>(files);
	}

	/**
	 * Replaces the chosen files (by their paths) when they differ from the held ones or force is
	 * set.
	 * @return true when the files were replaced
	 */
	@Override
	public boolean setResultantDataObjects(List<? extends Object> objects, boolean force)
	{
		// The list and its elements must not be null, since each element is turned into its path
		// by toString.
		List<String> paths = new ArrayList<>(objects.size());
		for (Object o : objects)
		{
			paths.add(o.toString());
		}
		// List equality depends on order, so the same files in a new order count as a change.
		if (force || !paths.equals(files))
		{
			files.clear();
			files.addAll(paths);
			setModified(true);
			return true;
		}
		return false;
	}

	/**
	 * For a dynamic selection, finds the files again: those of the folder matching the mask whose
	 * TIN lies in the rectangle (when that constraint is on) and passes the time-span filter (when
	 * time filtering is on; the window is taken relative to beginDate where it is relative).
	 */
	@Override
	public List<? extends Object> updateSelectedTinObjectListForDate(Date beginDate)
	{
		if (getSelectionType() == TINSELECTIONTYPE.DYNAMIC)
		{
			// With time filtering off both ends stay null, and the filter below then passes every
			// file.
			Date start = isEnableTimeFiltering() ? getBegDate(beginDate) : null;
			Date end = isEnableTimeFiltering() ? getEndDate(beginDate) : null;
			List<StatusMessage> messages = new ArrayList<>();
			List<String> found = new ArrayList<>();
			try
			{
				for (ITimeSpanObject entry : TinFileIO.getTinFilesUsingSuppliedFilters(searchLocation, selectionMask,
						isSubImageConstraintActive() ? getSubimageConstraintRect() : null, start, end, tinInfoCache, null, messages))
				{
					// The search keeps files that overlap the window; this narrows them further
					// for the StartTime and Intersection types.
					if (passesTimeSpanFilter(entry, start, end))
					{
						found.add(entry.getDataObjectIdentifier().toString());
					}
				}
			}
			catch (Exception ex)
			{
				// On failure the selection is still replaced, below, by whatever was found before
				// the exception.
				Logger.getLogger(getClass().getName()).log(Level.WARNING, "Cannot search " + searchLocation + " for TIN files", ex);
			}
			for (StatusMessage message : messages)
			{
				Logger.getLogger(getClass().getName()).log(message.getLevel(), message.getMessage());
			}
			// Force is off, so the settings are marked modified only when the files found differ
			// from the held ones.
			setResultantDataObjects(found, false);
			setStale(false);
		}
		return getResultantDataObjects();
	}

	/**
	 * The files found overlap the window; StartTime also needs the start in the window and
	 * Intersection the whole span.
	 */
	private boolean passesTimeSpanFilter(ITimeSpanObject entry, Date start, Date end)
	{
		if ((start == null) || (end == null) || (entry.getStartTime() == null))
		{
			return true;
		}
		// A file with no end time is taken as an instant. For a window 00:00 to 06:00, a file from
		// 05:00 to 07:00 passes StartTime but fails Intersection.
		Date entryEnd = (entry.getEndTime() == null) ? entry.getStartTime() : entry.getEndTime();
		switch (getTimeSpanFilteringType())
		{
			case StartTime:
				return !entry.getStartTime().before(start) && !entry.getStartTime().after(end);
			case Intersection:
				return !entry.getStartTime().before(start) && !entryEnd.after(end);
			default:
				return true;
		}
	}
}
