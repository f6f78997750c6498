/*
 * Parses remote command documents and dispatches each by its command attribute to session, map
 * panel, map list, printing, imaging, preference export or TIN work, then answers with a response
 * document. The String entry point parses and hands the document to the synchronized Document
 * entry point, so commands run one at a time. GUI work goes through runOnEventThread, which waits;
 * most other tasks run on the calling thread, and the exit task runs on a thread of its own. Tasks
 * report through notifyResult and notifyError into two fields that are cleared before each command
 * and read after dispatch to pick the final error code. Every answer, even a successful one, is
 * finished by setError.
 */
package hec.metvue.nb.tasks;

import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.client.IMpvtConstants;
import hec.metvue.client.IMpvtConstants.AggregationType;
import hec.metvue.client.IMpvtConstants.ErrorCodes;
import hec.metvue.client.IMpvtConstants.MapModifyType;
import hec.metvue.client.IMpvtConstants.TinMediaType;
import hec.metvue.client.IMpvtServer;
import hec.metvue.gui.prefs.workspace.WorkSession;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.actions.MapModifyAction;
import hec.metvue.nb.helpers.SessionAndMapPanelHelpers;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.DssPathUtil;
import hec.metvue.util.util.LogFileUtil;
import hec.metvue.util.util.StatusMessage;

import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.SwingUtilities;
import javax.xml.bind.DatatypeConverter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * The remote-control server object: takes a command document (root "request" with the attributes
 * "command" and "id"), runs the command's task and answers with a "response" document that echoes
 * both attributes and holds errorCode (0 on success), errorDescription and
 * errorExceptionStackTrace; the error codes are the ordinals of IMpvtConstants.ErrorCodes.
 */
public class ServerImpl implements IMpvtServer
{
	/**
	 * Stays false until setAppReadyForCommands; until then every command, even the version query,
	 * gets Error_AppNotReady.
	 */
	private volatile boolean appReadyForCommands = false;

	/**
	 * The result a task reported through notifyResult, or the error through notifyError; set on
	 * the task's thread while executeCommand waits for it.
	 */
	private volatile Object taskResult;
	/**
	 * Checked before taskResult after dispatch, so a reported error outranks any result.
	 */
	private volatile Exception taskError;

	public ServerImpl()
	{
	}

	/**
	 * Called once the RMI listener has started; commands sent before are refused.
	 */
	public void setAppReadyForCommands()
	{
		// Volatile, so the flag set here is seen by the threads that run commands.
		appReadyForCommands = true;
	}

	/**
	 * A task's result, reported back to the server that runs it.
	 */
	static void notifyResult(ServerImpl owner, Object result)
	{
		// Last write wins; a task that reports more than once leaves only its final result.
		owner.taskResult = result;
	}

	/**
	 * A task's failure, reported back to the server that runs it.
	 */
	static void notifyError(ServerImpl owner, Exception error)
	{
		owner.taskError = error;
	}

	@Override
	public String executeCommand(String command) throws RemoteException
	{
		try
		{
			// A non-validating builder; the feature refuses any document that has a DOCTYPE, and
			// that refusal comes back as a parse error.
			SAXBuilder builder = new SAXBuilder(false);
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = builder.build(new StringReader(command));
			return new XMLOutputter().outputString(executeCommand(doc));
		}
		catch (JDOMException | IOException e)
		{
			// A document that cannot be parsed gets a bare response without the command and id
			// attributes, since neither could be read.
			Element response = new Element("response");
			return new XMLOutputter().outputString(setError(new Document(response), ErrorCodes.Error_UnableToParseDocument, e.getMessage(), e));
		}
	}

