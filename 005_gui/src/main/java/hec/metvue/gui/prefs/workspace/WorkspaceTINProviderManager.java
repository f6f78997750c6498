/*
 * Keeps, for one settings level, a read and a write settings object for each registered TIN
 * provider, each under its own child node named after the provider below "read" or "write", and
 * names the provider whose selection is active. saveSettings writes every provider's settings and
 * then the manager's own keys, among them the write time zone and time shift. getTinGrid reads a
 * grid from the active provider's selected data objects, either on the caller's thread or on a
 * background thread that stopTinGridGetter can abort through a flag shared with the reader. The
 * grid is held in a volatile field and, like settings changes, announced to property listeners
 * unless firing is turned off.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.spatialUtil.AddTin;
import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ISaveSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TinProviderRegistry;
import hec.metvue.util.util.WeakPropertyChangeSupport;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * The TIN providers of one settings level: each registered provider's read and write settings
 * (kept under this manager's preferences node), the provider whose selection is active, the data
 * objects it selects and the TIN grid read from them.
 */
public class WorkspaceTINProviderManager implements ITINProviderManager
{
	private static final Logger LOGGER = Logger.getLogger(WorkspaceTINProviderManager.class.getName());
	/**
	 * Child node below this manager's node that holds each provider's read settings, one
	 * grandchild per provider name.
	 */
	private static final String READ_NODE = "read";
	private static final String WRITE_NODE = "write";
	private static final String ACTIVE_READ_PROVIDER_KEY = "activereadprovider";
	private static final String LAST_WRITE_PROVIDER_KEY = "lastwriteprovider";
	/**
	 * Keys of the manager's own options, stored directly in its node beside the read and write
	 * children.
	 */
	private static final String ALTERNATE_WRITE_TZ_KEY = "alternatewritetimezone";
	private static final String USE_ALTERNATE_WRITE_TZ_KEY = "usealternatewritetimezone";
	private static final String WRITE_TZ_SELECTION_KEY = "writetimezoneselection";
	private static final String APPLY_WRITE_SHIFT_KEY = "applywritetimeshift";
	private static final String WRITE_SHIFT_RELATIVE_KEY = "writetimeshiftrelative";
	private static final String WRITE_SHIFT_RELATIVE_MS_KEY = "writetimeshiftrelativems";
	private static final String WRITE_SHIFT_EXPLICIT_KEY = "writetimeshiftexplicit";

	private final ICommonWorkspaceSettings _parent;
	private final Preferences _node;
	/**
	 * Listeners join only through addWeakPropertyChangeListener; fire sends them every settings
	 * and grid change.
	 */
	private final WeakPropertyChangeSupport _changeSupport = new WeakPropertyChangeSupport(this);
	private final List<IStatusChangeListener> _statusListeners = new ArrayList<IStatusChangeListener>();
	/**
	 * LinkedHashMap keeps registry order, which sets the order of saving and of the name search in
	 * getActiveReadProvider.
	 */
	private final Map<ITINProvider, ITINProviderReadSettings> _readSettings = new LinkedHashMap<ITINProvider, ITINProviderReadSettings>();
	private final Map<ITINProvider, ITINProviderWriteSettings> _writeSettings = new LinkedHashMap<ITINProvider, ITINProviderWriteSettings>();
	/**
	 * Shared between the background reader and stopTinGridGetter; set to abort a read and cleared
	 * before each new one starts.
	 */
	private final AtomicBoolean _abortRead = new AtomicBoolean(false);

	/**
	 * The active provider is kept by name and looked up in _readSettings each time; a name with no
	 * matching provider means no provider is active.
	 */
	private String _activeReadProviderName;
	private String _lastValidWriteProviderSelectionName;
	private boolean _firePropertyChanges = true;
	private boolean _okToRefreshResultantDataObjects = true;
	private boolean _ignoreGridRequests = false;
	/**
	 * Volatile because a background reader thread writes these while other threads read them.
	 */
	private volatile boolean _running = false;
	private volatile ITINGrid _tinGrid;
	/**
	 * The most recent background reader; each background getTinGrid replaces it.
	 */
	private Thread _gridGetter;

