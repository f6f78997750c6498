package hec.metvue.base.geo.io;

import hec.metvue.util.interfaces.IGeoData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The maps opened from files, kept by the file they came from so a map used again is not read
 * again. GeoDataFactory opens files through this cache.
 */
public final class GeoMapIO
{
	/**
	 * Keyed by the path string exactly as given, so two spellings of one file make two entries.
	 * All access holds the class lock.
	 */
	private static final Map<String, IGeoData> cache = new LinkedHashMap<>();

	private GeoMapIO()
	{
	}

	/** The map opened earlier from the file, or null. */
	static synchronized IGeoData getCachedMap(String filePath)
	{
		return cache.get(filePath);
	}

	static synchronized void putCachedMap(String filePath, IGeoData map)
	{
		cache.put(filePath, map);
	}

	/** Forgets the map, so its file is read again the next time it is opened. */
	public static synchronized void removeMapFromCache(IGeoData map)
	{
		// Compares by identity and removes every path that holds this map.
		for (Iterator<IGeoData> it = cache.values().iterator(); it.hasNext();)
		{
			if (it.next() == map)
			{
				it.remove();
			}
		}
	}

	/** Forgets every map. */
	public static synchronized void clearMapCache()
	{
		cache.clear();
	}
}