	@Override
	public synchronized Document executeCommand(Document command) throws RemoteException
	{
		Element request = command.getRootElement();
		String name = request.getAttributeValue("command");
		Element response = new Element("response");
		// Missing command or id attributes are echoed as empty strings, so the answer always
		// carries both.
		response.setAttribute("command", name == null ? "" : name);
		response.setAttribute("id", request.getAttributeValue("id") == null ? "" : request.getAttributeValue("id"));
		Document answer = new Document(response);
		if (!appReadyForCommands)
		{
			// Refused before the task fields are cleared or any work starts.
			return setError(answer, ErrorCodes.Error_AppNotReady, "The application is not ready for commands", null);
		}
		// Cleared for each command; tasks started below set them, and the checks after the
		// dispatch read them.
		taskResult = null;
		taskError = null;
		try
		{
			if (IMpvtConstants.VERSION_COMMAND.equals(name))
			{
				addVersion(response);
			}
			else if (isTinCommand(name))
			{
				// A TIN command may ask for a log file that takes every logger's records while it
				// runs; the finally removes it again, even when the command answers with an error
				// or throws.
				Handler log = openLog(request);
				try
				{
					Document error = executeTinCommand(name, request, answer);
					if (error != null)
					{
						return error;
					}
				}
				finally
				{
					closeLog(log);
				}
			}
			else if (IMpvtConstants.SHUTDOWN_COMMAND.equals(name))
			{
				// The exit task runs on its own thread and is not waited for, so the answer does
				// not wait for its outcome.
				Thread t = new Thread(new ExitApplicationTask(this));
				t.setName("Exit application");
				t.start();
			}
			else if (IMpvtConstants.APPLICATION_CONTROL_COMMAND.equals(name))
			{
				Element control = request.getChild("appControl");
				// Only the show attribute is read; its text gives true only for true in any case,
				// and every other text gives false.
				String show = control == null ? null : control.getAttributeValue("show");
				if (show == null)
				{
					return setError(answer, ErrorCodes.Error_UnableToProcessDocument, "No known application control is given", null);
				}
				runOnEventThread(new MainWindowVisibilityTask(this, Boolean.parseBoolean(show)));
			}
			else if (IMpvtConstants.OPEN_SESSION_COMMAND.equals(name))
			{
				String sessionName = request.getChildTextTrim("session");
				// An existing session is only activated; a new one is made only when
				// createIfNecessary is true.
				if (SessionAndMapPanelHelpers.findWorkSession(sessionName) != null)
				{
					SessionAndMapPanelHelpers.activateSession(sessionName);
				}
				else if (Boolean.parseBoolean(request.getChild("session").getAttributeValue("createIfNecessary")))
				{
					List<StatusMessage> progressLines = new ArrayList<StatusMessage>();
					new CreateViewRainSessionTask(this, sessionName, progressLines).run();
					// The creation task reports through the progress list; any line in it counts
					// as failure, whatever its level.
					if (!progressLines.isEmpty())
					{
						return setError(answer, ErrorCodes.Error, StatusMessage.errorsToString(progressLines, 5), null);
					}
				}
				else
				{
					return noSession(answer, sessionName);
				}
			}
			else if (IMpvtConstants.ACTIVATE_SESSION_COMMAND.equals(name))
			{
				if (!SessionAndMapPanelHelpers.activateSession(request.getChildTextTrim("session")))
				{
					return noSession(answer, request.getChildTextTrim("session"));
				}
			}
			else if (IMpvtConstants.SESSION_CONTROL_COMMAND.equals(name))
			{
				String sessionName = request.getChildTextTrim("session");
				String action = request.getChildTextTrim("action");
				ViewRainSessionTopComponent component = SessionAndMapPanelHelpers.findAssociatedTopComponent(sessionName);
				if (component == null)
				{
					return noSession(answer, sessionName);
				}
				// Action names are compared ignoring case; activate needs no event-thread task.
				if ("tile".equalsIgnoreCase(action))
				{
					runOnEventThread(new TileWindowsTask(this, component));
				}
				else if ("cascade".equalsIgnoreCase(action))
				{
					runOnEventThread(new CascadeWindowsTask(this, component));
				}
				else if ("activate".equalsIgnoreCase(action))
				{
					SessionAndMapPanelHelpers.activateSession(sessionName);
				}
				else
				{
					return setError(answer, ErrorCodes.Error_UnableToProcessDocument, "Unknown session action: " + action, null);
				}
			}
			else if (IMpvtConstants.CLOSE_SESSION_COMMAND.equals(name))
			{
				IWorkSession session = SessionAndMapPanelHelpers.findWorkSession(request.getChildTextTrim("session"));
				if (session == null)
				{
					return noSession(answer, request.getChildTextTrim("session"));
				}
				// The hide attribute is parsed leniently: an absent attribute, or any text but
				// true, gives false.
				runOnEventThread(new CloseSessionTask(this, session, Boolean.parseBoolean(request.getChild("session").getAttributeValue("hide"))));
			}
			else if (IMpvtConstants.OPEN_MAPPANEL_COMMAND.equals(name) || IMpvtConstants.ACTIVATE_MAPPANEL_COMMAND.equals(name))
			{
				String sessionName = request.getChildTextTrim("session");
				String mapPanelName = request.getChildTextTrim("mapPanel");
				IWorkSession session = SessionAndMapPanelHelpers.findWorkSession(sessionName);
				if (session == null)
				{
					return noSession(answer, sessionName);
				}
				// Both commands activate an existing panel. Only the open command may create a
				// missing one, and only with createIfNecessary true, so an activate for a missing
				// panel gets the no-map-panel answer.
				if (SessionAndMapPanelHelpers.findMapPanel(session, mapPanelName) != null)
				{
					SessionAndMapPanelHelpers.activateMapPanel(sessionName, mapPanelName, false, true);
				}
				else if (IMpvtConstants.OPEN_MAPPANEL_COMMAND.equals(name)
						&& Boolean.parseBoolean(request.getChild("mapPanel").getAttributeValue("createIfNecessary")))
				{
					List<StatusMessage> progressLines = new ArrayList<StatusMessage>();
					new CreateMapPanelTask(this, session, mapPanelName, progressLines).run();
					if (!progressLines.isEmpty())
					{
						return setError(answer, ErrorCodes.Error, StatusMessage.errorsToString(progressLines, 5), null);
					}
				}
				else
				{
					return noMapPanel(answer, sessionName, mapPanelName);
				}
			}
			else if (IMpvtConstants.CLOSE_MAPPANEL_COMMAND.equals(name))
			{
				String sessionName = request.getChildTextTrim("session");
				String mapPanelName = request.getChildTextTrim("mapPanel");
				IWorkSession session = SessionAndMapPanelHelpers.findWorkSession(sessionName);
				if (session == null)
				{
					return noSession(answer, sessionName);
				}
				IMapPanelSettings settings = SessionAndMapPanelHelpers.findMapPanel(session, mapPanelName);
				if (settings == null)
				{
					return noMapPanel(answer, sessionName, mapPanelName);
				}
				runOnEventThread(new HideMapPanelTask(this, settings, Boolean.parseBoolean(request.getChild("mapPanel").getAttributeValue("hide")), session));
			}
			else if (IMpvtConstants.ZOOM_COMMAND.equals(name) && request.getChild("lon1") != null)
			{
				// This zoom form is chosen by a lon1 child and is tested before the map-list form,
				// so a request with both zooms to the coordinates. A zoom with neither falls
				// through to the unknown-command answer.
				String sessionName = request.getChildTextTrim("session");
				String mapPanelName = request.getChildTextTrim("mapPanel");
				MapPanel mapPanel = SessionAndMapPanelHelpers.findAssociatedMapPanel(sessionName, mapPanelName);
				if (mapPanel == null)
				{
					return noMapPanel(answer, sessionName, mapPanelName);
				}
				LatLonBox target = new LatLonBox();
				// The corners are read in XML Schema double syntax; a bad number throws and gives
				// the generic error.
				target.include(new LatLonPoint(DatatypeConverter.parseDouble(request.getChildTextTrim("lon1")), DatatypeConverter.parseDouble(request.getChildTextTrim("lat1"))));
				target.include(new LatLonPoint(DatatypeConverter.parseDouble(request.getChildTextTrim("lon2")), DatatypeConverter.parseDouble(request.getChildTextTrim("lat2"))));
				runOnEventThread(new ZoomToMapTask(this, mapPanel, target));
			}
			else if (IMpvtConstants.SET_MAP_FILES_COMMAND.equals(name) || IMpvtConstants.SET_POLYGON_FILES_COMMAND.equals(name))
			{
				String sessionName = request.getChildTextTrim("session");
				String mapPanelName = request.getChildTextTrim("mapPanel");
				// findSettings falls back to the session or the workstation when names are absent;
				// when it returns null, the session is looked up again to tell which answer
				// applies.
				ICommonWorkspaceSettings settings = findSettings(sessionName, mapPanelName);
				if (settings == null)
				{
					return SessionAndMapPanelHelpers.findWorkSession(sessionName) == null ? noSession(answer, sessionName) : noMapPanel(answer, sessionName, mapPanelName);
				}
				Element mapList = request.getChild("mapList");
				if (mapList == null)
				{
					return setError(answer, ErrorCodes.Error_UnableToProcessDocument, "No map list is given", null);
				}
				List<IGeoData> maps = new ArrayList<IGeoData>();
				// All maps are read before anything changes, so a missing map leaves the settings
				// as they were.
				String missing = readMaps(mapList, maps);
				if (missing != null)
				{
					return setError(answer, ErrorCodes.Error_UnableToProcessDocument, "Map file not found: " + missing, null);
				}
				// An action attribute that names no MapModifyType throws before the change is
				// scheduled.
				MapModifyType action = MapModifyType.valueOf(mapList.getAttributeValue("action"));
				boolean polygons = IMpvtConstants.SET_POLYGON_FILES_COMMAND.equals(name);
				// The lambda captures the settings, flag, action and maps; the change runs on the
				// event thread and is waited for.
				runOnEventThread(() -> modifyMaps(settings, polygons, action, maps));
			}
			else if (IMpvtConstants.GET_POLYGON_FILE_PATHNAMES.equals(name))
			{
				String sessionName = request.getChildTextTrim("session");
				String mapPanelName = request.getChildTextTrim("mapPanel");
				ICommonWorkspaceSettings settings = findSettings(sessionName, mapPanelName);
				if (settings == null)
				{
					return SessionAndMapPanelHelpers.findWorkSession(sessionName) == null ? noSession(answer, sessionName) : noMapPanel(answer, sessionName, mapPanelName);
				}
				response.addContent(polygonPathnames(settings, request));
			}
			else if (IMpvtConstants.ZOOM_COMMAND.equals(name) && request.getChild("mapList") != null)
			{
				String sessionName = request.getChildTextTrim("session");
				String mapPanelName = request.getChildTextTrim("mapPanel");
				MapPanel mapPanel = SessionAndMapPanelHelpers.findAssociatedMapPanel(sessionName, mapPanelName);
				if (mapPanel == null)
				{
					return noMapPanel(answer, sessionName, mapPanelName);
				}
				List<IGeoData> maps = new ArrayList<IGeoData>();
				// Missing maps are handled as for the set-map commands, and nothing zooms unless
				// every map is found or ignored.
				String missing = readMaps(request.getChild("mapList"), maps);
				if (missing != null)
				{
					return setError(answer, ErrorCodes.Error_UnableToProcessDocument, "Map file not found: " + missing, null);
				}
				runOnEventThread(() -> mapPanel.getMapPanelSettings().fireZoomToMapEvent(maps, false));
			}
			else if (IMpvtConstants.GET_APPLICATION_INFO_COMMAND.equals(name) || IMpvtConstants.GET_SESSION_AND_MAP_INFO_COMMAND.equals(name))
			{
				// the settings as stored: the whole workstation, or its sessions with their map panels
				IWorkstationManager manager = WorkstationManager.getWorkstationManager();
				// Saves first, so the exported preferences hold the settings as they are now
				// rather than as of the last save.
				manager.saveSettings();
				Preferences node = IMpvtConstants.GET_APPLICATION_INFO_COMMAND.equals(name) ? manager.getNode() : manager.getNode().node(WorkSession.SESSIONSNODENAMEBASE);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				node.exportSubtree(out);
				// exportSubtree writes XML in UTF-8, so the bytes are decoded the same way before
				// going in as element text.
				response.addContent(new Element("preferences").setText(out.toString("UTF-8")));
			}
			else if (IMpvtConstants.PRINT_IMAGE_COMMAND.equals(name))
			{
				String sessionName = request.getChildTextTrim("session");
				ViewRainSessionTopComponent component = SessionAndMapPanelHelpers.findAssociatedTopComponent(sessionName);
				if (component == null)
				{
					return noSession(answer, sessionName);
				}
				Element options = request.getChild("printingOptions");
				String file = options == null ? null : options.getAttributeValue("file");
				if (file != null)
				{
					// a file printer: the page goes to the file as PostScript
					StreamPrintServiceFactory[] factories = PrinterJob.lookupStreamPrintServices("application/postscript");
					if (factories.length == 0)
					{
						return setError(answer, ErrorCodes.Error, "No file printer is available", null);
					}
					// The file stays open until runOnEventThread returns, that is, until the print
					// task has finished; the try then closes it.
					try (OutputStream out = new FileOutputStream(file))
					{
						runOnEventThread(new PrintTask(this, factories[0].getPrintService(out), component, new HashPrintRequestAttributeSet()));
					}
				}
				else
				{
					PrintService service = PrintServiceLookup.lookupDefaultPrintService();
					if (service == null)
					{
						return setError(answer, ErrorCodes.Error, "No default printer is available", null);
					}
					// Two tasks run in order on the event thread and each is waited for, so the
					// print task starts only after the assertion task has finished.
					runOnEventThread(new PrinterAssertionTask(this));
					runOnEventThread(new PrintTask(this, service, component, new HashPrintRequestAttributeSet()));
				}
			}
			else if (IMpvtConstants.SAVE_AS_IMAGE_COMMAND.equals(name))
			{
				String sessionName = request.getChildTextTrim("session");
				ViewRainSessionTopComponent component = SessionAndMapPanelHelpers.findAssociatedTopComponent(sessionName);
				if (component == null)
				{
					return noSession(answer, sessionName);
				}
				// without a file named, the image goes where the workstation's image settings say
				IWorkstationManager manager = WorkstationManager.getWorkstationManager();
				Element imaging = request.getChild("imagingOptions");
				String file = imaging == null ? null : imaging.getAttributeValue("file");
				File target = file != null ? new File(file) : new File(manager.getImageSaveDirectory(), manager.getDefaultImageFilename() + "." + manager.getImageSaveType());
				Element rendering = request.getChild("renderingOptions");
				// Width and height default to 0, which the save task reads as the component's own
				// size; text that is not an integer throws and gives the generic error.
				String width = rendering == null ? null : rendering.getAttributeValue("width");
				String height = rendering == null ? null : rendering.getAttributeValue("height");
				runOnEventThread(new SaveImageTask(this, component, target, manager.getImageSaveType(),
						width == null ? 0 : Integer.parseInt(width), height == null ? 0 : Integer.parseInt(height)));
			}
			else
			{
				return setError(answer, ErrorCodes.Error_UnableToProcessDocument, "Unknown command: " + name, null);
			}
		}
		catch (Exception e)
		{
			// Any exception in a branch, including one a task rethrows through runOnEventThread,
			// is logged and becomes an Error answer with its message and stack trace.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Command " + name + " failed", e);
			return setError(answer, ErrorCodes.Error, e.getMessage(), e);
		}
		// After a normal dispatch a reported error wins, then a result of exactly Boolean.FALSE; a
		// null or any other result counts as success.
		if (taskError != null)
		{
			return setError(answer, ErrorCodes.Error, taskError.getMessage(), taskError);
		}
		if (Boolean.FALSE.equals(taskResult))
		{
			return setError(answer, ErrorCodes.Error, "The command " + name + " did not succeed", null);
		}
		return setError(answer, ErrorCodes.OK, null, null);
	}