	private boolean _useAlternateTimeZoneForWrite;
	private TimeZone _alternateWriteTimezone;
	private ITINProviderReadSettings.TimeZoneSelectionType _writeTimeZoneSelectionType;
	private boolean _applyWriteTimeShift;
	private boolean _writeTimeShiftDateIsRelative;
	private long _writeTimeShiftDateRelative;
	private Date _writeTimeShiftDateExplicit;

	public WorkspaceTINProviderManager(ICommonWorkspaceSettings parent, Preferences node)
	{
		// Fires changes, allows refreshing data objects and answers grid requests.
		this(parent, node, true, true, false);
	}

	/**
	 * @param firePropertyChanges whether changes are told to the listeners
	 * @param okToRefreshResultantDataObjects whether the selected data objects may be refreshed
	 * @param ignoreGridRequests whether getTinGrid only hands back the grid already held
	 */
	public WorkspaceTINProviderManager(ICommonWorkspaceSettings parent, Preferences node, boolean firePropertyChanges,
			boolean okToRefreshResultantDataObjects, boolean ignoreGridRequests)
	{
		_parent = parent;
		_node = node;
		_firePropertyChanges = firePropertyChanges;
		_okToRefreshResultantDataObjects = okToRefreshResultantDataObjects;
		_ignoreGridRequests = ignoreGridRequests;
		for (ITINProvider provider : TinProviderRegistry.getIOProviders())
		{
			// A provider returning null read settings gets no entry, so it can never be the active
			// read provider.
			ITINProviderReadSettings read = provider.getTinProviderReadSettings(_node.node(READ_NODE).node(provider.getProviderName()));
			if (read != null)
			{
				_readSettings.put(provider, read);
			}
			ITINProviderWriteSettings write = provider.getTinProviderWriteSettings(_node.node(WRITE_NODE).node(provider.getProviderName()));
			if (write != null)
			{
				_writeSettings.put(provider, write);
			}
		}
		// a provider without write settings of its own may write through another's (a grid file
		// format through the File provider's)
		List<ITINProviderWriteSettings> own = new ArrayList<ITINProviderWriteSettings>(_writeSettings.values());
		// Second pass over the registry: `own` was copied before it, so only settings found in the
		// first pass are offered and an attached settings object is never offered again.
		for (ITINProvider provider : TinProviderRegistry.getIOProviders())
		{
			// Providers that already have write settings of their own are not asked to attach.
			ITINProviderWriteSettings attached = _writeSettings.containsKey(provider) ? null : provider.attachToExistingWriteSettingsProvider(own);
			if (attached != null)
			{
				_writeSettings.put(provider, attached);
			}
		}
		// Runs after both maps are filled; it reads only the manager's own keys, not any
		// provider's settings.
		loadSettings();
	}

