/*
 * Chooses, from the directory that holds a given path, the TIN files that pass spatial,
 * time-window and duration filters, and returns their identifiers as path strings. selectFiles
 * first makes the shared info cache match that directory by flushing it to a persistent cache
 * under the system temp directory and refilling it from there. It then hands the filters to one of
 * two filter routines. Calling cancelTask(true) makes selectFiles return null at its next
 * checkpoint, and errors from the filters stay readable through getErrors.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.base.tin.io.TinFileFilters;
import hec.metvue.base.tin.io.PersistentTinCache;
import hec.metvue.base.tin.util.TinFileInfo;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.util.interfaces.ITimeSpanObject;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeSpanFilteringType;
import hec.metvue.util.util.TinFilterSettings;
import hec.metvue.util.util.StatusMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TinFileSelector
{
	private final String filePath;
	private final TinFilterSettings spatialFilter;
	private final Date startDate;
	private final Date endDate;
	private final boolean durationEnabled;
	private final DURATIONCHOICES durationChoice;
	private final int durationCount;
	private final boolean timeFilterEnabled;
	private final boolean spatialChecks;
	private final TimeSpanFilteringType timeSpanFilteringType;
	/**
	 * Read at three checkpoints in selectFiles and never reset there, so once it is true every
	 * later call returns null until cancelTask(false) is called.
	 */
	private boolean cancelled = false;
	/**
	 * Supplied by the caller and keyed by file path; selectFiles may flush, clear and refill this
	 * same map.
	 */
	private final Map<String, TinFileInfo> tinInfoCache;
	private final Map<String, Map<String, Long>> temporalFileInfo;
	/**
	 * Cleared at the start of each selectFiles call and filled by the filter routines; getErrors
	 * returns this list itself.
	 */
	private final List<StatusMessage> errors = new ArrayList<>();
	
	public TinFileSelector(String path,
								TinFilterSettings spatialfilter, 
								Date startdate, 
								Date enddate, 
								boolean durationenabled, 
								DURATIONCHOICES durationchoice, 
								int durationcount, 
								boolean timefilterenabled, 
								boolean spatialchecks, 
								TimeSpanFilteringType timeSpanFilteringType,
								Map<String, TinFileInfo> fileInfoMap,
								Map<String, Map<String, Long>> temporalFileMap)
	{
		filePath = path;
		spatialFilter = spatialfilter;
		startDate = startdate;
		endDate = enddate;
		durationEnabled = durationenabled;
		durationChoice = durationchoice;
		durationCount = durationcount;
		timeFilterEnabled = timefilterenabled;
		spatialChecks = spatialchecks;
		this.timeSpanFilteringType = timeSpanFilteringType;
		this.tinInfoCache = fileInfoMap;
		this.temporalFileInfo = temporalFileMap;
	}
	
	public List<String> selectFiles()
	{
		errors.clear();
		File gf = new File(filePath);
		String wdpath;
		try
		{
			// A path with no parent gives a null from getParentFile, and the resulting exception
			// falls back to the relative directory.
			wdpath = gf.getParentFile().getCanonicalPath();
		}
		catch (Exception ex)
		{
			wdpath = "./";
		}
		if(cancelled)
		{
			return null;
		}
		//first check if we are still pointing to the same working directory
		if(! tinInfoCache.isEmpty())
		{
			File wdfile = new File(wdpath);
			// The directory of one cached entry decides for the whole cache.
			String sampleFile = tinInfoCache.keySet().iterator().next();
			File cachefile = new File(sampleFile);
			File f = cachefile.getParentFile();
			if( ! f.equals(wdfile))
			{
				//put the info in the current persistent cache...
				PersistentTinCache cache = new PersistentTinCache(System.getProperty("java.io.tmpdir"));
				cache.putTinInfoIntoPersistentCache(tinInfoCache, false);
				//empty the local cache.
				tinInfoCache.clear();
			}
		}
		//now if the local cache is empty, try to get it from the persistent cache...
		if(tinInfoCache.isEmpty())
		{
			PersistentTinCache cache = new PersistentTinCache(System.getProperty("java.io.tmpdir"));
			tinInfoCache.putAll(cache.getTinInfoFromPersistentCache(wdpath, true, false));
		}
		if(cancelled)
		{
			return null;
		}
		/*now we have a map of the tin info associated with the files in this
		 * directory, which we can use for applying the provided filters: */
		String filterString = gf.getName();
		Long timeInterval = null;
		Date start = null;
		Date end = null;
		if(timeFilterEnabled)
		{
			start = startDate;
			end = endDate;
			if(durationEnabled)
			{
				// Example: Hours with a count of 3 gives 1*60*60*3 = 10800 seconds, and Days with
				// a count of 2 gives 24*60*60*2 = 172800.
				timeInterval = 1L;
				// converts the duration to seconds; the cases fall through on purpose
				switch(durationChoice)
				{
					case Days:
						timeInterval = timeInterval * 24;
					case Hours:
						timeInterval = timeInterval * 60;
					case Minutes:
						timeInterval = timeInterval * 60;
						timeInterval = timeInterval * durationCount;
						break;
					case Seconds:
						timeInterval = timeInterval * durationCount;
						break;
				}
			}
		}
		
		List<ITimeSpanObject>candidates  =null;
		// Only the temporal routine also receives temporalFileInfo; both get the same time window
		// and interval, which stay null when time filtering is off.
		if(this.spatialChecks)
		{
			candidates = 
				TinFileFilters.getTinFilesUsingSuppliedFiltersSpatialChecks(
					wdpath, filterString, spatialFilter, timeSpanFilteringType, start, end, tinInfoCache, timeInterval, false, errors);
		}
		else
		{
			candidates = 
				TinFileFilters.getTinFilesUsingSuppliedFiltersTemporalChecks(
						wdpath, filterString, spatialFilter, timeSpanFilteringType, start, end, tinInfoCache, temporalFileInfo, timeInterval, false, errors);
		}
		if(cancelled)
		{
			return null;
		}
		ArrayList<String>paths = new ArrayList<String>();
		if(candidates != null)
		{
			for(ITimeSpanObject tsobj: candidates)
			{
				// Candidates whose identifier is not a String are dropped.
				if(tsobj.getDataObjectIdentifier() instanceof String)
				{
					paths.add((String)(tsobj.getDataObjectIdentifier()));
				}
			}
		}
		// Empty when nothing matches or the routine returned null; null is returned only after a
		// cancellation.
		return paths;
	}
	
	public void cancelTask(boolean cancel)
	{
		cancelled = cancel;
	}

	public List<StatusMessage> getErrors() {
		return errors;
	}

}
