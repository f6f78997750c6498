package hec.metvue.util.interfaces.prefs;

import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.util.StatusMessage;

import java.util.List;

public interface IMapPanelSettings extends ICommonWorkspaceSettings{
	/**
	 * The property-change names below are lowercase strings. Listeners must match them exactly.
	 */
	public static final String MAPPANELINACTIVEFLAGCHANGED = "mappanelinactiveflagchanged";
	public static final String MAPPANELVISIBILITYFLAGCHANGED = "mappanelvisibilityflagchanged";
	public static final String MAPPANELLOCATIONCHANGED = "mappanellocationchanged";

	/**
	 * @param workSession
	 * @return cloned map panel settings
	 */
	public IMapPanelSettings cloneMapPanelSettings(IWorkSession workSession, String newName, List<StatusMessage> errors) throws Exception;
	/**
	 * @return the x
	 */
	public int getX();

	/**
	 * @param x
	 *            the x to set
	 */
	public void setX(int x);

	/**
	 * @return the y
	 */
	public int getY();

	/**
	 * @param y
	 *            the y to set
	 */
	public void setY(int y);

	/**
	 * @return the width
	 */
	public int getWidth();

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width);

	/**
	 * @return the height
	 */
	public int getHeight();

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height);

	/**
	 * @return the iconified state
	 */
	public boolean isIconified();

	/**
	 * @param iconified
	 *            the iconified to set
	 */
	public void setIconified(boolean iconified);
	
	/**
	 * The getter is spelled getZOrder and the setter setZorder. Both names are part of the
	 * contract.
	 */
	public int getZOrder();
	
	public void setZorder(int zorder);
	
	/**
	 * The panel extent is held twice, as lat/lon and as projected x/y. Callers keeping them in
	 * step must set both.
	 */
	public void setLLCoordinates(LatLonBox llCoordinates);
	
	public LatLonBox getLLCoordinates();

	public void setXYCoordinates(BoundingBox _bb);
	
	public BoundingBox getXYCoordinates();
	
	public IHyetographSurfaceToolSettings getHyetographSurfaceToolSettings();

	public void setHyetographSurfaceToolSettings(IHyetographSurfaceToolSettings settings);

	/**
	 * This is the step, in milliseconds, that the quick-navigation toolbar moves time by.
	 */
	public long getQuickNaveToolbarIncrementInMs();
	
	public void setQuickNaveToolbarIncrementInMs(long ms);
	
	public boolean isToolbarLocked();
	
	public void setToolbarLocked(boolean locked);
}