	/**
	 * The settings a command names: its map panel, else its session, else the workstation; null
	 * when the named session or map panel does not exist.
	 */
	private static ICommonWorkspaceSettings findSettings(String sessionName, String mapPanelName)
	{
		// A map panel name without a session name is ignored, and the workstation is returned.
		if (sessionName == null)
		{
			return WorkstationManager.getWorkstationManager();
		}
		IWorkSession session = SessionAndMapPanelHelpers.findWorkSession(sessionName);
		return session == null || mapPanelName == null ? session : SessionAndMapPanelHelpers.findMapPanel(session, mapPanelName);
	}

	/**
	 * Reads the maps of a map list into maps; returns the first that cannot be read, unless the
	 * list says to ignore missing maps.
	 */
	private static String readMaps(Element mapList, List<IGeoData> maps) throws Exception
	{
		// With ignoreMissingMaps true, paths the factory returns null for are skipped; otherwise
		// the first such path ends the read, with the maps before it already in the list.
		boolean ignoreMissingMaps = Boolean.parseBoolean(mapList.getAttributeValue("ignoreMissingMaps"));
		for (Object o : mapList.getChildren("map"))
		{
			String path = ((Element) o).getTextTrim();
			IGeoData geoData = GeoDataFactory.getGeoDataProcessor(path);
			if (geoData != null)
			{
				maps.add(geoData);
			}
			else if (!ignoreMissingMaps)
			{
				return path;
			}
		}
		return null;
	}

