package hec.metvue.util.interfaces.prefs;

import hec.metvue.util.util.StatusMessage;

import java.util.List;

/**
 * Provides access to the MpvtWorkspace objects which allow the alternating
 * between previously saved collections of properties and components of the
 * application
 * 
 */
public interface IWorkSession extends ICommonWorkspaceSettings {
	/**
	 * The property-change names below are lowercase strings that listeners match exactly.
	 */
	public static final String WORKSESSIONINACTIVEFLAGCHANGED = "worksessioninactiveflagchanged";
	public static final String WORKSESSIONVISIBILITYFLAGCHANGED = "worksessionvisibilityflagchanged";

	/**
	 * These are fired when the child map panel list changes.
	 */
	public static final String MAPPANELADDED = "mappaneladded";
	public static final String MAPPANELREMOVED = "mappanelremoved";
	public static final String MAPPANELRENAMED = "mappanelrenamed";

	/**
	 * @return list of child mappanel workspaces
	 */
	public List<IMapPanelSettings> getMapPanels();

	/**
	 * Adds the provided instance
	 * 
	 * @param newSettings
	 * @return success
	 */
	public boolean addMapPanel(IMapPanelSettings newSettings);

	/**
	 * Removes the provided instance
	 * 
	 * @param newSettings
	 * @return success
	 */
	public boolean removeMapPanel(IMapPanelSettings newSettings);
	
	/**
	 * @param newName - new workspace session name
	 * @return cloned workspace and all map panels also clones
	 * @throws Exception
	 */
	public IWorkSession cloneWorkSession(String newName, List<StatusMessage> messages) throws Exception;
	
	/**
	 * The radar calibration settings are held per work session.
	 */
	public IRadarCalibrationToolSettings getRadarCalibrationToolSettings();

	public void setRadarCalibrationToolSettings(IRadarCalibrationToolSettings settings);
}
