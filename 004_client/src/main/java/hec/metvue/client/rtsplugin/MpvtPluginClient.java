/*
 * Connects an external precipitation application to the forecast host as a model program. Each
 * configured map panel becomes a model alternative, and the plugin reports the panel's input and
 * output data locations and drives the application through base-class commands to load
 * precipitation and write grids and hyetographs. The constructor looks for the executable and
 * registers the plugin. createProject and openProject load the project's XML configuration into
 * _forecastOptions, which nearly every other method reads, and close clears it again. A compute
 * first syncs the session, map panel and shapefiles, resends precipitation only when the run
 * window differs from the dates stored at the last send, and then generates output; needToCompute
 * checks the same stored dates and the stale flag to skip runs that are up to date. A nested
 * helper parses a line-based control file to list DSS pathnames for the gage-interpolation input
 * type.
 */
package hec.metvue.client.rtsplugin;

import com.rma.factories.OptionsPageFactory;
import com.rma.message.MessageTaker;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.map.MapObject;
import hec.metvue.client.IMpvtConstants;
import hec.metvue.client.MpvtPluginClientBase;
import hec.metvue.client.rtsplugin.dialogs.FileDisplay;
import hec.metvue.client.rtsplugin.dialogs.ForecastOptionsDialog;
import hec.metvue.client.rtsplugin.dialogs.MapPanelOptionsDialog;
import hec.metvue.client.util.CopyDirTree;
import hec.watershed.model.Condition;

import hec2.io.VersionFile;
import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.lang.OutputException;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RTS;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.action.EditActionImpl;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.rts.ui.RtsTabType;
import hec2.util.FindHecApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom.Document;

/**
 * Holds at most one loaded configuration at a time in _forecastOptions. Most public methods use it
 * without a null check, so they need openProject, or createProject followed by openProject, to
 * have succeeded first.
 */
public class MpvtPluginClient extends MpvtPluginClientBase implements RtsPlugin {

	/**
	 * Enumeration for save options to save alternative configuration options
	 */
	public enum SaveOption {

		No,
		Yes, 
		YesIfStale
	}
	
	/**
	 * The action keys are handed to each EditActionImpl and matched again in editAction to decide
	 * what a button does. The icon paths are resolved relative to this class through getResource.
	 */
	private static final String REFRESH_PRECIP_ICON = "resources/refresh16.png";
	private static final String REFRESH_PRECIP_ACTION = "refresh_precip";
	private static final String FORCE_TINANDHYETOGRAPH_GENERATE_ICON = "resources/hyetDist.png";
	private static final String FORCE_TINANDHYETOGRAPH_GENERATE = "generate_hyetographs_and_tins";
	
	private static final String EDIT_ALTERNATIVE = "edit_alternative";
	private static final String EDIT_ALTERNATIVE_ICON = "resources/EditAlternative16.png";

	/**
	 * Registered message receivers. Only the first one, when present, is used to report messages;
	 * otherwise messages go to standard error or to the logger.
	 */
	private List<MessageTaker> _messageOutput = new ArrayList<>();
	private Project _currentProject = null;
	private ProgramOrderItem _programOrderItem = null;
	/**
	 * Configuration read from the XML file in the plugin directory. It is null before a project is
	 * opened and after close.
	 */
	private ForecastOptions _forecastOptions = null;
	/**
	 * True only when the host's install lookup found the executable. optionsPropertiesChanged then
	 * ignores the executable name from the options page.
	 */
	private boolean _caviSpecifiesMetVueExeLocation = false;
	/**
	 * Log file of the latest refresh or generate call, returned by getLogfile. It is recorded
	 * before the work starts, so it points at that log even after a failure.
	 */
	private String _lastLogFile = null;
	/**
	 * Makes the first preExecuteTasks after a project open or close tile the session;
	 * preExecuteTasks clears it after that first use.
	 */
	private boolean _needToTile = true;
	