	/**
	 * Adds the maps to the maps (or polygon maps) of the settings, replaces those with them, or
	 * removes or deactivates them there.
	 */
	private static void modifyMaps(ICommonWorkspaceSettings settings, boolean polygons, MapModifyType action, List<IGeoData> maps)
	{
		List<IGeoData> current = polygons ? settings.getBasinAverageBordersAndLayers() : settings.getBordersAndLayers();
		if (action == MapModifyType.add || action == MapModifyType.replace)
		{
			List<IGeoData> list = new ArrayList<IGeoData>();
			// add starts from the current list and replace from an empty one; either way the
			// settings get a new list object.
			if (action == MapModifyType.add && current != null)
			{
				list.addAll(current);
			}
			for (IGeoData geoData : maps)
			{
				// Each given map is set active, even one already in the list, and is appended only
				// if no equal map is there yet: current [A, B] with add [B, C] gives [A, B, C],
				// with B and C active.
				geoData.setActive(true);
				if (!list.contains(geoData))
				{
					list.add(geoData);
				}
			}
			if (polygons)
			{
				settings.setBasinAverageBordersAndLayers(list);
			}
			else
			{
				settings.setBordersAndLayers(list);
			}
		}
		else if (current != null)
		{
			// remove and deactivate go through a MapModifyAction with one entry per given map, run
			// with a null event; with no current list nothing happens.
			MapModifyAction modify = new MapModifyAction(action == MapModifyType.remove ? MapModifyAction.ActionType.Remove : MapModifyAction.ActionType.Deactivate);
			for (IGeoData geoData : maps)
			{
				modify.addFileEntry(polygons ? MapModifyAction.MapLayerType.Polygon : MapModifyAction.MapLayerType.Border, settings, geoData);
			}
			modify.actionPerformed(null);
		}
	}

