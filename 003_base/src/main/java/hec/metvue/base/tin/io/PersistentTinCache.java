/*
 * Reads and writes serialized maps of TIN file info in a cache directory, with one cache file per
 * source directory. Each cache file is named from the hash of a directory's canonical path. Each
 * file holds the info map followed by the list of IO provider class names that were current when
 * it was written. Reading returns an empty map when there is no cache location or the file can't
 * be read, and can then reconcile the map with the directory's current listing. Writing groups
 * entries by parent folder and writes one file per folder.
 */
package hec.metvue.base.tin.io;

import hec.metvue.base.tin.util.TinFileInfo;
import hec.metvue.util.util.TinProviderRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PersistentTinCache
 * Manages the persistent cache files of TIN file info, one file per directory.
 */
public class PersistentTinCache
{
	/**
	 * Assigned only after the directory exists or was created, so the null checks in get and put
	 * only matter if this is never set.
	 */
	private String cacheDir;
	/**
	 * Static, so the missing-location message is logged once per JVM, shared by every instance.
	 */
	private static boolean warnedNoLocation = false;

	public PersistentTinCache(String cacheDirectory)
	{
		File path = null;
		try {
			path = new File(cacheDirectory);
			// Missing directories are created along with their parents, while an existing path
			// that is a plain file is rejected, so a constructed instance always points at a
			// directory.
			if(!path.exists()) {
				if(!path.mkdirs()) {
					throw new IllegalArgumentException("Directory name given to cache manager '" + cacheDirectory + "' cannot be created");
				}
			} else if(!path.isDirectory()) {
				throw new IllegalArgumentException("Directory name given to cache manager '" + cacheDirectory + "' is not a valid directory");
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
		cacheDir = cacheDirectory;
	}

	/**
	 * The name is MPVT, then the hex of the canonical path's hashCode, then .TFC; a hashCode of
	 * 255 gives MPVTff.TFC and -1 gives MPVTffffffff.TFC. With the flag set, the path is
	 * lower-cased first, so paths that differ only in case map to the same file.
	 */
	private String cacheFileName(String path, boolean buseCanPath) throws Exception {
		int hashval = -1;
		if (buseCanPath) {
			hashval = (new File(path.toLowerCase())).getCanonicalPath().hashCode();
		} else {
			hashval = (new File(path)).getCanonicalPath().hashCode();
		}
		String hashvalstr = Integer.toHexString(hashval);
		return "MPVT" + hashvalstr + ".TFC";
	}

	/**
	 * Returns the cached map for inputDir, keyed by canonical file path, and the buseCanPath
	 * argument plays no part in choosing the name. With cullNonExistent set, the map is reduced to
	 * the files now in the directory.
	 */
	public Map<String, TinFileInfo> getTinInfoFromPersistentCache(String inputDir, boolean cullNonExistent, boolean buseCanPath)
	{
		HashMap<String,TinFileInfo> persistentTinInfoHash = new HashMap<String,TinFileInfo>();
		if(cacheDir == null) {
			if(!warnedNoLocation) {
				Logger.getLogger(TinFileInfo.class.getName()).log(Level.INFO, "Cannot determine temporary file location. Caching of TIN file start and end times will not be done");
				warnedNoLocation = true;
			}
			return persistentTinInfoHash;//empty
		}

		String filename;
		try {//Prefer the cache file named from the lower-cased path, else use the path as given
			filename = cacheFileName(inputDir, true);
			File cacheDirFile = new File(cacheDir);
			File cacheFileCheck = new File(cacheDirFile, filename);
			// The as-given name is used only when no file exists under the lower-cased name, which
			// is the name put always writes.
			if (!cacheFileCheck.exists()) {
				filename = cacheFileName(inputDir, false);
			}
		} catch (Exception ex) {
			// If the canonical path can't be resolved, the caller gets an empty map rather than an
			// exception.
			return persistentTinInfoHash;
		}
		File cacheDirFile = new File(cacheDir);
		File cacheFile = new File(cacheDirFile, filename);

		List<String> oldIoProviders = null;
		if (cacheFile.exists()) {
			FileInputStream fis  = null;
			ObjectInputStream ois = null;
			try
			{
				fis = new FileInputStream(cacheFile);
				ois = new ObjectInputStream(fis);
				// The reads must follow the order of the writes in put: the map first, then the
				// provider list.
				persistentTinInfoHash= (HashMap<String, TinFileInfo>)ois.readObject();
				try{
					// A file without a provider list keeps its map and leaves oldIoProviders null,
					// which syncDirectoryEntries treats as every current provider being new.
					oldIoProviders = (List<String>)ois.readObject();
				}catch(Exception ex){
					Logger.getLogger(getClass().getName()).log(Level.FINEST,ex.getMessage(), ex);
				}

			   ois.close();
			}
			catch(Exception ex)
			{
				// If the map itself can't be read, the empty map created at the start is what gets
				// returned.
				Logger.getLogger(getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
			} finally {
				try {
					// Closing the object stream also closes the file stream beneath it, so only
					// one of the two is closed.
					if (ois != null) {
						ois.close();
					} else if (fis != null) {
						fis.close();
					}
				} catch (IOException ioe) {
					Logger.getLogger(getClass().getName()).log(Level.FINEST, ioe.getMessage(), ioe);
				}
			}
		}
		try {
			if (cullNonExistent) {
				// renameProviders is false here, so the sync resets invalid entries and drops
				// missing files but adds no new entries.
				return syncDirectoryEntries(persistentTinInfoHash, oldIoProviders, new File(inputDir), false);
			} else {
				return persistentTinInfoHash;
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/*
	 * return true if the operation was successful!
	 */
	public boolean putTinInfoIntoPersistentCache(Map<String, TinFileInfo> allTinInfoHash, boolean buseCanPath)
	{
		if(cacheDir == null) {//no cache location
			if(!warnedNoLocation) {
				Logger.getLogger(TinFileInfo.class.getName()).log(Level.INFO, "Cannot determine temporary file location. Caching of TIN file start and end times will not be done");
				warnedNoLocation = true;
			}
			// Returning false tells the caller that nothing was written.
			return false;
		}

		String filename;

		//create hash map file for each directory
		Map<String, Map<String, TinFileInfo>> dirMapTinInfoHash = new HashMap<String, Map<String, TinFileInfo>>();
		try {
			// Each entry is filed under its parent folder's canonical path, so a map that spans
			// two folders produces two cache files.
			if (buseCanPath) {
				Set<Entry<String, TinFileInfo>> entries = allTinInfoHash.entrySet();
				for (Entry<String, TinFileInfo> entry : entries) {
					File infile = new File(entry.getKey());
					String folder = infile.getParentFile().getCanonicalPath();
					Map<String, TinFileInfo> filesInFolder = dirMapTinInfoHash.get(folder);
					if (filesInFolder == null) {
						filesInFolder = new HashMap<String, TinFileInfo>();
						dirMapTinInfoHash.put(folder, filesInFolder);
					}
					filesInFolder.put(entry.getKey(), entry.getValue());
				}
			} else {
				// All entries are assumed to share the first key's folder. An empty map, or a key
				// with no parent, lands in the catch and returns false.
				String fname = allTinInfoHash.keySet().iterator().next();
				File infile = new File(fname);
				String folder = infile.getParentFile().getCanonicalPath();
				dirMapTinInfoHash.put(folder, allTinInfoHash);
			}
		} catch(Exception ex) {
			return false;
		}

		//put it in a cache file
		Set<Entry<String, Map<String, TinFileInfo>>> dirList = dirMapTinInfoHash.entrySet();
		for(Entry<String, Map<String, TinFileInfo>> e : dirList) {
			try {
				// Always the lower-cased name, which get tries first.
				filename = cacheFileName(e.getKey(), true);
			} catch(Exception ex) {
				// Returning here or in the catch below leaves any files already written for
				// earlier folders in place.
				return false;
			}
			File cacheDirFile = new File(cacheDir);
			File cacheFile = new File(cacheDirFile, filename);
			FileOutputStream fos= null;
			ObjectOutputStream oos = null;
			try
			{
				fos = new FileOutputStream(cacheFile);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(e.getValue());
				// The provider names are saved so that a later read can tell which providers were
				// added since.
				oos.writeObject(TinProviderRegistry.getIOProviderClassNames());
					oos.close();
			}
			catch(Exception ex)
			{
				return false;
			} finally {
				try {
					if (oos != null) {
						oos.close();
					} else if (fos != null) {
						fos.close();
					}
				} catch (IOException ioe) {
					Logger.getLogger(getClass().getName()).log(Level.FINEST, ioe.getMessage(), ioe);
				}
			}
		}

		return true; //success!
	}

	/**
	 * Mutates and returns the given map. When providers exist that aren't in the saved list, it
	 * turns invalid entries back into unknown ones. It adds unknown entries for uncached files
	 * only when renameProviders is set, then removes keys for files that are no longer listed.
	 */
	private Map<String, TinFileInfo> syncDirectoryEntries(Map<String, TinFileInfo> hash, List<String> oldIoProviders, File tinDir, boolean renameProviders)
	{
		File[] children = tinDir.listFiles();
		// listFiles returns null when tinDir isn't a directory or can't be read, and the whole
		// cache is then cleared.
		if(children == null) {
			hash.clear();
			return hash;
		}
		//if IO providers were added since the cache was created, entries marked invalid become unknown again.
		Set<String> rcentIo = new HashSet<String>(TinProviderRegistry.getIOProviderClassNames()); //make a copy.
		if(oldIoProviders != null) {
			for (String cnt : oldIoProviders) {
				rcentIo.remove(cnt);
			}
		}
		// For example, a saved list {A,B} and a current list {A,B,C} leave rcentIo as {C}, so
		// every invalid entry becomes unknown. A provider that was removed since the save does not
		// trigger this.
		if (!rcentIo.isEmpty()) {
			int invalidCount = 0;
			for (Entry<String, TinFileInfo> entry : hash.entrySet()) {
				if (entry.getValue()._valid == TinFileInfo.ItemValid.invalid) {
					invalidCount++;
					entry.getValue()._valid = TinFileInfo.ItemValid.unknown;
				}
			}
			Logger.getLogger(getClass().getName()).log(Level.FINEST, "TinProviders now has " + rcentIo.size()
					+ " providers that were not present when the cache was created. Changed " + invalidCount + " entries out of "
					+ hash.size() + " from invalid to unknown for directory." + tinDir.getAbsolutePath());
			Logger.getLogger(getClass().getName()).log(Level.FINEST, "New TIN providers: " + rcentIo.toString());
		}

		// newHash serves only as a set of current canonical names, with null values. A capacity of
		// twice the child count avoids rehashing.
		Map<String, TinFileInfo> newHash = new HashMap<String, TinFileInfo>(children.length*2);
		int addCnt = 0;
		for (File child : children) {
			try {
				// A child whose canonical path fails is missing from newHash, so any cached entry
				// for it is removed below.
				String childName = child.getCanonicalPath();
				newHash.put(childName, null);
				if(!hash.containsKey(childName) && renameProviders) { //files not yet cached are added as unknown
					addCnt++;
					hash.put(childName, new TinFileInfo(new Date(), TinFileInfo.ItemValid.unknown, null, null));
				}
			}catch (IOException e) {
				Logger.getLogger(getClass().getName()).log(Level.FINEST, e.getMessage(), e);
			}
		}
		Logger.getLogger(getClass().getName()).log(Level.FINEST, "added " + addCnt + " new entries to the file cache for directory " + tinDir.getAbsolutePath());
		//see what files are no longer here
		List<String> toDeleteList = new ArrayList<String>();
		// Keys are collected first and removed afterwards, because removing while iterating keySet
		// would throw ConcurrentModificationException.
		for(String key : hash.keySet()) {
			if (!newHash.containsKey(key)) {
				toDeleteList.add(key);
			}
		}
		for(String key : toDeleteList) {
			hash.remove(key); //we had files deleted, our cache should adjust
		}
		return hash;
	}
}