	/**
	 * A copy of another manager's settings kept under the given node.
	 */
	public WorkspaceTINProviderManager(ICommonWorkspaceSettings parent, ITINProviderManager copy, Preferences node)
	{
		// The delegated constructor first loads what is stored under this node; the copy's values
		// then overwrite it.
		this(parent, node, true, true, false);
		if (copy == null)
		{
			return;
		}
		for (ITINProviderReadSettings source : copy.getActiveReadSettingsProviders())
		{
			for (Map.Entry<ITINProvider, ITINProviderReadSettings> entry : _readSettings.entrySet())
			{
				// Settings are matched by settings name; if several match, the active name ends as
				// the last matching provider.
				if (entry.getValue().getProviderReadSettingsName().equals(source.getProviderReadSettingsName()))
				{
					entry.getValue().copySettings(source);
					_activeReadProviderName = entry.getKey().getProviderName();
				}
			}
		}
		for (Map.Entry<ITINProvider, ITINProviderWriteSettings> entry : copy.getAllWriteSettingsProviders().entrySet())
		{
			if (_writeSettings.containsKey(entry.getKey()))
			{
				// Only providers also registered here get a copy, and it is made under this
				// manager's write node so saving writes here, not to the copy's node.
				_writeSettings.put(entry.getKey(), entry.getValue().createCopy(_node.node(WRITE_NODE).node(entry.getKey().getProviderName())));
			}
		}
		_lastValidWriteProviderSelectionName = copy.getLastValidWriteProviderSelectionName();
		_useAlternateTimeZoneForWrite = copy.isUseAlternateTimeZoneForWrite();
		_alternateWriteTimezone = copy.getAlternateWriteTimezone();
		_writeTimeZoneSelectionType = copy.getWriteTimeZoneSelectionType();
		_applyWriteTimeShift = copy.isApplyWriteTimeShift();
		_writeTimeShiftDateIsRelative = copy.isWriteTimeShiftDateIsRelative();
		_writeTimeShiftDateRelative = copy.getWriteTimeShiftDateRelative();
		_writeTimeShiftDateExplicit = copy.getWriteTimeShiftDateExplicit();
		// With cacheOnly set, this class returns the held grid without starting a read.
		_tinGrid = copy.getTinGrid(false, false, false, true);
	}

	private void loadSettings()
	{
		_activeReadProviderName = _node.get(ACTIVE_READ_PROVIDER_KEY, null);
		_lastValidWriteProviderSelectionName = _node.get(LAST_WRITE_PROVIDER_KEY, null);
		_useAlternateTimeZoneForWrite = _node.getBoolean(USE_ALTERNATE_WRITE_TZ_KEY, false);
		// An absent key gives GMT.
		_alternateWriteTimezone = TimeZone.getTimeZone(_node.get(ALTERNATE_WRITE_TZ_KEY, "GMT"));
		_writeTimeZoneSelectionType = ITINProviderReadSettings.TimeZoneSelectionType.valueOf(
				_node.get(WRITE_TZ_SELECTION_KEY, ITINProviderReadSettings.TimeZoneSelectionType.all.name()));
		_applyWriteTimeShift = _node.getBoolean(APPLY_WRITE_SHIFT_KEY, false);
		_writeTimeShiftDateIsRelative = _node.getBoolean(WRITE_SHIFT_RELATIVE_KEY, true);
		_writeTimeShiftDateRelative = _node.getLong(WRITE_SHIFT_RELATIVE_MS_KEY, 0L);
		// Long.MIN_VALUE stands for no explicit date; saveSettings removes the key for a null
		// date, so it reads back as this default and becomes null.
		long explicit = _node.getLong(WRITE_SHIFT_EXPLICIT_KEY, Long.MIN_VALUE);
		_writeTimeShiftDateExplicit = explicit == Long.MIN_VALUE ? null : new Date(explicit);
	}

	@Override
	public ICommonWorkspaceSettings getParent()
	{
		return _parent;
	}

