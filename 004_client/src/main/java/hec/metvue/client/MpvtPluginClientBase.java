package hec.metvue.client;

import hec.heclib.dss.DSSPathAndFilename;
import hec.metvue.client.rtsplugin.ForecastOptions;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * This class is a base client class that communicates with a MetVue server and
 * provides a number of methods that can be used to manage MetVue displays.
 */
public class MpvtPluginClientBase extends MpvtPluginClientRmi implements IMpvtClient
{
	/**
	 * Nothing in this class reads this flag.
	 */
	public static boolean RunStandalone = false;

	/**
	 * Controls whether an image is saved. No skips it, Yes always saves, and YesIfStale saves only
	 * when the server reports the image as edited.
	 */
	public static enum TinSaveOption
	{
		No,
		Yes,
		YesIfStale
	};

	/**
	 * Object to hold path information for polygons in a MetVue map
	 */
	public class PolygonPathInfo
	{
		private String _shapefile;
		private String _shapeName;
		private int _shapeNumber;
		private String _dssPath;

		/**
		 * Constructor
		 *
		 * @param shapefile The name of the shapefile containing the polygon
		 * @param shapeName The name of the polygon
		 * @param shapeNumber The record number within the shapefile for this polygon
		 * @param dssPath The path (pathname) to a data file that might contain time-varying data
		 * related to the polygon.
		 */
		public PolygonPathInfo(String shapefile, String shapeName, int shapeNumber, String dssPath)
		{
			_shapefile = shapefile;
			_shapeName = shapeName;
			_shapeNumber = shapeNumber;
			_dssPath = dssPath;
		}

		/**
		 * Gets the name of the shapefile containing this polygon
		 *
		 * @return the name of the shapefile containing this polygon
		 */
		public String getShapefile()
		{
			return _shapefile;
		}

		/**
		 * Sets the name of the shapefile containing this polygon.
		 *
		 * @param shapefile The new shapefile name
		 */
		public void setShapefile(String shapefile)
		{
			this._shapefile = shapefile;
		}

		/**
		 * Gets the name of the polygon.
		 *
		 * @return the name of the polygon
		 */
		public String getShapeName()
		{
			return _shapeName;
		}

		/**
		 * Sets the name of the polygon.
		 *
		 * @param shapeName The new name of the polygon.
		 */
		public void setShapeName(String shapeName)
		{
			this._shapeName = shapeName;
		}

		/**
		 * Gets the record number within the shapefile for this polygon.
		 *
		 * @return the record number within the shapefile for this polygon.
		 */
		public int getShapeNumber()
		{
			return _shapeNumber;
		}

		/**
		 * Sets the record number within the shapefile for this polygon.
		 *
		 * @param shapeNumber The new record number within the shapefile for this
		 * polygon.
		 */
		public void setShapeNumber(int shapeNumber)
		{
			this._shapeNumber = shapeNumber;
		}

		/**
		 * Gets the path (pathname) to a data file that might contain time-varying
		 * data related to the polygon.
		 *
		 * @return the path (pathname) to a data file that might contain
		 * time-varying data related to the polygon.
		 */
		public String getDssPath()
		{
			return _dssPath;
		}

		/**
		 * Sets the path (pathname) to a data file that might contain time-varying
		 * data related to the polygon.
		 *
		 * @param dssPath The new path (pathname) to a data file that might contain
		 * time-varying data related to the polygon.
		 */
		public void setDssPath(String dssPath)
		{
			this._dssPath = dssPath;
		}
	}

	/**
	 * This method will send a general application control command.
	 *
	 * The first parameter is the name of the attribute. The second parameter is
	 * the attribute value.
	 *
	 * The schema is defined as follows:
	 *
	 * <application_control> <appControl [attributename]="[attributevalue]"/>
	 * </application_control>
	 *
	 * @param attributeName This is the name of the attribute at the &lt;appControl&gt;
	 * node.
	 * @param attributeValue The attribute's value
	 * @return true if the request was completed successfully
	 */
	public boolean applicationControlCommand(String attributeName, String attributeValue)
	{
		try
		{
			Document docRequest = getRequestSkeleton("application_control");
			Element e = new Element("appControl");
			// The attribute name is chosen by the caller and is not checked here. An illegal XML
			// name makes setAttribute throw, which results in false.
			e.setAttribute(attributeName, attributeValue);
			docRequest.getRootElement().addContent(e);
			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::applicationControlCommand. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		// Finalization asks the server to stop, passing false.
		stopServer(false);
	}

	/**
	 * This method will request a command to show or hide the application
	 *
	 * The schema is defined as follows:
	 *
	 * <application_control> <appControl show="[true/false]"/>
	 * </application_control>
	 *
	 * @param show If true the application will show. If false, the application
	 * will be hidden.
	 * @return true if the request was successfully completed
	 */
	public boolean displayApplication(boolean show)
	{
		// The value is sent as the text "true" or "false".
		return applicationControlCommand("show", Boolean.toString(show));
	}

	/**
	 * Requests information about the current application instance and returns
	 * the "workstationSettings_v1" node found in its preferences.
	 *
	 * The request schema is defined as follows:
	 *
	 * <get_application_info/>
	 *
	 * The body of the response will include the following tags:
	 *
	 * <preferences><[nodes contents go here]></preferences>
	 *
	 * Use the getSessionAndMapPanelInfo method to get the current state as reported here.
	 *
	 * @return A document with the workstation settings node as its root, or null
	 * if it could not be obtained.
	 */
	public Document getAppInfo()
	{
		Element ePrefs = null;
		try
		{
			Document docRequest = getRequestSkeleton("get_application_info");
			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
				return null;
			}
			// The preferences come back as XML text inside the response, so they are parsed a
			// second time. Missing preferences text makes the StringReader constructor throw,
			// which is caught below and returns null.
			String s = docResponse.getRootElement().getChildText("preferences");
			SAXBuilder sax = new SAXBuilder(false);
			sax.setValidation(false);
			// These switches stop the parser from validating and from loading any DTD or external
			// entity named inside the returned preferences text. Parsing therefore needs nothing
			// but the string itself.
			sax.setFeature("http://xml.org/sax/features/validation", false);
			sax.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
			sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			Document prefsDoc = sax.build(new StringReader(s));

			// The search starts at the child named root of the parsed document. A missing root
			// child makes findNodeByAttribute throw, which is caught and returns null.
			ePrefs = this.findNodeByAttribute(prefsDoc.getRootElement().getChild("root"), "name", "workstationSettings_v1");
			if (ePrefs == null)
			{
				return null;
			}
			// The element must be detached from its parent before it can become the root of a new
			// Document.
			ePrefs.detach();
			return new Document(ePrefs);
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::getAppInfo. Error is " + exception.getMessage(), exception);
		}

		return null;
	}

	/**
	 * Gets all of the session information from the MetVue AppInfo element
	 *
	 * @param appInfo The element returned by the GetAppInfo.
	 * @return See above
	 */
	public static List<MetVueSettings> getSessionAndMapPanelInfo(Document appInfo)
	{
		List<MetVueSettings> sessionSettings = new ArrayList<>();
		// Every node named sessions contributes its children, so sessions listed under two such
		// nodes all appear in the result, in document order.
		List children = appInfo.getRootElement().getChildren("node");
		for (Object child : children)
		{
			if (child instanceof Element)
			{
				Element cur = (Element) child;
				String name = cur.getAttributeValue("name");
				if (name != null && name.equals("sessions"))
				{
					List sessionList = cur.getChildren("node");
					for (Object session : sessionList)
					{
						if (session instanceof Element)
						{
							MetVueSettings sessionSetting = getSessionAndMapPanelInfo((Element) session, true);
							sessionSettings.add(sessionSetting);
						}
					}
				}
			}
		}

		return sessionSettings;
	}