	/**
	 * The DSS pathnames of the polygons in the active polygon maps of the settings, named as their
	 * polygon averages are saved; the A and F parts of the request (else the settings' overrides)
	 * replace those of the pathnames.
	 */
	private static Element polygonPathnames(ICommonWorkspaceSettings settings, Element request) throws Exception
	{
		ITimeSeriesSaveOptions options = settings.getTimeSeriesSaveOptions();
		// A dss_a or dss_f child wins even when its text is empty; without it, the saved override
		// applies only when enabled, and null keeps the generated part.
		String aPart = request.getChild("dss_a") != null ? request.getChildTextTrim("dss_a") : options.isOverrideAPartTimeSeries() ? options.getAPartTimeSeriesOverride() : null;
		String fPart = request.getChild("dss_f") != null ? request.getChildTextTrim("dss_f") : options.isOverrideFPartTimeSeries() ? options.getFPartTimeSeriesOverride() : null;
		// A duration child must hold a whole number, and it replaces the saved time-series
		// duration.
		long duration = request.getChild("duration") != null ? Long.parseLong(request.getChildTextTrim("duration")) : options.getTimeSeriesDurationInMs();
		Element files = new Element("polygonFiles");
		List<IGeoData> polygonMaps = settings.getBasinAverageBordersAndLayers();
		// A null polygon map list yields an empty polygonFiles element; inactive maps are skipped.
		for (IGeoData geoData : polygonMaps == null ? new ArrayList<IGeoData>() : polygonMaps)
		{
			if (!geoData.isActive())
			{
				continue;
			}
			Element file = new Element("polygonFile").setAttribute("name", geoData.getMapIdentifier().toString());
			List<?> shapes = geoData.getShapesRaw();
			for (int i = 0; i < shapes.size(); i++)
			{
				String[] parts = polygonPathParts(geoData, shapes, i, options.getCPartTimeSeriesPathName(), duration, aPart, fPart);
				// Each polygon is listed with the second pathname part as its name, its position
				// in the raw shapes as its index, and the full pathname: parts {A, BASIN1, C, D,
				// E, F} give the name BASIN1.
				file.addContent(new Element("polygon").setAttribute("name", parts[1]).setAttribute("index", Integer.toString(i))
						.setAttribute("path", DssDataObject.makePath(parts)));
			}
			files.addContent(file);
		}
		return files;
	}