	@Override
	public void saveSettings()
	{
		for (ITINProviderReadSettings read : _readSettings.values())
		{
			if (read instanceof ISaveSettings)
			{
				// Settings that implement ISaveSettings report problems as messages, each logged
				// as a warning.
				for (StatusMessage message : ((ISaveSettings) read).saveSettings(false))
				{
					LOGGER.log(Level.WARNING, String.valueOf(message));
				}
			}
			else
			{
				// Other settings signal failure by throwing; the exception is logged and the loop
				// moves on.
				try
				{
					read.saveSettings();
				}
				catch (Exception e)
				{
					LOGGER.log(Level.WARNING, e.getMessage(), e);
				}
			}
		}
		for (ITINProviderWriteSettings write : _writeSettings.values())
		{
			try
			{
				write.saveSettings();
			}
			catch (Exception e)
			{
				LOGGER.log(Level.WARNING, e.getMessage(), e);
			}
		}
		// A null name removes the key, since Preferences.put rejects null.
		putOrRemove(ACTIVE_READ_PROVIDER_KEY, _activeReadProviderName);
		putOrRemove(LAST_WRITE_PROVIDER_KEY, _lastValidWriteProviderSelectionName);
		_node.putBoolean(USE_ALTERNATE_WRITE_TZ_KEY, _useAlternateTimeZoneForWrite);
		_node.put(ALTERNATE_WRITE_TZ_KEY, _alternateWriteTimezone.getID());
		_node.put(WRITE_TZ_SELECTION_KEY, _writeTimeZoneSelectionType.name());
		_node.putBoolean(APPLY_WRITE_SHIFT_KEY, _applyWriteTimeShift);
		_node.putBoolean(WRITE_SHIFT_RELATIVE_KEY, _writeTimeShiftDateIsRelative);
		_node.putLong(WRITE_SHIFT_RELATIVE_MS_KEY, _writeTimeShiftDateRelative);
		// Removing the key lets loadSettings see the Long.MIN_VALUE default and restore null.
		if (_writeTimeShiftDateExplicit == null)
		{
			_node.remove(WRITE_SHIFT_EXPLICIT_KEY);
		}
		else
		{
			_node.putLong(WRITE_SHIFT_EXPLICIT_KEY, _writeTimeShiftDateExplicit.getTime());
		}
	}

	private void putOrRemove(String key, String value)
	{
		if (value == null)
		{
			_node.remove(key);
		}
		else
		{
			_node.put(key, value);
		}
	}

	/** Settings changes carry this manager as the new value, as the listeners read it. */
	private void fire(String name, Object value)
	{
		// When firing is off the change is dropped, not queued for later.
		if (_firePropertyChanges)
		{
			_changeSupport.firePropertyChange(name, null, value);
		}
	}