	/**
	 * Gets the session element as defined in the application info for the
	 * session specified by {@param sessionName}.
	 *
	 * @param appInfo See the getAppInfo results.
	 * @param sessionName The name of the session to get.
	 * @return See above.
	 */
	public static Element getSessionElement(Document appInfo, String sessionName)
	{
		List children = appInfo.getRootElement().getChildren("node");
		for (Object child : children)
		{
			if (child instanceof Element)
			{
				Element cur = (Element) child;
				String name = cur.getAttributeValue("name");
				if (name != null && name.equals("sessions"))
				{
					List sessionList = cur.getChildren("node");
					for (Object session : sessionList)
					{
						if (session instanceof Element)
						{
							String sessionNameCandidate = ((Element) session).getAttributeValue("name");
							// A session node without a name attribute throws here. Lookup by
							// session name ignores case, and the first match wins.
							if (sessionNameCandidate.equalsIgnoreCase(sessionName))
							{
								return (Element) session;
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Gets the map panel element object as defined in the application info for
	 * the session and map panel specified.
	 *
	 * @param appInfo See the getAppInfo results.
	 * @param sessionName The name of the session to get.
	 * @param mapPanelName The name of the map panel to get.
	 * @return See above.
	 */
	public static Element getMapPanelElement(Document appInfo, String sessionName, String mapPanelName)
	{
		Element session = getSessionElement(appInfo, sessionName);
		if (session == null)
		{
			return null;
		}

		return getMapPanelElement(session, mapPanelName);
	}

	/**
	 * Gets the map panel element object as defined in the application info for
	 * the session and map panel specified.
	 *
	 * @param session The session element in the app info
	 * @param mapPanelName The name of the map panel to get.
	 * @return See above.
	 */
	public static Element getMapPanelElement(Element session, String mapPanelName)
	{
		if (session == null)
		{
			return null;
		}

		List children = session.getChildren("node");
		for (Object child : children)
		{
			if (child instanceof Element)
			{
				Element cur = (Element) child;
				String name = cur.getAttributeValue("name");
				if (name != null && name.equals("mappanels"))
				{
					List mapPanelList = cur.getChildren("node");
					for (Object mapPanel : mapPanelList)
					{
						if (mapPanel instanceof Element)
						{
							String mapPanelNameCandidate = ((Element) mapPanel).getAttributeValue("name");
							// Map panel names are compared ignoring case, and the first match
							// wins. A map panel without a name attribute throws.
							if (mapPanelNameCandidate.equalsIgnoreCase(mapPanelName))
							{
								return (Element) mapPanel;
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Gets the list of active shapefiles listed under the group node named
	 * {@param groupName}.
	 *
	 * @param root The {@link Element} to process.
	 * @param groupName The name of the group node holding the maps
	 * @return See above. Null if no numbered map entries were found.
	 */
	public static List<String> getMapPanelShapefiles(Element root, String groupName)
	{
		// An empty list and null mean different things. Null means no numbered map entry was found
		// under the group at all. An empty list means numbered entries exist but none is both
		// named and active.
		List<String> shapeFiles = new ArrayList<>();
		String name;
		boolean mapsDefined = false;

		List children = root.getChildren("node");
		for (Object child : children)
		{
			if (child instanceof Element)
			{
				Element cur = (Element) child;
				name = cur.getAttributeValue("name");
				// A child node with no name attribute throws here. That exception is outside the
				// inner try, so it propagates to the caller.
				if (name.equalsIgnoreCase(groupName))
				{
					List maps = cur.getChildren("node");
					for (Object mapObj : maps)
					{
						if (mapObj instanceof Element)
						{
							try
							{
								Element map = (Element) mapObj;
								name = map.getAttributeValue("name");
								// The parsed value is not kept; the parse only acts as a filter
								// for numbered entries.
								Integer.parseInt(name); // Only numbered entries are maps; any other entry throws here and is skipped.
								// This is set before the map details are read. A numbered entry
								// that fails later still marks maps as defined.
								mapsDefined = true; // there may be no base maps defined, but there is the possibility that there should be.
								List mapIdent = map.getChild("map").getChildren("entry");
								String mapName = null;
								boolean isActive = false;
								for (Object o : mapIdent)
								{
									if (o instanceof Element)
									{
										String key = ((Element) o).getAttributeValue("key");
										String value = ((Element) o).getAttributeValue("value");
										if (key.equals("mapIdentifier"))
										{
											mapName = value;
										}
										else if (key.equals("active"))
										{
											isActive = Boolean.parseBoolean(value);
										}
									}
								}

								// A map is listed only when it has an identifier and its active
								// flag parses as true. A missing or non-"true" value counts as
								// inactive.
								if (mapName != null && isActive)
								{
									shapeFiles.add(mapName);
								}
							}
							catch (Exception e)
							{
							}
						}
					}
				}
			}
		}

		if (!mapsDefined)
		{
			return null; // indicate there was a problem, but this may not actually be an error
		}

		return shapeFiles;
	}

	/**
	 * Gets the TIN file selection settings, including the durations, used by
	 * the map panel.
	 *
	 * @param root The {@link Element} to process.
	 * @return See above. If an error occurrs, null will be returned.
	 */
	public static MetVueTinFileSelectionSettings getMapPanelTinDefinition(Element root)
	{
		// Any failure while reading the settings is swallowed, and the method returns null. That
		// covers a missing name attribute, a missing map child, an unparsable duration amount, or
		// an absent objecttypestouse when neither aggregate option is set.
		try
		{
			MetVueTinFileSelectionSettings mvtfss = new MetVueTinFileSelectionSettings();
			String name;
			List children = root.getChildren("node");
			boolean mapsDefined = false;
			boolean aggregateSpatially = false;
			boolean useAllObjects = false;
			String objectTypeToUse = null;
			String durationintervalFile = null;
			String durationoptionFile = null;
			long durationAmountFile = -1;
			String fileLoc = null;
			String fileMask = null;
			String durationintervalDSS = null;
			String durationoptionDSS = null;
			long durationAmountDSS = -1;
			for (Object child : children)
			{
				if (child instanceof Element)
				{
					Element cur = (Element) child;
					name = cur.getAttributeValue("name");
					// Only nodes named tinFileSelectionSettingsCache are read. If several exist,
					// later ones overwrite values taken from earlier ones.
					if (!name.equalsIgnoreCase("tinFileSelectionSettingsCache"))
					{
						continue;
					}
					List vals = cur.getChild("map").getChildren("entry");
					for (Object val : vals)
					{
						if (val instanceof Element)
						{
							String key = ((Element) val).getAttributeValue("key");
							String value = ((Element) val).getAttributeValue("value");
							if (key.equals("aggregatespatially"))
							{
								aggregateSpatially = Boolean.parseBoolean(value);
							}
							else if (key.equals("useallobjects"))
							{
								useAllObjects = Boolean.parseBoolean(value);
							}
							else if (key.equals("objecttypestouse"))
							{
								objectTypeToUse = value;
							}
						}
					}

					// The per-media file and DSS settings are read only when spatial aggregation
					// and use-all-objects are both off. Otherwise the durations fall back to the
					// one-hour default, and the file mask is empty.
					if (!aggregateSpatially && !useAllObjects)
					{
						// Any object type other than FILE, compared without regard to case,
						// selects DSS.
						mvtfss._defaultType = objectTypeToUse.equalsIgnoreCase("FILE") ? ForecastOptions.DataLocationType.file : ForecastOptions.DataLocationType.dss;
						List tinSettingsChildren = cur.getChildren("node");
						for (Object tinNode : tinSettingsChildren)
						{
							if (tinNode instanceof Element)
							{
								Element e = (Element) tinNode;
								String tinNodeName = e.getAttributeValue("name");
								if (tinNodeName.equals("fileselectionsettings"))
								{
									vals = e.getChild("map").getChildren("entry");
									// Unlike the outer loop, these entries are cast without an
									// instanceof check, so a non-element child throws and makes
									// the whole result null.
									for (Object val : vals)
									{
										String key = ((Element) val).getAttributeValue("key");
										String value = ((Element) val).getAttributeValue("value");
										switch (key)
										{
											case "filesearchlocation":
												// The location and the mask come in two pieces
												// and are joined into one string below
												fileLoc = value;
												break;
											case "filemask":
												fileMask = value;
												break;
											case "durationinterval":
												durationintervalFile = value;
												break;
											case "filedurationoption":
												durationoptionFile = value;
												break;
											case "durationamount":
												durationAmountFile = Long.parseLong(value);
												break;
										}
									}
								}

								if (tinNodeName.equals("dssselectionsettings"))
								{
									vals = e.getChild("map").getChildren("entry");
									for (Object val : vals)
									{
										String key = ((Element) val).getAttributeValue("key");
										String value = ((Element) val).getAttributeValue("value");
										switch (key)
										{
											case "filesearchlocation":
												mvtfss._dssTypeFileLocation = value;
												break;
											case "filemask":
												mvtfss._dssTypeFileMask = value;
												break;
											case "durationinterval":
												durationintervalDSS = value;
												break;
											case "filedurationoption":
												durationoptionDSS = value;
												break;
											case "durationamount":
												durationAmountDSS = Long.parseLong(value);
												break;
										}
									}
								}
							}
						}
					}
				}
			}

			// Each duration is computed from its own interval, option and amount. Missing values
			// give the one-hour default, as described in getDuration.
			mvtfss._timespanForFileMs = getDuration(durationintervalFile, durationoptionFile, durationAmountFile);
			mvtfss._timespanForDSSMs = getDuration(durationintervalDSS, durationoptionDSS, durationAmountDSS);
			mvtfss._fileTypeMask = (fileLoc == null ? "" : fileLoc) + (fileMask == null ? "" : fileMask);

			return mvtfss;
		}
		catch (Exception exception)
		{
		}

		return null;
	}

	/**
	 * Converts the strings and amount into a corresponding number of
	 * milliseconds.
	 *
	 * @param durationinterval The duration unit to use
	 * @param durationAmount When paired with {@param durationinterval}, the
	 * computed milliseconds.
	 * @param durationoption ONEDAY, ONEHOUR or DEFINED.
	 * @return See above.
	 */
	private static long getDuration(String durationinterval, String durationoption, long durationAmount)
	{
		// The result is in milliseconds and defaults to one hour, 3,600,000. That default is used
		// whenever the interval or option is missing, or the amount is zero or negative.
		long timespanMs = 60 * 60 * 1000;
		if (durationinterval == null || durationoption == null || durationAmount <= 0)
		{
			return timespanMs; // default of 1 hour
		}

		// ONEDAY gives 24 hours, 86,400,000 ms. ONEHOUR and any unrecognised option keep the
		// one-hour default, and the amount is ignored.
		switch (durationoption.toUpperCase())
		{
			case "ONEDAY":
				timespanMs *= 24;
				break;
			case "DEFINED":
				timespanMs = durationAmount;
				// These cases fall through on purpose, so each unit multiplies up through the
				// smaller units. For example, 3 HOURS becomes 3*60*60 = 10,800 seconds, then *1000
				// = 10,800,000 ms. 2 DAYS becomes 2*24*60*60*1000 = 172,800,000 ms. 5 MINUTES
				// becomes 300,000 ms, and 30 SECONDS becomes 30,000 ms.
				switch (durationinterval.toUpperCase())
				{
					case "DAYS":
						timespanMs *= 24;
					case "HOURS":
						timespanMs *= 60;
					case "MINUTES":
						timespanMs *= 60;
						break;
					case "SECONDS":
						break;
					default:
						// An unknown interval returns the raw amount before the *1000 step. The
						// amount is therefore taken as milliseconds as given, for example 500
						// stays 500.
						return timespanMs;
				}
				// The steps above reduce every known unit to seconds; this converts seconds to
				// milliseconds.
				timespanMs *= 1000;
				break;
			case "ONEHOUR":
			default:
				break;
		}

		return timespanMs;
	}

	/**
	 * Extracts session or map panel settings from the nodes contained by the
	 * AppInfo object.
	 *
	 * If processing a session, this routine will call itself to get the
	 * settings of the map panels in that session.
	 *
	 * @param node This needs to be a &lt;node&gt; element for either a session
	 * or a map panel.
	 * @param elementIsSession If true, then the node is for a session.
	 * @return A MetVue session settings or map panel settings object that
	 * contains the information that was extracted.
	 */
	protected static MetVueSettings getSessionAndMapPanelInfo(Element node, boolean elementIsSession)
	{
		String settingKey;
		MetVueSettings nodeSettings;

		if (elementIsSession)
		{
			nodeSettings = new MetVueSessionSettings();
		}
		else
		{
			nodeSettings = new MetVueMapPanelSettings();
		}

		// The same routine serves sessions and map panels. Only the element type chosen above
		// differs.
		nodeSettings.setObjectName(node.getAttributeValue("name"));
		List nodeEntries = node.getChild("map").getChildren("entry"); // Get the nodes for this session or map panel
		for (Object sessionEntry : nodeEntries)
		{
			if (sessionEntry instanceof Element)
			{
				Element ss = (Element) sessionEntry;
				settingKey = ss.getAttributeValue("key");
				String settingValue = ss.getAttributeValue("value");
				// Entries lacking a key or a value are skipped, so absent flags keep their
				// defaults: inactive, and not visible.
				if (settingKey == null || settingValue == null)
				{
					continue;
				}
				if (settingKey.equals("active"))
				{
					nodeSettings.setIsActive(Boolean.parseBoolean(settingValue));
				}
				if (settingKey.equals("hidden"))
				{
					// Visibility is stored as the inverse of the hidden flag. hidden="false" gives
					// visible, and any value other than "true" also counts as visible.
					nodeSettings.setIsVisible(!Boolean.parseBoolean(settingValue));
				}
			}
		}

		List possibleChildEntries = node.getChildren("node");
		for (Object possibleMapEntry : possibleChildEntries)
		{
			if (!(possibleMapEntry instanceof Element))
			{
				continue;
			}
			Element pme = (Element) possibleMapEntry;
			if (!"mappanels".equals(pme.getAttributeValue("name")))
			{
				continue;
			}
			// Child settings stay null when no mappanels node exists. A node with an empty
			// mappanels group gets an empty list instead.
			if (nodeSettings.getChildSettings() == null)
			{
				nodeSettings.setChildSettings(new ArrayList<MetVueSettings>());
			}
			List mapPanels = pme.getChildren("node");
			for (Object mapPanel : mapPanels)
			{
				if (mapPanel instanceof Element)
				{
					// Map panels are always read with false, so the recursion goes only one level
					// deep, from session to map panels.
					MetVueSettings mps = getSessionAndMapPanelInfo((Element) mapPanel, false);
					nodeSettings.getChildSettings().add(mps);
				}
			}
			// Only the first mappanels group is read; any later group is ignored.
			break;
		}

		return nodeSettings;
	}

	/**
	 * Recursively searches for a &lt;node&gt; element whose attribute
	 * {@param key} has the given value.
	 *
	 * @param rootElement Where to start looking from
	 * @param key Search for nodes with this as an attribute
	 * @param value The value of the attribute specified by "key"
	 * @return The element that has been found for further processing
	 */
	protected Element findNodeByAttribute(Element rootElement, String key, String value)
	{
		// The search is depth-first and pre-order. The start element is tested first, but only if
		// it is itself named node, and the first match in document order is returned. Only
		// children named node are descended into.
		if (rootElement.getName().equals("node"))
		{
			String s = rootElement.getAttributeValue(key);
			if (s != null)
			{
				// The match is case-sensitive, unlike the session and map panel lookups, which
				// ignore case.
				if (s.equals(value))
				{
					// found
					return rootElement;
				}
			}
		}

		List children = rootElement.getChildren("node");
		for (Object o : children)
		{
			if (o instanceof Element)
			{
				Element e = findNodeByAttribute((Element) o, key, value);
				if (e != null)
				{
					return e;
				}
			}
		}

		return null;
	}

	/**
	 * Sends a request to print an image of the specified session.
	 *
	 * The request schema is defined as follows:
	 *
	 * <pre><code>
	 * &lt;print_image&gt;
	 *  &lt;session&gt;[session name]&lt;/session&gt;
	 *  &lt;renderingOptions [optional attributes]/&gt;
	 *  &lt;printingOptions [optional attributes]/&gt;
	 * &lt;/print_image&gt;
	 * </code></pre>
	 *
	 * @param sessionName The name of the current session.
	 * @param renderingOptions The desired options for rendering the image.
	 * Null can be specified to get defaults. The keys for this map contain
	 * attribute names and the associated values are strings describing the
	 * value to use for that attribute.
	 * @param printingOptions a map containing the options for printing the
	 * image. Null can be specified to get defaults. The keys for this map
	 * contain attribute names and the associated values are strings describing
	 * the value to use for that attribute.
	 * @return true if the command was successful.
	 */
	public boolean printSessionImage(String sessionName, Map<String, String> renderingOptions, Map<String, String> printingOptions)
	{
		try
		{
			Document docRequest = getRequestSkeleton("print_image");
			Element e = new Element("session");
			e.addContent(sessionName);
			docRequest.getRootElement().addContent(e);

			// Null and empty option maps are treated alike, and neither adds an element. Each
			// entry becomes one attribute, so a repeated key simply keeps its value from the map.
			if (renderingOptions != null && renderingOptions.size() > 0)
			{
				e = new Element("renderingOptions");
				addAttributesToElement(e, renderingOptions);
				docRequest.getRootElement().addContent(e);
			}

			if (printingOptions != null && printingOptions.size() > 0)
			{
				e = new Element("printingOptions");
				addAttributesToElement(e, printingOptions);
				docRequest.getRootElement().addContent(e);
			}

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::printSessionImage. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * Sends a request to save an image of the specified session.
	 *
	 * The request schema is defined as follows:
	 *
	 * <pre><code>
	 * &lt;save_as_image&gt;
	 *  &lt;session&gt;[session name]&lt;/session&gt;
	 *  &lt;renderingOptions [optional attributes]/&gt;
	 *  &lt;imagingOptions [optional attributes]/&gt;
	 * &lt;/save_as_image&gt;
	 * </code></pre>
	 *
	 * @param sessionName The name of the current session.
	 * @param renderingOptions The desired options for rendering the image. Null
	 * can be specified to get defaults. The keys for this
	 * map contain attribute names and the associated
	 * values are strings describing the value to use for
	 * that attribute.
	 * @param imagingOptions The desired imaging options. Null can be specified to
	 * get defaults. The keys for this map contain
	 * attribute names and the associated values are
	 * strings describing the value to use for that
	 * attribute.
	 * @return true if the command was successful.
	 */
	public boolean saveSessionAsImage(String sessionName, Map<String, String> renderingOptions, Map<String, String> imagingOptions)
	{
		try
		{
			Document docRequest = getRequestSkeleton("save_as_image");
			Element e = new Element("session");
			e.addContent(sessionName);
			docRequest.getRootElement().addContent(e);

			if (renderingOptions != null && renderingOptions.size() > 0)
			{
				e = new Element("renderingOptions");
				addAttributesToElement(e, renderingOptions);
				docRequest.getRootElement().addContent(e);
			}

			if (imagingOptions != null && imagingOptions.size() > 0)
			{
				e = new Element("imagingOptions");
				addAttributesToElement(e, imagingOptions);
				docRequest.getRootElement().addContent(e);
			}

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::saveSessionAsImage. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * Adds the specified attributes to the specified element.
	 *
	 * @param e The element to add attributes to.
	 * @param renderingOptions The attribute names (keys) and their values.
	 */
	private void addAttributesToElement(Element e, Map<String, String> renderingOptions)
	{
		for (Map.Entry<String, String> entry : renderingOptions.entrySet())
		{
			e.setAttribute(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * This method will perform actions on a specified session.
	 *
	 * This method will create a request in the following format:
	 *
	 * <pre><code>
	 * &lt;session_control&gt;
	 *  &lt;session&gt;[session name]&lt;/session&gt;
	 *  &lt;action&gt;[action]&lt;/action&gt;
	 * &lt;/session_control&gt;
	 * </code></pre>
	 *
	 * @param sessionName The name of the session
	 * @param action The action to perform on the session
	 * @return true if this command was executed without error.
	 */
	public boolean sessionControl(String sessionName, String action)
	{
		try
		{
			Document docRequest = getRequestSkeleton("session_control");
			Element e = new Element("session");
			e.addContent(sessionName);
			docRequest.getRootElement().addContent(e);
			e = new Element("action");
			e.addContent(action);
			docRequest.getRootElement().addContent(e);
			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::sessionControl. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * This method will open a specified session.
	 *
	 * @param sessionName The name of the session to open
	 * @param createIfNecessary If true, a session of the specified name will be
	 * created if it does not exist.
	 * @return true if this command was executed without error.
	 */
	public boolean openSession(String sessionName, boolean createIfNecessary)
	{
		try
		{
			Document docRequest = getRequestSkeleton("open_session");
			Element e = new Element("session");
			e.addContent(sessionName);
			// createIfNecessary is sent as an attribute on the session element rather than as its
			// own child element.
			e.setAttribute("createIfNecessary", Boolean.toString(createIfNecessary));
			docRequest.getRootElement().addContent(e);
			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::openSession. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * This method will open a map panel in a specified session.
	 *
	 * @param sessionName The name of the session to open the map panel in
	 * @param mapPanelName The name of the map panel to open.
	 * @param createIfNecessary If true, a map panel of the specified name will
	 * be created if it does not exist.
	 * @return true if this command was executed without error
	 */
	protected boolean openMapPanel(String sessionName, String mapPanelName, boolean createIfNecessary)
	{
		try
		{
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
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::openMapPanel. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * This method will close a specified session.
	 *
	 * The request schema for this method is defined as follows:
	 *
	 * <pre><code>
	 * &lt;close_session&gt;
	 *  &lt;session hide="[true/false]"&gt;[session name]&lt;/session&gt;
	 * &lt;/close_session&gt;
	 * </code></pre>
	 *
	 * @param sessionName name of the session
	 * @param hideWhenClosed If true, the session UI will be hidden after
	 * closing the session
	 * @return true if this command was executed without error
	 */
	public boolean closeSession(String sessionName, boolean hideWhenClosed)
	{
		try
		{
			Document docRequest = getRequestSkeleton("close_session");
			Element e = new Element("session");
			e.addContent(sessionName);
			e.setAttribute("hide", Boolean.toString(hideWhenClosed));
			docRequest.getRootElement().addContent(e);
			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::closeSession. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * This method will close a specified map panel in a specified session.
	 *
	 * The request schema for this method is defined as follows:
	 *
	 * <pre><code>
	 * &lt;close_map_panel&gt;
	 *  &lt;session&gt;[Session name]&lt;/session&gt;
	 *  &lt;mapPanel hide="[true/false]"&gt;[Map panel name]&lt;/mapPanel&gt;
	 * &lt;/close_map_panel&gt;
	 * </code></pre>
	 *
	 * @param sessionName The name of the session the map panel is in
	 * @param mapPanelName The name of the map panel to close
	 * @param hideWhenClosed If true, the closed map panel will be hidden after
	 * closing it
	 * @return true if this command was executed without error
	 */
	public boolean closeMapPanel(String sessionName, String mapPanelName, boolean hideWhenClosed)
	{
		try
		{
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
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::closeMapPanel. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	//#region MapModification

	/**
	 * Sends a message to modify the maps used for the TIN display.
	 *
	 * The request schema for this method is defined as follows:
	 *
	 * <pre><code>
	 * &lt;set_map_files&gt;
	 *  &lt;session&gt;[Session name]&lt;/session&gt;
	 *  &lt;mapPanel&gt;[Map panel name]&lt;/mapPanel&gt;
	 *  &lt;mapList action="[action type]" ignoreMissingMaps="true/false"&gt;
	 *   &lt;map&gt;[map file name]&lt;/map&gt;
	 *   &lt;map&gt;[map file name]&lt;/map&gt;
	 *  &lt;/mapList&gt;
	 * &lt;/set_map_files&gt;
	 * </code></pre>
	 *
	 * @param commandTarget This indicates what the target is of the command.
	 * @param targetSessionName This identifies the the session to target the
	 * request. If commandTarget is "Server", this is not used.
	 * @param targetMapPanelName This identifies the the map panel in the target
	 * session to target the request. If commandTarget is "Server" or "Session",
	 * this is not used.
	 * @param actionType Indicates how the listed maps modify the current maps.
	 * @param mapFileNames This is the list of maps to use.
	 * @param ignoreMissingMaps Sent as the ignoreMissingMaps attribute.
	 * @return true if this call was successful.
	 */
	public boolean modifyMapFiles(IMpvtConstants.CommandTarget commandTarget, String targetSessionName, String targetMapPanelName, IMpvtConstants.MapModifyType actionType, List<String> mapFileNames, boolean ignoreMissingMaps)
	{
		try
		{
			Document docRequest = getRequestSkeleton("set_map_files");

			// Handle target session and map panel
			if (!addMapTarget(commandTarget, targetSessionName, targetMapPanelName, docRequest))
			{
				return false; // Was a problem.
			}

			// Add in the mapList and each shapefile
			Element e = new Element("mapList");
			// The action is sent using the enum constant's toString text. The maps are listed in
			// the order given, and duplicates are kept.
			e.setAttribute("action", actionType.toString());
			e.setAttribute("ignoreMissingMaps", Boolean.toString(ignoreMissingMaps));
			for (int i = 0; i < mapFileNames.size(); i++)
			{
				Element e2 = new Element("map");
				e2.addContent(mapFileNames.get(i));
				e.addContent(e2);
			}
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::modifyMapFiles. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * Sends a message to modify the map files used in a Polygon display panel.
	 *
	 * The request schema for this method is defined as follows:
	 *
	 * <pre><code>
	 * &lt;set_polygon_files&gt;
	 *  &lt;session&gt;[Session name]&lt;/session&gt;
	 *  &lt;mapPanel&gt;[PolygonMapPanel name]&lt;/mapPanel&gt;
	 *  &lt;mapList action="[action type]" ignoreMissingMaps="true/false"&gt;
	 *   &lt;map&gt;[map file name]&lt;/map&gt;
	 *   &lt;map&gt;[map file name]&lt;/map&gt;
	 *  &lt;/mapList&gt;
	 * &lt;/set_polygon_files&gt;
	 * </code></pre>
	 *
	 * @param commandTarget This indicates what the target is of the command.
	 * @param targetSessionName This identifies the the session to target the
	 * request. If commandTarget is "Server", this is not used.
	 * @param targetMapPanelName This identifies the the map panel in the target
	 * session to target the request. If commandTarget is "Server" or "Session",
	 * this is not used.
	 * @param actionType Indicates how the listed maps modify the current maps.
	 * @param mapFileNames This is the list of maps to use.
	 * @param ignoreMissingMaps Sent as the ignoreMissingMaps attribute.
	 * @return true if this call was successful.
	 */
	public boolean modifyPolygonFiles(IMpvtConstants.CommandTarget commandTarget, String targetSessionName, String targetMapPanelName, IMpvtConstants.MapModifyType actionType, List<String> mapFileNames, boolean ignoreMissingMaps)
	{
		try
		{
			Document docRequest = getRequestSkeleton("set_polygon_files");

			// Handle target session and map panel
			if (!addMapTarget(commandTarget, targetSessionName, targetMapPanelName, docRequest))
			{
				return false; // Was a problem.
			}

			// Add in the mapList and each shapefile
			Element e = new Element("mapList");
			e.setAttribute("action", actionType.toString());
			e.setAttribute("ignoreMissingMaps", Boolean.toString(ignoreMissingMaps));
			// Polygon files use the same mapList layout as map files and differ only in the
			// command name.
			for (int i = 0; i < mapFileNames.size(); i++)
			{
				Element e2 = new Element("map");
				e2.addContent(mapFileNames.get(i));
				e.addContent(e2);
			}
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::modifyPolygonFiles. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * Retrieves path information for the polygons in a polygon map panel. The
	 * {@param aPart} and {@param fPart} are only sent when specified.
	 *
	 * The request schema for this method is defined as follows:
	 *
	 * <pre><code>
	 * &lt;get_polygon_file_pathnames&gt;
	 *  &lt;session&gt;[Session name]&lt;/session&gt;
	 *  &lt;mapPanel&gt;[PolygonMapPanel name]&lt;/mapPanel&gt;
	 *  &lt;dss_a&gt;[A part of the pathname to be used]&lt;/dss_a&gt;
	 *  &lt;dss_f&gt;[F part of the pathname to be used]&lt;/dss_f&gt;
	 *  &lt;duration&gt;[The default duration of the hyetograph]&lt;/duration&gt;
	 * &lt;/get_polygon_file_pathnames&gt;
	 *
	 * </code></pre>
	 *
	 * The response to the query takes the following structure:
	 *
	 * <pre><code>
	 * &lt;polygonFiles&gt;
	 *  &lt;polygonFile name="[ShapeFile name]"&gt;
	 *   &lt;polygon name="[Polygon name]" index="[UniqueIdInShapeFile]" path="[DSSPathnameForObject]" /&gt;
	 *   &lt;polygon name="[Polygon name]" index="[UniqueIdInShapeFile]" path="[DSSPathnameForObject]" /&gt;
	 *  &lt;/polygonFile&gt;
	 * &lt;/polygonFiles&gt;
	 *
	 * </code></pre>
	 *
	 * @param commandTarget This indicates what the target is of the command.
	 * @param targetSessionName This identifies the the session to target the
	 * request. If commandTarget is "Server", this is not used.
	 * @param targetMapPanelName This identifies the the map panel in the target
	 * session to target the request. If commandTarget is "Server" or "Session",
	 * this is not used.
	 * @param aPart This can be null, but if specified, then the typical
	 * meteorological "A" part of a DSS pathname.
	 * @param fPart This can be null, but if specified, then the typical
	 * meteorological "F" part of a DSS pathname.
	 * @param defaultDurationMs The duration in milliseconds of the hyetographs
	 * to request.
	 * @return A list of the polygon path names for the matching polygon map
	 * panel. If null is returned an error occurred during processing.
	 */
	public List<PolygonPathInfo> getPolygonFilePathnames(IMpvtConstants.CommandTarget commandTarget, String targetSessionName, String targetMapPanelName, String aPart, String fPart, long defaultDurationMs)
	{
		// Null and an empty list differ here. Null means the request failed, while an empty list
		// means the server reported no polygons.
		List<PolygonPathInfo> paths = new ArrayList<>();
		try
		{
			Document docRequest = getRequestSkeleton("get_polygon_file_pathnames");

			// Handle target session and map panel
			if (!addMapTarget(commandTarget, targetSessionName, targetMapPanelName, docRequest))
			{
				return null; // Was a problem.
			}

			// Add in the a and f parts
			if (aPart != null)
			{
				Element apartElement = new Element("dss_a");
				apartElement.addContent(aPart);
				docRequest.getRootElement().addContent(apartElement);
			}
			if (fPart != null)
			{
				Element fpartElement = new Element("dss_f");
				fpartElement.addContent(fPart);
				docRequest.getRootElement().addContent(fpartElement);
			}

			// Add in the duration for hyetographs
			Element durationElement = new Element("duration");
			durationElement.addContent(Long.toString(defaultDurationMs));
			docRequest.getRootElement().addContent(durationElement);

			// Send the command and get results
			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (isValid)
			{
				// A valid response without polygonFiles throws, and the method returns null. A
				// non-numeric index also throws, which discards every polygon read so far.
				Element polygonFiles = docResponse.getRootElement().getChild("polygonFiles");
				List<Element> files = polygonFiles.getChildren("polygonFile");
				for (Element file : files)
				{
					String mapName = file.getAttributeValue("name");
					List<Element> polygons = file.getChildren("polygon");
					for (Element p : polygons)
					{
						String polyName = p.getAttributeValue("name");
						int index = Integer.parseInt(p.getAttributeValue("index"));
						String dssPath = p.getAttributeValue("path");
						paths.add(new PolygonPathInfo(mapName, polyName, index, dssPath));
					}
				}
			}
			else
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
				paths = null;
			}
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error retreiving path information. Error is " + exception.getMessage(), exception);
			paths = null;
		}

		return paths;
	}
	//#endregion

	//#region ZoomRegion

	/**
	 * Zooms to the listed map files on the requested map panel.
	 *
	 * The request schema for this method is defined as follows:
	 *
	 * <pre><code>
	 * &lt;zoom&gt;
	 *  &lt;session&gt;[Session name]&lt;/session&gt;
	 *  &lt;mapPanel&gt;[Map panel name]&lt;/mapPanel&gt;
	 *  &lt;mapList ignoreMissingMaps="true/false"&gt;
	 *   &lt;map&gt;[map file name]&lt;/map&gt;
	 *   &lt;map&gt;[map file name]&lt;/map&gt;
	 *  &lt;/mapList&gt;
	 * &lt;/zoom&gt;
	 * </code></pre>
	 *
	 * @param targetSessionName This identifies the the session to target the
	 * request.
	 * @param targetMapPanelName This identifies the the map panel in the target
	 * session to target the request.
	 * @param mapFileNames This is the list of maps to use.
	 * @param ignoreMissingMaps Sent as the ignoreMissingMaps attribute.
	 * @return true if this call was successful.
	 */
	public boolean zoomToMapFiles(String targetSessionName, String targetMapPanelName, List<String> mapFileNames, boolean ignoreMissingMaps)
	{
		try
		{
			Document docRequest = getRequestSkeleton("zoom");

			// Handle target session and map panel
			if (!addMapTarget(IMpvtConstants.CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequest))
			{
				return false; // Was a problem.
			}

			// Add in the mapList and each shapefile
			Element e = new Element("mapList");
			e.setAttribute("ignoreMissingMaps", Boolean.toString(ignoreMissingMaps));
			for (int i = 0; i < mapFileNames.size(); i++)
			{
				Element e2 = new Element("map");
				e2.addContent(mapFileNames.get(i));
				e.addContent(e2);
			}
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::zoomToMapFiles. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * Zooms to this region (bounding box) on the requested map panel.
	 *
	 * The request schema for this method is defined as follows:
	 *
	 * <pre><code>
	 * &lt;zoom&gt;
	 *  &lt;session&gt;[Session name]&lt;/session&gt;
	 *  &lt;mapPanel&gt;[Map panel name]&lt;/mapPanel&gt;
	 *  &lt;lon1&gt;[longitude value]&lt;/lon1&gt;
	 *  &lt;lat1&gt;[Latitude value]&lt;/lat1&gt;
	 *  &lt;lon2&gt;[longitude value]&lt;/lon2&gt;
	 *  &lt;lat2&gt;[Latitude value]&lt;/lat2&gt;
	 * &lt;/zoom&gt;
	 * </code></pre>
	 *
	 * @param targetSessionName This identifies the the session to target the
	 * request.
	 * @param targetMapPanelName This identifies the the map panel in the target
	 * session to target the request.
	 * @param points 2 Long/Lat coordinates pairs specifying the opposite points
	 * of the box to be displayed.
	 * @return true if this call was successful.
	 */
	public boolean zoomToBox(String targetSessionName, String targetMapPanelName, Point2D[] points)
	{
		try
		{
			Document docRequest = getRequestSkeleton("zoom");

			// Handle target session and map panel
			if (!addMapTarget(IMpvtConstants.CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequest))
			{
				return false; // Was a problem.
			}

			// Add in the boundaries
			Element e = new Element("lon1");
			// Exactly two points are required, in the order given: the first supplies lon1 and
			// lat1, the second lon2 and lat2. Fewer points throw, and the method returns false.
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
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::zoomToBox. Error is " + exception.getMessage(), exception);
		}

		return false;
	}
	//#endregion

	//#region TIN file open/close/append etc

	/**
	 * Sends a message to modify the current list of displayed TIN objects.
	 *
	 * The request schema is defined as follows:
	 *
	 * <pre><code>
	 * &lt;set_tin_files&gt;
	 *  &lt;session&gt;[Session name]&lt;/session&gt;
	 *  &lt;mapPanel&gt;[Map panel name]&lt;/mapPanel&gt;
	 *  &lt;tinList action="[action type]" aggregateType="[aggregation type]"&gt;
	 *   &lt;tin type="file"&gt;[file name]&lt;/tin&gt;
	 *   &lt;tin type="dss"&gt;&lt;file&gt;[dss file]&lt;/file&gt;&lt;path&gt;[dss pathname]&lt;/path&gt;&lt;/tin&gt;
	 *  &lt;/tinList&gt;
	 *  &lt;logFile log="false/true" level="[log level]" append="true/false"&gt;[Full pathname of the log file]&lt;/logFile&gt;
	 * &lt;/set_tin_files&gt;
	 * </code></pre>
	 *
	 * @param commandTarget This indicates what the target is of the command.
	 * @param targetSessionName This identifies the the session to target the
	 * request. If commandTarget is "Server", this is not used.
	 * @param targetMapPanelName This identifies the the map panel in the target
	 * session to target the request. If commandTarget is "Server" or "Session",
	 * this is not used.
	 * @param actionType This indicates what to do to the list of tins.
	 * @param tinObjectType The storage media of the TIN objects. For dss the
	 * objects must be DSSPathAndFilename instances.
	 * @param tinObjects This is a list of the TIN objects to modify the tins.
	 * @param aggregationType The aggregation type to perform based on the tins
	 * specified in this method call.
	 * @param logLevel The log level sent to MetVue.
	 * @param logFile The filename and path of the file to contain the log
	 * messages. If null, logging is not enabled.
	 * @param appendToLogFile If true any existing logs are appended and this
	 * session is added. If false, the log is replaced with this session's data.
	 * @return true if this call was successful.
	 */
	public boolean modifyTinObjects(IMpvtConstants.CommandTarget commandTarget, String targetSessionName, String targetMapPanelName, IMpvtConstants.MapModifyType actionType, IMpvtConstants.TinMediaType tinObjectType, List<Object> tinObjects, IMpvtConstants.AggregationType aggregationType, Level logLevel, String logFile, boolean appendToLogFile)
	{
		try
		{
			Document docRequest = getRequestSkeleton("set_tin_files");

			// Handle target session and map panel
			if (!addMapTarget(commandTarget, targetSessionName, targetMapPanelName, docRequest))
			{
				return false; // Was a problem.
			}

			// Add in the tinList and each tin object
			Element e = new Element("tinList");
			e.setAttribute("action", actionType.toString());
			e.setAttribute("aggregateType", aggregationType.toString());
			for (int i = 0; i < tinObjects.size(); i++)
			{
				Element e2 = new Element("tin");
				e2.setAttribute("type", tinObjectType.toString());
				// For dss, every object must be a DSSPathAndFilename, or the cast throws and the
				// whole request is abandoned. For file, each object's toString is sent as the file
				// name.
				if (tinObjectType == IMpvtConstants.TinMediaType.dss)
				{
					DSSPathAndFilename path = (DSSPathAndFilename) tinObjects.get(i);
					Element e3 = new Element("file");
					e3.setText(path.filename());
					e2.addContent(e3);
					e3 = new Element("path");
					e3.setText(path.pathname());
					e2.addContent(e3);
				}
				else if (tinObjectType == IMpvtConstants.TinMediaType.file)
				{
					e2.setText(tinObjects.get(i).toString());
				}
				e.addContent(e2);
			}
			docRequest.getRootElement().addContent(e);

			// Add in the log file
			e = new Element("logFile");
			// The log flag follows only whether a file was given; a null file sends an empty path
			// with log set to false.
			e.setAttribute("log", DatatypeConverter.printBoolean(logFile != null));
			// The level name is sent in lower case. For example, Level.WARNING becomes "warning".
			e.setAttribute("level", logLevel.toString().toLowerCase());
			e.setAttribute("append", Boolean.toString(appendToLogFile));
			e.setText(logFile == null ? "" : logFile);
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::modifyTinObjects. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * Sends a message to replace the current list of displayed TIN objects with
	 * the objects selected by a filter.
	 *
	 * The request schema is defined as follows:
	 *
	 * <pre><code>
	 * &lt;set_tin_files&gt;
	 *  &lt;session&gt;[Session name]&lt;/session&gt;
	 *  &lt;mapPanel&gt;[Map panel name]&lt;/mapPanel&gt;
	 *  &lt;tinList action="replace" aggregateType="[aggregation type]"&gt;
	 *   &lt;filter type="file/dss" inclusionType="[inclusion type]"&gt;
	 *    &lt;filemask&gt;[tin file mask]&lt;/filemask&gt;  (type="file")
	 *    &lt;filename&gt;[dss file]&lt;/filename&gt;  (type="dss")
	 *    &lt;pathmask&gt;[dss path mask]&lt;/pathmask&gt;  (type="dss")
	 *    &lt;startTime type="absolute/relative"&gt;[start time text]&lt;/startTime&gt;
	 *    &lt;endTime type="absolute/relative"&gt;[end time text]&lt;/endTime&gt;
	 *    &lt;imageDuration option="shorter/longer/explicit"&gt;[duration in ms for explicit only]&lt;/imageDuration&gt;
	 *   &lt;/filter&gt;
	 *  &lt;/tinList&gt;
	 *  &lt;logFile log="false/true" level="[log level]" append="true/false"&gt;[Full pathname of the log file]&lt;/logFile&gt;
	 * &lt;/set_tin_files&gt;
	 * </code></pre>
	 *
	 * @param commandTarget This indicates what the target is of the command.
	 * @param targetSessionName This identifies the the session to target the
	 * request. If commandTarget is "Server", this is not used.
	 * @param targetMapPanelName This identifies the the map panel in the target
	 * session to target the request. If commandTarget is "Server" or "Session",
	 * this is not used.
	 * @param tinObjectType The storage media of the TIN objects to select.
	 * @param aggregationType The aggregation type to perform.
	 * @param fileOrPath The directory of the files, or the dss file.
	 * @param mask The file mask, or the dss path mask.
	 * @param timespanFilterInclusionType How objects are included by timespan.
	 * @param timeSpecificationTypeStart Whether the start time is absolute or relative.
	 * @param startDateAbsolute The absolute start time.
	 * @param startTimeRelativeMs The relative start time in milliseconds.
	 * @param timeSpecificationTypeEnd Whether the end time is absolute or relative.
	 * @param endDateAbsolute The absolute end time.
	 * @param endTimeRelativeMs The relative end time in milliseconds.
	 * @param durationType How the image duration is used to select objects.
	 * @param imageDurationMs The image duration in milliseconds, sent for explicit only.
	 * @param logLevel The log level sent to MetVue.
	 * @param logFile The filename and path of the file to contain the log
	 * messages. If null, logging is not enabled.
	 * @param appendToLogFile If true any existing logs are appended and this
	 * session is added. If false, the log is replaced with this session's data.
	 * @return true if this call was successful.
	 */
	protected boolean modifyTinObjectsUsingFilter(IMpvtConstants.CommandTarget commandTarget,
			String targetSessionName, String targetMapPanelName,
			IMpvtConstants.TinMediaType tinObjectType, IMpvtConstants.AggregationType aggregationType,
			String fileOrPath, String mask, IMpvtConstants.FilterInclusionType timespanFilterInclusionType,
			IMpvtConstants.TimeSpecificationType timeSpecificationTypeStart, Date startDateAbsolute,
			long startTimeRelativeMs, IMpvtConstants.TimeSpecificationType timeSpecificationTypeEnd,
			Date endDateAbsolute, long endTimeRelativeMs, IMpvtConstants.DurationType durationType,
			long imageDurationMs, Level logLevel, String logFile, boolean appendToLogFile)
	{
		try
		{
			Document docRequest = getRequestSkeleton("set_tin_files");

			// Handle target session and map panel
			if (!addMapTarget(commandTarget, targetSessionName, targetMapPanelName, docRequest))
			{
				return false; // Was a problem.
			}

			Element tinListElement = new Element("tinList");
			// A filter always replaces the current TIN list; the caller cannot choose another
			// action.
			tinListElement.setAttribute("action", IMpvtConstants.MapModifyType.replace.toString());
			tinListElement.setAttribute("aggregateType", aggregationType.toString());
			docRequest.getRootElement().addContent(tinListElement);

			Element filterElement = new Element("filter");
			filterElement.setAttribute("type", tinObjectType.toString());
			filterElement.setAttribute("inclusionType", timespanFilterInclusionType.toString());
			tinListElement.addContent(filterElement);
			if (tinObjectType == IMpvtConstants.TinMediaType.file)
			{
				File f = null;
				File f2 = null;
				if (fileOrPath != null)
				{
					f = new File(fileOrPath);
					f2 = new File(f, mask);
				}
				else
				{
					f2 = new File(mask);
				}
				Element filemaskElement = new Element("filemask");
				filemaskElement.setText(f2.getPath());
				filterElement.addContent(filemaskElement);
			}
			else if (tinObjectType == IMpvtConstants.TinMediaType.dss)
			{
				Element pathElement = new Element("filename");
				pathElement.setText(fileOrPath);
				filterElement.addContent(pathElement);
				Element maskElement = new Element("pathmask");
				maskElement.addContent(mask);
				filterElement.addContent(maskElement);
			}

			// Add in the start time
			if (timeSpecificationTypeStart == IMpvtConstants.TimeSpecificationType.absolute)
			{
				Element startTimeElement = new Element("startTime");
				startTimeElement.setAttribute("type", timeSpecificationTypeStart.toString());
				Calendar c = new GregorianCalendar();
				// An absolute time is sent as an ISO 8601 date-time in this machine's default time
				// zone.
				c.setTimeInMillis(startDateAbsolute.getTime());
				startTimeElement.setText(DatatypeConverter.printDateTime(c));
				filterElement.addContent(startTimeElement);
			}
			else if (timeSpecificationTypeStart == IMpvtConstants.TimeSpecificationType.relative)
			{
				Element startTimeElement = new Element("startTime");
				startTimeElement.setAttribute("type", timeSpecificationTypeStart.toString());
				startTimeElement.setText(DatatypeConverter.printLong(startTimeRelativeMs));
				filterElement.addContent(startTimeElement);
			}

			// Add in the end time
			if (timeSpecificationTypeEnd == IMpvtConstants.TimeSpecificationType.absolute)
			{
				Element endTimeElement = new Element("endTime");
				endTimeElement.setAttribute("type", timeSpecificationTypeEnd.toString());
				Calendar c = new GregorianCalendar();
				c.setTimeInMillis(endDateAbsolute.getTime());
				endTimeElement.setText(DatatypeConverter.printDateTime(c));
				filterElement.addContent(endTimeElement);
			}
			else if (timeSpecificationTypeEnd == IMpvtConstants.TimeSpecificationType.relative)
			{
				Element endTimeElement = new Element("endTime");
				endTimeElement.setAttribute("type", timeSpecificationTypeEnd.toString());
				endTimeElement.setText(DatatypeConverter.printLong(endTimeRelativeMs));
				filterElement.addContent(endTimeElement);
			}

			// Add in the image duration
			if (durationType == IMpvtConstants.DurationType.longer
					|| durationType == IMpvtConstants.DurationType.shorter
					|| durationType == IMpvtConstants.DurationType.explicit)
			{
				Element durationElement = new Element("imageDuration");
				durationElement.setAttribute("option", durationType.toString());
				// The duration value is sent only for explicit. For longer and shorter, the option
				// alone is sent.
				if (durationType == IMpvtConstants.DurationType.explicit)
				{
					durationElement.setText(DatatypeConverter.printLong(imageDurationMs));
				}
				filterElement.addContent(durationElement);
			}

			// Add in the log file
			Element e = new Element("logFile");
			e.setAttribute("log", DatatypeConverter.printBoolean(logFile != null));
			e.setAttribute("level", logLevel.toString().toLowerCase());
			e.setAttribute("append", Boolean.toString(appendToLogFile));
			e.setText(logFile == null ? "" : logFile);
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::modifyTinObjectsUsingFilter. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * This method will send the request to MetVue to save the TIN data in
	 * different formats to media that MetVue can access. The intent of this
	 * method is to save TIN data that is currently being edited to other
	 * locations.
	 *
	 * @param targetSessionName The name of the session
	 * @param targetMapPanelName The name of the map panel within the specified
	 * session
	 * @param saveCompositeImage Whether or not to save the composite image
	 * @param compositeImageDirectory if the composite image is to be saved, and
	 * is to be stored as files, then this is the directory to save them to. If
	 * null, then the default location in MetVue is used.
	 * @param compositeImageDssFile If saving the current composite image to a
	 * dss file and this is not null, then the dss file to store the data to. If
	 * null, then the default dss file in MetVue is used.
	 * @param saveBaseImages Whether or not to save the base image of the
	 * objects
	 * @param baseImageFilePattern template to use for the filename of each
	 * base image object
	 * @param baseImageDssFile If saving base images to a dss file and this is
	 * not null, then the dss file to store the data to. If null, then the
	 * default dss file in MetVue is used.
	 * @param forecastAlternative If not null, the F part used when storing DSS
	 * data.
	 * @param hyetographUnitsOverride If not null, the units to store the
	 * hyetograph data as
	 * @param saveHyetographsToDssFile Whether or not to save the hyetographs to
	 * a DSS file
	 * @param hyetographDssFile The dss file to store the hyetographs to. It must
	 * be set when saving hyetographs to a DSS file.
	 * @param saveHyetographsToTextFile Whether or not to save the hyetographs
	 * to a text file
	 * @param hyetographTextFile The text file to store the hyetographs to. It
	 * must be set when saving hyetographs to a text file.
	 * @param saveHyetographsToAppPanel Whether or not to save the hyetographs
	 * to the hyetograph display panel
	 * @param hyetographOutputFormat The format to save the hyetograph data
	 * using
	 * @param hyetographOutputTimeWindowType The type of time window to use for
	 * the hyetographs
	 * @param defaultHyetographDurationInMs The duration in milliseconds of the
	 * output hyetograph.
	 * @param logLevel The log level sent to MetVue
	 * @param logFile The log file. If null, logging is not enabled.
	 * @param appendToLogFile If true, append new log values to this file. If
	 * false, overwrite the file.
	 * @return true if the image and/or hyetographs were saved without error.
	 */
	protected boolean saveTinData(String targetSessionName, String targetMapPanelName,
			TinSaveOption saveCompositeImage, String compositeImageDirectory,
			String compositeImageDssFile, TinSaveOption saveBaseImages, String baseImageFilePattern,
			String baseImageDssFile, String forecastAlternative, String hyetographUnitsOverride,
			boolean saveHyetographsToDssFile, String hyetographDssFile,
			boolean saveHyetographsToTextFile, String hyetographTextFile,
			boolean saveHyetographsToAppPanel,
			IMpvtConstants.HyetographOutputFormatType hyetographOutputFormat,
			IMpvtConstants.HyetographOutputTimeWindowType hyetographOutputTimeWindowType,
			long defaultHyetographDurationInMs, Level logLevel, String logFile, boolean appendToLogFile)
	{
		// With nothing requested, this returns true without contacting the server.
		if (saveCompositeImage == TinSaveOption.No && saveBaseImages == TinSaveOption.No
				&& saveHyetographsToDssFile == false && saveHyetographsToTextFile == false
				&& saveHyetographsToAppPanel == false)
		{
			return true;
		}

		try
		{
			Document docRequestSaveTin = getRequestSkeleton("save_tin_data");

			if (!addMapTarget(IMpvtConstants.CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequestSaveTin))
			{
				return false; // Was a problem.
			}

			Element e;
			// The composite image's storage media, edited flag and default locations come from a
			// separate abbreviated info request. That request goes out before the save request,
			// and a failure there abandons the whole save.
			if (saveCompositeImage == TinSaveOption.Yes || saveCompositeImage == TinSaveOption.YesIfStale)
			{
				Document docRequestComposite = getRequestSkeleton("get_composite_image_info");

				if (!addMapTarget(IMpvtConstants.CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequestComposite))
				{
					return false; // Was a problem.
				}

				e = new Element("detailLevel");
				e.setText(IMpvtConstants.InformationLevel.abbreviated.toString());
				docRequestComposite.getRootElement().addContent(e);
				Document docResponseComposite = sendCommand(docRequestComposite);
				boolean isValid = validateResponseDocument(docRequestComposite, docResponseComposite);
				if (!isValid)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponseComposite));
					return false;
				}

				Element imageElement = docResponseComposite.getRootElement().getChild("image");
				IMpvtConstants.TinMediaType imageTypeComposite = IMpvtConstants.TinMediaType.valueOf(imageElement.getAttributeValue("type"));
				boolean imageEdited = Boolean.parseBoolean(imageElement.getAttributeValue("edited"));

				// YesIfStale saves only when the server reports the image as edited. Yes always
				// saves.
				if (imageEdited || saveCompositeImage == TinSaveOption.Yes)
				{
					Element compositeImageElement = new Element("compositeImage");
					compositeImageElement.setAttribute("save", Boolean.TRUE.toString());
					compositeImageElement.setAttribute("type", imageTypeComposite.toString());
					docRequestSaveTin.getRootElement().addContent(compositeImageElement);

					if (imageTypeComposite == IMpvtConstants.TinMediaType.file)
					{
						if (compositeImageDirectory == null)
						{
							// A caller-given directory takes precedence; otherwise the server's
							// default save location is used. If neither exists, the save is
							// abandoned.
							compositeImageDirectory = imageElement.getChildText("defaultSaveLocation");
						}

						if (compositeImageDirectory == null)
						{
							Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue configuration error: The location to store the composite image is not defined.");
							return false;
						}

						Calendar begDate = DatatypeConverter.parseDateTime(imageElement.getChildText("imageBeginTime"));
						Calendar endDate = DatatypeConverter.parseDateTime(imageElement.getChildText("imageEndTime"));
						// This format uses the default locale for month names. For example, a
						// begin time of 5 March 2020 at 14:30 gives "05Mar2020_1430" in an English
						// locale.
						SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy_HHmm");
						String baseFileName = "CompositeImage-" + sdf.format(begDate.getTime()) + "-" + sdf.format(endDate.getTime());
						if (forecastAlternative != null)
						{
							// The forecast alternative becomes a dot suffix. For example,
							// "CompositeImage-A-B" becomes "CompositeImage-A-B.ALT1".
							baseFileName += "." + forecastAlternative;
						}

						File dir = new File(compositeImageDirectory);
						File f = new File(dir, baseFileName);
						Element fileElement = new Element("file");
						// getCanonicalPath resolves the path on this machine and can throw an
						// IOException. Such an exception is caught below and the save returns
						// false.
						fileElement.addContent(f.getCanonicalPath());
						compositeImageElement.addContent(fileElement);
					}
					else if (imageTypeComposite == IMpvtConstants.TinMediaType.dss)
					{
						if (compositeImageDssFile == null)
						{
							compositeImageDssFile = imageElement.getChildText("file");
						}

						if (compositeImageDssFile == null)
						{
							Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue configuration error: The DSS file location to store the composite image is not defined.");
							return false;
						}

						Element fileElement = new Element("dssFile");
						fileElement.addContent(compositeImageDssFile);
						compositeImageElement.addContent(fileElement);
						Element apartElement = new Element("dss_a");
						apartElement.setAttribute("modify", Boolean.TRUE.toString());
						// Composite images stored to DSS always get the A part COMPOSITE, and the
						// F part changes only when a forecast alternative is given.
						apartElement.addContent("COMPOSITE");
						compositeImageElement.addContent(apartElement);
						if (forecastAlternative != null)
						{
							Element fpartElement = new Element("dss_f");
							fpartElement.setAttribute("modify", Boolean.TRUE.toString());
							fpartElement.addContent(forecastAlternative);
							compositeImageElement.addContent(fpartElement);
						}
					}
					else
					{
						Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue configuration error: The type of storage media for composite image storage is not defined.");
						return false;
					}
				}
			}

			if (saveBaseImages == TinSaveOption.Yes || saveBaseImages == TinSaveOption.YesIfStale)
			{
				Document docRequestBase = getRequestSkeleton("get_base_image_info");

				if (!addMapTarget(IMpvtConstants.CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequestBase))
				{
					return false; // Was a problem.
				}

				e = new Element("detailLevel");
				e.setText(IMpvtConstants.InformationLevel.abbreviated.toString());
				docRequestBase.getRootElement().addContent(e);
				Document docResponseBase = sendCommand(docRequestBase);
				boolean isValid = validateResponseDocument(docRequestBase, docResponseBase);
				if (!isValid)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponseBase));
					return false;
				}

				// With no base images, no baseImages element is added, and the save goes on for
				// any other requested outputs.
				List<Element> imageElements = docResponseBase.getRootElement().getChildren("image");
				if (!imageElements.isEmpty())
				{
					// The first image decides the media type and the edited flag for all base
					// images.
					IMpvtConstants.TinMediaType imageTypeBase = IMpvtConstants.TinMediaType.valueOf(imageElements.get(0).getAttributeValue("type"));
					boolean imagesEdited = Boolean.parseBoolean(imageElements.get(0).getAttributeValue("edited"));

					// Make sure all images are stored to the same type of media
					boolean allImagesSameStorageType = true;
					if (imagesEdited || saveBaseImages == TinSaveOption.Yes)
					{
						for (Element imageElement : imageElements)
						{
							IMpvtConstants.TinMediaType imageTypeBase2 = IMpvtConstants.TinMediaType.valueOf(imageElement.getAttributeValue("type"));
							if (imageTypeBase != imageTypeBase2)
							{
								allImagesSameStorageType = false;
								break;
							}
						}

						// Base images split across media abort the whole save. This return logs
						// nothing.
						if (!allImagesSameStorageType)
						{
							return false;
						}

						Element baseImageElement = new Element("baseImages");
						baseImageElement.setAttribute("save", Boolean.TRUE.toString());
						// Saved base images are written as copies, and the server is told to leave
						// the originals unchanged.
						baseImageElement.setAttribute("modifyOriginalImages", Boolean.FALSE.toString());
						docRequestSaveTin.getRootElement().addContent(baseImageElement);
						if (imageTypeBase == IMpvtConstants.TinMediaType.file)
						{
							// The pattern is sent as an absolute path. A relative pattern resolves
							// against this process's working directory, not the server's.
							File dir = new File(baseImageFilePattern);
							Element filePatternElement = new Element("filePattern");
							filePatternElement.addContent(dir.getAbsolutePath());
							baseImageElement.addContent(filePatternElement);
						}
						else if (imageTypeBase == IMpvtConstants.TinMediaType.dss)
						{
							if (baseImageDssFile == null)
							{
								baseImageDssFile = imageElements.get(0).getChildText("file");
							}

							if (baseImageDssFile == null)
							{
								Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue configuration error: The DSS file to specify the storage location of base TIN images is not defined.");
								return false;
							}

							Element fileElement = new Element("dssFile");
							fileElement.addContent(baseImageDssFile);
							baseImageElement.addContent(fileElement);
							if (forecastAlternative != null)
							{
								Element fpartElement = new Element("dss_f");
								fpartElement.setAttribute("modify", Boolean.TRUE.toString());
								fpartElement.addContent(forecastAlternative);
								baseImageElement.addContent(fpartElement);
							}
						}
						else
						{
							Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue configuration error: The type of storage media for base image storage is not defined.");
							return false;
						}
					}
				}
			}

			if (saveHyetographsToDssFile == true
					|| saveHyetographsToTextFile == true
					|| saveHyetographsToAppPanel == true)
			{
				// We need to save SOMETHING. Get ready to generate the command
				Element hyetographElement = new Element("hyetographs");
				if (hyetographUnitsOverride != null)
				{
					hyetographElement.setAttribute("units", hyetographUnitsOverride);
				}
				docRequestSaveTin.getRootElement().addContent(hyetographElement);

				// If saving to a dss file, allow for specification of the way the time window is organized in the DSS file
				if (saveHyetographsToDssFile == true)
				{
					if (hyetographOutputTimeWindowType != null)
					{
						hyetographElement.setAttribute("timeWindowType", hyetographOutputTimeWindowType.name());
					}
				}

				// All three hyetograph targets are always listed, each with its own save flag, as
				// long as any one of them is requested. A file name that is not needed may
				// therefore be sent as empty content.
				Element dssFileElement = new Element("dssFile");
				dssFileElement.setAttribute("save", Boolean.toString(saveHyetographsToDssFile));
				// A DSS file is required only when saving to DSS. The text file check below
				// follows the same rule.
				if (saveHyetographsToDssFile == true
						&& hyetographDssFile == null)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue configuration error: The DSS file to store hyetographs to must be defined if the option to save them is selected.");
					return false;
				}

				dssFileElement.addContent(hyetographDssFile);
				hyetographElement.addContent(dssFileElement);

				if (forecastAlternative != null)
				{
					Element fpartElement = new Element("dss_f");
					fpartElement.setAttribute("modify", Boolean.TRUE.toString());
					fpartElement.addContent(forecastAlternative);
					hyetographElement.addContent(fpartElement);
				}

				// Handle text file saving
				Element textFileElement = new Element("textFile");
				textFileElement.setAttribute("save", Boolean.toString(saveHyetographsToTextFile));
				// Hyetograph text output is always appended to the file, never overwritten.
				textFileElement.setAttribute("action", "append");
				if (saveHyetographsToTextFile == true
						&& hyetographTextFile == null)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue configuration error: The text file to store hyetographs to must be defined if the option to save them to a file is selected.");
					return false;
				}

				textFileElement.addContent(hyetographTextFile);
				hyetographElement.addContent(textFileElement);

				Element appPanelElement = new Element("appPanel");
				appPanelElement.setAttribute("save", Boolean.toString(saveHyetographsToAppPanel));
				hyetographElement.addContent(appPanelElement);

				// Define the format
				Element formatElement = new Element("format");
				formatElement.setAttribute("option", hyetographOutputFormat.toString());
				hyetographElement.addContent(formatElement);

				// Finally, send the desired hyetograph duration
				Element durationElement = new Element("duration");
				durationElement.addContent(Long.toString(defaultHyetographDurationInMs));
				hyetographElement.addContent(durationElement);
			}

			// Add in the log file info
			e = new Element("logFile");
			e.setAttribute("log", DatatypeConverter.printBoolean(logFile != null));
			e.setAttribute("level", logLevel.toString().toLowerCase());
			e.setAttribute("append", Boolean.toString(appendToLogFile));
			e.setText(logFile == null ? "" : logFile);
			docRequestSaveTin.getRootElement().addContent(e);
			Document docResponseSaveTin = sendCommand(docRequestSaveTin);
			if (validateResponseDocument(docRequestSaveTin, docResponseSaveTin))
			{
				return true;
			}
			else
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponseSaveTin));
			}
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::saveTinData. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * Sends the request to MetVue to save the TIN images of a map panel as
	 * grids to files or to a DSS file.
	 *
	 * @param targetSessionName The name of the session
	 * @param targetMapPanelName The name of the map panel within the specified
	 * session
	 * @param saveOption Whether or not to save the images
	 * @param target The storage media to save the grids to
	 * @param imageFilemask The file template used when saving to files
	 * @param imageDssFile The dss file used when saving to DSS
	 * @param imageDssPathTemplate The pathname template used when saving to DSS
	 * @param imageType The type of image to save
	 * @param tinImageExtentsType How the extents of the grid are defined
	 * @param tinImageExtentsCoordinateType The coordinate reference system of
	 * the custom extents
	 * @param customCoordinates The extents used for a custom rectangle
	 * @param logLevel The log level sent to MetVue
	 * @param logFile The log file. If null, logging is not enabled.
	 * @param appendToLogFile If true, append new log values to this file. If
	 * false, overwrite the file.
	 * @return true if there was nothing to save or the save succeeded.
	 */
	protected boolean saveTinAsGrid(String targetSessionName, String targetMapPanelName, TinSaveOption saveOption,
			IMpvtConstants.TinMediaType target, String imageFilemask, String imageDssFile, String imageDssPathTemplate,
			IMpvtConstants.TinImageType imageType, IMpvtConstants.TinImageExtentsType tinImageExtentsType,
			IMpvtConstants.TinImageExtentsCoordinateType tinImageExtentsCoordinateType, Rectangle2D customCoordinates,
			Level logLevel, String logFile, boolean appendToLogFile)
	{
		try
		{
			// The save request is built before the info request, so it takes the lower transaction
			// id.
			Document docRequestSaveTin = getRequestSkeleton("save_tin__as_grid");

			if (!addMapTarget(IMpvtConstants.CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequestSaveTin))
			{
				return false; // Was a problem.
			}

			// With No, the request is sent with only the target and the log file, and no save
			// options.
			if (saveOption == TinSaveOption.Yes || saveOption == TinSaveOption.YesIfStale)
			{
				Document docRequestBase = getRequestSkeleton("get_base_image_info");

				if (!addMapTarget(IMpvtConstants.CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequestBase))
				{
					return false; // Was a problem.
				}

				Element e = new Element("detailLevel");
				e.setText(IMpvtConstants.InformationLevel.abbreviated.toString());
				docRequestBase.getRootElement().addContent(e);
				Document docResponseBase = sendCommand(docRequestBase);
				boolean isValid = validateResponseDocument(docRequestBase, docResponseBase);
				if (!isValid)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponseBase));
					return false;
				}

				List<Element> imageElements = docResponseBase.getRootElement().getChildren("image");
				// With no images, there is nothing to save, and success is returned without
				// sending the save request.
				if (imageElements.isEmpty())
				{
					Logger.getLogger(this.getClass().getName()).log(Level.INFO, "No images in map window.");
					return true;
				}

				// The parsed type is discarded. The call still throws for an unknown or missing
				// type, which ends the method with false.
				IMpvtConstants.TinMediaType.valueOf(imageElements.get(0).getAttributeValue("type"));
				boolean imagesEdited = Boolean.parseBoolean(imageElements.get(0).getAttributeValue("edited"));
				// As in saveTinData, YesIfStale saves only edited images and Yes always saves.
				// Returning here skips the save request.
				if (!imagesEdited && saveOption != TinSaveOption.Yes)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.INFO, "No editing changes have been made.");
					return true;
				}

				Element optionsElement = new Element("saveOptions");
				docRequestSaveTin.getRootElement().addContent(optionsElement);
				optionsElement.setAttribute("targetMedia", target.name());
				optionsElement.setAttribute("targetType", imageType.name());
				if (target == IMpvtConstants.TinMediaType.file)
				{
					Element fileElement = new Element("fileOptions");
					fileElement.setAttribute("fileTemplate", imageFilemask);
					optionsElement.addContent(fileElement);
				}
				else if (target == IMpvtConstants.TinMediaType.dss)
				{
					Element dssElement = new Element("dssOptions");
					dssElement.setAttribute("file", imageDssFile);
					dssElement.setAttribute("pathTemplate", imageDssPathTemplate);
					optionsElement.addContent(dssElement);
				}
				else
				{
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "The requested storage media type of " + target.name() + " is not supported");
					return false;
				}

				// Define the extents of the grid
				Element extentsElement = new Element("imageExtents");
				extentsElement.setAttribute("type", tinImageExtentsType.name());
				// Custom bounds are sent only for customRect. They are the rectangle's min and max
				// corners, given as lower-left and upper-right.
				if (tinImageExtentsType == IMpvtConstants.TinImageExtentsType.customRect)
				{
					Element boundsElement = new Element("bounds");
					boundsElement.setAttribute("coordinateReferenceSystem", tinImageExtentsCoordinateType.name());
					boundsElement.setAttribute("llx", Double.toString(customCoordinates.getMinX()));
					boundsElement.setAttribute("lly", Double.toString(customCoordinates.getMinY()));
					boundsElement.setAttribute("urx", Double.toString(customCoordinates.getMaxX()));
					boundsElement.setAttribute("ury", Double.toString(customCoordinates.getMaxY()));
					extentsElement.addContent(boundsElement);
				}
				optionsElement.addContent(extentsElement);
			}

			// Add in the log file info
			Element e = new Element("logFile");
			e.setAttribute("log", DatatypeConverter.printBoolean(logFile != null));
			e.setAttribute("level", logLevel.toString().toLowerCase());
			e.setAttribute("append", Boolean.toString(appendToLogFile));
			e.setText(logFile == null ? "" : logFile);
			docRequestSaveTin.getRootElement().addContent(e);
			Document docResponseSaveTin = sendCommand(docRequestSaveTin);
			if (validateResponseDocument(docRequestSaveTin, docResponseSaveTin))
			{
				return true;
			}
			else
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponseSaveTin));
			}
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::saveTinData. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * This method provides the option of converting GageInterp data to TIN data.
	 *
	 * <p>
	 * This method will request the following command and parameters:
	 * </p>
	 *
	 * <pre><code>
	 * &lt;convert_gages_to_tin_command&gt;
	 *  &lt;controlFile&gt;{Control filename}&lt;/controlFile&gt;
	 *  &lt;dssInputFile&gt;{input file}&lt;/dssInputFile&gt;
	 *  &lt;dssOutputFile&gt;{Output file}&lt;/dssOutputFile&gt;
	 *  &lt;dss_f modify="true"&gt;{The F Part (Forecast Alternative)}&lt;/dss_f&gt;
	 *  &lt;startTime&gt;{Start Time of tins}&lt;/startTime&gt;
	 *  &lt;endTime&gt;{End Time of tins}&lt;/endTime&gt;
	 *  &lt;extrapolate&gt;true/false&lt;/extrapolate&gt;
	 *  &lt;gridOutput timeWindowType="[time window type]"/&gt;
	 *  &lt;detailLevel&gt;[information level]&lt;/detailLevel&gt;
	 *  &lt;logFile log="false/true" level="[log level]" append="true/false"&gt;{path and filename of logfile}&lt;/logFile&gt;
	 * &lt;/convert_gages_to_tin_command&gt;
	 * </code></pre>
	 *
	 * <p>
	 * The response format is defined as follows:
	 * </p>
	 *
	 * <pre><code>
	 * &lt;tins&gt;
	 *  &lt;tin type="dss"&gt;{DSS pathname}-&gt;{Filename}&lt;/tin&gt;
	 *  &lt;tin type="dss"&gt;{DSS pathname}-&gt;{Filename}&lt;/tin&gt;
	 *  etc
	 * &lt;/tins&gt;
	 * </code></pre>
	 *
	 * @param gageInterpControlFile This is the control file GageInterp expects
	 * to be specified on the command line
	 * @param dssInputFile This is the DSS gage data input file
	 * @param dssOutputFile This is the DSS file to store the output data to
	 * @param forecastAlternative The DSS &quot;F&quot; part (forecast alternative)
	 * @param startTime Date/time to start processing
	 * @param endTime Date/time to end processing
	 * @param extrapolate Sent as the extrapolate option
	 * @param tinGridOutputTimeWindowType The time window type to use for the
	 * grid time window
	 * @param informationDetailToReturn Whether to include full or abbreviated
	 * information.
	 * @param logLevel Logging level to indicate when to log information
	 * @param logFile The log filename to use. If null, logging is ignored.
	 * @param appendToLogFile If true, append to any log file. If false,
	 * overwrite existing data in the log file.
	 * @return A list of TinObject parameters. If null is returned, a problem
	 * occurred and all information is sent to the log files.
	 */
	public List<Object> convertGagesToTin(String gageInterpControlFile,
			String dssInputFile, String dssOutputFile, String forecastAlternative,
			Date startTime, Date endTime, boolean extrapolate,
			IMpvtConstants.HyetographOutputTimeWindowType tinGridOutputTimeWindowType,
			IMpvtConstants.InformationLevel informationDetailToReturn, Level logLevel, String logFile,
			boolean appendToLogFile)
	{
		try
		{
			Document docRequest = getRequestSkeleton("convert_gages_to_tin_command");

			// Add the control file if specified
			if (gageInterpControlFile == null)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::convertGagesToTin. . The GageInterp control file must be specified");
				return null;
			}
			Element e = new Element("controlFile");
			e.setText(gageInterpControlFile);
			docRequest.getRootElement().addContent(e);

			// Add the DSS file information
			if (dssInputFile != null && !dssInputFile.isEmpty())
			{
				e = new Element("dssInputFile");
				e.setText(dssInputFile);
				docRequest.getRootElement().addContent(e);
			}

			if (dssOutputFile != null && !dssOutputFile.isEmpty())
			{
				e = new Element("dssOutputFile");
				e.setText(dssOutputFile);
				docRequest.getRootElement().addContent(e);
			}
			if (forecastAlternative != null)
			{
				e = new Element("dss_f");
				e.setAttribute("modify", Boolean.TRUE.toString());
				e.addContent(forecastAlternative);
				docRequest.getRootElement().addContent(e);
			}

			// Add the date/time information
			if (startTime != null)
			{
				e = new Element("startTime");
				Calendar c = new GregorianCalendar();
				c.setTimeInMillis(startTime.getTime());
				e.setText(DatatypeConverter.printDateTime(c));
				docRequest.getRootElement().addContent(e);
			}
			if (endTime != null)
			{
				e = new Element("endTime");
				Calendar c = new GregorianCalendar();
				c.setTimeInMillis(endTime.getTime());
				e.setText(DatatypeConverter.printDateTime(c));
				docRequest.getRootElement().addContent(e);
			}

			// Add whether to extrapolate
			e = new Element("extrapolate");
			e.setText(DatatypeConverter.printBoolean(extrapolate));
			docRequest.getRootElement().addContent(e);

			// Add time window type info
			if (tinGridOutputTimeWindowType != null)
			{
				e = new Element("gridOutput");
				e.setAttribute("timeWindowType", tinGridOutputTimeWindowType.name());
				docRequest.getRootElement().addContent(e);
			}

			// Finally, we need to specify the information level returned
			e = new Element("detailLevel");
			e.setText(informationDetailToReturn.toString());
			docRequest.getRootElement().addContent(e);

			// Add in the log file info
			e = new Element("logFile");
			e.setAttribute("log", DatatypeConverter.printBoolean(logFile != null));
			e.setAttribute("level", logLevel.toString().toLowerCase());
			e.setAttribute("append", Boolean.toString(appendToLogFile));
			e.setText(logFile == null ? "" : logFile);
			docRequest.getRootElement().addContent(e);

			// Send and process the command
			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
				return null;
			}

			// A missing tins element throws, and the method returns null.
			List children = docResponse.getRootElement().getChild("tins").getChildren("tin");
			List<Object> tinObjects = new ArrayList<>();
			for (Object child : children)
			{
				if (child instanceof Element)
				{
					Element tin = (Element) child;
					String type = tin.getAttributeValue("type");
					String value = tin.getTextTrim();
					if (type.equalsIgnoreCase("dss"))
					{
						// Each DSS result reads "pathname->filename", and both halves are trimmed.
						// For example, "/A/B/C//1HOUR/F/ -> out.dss" gives the pathname
						// "/A/B/C//1HOUR/F/" and the filename "out.dss". Values without exactly
						// one arrow are dropped silently.
						String[] parts = value.split("->");
						for (int i = 0; i < parts.length; i++)
						{
							parts[i] = parts[i].trim();
						}
						if (parts.length == 2)
						{
							DSSPathAndFilename dssPathAndFilename = new DSSPathAndFilename();
							dssPathAndFilename.setFilename(parts[1]);
							dssPathAndFilename.setPathname(parts[0]);
							tinObjects.add(dssPathAndFilename);
						}
					}
					else if (type.equalsIgnoreCase("file"))
					{
						// A single file-type result discards every result collected so far and
						// makes the whole call return null.
						Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::convertGagesToTin. The Server returned file objects for GageInterp file objects. This is not supported in this version of the client.");
						return null;
					}
				}
			}

			return tinObjects;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::convertGagesToTin. Error is " + exception.getMessage(), exception);
		}

		return null;
	}

	// #endregion
	/**
	 * Sends the shutdown message to the server.
	 *
	 * @return true if the shutdown request was received and acknowledged
	 */
	@Override
	protected boolean sendShutDownTransaction()
	{
		try
		{
			Document docRequest = getRequestSkeleton("shutdown");
			// Shutdown is never resent after a timeout, since the server may already be going
			// away.
			Document docResponse = sendCommand(docRequest, false);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}

			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::sendShutdownTansactions. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	//#region Math
	/**
	 * Adds a scalar value to the TIN displayed on the specified map panel:
	 * modifiedTin = originalTin + scalar value.
	 *
	 * @param targetSessionName The name of the session
	 * @param targetMapPanelName The name of the map panel within the session
	 * @param val the scalar value
	 * @param units The units of the scalar value.
	 * @return true if this call was successful.
	 */
	@Override
	public boolean modifyTINScalarAdd(String targetSessionName, String targetMapPanelName, double val, String units) throws Exception
	{
		try
		{
			Document docRequest = getRequestSkeleton("add_constant_to_tin");

			if (!addMapTarget(IMpvtConstants.CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequest))
			{
				return false;
			}

			// Add the value (includes info about the units of val)
			Element e = new Element("value");
			// The units travel as an attribute next to the value, so the server can interpret the
			// number.
			e.setAttribute("units", units);
			e.addContent(Double.toString(val));
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::modifyTinScalarAdd. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	/**
	 * Multiplies the TIN displayed on the specified map panel by a scalar value.
	 *
	 * @param targetSessionName The name of the session
	 * @param targetMapPanelName The name of the map panel within the session
	 * @param val the scalar value
	 * @return true if this call was successful.
	 */
	@Override
	public boolean modifyTINScalarMultiply(String targetSessionName, String targetMapPanelName, double val) throws Exception
	{
		try
		{
			Document docRequest = getRequestSkeleton("multiply_tin_by_constant");

			if (!addMapTarget(IMpvtConstants.CommandTarget.MapPanel, targetSessionName, targetMapPanelName, docRequest))
			{
				return false;
			}

			// Add the value
			Element e = new Element("value");
			// Multiplication sends no units, because the factor has no dimension.
			e.addContent(Double.toString(val));
			docRequest.getRootElement().addContent(e);

			Document docResponse = sendCommand(docRequest);
			boolean isValid = validateResponseDocument(docRequest, docResponse);
			if (!isValid)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
			}
			return isValid;
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::modifyTinScalarMultiply. Error is " + exception.getMessage(), exception);
		}

		return false;
	}

	@Override
	public boolean modifyTINAbsoluteRotate(String targetSessionName, String targetMapPanelName, double degrees) throws Exception
	{
		// Calling this always throws, so callers must not reach it expecting a false result.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean modifyTINAbsoluteTranslate(String targetSessionName, String targetMapPanelName, double x, double y, String units) throws Exception
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean modifyTINIncrementalRotate(String targetSessionName, String targetMapPanelName, double degrees) throws Exception
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean modifyTINIncrementalTranslate(String targetSessionName, String targetMapPanelName, double x, double y, String units) throws Exception
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	//#endregion
	//#region Version
	/**
	 * Returns the version of the MetVue server.
	 *
	 * @return The version (i.e. 2.3.5 or 2.3.5.2)
	 */
	public String getVersion()
	{
		// With no connection, this returns null and does not try to connect, unlike the other
		// commands.
		if (getMetVueServer() == null)
		{
			return null;
		}

		Document docRequest = getRequestSkeleton("version");
		try
		{
			Document docResponse = sendCommand(docRequest);
			if (!validateResponseDocument(docRequest, docResponse))
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "MetVue server error: " + getResponseDocumentError(docResponse));
				return null;
			}

			String major = docResponse.getRootElement().getChildText("major");
			String minor = docResponse.getRootElement().getChildText("minor");
			String build = docResponse.getRootElement().getChildText("build");
			String revision = docResponse.getRootElement().getChildText("revision");
			StringBuilder sb = new StringBuilder();
			// Each version part is appended only if the parts before it are present. For example,
			// a missing build drops the revision as well, giving "2.3".
			if (major == null)
			{
				return null;
			}

			sb.append(major);
			if (minor != null)
			{
				sb.append(".").append(minor);
				if (build != null)
				{
					sb.append(".").append(build);
					if (revision != null)
					{
						sb.append(".").append(revision);
					}
				}
			}

			return sb.toString();
		}
		catch (Exception exception)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error in MpvtPluginClientBase::getVersion. Error is " + exception.getMessage(), exception);
			return null;
		}
	}
	//#endregion

	public MpvtPluginClientBase()
	{
	}

	/**
	 * Id of the next request sent to the MetVue server.
	 */
	private int _curTxn = 0;

	/**
	 * Sends the specified command to the MetVue server and returns the
	 * corresponding result.
	 *
	 * @param command the command to send
	 * @return the response from the server
	 * @throws Exception if an error occurred communicating with the server
	 */
	protected String sendCommand(String command) throws Exception
	{
		//If we're not connected to the server then try to connect now
		if (getMetVueServer() == null)
		{
			// This String overload reconnects but never retries. On a RemoteException it drops the
			// connection, so the next call of either overload reconnects first.
			boolean retval = connectToServer(true);
			if (!retval)
			{
				throw new Exception("No server connection available");
			}
		}

		try
		{
			return getMetVueServer().executeCommand(command);
		}
		catch (RemoteException remoteException)
		{
			// Disconnect the server.
			disconnectFromServer();
			throw remoteException;
		}
	}

	/**
	 * Sends a command, attempting to reconnect if the connection was lost.
	 *
	 * @param command the command to send
	 * @return the response from the server
	 * @throws Exception if an error occurred communicating with the server
	 */
	protected synchronized Document sendCommand(Document command) throws Exception
	{
		// Callers use this overload by default, so a timed-out command gets one resend after
		// reconnecting.
		return sendCommand(command, true);
	}

	/**
	 * Communicates with the external server to send a message to the server and
	 * get a response. Exceptions are thrown if there is an error.
	 *
	 * @param command the command to send to the external server
	 * @param attemptReconnect If true, a timed out command is sent once more
	 * after reconnecting
	 * @return the response to {@param command} from the server
	 * @throws Exception if an error occurred communicating with the server
	 */
	protected synchronized Document sendCommand(Document command, boolean attemptReconnect) throws Exception
	{
		Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.FINEST, new Date().toString() + ". Entering sendCommand()");
		StringBuilder sbReconnect = new StringBuilder();

		if (getMetVueServer() == null)
		{
			// A connection made just now is not retried again below, so one call makes at most one
			// fresh connection attempt here.
			attemptReconnect = false;

			Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.FINEST, new Date().toString() + ". In sendCommand(). Connect to server being called.");
			Logger.getLogger(this.getClass().getName()).log(Level.INFO, new Date().toString() + ". Connecting to MetVue server.");

			boolean retval;

			retval = connectToServer(true);
			if (!retval)
			{
				throw new Exception("No server connection available");
			}
			Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.FINEST, new Date().toString() + ". In sendCommand(). Connect to server returned.");

			// Wait up to a minute for the server to answer a version request.
			Document docRequest = getRequestSkeleton("version");

			// The deadline is 60000 ms after the first check. With a one-second wait between
			// tries, that allows roughly sixty probe attempts.
			for (long endTime = System.currentTimeMillis() + 60000; System.currentTimeMillis() <= endTime;)
			{
				try
				{
					Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.FINEST, new Date().toString() + ". In sendCommand(). Getting ready to call executeCommand(VERSION_COMMAND) to assure MetVue is functioning.");
					getMetVueServer().executeCommand(docRequest);
					Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.FINEST, new Date().toString() + ". In sendCommand(). Returning from executeCommand(VERSION_COMMAND) to assure MetVue is functioning.");
					// Clearing the note means a probe that recovers leaves nothing to report if
					// the real command then fails.
					sbReconnect.setLength(0);
					break;
				}
				catch (RemoteException remoteException)
				{
					Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.FINEST, new Date().toString() + ". In sendCommand(). Got a remote exception calling executeCommand(VERSION_COMMAND)", remoteException);
					// This note is recorded only once per call, and only when this client had to
					// start the server app and the failure is a timeout. It is logged at SEVERE
					// only if the real command later fails too.
					if (wasMetVueServerAppStartRequired()
							&& remoteException.getMessage().indexOf("Connection timed out") >= 0
							&& sbReconnect.length() == 0)
					{
						sbReconnect.append("After starting the MetVue server and successfully connecting to it, a connection timeout is occurring when trying to send a command.\r\n").append("This indicates interference by a firewall. ").append("A forced disconnect/reconnect from the server will be attempted to clear the error.");
					}
					try
					{
						Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.FINEST, new Date().toString() + ". In sendCommand(). Waiting before doing an executeCommand(VERSION_COMMAND) again.", remoteException);
						// wait() needs this object's monitor, which the synchronized method
						// already holds. Waiting releases the monitor, so other callers can run
						// sendCommand during the pause. An interrupt only cuts the pause short;
						// the loop keeps going until the deadline.
						this.wait(1000);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}

		long t1 = System.currentTimeMillis();
		try
		{
			Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.FINEST, new Date().toString() + ". In sendCommand(). Calling executeCommand() with the actual command to process");
			Document doc = getMetVueServer().executeCommand(command);
			Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.FINEST, new Date().toString() + ". In sendCommand(). Returning from executeCommand() with the actual command to process");
			return doc;
		}
		catch (RemoteException remoteException)
		{
			Logger.getLogger(this.getClass().getName()).log(java.util.logging.Level.FINEST, new Date().toString() + ". In sendCommand(). Got a remote exception calling executeCommand() with the actual command to process", remoteException);
			long t2 = System.currentTimeMillis();
			// Only the time spent inside the failed executeCommand is measured. For example, a
			// failure after 7300 ms logs "7 seconds", because integer division drops the fraction.
			if (t2 - t1 > 5 * 1000)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.INFO, "Note: command send failure took "
						+ (t2 - t1) / 1000 + " seconds. This usually indicates a firewall is slowing connections.");
			}
			// Disconnect the server.
			disconnectFromServer();

			// The recursive call passes false, so this branch can resend at most once before the
			// exception propagates. The connection was already dropped above, so the resend goes
			// through the reconnect path at the top.
			if (attemptReconnect && (remoteException.getMessage().indexOf("Connection timed out") >= 0
					|| remoteException.getMessage().indexOf("Connection refused to host") >= 0))
			{
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, new Date().toString() + ". Lost connection to MetVue server. Attempting to re-establish...");
				// The resend goes through the reconnect path, which also waits for the version
				// probe before sending the command again.
				return sendCommand(command, false);
			}

			if (sbReconnect.length() > 0)
			{
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, sbReconnect.toString());
			}

			// Rethrowing the original exception keeps the server's failure visible to the caller's
			// catch block. Every public command method turns it into a logged error and a false or
			// null result.
			throw remoteException;
		}
	}

	/**
	 * Gets a simple Dom {@link Document} for a specific command transmission.
	 * Each call uses the next transaction id.
	 *
	 * @param command the name of the command
	 * @return the corresponding MetVue request Document
	 */
	public Document getRequestSkeleton(String command)
	{
		// Every request shares this root shape: a command attribute and an id attribute.
		// validateResponseDocument relies on the reply echoing both.
		Element root = new Element("request");
		root.setAttribute("command", command);
		// Each skeleton takes a fresh id, even skeletons that are built but never sent, such as a
		// request abandoned when addMapTarget fails. Ids may therefore skip numbers. The counter
		// is an int, so after Integer.MAX_VALUE it wraps to negative values.
		root.setAttribute("id", Integer.toString(_curTxn++));
		return new Document(root);
	}

	/**
	 * Validates that the response argument contains a response that matches the
	 * request.
	 *
	 * @param docRequest the request that was sent to the MetVue server
	 * @param docResponse the MetVue response
	 * @return true when the response is valid
	 */
	public boolean validateResponseDocument(Document docRequest, Document docResponse)
	{
		try
		{
			// A response counts as valid only if it repeats both the command name and the id of
			// the request it answers, and carries an errorCode of exactly "0". A reply to an
			// earlier request, or any other code, yields false.
			Attribute commandReq = docRequest.getRootElement().getAttribute("command");
			Attribute idReq = docRequest.getRootElement().getAttribute("id");
			Attribute commandResp = docResponse.getRootElement().getAttribute("command");
			Attribute idResp = docResponse.getRootElement().getAttribute("id");
			if (!commandReq.getValue().equals(commandResp.getValue()) || !idReq.getValue().equals(idResp.getValue()))
			{
				return false;
			}

			// A missing errorCode makes getChildTextTrim return null, and the resulting exception
			// lands in the catch below. A null response document, or missing attributes, also end
			// up as false rather than an exception.
			if (docResponse.getRootElement().getChildTextTrim("errorCode").equals("0"))
			{
				return true;
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}

	/**
	 * Gets the text string for the MetVue error from a response.
	 *
	 * @param docResponse the MetVue response
	 * @return example: "ErrorCode: 2202\r\nErrorDescription: ....\r\nStackTrace: ...\r\n"
	 */
	public String getResponseDocumentError(Document docResponse)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			// Only non-empty parts are appended, each followed by CRLF. A response with none of
			// the three elements, or a null document, gives an empty string.
			String errorCode = docResponse.getRootElement().getChildTextTrim("errorCode");
			String errorDesc = docResponse.getRootElement().getChildTextTrim("errorDescription");
			String stackTrace = docResponse.getRootElement().getChildTextTrim("errorExceptionStackTrace");
			if (errorCode != null && errorCode.length() > 0)
			{
				sb.append("ErrorCode: ").append(errorCode).append("\r\n");
			}

			if (errorDesc != null && errorDesc.length() > 0)
			{
				sb.append("ErrorDescription: ").append(errorDesc).append("\r\n");
			}

			if (stackTrace != null && stackTrace.length() > 0)
			{
				sb.append("StackTrace: ").append(stackTrace).append("\r\n");
			}

			return sb.toString();
		}
		catch (Exception e)
		{
		}

		return "";
	}

	/**
	 * Adds map target elements to a MetVue request document.
	 *
	 * @param commandTarget This indicates what the target is of the command.
	 * @param targetSessionName This identifies the the session to target the
	 * result. If commandTarget is "Server", this is not used.
	 * @param targetMapPanelName This identifies the the map panel in the target
	 * session to target the result. If commandTarget is "Server" or "Session",
	 * this is not used.
	 * @param docRequest The reference to the request skeleton to add elements
	 * to.
	 * @return true if no problem occurred while adding the elements
	 */
	protected boolean addMapTarget(IMpvtConstants.CommandTarget commandTarget, String targetSessionName, String targetMapPanelName, Document docRequest)
	{
		// The Server target adds nothing, and it returns true without checking either name.
		// Session needs only the session name. MapPanel needs both names, and the session element
		// is added before the map panel element.
		if (commandTarget == IMpvtConstants.CommandTarget.Session || commandTarget == IMpvtConstants.CommandTarget.MapPanel)
		{
			// Handle target session.
			if (targetSessionName == null)
			{
				// On this false return, the caller abandons the request without sending it. The
				// request's id has already been consumed.
				return false; // Was a problem.
			}

			Element e = new Element("session");
			e.addContent(targetSessionName);
			docRequest.getRootElement().addContent(e);

			//Handle target map panel if needed
			if (commandTarget == IMpvtConstants.CommandTarget.MapPanel)
			{
				if (targetMapPanelName == null)
				{
					return false; // Was a problem.
				}

				e = new Element("mapPanel");
				e.addContent(targetMapPanelName);
				docRequest.getRootElement().addContent(e);
			}
		}

		return true;
	}

	/**
	 * Creates a client instance.
	 *
	 * @param argv not used.
	 */
	public static void main(String[] argv)
	{
		// This only constructs a client and does nothing else.
		new MpvtPluginClientBase();
	}

	/**
	 * Name, active and visible state, and child settings of a MetVue session or
	 * map panel.
	 */
	public abstract static class MetVueSettings
	{
		private String _objectName;
		private boolean _isActive;
		private boolean _isVisible;
		private List<MetVueSettings> _childSettings;

		public String getObjectName()
		{
			return _objectName;
		}

		public void setObjectName(String objectName)
		{
			this._objectName = objectName;
		}

		public boolean isIsActive()
		{
			return _isActive;
		}

		public void setIsActive(boolean isActive)
		{
			this._isActive = isActive;
		}

		public boolean isIsVisible()
		{
			return _isVisible;
		}

		public void setIsVisible(boolean isVisible)
		{
			this._isVisible = isVisible;
		}

		public List<MetVueSettings> getChildSettings()
		{
			return _childSettings;
		}

		public void setChildSettings(List<MetVueSettings> childSettings)
		{
			this._childSettings = childSettings;
		}
	}

	/**
	 * TIN file selection settings of a map panel.
	 */
	public static class MetVueTinFileSelectionSettings
	{
		/**
		 * Each field keeps its initial value unless the matching setting was read: null for the
		 * texts and type, and 0 for the timespans. getMapPanelTinDefinition always sets the
		 * timespans and the file mask.
		 */
		public ForecastOptions.DataLocationType _defaultType = null;
		public String _dssTypeFileLocation = null;
		public String _dssTypeFileMask = null;
		public String _fileTypeMask = null;
		public long _timespanForFileMs;
		public long _timespanForDSSMs;
	}

	public static class MetVueSessionSettings extends MetVueSettings
	{
	}

	public static class MetVueMapPanelSettings extends MetVueSettings
	{
	}
}