	/**
	 * The DSS pathname parts of polygon i of a polygon map (shapes: the map's raw shapes), named as
	 * its polygon averages are saved; a non-null A or F part replaces that of the name.
	 */
	public static String[] polygonPathParts(IGeoData geoData, List<?> shapes, int i, String cPart, long duration, String aPart, String fPart)
			throws Exception
	{
		// The shape's attribute metadata feeds both the location name and getDssPath itself.
		Map<String, Object> metaData = geoData.getSegmentMetaData(shapes.get(i));
		String[] parts = DssPathUtil.getDssPath(true, locationName(geoData, metaData), true, cPart, duration, metaData, i, geoData.getMapIdentifier());
		// Overrides go into indexes 0 and 5, the A and F parts of the six-part DSS pathname.
		if (aPart != null)
		{
			parts[0] = aPart;
		}
		if (fPart != null)
		{
			parts[5] = fPart;
		}
		return parts;
	}

	/**
	 * A polygon's location: its attribute in the map's location column, else in the first of the
	 * usual location columns it has; null if none.
	 */
	private static String locationName(IGeoData geoData, Map<String, Object> metaData)
	{
		if (metaData == null)
		{
			return null;
		}
		// The map's own location column is looked up by exact key and wins when its value is
		// non-null.
		if (geoData.getLocationIdentifier() != null && metaData.get(geoData.getLocationIdentifier()) != null)
		{
			return metaData.get(geoData.getLocationIdentifier()).toString().trim();
		}
		// Next come the default columns in their listed order, each matched against the keys
		// ignoring case; the first non-null value found is trimmed and returned.
		for (String column : IGeoData.DEFAULTLOCATIONCOLUMNNAMES)
		{
			for (Map.Entry<String, Object> e : metaData.entrySet())
			{
				if (e.getKey().equalsIgnoreCase(column) && e.getValue() != null)
				{
					return e.getValue().toString().trim();
				}
			}
		}
		return null;
	}

	private static Document noSession(Document answer, String sessionName)
	{
		// Missing-target answers use Error_UnableToProcessDocument; a null name shows as the text
		// null.
		return setError(answer, ErrorCodes.Error_UnableToProcessDocument, "No session named " + sessionName, null);
	}

	private static Document noMapPanel(Document answer, String sessionName, String mapPanelName)
	{
		return setError(answer, ErrorCodes.Error_UnableToProcessDocument, "No map panel named " + mapPanelName + " in session " + sessionName, null);
	}

