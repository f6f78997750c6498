/*
 * Holds the list in memory and mirrors it into numbered preference keys, one per slot up to the
 * size limit, and a single lazily created instance is shared. Each change edits the list and
 * writes the preferences under the object's lock, then fires a property change with copies of the
 * old and new lists outside the lock.
 */
package hec.metvue.nb.options;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;

/**
 * The most recently used project files, newest first, kept in the module's preferences.
 */
public class MRUFilesOptions
{
	public static final String MRU_FILE_LIST_PROPERTY = "MRUFileList";
	private static final String KEY = "mruFile.";
	private static final int MAX_SIZE = 9;

	private static MRUFilesOptions _instance = null;

	private final Preferences _prefs;
	private final List<String> _files = new ArrayList<String>();
	private final PropertyChangeSupport _support = new PropertyChangeSupport(this);

	MRUFilesOptions(Preferences prefs)
	{
		_prefs = prefs;
		for (int i = 0; i < MAX_SIZE; i++)
		{
			// Slots are read in order and missing keys are skipped, so the list closes any gaps in
			// the stored keys.
			String f = _prefs.get(KEY + i, null);
			if (f != null)
			{
				_files.add(f);
			}
		}
	}

	public static synchronized MRUFilesOptions getInstance()
	{
		if (_instance == null)
		{
			_instance = new MRUFilesOptions(NbPreferences.forModule(MRUFilesOptions.class));
		}
		return _instance;
	}

	/**
	 * The files, newest first.
	 */
	public synchronized List<String> getMRUFileList()
	{
		return new ArrayList<String>(_files);
	}

	/**
	 * Puts the file at the top of the list (moving it there if listed), dropping the oldest past
	 * the list's size.
	 */
	public void addFile(String absolutePath)
	{
		List<String> old;
		synchronized (this)
		{
			old = getMRUFileList();
			_files.remove(absolutePath);
			_files.add(0, absolutePath);
			// Example: with nine files listed, adding a new tenth puts it in slot 0 and drops the
			// file pushed into slot 9.
			while (_files.size() > MAX_SIZE)
			{
				_files.remove(_files.size() - 1);
			}
			store();
		}
		_support.firePropertyChange(MRU_FILE_LIST_PROPERTY, old, getMRUFileList());
	}

	public void removeFile(String absolutePath)
	{
		List<String> old;
		synchronized (this)
		{
			old = getMRUFileList();
			if (!_files.remove(absolutePath))
			{
				// The file was not listed, so the preferences are not rewritten and listeners are
				// not told.
				return;
			}
			store();
		}
		_support.firePropertyChange(MRU_FILE_LIST_PROPERTY, old, getMRUFileList());
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		_support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		_support.removePropertyChangeListener(l);
	}

	private void store()
	{
		for (int i = 0; i < MAX_SIZE; i++)
		{
			if (i < _files.size())
			{
				_prefs.put(KEY + i, _files.get(i));
			}
			else
			{
				// Slots past the list's end are cleared so a shorter list leaves no stale entries
				// to be read back.
				_prefs.remove(KEY + i);
			}
		}
	}
}
