/*
 * Stores one map window's layout and view in its own Preferences node under the parent session's
 * "mappanels" node. The stored values are position, size, z-order, iconified state, quick-nav
 * step, toolbar lock, lat/lon and XY extents, and optional hyetograph surface tool settings.
 * Static factories open or create a node by name after checking whether it exists, while the clone
 * constructor copies another instance's fields into a fresh node. Setters change fields in memory
 * and raise a dirty flag, and saveSettings writes them back only while that flag is set. setActive
 * and setHidden fire events for each of the two flags the superclass actually changed.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.prefs.IHyetographSurfaceToolSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.StatusMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class MapPanelSettings extends AbstractWorkSession implements IMapPanelSettings
{
	private static final String X_KEY = "x";
	private static final String Y_KEY = "y";
	private static final String WIDTH_PCT_KEY = "widthpct";
	private static final String HEIGHT_PCT_KEY = "heightpct";
	private static final String Z_ORDER_KEY = "zorder";
	private static final String LL_COORDS_KEY = "llcoords";
	private static final String LAT_MIN_KEY = "latmin";
	private static final String LAT_MAX_KEY = "latmax";
	private static final String LON_MIN_KEY = "lonmin";
	private static final String LON_MAX_KEY = "lonmax";
	private static final String XY_COORDS_KEY = "xycoords";
	private static final String X_MIN_KEY = "xmin";
	private static final String X_MAX_KEY = "xmax";
	private static final String Y_MIN_KEY = "ymin";
	private static final String Y_MAX_KEY = "ymax";
	private static final String ICONIFIED_KEY = "iconified";
	private static final String QUICK_NAV_INC_KEY = "quicknavinc";
	private static final String TOOLBAR_LOCKED_KEY = "toolbarlocked";
	
	private int xPos;
	private int yPos;
	private int zOrder;
	private int width;
	private int height;
	private boolean iconified;
	private long quickNavIncrementMs;
	private boolean toolbarLocked;
	private LatLonBox llCoordinates = new LatLonBox();
	private BoundingBox xyCoordinates = new BoundingBox();
	private boolean dirty = false;
	
	private IHyetographSurfaceToolSettings  hyetographSurfaceToolSettings = null;
	
	/**
	 * Loads stored values first, then builds a TIN provider manager on a "tinproviders" child node
	 * and registers this object as its property change listener.
	 */
	protected MapPanelSettings(IWorkSession parent, Preferences node, String name, List<StatusMessage> errors)
	{
		super(parent, node, name);
		loadSettings(errors);
		// each map window keeps its own TIN selection, under its own node
		_tinProviderManager = new WorkspaceTINProviderManager(this, node.node("tinproviders"));
		_tinProviderManager.addWeakPropertyChangeListener(this);
	}
	/**
	 * Clone path: nothing is read from the node; all fields come from the source, and the trailing
	 * int parameter is not used.
	 */
	protected MapPanelSettings(MapPanelSettings settingsToClone, Preferences node
			, String name, List<StatusMessage> errors, int ignore)  throws Exception
	{
		super(settingsToClone, node, name, -999);
		
		this.xPos = settingsToClone.xPos;
		this.yPos = settingsToClone.yPos;
		this.zOrder = settingsToClone.zOrder;
		this.width = settingsToClone.width;
		this.height = settingsToClone.height;
		this.iconified = settingsToClone.iconified;
		this.quickNavIncrementMs = settingsToClone.quickNavIncrementMs;
		this.toolbarLocked = settingsToClone.toolbarLocked;
		// New box objects are built from the source's boxes, so the clone does not hold the same
		// box instances as the source.
		this.llCoordinates = new LatLonBox(settingsToClone.llCoordinates);
		this.xyCoordinates = new BoundingBox(settingsToClone.xyCoordinates);
		
		if(settingsToClone.hyetographSurfaceToolSettings != null)
		{
			hyetographSurfaceToolSettings = new HyetographSurfaceToolSettings(this, settingsToClone.hyetographSurfaceToolSettings, true);
		}
		
		// The target node is still empty, so marking dirty makes the first saveSettings write
		// every copied value even though no setter ran.
		dirty = true;
	}
	
	public static MapPanelSettings createMapPanel(IWorkSession parent, String panelName, List<StatusMessage> errors)
			throws Exception
	{
		
		Preferences panelListNode = parent.getNode().node("mappanels");
		
		
		try
		{
			// Existence is tested before calling node(panelName), because Preferences.node creates
			// a missing node; an existing name falls through to the "already exists" exception.
			if(!panelListNode.nodeExists(panelName))
			{
				return new MapPanelSettings(parent, panelListNode.node(panelName), panelName, errors);
			}
		}
		catch(Exception e)
		{
			// wrapException hands back the same exception, so the original error is what
			// propagates.
			throw wrapException(e);
		}
		Exception ex = new Exception("Map Panel  [" + panelName + "] already exists");
		
		throw  wrapException(ex);

	}
	
	public static IMapPanelSettings getMapPanel(IWorkSession parent, String panelName
			, List<StatusMessage> errors, boolean clearList) throws Exception
	{
		
		Preferences panelListNode = parent.getNode().node("mappanels");
		
		try
		{
			// The condition reduces to "exists or clearList". For example, with panel "A" absent,
			// clearList false throws "does not exist", while clearList true creates "A" with
			// default values.
			if(panelListNode.nodeExists(panelName)
					|| (!panelListNode.nodeExists(panelName) && clearList))
			{
				return new MapPanelSettings(parent, panelListNode.node(panelName), panelName, errors);
			}
		}
		catch(Exception e)
		{
			throw wrapException(e);
		}
		Exception ex = new Exception("Map Panel  [" + panelName + "] does not exist");
		throw  wrapException(ex);
	}
	
	/**
	 * Copies this panel's settings into a new node named newPanelName under newParent's
	 * "mappanels" node, and refuses a name that is already taken there.
	 */
	@Override
	public IMapPanelSettings cloneMapPanelSettings(IWorkSession newParent
			, String newPanelName, List<StatusMessage> errors) throws Exception
	{
		
		Preferences panelListNode = newParent.getNode().node("mappanels");
		
		
		try
		{
			if(!panelListNode.nodeExists(newPanelName))
			{
				return new MapPanelSettings(this, panelListNode.node(newPanelName), newPanelName, errors, -999);
			}
		}
		catch(Exception e)
		{
			throw wrapException(e);
		}
		Exception ex =new Exception("Map Panel  [" + newPanelName + "] already exists");
		throw  wrapException(ex);

	}
	
	@Override
	protected List<StatusMessage> loadSettings(List<StatusMessage> errorMessages)
	{
		// A null list is replaced so that super's messages and the caller still share one list
		// that is returned.
		if(errorMessages == null)
		{
			errorMessages = new ArrayList<StatusMessage>();
		}
		errorMessages.addAll(super.loadSettings(errorMessages));
		
		// Missing keys fall back to 0 for position, size and z-order.
		xPos = _node.getInt(X_KEY, 0);
		yPos = _node.getInt(Y_KEY, 0);
		width = _node.getInt(WIDTH_PCT_KEY, 0);
		height = _node.getInt(HEIGHT_PCT_KEY, 0);
		zOrder = _node.getInt(Z_ORDER_KEY, 0);
		iconified = _node.getBoolean(ICONIFIED_KEY, false);
		// The default step is 24*60*60*1000 = 86,400,000 ms, one day.
		quickNavIncrementMs = _node.getLong(QUICK_NAV_INC_KEY, 24*60*60*1000L);
		toolbarLocked = _node.getBoolean(TOOLBAR_LOCKED_KEY, false);
		
		// LatLonPoint takes longitude first; with no stored values, the box spans lon -180..0 and
		// lat 0..90. node(LL_COORDS_KEY) creates that child node if it is absent.
		LatLonPoint minPS = new LatLonPoint(_node.node(LL_COORDS_KEY).getDouble(LON_MIN_KEY, -180), _node.node(LL_COORDS_KEY).getDouble(LAT_MIN_KEY, 0));
		LatLonPoint maxPS = new LatLonPoint(_node.node(LL_COORDS_KEY).getDouble(LON_MAX_KEY, 0), _node.node(LL_COORDS_KEY).getDouble(LAT_MAX_KEY, 90));
		llCoordinates = new LatLonBox(minPS, maxPS);
		
		//XY Coords
		try
		{
			// When the xycoords node is absent, xyCoordinates keeps its current value, which on a
			// first load is the field's initial empty BoundingBox.
			if(_node.nodeExists(XY_COORDS_KEY))
			{
				IXYPoint min = new XYPoint(_node.node(XY_COORDS_KEY).getDouble(X_MIN_KEY, Double.NaN)
						, _node.node(XY_COORDS_KEY).getDouble(Y_MIN_KEY, Double.NaN));
				IXYPoint max = new XYPoint(_node.node(XY_COORDS_KEY).getDouble(X_MAX_KEY, Double.NaN)
						, _node.node(XY_COORDS_KEY).getDouble(Y_MAX_KEY, Double.NaN));
				
				
				// Any missing key (read as NaN) or infinite coordinate nulls the XY box;
				// getXYCoordinates then returns null and saveSettings skips it.
				if(!Double.isNaN(min.getX()) && !Double.isNaN(min.getY()) 
						&& !Double.isNaN(max.getX()) && !Double.isNaN(max.getY())
						&& !Double.isInfinite(min.getX()) && !Double.isInfinite(min.getY()) 
						&& !Double.isInfinite(max.getX()) && !Double.isInfinite(max.getY()))
				{
					xyCoordinates = new BoundingBox(min, max);
				}
				else
				{
					xyCoordinates = null;
				}
			}
		}
		catch(Exception e)
		{
			// A failure such as a BackingStoreException from nodeExists also leaves the XY box
			// null.
			xyCoordinates = null;
		}
		
		try
		{
			// Hyetograph settings are built here only if some are stored; otherwise the field
			// stays null until the getter creates it.
			if(HyetographSurfaceToolSettings.hasSettings(this))
			{
				hyetographSurfaceToolSettings = new HyetographSurfaceToolSettings(this);
			}
			
		}
		catch(Exception e)
		{
			// sneakyThrow rethrows the checked exception from a method that declares none; the
			// leading throw only satisfies the compiler, since sneakyThrow never returns.
			throw  sneakyThrow(wrapException(e));
		}
		
		// The fields now match the node, so there is nothing to write yet.
		dirty = false;
		return errorMessages;
	}
	
	@Override
	public void deleteSettings()
	{
		super.deleteSettings();
		try
		{
			// Removes this panel's node with all its children; a BackingStoreException is only
			// logged at FINEST, so a failed removal goes unreported to callers.
			_node.removeNode();
		}
		catch(BackingStoreException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
		}
		
	}
	
	@Override
	public void saveSettings() throws Exception
	{
		super.saveSettings();
		// The fields are written only when a setter, a clone or setLL/XYCoordinates has marked
		// them changed.
		if(dirty)
		{
			_node.putInt(X_KEY, xPos);
			_node.putInt(Y_KEY, yPos);
			_node.putInt(WIDTH_PCT_KEY, width);
			_node.putInt(HEIGHT_PCT_KEY, height);
			_node.putInt(Z_ORDER_KEY, zOrder);
			_node.putBoolean(ICONIFIED_KEY, iconified);
			_node.putLong(QUICK_NAV_INC_KEY, quickNavIncrementMs);
			_node.putBoolean(TOOLBAR_LOCKED_KEY, toolbarLocked);
			
			//LL Coords
			if(this.llCoordinates != null)
			{
				_node.node(LL_COORDS_KEY).putDouble(LON_MIN_KEY, llCoordinates.min().getLon());
				_node.node(LL_COORDS_KEY).putDouble(LAT_MIN_KEY, llCoordinates.min().getLat());
				_node.node(LL_COORDS_KEY).putDouble(LON_MAX_KEY, llCoordinates.max().getLon());
				_node.node(LL_COORDS_KEY).putDouble(LAT_MAX_KEY, llCoordinates.max().getLat());
			}
			
			//XY Coords
			if(this.xyCoordinates != null)
			{
				_node.node(XY_COORDS_KEY).putDouble(X_MIN_KEY, xyCoordinates.min().getX());
				_node.node(XY_COORDS_KEY).putDouble(Y_MIN_KEY, xyCoordinates.min().getY());
				_node.node(XY_COORDS_KEY).putDouble(X_MAX_KEY, xyCoordinates.max().getX());
				_node.node(XY_COORDS_KEY).putDouble(Y_MAX_KEY, xyCoordinates.max().getY());
			}
			
			dirty = false;
		}
		
		try
		{
			// The hyetograph settings are saved on every call, whatever this object's dirty flag
			// is.
			if(hyetographSurfaceToolSettings != null)
			{
				((HyetographSurfaceToolSettings)hyetographSurfaceToolSettings).saveSettings();
			}
		}
		catch(Exception e)
		{
			throw wrapException(e);
		}
	}

	@Override
	public void setActive(boolean flag)
	{
		// The superclass may change _isHidden as a side effect, so its old value is captured first
		// to detect that change.
		if(_isActive != flag)
		{
			boolean wasHidden = _isHidden;
			super.setActive(flag);
			if(wasHidden != _isHidden)
			{
				// The flag has just flipped, so its negation is the old value.
				_propertyChangeHandler.firePropertyChange("mappanelvisibilityflagchanged", !_isHidden,  _isHidden);
			}
			
			_propertyChangeHandler.firePropertyChange("mappanelinactiveflagchanged", !_isActive,  _isActive);
		}
		
	}
	
	@Override
	public void setHidden(boolean flag)
	{
		if(_isHidden != flag)
		{
			// This mirrors setActive: hiding may change _isActive, so its prior value is kept to
			// decide on the second event.
			boolean wasActive = _isActive;
			super.setHidden(flag);
			_propertyChangeHandler.firePropertyChange("mappanelvisibilityflagchanged", !_isHidden,  _isHidden);
			
			if(wasActive != _isActive)
			{
				_propertyChangeHandler.firePropertyChange("mappanelinactiveflagchanged", !_isActive,  _isActive);
			}
		}
	}
	
	/**
	 * @return the xPos
	 */
	public int getX()
	{
		return xPos;
	}
	/**
	 * @param x the xPos to set
	 */
	public void setX(int x)
	{
		if(this.xPos != x)
		{
			this.xPos = x;
			// The event carries no old or new values, so listeners must re-read the location
			// fields; the same event is shared by y, width, height, iconified and z-order.
			_propertyChangeHandler.firePropertyChange("mappanellocationchanged", null, null);
			dirty = true;
		}
	}
	/**
	 * @return the yPos
	 */
	public int getY()
	{
		return yPos;
	}
	/**
	 * @param y the yPos to set
	 */
	public void setY(int y)
	{
		if(this.yPos != y)
		{
			this.yPos = y;
			_propertyChangeHandler.firePropertyChange("mappanellocationchanged", null, null);
			dirty = true;
		}
	}
	/**
	 * @return the width
	 */
	public int getWidth()
	{
		return width;
	}
	/**
	 * @param width the width to set
	 */
	public void setWidth(int width)
	{
		if(this.width != width)
		{
			this.width = width;
			_propertyChangeHandler.firePropertyChange("mappanellocationchanged", null, null);
			dirty = true;
		}
	}
	/**
	 * @return the height
	 */
	public int getHeight()
	{
		return height;
	}
	/**
	 * @param height the height to set
	 */
	public void setHeight(int height)
	{
		if(this.height != height)
		{
			this.height = height;
			_propertyChangeHandler.firePropertyChange("mappanellocationchanged", null, null);
			dirty = true;
		}
	}
	
	public boolean isIconified()
	{
		return iconified;
	}
	
	public void setIconified(boolean flag)
	{
		if(this.iconified != flag)
		{
			this.iconified = flag;
			_propertyChangeHandler.firePropertyChange("mappanellocationchanged", null, null);
			dirty = true;
		}

	}
	
	public int getZOrder()
	{
		return zOrder;
	}

	public void setZorder(int z)
	{
		if(this.zOrder != z)
		{
			this.zOrder = z;
			_propertyChangeHandler.firePropertyChange("mappanellocationchanged", null, null);
			dirty = true;
		}
	}
	
	
	/**
	 * Get the Quick Nav Toolbar increment in milliseconds
	 * @return the increment in milliseconds
	 */
	public long getQuickNaveToolbarIncrementInMs()
	{
		return quickNavIncrementMs;
	}
	
	/**
	 * Set the Quick Nav Toolbar increment in milliseconds.  Must be > 0
	 * @param increment the increment in milliseconds
	 */
	public void setQuickNaveToolbarIncrementInMs(long increment)
	{
		// Values of zero or less are ignored without error, and no change event is fired.
		if(quickNavIncrementMs != increment && increment > 0)
		{
			quickNavIncrementMs = increment;
			dirty = true;
		}
	}
	public boolean isToolbarLocked()
	{
		return toolbarLocked;
	}
	public void setToolbarLocked(boolean flag)
	{
		// Unlike the location setters, this one fires no change event.
		if(toolbarLocked != flag)
		{
			toolbarLocked = flag;
			dirty = true;
		}
	}
	
	/**
	 * The four values are copied into the held box rather than keeping the argument, so later
	 * changes to the caller's box do not leak in. It marks the settings dirty even when the values
	 * are unchanged, and fires no event.
	 */
	public void setLLCoordinates(LatLonBox minMidMax)
	{
		if(llCoordinates == null)
		{
			llCoordinates = new LatLonBox();
		}
		
		llCoordinates.min().setLon(minMidMax.min().getLon());
		llCoordinates.min().setLat(minMidMax.min().getLat());
		llCoordinates.max().setLon(minMidMax.max().getLon());
		llCoordinates.max().setLat(minMidMax.max().getLat());
		
		dirty = true;
	}
	
	public LatLonBox getLLCoordinates()
	{
		// Returns a new box, so editing the result does not change the stored extent until
		// setLLCoordinates is called.
		return (llCoordinates == null) ? null : new LatLonBox(this.llCoordinates);
	}

	public void setXYCoordinates(BoundingBox minMidMax)
	{
		// This recreates the box after loadSettings left it null because of invalid stored values.
		if(xyCoordinates == null)
		{
			xyCoordinates = new BoundingBox();
		}
		
		xyCoordinates.min().setXY(minMidMax.min().getX(), minMidMax.min().getY());
		xyCoordinates.max().setXY(minMidMax.max().getX(), minMidMax.max().getY());
		
		dirty = true;
	}
	
	public BoundingBox getXYCoordinates()
	{
		return (xyCoordinates == null) ? null : new BoundingBox(this.xyCoordinates);
	}

	@Override
	public IHyetographSurfaceToolSettings getHyetographSurfaceToolSettings()
	{
		// Created lazily, so a panel with no stored hyetograph settings gets a new object attached
		// to this panel on first request.
		if(hyetographSurfaceToolSettings == null)
		{
			hyetographSurfaceToolSettings = new HyetographSurfaceToolSettings(this);
		}
		
		return hyetographSurfaceToolSettings;
	}

	public void setHyetographSurfaceToolSettings(IHyetographSurfaceToolSettings hyetographSurfaceToolSettings)
	{
		// The check compares references; a different object is re-parented to this panel before it
		// is stored.
		if(this.hyetographSurfaceToolSettings != hyetographSurfaceToolSettings)
		{
			hyetographSurfaceToolSettings.setParent(this);
			this.hyetographSurfaceToolSettings = hyetographSurfaceToolSettings;
		}
	}
	
	/**
	 * Returns its argument unchanged, so every call site throws the original exception.
	 */
	private static Exception wrapException(Exception e)
	{
		return e;
	}
	
	/**
	 * Rethrows a checked exception from a method that does not declare it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
