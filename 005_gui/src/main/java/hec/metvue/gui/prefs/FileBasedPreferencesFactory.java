/*
 * Serves XmlPreferences roots, each tied to a file, through the standard Preferences API by
 * registering itself as the JVM-wide PreferencesFactory. The userRoot overloads store the file and
 * defaults flag in static fields through openUserRoot, optionally run init, then call
 * Preferences.userRoot(). That call reaches the instance userRoot, which returns the cached root
 * for the file or builds one. clearPreferencesCache flushes each cached root and empties the
 * cache, so the next lookup rebuilds from the file.
 */
package hec.metvue.gui.prefs;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class FileBasedPreferencesFactory implements PreferencesFactory {

	private static File preferencesFile;
	private static boolean useDefaultPrefs;
	private static final Map<File, Preferences> rootsByFile = new HashMap<File, Preferences>();
	private static Boolean factoryInstalled = null;

	public static void clearPreferencesCache() {
		synchronized (FileBasedPreferencesFactory.class) {
			Set<Entry<File, Preferences>> entrySet = rootsByFile.entrySet();
			Iterator<Entry<File, Preferences>> i = entrySet.iterator();
			while (i.hasNext()) {
				Entry<File, Preferences> e = i.next();
				try {
					e.getValue().flush();
				} catch (BackingStoreException e1) {
					//ignore
				}
			}
			rootsByFile.clear();
		}
	}

	@Override
	public Preferences systemRoot() {
		return userRoot();
	}

	@Override
	public Preferences userRoot() {
		Preferences prefs = null;
		synchronized (FileBasedPreferencesFactory.class) {
			// factoryInstalled is still null only during the probe call inside init, which may run
			// before any file is set.
			if (preferencesFile == null && factoryInstalled != null) {
				throw new IllegalArgumentException("Preferences file not set. Call static initializer method prior to use.");
			}
			// The cache is keyed by file alone, so a different useDefaults value for a file
			// already cached has no effect.
			prefs = rootsByFile.get(preferencesFile);
			if (prefs == null) {
				if (preferencesFile != null) {
					prefs = new XmlPreferences(preferencesFile, useDefaultPrefs);
					rootsByFile.put(preferencesFile, prefs);
				} else {
					// This root with no file, built for the probe, is not cached.
					prefs = new XmlPreferences();
				}
				
			}
		}
		return prefs;
	}

	/**
	 * Installs this class as the java preferences factory so that the file
	 * based preferences are used
	 */
	public static void init() throws Exception {
		if (factoryInstalled == null) {
			Class<FileBasedPreferencesFactory> c = FileBasedPreferencesFactory.class;
			System.setProperty("java.util.prefs.PreferencesFactory", c.getName());
			synchronized (c) {
				// False means another factory was already in place, because the JDK creates its
				// factory only once. The result is kept so later calls skip the probe.
				factoryInstalled = Preferences.userRoot() instanceof XmlPreferences;
			}
		}
		if (!factoryInstalled) {
			throw new Exception("The java preferences factory was set prior to this "
					+ "call and cannot be reset. This is usually caused by a call "
					+ "to get Preferences prior to calling this init method. Use "
					+ "userRootNoFactory(filename) to use Preferences class.");
		}
	}
	
	public static Preferences userRoot(File f) throws Exception {
		return userRoot(f, false);
	}
	
	public static Preferences userRoot(File f, boolean useDefaults) throws Exception {
		return openUserRoot(f, true, useDefaults);
	}

	public static Preferences userRootNoInitDefaultPrefs(File f) throws Exception {
		return userRootNoInitDefaultPrefs(f, false);
	}
	
	public static Preferences userRootNoInitDefaultPrefs(File f, boolean useDefaults) throws Exception {
		return openUserRoot(f, false, useDefaults);
	}
	
	/**
	 * The class lock is held from setting the fields through the lookup, so another caller cannot
	 * switch files in between.
	 */
	private static Preferences openUserRoot(File f, boolean init, boolean useDefaults) throws Exception {
		synchronized (FileBasedPreferencesFactory.class) {
			preferencesFile = f;
			useDefaultPrefs = useDefaults;
			if (init) init();
			return Preferences.userRoot();
		}

	}

}