	@Override
	public void addWeakPropertyChangeListener(PropertyChangeListener listener)
	{
		_changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removeStatusEventListener(IStatusChangeListener listener)
	{
		_statusListeners.remove(listener);
	}

	@Override
	public void setFirePropertyChanges(boolean fire)
	{
		_firePropertyChanges = fire;
	}

	private ITINProvider getActiveReadProvider()
	{
		// First provider in registry order whose name equals the active name; a null or unknown
		// name matches none and gives null.
		for (ITINProvider provider : _readSettings.keySet())
		{
			if (provider.getProviderName().equals(_activeReadProviderName))
			{
				return provider;
			}
		}
		return null;
	}

	/**
	 * The read settings of the provider whose selection is active (none when no provider is).
	 */
	@Override
	public List<ITINProviderReadSettings> getActiveReadSettingsProviders()
	{
		// The list holds at most one element, the active provider's read settings.
		List<ITINProviderReadSettings> active = new ArrayList<ITINProviderReadSettings>();
		ITINProvider provider = getActiveReadProvider();
		if (provider != null)
		{
			active.add(_readSettings.get(provider));
		}
		return active;
	}

	@Override
	public void setActiveReadProvider(String providerName)
	{
		_activeReadProviderName = providerName;
		// Fires even when the name is unchanged.
		fire(ICommonWorkspaceSettings.TINPROVIDERSETTINGSCHANGED, this);
	}

	@Override
	public Map<ITINProvider, ITINProviderWriteSettings> getAllWriteSettingsProviders()
	{
		// A new map each call, but the settings objects in it are the ones this manager uses.
		return new LinkedHashMap<ITINProvider, ITINProviderWriteSettings>(_writeSettings);
	}

	@Override
	public Map<ITINProvider, ITINProviderReadSettings> getAllReadSettingsProviders()
	{
		return new LinkedHashMap<ITINProvider, ITINProviderReadSettings>(_readSettings);
	}

	@Override
	public List<? extends Object> getResultantDataObjectsForActiveReadProviders()
	{
		List<Object> objects = new ArrayList<Object>();
		for (ITINProviderReadSettings read : getActiveReadSettingsProviders())
		{
			// A provider with no selection may return null, which adds nothing.
			List<? extends Object> resultant = read.getResultantDataObjects();
			if (resultant != null)
			{
				objects.addAll(resultant);
			}
		}
		return objects;
	}

	/**
	 * Each image file (given as a file or a path) is copied to the temporary files location, so the
	 * computation can work on it while the original is replaced; a DSS record gets the same pathname
	 * in a temporary DSS file there, for the computation to write; other data objects are passed on
	 * as they are.
	 */
	@Override
	public boolean getResultantDataObjectsForActiveReadProvidersTemporary(List<? extends Object> imageObjects, List<Object> objectsForComputation)
	{
		boolean allCopied = true;
		// Uses the parent's temporary files location when there is one, else the JVM's temporary
		// directory.
		File folder = new File(_parent == null || _parent.getTempfilesLocation() == null ? System.getProperty("java.io.tmpdir") : _parent.getTempfilesLocation());
		for (Object image : imageObjects)
		{
			// && binds tighter than ||, so a File always qualifies, a String only when it names an
			// existing file, and any other String falls to the last branch unchanged.
			if (image instanceof File || image instanceof String && new File((String) image).isFile())
			{
				try
				{
					File source = new File(image.toString());
					// The copy keeps the source name after a dash, e.g. rain.tif becomes
					// tin<digits>-rain.tif, so the extension is kept.
					File copy = File.createTempFile("tin", "-" + source.getName(), folder);
					copy.deleteOnExit();
					// createTempFile has already made an empty file at that path, and without
					// REPLACE_EXISTING Files.copy would throw FileAlreadyExistsException.
					Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
					objectsForComputation.add(copy);
				}
				catch (Exception e)
				{
					// The failed object is not added, so the output list then has fewer entries
					// than the input.
					LOGGER.log(Level.WARNING, "Could not copy " + image, e);
					allCopied = false;
				}
			}
			else if (image instanceof DssDataObject)
			{
				try
				{
					// Only an empty DSS file is created; no record data is copied into it.
					File copy = File.createTempFile("tin", ".dss", folder);
					copy.deleteOnExit();
					DssDataObject record = (DssDataObject) image;
					objectsForComputation.add(new DssDataObject(copy.getPath(), record.getDssPath(), record.getTimezoneForPath()));
				}
				catch (Exception e)
				{
					LOGGER.log(Level.WARNING, "Could not copy " + image, e);
					allCopied = false;
				}
			}
			else
			{
				objectsForComputation.add(image);
			}
		}
		return allCopied;
	}

	@Override
	public ChartConfig getReadConstraintForActiveReadSettingsProvider()
	{
		TimeZone timeZone = _parent == null ? null : _parent.getTimeZoneForDisplay();
		for (ITINProviderReadSettings read : getActiveReadSettingsProviders())
		{
			// The first active read settings with an active sub-image constraint decides the read
			// area.
			if (read.isSubImageConstraintActive())
			{
				return new ChartConfig(read.getSubimageConstraintRect(), false, timeZone);
			}
		}
		// No constraint: a default config, carrying the display time zone when the parent supplies
		// one.
		return timeZone == null ? new ChartConfig() : new ChartConfig(timeZone);
	}

	/**
	 * Has every provider update its selected data objects (for no particular date).
	 */
	@Override
	public void updateResultantFilesUsingCurrentSettings(boolean force, boolean fireChanges)
	{
		// force overrides a refresh turned off through setOkToRefreshResultantDataObjects.
		if (!force && !_okToRefreshResultantDataObjects)
		{
			return;
		}
		_running = true;
		// run is called directly, so the task finishes on the calling thread before any change is
		// fired.
		new TinGridSelectionTask(this).run();
		if (fireChanges)
		{
			fire(ICommonWorkspaceSettings.TINPROVIDERSETTINGSCHANGED, this);
		}
	}

	@Override
	public void setOkToRefreshResultantDataObjects(boolean ok)
	{
		_okToRefreshResultantDataObjects = ok;
	}

	@Override
	public void setTinFileObjects(List<? extends Object> objects)
	{
		for (ITINProviderReadSettings read : getActiveReadSettingsProviders())
		{
			// Replaces the active provider's selection with the given objects.
			read.setResultantDataObjects(objects, true);
		}
		fire(ICommonWorkspaceSettings.TINPROVIDERSETTINGSCHANGED, this);
	}

	@Override
	public void removeTinFileObjects(List<? extends Object> objects)
	{
		for (ITINProviderReadSettings read : getActiveReadSettingsProviders())
		{
			// Works on a new list so removeAll does not change the settings' list before it is
			// set; every element equal to one given is removed.
			List<Object> remaining = new ArrayList<Object>(read.getResultantDataObjects());
			remaining.removeAll(objects);
			read.setResultantDataObjects(remaining, true);
		}
		fire(ICommonWorkspaceSettings.TINPROVIDERSETTINGSCHANGED, this);
	}

	@Override
	public ITINGrid getTinGrid()
	{
		// Waits for the read and fires changes, without forcing a read when a grid is held.
		return getTinGrid(true, true, false, false);
	}

	/**
	 * Reads the grid of the selected data object through the active provider, or several selected
	 * objects aggregated into one grid, unless a grid is held already (and no read is forced), grid
	 * requests are ignored, or only the held grid is wanted. Without wait the read runs in the
	 * background and the grid held so far is returned.
	 */
	@Override
	public ITINGrid getTinGrid(boolean wait, final boolean fireChanges, boolean forceRead, boolean cacheOnly)
	{
		// E.g. with a grid held and forceRead false the held grid is returned and nothing is read.
		if (_ignoreGridRequests || cacheOnly || (_tinGrid != null && !forceRead))
		{
			return _tinGrid;
		}
		final ITINProvider provider = getActiveReadProvider();
		final List<? extends Object> objects = getResultantDataObjectsForActiveReadProviders();
		// Without an active provider or selected objects the held grid, possibly null, is returned
		// unchanged.
		if (provider == null || objects.isEmpty())
		{
			return _tinGrid;
		}
		Runnable reader = new Runnable()
		{
			@Override
			public void run()
			{
				List<StatusMessage> messages = new ArrayList<StatusMessage>();
				try
				{
					// One object is read by the active provider, which is given the held grid, the
					// message list and the abort flag; several are aggregated by AddTin using the
					// parent's map projection converter.
					ITINGrid grid = objects.size() == 1 ? provider.readTinGrid(objects.get(0), false, true, getReadConstraintForActiveReadSettingsProvider(),
							_tinGrid, messages, _abortRead)
							: new AddTin().adjustTinImageAggregation(null, null, objects, getReadConstraintForActiveReadSettingsProvider(),
									_parent == null ? null : _parent.getMapProjectionCoordinateConverter());
					// The fallback applies only to a single object and not after an abort.
					if (grid == null && objects.size() == 1 && !_abortRead.get())
					{
						// an object of another kind (a grid file chosen as a TIN file, say) is read by
						// whichever provider reads it
						grid = TinFileIO.readTINObject(null, false, true, objects.get(0), getReadConstraintForActiveReadSettingsProvider(), null,
								messages, _abortRead);
					}
					// A grid from an aborted read is dropped, so it never replaces one from a
					// later request; a null result keeps the held grid.
					if (!_abortRead.get() && grid != null)
					{
						setTinGrid(grid, fireChanges, false);
					}
				}
				catch (Exception e)
				{
					// A failed read is logged and the held grid stays.
					LOGGER.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		};
		// The previous reader is aborted and waited for before the flag is cleared; cleared first,
		// the old reader would run on and could still set its grid.
		stopTinGridGetter(true);
		_abortRead.set(false);
		if (wait)
		{
			// On the caller's thread, so the grid returned below is the one just read.
			reader.run();
		}
		else
		{
			// In the background the call returns the previous grid at once; the new one arrives
			// through setTinGrid and, with fireChanges, a TINGRIDCHANGED event.
			_gridGetter = new Thread(reader, "TIN grid reader");
			_gridGetter.start();
		}
		return _tinGrid;
	}

	@Override
	public void setTinGrid(ITINGrid grid)
	{
		setTinGrid(grid, true, false);
	}

	@Override
	public void setTinGrid(ITINGrid grid, boolean fireChanges, boolean modified)
	{
		// Stored even when null.
		_tinGrid = grid;
		if (fireChanges)
		{
			fire(ICommonWorkspaceSettings.TINGRIDCHANGED, grid);
		}
	}

	@Override
	public void setIgnoreGridRequests(boolean ignore)
	{
		_ignoreGridRequests = ignore;
	}

	@Override
	public void stopTinGridGetter(boolean wait)
	{
		Thread getter = _gridGetter;
		// Only a live reader is aborted; the flag stays set until the next getTinGrid clears it.
		if (getter != null && getter.isAlive())
		{
			_abortRead.set(true);
			if (wait)
			{
				try
				{
					getter.join();
				}
				catch (InterruptedException e)
				{
					// Restores the interrupt status that join cleared when it threw.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	@Override
	public String getLastValidWriteProviderSelectionName()
	{
		return _lastValidWriteProviderSelectionName;
	}

	@Override
	public void setLastValidWriteProviderSelectionName(String name)
	{
		_lastValidWriteProviderSelectionName = name;
	}

	@Override
	public boolean isUseAlternateTimeZoneForWrite()
	{
		return _useAlternateTimeZoneForWrite;
	}

	@Override
	public void setUseAlternateTimeZoneForWrite(boolean useAlternate)
	{
		_useAlternateTimeZoneForWrite = useAlternate;
	}

	@Override
	public TimeZone getAlternateWriteTimezone()
	{
		return _alternateWriteTimezone;
	}

	@Override
	public void setAlternateWriteTimezone(TimeZone timeZone)
	{
		_alternateWriteTimezone = timeZone;
	}

	@Override
	public ITINProviderReadSettings.TimeZoneSelectionType getWriteTimeZoneSelectionType()
	{
		return _writeTimeZoneSelectionType;
	}

	@Override
	public void setWriteTimeZoneSelectionType(ITINProviderReadSettings.TimeZoneSelectionType type)
	{
		_writeTimeZoneSelectionType = type;
	}

	@Override
	public boolean isApplyWriteTimeShift()
	{
		return _applyWriteTimeShift;
	}

	@Override
	public void setApplyWriteTimeShift(boolean apply)
	{
		_applyWriteTimeShift = apply;
	}

	@Override
	public boolean isWriteTimeShiftDateIsRelative()
	{
		return _writeTimeShiftDateIsRelative;
	}

	@Override
	public void setWriteTimeShiftDateIsRelative(boolean relative)
	{
		_writeTimeShiftDateIsRelative = relative;
	}

	@Override
	public long getWriteTimeShiftDateRelative()
	{
		return _writeTimeShiftDateRelative;
	}

	@Override
	public void setWriteTimeShiftDateRelative(long offsetMs)
	{
		_writeTimeShiftDateRelative = offsetMs;
	}

	@Override
	public Date getWriteTimeShiftDateExplicit()
	{
		return _writeTimeShiftDateExplicit;
	}

	@Override
	public void setWriteTimeShiftDateExplicit(Date date)
	{
		_writeTimeShiftDateExplicit = date;
	}

	// used by TinGridSelectionTask

	static List<ITINProviderReadSettings> getTinProviders(WorkspaceTINProviderManager owner)
	{
		// A copy holding every provider's read settings, not only the active one's.
		return new ArrayList<ITINProviderReadSettings>(owner._readSettings.values());
	}

	static void setRunning(WorkspaceTINProviderManager owner, boolean running)
	{
		// Lets the task clear the flag that updateResultantFilesUsingCurrentSettings sets before
		// running it.
		owner._running = running;
	}

	static Logger getLogger()
	{
		return LOGGER;
	}
}
