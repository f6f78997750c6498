package hec.metvue.util.interfaces.prefs;

/**
 * This holds only the flag for zoom-based label visibility of map attributes.
 */
public interface IMapLayerSettings {

	/**
	 * get the flag for whether or not to ignore the zoom level based visibility
	 * threshold for the map attributes.
	 * 
	 * @return the flag
	 */
	public boolean isIgnoreVisibilityTreshold();

	/**
	 * @param newState
	 *            the flag for whether or not to ignore the zoom level based
	 *            visibility threshold for the map attributes.
	 */
	public void setIgnoreVisibilityThreshold(boolean newState);
}