	/**
	 * Runs a task on the event thread and waits for it; its own failure comes back as the cause.
	 */
	private static void runOnEventThread(Runnable task) throws Exception
	{
		// Already on the event thread, the task runs directly, since invokeAndWait throws an Error
		// when called from that thread.
		if (SwingUtilities.isEventDispatchThread())
		{
			task.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(task);
		}
		catch (InvocationTargetException e)
		{
			// An Exception thrown by the task is rethrown as itself; a cause that is not an
			// Exception leaves the InvocationTargetException to be thrown as is.
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/**
	 * The version answer: this module's specification version (0 when its manifest names none) split into major, minor, build and
	 * revision.
	 */
	private static void addVersion(Element response) throws IOException
	{
		// read from the module's manifest beside this class, which does not start a module system
		// where none runs
		String here = ServerImpl.class.getResource("ServerImpl.class").toString();
		// The class's resource URL ends with its package path and .class. Cutting the length of
		// the fully qualified name (dots and slashes count the same) plus .class leaves the root,
		// so <root>hec/metvue/nb/tasks/ServerImpl.class becomes <root> before META-INF/MANIFEST.MF
		// is added.
		URL manifest = new URL(here.substring(0, here.length() - ServerImpl.class.getName().length() - ".class".length()) + "META-INF/MANIFEST.MF");
		String version;
		try (InputStream in = manifest.openStream())
		{
			version = new Manifest(in).getMainAttributes().getValue("OpenIDE-Module-Specification-Version");
		}
		// Missing parts are filled with 0 and parts past the fourth are dropped: version 1.4 gives
		// major 1, minor 4, build 0, revision 0.
		String[] parts = (version == null ? "0" : version).split("\\.");
		String[] names = {"major", "minor", "build", "revision"};
		for (int i = 0; i < names.length; i++)
		{
			response.addContent(new Element(names[i]).setText(i < parts.length ? parts[i] : "0"));
		}
	}

	/**
	 * Whether the command works on TINs, run by executeTinCommand.
	 */
	private static boolean isTinCommand(String name)
	{
		// A null command name is not in the list, so it is not a TIN command.
		return Arrays.asList(IMpvtConstants.SET_TIN_FILES_COMMAND, IMpvtConstants.GET_COMPOSITE_IMAGE_INFO_COMMAND,
				IMpvtConstants.GET_BASE_IMAGE_INFO_COMMAND, IMpvtConstants.SAVE_TIN_DATA_COMMAND, IMpvtConstants.SAVE_TIN_AS_GRID_COMMAND,
				IMpvtConstants.CONVERT_GAGES_TO_TIN_COMMAND, IMpvtConstants.ADD_CONSTANT_TO_TIN_COMMAND,
				IMpvtConstants.MULTIPLY_TIN_BY_CONSTANT_COMMAND).contains(name);
	}

	/**
	 * Runs a TIN command on the session or map panel it names; an error answer when that does not
	 * exist or holds TIN images of another media than the command names, else null (a task's own
	 * failure is reported through notifyError).
	 */
	private Document executeTinCommand(String name, Element request, Document answer) throws Exception
	{
		Element response = answer.getRootElement();
		String sessionName = request.getChildTextTrim("session");
		String mapPanelName = request.getChildTextTrim("mapPanel");
		if (IMpvtConstants.CONVERT_GAGES_TO_TIN_COMMAND.equals(name))
		{
			// The tins element is attached before the task runs, so any TINs it lists before an
			// exception stay in the answer.
			Element tins = new Element("tins");
			response.addContent(tins);
			new ConvertGagesToTinTask(this, request.getChildTextTrim("controlFile"), request.getChildTextTrim("dssInputFile"),
					request.getChildTextTrim("dssOutputFile"), parseDate(request.getChildTextTrim("startTime")),
					parseDate(request.getChildTextTrim("endTime")), Boolean.parseBoolean(request.getChildTextTrim("extrapolate")), tins).run();
			return null;
		}
		if (IMpvtConstants.SET_TIN_FILES_COMMAND.equals(name))
		{
			// The target is the workstation unless a session is named; then it is the session, or
			// that session's map panel when a panel is named too.
			ICommonWorkspaceSettings settings = WorkstationManager.getWorkstationManager();
			if (sessionName != null)
			{
				settings = SessionAndMapPanelHelpers.findWorkSession(sessionName);
				if (settings == null)
				{
					return noSession(answer, sessionName);
				}
				if (mapPanelName != null)
				{
					settings = SessionAndMapPanelHelpers.findMapPanel(sessionName, mapPanelName);
					if (settings == null)
					{
						return noMapPanel(answer, sessionName, mapPanelName);
					}
				}
			}
			Element tinList = request.getChild("tinList");
			// Media starts as file and each tin element overwrites it, so the last one decides; a
			// filter element's type overrides them all.
			TinMediaType media = TinMediaType.file;
			List<Object> tins = new ArrayList<Object>();
			for (Object o : tinList.getChildren("tin"))
			{
				Element tin = (Element) o;
				media = TinMediaType.valueOf(tin.getAttributeValue("type"));
				// A DSS entry is built from its file and path children with a null time zone; a
				// file entry is the element's own text.
				tins.add(media == TinMediaType.dss ? new DssDataObject(tin.getChildTextTrim("file"), tin.getChildTextTrim("path"), null) : tin.getTextTrim());
			}
			// the filtered form names no TINs but a filter that selects them
			Element filter = tinList.getChild("filter");
			if (filter != null)
			{
				media = TinMediaType.valueOf(filter.getAttributeValue("type"));
			}
			// The map panel is looked up only when a panel name was given; the task runs on the
			// calling thread.
			new SetTinFilesTask(this, settings, mapPanelName == null ? null : SessionAndMapPanelHelpers.findAssociatedMapPanel(sessionName, mapPanelName),
					MapModifyType.valueOf(tinList.getAttributeValue("action")), media, AggregationType.valueOf(tinList.getAttributeValue("aggregateType")), tins, filter).run();
			return null;
		}
		// The remaining commands work on a map panel and get the no-map-panel answer when it is
		// not found.
		MapPanel mapPanel = SessionAndMapPanelHelpers.findAssociatedMapPanel(sessionName, mapPanelName);
		if (mapPanel == null)
		{
			return noMapPanel(answer, sessionName, mapPanelName);
		}
		if (IMpvtConstants.GET_COMPOSITE_IMAGE_INFO_COMMAND.equals(name) || IMpvtConstants.GET_BASE_IMAGE_INFO_COMMAND.equals(name))
		{
			runOnEventThread(new TinImageInfoTask(this, mapPanel, IMpvtConstants.GET_COMPOSITE_IMAGE_INFO_COMMAND.equals(name), response));
		}
		else if (IMpvtConstants.SAVE_TIN_DATA_COMMAND.equals(name))
		{
			// The media check happens before the save starts, so a mismatch saves nothing.
			ErrorCodes mismatch = tinMediaMismatch(request, mapPanel);
			if (mismatch != null)
			{
				return setError(answer, mismatch, "The TIN images to save are not stored in the media the command names", null);
			}
			new SaveTinDataTask(this, mapPanel, request).run();
		}
		else if (IMpvtConstants.SAVE_TIN_AS_GRID_COMMAND.equals(name))
		{
			// without save options there is nothing to save
			if (request.getChild("saveOptions") != null)
			{
				new SaveTinAsGridTask(this, mapPanel, request.getChild("saveOptions")).run();
			}
		}
		else
		{
			Element value = request.getChild("value");
			// The value text is parsed as an XML Schema double, and its units attribute may be
			// absent; the command name alone chooses multiply over add.
			runOnEventThread(new ModifyTinZValuesTask(this, mapPanel, DatatypeConverter.parseDouble(value.getTextTrim()),
					value.getAttributeValue("units"), IMpvtConstants.MULTIPLY_TIN_BY_CONSTANT_COMMAND.equals(name)));
		}
		return null;
	}

	/**
	 * The error of a save whose composite image or base images are stored in another media than
	 * the request names, or null.
	 */
	private static ErrorCodes tinMediaMismatch(Element request, MapPanel mapPanel)
	{
		Element composite = request.getChild("compositeImage");
		// Checked only when the composite is to be saved and a TIN is shown; the requested type
		// text is compared with the actual media's enum name, and the answer code names the media
		// actually found.
		if (composite != null && Boolean.parseBoolean(composite.getAttributeValue("save")) && mapPanel.getTinGrid() != null)
		{
			TinMediaType actual = TinImageInfoTask.mediaOf(mapPanel.getTinGrid().getTINMetaData().getStorageObject());
			if (!actual.name().equals(composite.getAttributeValue("type")))
			{
				return actual == TinMediaType.dss ? ErrorCodes.Error_CompositeImageIsDssType : ErrorCodes.Error_CompositeImageIsFileType;
			}
		}
		Element base = request.getChild("baseImages");
		// Base images are checked only when saving copies rather than modifying the originals. The
		// asked media is DSS when a dssFile child is present, and the first active read provider
		// object of another media decides the code.
		if (base != null && Boolean.parseBoolean(base.getAttributeValue("save")) && !Boolean.parseBoolean(base.getAttributeValue("modifyOriginalImages")))
		{
			TinMediaType asked = base.getChild("dssFile") != null ? TinMediaType.dss : TinMediaType.file;
			for (Object o : mapPanel.getMapPanelSettings().getTinProviderManager().getResultantDataObjectsForActiveReadProviders())
			{
				if (TinImageInfoTask.mediaOf(o) != asked)
				{
					return asked == TinMediaType.file ? ErrorCodes.Error_BaseImageIsDssType : ErrorCodes.Error_BaseImageIsFileType;
				}
			}
		}
		return null;
	}

	private static Date parseDate(String text)
	{
		// Empty or absent text gives null; other text is parsed as an XML Schema dateTime.
		return text == null || text.isEmpty() ? null : DatatypeConverter.parseDateTime(text).getTime();
	}

	/**
	 * The log file a TIN command asks for: it takes the records of every logger while the command
	 * runs. Null when none is asked for or it cannot be opened.
	 */
	private static Handler openLog(Element request)
	{
		Element log = request.getChild("logFile");
		if (log == null || !Boolean.parseBoolean(log.getAttributeValue("log")))
		{
			return null;
		}
		// The level attribute is upper-cased before Level.parse, so fine gives FINE; a missing
		// level attribute throws, and the caller's catch turns that into an error answer.
		Handler handler = LogFileUtil.getLogFileHandler(log.getTextTrim(), Level.parse(log.getAttributeValue("level").toUpperCase()),
				Boolean.parseBoolean(log.getAttributeValue("append")));
		if (handler != null)
		{
			Logger.getLogger("").addHandler(handler);
		}
		return handler;
	}

	private static void closeLog(Handler handler)
	{
		if (handler != null)
		{
			// Removed before it is closed, so no record is sent to a closed handler.
			Logger.getLogger("").removeHandler(handler);
			handler.close();
		}
	}

	private static Document setError(Document answer, ErrorCodes code, String description, Exception e)
	{
		Element root = answer.getRootElement();
		// The code is the enum ordinal, so reordering ErrorCodes changes the numbers clients
		// receive; OK has to keep ordinal 0 for success to read as 0.
		root.addContent(new Element("errorCode").setText(Integer.toString(code.ordinal())));
		if (description != null)
		{
			root.addContent(new Element("errorDescription").setText(description));
		}
		// The stack trace goes in as plain text only when an exception is given.
		if (e != null)
		{
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			root.addContent(new Element("errorExceptionStackTrace").setText(sw.toString()));
		}
		return answer;
	}
}