	/**
	 * Default constructor
	 */
	public MpvtPluginClient() {
		super();
		/*
		 * initialize the ProgramOrderItem.
		 */
		if (!RunStandalone) {
			// Only outside standalone mode: adds the Utility-menu item, registers with the plugin
			// manager, searches for the executable and sets up the options page.
			_programOrderItem =
			new ProgramOrderItem(this.getName(), // Key or name
									// for program
									"Start/show MetVue", // Text
									// description of
									// the Program Order Item
					false, // Is disabled
					0, // Precedence Number
					"MetVue application", // Tool Tip
									// Text
					"hec/metvue/client/rtsplugin/resources/raindrop16.png"); // Location
			// of image
			// for icon
			// This adds the list item to Utility menu list
			ProgramOrderItem.addProgramOrderItem(_programOrderItem);

			/*
			 * register this plugin
			 */
			RtsPluginManager.register(this);
			// The version from the version file picks which installed location to search, and a
			// missing version falls back to the literal "0.9+". Any failure in this block is
			// swallowed, which leaves the executable name from the options page in effect.
			try {
				FindHecApp fha = new FindHecApp("MetVue");
				fha.findInfo();
				VersionFile vf = new VersionFile("config/MetVue.ver");
				String version = vf.getVersion();
				if (version == null) {
					version = "0.9+";
				}
				String dir = fha.getAppLocationFor(version);
				if (dir != null) {
					Logger.getLogger(this.getClass().getName()).log(Level.INFO,
							"Root directory for MetVue executable search is " + dir);
					// The recursive search matches the file name case-insensitively. On success
					// the requested executable is fixed to the found path and the default name is
					// cleared.
					String metVueFile = findMetVue(new File(dir), "MetVue.exe");
					if (metVueFile != null) {
						Logger.getLogger(this.getClass().getName()).log(Level.INFO,
								"Found MetVue at " + metVueFile);
						_caviSpecifiesMetVueExeLocation = true;
						this.setMetVueRequestedExeName(metVueFile);
						this.setMetVueDefaultExeName(null);
					}
				} else {
					Logger.getLogger(this.getClass().getName()).log(Level.INFO,
							"No root directory specified for MetVue executable search");
				}
			} catch (Throwable t) {
			}
			if (!_caviSpecifiesMetVueExeLocation) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
						"The CAVI configuration does not contain a valid definition for the location of the MetVue executable.\r\n"
						+ "The plugin supplies the ability to specify one via the Tools->Options... menu item. If one is not defined here then the plugin attempts to find one on the system.");
			}
			// Registers the options page factory, then builds one page at once and applies its
			// stored values. This sets the host, port and startup options before any command is
			// sent.
			MpvtPropertiesPageFactory mpvtPropertiesPageFactory = new MpvtPropertiesPageFactory(this, !_caviSpecifiesMetVueExeLocation);
			OptionsPageFactory.addPropertyPageFactory(mpvtPropertiesPageFactory);
			MpvtPropertiesPage propPage = (MpvtPropertiesPage)mpvtPropertiesPageFactory.createPropertyPage(null);
			this.optionsPropertiesChanged(propPage);
		}
	}

	/**
	 * Checks every plain file in dir before descending, so a match directly in dir wins over any
	 * match in its subdirectories. Subdirectories are then searched depth-first in listFiles
	 * order, and the first hit's absolute path is returned. A directory that does not exist gives
	 * null.
	 */
	private String findMetVue(File dir, String filename) {
		if (!dir.exists()) {
			return null;
		}
		File[] files = dir.listFiles();
		for (File f : files) {
			if (f.isFile()) {
				if (f.getName().equalsIgnoreCase(filename)) {
					return f.getAbsolutePath();
				}
			}
		}
		for (File f : files) {
			if (f.isDirectory()) {
				String metVue = findMetVue(f, filename);
				if (metVue != null) {
					return metVue;
				}
			}
		}
		return null;
	}

	@Override
	protected void finalize() throws Throwable {
		// Stops the server connection when the object is garbage-collected, just as close(true)
		// does.
		super.finalize();
		this.stopServer(false);
	}

	public final void optionsPropertiesChanged(MpvtPropertiesPage propPage) {
		if (!_caviSpecifiesMetVueExeLocation) {
			this.setMetVueRequestedExeName(propPage.getMetVueExeName());
		}
		this.setAdditionalStartupOptions(propPage.getMetVueStartupOptions());
		String hostName = System.getProperty("java.rmi.server.hostname");
		if (hostName == null) {
			hostName = "127.0.0.1";
		}
		this.setRmiHostname(hostName);
		this.setRmiPort(propPage.getMetVueListeningPort());
	}
	
	public String toString() {
		return this.getName();
	}

	/**
	 * Clears any loaded state and writes a fresh configuration file only when none exists yet. The
	 * options are not read back here, and if the file already existed, close leaves
	 * _forecastOptions null; importData therefore calls openProject next. Returns false only when
	 * saving the new file throws.
	 */
	public boolean createProject(final Project prjct) {
		close(false);
		_currentProject = prjct;
		if (!this.checkConfig()) {
			// create a new MetVueConfig
			File metVueDir = new File(this.getDirectory());
			File projectFile = new File(metVueDir, "MetVueConfig.xml");
			_forecastOptions = new ForecastOptions(projectFile.getAbsolutePath(), false);
			_forecastOptions.setModified(true);
			try {
				_forecastOptions.saveDocument(false);
			} catch (Exception exception) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						"An error ocurred in the MetVue plugin when creating the project", exception);
				return false;
			}
		}
		return true;
	}

	/**
	 * Reloads the configuration from the project's XML file. If it lists any map panels, it logs
	 * their names, adjusts file locations for the forecast directory layout and brings the session
	 * into its configured state. Returns false if the file is missing or anything throws.
	 */
	public boolean openProject(final Project prjct) {
		try {
			// close the current configuration
			this.close(false);

			// load the current configuration
			_currentProject = prjct;
			if (!this.checkConfig()) {
				return false;
			}
			File metVueDir = new File(this.getDirectory());
			File projectFile = new File(metVueDir, "MetVueConfig.xml");
			_forecastOptions = new ForecastOptions(projectFile.getAbsolutePath(), true);
			// An empty panel list only logs a setup hint. The session is left untouched and true
			// is still returned.
			if (_forecastOptions.getSessionInfo().getMapPanelInfoList().isEmpty()) {
				Logger.getLogger(this.getClass().getName()).log(Level.INFO,
						"Opening MetVue client. No MetVue alternatives are defined.\r\n"
						+ "From the 'Setup' tab, right click on MetVue and select 'Import' from the context menu to configure the MetVue plugin.");
			}
			else {
				StringBuilder sb = new StringBuilder();
				sb.append("Opening MetVue client. ").append(projectFile).append(" contains ").append(_forecastOptions.getSessionInfo().getMapPanelInfoList().size()).append(" valid alternative definitions: ");
				for (ForecastOptions.MapPanelInfo mapPanelInfoList : _forecastOptions.getSessionInfo().getMapPanelInfoList()) {
					sb.append(mapPanelInfoList.getMapPanelName()).append(", ");
				}
				// Drops the trailing ", " after the last panel name. The list is not empty in this
				// branch, so at least those two characters were appended.
				sb.setLength(sb.length() - 2);
				Logger.getLogger(this.getClass().getName()).log(Level.INFO, sb.toString());
				List<String> warnings = new ArrayList<>();
				boolean success = _forecastOptions.adjustAndCopyFilenameInfoForForecastDirectoryStructure(warnings);
				if (!warnings.isEmpty()) {
					sb.setLength(0);
					sb.append("<html>The following modifications were made:<br>");
					for (String s : warnings) {
						sb.append(s).append("<br>");
					}
					// Removes the final "<br>" (four characters). For example, warnings [a, b]
					// give "<html>The following modifications were made:<br>a<br>b</html>".
					sb.setLength(sb.length() - 4);
					sb.append("</html>");
					// The dialog type follows the success flag: the same warning list is shown as
					// information when adjustment succeeded and as an error when it did not.
					JOptionPane.showMessageDialog(RTS.getBrowserFrame(), sb.toString(), (success ? "Information" : "Error"), (success ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE));
				}
				// Other sessions are considered when either the close or the hide setting is on;
				// adjustSessions then tests the specific setting for each session.
				this.adjustSessions(null,
						_forecastOptions.getSessionInfo().isCloseOtherOpenSessions() || _forecastOptions.getSessionInfo().isHideOtherOpenSessions(),
						_forecastOptions.getSessionInfo().isCloseOtherOpenMapPanels());
			}
			return true;
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
					"An error ocurred in the MetVue plugin when initializing the project", e);
			return false;
		}
	}

	public boolean canImport() {
		return true;
	}

	/**
	 * Note this gets called from the Setup window. This allows the user to configure the alternatives. None of the forecast tab editing
	 * might have been done yet.
	 */
	public void importData() {
		// With no configuration loaded, the user is asked whether to create one, and any answer
		// other than Yes ends the import.
		if (_forecastOptions == null) {
			if (JOptionPane.YES_OPTION
					!= JOptionPane.showConfirmDialog(RTS.getBrowserFrame(),
							"There is no current valid MetVue config file.\r\n\r\nWould you like to create one?",
							"Warning",
							JOptionPane.YES_NO_OPTION)) {
				return;
			}
			// Create and then open, because createProject alone leaves _forecastOptions unloaded.
			this.createProject(Project.getCurrentProject());
			this.openProject(Project.getCurrentProject());
		}
		/*
		 * open a dialog for the user to define the forecast
		 */
		Document metVueConfig = this.getAppInfo();
		ForecastOptionsDialog fod = new ForecastOptionsDialog(RTS.getBrowserFrame(), true, _forecastOptions, metVueConfig, true);
		fod.setLocationRelativeTo(RTS.getBrowserFrame());
		fod.setVisible(true);
		// Only a Yes exit applies the dialog's result. Its options are adjusted first, so the
		// warnings describe the new values before they are merged into the existing
		// _forecastOptions and saved.
		if (JOptionPane.YES_OPTION == fod.getExitOption()) {
			ForecastOptions forecastOptionsNew = fod.getForecastOptions();
			List<String> warnings = new ArrayList<>();
			boolean success = forecastOptionsNew.adjustAndCopyFilenameInfoForForecastDirectoryStructure(warnings);
			if (!warnings.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				sb.append("<html>The following modifications were made:<br>");
				for (String s : warnings) {
					sb.append(s).append("<br>");
				}
				sb.setLength(sb.length() - 4);
				sb.append("</html>");
				JOptionPane.showMessageDialog(RTS.getBrowserFrame(), sb.toString(), (success ? "Information" : "Error"), (success ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE));
			}
			
			this._forecastOptions.copyForecastInfo(forecastOptionsNew, true);
			try {
				this._forecastOptions.saveDocument(true);
			} catch (Exception exception) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						"Error while attempting to save MetVue plugin configuration file.", exception);
			}
			// Saving an empty panel list is allowed; the user only gets a warning, and
			// getModelAlternatives will then offer no alternatives.
			if (this._forecastOptions.getSessionInfo().getMapPanelInfoList().isEmpty()) {
				JOptionPane.showMessageDialog(RTS.getBrowserFrame(),
						"Warning. No Map panels were marked as forecast alternatives.",
						"Warning",
						JOptionPane.WARNING_MESSAGE);
			}
			// Reopens the session if needed, but closes no other sessions or panels at this point.
			this.adjustSessions(null, false, false);
		}
	}
	
	public void editAlternative(final ModelAlternative modelAlt) {
		SwingUtilities.isEventDispatchThread();
	}

	/**
	 * Adds the Progress Listener
	 *
	 * @param progressListeners
	 */
	public void setComputeListeners(final List<ComputeProgressListener> progressListeners) {
		//do nothing
	}

	/**
	 * @return Boolean (Success or Failure of Cancel attempt)
	 */
	public boolean cancelCompute() {
		// Cancelling a compute is not supported, so this always reports failure.
		return false;
	}

	/**
	 * Allows user to translate DataLocations to the model input locations
	 *
	 * @param modelAlt
	 * @param direction <i>int</i> constant: 0 for input, anything else for output
	 * @return <i>List</i>(<i>DataLocation</i>) - list of data locations to display
	 * in RTS
	 */
	public List<DataLocation> getDataLocations(final ModelAlternative modelAlt, final int direction) {
		// A null alternative gives an empty list. Direction 0 means input, and any other value
		// means output.
		if (modelAlt == null) {
			return new ArrayList<>();
		}
		if (direction == 0) {
			// build the default locations
			return this.gatherInputLocations(modelAlt);
		} else {
			return this.gatherOutputLocations(modelAlt);
		}		
	}

	/**
	 * Input locations depend on the panel's input type. Gage interpolation gives one time-series
	 * location per gage path in the control file under the plugin directory, and DSS gives one
	 * grid location from the path mask. Any other type yields an empty list. The panel is looked
	 * up by the alternative's toString.
	 */
	private List<DataLocation> gatherInputLocations(final ModelAlternative modelAlt) {
		List<DataLocation> dataLocations = new ArrayList<>();
		ForecastOptions.SessionInfo sessionInfo = _forecastOptions.getSessionInfo();
		ForecastOptions.MapPanelInfo mapPanel = sessionInfo.getMapPanel(modelAlt.toString());
		if (mapPanel.getTinImageInputInfo().getDataLocationType() == ForecastOptions.DataLocationType.gageinterp) {
			Path filepath =
			Paths.get(
					this.getMetVueDirectory(),
					mapPanel.getMapPanelName(),
					mapPanel.getTinImageInputInfo().getGageInterpInputFile(false));
			List<String> paths = GageInterpHelper.retrievePathmames(filepath.toString(), GageInterpHelper.ListType.inputGage);
			for (String path : paths) {
				DSSPathname dssPath = new DSSPathname(path);
				// Each location is named by the DSS B part of its path; for example,
				// /A/GAGE1/PRECIP//1HOUR/OBS/ is named GAGE1.
				DataLocation dl = new DataLocation(modelAlt, dssPath.getBPart(), "PRECIP-GAGE");
				dl.setType(DataLocationType.TIME_SERIES);
				dl.setDssPath(dssPath.getPathname());
				dataLocations.add(dl);
			}
		}
		else if (mapPanel.getTinImageInputInfo().getDataLocationType() == ForecastOptions.DataLocationType.dss) {
			DSSPathname dssPath = new DSSPathname(mapPanel.getTinImageInputInfo().getTinDssPathMask());
			DataLocation dl = new DataLocation(modelAlt, dssPath.getBPart(), "PRECIP-GRID");
			dl.setType(DataLocationType.GRID);
			dl.setDssPath(dssPath.getPathname());
			dataLocations.add(dl);
		}
		return dataLocations;
	}
	
	/**
	 * Builds two groups of output locations: subbasin hyetograph time series when hyetographs go
	 * to DSS, then precipitation grids from gage interpolation or from the DSS grid template. When
	 * the alternative has compute options, the forecast's F part replaces the F part of each grid
	 * path.
	 */
	private List<DataLocation> gatherOutputLocations(final ModelAlternative modelAlt) {
		String fpart = (modelAlt.getComputeOptions() == null ? null : modelAlt.getComputeOptions().getFpart());
		List<DataLocation> dataLocations = new ArrayList<>();
		ForecastOptions.SessionInfo sessionInfo = _forecastOptions.getSessionInfo();
		ForecastOptions.MapPanelInfo mapPanel = sessionInfo.getMapPanel(modelAlt.toString());
		if (mapPanel.getHyetographOutputInfo().isGenerate() && mapPanel.getHyetographOutputInfo().isGenerateToDss()) {
			// The panel's basin shapefiles are pushed first, so the polygon query sees the
			// configured basin set.
			this.adjustBasinFiles(mapPanel.getMapPanelName(), false);
			List<PolygonPathInfo> polygons =
				this.getPolygonFilePathnames(IMpvtConstants.CommandTarget.MapPanel,
				sessionInfo.getSessionName(), mapPanel.getMapPanelName(), null, fpart, mapPanel.getHyetographOutputInfo().getHyetographDurationInMs());
			// A null polygon result makes the method return an empty list at once, so even the
			// grid locations below are skipped.
			if (polygons == null) {
				return new ArrayList<>();
			}
			// singleMap stays true only while every polygon comes from the same shapefile, and
			// then names omit the shapefile. With polygons from a.shp and b.shp, names become
			// "a.shp : Basin1" and so on.
			boolean singleMap = true;
			String lastMap = null;
			for (PolygonPathInfo ppi : polygons) {
				if (lastMap == null) {
					lastMap = ppi.getShapefile();
				}
				else {
					if (!lastMap.equals(ppi.getShapefile())) {
						singleMap = false;
						break;
					}
				}
			}
			boolean warnOnSyntheticName = false;
			for (PolygonPathInfo ppi : polygons) {
				// An unnamed shape is called "Polygon <number>", so shape 3 becomes "Polygon 3".
				// It also sets the warning flag, which stays true once set.
				String partialName = (ppi.getShapeName() != null && !ppi.getShapeName().isEmpty() ? ppi.getShapeName() : "Polygon " + ppi.getShapeNumber());
				warnOnSyntheticName = ((ppi.getShapeName() == null || ppi.getShapeName().isEmpty()) || warnOnSyntheticName);
				String name = null;
				if (singleMap) {
					name = partialName;
				}
				else {
					name = ppi.getShapefile() + " : " + partialName;
				}
				
				DataLocation dl = new DataLocation(modelAlt, name, "PRECIP-SUBBASIN");
				dl.setType(DataLocationType.TIME_SERIES);
				dl.setDssPath(ppi.getDssPath());
				dataLocations.add(dl);
			}
			if (warnOnSyntheticName) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
						"Metvue will generate polygon names for some selected subbasins as no valid name was found..");
			}
			// An empty polygon list only adds an info log, and the grid section below still runs.
			if (polygons.isEmpty()) {
				Logger.getLogger(this.getClass().getName()).log(Level.INFO,
						"Map panel '" + mapPanel + "' does not have any valid subbasin polygons defined to generate hyetographs for.");
			}
		}
		else {
			Logger.getLogger(this.getClass().getName()).log(Level.INFO,
					"Map panel '" + mapPanel + "' does not supply hyetographs. Enable hyetograph generation in map panel alternative options dialog.");
		}
		// Grid outputs read the control file copied into the run directory, while inputs read the
		// copy under the plugin directory.
		if (mapPanel.getTinImageInputInfo().getDataLocationType() == ForecastOptions.DataLocationType.gageinterp) {
			Path filepath =
			Paths.get(
					modelAlt.getRunDirectory(),
					this.getName(),
					mapPanel.getMapPanelName(),
					mapPanel.getTinImageInputInfo().getGageInterpInputFile(false));
			List<String> paths = GageInterpHelper.retrievePathmames(filepath.toString(), GageInterpHelper.ListType.outputGrid);
			for (String path : paths) {
				DSSPathname dssPath = new DSSPathname(path);
				if (fpart != null) {
					dssPath.setFPart(fpart);
				}
				DataLocation dl = new DataLocation(modelAlt, dssPath.getBPart(), "PRECIP-GRID");
				dl.setType(DataLocationType.GRID);
				dl.setDssPath(dssPath.getPathname());
				dataLocations.add(dl);
			}
		}
		else if (mapPanel.getTinImageOutputInfo().isGenerateTinsForDss()) {
			String dssPathTemplate = mapPanel.getTinImageOutputInfo().getDssPathTemplate();
			if (dssPathTemplate != null) {
				// The template is expanded between a fixed reference start and an end one DSS
				// timespan later, so that it can be parsed as a concrete pathname.
				Date d1 = new Date(110, 0, 1, 1, 0, 0);
				Date d2 = new Date(d1.getTime() + mapPanel.getTinImageInputInfo().getTinTimespanForType(ForecastOptions.DataLocationType.dss));
				dssPathTemplate = ForecastOptions.createDssPathForDates(dssPathTemplate, d1, d2, null);
				DSSPathname dssPath = new DSSPathname(dssPathTemplate);
				if (fpart != null) {
					dssPath.setFPart(fpart);
				}
				DataLocation dl = new DataLocation(modelAlt, dssPath.getBPart(), "PRECIP-GRID");
				dl.setType(DataLocationType.GRID);
				dl.setDssPath(dssPath.getPathname());
				dataLocations.add(dl);
			}
			
		}
		return dataLocations;
	}

	/**
	 * If any location is linked to an upstream model, the whole list is rejected with an error
	 * dialog. Otherwise it is accepted without storing anything.
	 */
	public boolean setDataLocations(final ModelAlternative modelAlt, final List<DataLocation> dataLocations) throws ModelLinkingException {
		ForecastOptions.SessionInfo sessionInfo = _forecastOptions.getSessionInfo();
		sessionInfo.getMapPanel(modelAlt.toString());
		for (DataLocation dataLocation : dataLocations) {
			if (dataLocation.isLinkedToPreviousModel()) {
				JOptionPane.showMessageDialog(RTS.getBrowserFrame(),
						"Currently MetVue client does not support upstream client model mapping.",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) throws OutputException {
		// Only elements named for this plugin are handled. The command holds a file path, as set
		// by getOutputReports, and the file is shown in a modal viewer only if it exists.
		if (element.getPluginName().equals(this.getName())) {
			String filename = element.getCommand();
			File f = new File(filename);
			if (f.exists()) {
				FileDisplay fd = new FileDisplay(RTS.getBrowserFrame(), true, f);
				fd.setVisible(true);
				return true;
			}
		}
		return false;
	}

	@Override
	public List<EditAction> getGlobalEditActions(RtsTabType rtt) {
		return new ArrayList<EditAction>(0);
	}

	public void editAction(String action, ModelAlternative modelAlt) {
		// Edit buttons are dispatched by action key, and an unknown key does nothing. Here the
		// panel is looked up by getName, while the data-location and output methods use toString.
		ForecastOptions.MapPanelInfo mapPanelInfo = 
			this._forecastOptions.getSessionInfo().getMapPanel(modelAlt.getName());
		if (mapPanelInfo == null) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
					"Error MetVue config file does not contain a map panel definition for '" + modelAlt.getName() + "'");
			return;
		}
		if (REFRESH_PRECIP_ACTION.equals(action)) {
			// Refresh syncs the session and panel, then resends precipitation for the run window
			// without forcing all periods.
			if (!preExecuteTasks(modelAlt)) {
				return;
			}
			this.refreshPrecip(modelAlt, false);
		}
		else if (FORCE_TINANDHYETOGRAPH_GENERATE.equals(action)) {
			if (!preExecuteTasks(modelAlt)) {
				return;
			}
			Date dBeg = new Date(modelAlt.getRunTimeWindow().getLookbackTime().getTimeInMillis());
			Date dEnd = new Date(modelAlt.getRunTimeWindow().getEndTime().getTimeInMillis());
			boolean appendToLog = false;
			// Precipitation is resent, with all periods forced, only when the run window differs
			// from the dates last sent; generation then appends to the log that the refresh
			// started. When both dates match, the refresh is skipped and the log is started fresh.
			if (!dBeg.equals(mapPanelInfo.getStartDateSentToMetVue()) || !dEnd.equals(mapPanelInfo.getEndDateSentToMetVue())) {
				if (!this.refreshPrecip(modelAlt, true)) {
					return;
				}
				appendToLog = true;
			}
			this.generateOutputTinsAndHyetographs(modelAlt, true, appendToLog);
		}
		else if (EDIT_ALTERNATIVE.equals(action)) {
			final MapPanelOptionsDialog mpod = new MapPanelOptionsDialog(RTS.getBrowserFrame(), true, _forecastOptions, mapPanelInfo);
			mpod.setLocationRelativeTo(RTS.getBrowserFrame());
			mpod.setTitle(mapPanelInfo.getMapPanelName());
			mpod.setVisible(true);
			// Only a Yes exit applies the edits: they are copied into the existing panel object,
			// saved, then the session is re-synced and file locations are adjusted.
			if (JOptionPane.YES_OPTION == mpod.getExitOption()) {
				ForecastOptions.MapPanelInfo revisedMapPanelInfo = mpod.getRevisedMapPanelInfo();
				mapPanelInfo.copyMapPanelInfo(revisedMapPanelInfo);
				try {
					_forecastOptions.saveDocument(true);
				} catch (Exception exception) {
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
							"Error while attempting to save MetVue plugin configuration file.", exception);
				}
				this.adjustSessions(null, false, false);
				List<String> warnings = new ArrayList<>();
				boolean success = _forecastOptions.adjustAndCopyFilenameInfoForForecastDirectoryStructure(warnings);
				if (!warnings.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					sb.append("<html>The following modifications were made:<br>");
					for (String s : warnings) {
						sb.append(s).append("<br>");
					}
					sb.setLength(sb.length() - 4);
					sb.append("</html>");
					JOptionPane.showMessageDialog(RTS.getBrowserFrame(), sb.toString(), (success ? "Information" : "Error"), (success ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE));
				}				
			}
		}
	}

	/**
	 * Passes a newly added host map to each panel that syncs with the host. Point and polyline
	 * shapefiles go to that panel's map list and polygons to its basin list, so a file of any
	 * other type changes nothing.
	 */
	public void addMap(String mapPath) {
		PrivateShapeFileReader.ShapeFileType shapeFileType = PrivateShapeFileReader.getShapeFileType(new File(mapPath));
		for (ForecastOptions.MapPanelInfo mpi : this._forecastOptions.getSessionInfo().getMapPanelInfoList()) {
			if (mpi.getMapFilesMode() == ForecastOptions.ShapeFilesMode.syncwithcavi && (shapeFileType == PrivateShapeFileReader.ShapeFileType.Point || shapeFileType == PrivateShapeFileReader.ShapeFileType.PolyLine)) {
				List<String> mapFiles = new ArrayList<>();
				mapFiles.add(mapPath);
				this.modifyMapFiles(IMpvtConstants.CommandTarget.MapPanel,
						this._forecastOptions.getSessionInfo().getSessionName(), mpi.getMapPanelName(), IMpvtConstants.MapModifyType.add, mapFiles, true);
			}
			else if (mpi.getBasinFilesMode() == ForecastOptions.ShapeFilesMode.syncwithcavi && shapeFileType == PrivateShapeFileReader.ShapeFileType.Polygon) {
				List<String> mapFiles = new ArrayList<>();
				mapFiles.add(mapPath);
				this.modifyPolygonFiles(IMpvtConstants.CommandTarget.MapPanel,
						this._forecastOptions.getSessionInfo().getSessionName(), mpi.getMapPanelName(), IMpvtConstants.MapModifyType.add, mapFiles, true);
			}
		}
	}

	/**
	 * Removal is sent to both the map list and the basin list of each syncing panel, whatever the
	 * shapefile type.
	 */
	public void removeMap(String mapPath) {
		PrivateShapeFileReader.getShapeFileType(new File(mapPath));
		for (ForecastOptions.MapPanelInfo mpi : this._forecastOptions.getSessionInfo().getMapPanelInfoList()) {
			if (mpi.getMapFilesMode() == ForecastOptions.ShapeFilesMode.syncwithcavi) {
				List<String> mapFiles = new ArrayList<>();
				mapFiles.add(mapPath);
				this.modifyMapFiles(IMpvtConstants.CommandTarget.MapPanel,
						this._forecastOptions.getSessionInfo().getSessionName(), mpi.getMapPanelName(), IMpvtConstants.MapModifyType.remove, mapFiles, true);
			}
			if (mpi.getBasinFilesMode() == ForecastOptions.ShapeFilesMode.syncwithcavi) {
				List<String> mapFiles = new ArrayList<>();
				mapFiles.add(mapPath);
				this.modifyPolygonFiles(IMpvtConstants.CommandTarget.MapPanel,
						this._forecastOptions.getSessionInfo().getSessionName(), mpi.getMapPanelName(), IMpvtConstants.MapModifyType.remove, mapFiles, true);
			}
		}
	}
						
	/**
	 * Sends the precipitation source for the run window to the external panel, either as gage data
	 * converted to surfaces or as a filtered file or DSS selection. On success it stores the
	 * window sent, which compute, editAction and needToCompute compare against. Every path,
	 * success or failure, marks the hyetographs stale in finally, and only a successful hyetograph
	 * save in generateOutputTinsAndHyetographs clears that flag.
	 */
	private boolean refreshPrecip(final ModelAlternative modelAlt, boolean forceUpdateAllPeriods) {
		// If the compute options, the run window or either end time is missing, nothing is sent
		// and false is returned.
		if (modelAlt.getComputeOptions() == null) {
			Logger.getLogger(this.getClass().getName()).log(Level.INFO,
					"Cannot refresh precip. No forecast open.");
			return false;
		}
        if (modelAlt.getComputeOptions().getRunTimeWindow() == null) {
			Logger.getLogger(this.getClass().getName()).log(Level.INFO,
					"Cannot refresh precip. No forecast open.");
			return false;
		}
		if (modelAlt.getComputeOptions().getRunTimeWindow().getLookbackTime() == null || modelAlt.getComputeOptions().getRunTimeWindow().getEndTime() == null) {
			Logger.getLogger(this.getClass().getName()).log(Level.INFO,
					"Cannot refresh precip. No valid time window defined for forecast .");
			return false;
		}
		ForecastOptions.SessionInfo sessionInfo = _forecastOptions.getSessionInfo();
		ForecastOptions.MapPanelInfo mapPanel = sessionInfo.getMapPanel(modelAlt.toString());
		Date dBeg = new Date(modelAlt.getRunTimeWindow().getLookbackTime().getTimeInMillis());
		Date dEnd = new Date(modelAlt.getRunTimeWindow().getEndTime().getTimeInMillis());
		
		Path filepath =
			Paths.get(
				modelAlt.getRunDirectory(),
				this.getName(),
				mapPanel.getMapPanelName(),
				mapPanel.getTinImageInputInfo().getLogFile(false));
		_lastLogFile = filepath.toString();
		try {
			IMpvtConstants.TinMediaType tot = null;
			String fileOrPath = null;
			String mask = null;
			boolean useGageInterpMethod = false;
			// The input type picks the media. file uses a filename mask and no DSS file, dss uses
			// the forecast DSS file with a path mask, and gage interpolation is typed dss but goes
			// through the conversion branch below.
			if (mapPanel.getTinImageInputInfo().getDataLocationType() == ForecastOptions.DataLocationType.file) {
	            tot = IMpvtConstants.TinMediaType.file;
				fileOrPath = null;
				mask = mapPanel.getTinImageInputInfo().getTinInputFileMask();
			}
			else if (mapPanel.getTinImageInputInfo().getDataLocationType() == ForecastOptions.DataLocationType.dss) {
	            tot = IMpvtConstants.TinMediaType.dss;
				fileOrPath = modelAlt.getComputeOptions().getDssFilename();
				mask = mapPanel.getTinImageInputInfo().getTinDssPathMask();
			}
			else if (mapPanel.getTinImageInputInfo().getDataLocationType() == ForecastOptions.DataLocationType.gageinterp) {
	            tot = IMpvtConstants.TinMediaType.dss;
				useGageInterpMethod = true;
			}
			if (tot == null) {				
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						"Error cannot process data location types of "
							+ this._forecastOptions.getSessionInfo().getMapPanel(mapPanel.getMapPanelName()).getTinImageInputInfo().getDataLocationType()
							+ " as specified for map panel " + mapPanel.getMapPanelName());
				return false;
			}
			// The gage branch converts the run-directory control file into surfaces, reading from
			// and writing to the forecast DSS file. A forced refresh uses all images, otherwise
			// only the DSS paths.
			if (useGageInterpMethod) {
				filepath = 
					Paths.get(
						modelAlt.getRunDirectory(),
						this.getName(),
						mapPanel.getMapPanelName(),
						mapPanel.getTinImageInputInfo().getGageInterpInputFile(false));
				List<Object> tins = convertGagesToTin(
						filepath.toString(), 
						modelAlt.getComputeOptions().getDssFilename(),
						modelAlt.getComputeOptions().getDssFilename(),
						modelAlt.getFpart(),
						dBeg,
						dEnd,
						true,
						(forceUpdateAllPeriods ? IMpvtConstants.HyetographOutputTimeWindowType.useAllImages : IMpvtConstants.HyetographOutputTimeWindowType.useDssPaths),
						IMpvtConstants.InformationLevel.detailed,
						mapPanel.getTinImageInputInfo().getLogLevel(),
						this._lastLogFile,
						false);
				if (tins != null)
				{
	                // The media type comes from the first result. An empty list or a
	                // DSSPathAndFilename gives dss, a String gives file, and anything else stays
	                // unknown.
	                IMpvtConstants.TinMediaType tinObjectType = IMpvtConstants.TinMediaType.unknown;
	                if (!tins.isEmpty() && !(tins.get(0) instanceof DSSPathAndFilename)) {
	                    if (tins.get(0) instanceof String) {
	                        tinObjectType = IMpvtConstants.TinMediaType.file;
	                    }
	                } else {
	                    tinObjectType = IMpvtConstants.TinMediaType.dss;
	                }
					if (modifyTinObjects(
							IMpvtConstants.CommandTarget.MapPanel,
							sessionInfo.getSessionName(), 
							mapPanel.getMapPanelName(),
							IMpvtConstants.MapModifyType.replace,
							tinObjectType,
							tins,
							IMpvtConstants.AggregationType.temporal,
							mapPanel.getTinImageInputInfo().getLogLevel(),
							this._lastLogFile, true))
					{
						mapPanel.setStartDateSentToMetVue(new Date(dBeg.getTime()));
						mapPanel.setEndDateSentToMetVue(new Date(dEnd.getTime()));
						return true;
					}
				}
				return false;
			}
			// The filter branch sends absolute begin and end times from the run window, union
			// inclusion, and an explicit duration equal to the panel's timespan for the current
			// input type. A false result returns false and leaves the stored window unchanged.
			if (!modifyTinObjectsUsingFilter(
					IMpvtConstants.CommandTarget.MapPanel,
					sessionInfo.getSessionName(), 
					mapPanel.getMapPanelName(),
					tot,
					IMpvtConstants.AggregationType.temporal,
					fileOrPath,
					mask,
					IMpvtConstants.FilterInclusionType.Union,
					IMpvtConstants.TimeSpecificationType.absolute,
					dBeg,
					0,
					IMpvtConstants.TimeSpecificationType.absolute,
					dEnd,
					0,
					IMpvtConstants.DurationType.explicit,
					mapPanel.getTinImageInputInfo().getTinTimespanForCurrentType(),
					mapPanel.getTinImageInputInfo().getLogLevel(),
					this._lastLogFile,
					false))
			{
				return false;
			}

			mapPanel.setStartDateSentToMetVue(new Date(dBeg.getTime()));
			mapPanel.setEndDateSentToMetVue(new Date(dEnd.getTime()));
			return true;
		} catch (Exception exception) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
					"Error refreshing MetVue precip", exception);
			return false;
		}
		finally {
			mapPanel.setDssHyetographsStale(true);
		}
	}	
	
	/**
	 * Writes outputs in a fixed order. First come grid files when file output uses the HRAP image
	 * type, then grids in the forecast DSS file under its F part, then hyetographs (plus TIN files
	 * for the tin image type) through saveTinData. The result is the inverse of the stale flag, so
	 * it is false after any failure, and also when no hyetograph output is configured while the
	 * flag is already set.
	 */
	private boolean generateOutputTinsAndHyetographs(final ModelAlternative modelAlt, boolean forceUpdateAllPeriods, boolean appendToLogFile) {
		ForecastOptions.SessionInfo sessionInfo = _forecastOptions.getSessionInfo();
		ForecastOptions.MapPanelInfo mapPanel = sessionInfo.getMapPanel(modelAlt.toString());		
		Path filepath =
			Paths.get(
				modelAlt.getRunDirectory(),
				this.getName(),
				mapPanel.getMapPanelName(),
				mapPanel.getTinImageInputInfo().getLogFile(false));
		_lastLogFile = filepath.toString();
		try {
			if (mapPanel.getTinImageOutputInfo().isGenerateTinsForFile() 
					&& mapPanel.getTinImageOutputInfo().getFileTinImageType() == IMpvtConstants.TinImageType.hrap) {
				boolean success = this.saveTinAsGrid(
					sessionInfo.getSessionName(), 
					mapPanel.getMapPanelName(),
					TinSaveOption.Yes,
					IMpvtConstants.TinMediaType.file,
					mapPanel.getTinImageOutputInfo().getFileTemplate(),
					null,
					null,
					mapPanel.getTinImageOutputInfo().getFileTinImageType(),
					IMpvtConstants.TinImageExtentsType.sourceTin,
					null,
					null,
					mapPanel.getTinImageInputInfo().getLogLevel(),
					this._lastLogFile,
					appendToLogFile
					);
				// A failed file-grid save marks the hyetographs stale and stops before the DSS
				// grids and hyetographs are attempted.
				if (!success) {
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
							"Error generating SHG file grids. Review the log file '" + this._lastLogFile + "' for more information.");
					mapPanel.setDssHyetographsStale(true);
					return false;
				}
			}
			if (mapPanel.getTinImageOutputInfo().isGenerateTinsForDss()) {
				String dssPathTemplate = mapPanel.getTinImageOutputInfo().getDssPathTemplate();
				DSSPathname dssPath = new DSSPathname(dssPathTemplate);
				dssPath.setFPart(modelAlt.getFpart());
				boolean success = this.saveTinAsGrid(
					sessionInfo.getSessionName(), 
					mapPanel.getMapPanelName(),
					TinSaveOption.Yes,
					IMpvtConstants.TinMediaType.dss,
					null,
					modelAlt.getDssFilename(),
					dssPath.getPathname(),
					mapPanel.getTinImageOutputInfo().getDssTinImageType(),
					IMpvtConstants.TinImageExtentsType.sourceTin,
					null,
					null,
					mapPanel.getTinImageInputInfo().getLogLevel(),
					this._lastLogFile,
					appendToLogFile
					);
				if (!success) {
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
							"Error generating grids to DSS file. Review the log file '" + _lastLogFile + "' for more information.");
					mapPanel.setDssHyetographsStale(true);
					return false;
				}
			}
			if ((mapPanel.getHyetographOutputInfo().isGenerate() && (mapPanel.getHyetographOutputInfo().isGenerateToDss() || mapPanel.getHyetographOutputInfo().isGenerateToFile()))) {
				// TIN files are written along with the hyetographs only when file output is on
				// with the tin image type; the HRAP case was handled above by saveTinAsGrid.
				TinSaveOption tinSave = 
						(mapPanel.getTinImageOutputInfo().isGenerateTinsForFile()
							 && mapPanel.getTinImageOutputInfo().getFileTinImageType() == IMpvtConstants.TinImageType.tin)
						  ? TinSaveOption.Yes : TinSaveOption.No;
				// Stale is set to the inverse of saveTinData's success, so a successful save is
				// what lets needToCompute skip the next run with an unchanged window.
				mapPanel.setDssHyetographsStale( 
					!this.saveTinData(
						sessionInfo.getSessionName(),
						mapPanel.getMapPanelName(),
						TinSaveOption.No,
						null,
						null,
						tinSave,
						mapPanel.getTinImageOutputInfo().getFileTemplate(),
						null,
						modelAlt.getFpart(),
						null,
						(mapPanel.getHyetographOutputInfo().isGenerate() && mapPanel.getHyetographOutputInfo().isGenerateToDss()),
						modelAlt.getDssFilename(),
						(mapPanel.getHyetographOutputInfo().isGenerate() && mapPanel.getHyetographOutputInfo().isGenerateToFile()),
						mapPanel.getHyetographOutputInfo().getFile(),
						(mapPanel.getHyetographOutputInfo().isGenerate() && mapPanel.getHyetographOutputInfo().isGenerateToFile()),
						mapPanel.getHyetographOutputInfo().getHyetographOutputFormatType(),
						(forceUpdateAllPeriods ? IMpvtConstants.HyetographOutputTimeWindowType.useAllImages : IMpvtConstants.HyetographOutputTimeWindowType.useDssPaths),
						mapPanel.getHyetographOutputInfo().getHyetographDurationInMs(),
						mapPanel.getTinImageInputInfo().getLogLevel(),
						this._lastLogFile,
						appendToLogFile));
				}
		} catch (Exception exception) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
					"Error cretaing TIN images &/or computing hyetographs", exception);
			mapPanel.setDssHyetographsStale(true);
		}
		return !mapPanel.isDssHyetographsStale();
	}
	
	public ProgramOrderItem getProgramOrderItem() {
		return _programOrderItem;
	}

	public List<ModelAlternative> getModelAlternatives(final Condition condition) {
		// Each panel flagged as an alternative becomes one model alternative. Its name and key are
		// the panel name, and its filename is a per-panel path under the plugin directory. Without
		// a loaded configuration the list is empty and a message is reported.
		List<ModelAlternative> maList = new ArrayList<>();
		if (this._forecastOptions == null) {
			String error = "MetVue is disabled until config file is supplied.";
			if (!this._messageOutput.isEmpty()) {
				_messageOutput.get(0).addMessage(error);
			} else {
				System.err.println(error);
			}
		} else {
			for (ForecastOptions.MapPanelInfo mpi : this._forecastOptions.getSessionInfo().getMapPanelInfoList()) {
				if (mpi.isMapPanelAnAlternative()) {
					ModelAlternative ma = new ModelAlternative();
					File f = new File(this.getDirectory(), mpi.getMapPanelName());
					ma.setName(mpi.getMapPanelName());
					ma.setDescription(mpi.getMapPanelDescription());
					ma.setProgram(this.getName());
					ma.setFilename(f.getAbsolutePath());
					ma.setKey(mpi.getMapPanelName());
					maList.add(ma);
				}
			}
		}
		return maList;
	}

	/**
	 * This method returns a list of EditActions to be displayed in RTS
	 *
	 * @param modelAlt
	 * @return <i>List</i>(<i>EditAction</i>) - list of edit actions to display
	 * in RTS.
	 */
	@Override
	public List<EditAction> getEditActions(final ModelAlternative modelAlt) {
		// Tab type 3 offers refresh, plus a force-generate button when any grid or hyetograph
		// output is configured. Tab type 4 offers the alternative editor. Any exception is logged
		// and the actions built so far are returned.
		List<EditAction> eaList = new ArrayList<>();
		try {
			if (modelAlt.getTabType() == 3) {
				eaList.add(new RefreshPrecipForForecastWindow(modelAlt, REFRESH_PRECIP_ACTION, new ImageIcon(this.getClass().getResource(REFRESH_PRECIP_ICON))));
				ForecastOptions.SessionInfo sessionInfo = this._forecastOptions.getSessionInfo();
				ForecastOptions.MapPanelInfo mapPanel = sessionInfo.getMapPanel(modelAlt.toString());
				boolean generateTins = false;
				boolean generateHyet = false;
				String title = null;
				// Grids count when file output uses HRAP or when DSS grid output is on. File
				// output with the tin image type alone does not produce a button.
				if ((mapPanel.getTinImageOutputInfo().isGenerateTinsForFile() 
							&& mapPanel.getTinImageOutputInfo().getFileTinImageType() == IMpvtConstants.TinImageType.hrap)
						|| mapPanel.getTinImageOutputInfo().isGenerateTinsForDss()) {
					generateTins = true;
				}
				if (mapPanel.getHyetographOutputInfo().isGenerate() && (mapPanel.getHyetographOutputInfo().isGenerateToDss() || mapPanel.getHyetographOutputInfo().isGenerateToFile())) {
					generateHyet = true;
				}
				if (generateTins && generateHyet) {
					title = "Force TIN/Hyetograph Generation";
				}
				else if (generateTins) {
					title = "Force TIN Generation";
				}
				else if (generateHyet) {
					title = "Force Hyetographs Generation";
				}
				// The button title names what will be produced. For example, DSS grids plus DSS
				// hyetographs give "Force TIN/Hyetograph Generation".
				if (generateTins || generateHyet) {
					eaList.add(new ForceTinAndHyetographUpdate(modelAlt, title, FORCE_TINANDHYETOGRAPH_GENERATE, new ImageIcon(this.getClass().getResource(FORCE_TINANDHYETOGRAPH_GENERATE_ICON))));
				}
			}
			else if (modelAlt.getTabType() == 4) {
					eaList.add(new EditAlternativeOption(modelAlt, EDIT_ALTERNATIVE, new ImageIcon(this.getClass().getResource(EDIT_ALTERNATIVE_ICON))));
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
					"Error in MpvtPluginClient::getEditActions", e);
		}
		return eaList;
	}

	/**
	 * This method returns a list of OutputElements to be displayed in RTS
	 *
	 * @param modelAlt
	 * @return <i>List</i>(<i>OutputElement</i>) - list of output elements to
	 * display in RTS.
	 */
	@Override
	public List<OutputElement> getOutputReports(final ModelAlternative modelAlt) {
		// Offers the panel's log file from the run directory, but only if it exists. Its path
		// becomes the element command that displayOutput later opens.
		List<OutputElement> oeList = new ArrayList<>();
		//// get log file
		ForecastOptions.MapPanelInfo mapPanel = this._forecastOptions.getSessionInfo().getMapPanel(modelAlt.toString());
		Path filepath =
			Paths.get(
				modelAlt.getRunDirectory(),
				this.getName(),
				mapPanel.getMapPanelName(),
				mapPanel.getTinImageInputInfo().getLogFile(false));
		String logFile = filepath.toString();
		if (logFile != null && !logFile.trim().isEmpty()) {
			File f = new File(logFile);
			if (f.exists()) {
				oeList.add(new OutputElementImpl("MetVue logfile", this.getName(), logFile));
			}
		}
		return oeList;
	}

	/**
	 * Starts the application associated with this plugin
	 *
	 * @param modelAlt
	 * @return <i>boolean</i> true if successful, false if not
	 */
	@Override
	public boolean displayApplication(final ModelAlternative modelAlt) {
		File f = new File("./");
		f.getAbsolutePath();
		// Shows the external application; the alternative does not affect what is shown.
		return this.displayApplication();
	}

	/**
	 * This method returns a list of GraphicElements for display on the plugin
	 * map
	 *
	 * @param modelAlt
	 * @return <i>List</i>(<i>GraphicElement</i>) - list to display in RTS.
	 */
	@Override
	public List<GraphicElement> getGraphicElements(final ModelAlternative modelAlt) {
		return new ArrayList<>();
	}

	/**
	 * This method gets called when a graphic element gets double-clicked on.
	 * The plugin code is responsible for any processing that may be required.
	 *
	 * @param graphicElement
	 * @return <i>boolean</i> true if successful, false if not
	 */
	@Override
	public boolean displayEditor(final GraphicElement graphicElement) {
		return true;
	}

	/**
	 * Called to verify all files are copied to proper directory. This may done
	 * by copying or writing the files.
	 *
	 * @param modelAlt
	 * @param target directory
	 * @param overwrite
	 * @return <i>boolean</i> always true; copy errors are only logged
	 */
	@Override
	public boolean copyModelFiles(final ModelAlternative modelAlt, final String target, final boolean overwrite) {
		// Copies the panel's folder under the configured root into target/<plugin name>/<panel
		// name>. This is the same layout that refreshPrecip and gatherOutputLocations build under
		// the run directory.
		String root = this._forecastOptions.getMetVueRootDirectoryLocation();
		ForecastOptions.MapPanelInfo mapPanel = this._forecastOptions.getSessionInfo().getMapPanel(modelAlt.toString());
		java.nio.file.Path sourceDir = Paths.get(root, mapPanel.getMapPanelName());
		java.nio.file.Path targetDir = Paths.get(target, this.getName(), mapPanel.getMapPanelName());
		try {
			CopyDirTree.CopyDirTree(sourceDir, targetDir, null, true);
		} catch (IOException ex) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
					"Error copying MetVue files to forecast directory", ex);
		}
		return true;
	}

	/**
	 * Computes the modelAlt from the given the time
	 *
	 * @param modelAlt
	 * @return
	 */
	@Override
	public boolean compute(final ModelAlternative modelAlt) {
		// Requires compute options with a complete run window, then syncs the session.
		// Precipitation is resent only when the window differs from the one last sent. For
		// example, a lookback moved by one hour triggers a refresh and an appended log, while a
		// repeat run with the same window goes straight to generation and starts a new log.
		if (modelAlt.getComputeOptions() == null) {
			return false;
		}
        if (modelAlt.getComputeOptions().getRunTimeWindow() == null) {
			return false;
		}
		if (modelAlt.getComputeOptions().getRunTimeWindow().getLookbackTime() == null || modelAlt.getComputeOptions().getRunTimeWindow().getEndTime() == null) {
			return false;
		}
		if (!this.preExecuteTasks(modelAlt)) {
			return false;
		}
		ForecastOptions.MapPanelInfo mapPanel = this._forecastOptions.getSessionInfo().getMapPanel(modelAlt.toString());
		Date dBeg = new Date(modelAlt.getRunTimeWindow().getLookbackTime().getTimeInMillis());
		Date dEnd = new Date(modelAlt.getRunTimeWindow().getEndTime().getTimeInMillis());
		
		boolean appendToLog = false;
		if (!dBeg.equals(mapPanel.getStartDateSentToMetVue()) || !dEnd.equals(mapPanel.getEndDateSentToMetVue())) 
		{
			if (!this.refreshPrecip(modelAlt, false)) {
				return false;
			}
			appendToLog = true;
		}
		return this.generateOutputTinsAndHyetographs(modelAlt, false, appendToLog);
	}

	/**
	 * Brings the external state in line with the configuration before any work. It opens the
	 * session, opens the alternative's panel, tiles the session on the first call after an open or
	 * close, marks the panel activated, and replaces its map and basin shapefiles.
	 */
	private boolean preExecuteTasks(final ModelAlternative modelAlt) {
		ForecastOptions.MapPanelInfo mapPanel = this._forecastOptions.getSessionInfo().getMapPanel(modelAlt.getName());
		// adjustSessions returns null only when no application info document was obtained, and
		// then nothing else is attempted.
		if (this.adjustSessions(null, false, false) == null) {
			return false;
		}
		this.adjustMapPanels(modelAlt.getName(), this._needToTile);
		this._needToTile = false;
		mapPanel.setMapPanelActivated(true);
		this.adjustMapFiles(modelAlt.getName(), false);
		this.adjustBasinFiles(modelAlt.getName(), false);
		return true;
	}
	/**
	 * Returns true if compute is needed for the modelAlt
	 *
	 * @param modelAlt
	 * @param time
	 * @return
	 */
	@Override
	public boolean needToCompute(final ModelAlternative modelAlt, final HecTime time) {
		// When the window matches the one last sent, a compute happens only if the hyetographs are
		// stale, and a skip is reported otherwise; any other window always computes. For example,
		// same dates with stale false give false, and a new end time gives true.
		ForecastOptions.MapPanelInfo mapPanel = this._forecastOptions.getSessionInfo().getMapPanel(modelAlt.toString());
		Date dBeg = new Date(modelAlt.getRunTimeWindow().getLookbackTime().getTimeInMillis());
		Date dEnd = new Date(modelAlt.getRunTimeWindow().getEndTime().getTimeInMillis());
		if (dBeg.equals(mapPanel.getStartDateSentToMetVue()) && dEnd.equals(mapPanel.getEndDateSentToMetVue()))  {
			if (!mapPanel.isDssHyetographsStale()) {
				String msg = "MetVue skipping compute. Up to date.";
				if (!this._messageOutput.isEmpty()) {
					_messageOutput.get(0).addMessage(msg);
				}
				Logger.getLogger(this.getClass().getName()).log(Level.INFO,
						msg);
			}
			return mapPanel.isDssHyetographsStale();
		}
		return true;
	}

	/**
	 * Gets the name of this plugin program
	 *
	 * @return <i>String</i> - this program name
	 */
	@Override
	public String getName() {
		return "MetVue";
	}

	/**
	 * Returns false when no project is known, either globally or from createProject or
	 * openProject. It also returns false when the config file is absent, which is reported to the
	 * first message taker or to standard error.
	 */
	private boolean checkConfig() {
		if (Project.getCurrentProject() == null && _currentProject == null) {
			return false;
		} 
		File metVueDir = new File(this.getDirectory());
		File projectFile = new File(metVueDir, "MetVueConfig.xml");
		if (!projectFile.exists()) {
			String error = "Error. " + projectFile.getAbsolutePath() + " file does not exist. MetVue needs to be configured for this forecast.";
			if (!this._messageOutput.isEmpty()) {
				_messageOutput.get(0).addMessage(error);
			} else {
				System.err.println(error);
			}
			return false;
		}
		return true;
	}

	/**
	 * Reads session and panel state from the application's info document, fetching it when null is
	 * passed. It closes other sessions as configured, opens the configured session if it is
	 * missing or inactive, and can close active panels in that session that are not in the
	 * configuration. Returns the document used, or null when none was obtained.
	 */
	private Document adjustSessions(Document metVueConfig, boolean closeOpenSessions, boolean closeOpenMapPanels) {
		if (metVueConfig == null) {
			metVueConfig = this.getAppInfo();
		}
		if (metVueConfig != null) {
			List<MetVueSettings> sessionSettings = this.getSessionAndMapPanelInfo(metVueConfig);
			boolean sessionExists = false;
			boolean sessionActive = false;
			for (MetVueSettings session : sessionSettings) {
				// Session names are compared case-insensitively, and the configured session is
				// only recorded here, never closed.
				if (session.getObjectName().equalsIgnoreCase(this._forecastOptions.getSessionInfo().getSessionName())) {
					sessionExists = true;
					sessionActive = session.isIsActive();
					continue;
				}
				// closeSession gets true for a visible session when hiding is configured, and
				// false for an active one when closing is configured. The continue statements keep
				// it to at most one call per session.
				if (session.isIsVisible() && closeOpenSessions && this._forecastOptions.getSessionInfo().isHideOtherOpenSessions()) {
					this.closeSession(session.getObjectName(), true);
					continue;
				}
				if (session.isIsActive() && closeOpenSessions && this._forecastOptions.getSessionInfo().isCloseOtherOpenSessions()) {
					this.closeSession(session.getObjectName(), false);
					continue;
				}
			}
			// openSession is passed the configured create-if-required flag.
			if (!sessionExists || !sessionActive) {
				this.openSession(this._forecastOptions.getSessionInfo().getSessionName(), this._forecastOptions.getSessionInfo().isCreateSessionIfRequired());
			}
			if (closeOpenMapPanels && this._forecastOptions.getSessionInfo().isCloseOtherOpenMapPanels()) {
				for (MetVueSettings session : sessionSettings) {
					if (session.getObjectName().equalsIgnoreCase(this._forecastOptions.getSessionInfo().getSessionName())) {
						// Only panels that are active in the configured session and whose names
						// match no configured panel, ignoring case, are closed.
						for (MetVueSettings map : session.getChildSettings()) {
							if (map.isIsActive()) {
								boolean foundMap = false;
								for (ForecastOptions.MapPanelInfo mpi : this._forecastOptions.getSessionInfo().getMapPanelInfoList()) {
									if (map.getObjectName().equalsIgnoreCase(mpi.getMapPanelName())) {
										foundMap = true;
										break;
									}
								}
								if (!foundMap) {
									this.closeMapPanel(session.getObjectName(), map.getObjectName(), false);
								}
							}
						}
					}
				}
			}
		}
		return metVueConfig;
	}
	
	/**
	 * Opens only the first configured panel whose name matches, ignoring case. Tiling is sent to
	 * the whole session only when asked.
	 */
	private void adjustMapPanels(String mapPanelName, boolean tile) {
		for (ForecastOptions.MapPanelInfo mapPanel : this._forecastOptions.getSessionInfo().getMapPanelInfoList()) {
			if (mapPanel.getMapPanelName().equalsIgnoreCase(mapPanelName)) {
				this.openMapPanel(this._forecastOptions.getSessionInfo().getSessionName(), mapPanel.getMapPanelName(), mapPanel.isCreateMapPanelIfRequired());
				break;
			}
		}
		if (tile) {
			this.sessionControl(this._forecastOptions.getSessionInfo().getSessionName(), "tile");
		}
	}
	
	/**
	 * For each panel matching the name, or every panel when the name is null, builds a full layer
	 * list and replaces the panel's map files with it. The list is archive copies for a
	 * user-defined list kept in the archive, a filtered shapefile list from the host project's
	 * default maps when synced, or otherwise the configured list as it stands.
	 */
	private void adjustMapFiles(String mapPanelName, boolean zoomToMapSet) {
		String targetSessionName = this._forecastOptions.getSessionInfo().getSessionName();
		for (ForecastOptions.MapPanelInfo mapPanel : this._forecastOptions.getSessionInfo().getMapPanelInfoList()) {
			if (mapPanelName != null && !mapPanel.getMapPanelName().equalsIgnoreCase(mapPanelName)) {
				continue;
			}
			List<String> mapFilesFinal = new ArrayList<>();
			String targetMapPanelName = mapPanel.getMapPanelName();
			if (mapPanel.getMapFilesMode() == ForecastOptions.ShapeFilesMode.usedefinedlist && mapPanel.isIncludeMapsInArchive()) {
				File archiveDir = new File(this._forecastOptions.getMapArchiveLocation());
				for (String mapFile : mapPanel.getMapFiles()) {
					File origMapFile = new File(mapFile);
					// Only the file name is kept, so maps/rivers.shp becomes <archive>/rivers.shp.
					File archiveMapFile = new File(archiveDir, origMapFile.getName());
					mapFilesFinal.add(archiveMapFile.getAbsolutePath());
				}
			}
			else if (mapPanel.getMapFilesMode() == ForecastOptions.ShapeFilesMode.syncwithcavi) {
				List<MapObject> defaultMaps = Project.getCurrentProject().getDefaultMaps();
				for (MapObject mo : defaultMaps) {
					mapFilesFinal.add(mo.getMapIdentifier().getPath());
				}
				mapFilesFinal = PrivateShapeFileReader.getShapeFileList(mapFilesFinal, true, true);
			}
			else {
				for (String mapFile : mapPanel.getMapFiles()) {
					mapFilesFinal.add(mapFile);
				}
			} 
			this.modifyMapFiles(IMpvtConstants.CommandTarget.MapPanel, targetSessionName, targetMapPanelName, IMpvtConstants.MapModifyType.replace, mapFilesFinal, true);
			if (zoomToMapSet) {
				this.zoomToMapFiles(targetSessionName, targetMapPanelName, mapFilesFinal, true);
			}
		}
	}

	/**
	 * Works like adjustMapFiles, but for basin polygon files. It uses the basin mode, the basin
	 * list and the basin archive flag, and calls the shapefile filter with false as its first
	 * flag.
	 */
	private void adjustBasinFiles(String mapPanelName, boolean zoomToMapSet) {
		String targetSessionName = this._forecastOptions.getSessionInfo().getSessionName();
		for (ForecastOptions.MapPanelInfo mapPanel : this._forecastOptions.getSessionInfo().getMapPanelInfoList()) {
			if (mapPanelName != null && !mapPanel.getMapPanelName().equalsIgnoreCase(mapPanelName)) {
				continue;
			}
			List<String> mapFilesFinal = new ArrayList<>();
			String targetMapPanelName = mapPanel.getMapPanelName();
			if (mapPanel.getBasinFilesMode() == ForecastOptions.ShapeFilesMode.usedefinedlist && mapPanel.isIncludeBasinsInArchive()) {
				File archiveDir = new File(this._forecastOptions.getMapArchiveLocation());
				for (String mapFile : mapPanel.getBasinFiles()) {
					File origMapFile = new File(mapFile);
					File archiveMapFile = new File(archiveDir, origMapFile.getName());
					mapFilesFinal.add(archiveMapFile.getAbsolutePath());
				}
			}
			else if (mapPanel.getBasinFilesMode() == ForecastOptions.ShapeFilesMode.syncwithcavi) {
				List<MapObject> defaultMaps = Project.getCurrentProject().getDefaultMaps();
				for (MapObject mo : defaultMaps) {
					mapFilesFinal.add(mo.getMapIdentifier().getPath());
				}
				mapFilesFinal = PrivateShapeFileReader.getShapeFileList(mapFilesFinal, false, true);
			}
			else {
				for (String mapFile : mapPanel.getBasinFiles()) {
					mapFilesFinal.add(mapFile);
				}
			} 
			this.modifyPolygonFiles(IMpvtConstants.CommandTarget.MapPanel, targetSessionName, targetMapPanelName, IMpvtConstants.MapModifyType.replace, mapFilesFinal, true);
			if (zoomToMapSet) {
				this.zoomToMapFiles(targetSessionName, targetMapPanelName, mapFilesFinal, true);
			}
		}
	}
	
	@Override
	public boolean close(boolean appClosing) {
		// Drops the loaded configuration and log path and resets the tiling flag. The server is
		// stopped only when the whole application is closing.
		_forecastOptions = null;
		_lastLogFile = null;
		this._needToTile = true;
		if (appClosing) {			
			this.stopServer(false);
		}
		return true;
	}

	@Override
	public String getProjectName() {
		if (Project.getCurrentProject() != null) {
			return Project.getCurrentProject().getName();
		}
		return null;
	}

	@Override
	public boolean saveProject() {
		return true;
	}

	@Override
	public void addMessageTaker(MessageTaker mt) {
		// A taker added twice is kept once; reports only ever go to the first entry.
		if (!this._messageOutput.contains(mt)) {
			this._messageOutput.add(mt);
		}
	}

	@Override
	public void removeMessageTaker(MessageTaker mt) {
		this._messageOutput.remove(mt);
	}

	@Override
	public String getLogfile() {
		return _lastLogFile;
	}

	@Override
	public boolean displayApplication() {
		return this.displayApplication(true);
	}
	
	@Override
	public boolean displayApplication(boolean show) {
		// Sends a "show" command with the value "true" or "false".
		return this.applicationControlCommand("show", Boolean.toString(show));
	}

	@Override
	public String getDirectory() {
		return getMetVueDirectory();
	}

	/**
	 * Prefers the global current project's directory, then the one remembered from createProject
	 * or openProject. It creates <project>/<plugin name> if needed and returns its absolute path,
	 * or null when there is no project.
	 */
	public String getMetVueDirectory() {
		String forecastBaseDirectory = null;

		if (Project.getCurrentProject() != null && Project.getCurrentProject().getProjectDirectory() != null) {
			forecastBaseDirectory = Project.getCurrentProject().getProjectDirectory();
		} else if (_currentProject != null && _currentProject.getProjectDirectory() != null) {
			forecastBaseDirectory = _currentProject.getProjectDirectory();
		}  
		if (forecastBaseDirectory != null) {
			File fBase = new File(forecastBaseDirectory);
			File fMetVue = new File(fBase, this.getName());
			try {
				fMetVue.mkdirs();
				return fMetVue.getAbsolutePath();
			} catch (Exception e) {
				String error = "Error. " + fMetVue.getAbsolutePath() + " could not be created.";
				if (!this._messageOutput.isEmpty()) {
					_messageOutput.get(0).addMessage(error);
				}
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,
						error, e);
				return null;
			}
		}
		return null;
	}

	public String getForecastBaseDirectory() {
		// Unlike getMetVueDirectory, this ignores the project remembered by createProject or
		// openProject.
		if (Project.getCurrentProject() != null) {
			return Project.getCurrentProject().getProjectDirectory();
		}
		return null;
	}

	public static void main(String[] argv) {
		// Builds one instance, which runs the constructor's registration and executable search
		// unless RunStandalone is set.
		new MpvtPluginClient();
	}
	
	/**
	 * Button for the refresh action. Its edit key is the value editAction compares against.
	 */
	private class RefreshPrecipForForecastWindow extends EditActionImpl {

		private static final long serialVersionUID = 1L;

		RefreshPrecipForForecastWindow(ModelAlternative modelAlt, String editKey, ImageIcon imageIcon) {
			super("Force Precip Refresh", MpvtPluginClient.this.getName(), editKey, imageIcon);
			this.setModelAlternative(modelAlt);
			this.putValue("ShortDescription", 
					"<html>Refresh the precip for the given forecast timespan.<br>"
					+ "MetVue keeps track of whether to reprocess/update the TIN data."
					+ "<br>Pressing this button forces the TIN data to be re-processed</html>");
		}
	}

	/**
	 * Button for forced generation. getEditActions passes it a title that says which outputs will
	 * be produced.
	 */
	private class ForceTinAndHyetographUpdate extends EditActionImpl {

		private static final long serialVersionUID = 1L;

		ForceTinAndHyetographUpdate(ModelAlternative modelAlt, String buttonTitle, String editKey, ImageIcon imageIcon) {
			super(buttonTitle, MpvtPluginClient.this.getName(), editKey, imageIcon);
			this.setModelAlternative(modelAlt);
			this.putValue("ShortDescription", 
					"<html>Recompute entire forecast timespan.<br>"
					+ "MetVue keeps track of which time intervals of the hyetographs/TINs need computing."
					+ "<br>Pressing this button forces the hyetographs &/or TINs (whichever is applicable)"
					+ " for the entire timespan to be recomputed."
					+ "<br>This may be necesary if the TIN data was modified directly in MetVue and not through the CAVI</html>");
		}
	}
	
	/**
	 * Button that opens the per-panel options dialog from editAction.
	 */
	private class EditAlternativeOption extends EditActionImpl {

		private static final long serialVersionUID = 1L;

		EditAlternativeOption(ModelAlternative modelAlt, String editKey, ImageIcon imageIcon) {
			super("Edit Alternative...", MpvtPluginClient.this.getName(), editKey, imageIcon);
			this.setModelAlternative(modelAlt);
			this.putValue("ShortDescription", "Edit the settings for this alternative");
		}
	}	
	
	/**
	 * Reads a gage-interpolation control file made of "key: value" lines.
	 */
	private static class GageInterpHelper {
		
		public static enum AdjustmentMethod {
			none,
			bias,
			lapse
		}
		
		public static enum ListType {
			inputGage,
			outputGrid,
			inputLapseGrid,
			inputBiasGrid
		}
		
		/**
		 * Collects paths of one kind from the control file. Keys are case-insensitive, lines
		 * starting with '*' are comments, and reading stops at "endfile", at end of input, or at
		 * the first line whose value fails to parse. An unreadable file gives an empty list.
		 */
		public static List<String> retrievePathmames(String controlFile, ListType listType) {
			// These defaults hold until the file sets its own values; timestep and adjustmethod
			// only affect lines that come after them.
			long timeStepInMinutes = 60;
			AdjustmentMethod adjustmentMethod = AdjustmentMethod.none;
			List<String> paths = new ArrayList<>();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(controlFile));
			}
			catch (Exception ex) {
				return paths;
			}
			try {
				String line = null;
				boolean done = false;
				while (!done && ((line = br.readLine()) != null)) {
					line = line.trim();
					if (line.length() == 0) {
						continue;
					}
					// The limit of 2 keeps colons inside the value, so "path: G1:/A/B/" splits
					// into "path" and " G1:/A/B/".
					String[] parts = line.split(":", 2);
					if (parts.length == 0 || parts[0].startsWith("*")) {
						continue;
					}
					// Any exception here, such as a key with no value (parts[1] out of range) or a
					// non-numeric timestep, ends parsing but keeps the paths already found.
					try {
						switch (parts[0].toLowerCase().trim()) {
							case "endfile":				
								done = true;
								break;
							case "timestep":
								timeStepInMinutes = Long.parseLong(parts[1].trim());
								break;
							case "adjustmethod":
								try {
									// An unknown method name is ignored, and the previous method
									// stays in effect.
									adjustmentMethod = AdjustmentMethod.valueOf(parts[1].toLowerCase().trim());
								}
								catch (Exception e) {}
								break;
							case "adjustgridpath":
								// Adjustment grids are listed only when the method set earlier
								// matches the requested list: bias with bias grids, lapse with
								// lapse grids.
								if ((adjustmentMethod == AdjustmentMethod.bias && listType == ListType.inputBiasGrid)
									|| (adjustmentMethod == AdjustmentMethod.lapse && listType == ListType.inputLapseGrid)) {
									paths.add(parts[1].trim());
								}
								break;
							case "outpath":
								if (listType == ListType.outputGrid) {
									String path = parts[1].trim();
									// Output paths are expanded over one time step from a fixed
									// reference start. For example, timestep 15 gives an end
									// 15*60*1000 = 900000 ms later.
									Date d1 = new Date(110, 0, 1, 1, 0, 0);
									Date d2 = new Date(d1.getTime() + (timeStepInMinutes 
																					* 60 * 1000));
									path = ForecastOptions.createDssPathForDates(path, d1, d2, null);
									if (path != null) {
										paths.add(path);
									}
								}
								break;
							case "path":
								if (listType == ListType.inputGage) {
									// A value may carry a prefix of the form "label:/A/B/...". The
									// prefix is only split off when the colon comes before the
									// first '/'. For "G1:/A/B/C/D/E/F/" the colon is at 2 and the
									// slash at 3, so the label is split off from the path.
									int idxSplit = parts[1].indexOf(':');
									int idxSlash = parts[1].indexOf('/');
									String path = null;
									// With no '/' present, idxSlash is -1 and the whole value is
									// kept. A colon at index 0 also keeps the whole value.
									if (idxSplit > 0 && idxSplit < idxSlash) {
										parts[1].substring(0, idxSplit).toUpperCase().trim();
										path = parts[1].substring(idxSplit + 1).trim();
									}
									else {
										path = parts[1].trim();
									}
									paths.add(path);
								}
								break;
							case "disable":
								// "disable" cancels the gage path read just before it by dropping
								// the last entry. When the list is empty it does nothing.
								if (listType == ListType.inputGage && !paths.isEmpty()) {
									paths.remove(paths.size() - 1);
								}
								break;
							default:
								break;
						}
					}
					catch(Exception e) {
						// handle bad input
						done = true;
					}
				}			
			}
			catch (IOException e) {}
			finally {
				try {
					br.close();
				}
				catch (Exception e) {}
			}
			return paths;
		}
	}
}
