/*
 * Drives a remote server through XML request documents: each command method builds a JDOM request
 * with getRequestSkeleton, adds elements for its arguments (often a session and map panel via
 * addMapTarget), sends it with sendCommand, and accepts the reply only if validateResponseDocument
 * finds the same command name, the same transaction id and an errorCode of 0. sendCommand connects
 * lazily on first use and drops the connection after a RemoteException so the next call
 * reconnects. State shared between calls is the transaction counter behind the request ids and the
 * server connection reached through getMetVueServer. The command wrappers turn exceptions into a
 * false or null result rather than throwing them. getAppInfo and getSessionAndMapPanelInfo form a
 * second path: they read the workstation preferences the server returns and turn its nested nodes
 * into a tree of MpvtSettings objects.
 */
package hec.metvue.client;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;

import javax.xml.bind.DatatypeConverter;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import hec.metvue.client.IMpvtConstants.AggregationType;
import hec.metvue.client.IMpvtConstants.CommandTarget;
import hec.metvue.client.IMpvtConstants.DurationType;
import hec.metvue.client.IMpvtConstants.FileExtensionModificationType;
import hec.metvue.client.IMpvtConstants.FilterInclusionType;
import hec.metvue.client.IMpvtConstants.HyetographOutputFormatType;
import hec.metvue.client.IMpvtConstants.InformationLevel;
import hec.metvue.client.IMpvtConstants.MapModifyType;
import hec.metvue.client.IMpvtConstants.TimeSpecificationType;
import hec.metvue.client.IMpvtConstants.TinMediaType;

/**
 * Client for the command protocol that maps each operation onto one named request (saveTinData may
 * send up to three). It relies on the inherited connectToServer, disconnectFromServer,
 * getMetVueServer and stopServer for the connection itself.
 */
@Deprecated
public class MpvtPluginClient extends MpvtPluginClientRmi implements IMpvtClient {

	public static boolean RunStandalone = false;
	/**
	 * Choice for each image group in saveTinData: No leaves that group out, Yes always asks for it
	 * to be saved, and YesIfStale asks only when the server marks the current image as edited.
	 */
	public enum SaveOption { No, Yes, YesIfStale }

	/**
	 * Counter behind the id attribute of every request built by getRequestSkeleton;
	 * validateResponseDocument needs the reply to echo it, so each request gets its own id. It
	 * starts at 0 and, being an int, would wrap to a negative value after Integer.MAX_VALUE
	 * requests.
	 */
	private int _curTxn = 0;

	/**
	 * When the garbage collector finalizes this client, the base finalizer runs first and then the
	 * inherited stopServer(false) is called.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		stopServer(false);
	}

	/**
	 * Sends an application_control request whose appControl element carries the one given
	 * attribute, for example show="false". Returns true only when the reply echoes this request's
	 * command and id with errorCode 0; a send failure or any other exception gives false.
	 */
	public boolean applicationControlCommand(String attributeName, String attributeValue) {
		try {
			Document docRequest = getRequestSkeleton("application_control");

			Element e = new Element("appControl");
			e.setAttribute(attributeName, attributeValue);
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Builds the show attribute from the flag, so true sends show="true".
	 */
	public boolean displayApplication(boolean show) {
		return applicationControlCommand("show", Boolean.toString(show));
	}

	/**
	 * Returns a new document whose root is the node named workstationSettings_v1, or null when
	 * validation fails, that node is absent or anything throws.
	 */
	public Document getAppInfo() {
		Element ePrefs = null;
		try {
			Document docRequest = getRequestSkeleton("get_application_info");
			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid) {//validation error
				return null;
			}
			// The reply carries the preferences as XML text inside this element, so it has to be
			// parsed a second time; if the element is absent s is null and the StringReader
			// constructor throws, which ends in null.
			String s = docResponse.getRootElement().getChildText("preferences");
			SAXBuilder sax = new SAXBuilder(false);
			sax.setValidation(false);
			// These features turn off validation, DTD loading and the expansion of external
			// general and parameter entities, so the embedded text is parsed without fetching
			// anything it refers to.
			sax.setFeature("http://xml.org/sax/features/validation", false);
			sax.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
			sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document prefsDoc = sax.build(new StringReader(s));

			// The search starts at the child named root of the parsed document's root; if there is
			// none, findNodeByAttribute is handed null and the resulting exception returns null.
			ePrefs = findNodeByAttribute(
					prefsDoc.getRootElement().getChild("root"),
					"name", "workstationSettings_v1");
			if (ePrefs == null)
				return null;

			// A JDOM element may have only one parent, so it must be removed from prefsDoc before
			// it can become the root of a new Document.
			ePrefs.detach();

			return new Document(ePrefs);
		}
		catch (Exception e) {
			return null;
		}
	}

	//returns a list of all mapsessions for this workstation
	public List<MpvtSettings> getSessionAndMapPanelInfo(Document appInfo) {
		List<MpvtSettings> sessionSettings = new ArrayList<MpvtPluginClient.MpvtSettings>();

		List children = appInfo.getRootElement().getChildren("node");
		for (Object child : children) {
			if (child instanceof Element) {
				Element cur = (Element) child;
				String name = cur.getAttributeValue("name");
				if (name != null && name.equals("sessions")) {
					List sessionList = cur.getChildren("node");
					for (Object session : sessionList) {
						if ( session instanceof Element) {
							MpvtSettings sessionSetting = getSessionAndMapPanelInfo(
									(Element) session);
							sessionSettings.add(sessionSetting);
						}
					}
				}
			}
		}

		return sessionSettings;
	}

	//gets all the session and map panel nested settings
	protected MpvtSettings getSessionAndMapPanelInfo(Element node) {
		MpvtSettings nodeSettings = new MpvtSessionSettings();
		nodeSettings.setObjectName(node.getAttributeValue("name"));

		// The node must have a map child; getChild returns null otherwise and this line throws a
		// NullPointerException to the caller.
		List nodeEntries = node.getChild("map").getChildren("entry");
		for (Object sessionEntry : nodeEntries) {
			if (!(sessionEntry instanceof Element)) {
				continue;
			}
			Element ss = (Element) sessionEntry;
			String settingKey = ss.getAttributeValue("key");
			String settingValue = ss.getAttributeValue("value");
			// Entries missing a key or value are skipped, and flags never mentioned stay false, so
			// a node with no hidden entry reports not visible.
			if (settingKey != null && settingValue != null) {
				if (settingKey.equals("active")) {//is session active
					nodeSettings.setIsActive(Boolean.parseBoolean(settingValue));
				}
				// The stored flag is hidden, so the value is inverted: hidden="true" gives
				// isVisible false and hidden="false" gives true; any text other than true,
				// ignoring case, parses as false and so counts as visible.
				if (settingKey.equals("hidden")) {//flip the meaning
					nodeSettings.setIsVisible(!Boolean.parseBoolean(settingValue));
				}
			}
		}

		List possibleChildEntries = node.getChildren("node");
		for (Object possibleMapEntry : possibleChildEntries) {
			if (! (possibleMapEntry instanceof Element)) {
				continue;
			}
			Element pme = (Element) possibleMapEntry;
			if (! ("mappanels".equals(pme.getAttributeValue("name")))) {
				continue;
			}

			// The child list is created only once a mappanels node is found, so getChildSettings
			// stays null for nodes without one.
			if (nodeSettings.getChildSettings() == null) {
				nodeSettings.setChildSettings(new ArrayList<MpvtSettings>());
			}
			List mapPanels = pme.getChildren("node");
			for (Object mapPanel : mapPanels) {
				if (mapPanel instanceof Element) {
					MpvtSettings mps = getSessionAndMapPanelInfo(
							(Element) mapPanel);
					nodeSettings.getChildSettings().add(mps);
				}
			}
			// Only the first mappanels node is read; any later one is ignored.
			break;
		}

		return nodeSettings;
	}

	/**
	 * Depth-first, preorder search that returns the first element named node whose key attribute
	 * equals value. It descends only through children named node, so a match under any other
	 * element name is not reached; the starting element itself is tested only if it is named node.
	 * Returns null when nothing matches.
	 */
	protected Element findNodeByAttribute(Element rootElement, String key, String value) {
		if (rootElement.getName().equals("node")) {
			String s = rootElement.getAttributeValue(key);
			if (s != null && s.equals(value)) {
				return rootElement;
			}

		}

		List children = rootElement.getChildren("node");
		for (Object o : children) {
			if (o instanceof Element) {
				Element e = findNodeByAttribute((Element) o, key, value);
				if (e != null) {
					return e;
				}
			}
		}

		return null;
	}

	/**
	 * Sends print_image for the named session; each non-empty option map becomes one element whose
	 * attributes are the map entries, and a null or empty map leaves its element out.
	 */
	public boolean printSessionImage(String sessionName, Map<String, String> renderingOptions, Map<String, String> printingOptions) {
		try {
			Document docRequest = getRequestSkeleton("print_image");

			Element e = new Element("session");
			e.addContent(sessionName);
			docRequest.getRootElement().addContent(e);

			if (renderingOptions != null && renderingOptions.size() > 0) {
				e = new Element("renderingOptions");
				addAttributesToElement(e, renderingOptions);
				docRequest.getRootElement().addContent(e);
			}

			if (printingOptions != null && printingOptions.size() > 0) {
				e = new Element("printingOptions");
				addAttributesToElement(e, printingOptions);
				docRequest.getRootElement().addContent(e);
			}

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same shape as printSessionImage but sends save_as_image, with the second map written as
	 * imagingOptions.
	 */
	public boolean saveSessionAsImage(String sessionName, Map<String, String> renderingOptions, Map<String, String> imagingOptions) {
		try {
			Document docRequest = getRequestSkeleton("save_as_image");

			Element e = new Element("session");
			e.addContent(sessionName);
			docRequest.getRootElement().addContent(e);

			if (renderingOptions != null && renderingOptions.size() > 0) {
				e = new Element("renderingOptions");
				addAttributesToElement(e, renderingOptions);
				docRequest.getRootElement().addContent(e);
			}

			if (imagingOptions != null && imagingOptions.size() > 0) {
				e = new Element("imagingOptions");
				addAttributesToElement(e, imagingOptions);
				docRequest.getRootElement().addContent(e);
			}

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Copies each entry to an attribute of e; a key that is not a legal XML name makes JDOM throw,
	 * which the calling command turns into false.
	 */
	private void addAttributesToElement(Element e, Map<String, String> renderingOptions) {
		for (Entry<String, String> entry : renderingOptions.entrySet()) {
			e.setAttribute(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Sends open_session; the session name is the element text and createIfNecessary travels as an
	 * attribute on it.
	 */
	public boolean openSession(String sessionName, boolean createIfNecessary) {
		try {
			Document docRequest = getRequestSkeleton("open_session");

			Element e = new Element("session");
			e.addContent(sessionName);
			e.setAttribute("createIfNecessary", Boolean.toString(createIfNecessary));
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends open_map_panel with session and mapPanel elements; createIfNecessary is put on the
	 * mapPanel element, not on the session.
	 */
	protected boolean openMapPanel(String sessionName, String mapPanelName, boolean createIfNecessary) {
		try {
			Document docRequest = getRequestSkeleton("open_map_panel");

			Element e = new Element("session");
			e.addContent(sessionName);
			docRequest.getRootElement().addContent(e);

			e = new Element("mapPanel");
			e.addContent(mapPanelName);
			e.setAttribute("createIfNecessary", Boolean.toString(createIfNecessary));
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends close_session with the hide flag as an attribute of the session element.
	 */
	public boolean closeSession(String sessionName, boolean hideWhenClosed) {
		try {
			Document docRequest = getRequestSkeleton("close_session");

			Element e = new Element("session");
			e.addContent(sessionName);
			e.setAttribute("hide", Boolean.toString(hideWhenClosed));
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends close_map_panel; the hide flag is put on the mapPanel element, not on the session.
	 */
	public boolean closeMapPanel(String sessionName, String mapPanelName, boolean hideWhenClosed) {
		try {
			Document docRequest = getRequestSkeleton("close_map_panel");

			Element e = new Element("session");
			e.addContent(sessionName);
			docRequest.getRootElement().addContent(e);

			e = new Element("mapPanel");
			e.addContent(mapPanelName);
			e.setAttribute("hide", Boolean.toString(hideWhenClosed));
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends set_map_files. addMapTarget must succeed first, so the names required by commandTarget
	 * have to be non-null. The action attribute is the enum constant's name and each file name
	 * becomes one map element in list order; an empty list still sends an empty mapList, while a
	 * null list throws and returns false.
	 */
	public boolean modifyMapFiles(CommandTarget commandTarget,
			String targetSessionName, String targetMapPanelName,
			MapModifyType actionType, List<String> mapFileNames, boolean ignoreMissingMaps) {
		try {
			Document docRequest = getRequestSkeleton("set_map_files");

			if (!addMapTarget(commandTarget, targetSessionName, targetMapPanelName, docRequest))
				return false;

			Element e = new Element("mapList");
			e.setAttribute("action", actionType.toString());
			e.setAttribute("ignoreMissingMaps", Boolean.toString(ignoreMissingMaps));

			for (int i = 0; i < mapFileNames.size(); i++) {
				Element e2 = new Element("map");
				e2.addContent(mapFileNames.get(i));

				e.addContent(e2);
			}

			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}		
	}

	/**
	 * Builds the same mapList layout as modifyMapFiles but under the set_polygon_files command.
	 */
	public boolean modifyPolygonFiles(CommandTarget commandTarget,
			String targetSessionName, String targetMapPanelName,
			MapModifyType actionType, List<String> mapFileNames, boolean ignoreMissingMaps)
	{
		try {
			Document docRequest = getRequestSkeleton("set_polygon_files");

			if (!addMapTarget(commandTarget, targetSessionName, targetMapPanelName, docRequest))
				return false;

			Element e = new Element("mapList");
			e.setAttribute("action", actionType.toString());
			e.setAttribute("ignoreMissingMaps", Boolean.toString(ignoreMissingMaps));

			for (int i = 0; i < mapFileNames.size(); i++) {
				Element e2 = new Element("map");
				e2.addContent(mapFileNames.get(i));

				e.addContent(e2);
			}

			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}		
	}

	/**
	 * Sends zoom targeted at a map panel, so both names are required. The request shares its
	 * command name with zoomToBox but carries a mapList without an action attribute instead of
	 * corner coordinates.
	 */
	public boolean zoomToMapFiles(String targetSessionName, String targetMapPanelName, List<String> mapFileNames, boolean ignoreMissingMaps) {
		try {
			Document docRequest = getRequestSkeleton("zoom");

			if (!addMapTarget(CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequest))
				return false;

			Element e = new Element("mapList");
			e.setAttribute("ignoreMissingMaps", Boolean.toString(ignoreMissingMaps));

			for (int i = 0; i < mapFileNames.size(); i++) {
				Element e2 = new Element("map");
				e2.addContent(mapFileNames.get(i));

				e.addContent(e2);
			}

			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends zoom with the corners points[0] and points[1], x as longitude and y as latitude,
	 * written in xsd:double form by DatatypeConverter (for example -95.5 becomes "-95.5"). Points
	 * past index 1 are ignored; fewer than two throws and returns false.
	 */
	public boolean zoomToBox(String targetSessionName, String targetMapPanelName, Point2D[] points) {
		try {
			Document docRequest = getRequestSkeleton("zoom");

			if (!addMapTarget(CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequest))
				return false;

			Element e = new Element("lon1");
			e.addContent(DatatypeConverter.printDouble(points[0].getX()));
			docRequest.getRootElement().addContent(e);

			e = new Element("lat1");
			e.addContent(DatatypeConverter.printDouble(points[0].getY()));
			docRequest.getRootElement().addContent(e);

			e = new Element("lon2");
			e.addContent(DatatypeConverter.printDouble(points[1].getX()));
			docRequest.getRootElement().addContent(e);

			e = new Element("lat2");
			e.addContent(DatatypeConverter.printDouble(points[1].getY()));
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends set_tin_files. For dss the list holds pairs, a file followed by a path, and each pair
	 * becomes one tin element; an odd count is rejected before any request is built, so no id is
	 * used. For other types each entry is the text of its own tin element.
	 */
	public boolean modifyTinObjects(CommandTarget commandTarget,
			String targetSessionName, String targetMapPanelName,
			MapModifyType actionType, TinMediaType tinObjectType,
			List<String> tinObjects, AggregationType aggregationType) {
		try {
			if (tinObjectType == TinMediaType.dss && (tinObjects.size() % 2) != 0) {
				return false;
			}

			Document docRequest = getRequestSkeleton("set_tin_files");
			if (!addMapTarget(commandTarget, targetSessionName, targetMapPanelName, docRequest))
				return false;

			Element e = new Element("tinList");
			e.setAttribute("action", actionType.toString());
			e.setAttribute("aggregateType", aggregationType.toString());

			// Trace for dss with four entries: i=0 reads entries 0 and 1, the loop's i++ moves to
			// 2, and entries 2 and 3 form the second tin.
			for (int i = 0; i < tinObjects.size(); i++) {
				Element e2 = new Element("tin");
				e2.setAttribute("type", tinObjectType.toString());

				if (tinObjectType == TinMediaType.dss) {
					Element e3 = new Element("file");
					// The post-increment here consumes the path's slot, so together with the
					// loop's i++ the index advances by two per tin.
					e3.setText(tinObjects.get(i++));
					e2.addContent(e3);

					e3 = new Element("path");
					e3.setText(tinObjects.get(i));
					e2.addContent(e3);
				}
				else {
					e2.setText(tinObjects.get(i));
				}

				e.addContent(e2);
			}

			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends set_tin_files with a filter instead of an explicit list, and the action is fixed to
	 * replace. Masks, times and durations are written only for the type values tested below; any
	 * other type leaves its element out, so the arguments that element would use may then be null
	 * or zero.
	 */
	protected boolean modifyTinObjectsUsingFilter(CommandTarget commandTarget, String targetSessionName, String targetMapPanelName,
			TinMediaType tinObjectType,
			AggregationType aggregationType, String fileOrPath, String mask,
			FilterInclusionType timespanFilterInclusionType,
			TimeSpecificationType timeSpecificationTypeStart, Date startDateAbsolute, long startTimeRelativeMs,
			TimeSpecificationType timeSpecificationTypeEnd, Date endDateAbsolute, long endTimeRelativeMs,
			DurationType durationType, long imageDurationMs) {

		try {
			Document docRequest = getRequestSkeleton("set_tin_files");
			if (!addMapTarget(commandTarget, targetSessionName, targetMapPanelName, docRequest))
				return false;

			Element tinListElement = new Element("tinList");
			tinListElement.setAttribute("action", MapModifyType.replace.toString());
			tinListElement.setAttribute("aggregateType", aggregationType.toString());
			docRequest.getRootElement().addContent(tinListElement);

			Element filterElement = new Element("filter");
			filterElement.setAttribute("type", tinObjectType.toString());
			filterElement.setAttribute("inclusionType", timespanFilterInclusionType.toString());
			tinListElement.addContent(filterElement);

			Element e;
			if (tinObjectType == TinMediaType.file) {
				File f = new File(fileOrPath);
				File f2 = new File(f, mask);

				e = new Element("filemask");
				e.setText( f2.getPath() );
				filterElement.addContent(e);
			}
			else if (tinObjectType == TinMediaType.dss) {
				e = new Element("filename");
				e.setText( fileOrPath );
				filterElement.addContent(e);

				e = new Element("pathmask");
				e.addContent(mask);
				filterElement.addContent(e);
			}

			if (timeSpecificationTypeStart == TimeSpecificationType.absolute) {
				e = new Element("startTime");
				e.setAttribute("type", timeSpecificationTypeStart.toString());

				// The Date is copied into a GregorianCalendar in the default time zone so
				// printDateTime can write it as an xsd:dateTime with that zone's offset; a null
				// date throws here and the method returns false.
				Calendar c = new GregorianCalendar();
				c.setTimeInMillis(startDateAbsolute.getTime());
				e.setText(DatatypeConverter.printDateTime(c));
				filterElement.addContent(e);
			}
			else if (timeSpecificationTypeStart == TimeSpecificationType.relative) {
				e = new Element("startTime");
				e.setAttribute("type", timeSpecificationTypeStart.toString());

				// A relative time is written as a plain count of milliseconds, for example 3600000
				// for one hour.
				e.setText(DatatypeConverter.printLong(startTimeRelativeMs));
				filterElement.addContent(e);
			}

			if (timeSpecificationTypeEnd == TimeSpecificationType.absolute) {
				e = new Element("endTime");
				e.setAttribute("type", timeSpecificationTypeEnd.toString());

				Calendar c = new GregorianCalendar();
				c.setTimeInMillis(endDateAbsolute.getTime());
				e.setText(DatatypeConverter.printDateTime(c));
				filterElement.addContent(e);
			}
			else if (timeSpecificationTypeEnd == TimeSpecificationType.relative) {
				e = new Element("endTime");
				e.setAttribute("type", timeSpecificationTypeEnd.toString());

				e.setText(DatatypeConverter.printLong(endTimeRelativeMs));
				filterElement.addContent(e);
			}

			// Other duration types send no imageDuration element; only explicit adds the duration
			// in milliseconds as text.
			if (durationType == DurationType.longer || durationType == DurationType.shorter
					|| durationType == DurationType.explicit ) {
				e = new Element("imageDuration");
				e.setAttribute("option", durationType.toString());

				if (durationType == DurationType.explicit) {
					e.setText(DatatypeConverter.printLong(imageDurationMs));
				}

				filterElement.addContent(e);
			}

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Assembles one save_tin_data request for the target map panel, but may first send up to two
	 * query requests to learn how the composite and base images are stored. A null directory or
	 * DSS file argument falls back to the location the server reports; reassigning it changes only
	 * the local copy. Any failure after a query has been sent returns false without sending the
	 * save request.
	 */
	protected boolean saveTinData(String targetSessionName, String targetMapPanelName,
			SaveOption saveCompositeImage, String compositeImageDirectory, String compositeImageDssFile,
			SaveOption saveBaseImages, String baseImageDirectory, String baseImageDssFile,
			String forecaseAlternative,
			String hyetographUnitsOverride,
			boolean saveHyetographsToDssFile, String hyetographDssFile,
			boolean saveHyetographsToTextFile, String hyetographTextFile,
			boolean saveHyetographsToAppPanel,
			HyetographOutputFormatType hyetographOutputFormat,
			long defaultHyetographDurationInMs)  {

		// With nothing to save the method reports success without contacting the server or using a
		// transaction id.
		if (saveCompositeImage == SaveOption.No && saveBaseImages == SaveOption.No
				&& !saveHyetographsToDssFile && !saveHyetographsToTextFile && !saveHyetographsToAppPanel) {
			return true;
		}

		try {
			Document docRequestSaveTin = getRequestSkeleton("save_tin_data");
			if (!addMapTarget(CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequestSaveTin))
				return false;

			// Composite step: ask for abbreviated image info to learn the storage type and whether
			// the image was edited.
			if (saveCompositeImage == SaveOption.Yes || saveCompositeImage == SaveOption.YesIfStale) {
				Document docRequestComposite = getRequestSkeleton("get_composite_image_info");
				if (!addMapTarget(CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequestComposite))
					return false;

				Element e = new Element("detailLevel");
				e.setText(InformationLevel.abbreviated.toString());
				docRequestComposite.getRootElement().addContent(e);

				Document docResponseComposite = sendCommand(docRequestComposite);
				boolean isValid = validateResponseDocument(docRequestComposite, docResponseComposite);

				if (!isValid)
					return false;

				Element imageElement = docResponseComposite.getRootElement().getChild("image");
				// valueOf needs the exact constant name; a missing or unknown type attribute
				// throws, and the catch returns false.
				TinMediaType imageTypeComposite = TinMediaType.valueOf(imageElement.getAttributeValue("type"));

				boolean imageEdited = Boolean.parseBoolean(imageElement.getAttributeValue("edited"));
				// YesIfStale saves only an edited image; when nothing was edited no compositeImage
				// element is added, yet the save request is still sent for any other parts.
				if (imageEdited || saveCompositeImage == SaveOption.Yes) {
					Element compositeImageElement = new Element("compositeImage");
					compositeImageElement.setAttribute("save", Boolean.TRUE.toString());
					compositeImageElement.setAttribute("type", imageTypeComposite.toString());

					docRequestSaveTin.getRootElement().addContent(compositeImageElement);

					if (imageTypeComposite == TinMediaType.file) {
						if (compositeImageDirectory == null) {
							compositeImageDirectory = imageElement.getChildText("defaultSaveLocation");
						}

						if (compositeImageDirectory == null) {
							return false;
						}

						// Both times must be present and valid xsd:dateTime text; parseDateTime
						// throws otherwise and the method returns false.
						Calendar begDate = DatatypeConverter.parseDateTime(imageElement.getChildText("imageBeginTime"));
						Calendar endDate = DatatypeConverter.parseDateTime(imageElement.getChildText("imageEndTime"));
						// The name is CompositeImage-, the begin time, a dash and the end time,
						// each as two-digit day, abbreviated month, four-digit year, underscore,
						// hours and minutes in the default locale and time zone; a forecast
						// alternative, when given, is appended after a dot.
						SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy_HHmm");
						String baseFileName = "CompositeImage-" + sdf.format(begDate.getTime()) + "-" + sdf.format(endDate.getTime());
						if (forecaseAlternative != null) {
							baseFileName = baseFileName + "." + forecaseAlternative;
						}

						File dir = new File(compositeImageDirectory);
						File f = new File(dir, baseFileName);

						Element fileElement = new Element("file");
						// getCanonicalPath resolves a relative directory against the working
						// directory and can throw an IOException, which ends in false.
						fileElement.addContent( f.getCanonicalPath() );

						compositeImageElement.addContent(fileElement);
					}
					else if (imageTypeComposite == TinMediaType.dss) {
						if (compositeImageDssFile == null) {
							compositeImageDssFile = imageElement.getChildText("file");
						}

						if (compositeImageDssFile == null) {
							return false;
						}

						Element fileElement = new Element("dssFile");
						fileElement.addContent(compositeImageDssFile);

						compositeImageElement.addContent(fileElement);

						// The A part is replaced with COMPOSITE and, when a forecast alternative
						// is given, the F part with it; both carry modify=true.
						Element apartElement = new Element("dss_a");
						apartElement.setAttribute("modify", Boolean.TRUE.toString());
						apartElement.addContent("COMPOSITE");

						compositeImageElement.addContent(apartElement);

						if (forecaseAlternative != null) {
							Element fpartElement = new Element("dss_f");
							fpartElement.setAttribute("modify", Boolean.TRUE.toString());
							fpartElement.addContent(forecaseAlternative);

							compositeImageElement.addContent(fpartElement);
						}
					}
					else {
						return false;
					}
				}
			}

			// Base step: same query pattern as the composite step, but the reply may list several
			// images.
			if (saveBaseImages == SaveOption.Yes || saveBaseImages == SaveOption.YesIfStale) {
				Document docRequestBase = getRequestSkeleton("get_base_image_info");
				if (!addMapTarget(CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequestBase))
					return false;

				Element e = new Element("detailLevel");
				e.setText(InformationLevel.abbreviated.toString());
				docRequestBase.getRootElement().addContent(e);

				Document docResponseBase = sendCommand(docRequestBase);
				boolean isValid = validateResponseDocument(docRequestBase, docResponseBase);
				if (!isValid)
					return false;

				List<Element> imageElements = docResponseBase.getRootElement().getChildren("image");
				if (!imageElements.isEmpty()) {
					// The edited flag and storage type of the first image decide for the whole
					// group; an empty image list adds no baseImages element.
					TinMediaType imageTypeBase = TinMediaType.valueOf(imageElements.get(0).getAttributeValue("type"));
					boolean imagesEdited = Boolean.parseBoolean(imageElements.get(0).getAttributeValue("edited"));

					boolean allImagesSameStorageType = true;
					// Every image must share the first image's storage type, since one baseImages
					// element describes them all; a mismatch returns false.
					if (imagesEdited || saveBaseImages == SaveOption.Yes) {
						for (Element imageElement : imageElements) {
							TinMediaType imageTypeBase2 = TinMediaType.valueOf(imageElement.getAttributeValue("type"));
							if (imageTypeBase != imageTypeBase2) {
								allImagesSameStorageType = false;
								break;
							}
						}

						if (!allImagesSameStorageType) {
							return false;
						}

						Element baseImageElement = new Element("baseImages");
						baseImageElement.setAttribute("save", Boolean.TRUE.toString());
						baseImageElement.setAttribute("modifyOriginalImages", Boolean.FALSE.toString());

						docRequestSaveTin.getRootElement().addContent(baseImageElement);

						// Anything that is not file must be dss, other types return false; the DSS
						// file falls back to the first image's file child.
						if (imageTypeBase != TinMediaType.file) {//save as dss
							if (imageTypeBase != TinMediaType.dss) {
								return false;
							}

							if (baseImageDssFile == null) {
								baseImageDssFile = imageElements.get(0).getChildText("file");
							}

							if (baseImageDssFile == null) {
								return false;
							}

							Element fileElement = new Element("dssFile");
							fileElement.addContent(baseImageDssFile);

							baseImageElement.addContent(fileElement);

							if (forecaseAlternative != null) {
								Element fpartElement = new Element("dss_f");
								fpartElement.setAttribute("modify", Boolean.TRUE.toString());
								fpartElement.addContent(forecaseAlternative);

								baseImageElement.addContent(fpartElement);
							}
						}
						else {//save as file
							if (baseImageDirectory == null) {
								baseImageDirectory = imageElements.get(0).getChildText("defaultSaveLocation");
							}

							if (baseImageDirectory == null) {
								return false;
							}

							File dir = new File(baseImageDirectory);
							Element directoryElement = new Element("directory");
							directoryElement.addContent(dir.getCanonicalPath());
							baseImageElement.addContent(directoryElement);

							// For files the alternative goes into an append request on the
							// extension, so alternative run2 sends .run2.
							if (forecaseAlternative != null) {
								Element fileExtensionElement = new Element("fileExtension");
								fileExtensionElement.setAttribute("action", FileExtensionModificationType.append.toString());
								fileExtensionElement.addContent("." + forecaseAlternative);

								baseImageElement.addContent(fileExtensionElement);
							}
						}
					}
				}
			}

			// The dssFile and textFile elements are always written with their save flags; a target
			// name is required only for an output whose flag is true, and its absence returns
			// false.
			if (saveHyetographsToDssFile || saveHyetographsToTextFile || saveHyetographsToAppPanel) {
				Element hyetographElement = new Element("hyetographs");
				if (hyetographUnitsOverride != null) {
					hyetographElement.setAttribute("units", hyetographUnitsOverride);
				}
				docRequestSaveTin.getRootElement().addContent(hyetographElement);

				Element dssFileElement = new Element("dssFile");
				dssFileElement.setAttribute("save", Boolean.toString(saveHyetographsToDssFile));
				if (saveHyetographsToDssFile && hyetographDssFile == null) {
					return false;
				}
				dssFileElement.addContent(hyetographDssFile);
				hyetographElement.addContent(dssFileElement);

				if (forecaseAlternative != null) {
					Element fpartElement = new Element("dss_f");
					fpartElement.setAttribute("modify", Boolean.TRUE.toString());
					fpartElement.addContent(forecaseAlternative);

					hyetographElement.addContent(fpartElement);
				}

				Element textFileElement = new Element("textFile");
				textFileElement.setAttribute("save", Boolean.toString(saveHyetographsToTextFile));
				// The text file output uses the fixed action append.
				textFileElement.setAttribute("action", "append");
				if (saveHyetographsToTextFile && hyetographTextFile == null) {
					return false;
				}
				textFileElement.addContent(hyetographTextFile);
				hyetographElement.addContent(textFileElement);

				Element appPanelElement = new Element("appPanel");
				appPanelElement.setAttribute("save", Boolean.toString(saveHyetographsToAppPanel));
				hyetographElement.addContent(appPanelElement);

				Element formatElement = new Element("format");
				formatElement.setAttribute("option", hyetographOutputFormat.toString());
				hyetographElement.addContent(formatElement);

				Element durationElement = new Element("duration");
				// The default duration is written as plain milliseconds, for example 900000 for
				// fifteen minutes.
				durationElement.addContent(Long.toString(defaultHyetographDurationInMs));
				hyetographElement.addContent(durationElement);
			}

			Document docResponseSaveTin = sendCommand(docRequestSaveTin);
			if (validateResponseDocument(docRequestSaveTin, docResponseSaveTin)) {
				return true;
			}

			return false;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends convert_gages_to_tin_command. The control file is required, while the DSS input and
	 * output files and the two times are optional and left out when null, with empty file names
	 * treated like null. informationDetailToReturn and logLevel must be non-null, since their
	 * toString results are written unconditionally.
	 */
	public boolean convertGagesToTin(String targetSessionName,
			String targetMapPanelName, String gageInterpControlFile,
			String dssInputFile, String dssOutputFile, Date startTime,
			Date endTime, boolean extrapolate,
			InformationLevel informationDetailToReturn, Level logLevel,
			String logFile) {
		try {
			Document docRequestGages2Tin = getRequestSkeleton("convert_gages_to_tin_command");

			// The map target is added only when both names are given; addMapTarget then cannot
			// fail, so its result is not needed.
			if (targetSessionName != null && targetMapPanelName != null) {
				addMapTarget(CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequestGages2Tin);
			}
			Element e;

			// This check runs after getRequestSkeleton, so a missing control file still uses up
			// one transaction id.
			if (gageInterpControlFile == null) {
				return false;
			}

			e = new Element("controlFile");
			e.setText(gageInterpControlFile);
			docRequestGages2Tin.getRootElement().addContent(e);

			if (dssInputFile != null && !dssInputFile.isEmpty()) {
				e = new Element("dssInputFile");
				e.setText(dssInputFile);
				docRequestGages2Tin.getRootElement().addContent(e);
			}

			if (dssOutputFile != null && !dssOutputFile.isEmpty()) {
				e = new Element("dssOutputFile");
				e.setText(dssOutputFile);
				docRequestGages2Tin.getRootElement().addContent(e);
			}

			if (startTime != null) {
				e = new Element("startTime");
				Calendar c = new GregorianCalendar();
				c.setTimeInMillis(startTime.getTime());
				e.setText( DatatypeConverter.printDateTime(c) );
				docRequestGages2Tin.getRootElement().addContent(e);
			}

			if (endTime != null) {
				e = new Element("endTime");
				Calendar c = new GregorianCalendar();
				c.setTimeInMillis(endTime.getTime());
				e.setText( DatatypeConverter.printDateTime(c) );
				docRequestGages2Tin.getRootElement().addContent(e);
			}

			e = new Element("extrapolate");
			e.setText( DatatypeConverter.printBoolean(extrapolate) );
			docRequestGages2Tin.getRootElement().addContent(e);


			e = new Element("detailLevel");
			e.setText(informationDetailToReturn.toString());
			docRequestGages2Tin.getRootElement().addContent(e);

			e = new Element("logFile");
			// Logging is switched on exactly when a log file is named; the level is the Level name
			// in lower case, for example Level.FINE gives fine, and an empty text stands for no
			// file.
			e.setAttribute("log", DatatypeConverter.printBoolean(logFile != null));
			e.setAttribute("level", logLevel.toString().toLowerCase());
			e.setText(logFile == null ? "" : logFile );
			docRequestGages2Tin.getRootElement().addContent(e);

			Document docResponseGages2Tin = sendCommand(docRequestGages2Tin);
			if (validateResponseDocument(docRequestGages2Tin, docResponseGages2Tin)) {
				return true;
			}

			return false;
		}
		catch (Exception e) {
			return false;
		}

	}

	/**
	 * Sends a shutdown request with no content and reports whether the reply validated; exceptions
	 * give false.
	 */
	@Override
	protected boolean sendShutDownTransaction() {
		try {
			Document docRequest = getRequestSkeleton("shutdown");

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends add_constant_to_tin for a map panel; the value is written with Double.toString, so
	 * 0.0001 appears as 1.0E-4, and the units ride as an attribute. Though declared to throw, it
	 * catches every exception and returns false.
	 */
	@Override
	public boolean modifyTINScalarAdd(String targetSessionName,
			String targetMapPanelName, double val, String units) throws Exception {
		try {
			Document docRequest = getRequestSkeleton("add_constant_to_tin");

			if (!addMapTarget(CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequest))
				return false;

			Element e = new Element("value");
			e.setAttribute("units", units);
			e.addContent(Double.toString(val));
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same as modifyTINScalarAdd but sends multiply_tin_by_constant and carries no units.
	 */
	@Override
	public boolean modifyTINScalarMultiply(String targetSessionName,
			String targetMapPanelName, double val) throws Exception {
		try {
			Document docRequest = getRequestSkeleton("multiply_tin_by_constant");

			if (!addMapTarget(CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequest))
				return false;

			Element e = new Element("value");
			e.addContent(Double.toString(val));
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);

			return isValid;
		}
		catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean modifyTINAbsoluteRotate(String targetSessionName,
			String targetMapPanelName, double degrees) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean modifyTINAbsoluteTranslate(String targetSessionName,
			String targetMapPanelName, double x, double y, String units) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean modifyTINIncrementalRotate(String targetSessionName,
			String targetMapPanelName, double degrees) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean modifyTINIncrementalTranslate(String targetSessionName,
			String targetMapPanelName, double x, double y, String units) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Joins major, minor, build and revision with dots, stopping at the first part that is absent:
	 * major 3, minor 2, no build and revision 7 gives "3.2". Returns null when validation fails,
	 * major is missing or an exception occurs.
	 */
	public String getVersion() {
		Document docRequest = getRequestSkeleton("version");
		try {
			Document docResponse = sendCommand(docRequest);
			if (!validateResponseDocument(docRequest, docResponse))
				return null;

			String major = docResponse.getRootElement().getChildText("major");
			String minor = docResponse.getRootElement().getChildText("minor");
			String build = docResponse.getRootElement().getChildText("build");
			String revision = docResponse.getRootElement().getChildText("revision");

			StringBuilder sb = new StringBuilder();
			if (major == null)
				return null;

			sb.append(major);

			if (minor == null)
				return sb.toString();

			sb.append(".").append(minor);

			if (build == null)
				return sb.toString();

			sb.append(".").append(build);

			if (revision == null)
				return sb.toString();

			sb.append(".").append(revision);

			return sb.toString();
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Connects on first use via connectToServer(true) and throws when that fails. After a
	 * RemoteException the connection is dropped so the next call connects again, and the exception
	 * is rethrown to the caller.
	 */
	protected String sendCommand(String command) throws Exception {
		if (getMetVueServer() == null) {
			boolean retval = connectToServer(true);
			if (!retval) {
				throw new Exception("No server connection available");
			}
		}

		try {
			return getMetVueServer().executeCommand(command);
		}
		catch (RemoteException remoteException) {
			disconnectFromServer();
			throw remoteException;
		}
	}

	//Document wrappers for convenience
	protected Document sendCommand(Document command) throws Exception {
		if (getMetVueServer() == null) {
			boolean retval = connectToServer(true);
			if (!retval) {
				throw new Exception("No server connection available");
			}			
		}

		try {
			return getMetVueServer().executeCommand(command);
		}
		catch (RemoteException remoteException) {
			disconnectFromServer();
			throw remoteException;
		}
	}

	/**
	 * Every request starts from this root: a request element carrying the command name and the
	 * next transaction id. The counter is read and then incremented, so the first request gets id
	 * 0 and the next 1.
	 */
	public Document getRequestSkeleton(String command) {
		Element root = new Element("request");
		root.setAttribute("command", command);
		root.setAttribute("id", Integer.toString(_curTxn++));
		return new Document(root);
	}

	/**
	 * A reply counts only when its command and id attributes match the request's and its errorCode
	 * text, trimmed, is exactly 0. A missing attribute or errorCode element throws inside the try
	 * and gives false.
	 */
	public boolean validateResponseDocument(Document docRequest, Document docResponse) {
		try {
			Attribute commandReq = docRequest.getRootElement().getAttribute("command");
			Attribute idReq = docRequest.getRootElement().getAttribute("id");
			Attribute commandResp = docResponse.getRootElement().getAttribute("command");
			Attribute idResp = docResponse.getRootElement().getAttribute("id");
			if (!commandReq.getValue().equals(commandResp.getValue())
				|| !idReq.getValue().equals(idResp.getValue())) {
				return false;
			}

			// Because of the trim, " 0 " passes while "00" does not.
			if (docResponse.getRootElement().getChildTextTrim("errorCode").equals("0")) {
				return true;
			}
			else
				return false;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Appends a session element and, for MapPanel, a mapPanel element to the request root. Targets
	 * other than Session and MapPanel add nothing and return true. On false the request may
	 * already hold a session element, so callers abandon it rather than sending it.
	 */
	protected boolean addMapTarget(CommandTarget commandTarget,
			String targetSessionName, String targetMapPanelName,
			Document docRequest) {
		Element e;
		if (commandTarget == CommandTarget.Session || commandTarget == CommandTarget.MapPanel) {
			if (targetSessionName == null) {
				return false;
			}

			e = new Element("session");
			e.addContent(targetSessionName);
			docRequest.getRootElement().addContent(e);

			if (commandTarget == CommandTarget.MapPanel) {
				if (targetMapPanelName == null) {
					return false;
				}

				e = new Element("mapPanel");
				e.addContent(targetMapPanelName);
				docRequest.getRootElement().addContent(e);
			}
		}	

		return true;
	}

	/**
	 * Demonstration sequence: close one session, open or create another with a map panel, then add
	 * a map file to it. Each call reports failure through its return value, which is ignored here.
	 */
	public static void main(String[] argv) {
		hec.metvue.client.MpvtPluginClient c = new hec.metvue.client.MpvtPluginClient();

		try {
			c.closeSession("session1", true);
			c.openSession("demosession", true);
			c.openMapPanel("demosession", "mappanelnew", true);

			ArrayList<String> files = new ArrayList<String>();
			files.add("D:\\shapefiles\\converted\\dbig.zip");

			c.modifyMapFiles(CommandTarget.MapPanel,
					"demosession", "mappanelnew", MapModifyType.add, files, true);
		} catch(Exception e) {}
	}

	/**
	 * Settings tree node filled by getSessionAndMapPanelInfo. As a non-static inner class, each
	 * instance needs an enclosing MpvtPluginClient.
	 */
	public abstract class MpvtSettings {
		private String _objectName;
		private boolean _isActive, _isVisible;
		/**
		 * Stays null for a node that had no mappanels child, so callers need to test for null
		 * before iterating.
		 */
		private List<MpvtSettings> _childSettings;

		public String getObjectName() {
			return _objectName;
		}

		public void setObjectName(String objectName) {
			_objectName = objectName;
		}

		public boolean isIsActive() {
			return _isActive;
		}

		public void setIsActive(boolean isActive) {
			_isActive = isActive;
		}

		public boolean isIsVisible() {
			return _isVisible;
		}

		public void setIsVisible(boolean isVisible) {
			_isVisible = isVisible;
		}

		public List<MpvtSettings> getChildSettings() {
			return _childSettings;
		}

		public void setChildSettings(List<MpvtSettings> childSettings) {
			_childSettings = childSettings;
		}

	}

	/**
	 * getSessionAndMapPanelInfo creates this type for sessions and for their map panels alike.
	 */
	public class MpvtSessionSettings extends MpvtSettings {

		//any special session settings go here

	}

	public class MpvtMapPanelSettings extends MpvtSettings {

		//map panel specific settings go here

	}

}
