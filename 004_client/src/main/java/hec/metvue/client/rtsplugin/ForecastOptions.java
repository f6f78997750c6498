/*
 * Loads, edits and saves the XML options file for a MetVue forecast: one session holding map
 * panels, each with map and basin shapefile lists, a gridded input source, and image and
 * hyetograph outputs. The constructor parses the file through loadDocument into SessionInfo, which
 * fills MapPanelInfo objects, which in turn fill TinImageInputInfo, TinImageOutputInfo and
 * HyetographOutputInfo. saveDocument walks the same tree back into XML. The nested classes are
 * inner classes, so their setters share the outer _modified flag and resolve relative paths
 * against the outer directories taken from the file location.
 * adjustAndCopyFilenameInfoForForecastDirectoryStructure copies referenced shapefiles and gage
 * files into that directory tree.
 */
package hec.metvue.client.rtsplugin;

import hec.heclib.dss.DSSPathname;
import hec.metvue.client.IMpvtConstants;
import hec.metvue.client.TimeSpanParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Attribute;
import org.jdom2.Comment;
import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Holds the parsed options together with the file and the two directories they were read from.
 * Every nested info object is created through one ForecastOptions instance and reports its edits
 * to that instance's modified flag.
 */
public class ForecastOptions
{	
	/**
	 * createDssPathForDates keeps the A, B, C and F parts of a path like this one and rewrites
	 * only the D and E date parts. With this template that gives an empty A part, METVUE as B and
	 * PRECIP as C.
	 */
	public static final String MetVueModelLinkingPathTemplate = "//METVUE/PRECIP/01JAN2010:0100/01JAN2010:0200//";
	/**
	 * Uses HH, so hours run 00 to 23; used for the start date of a DSS path.
	 */
	private static final String Fmt0to23 = "ddMMMyyyy:HHmm";
	/**
	 * Uses kk, so hours run 01 to 24 and midnight prints as 24. This lets the end date of a DSS
	 * path name a day's last instant.
	 */
	private static final String Fmt1to24 = "ddMMMyyyy:kkmm";
	
	/**
	 * The first entry is the shapefile itself, whose copy failures are reported by copyMapsToBase.
	 * The companion extensions after it are copied quietly because they may be absent.
	 */
	private static final String[] ShapeFileExtensions = {"shp", "dbf", "prj", "sbn", "sbx", "shx"};
	public static final String PluginFilesDirName = "MetVue";
	
	/**
	 * Values are parsed from XML by lower-casing the text and matching the constant name, and they
	 * are written back with name(). toString returns the friendly label, which appears only in
	 * messages and displays.
	 */
	public static enum DataLocationType { file("File"), dss("DSS"), gageinterp("Gage Interp"); String _friendlyName; DataLocationType(String friendlyName) {_friendlyName = friendlyName; } public String toString() {return _friendlyName;} };
	/**
	 * Chooses where a panel's map or basin shapefiles come from: the stored list, or a scan of the
	 * CAVI or HMS maps folder under the forecast base directory. Parsing and writing work on the
	 * constant names, as with DataLocationType.
	 */
	public static enum ShapeFilesMode { usedefinedlist("Use Defined List"), syncwithcavi("Synch With CAVI"), syncwithhms("Synch With HMS"); String _friendlyName; ShapeFilesMode(String friendlyName) {_friendlyName = friendlyName; } public String toString() {return _friendlyName;} 
		/**
		 * Joins the constant names rather than the friendly labels, giving "usedefinedlist,
		 * syncwithcavi, syncwithhms". The setLength call drops the trailing ", " left by the loop.
		 */
		public static String asString() {StringBuilder sb = new StringBuilder(); for (ShapeFilesMode sfm: values()) {sb.append(sfm.name()).append(", ");} sb.setLength(sb.length() - 2); return sb.toString();}
	};
	
	// The path separator of the other platform, replaced by the local one in stored file names
	public static final char NonSepChar = (File.separatorChar == '\\' )? '/' : '\\';

	/**
	 * Stays null after the no-argument constructor until copyForecastInfo or setSessionInfo
	 * supplies one.
	 */
	private SessionInfo _sessionInfo = null;
	/**
	 * Shared dirty flag. Setters on this class and on every nested info class set it, and
	 * saveDocument writes the file only while it is true.
	 */
	private boolean _modified = false;
	/**
	 * Path of the XML options file; saveDocument writes back to it.
	 */
	private String _forecastInitFile;
	/**
	 * Grandparent of the options file. The CAVI and HMS sync modes scan for shapefiles relative to
	 * it.
	 */
	private String _forecastBaseDirectory = null;
	/**
	 * Parent of the options file. Map archives, per-panel folders and relative shapefile paths are
	 * all resolved against it.
	 */
	private String _forecastMetVueDirectory = null;
		
	/**
	 * Leaves the file path, both directories and the session null. copyForecastInfo or the setters
	 * must fill them before paths are resolved or the file is saved.
	 */
	public ForecastOptions()
	{
		super();
	}

	/**
	 * Reads and parses the options file at construction. When fileMustExist is false, a missing or
	 * unreadable file still yields a usable object with a default session.
	 */
	public ForecastOptions(String forecastInitFile, boolean fileMustExist)
	{
		this();
		
		_forecastInitFile = forecastInitFile;
		// For an options file at base/MetVue/config.xml, this gives base/MetVue, and the next line
		// gives base.
		_forecastMetVueDirectory = new File(_forecastInitFile).getParent();
		_forecastBaseDirectory = new File(_forecastInitFile).getParentFile().getParent();
		
		FileInputStream fis = null;
		try
		{
			SAXBuilder builder = new SAXBuilder();
			fis = new FileInputStream(_forecastInitFile);
			Document doc = builder.build(fis);
			
			// Validation errors thrown by loadDocument and the nested loaders land in the catch
			// below, just like I/O and XML syntax errors.
			loadDocument(doc);
		}
		catch (Exception e)
		{
			// With fileMustExist set, any read, parse or validation failure becomes an
			// IllegalArgumentException that keeps the cause.
			if (fileMustExist)
			{
				throw new IllegalArgumentException("Forecast initiation file cannot be opened or parsed correctly", e);
			}
			// Falls back to a session named "forecast" with no map panels. _modified stays false,
			// so nothing is written until something is edited.
			_sessionInfo = new SessionInfo();
		}
		finally
		{
			try
			{
				if (fis != null)
					fis.close();
			}
			catch (IOException ioException)
			{
			}
		}
	}

	/**
	 * The copy starts out marked modified, because copyForecastInfo always sets the flag.
	 */
	public ForecastOptions(ForecastOptions other, boolean copySessionInfo)
	{
		this();
		
		copyForecastInfo(other, copySessionInfo);
	}
	
	/**
	 * The shared archive folder "maps" inside the MetVue directory. copyMapsToMetVueDirectory
	 * copies user-listed shapefiles into it.
	 */
	public String getMapArchiveLocation()
	{
		return new File(_forecastMetVueDirectory, "maps").getAbsolutePath();
	}
	
	public String getMetVueRootDirectoryLocation()
	{
		return _forecastMetVueDirectory;
	}

	/**
	 * Copies the file path and both directories. The session is deep-copied only when
	 * copySessionInfo is set and the source has one; otherwise a fresh default session is created.
	 */
	public final void copyForecastInfo(ForecastOptions other, boolean copySessionInfo)
	{
		if (other != null)
		{
			_forecastMetVueDirectory = other._forecastMetVueDirectory;
			_forecastBaseDirectory = other._forecastBaseDirectory;
			_forecastInitFile = other._forecastInitFile;
			// The SessionInfo copy constructor also deep-copies every map panel, so edits to the
			// copy do not reach the source's panels.
			if (copySessionInfo && other != null && other._sessionInfo != null)
				_sessionInfo = new SessionInfo(other._sessionInfo);
			else
				_sessionInfo = new SessionInfo();
		}
		else
		{
			_sessionInfo = new SessionInfo();
		}
		// Set even when other is null, so the next saveDocument call writes the file.
		_modified = true;
	}
	
	/**
	 * Builds a slash path for log messages by climbing parent elements. For example, a "name"
	 * attribute on a session under the root gives "/MetVue/session/name".
	 */
	public static String getPathAsString(Attribute a)
	{
		if (a != null)
		{
			return getPathAsString(a.getParent()) + '/' + a.getName();
		}
		return "";
	}
	
	/**
	 * Recurses until getParentElement returns null at the root, which contributes the empty
	 * string. The path therefore starts with "/" followed by the root name.
	 */
	public static String getPathAsString(Element e)
	{
		if (e != null)
		{
			return getPathAsString(e.getParentElement()) + '/' + e.getName();
		}
		return "";
	}
	
	/**
	 * Checks the root and then requires exactly one session child. Any other child is logged and
	 * skipped.
	 */
	private void loadDocument(Document forecastIniDoc) throws Exception
	{
		boolean sessionDefined = false;
		Element rootElement = forecastIniDoc.getRootElement();
		// The root name is compared without regard to case, but the child name "session" below
		// must match exactly.
		if (!rootElement.getName().equalsIgnoreCase("MetVue"))
		{
			throw new Exception("Invalid XML document. Root element must be 'MetVue'");
		}

		for (Element child : rootElement.getChildren())
		{
			if (child.getName().equals("session"))
			{
				if (sessionDefined)
				{
					// A second session element aborts loading, even though the first one has
					// already been parsed into _sessionInfo.
					throw new Exception("Multiple session tags defined but only one session is allowed.");
				}
				sessionDefined = true;
				_sessionInfo = new SessionInfo();
				_sessionInfo.loadDocument(child);
			}
			else
			{
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + child.getName() + "'. Ignored");
			}
		}

		if (!sessionDefined)
		{
			// A root with only unrecognized children ends here, so a loaded object always has a
			// session.
			throw new Exception("No sessions defined. In order for MetVue to function, a session must be defined.");
		}
	}

	/**
	 * Does nothing when nothing has changed. Otherwise it rebuilds the whole XML tree from the
	 * current objects and overwrites the options file.
	 */
	public void saveDocument(boolean makeBackupCopy) throws Exception
	{
		if (_modified)
		{
			Element root = new Element("MetVue");
			// The tree is built before any file is touched. An exception from a panel's
			// saveDocument therefore leaves the file and its backups as they were.
			_sessionInfo.saveDocument(root);
			
			File fileToSaveTo = new File(_forecastInitFile);
			// Keeps two generations. On the first save only .bak is made from the current file. On
			// the second save the existing .bak is first preserved as .orig, and then .bak is
			// replaced. From then on .orig keeps that earliest backup and only .bak changes.
			if (makeBackupCopy)
			{
				File backupFile = new File(fileToSaveTo.getAbsolutePath() + ".bak");
				File origFile = new File(fileToSaveTo.getAbsolutePath() + ".orig");
				// The .orig copy must be taken before the current file overwrites .bak below;
				// reversing the two steps would lose the earliest backup.
				if (!origFile.exists() && backupFile.exists())
				{
					Files.copy(backupFile.toPath(), origFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				if (fileToSaveTo.exists())
				{
					Files.copy(fileToSaveTo.toPath(), backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			
			FileOutputStream fileOutputStream = null;
			try
			{
				Document doc = new Document();
				doc.setRootElement(root);
				XMLOutputter outp = new XMLOutputter();
				Format prettyFormat = Format.getPrettyFormat();
				// Pretty printing with two-space indentation keeps the file readable for hand
				// edits; the generated XML comments explain the allowed mode values.
				prettyFormat.setIndent("  ");
				outp.setFormat(prettyFormat);
				
				// Opening the stream truncates the existing file, so the backups above are the
				// only earlier copies.
				fileOutputStream = new FileOutputStream(fileToSaveTo);
				
				outp.output(doc, fileOutputStream);
			}
			finally
			{
				try
				{
					if (fileOutputStream != null)
						fileOutputStream.close();
				}
				catch (Exception e)
				{
					
				}
			}
			
			// Reached only after the write succeeds. An exception from output propagates and
			// leaves the flag set, so a later call tries again.
			_modified = false;
		}
	}

	public SessionInfo getSessionInfo()
	{
		return _sessionInfo;
	}

	/**
	 * Replaces the session without setting the modified flag.
	 */
	public void setSessionInfo(SessionInfo sessionInfo)
	{
		this._sessionInfo = sessionInfo;
	}

	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Lets callers force or suppress the next write, for example after saving elsewhere.
	 */
	public void setModified(boolean modified)
	{
		this._modified = modified;
	}

	/**
	 * Copies user-listed map and basin shapefiles into the archive folder, creates one folder per
	 * map panel, and for gage-interpolation panels copies the gage file into that folder and keeps
	 * only its name. Progress and error messages are appended to errorsAndWarnings. The method
	 * returns false if any required copy failed, and keeps going after a failure.
	 */
	public boolean adjustAndCopyFilenameInfoForForecastDirectoryStructure(List<String> errorsAndWarnings)
	{
		// The result starts as the outcome of the shapefile copies and can only be turned from
		// true to false below.
		boolean retval = copyMapsToMetVueDirectory(errorsAndWarnings);
		
		StringBuilder sb = new StringBuilder();
		for (MapPanelInfo mapPanelInfo: getSessionInfo().getMapPanelInfoList())
		{
			// Same location as getMapPanelAlternativeDirectory. It is created for every panel,
			// whatever its input type.
			File fTargetDir = new File(_forecastMetVueDirectory, mapPanelInfo.getMapPanelName());
			fTargetDir.mkdirs();
			
			// Only gage-interpolation input refers to a single file that needs to live beside the
			// panel. File and DSS inputs are left alone.
			if (mapPanelInfo.getTinImageInputInfo()._dataLocationType == DataLocationType.gageinterp)
			{
				// The stored value may be a full path, for example C:\data\gages.txt. The target
				// is then <MetVue dir>/<panel name>/gages.txt.
				File fSource = new File(mapPanelInfo.getTinImageInputInfo().getGageInterpInputFile(true));
				File fTarget = new File(fTargetDir, mapPanelInfo.getTinImageInputInfo().getGageInterpInputFile(false));
				// When the target already exists, nothing is copied and the stored value is left
				// as it was.
				if (!fTarget.exists())
				{
					if (!copyFile(fSource, fTarget, errorsAndWarnings, false))
					{
						retval = false;
						// Skipping ahead leaves the stored full path in place, so the panel still
						// points at the original file.
						continue;
					}
					
					// From here on the panel refers to the file by name only, relative to its own
					// folder.
					mapPanelInfo.getTinImageInputInfo().setGageInterpInputFile(fTarget.getName());
					sb.setLength(0);
					sb.append("Copied ").append(fSource.getName()).append(" to ").append(fTarget.getAbsolutePath());
					errorsAndWarnings.add(sb.toString());
				}
			}
		}
		
		return retval;
	}
	
	/**
	 * Copies one file, creating the target's parent folders first. An existing target is kept
	 * unless overwriteExisting is set. Failures are added to errors when that list is not null,
	 * and are reported only through the return value otherwise.
	 */
	private boolean copyFile(File fSource, File fTarget, List<String> errors, boolean overwriteExisting)
	{
		StringBuilder sb = new StringBuilder();
		boolean retval = true;
		
		File fTargetDir = fTarget.getParentFile();
		fTargetDir.mkdirs();
		
		// REPLACE_EXISTING is needed for the overwrite case, because Files.copy otherwise refuses
		// an existing target.
		if (!fTarget.exists() || overwriteExisting)
		{
			try
			{
				Files.copy(fSource.toPath(), fTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			catch (IOException ex)
			{
				retval = false;
				if (errors != null)
				{
					sb.append("Failed to copy ").append(fSource.getAbsolutePath()).append(" to ").append(fTarget.getAbsolutePath()).append(". Error is ").append(ex.getMessage());
					errors.add(sb.toString());
				}
			}
		}
		
		return retval;
	}
	
	/**
	 * Archives shapefiles only for panels whose mode uses the stored list and whose include flag
	 * is set. Sync modes read from the project folders and are never copied.
	 */
	private boolean copyMapsToMetVueDirectory(List<String> errors)
	{
		boolean retval = true;
		
		File targetDir = new File(getMapArchiveLocation());
		for (MapPanelInfo mapPanelInfo: getSessionInfo().getMapPanelInfoList())
		{
			// Maps and basins are checked separately, so one panel can archive its maps without
			// its basins, or the other way round.
			if (mapPanelInfo.getMapFilesMode() == ShapeFilesMode.usedefinedlist && mapPanelInfo.isIncludeMapsInArchive())
			{
				if (!copyMapsToBase(targetDir, mapPanelInfo.getMapFiles(), errors))
					retval = false;
			}
			
			if (mapPanelInfo.getBasinFilesMode() == ShapeFilesMode.usedefinedlist && mapPanelInfo.isIncludeBasinsInArchive())
			{
				if (!copyMapsToBase(targetDir, mapPanelInfo.getBasinFiles(), errors))
					retval = false;
			}
		}
		
		return retval;
	}
	
	/**
	 * For each listed shapefile, copies the .shp and its companion files with the same base name
	 * into mapTargetDir. Only .shp failures affect the result or are reported.
	 */
	private boolean copyMapsToBase(File mapTargetDir, List<String> mapFiles, List<String> errors)
	{
		boolean retval = true;
		
		for (String mapfileName: mapFiles)
		{
			File fSourceMap = new File(mapfileName); // Shapefile
			File fSourceMapDir = fSourceMap.getParentFile();
			String baseName = fSourceMap.getName();
			
			// Strips the last extension. For example, "rivers.shp" becomes "rivers". Because the
			// test is idx > 0, a name that begins with its only dot keeps its full text.
			int idx = baseName.lastIndexOf(".");
			if (idx > 0)
			{
				baseName = baseName.substring(0, idx);
			}
			
			// The .shp path is rebuilt from the base name, so a listed file with another extension
			// still leads to copying the matching .shp.
			fSourceMap = new File(fSourceMapDir, baseName + "."+ShapeFileExtensions[0]);
			File fTargetMap = new File(mapTargetDir, baseName + "."+ShapeFileExtensions[0]);
			if (!copyFile(fSourceMap, fTargetMap, errors, false))
				retval = false;
			
			for (int i=1; i<ShapeFileExtensions.length; i++)
			{
				fSourceMap = new File(fSourceMapDir, baseName + "."+ShapeFileExtensions[i]);
				fTargetMap = new File(mapTargetDir, baseName + "."+ShapeFileExtensions[i]);
				// Passing null for the error list keeps missing optional companions such as .sbn
				// out of the messages.
				copyFile(fSourceMap, fTargetMap, null, false);
			}
		}
		
		return retval;
	}
	
	/**
	 * The single session of an options file: flags for how MetVue treats the session and other
	 * open sessions, plus the ordered list of map panels.
	 */
	public class SessionInfo
	{
		private String _sessionName;
		private boolean _createSessionIfRequired;
		private boolean _closeOtherOpenSessions;
		private boolean _hideOtherOpenSessions;
		private boolean _closeOtherOpenMapPanels;

		/**
		 * Final, so setMapPanelInfoList copies entries into it instead of replacing it, and
		 * references returned by getMapPanelInfoList stay valid.
		 */
		private final List<MapPanelInfo> _mapPanelInfoList = new ArrayList<MapPanelInfo>();
		
		/**
		 * Defaults to a session named "forecast" that may be created, with no other sessions or
		 * panels closed or hidden.
		 */
		public SessionInfo()
		{
			this("forecast");
		}
		
		public SessionInfo(String sessionName)
		{
			this(sessionName, true, false, false, false);
		}
		
		public SessionInfo(String sessionName, boolean createSessionIfRequired, boolean closeOtherOpenSessions, boolean hideOtherSessions, boolean closeOtherOpenMapPanels)
		{
			super();

			_sessionName = sessionName;
			_createSessionIfRequired = createSessionIfRequired;
			_closeOtherOpenSessions = closeOtherOpenSessions;
			_hideOtherOpenSessions = hideOtherSessions;
			_closeOtherOpenMapPanels = closeOtherOpenMapPanels;
		}
		
		/**
		 * Deep copy. See copySessionInfo.
		 */
		public SessionInfo(SessionInfo other)
		{
			super();
			
			copySessionInfo(other);
		}

		/**
		 * Copies the flags and adds a fresh MapPanelInfo copy of each source panel. A null source
		 * only empties the panel list and leaves the flags as they were.
		 */
		public final void copySessionInfo(SessionInfo other)
		{
			// Cleared before the null check, so this object's old panels are dropped in every
			// case.
			_mapPanelInfoList.clear();
			if (other != null)
			{
				this._sessionName = other._sessionName;
				this._createSessionIfRequired = other._createSessionIfRequired;
				this._closeOtherOpenSessions = other._closeOtherOpenSessions;
				this._hideOtherOpenSessions = other._hideOtherOpenSessions;
				this._closeOtherOpenMapPanels = other._closeOtherOpenMapPanels;
				
				for (MapPanelInfo mpi: other._mapPanelInfoList)
				{
					// Each MapPanelInfo copy also sets the outer modified flag.
					this._mapPanelInfoList.add(new MapPanelInfo(mpi));
				}
			}
		}
		
		/**
		 * Reads the session attributes and then the mapPanel children. Boolean attributes that
		 * JDOM cannot convert abort the load with a message naming the attribute. Unknown
		 * attributes and elements are logged and skipped.
		 */
		private void loadDocument(Element sessionElement) throws Exception
		{
			for (Attribute attribute: sessionElement.getAttributes())
			{
				if (attribute.getName().equals("name"))
				{
					_sessionName = attribute.getValue();
				}
				else if (attribute.getName().equals("createIfRequired"))
				{
					try
					{
						// getBooleanValue throws DataConversionException for text it cannot read
						// as a boolean; the catch rewraps it with the attribute name.
						_createSessionIfRequired = attribute.getBooleanValue();
					}
					catch (DataConversionException dataConversionException)
					{
						throw new Exception("Processing session attribute 'createIfRequired'. Value must be either '" + Boolean.TRUE.toString() + "' or '" + Boolean.FALSE.toString() + "'", dataConversionException);
					}
				}
				else if (attribute.getName().equals("closeOtherSessions"))
				{
					try
					{
						_closeOtherOpenSessions = attribute.getBooleanValue();
					}
					catch (DataConversionException dataConversionException)
					{
						throw new Exception("Processing session attribute 'closeOtherSessions'. Value must be either '" + Boolean.TRUE.toString() + "' or '" + Boolean.FALSE.toString() + "'", dataConversionException);
					}
				}
				else if (attribute.getName().equals("hideOtherSessions"))
				{
					try
					{
						_hideOtherOpenSessions = attribute.getBooleanValue();
					}
					catch (DataConversionException dataConversionException)
					{
						throw new Exception("Processing session attribute 'hideOtherSessions'. Value must be either '" + Boolean.TRUE.toString() + "' or '" + Boolean.FALSE.toString() + "'", dataConversionException);
					}
				}
				else if (attribute.getName().equals("closeUnusedMapPanels"))
				{
					try
					{
						_closeOtherOpenMapPanels = attribute.getBooleanValue();
					}
					catch (DataConversionException dataConversionException)
					{
						throw new Exception("Processing session attribute 'closeUnusedMapPanels'. Value must be either '" + Boolean.TRUE.toString() + "' or '" + Boolean.FALSE.toString() + "'", dataConversionException);
					}
				}
				else
				{
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(attribute) + "'. Ignored");
				}
			}
			
			// Panels are appended in document order. The list is not cleared first, so this
			// expects a freshly constructed session.
			for (Element child : sessionElement.getChildren())
			{
				if (child.getName().equals("mapPanel"))
				{
					MapPanelInfo mpi = new MapPanelInfo();
					mpi.loadDocument(child);
					_mapPanelInfoList.add(mpi);
				}
				else
				{
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(child) + "'. Ignored");
				}
			}
		}

		/**
		 * Writes a session element with all five attributes, then one mapPanel element per panel,
		 * and attaches it to parent.
		 */
		private void saveDocument(Element parent) throws Exception
		{
			Element session = new Element("session");
			session.setAttribute("name", _sessionName);
			session.setAttribute("createIfRequired", Boolean.toString(_createSessionIfRequired));
			
			session.setAttribute("closeOtherSessions", Boolean.toString(_closeOtherOpenSessions));
			session.setAttribute("hideOtherSessions", Boolean.toString(_hideOtherOpenSessions));
			
			session.setAttribute("closeUnusedMapPanels", Boolean.toString(_closeOtherOpenMapPanels));

			for (MapPanelInfo mpi : _mapPanelInfoList)
			{
				// Panels not flagged as alternatives are left out, so they vanish from the file on
				// the next save.
				if (mpi.isMapPanelAnAlternative())
				{
					mpi.saveDocument(session);
				}
			}
			
			parent.addContent(session);
		}

		public String getSessionName()
		{
			return _sessionName;
		}

		public void setSessionName(String sessionName)
		{
			this._sessionName = sessionName;
			// Every setter in this class also marks the enclosing options as modified.
			_modified = true;
		}

		public boolean isCreateSessionIfRequired()
		{
			return _createSessionIfRequired;
		}

		public void setCreateSessionIfRequired(boolean createSessionIfRequired)
		{
			this._createSessionIfRequired = createSessionIfRequired;
			_modified = true;
		}

		public boolean isCloseOtherOpenSessions()
		{
			return _closeOtherOpenSessions;
		}

		public void setCloseOtherOpenSessions(boolean closeOtherOpenSessions)
		{
			this._closeOtherOpenSessions = closeOtherOpenSessions;
			_modified = true;
		}

		public boolean isHideOtherOpenSessions()
		{
			return _hideOtherOpenSessions;
		}

		public void setHideOtherOpenSessions(boolean hideOtherOpenSessions)
		{
			this._hideOtherOpenSessions = hideOtherOpenSessions;
			_modified = true;
		}

		/**
		 * Returns the live list, so changes made through it are not tracked by the modified flag.
		 */
		public List<MapPanelInfo> getMapPanelInfoList()
		{
			return _mapPanelInfoList;
		}


		/**
		 * The identity check matters: passing the list returned by getMapPanelInfoList would
		 * otherwise clear it and then add back nothing.
		 */
		public void setMapPanelInfoList(List<MapPanelInfo> mapPanelInfo)
		{
			if (_mapPanelInfoList != mapPanelInfo)
			{
				_mapPanelInfoList.clear();
				_mapPanelInfoList.addAll(mapPanelInfo);
			}
			_modified = true;
		}

		/**
		 * Returns null when no panel has that name. The copy is not added to this session.
		 */
		public MapPanelInfo copyMapPanel(String mapPanelName)
		{
			MapPanelInfo mapPanelInfo = getMapPanel(mapPanelName);
			if (mapPanelInfo != null)
			{
				return copyMapPanel(mapPanelInfo);
			}
			return null;
		}

		/**
		 * Returns a deep copy that is not added to the list. The copy still marks the options as
		 * modified.
		 */
		public MapPanelInfo copyMapPanel(MapPanelInfo mapPanelInfo)
		{
			return new MapPanelInfo(mapPanelInfo);
		}

		public boolean isCloseOtherOpenMapPanels()
		{
			return _closeOtherOpenMapPanels;
		}

		public void setCloseOtherOpenMapPanels(boolean closeOtherOpenMapPanels)
		{
			this._closeOtherOpenMapPanels = closeOtherOpenMapPanels;
			_modified = true;
		}

		/**
		 * Linear search by exact, case-sensitive name; the first match wins, and null means no
		 * panel has that name.
		 */
		public MapPanelInfo getMapPanel(String name)
		{
			for (MapPanelInfo mpi: _mapPanelInfoList)
			{
				if (mpi.getMapPanelName().equals(name))
				{
					return mpi;
				}
			}
			return null;
		}

		/**
		 * Returns the existing panel of that name, or appends a new one that may be created. A new
		 * panel has no input definition yet, so saveDocument fails until one is set.
		 */
		public MapPanelInfo createMapPanelInfo(String mapPanelName)
		{
			MapPanelInfo mapPanel = getMapPanel(mapPanelName);
			if (mapPanel == null)
			{
				mapPanel = new MapPanelInfo(mapPanelName, true);
				_mapPanelInfoList.add(mapPanel);
			}
			return mapPanel;
		}
	}
	
	/**
	 * One map panel: the shapefiles it shows and uses for basin computations, where its gridded
	 * input comes from, and what image and hyetograph output it produces, plus runtime state that
	 * is never written to the file.
	 */
	public class MapPanelInfo
	{
		private String _mapPanelName;
		private String _mapPanelDescription;
		private boolean _createMapPanelIfRequired;

		private final List<String> _mapFiles = new ArrayList<String>();
		private boolean _includeMapsInArchive = false;
		private ShapeFilesMode _mapFilesMode = ShapeFilesMode.usedefinedlist;

		private final List<String> _basinFiles = new ArrayList<String>();
		private boolean _includeBasinsInArchive = false;
		private ShapeFilesMode _basinFilesMode = ShapeFilesMode.usedefinedlist;
		
		/**
		 * Null until an input section is loaded or one is set. saveDocument needs it to have a
		 * data location type.
		 */
		private TinImageInputInfo _tinImageInputInfo = null;
		private TinImageOutputInfo _tinImageOutputInfo = new TinImageOutputInfo();
		private HyetographOutputInfo _hyetographOutputInfo = new HyetographOutputInfo();

		/**
		 * Only panels with this flag set are written by SessionInfo.saveDocument.
		 */
		private boolean _mapPanelIsAlternative = true;
		/**
		 * The fields from here down hold runtime state. saveDocument does not write them, and
		 * their setters do not mark the options modified.
		 */
		private boolean _mapPanelActivated = false;
		private boolean _mapsNeedAdjusting = true;
		private Date _startDateSentToMetVue = null;
		private Date _endDateSentToMetVue = null;
		private boolean _dssHyetographsStale = true;

		/**
		 * A panel named "forecast map" that may be created, with both file lists empty and in
		 * stored-list mode.
		 */
		public MapPanelInfo()
		{
			this("forecast map", true);
		}
		
		public MapPanelInfo(String mapPanelName, boolean createMapPanelIfRequired)
		{
			super();

			_mapPanelName = mapPanelName;
			_createMapPanelIfRequired = createMapPanelIfRequired;
		}
		
		public MapPanelInfo(MapPanelInfo other)
		{
			super();
			
			copyMapPanelInfo(other);
		}
		
		/**
		 * Copies every field. The file lists are copied entry by entry and the nested info objects
		 * and dates are duplicated, so the two panels share no mutable state. A null source
		 * changes nothing.
		 */
		public final void copyMapPanelInfo(MapPanelInfo other)
		{
			if (other != null)
			{
				this._mapPanelName = other._mapPanelName;
				this._mapPanelDescription = other._mapPanelDescription;
				this._createMapPanelIfRequired = other._createMapPanelIfRequired;

				this._mapFiles.clear();
				this._mapFiles.addAll(other._mapFiles);
				this._includeMapsInArchive = other._includeMapsInArchive;
				this._mapFilesMode = other._mapFilesMode;
				
				this._basinFiles.clear();
				this._basinFiles.addAll(other._basinFiles);
				this._includeBasinsInArchive = other._includeBasinsInArchive;
				this._basinFilesMode = other._basinFilesMode;
				
				// Copying from a panel whose input info is null still produces an input info
				// object, with a null data location type.
				this._tinImageInputInfo = new TinImageInputInfo(other._tinImageInputInfo);
				this._tinImageOutputInfo = new TinImageOutputInfo(other._tinImageOutputInfo);
				this._hyetographOutputInfo = new HyetographOutputInfo(other._hyetographOutputInfo);
				this._mapPanelIsAlternative = other._mapPanelIsAlternative;
				this._mapPanelActivated = other._mapPanelActivated;
				
				// New Date objects keep later changes to either panel's dates apart.
				this._startDateSentToMetVue = (other._startDateSentToMetVue == null)? null : new Date(other._startDateSentToMetVue.getTime());
				this._endDateSentToMetVue = (other._endDateSentToMetVue == null)? null : new Date(other._endDateSentToMetVue.getTime());
				this._dssHyetographsStale = other._dssHyetographsStale;
				
				_modified = true;
			}
		}
		
		/**
		 * Reads the name, description and createIfRequired attributes, then requires exactly one
		 * input and exactly one output child. A missing or repeated section throws.
		 */
		private void loadDocument(Element mapPanelElement) throws Exception
		{
			for (Attribute attribute: mapPanelElement.getAttributes())
			{
				if (attribute.getName().equals("name"))
				{
					_mapPanelName = attribute.getValue();
				}
				else if (attribute.getName().equals("description"))
				{
					_mapPanelDescription = attribute.getValue();
				}
				else if (attribute.getName().equals("createIfRequired"))
				{
					try
					{
						_createMapPanelIfRequired = attribute.getBooleanValue();
					}
					catch (DataConversionException dataConversionException)
					{
						throw new Exception("Processing mapPanel attribute 'createIfRequired'. Value must be either '" + Boolean.TRUE.toString() + "' or '" + Boolean.FALSE.toString() + "'", dataConversionException);
					}
				}
				else
				{
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(attribute) + "'. Ignored");
				}
			}
			
			// The flags detect repeats during the loop and absence after it.
			boolean inputElementFound = false;
			boolean outputElementFound = false;
			for (Element mapPanelChild : mapPanelElement.getChildren())
			{
				if (mapPanelChild.getName().equals("input"))
				{
					if (!inputElementFound)
					{
						inputElementFound = true;
						processInputSection(mapPanelChild, true);
					}
					else
					{
						throw new Exception("A mapPanel element may contain only one 'input' element");
					}
				}
				else if (mapPanelChild.getName().equals("output"))
				{
					if (!outputElementFound)
					{
						outputElementFound = true;
						processOutputSection(mapPanelChild, true);
					}
					else
					{
						throw new Exception("A mapPanel element may contain only one 'output' element");
					}
				}
				else
				{
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(mapPanelChild) + "'. Ignored");
				}
			}
			
			if (!inputElementFound)
			{
				throw new Exception("A mapPanel element must contain an 'input' element");
			}
			if (!outputElementFound)
			{
				throw new Exception("A mapPanel element must contain an 'output' element");
			}
		}

		/**
		 * Writes the panel as a mapPanel element with input and output sections. Explanatory XML
		 * comments are placed in the input section. Throws if no input data location type is set.
		 */
		private void saveDocument(Element parent) throws Exception
		{
			Element mapPanel = new Element("mapPanel");
			mapPanel.setAttribute("name", _mapPanelName);
			mapPanel.setAttribute("createIfRequired", Boolean.toString(_createMapPanelIfRequired));
			if (_mapPanelDescription != null)
				mapPanel.setAttribute("description", _mapPanelDescription);
			
			Element inputSection = new Element("input");
			// Produces text such as "Note: 'mode' can be any of usedefinedlist, syncwithcavi,
			// syncwithhms".
			Comment comment = new Comment("Note: 'mode' can be any of " + ForecastOptions.ShapeFilesMode.asString());
			inputSection.addContent(comment);
			
			Element mapFiles = new Element("mapFiles");
			mapFiles.setAttribute("mode", _mapFilesMode.name());
			mapFiles.setAttribute("includeInArchive", Boolean.toString(_includeMapsInArchive));
			comment = new Comment("Note: the map files listed are only used when the mapFiles attribute 'mode' is set to 'usedefinedlist'");
			mapFiles.addContent(comment);
			for (String map: _mapFiles)
			{
				Element mapFile = new Element("mapFile");
				// Stored paths are written with this platform's separator; processInputSection
				// converts them again on load.
				map = map.replace(NonSepChar, File.separatorChar);
				mapFile.setText(map);
				mapFiles.addContent(mapFile);
			}
			inputSection.addContent(mapFiles);
			mapFiles = null;

			comment = new Comment("Note: 'mode' can be any of " + ForecastOptions.ShapeFilesMode.asString());
			inputSection.addContent(comment);

			Element basinFiles = new Element("basinComputationFiles");
			basinFiles.setAttribute("mode", _basinFilesMode.name());
			basinFiles.setAttribute("includeInArchive", Boolean.toString(_includeBasinsInArchive));
			comment = new Comment("Note: the basin files listed are only used when the basinComputationFiles attribute 'mode' is set to 'usedefinedlist'");
			basinFiles.addContent(comment);
			for (String basin: _basinFiles)
			{
				Element basinFile = new Element("basinComputationFile");
				basin = basin.replace(NonSepChar, File.separatorChar);
				basinFile.setText(basin);
				basinFiles.addContent(basinFile);
			}
			inputSection.addContent(basinFiles);
			basinFiles = null;

			Element tins = new Element("tins");
			
			// The message is what a user sees when saving a panel that has no input definition.
			if (_tinImageInputInfo.getDataLocationType() == null)
				throw new Exception("Error tyring to save MetVueConfig.xml file. No input definitions given. Model alternative will not work without an input definition.");

			tins.setAttribute("type", _tinImageInputInfo.getDataLocationType().name());
			
			// Only attributes belonging to the selected type are written. Settings kept for other
			// types are left out of the file.
			switch (_tinImageInputInfo.getDataLocationType())
			{
			case file:
				if (_tinImageInputInfo.getTinInputFileMask() != null)
					tins.setAttribute("mask", _tinImageInputInfo.getTinInputFileMask());
				if (_tinImageInputInfo.getTinTimespanStringForCurrentType() != null)
					tins.setAttribute("timespan", _tinImageInputInfo.getTinTimespanStringForCurrentType());
				break;
			
			case dss:
				if (_tinImageInputInfo.getTinDssPathMask() != null)
					tins.setAttribute("mask", _tinImageInputInfo.getTinDssPathMask());
				if (_tinImageInputInfo.getTinTimespanStringForCurrentType() != null)
					tins.setAttribute("timespan", _tinImageInputInfo.getTinTimespanStringForCurrentType());
				break;
				
			case gageinterp:
				// Only the name is written, matching how processInputSection and
				// adjustAndCopyFilenameInfoForForecastDirectoryStructure keep gage files beside
				// the panel.
				if (_tinImageInputInfo.getGageInterpInputFile(false) != null)
					tins.setAttribute("file", _tinImageInputInfo.getGageInterpInputFile(false));
				break;
				
			default:
				break;
			}
			// Level.toString gives the level name, for example INFO, which Level.parse reads back
			// on load.
			tins.setAttribute("logLevel", _tinImageInputInfo.getLogLevel().toString());
			inputSection.addContent(tins);
			tins = null;
			
			mapPanel.addContent(inputSection);
			inputSection = null;

			Element outputSection = new Element("output");
			
			Element fileTins = new Element("fileTins");
			// The element is always written, but its attributes are written only once a file
			// template exists; the same holds for dssTins below.
			if (_tinImageOutputInfo.getFileTemplate() != null)
			{
				fileTins.setAttribute("generate", Boolean.toString(_tinImageOutputInfo.isGenerateTinsForFile()));
				fileTins.setAttribute("fileMask", _tinImageOutputInfo.getFileTemplate());
				fileTins.setAttribute("type", _tinImageOutputInfo.getFileTinImageType().name());
			}
			outputSection.addContent(fileTins);
			fileTins = null;

			Element dssTins = new Element("dssTins");
			if (_tinImageOutputInfo.getDssPathTemplate() != null)
			{
				dssTins.setAttribute("generate", Boolean.toString(_tinImageOutputInfo.isGenerateTinsForDss()));
				dssTins.setAttribute("pathMask", _tinImageOutputInfo.getDssPathTemplate());
				dssTins.setAttribute("type", _tinImageOutputInfo.getDssTinImageType().name());
			}
			outputSection.addContent(dssTins);
			dssTins = null;
			
			Element hyetographsOut = new Element("hyetographs");
			// The duration is stored in milliseconds and written in TimeSpanParser's text form,
			// which processOutputSection parses back.
			hyetographsOut.setAttribute("defaultDuration", TimeSpanParser.printTimespan(_hyetographOutputInfo.getHyetographDurationInMs()));
			hyetographsOut.setAttribute("generate", Boolean.toString(_hyetographOutputInfo.isGenerate()));

			Element fileHyetographs = new Element("fileHyetographs");
			fileHyetographs.setAttribute("generate", Boolean.toString(_hyetographOutputInfo.isGenerateToFile()));
			if (_hyetographOutputInfo.getFile() != null)
				fileHyetographs.setAttribute("file", new File(_hyetographOutputInfo.getFile()).getName());
			if (_hyetographOutputInfo.getHyetographOutputFormatType() != null)
				fileHyetographs.setAttribute("format", _hyetographOutputInfo.getHyetographOutputFormatType().name());
			hyetographsOut.addContent(fileHyetographs);
			fileHyetographs = null;
			
			Element dssHyetographs = new Element("dssHyetographs");
			if (_hyetographOutputInfo.getDssPath() != null)
				dssHyetographs.setAttribute("pathTemplate", _hyetographOutputInfo.getDssPath());
			dssHyetographs.setAttribute("generate", Boolean.toString(_hyetographOutputInfo.isGenerateToDss()));
			hyetographsOut.addContent(dssHyetographs);
			dssHyetographs = null;

			outputSection.addContent(hyetographsOut);
			hyetographsOut = null;

			mapPanel.addContent(outputSection);
			outputSection = null;
			
			parent.addContent(mapPanel);
		}

		/**
		 * Reads the mapFiles, basinComputationFiles and tins children. Bad mode, boolean or type
		 * values throw, a bad log level falls back to INFO, and other unknown nodes are logged
		 * when warnOnUnrecognizedNode is set.
		 */
		private void processInputSection(Element inputElement, boolean warnOnUnrecognizedNode) throws Exception
		{
			for (Element inputElementChild: inputElement.getChildren())
			{
				if (inputElementChild.getName().equals("mapFiles"))
				{
					for (Attribute attribute: inputElementChild.getAttributes())
					{
						if (attribute.getName().equals("mode"))
						{
							try
							{
								// Lower-casing lets "UseDefinedList" match usedefinedlist. Text
								// that matches no constant throws, and the failure is rewrapped
								// below.
								_mapFilesMode = ShapeFilesMode.valueOf(attribute.getValue().toLowerCase());
							}
							catch (Exception ex)
							{
								// Arrays.toString uses each constant's toString, so the message
								// lists the friendly labels.
								throw new Exception("Processing mapFiles attribute 'mode'. Value must be either one of " + Arrays.toString(ForecastOptions.ShapeFilesMode.values()), ex);
							}
						}
						else if (attribute.getName().equals("includeInArchive"))
						{
							try
							{
								_includeMapsInArchive = attribute.getBooleanValue();
							}
							catch (DataConversionException dataConversionException)
							{
								throw new Exception("Processing mapFiles attribute 'includeInArchive'. Value must be either '" + Boolean.TRUE.toString() + "' or '" + Boolean.FALSE.toString() + "'", dataConversionException);
							}
						}
						else if (warnOnUnrecognizedNode)
						{
							Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(attribute) + "'. Ignored");
						}
					}
					// Entries are appended, so repeated mapFiles elements add to the same list.
					_mapFiles.addAll(processNodesToList(inputElementChild, "mapFile", warnOnUnrecognizedNode));
					// Converts separators of the other platform in every entry, for example
					// "maps/rivers.shp" to "maps\rivers.shp" on Windows.
					for (int i=0; i<_mapFiles.size(); i++)
					{
						String mapFile =_mapFiles.get(i).replace(NonSepChar, File.separatorChar);
						_mapFiles.set(i, mapFile);
					}
				}
				else if (inputElementChild.getName().equals("basinComputationFiles"))
				{
					for (Attribute attribute: inputElementChild.getAttributes())
					{
						if (attribute.getName().equals("mode"))
						{
							try
							{
								_basinFilesMode = ShapeFilesMode.valueOf(attribute.getValue().toLowerCase());
							}
							catch (Exception ex)
							{
								throw new Exception("Processing basinComputationFiles attribute 'mode'. Value must be either one of " + Arrays.toString(ForecastOptions.ShapeFilesMode.values()), ex);
							}
						}
						else if (attribute.getName().equals("includeInArchive"))
						{
							try
							{
								_includeBasinsInArchive = attribute.getBooleanValue();
							}
							catch (DataConversionException dataConversionException)
							{
								throw new Exception("Processing basinComputationFiles attribute 'includeInArchive'. Value must be either '" + Boolean.TRUE.toString() + "' or '" + Boolean.FALSE.toString() + "'", dataConversionException);
							}
						}
						else if (warnOnUnrecognizedNode)
						{
							Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(attribute) + "'. Ignored");
						}
					}
					_basinFiles.addAll(processNodesToList(inputElementChild, "basinComputationFile", warnOnUnrecognizedNode));
					for (int i=0; i<_basinFiles.size(); i++)
					{
						String basinFile =_basinFiles.get(i).replace(NonSepChar, File.separatorChar);
						_basinFiles.set(i, basinFile);
					}
				}
				else if (inputElementChild.getName().equals("tins"))
				{
					// Attributes are gathered first because their order in the element is not
					// fixed, and the type decides which of them apply.
					DataLocationType dataLocationType = null;
					String tinInputFile = null;
					String tinInputMask = null;
					Long timespan = null;
					String timespanString = null;
					Level logLevel = null;
					for (Attribute attribute: inputElementChild.getAttributes())
					{
						if (attribute.getName().equals("type"))
						{
							try
							{
								dataLocationType = DataLocationType.valueOf(attribute.getValue().toLowerCase());
							}
							catch (Exception e)
							{
								throw new Exception("input/tinFiles element must contain a valid 'type' attribute which must be one of " + Arrays.toString(DataLocationType.values()));
							}
						}
						else if (attribute.getName().equals("file"))
						{
							tinInputFile = attribute.getValue();
						}
						else if (attribute.getName().equals("mask"))
						{
							tinInputMask = attribute.getValue();
						}
						else if (attribute.getName().equals("timespan"))
						{
							// Parsed as soon as it is seen, so a bad timespan fails here even when
							// the type later ignores it.
							timespan = TimeSpanParser.parseTimespanString(attribute.getValue());
							timespanString = attribute.getValue();
						}
						else if (attribute.getName().equals("logLevel"))
						{
							try
							{
								// Upper-casing lets "info" match INFO. Level.parse also accepts a
								// numeric level value.
								logLevel = Level.parse(attribute.getValue().toUpperCase());
							}
							catch (IllegalArgumentException illegalArgumentException)
							{
								Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Document element tinFiles contains an undefined log level. Defaulting to 'INFO' level");
								logLevel = Level.INFO;
							}
						}
						else if (warnOnUnrecognizedNode)
						{
							Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(attribute) + "'. Ignored");
						}
					}
					
					// A missing type attribute gets the same message as an unreadable one.
					if (dataLocationType == null)
						throw new Exception("input/tinFiles element must contain a valid 'type' attribute which must be one of " + Arrays.toString(DataLocationType.values()));
					
					// Replaces any input info the panel already had, so only the last tins element
					// counts.
					_tinImageInputInfo = new TinImageInputInfo(dataLocationType);

					// Attributes that do not belong to the chosen type, such as mask with
					// gageinterp, are dropped without a warning.
					switch (dataLocationType)
					{
					case file:
						if (tinInputMask != null)
							_tinImageInputInfo.setTinInputFileMask(tinInputMask);
						if (timespan != null)
							_tinImageInputInfo.setTinTimespanForType(timespan, DataLocationType.file);
						break;
						
					case dss:
						if (tinInputMask != null)
							_tinImageInputInfo.setTinDssPathMask(tinInputMask);
						if (timespan != null)
							_tinImageInputInfo.setTinTimespanForType(timespan, DataLocationType.dss);
						break;
							
					case gageinterp:
						if (tinInputFile != null)
							_tinImageInputInfo.setGageInterpInputFile(new File(tinInputFile).getName());
						break;
							
					default:
						break;
					}
					if (logLevel != null)
						_tinImageInputInfo.setLogLevel(logLevel);
				}
				else if (warnOnUnrecognizedNode)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(inputElementChild) + "'. Ignored");
				}
			}
		}
		
		/**
		 * Reads fileTins, dssTins and hyetographs children into the panel's existing output
		 * objects, so attributes that are absent keep their current values.
		 */
		private void processOutputSection(Element outputElement, boolean warnOnUnrecognizedNode) throws Exception
		{
			for (Element inputElementChild: outputElement.getChildren())
			{
				if (inputElementChild.getName().equals("fileTins"))
				{
					for (Attribute attribute: inputElementChild.getAttributes())
					{
						// Boolean.parseBoolean returns true only for "true" in any letter case;
						// any other text is read as false without an error.
						if (attribute.getName().equals("generate"))
							_tinImageOutputInfo.setGenerateTinsForFile(Boolean.parseBoolean(attribute.getValue().trim()));
						else if (attribute.getName().equals("fileMask"))
							_tinImageOutputInfo.setFileTemplate(attribute.getValue().trim());
						else if (attribute.getName().equals("type"))
							_tinImageOutputInfo.setFileTinImageType(IMpvtConstants.TinImageType.valueOf(attribute.getValue().trim()));
						else if (warnOnUnrecognizedNode)
							Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(attribute) + "'. Ignored");
					}
				}
				else if (inputElementChild.getName().equals("dssTins"))
				{
					for (Attribute attribute: inputElementChild.getAttributes())
					{
						if (attribute.getName().equals("generate"))
							_tinImageOutputInfo.setGenerateTinsForDss(Boolean.parseBoolean(attribute.getValue().trim()));
						else if (attribute.getName().equals("pathMask"))
							_tinImageOutputInfo.setDssPathTemplate(attribute.getValue().trim());
						else if (attribute.getName().equals("type"))
							_tinImageOutputInfo.setDssTinImageType(IMpvtConstants.TinImageType.valueOf(attribute.getValue().trim()));
						else if (warnOnUnrecognizedNode)
							Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(attribute) + "'. Ignored");
					}
				}
				else if (inputElementChild.getName().equals("hyetographs"))
				{
					// Attributes other than these two are ignored without a warning.
					for (Attribute attribute: inputElementChild.getAttributes())
					{
						if (attribute.getName().equals("defaultDuration"))
						{
							// Here the attribute names are tested with separate if statements
							// rather than else-if; since an attribute has only one name, at most
							// one branch runs.
							_hyetographOutputInfo.setHyetographDurationInMs(TimeSpanParser.parseTimespanString(attribute.getValue().trim()));
						}
						if (attribute.getName().equals("generate"))
						{
							_hyetographOutputInfo.setGenerate(Boolean.parseBoolean(attribute.getValue().trim()));
						}
					}
					
					// Child elements configure the two hyetograph destinations. Each keeps its own
					// generate flag alongside the overall one above.
					for (Element child: inputElementChild.getChildren())
					{
						if (child.getName().equals("dssHyetographs"))
						{
							for (Attribute attribute: child.getAttributes())
							{
								if (attribute.getName().equals("pathTemplate"))
								{
									_hyetographOutputInfo.setDssPath(attribute.getValue().trim());
								}
								else if (attribute.getName().equals("generate"))
								{
									try
									{
										_hyetographOutputInfo.setGenerateToDss(Boolean.parseBoolean(attribute.getValue().trim()));
									}
									catch (Exception e)
									{
										throw new Exception("output/dssHyetographs element does not contain a valid 'generate' attribute which must be  Value must be either '" + Boolean.TRUE.toString() + "' or '" + Boolean.FALSE.toString() + "'", e);
									}
								}
								else if (warnOnUnrecognizedNode)
								{
									Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(attribute) + "'. Ignored");
								}
							}
						}
						else if (child.getName().equals("fileHyetographs"))
						{
							for (Attribute attribute: child.getAttributes())
							{
								if (attribute.getName().equals("file"))
								{
									_hyetographOutputInfo.setFile(attribute.getValue().trim());
								}
								else if (attribute.getName().equals("generate"))
								{
									try
									{
										_hyetographOutputInfo.setGenerateToFile(Boolean.parseBoolean(attribute.getValue().trim()));
									}
									catch (Exception e)
									{
										throw new Exception("output/fileHyetographs element does not contain a valid 'generate' attribute which must be  Value must be either '" + Boolean.TRUE.toString() + "' or '" + Boolean.FALSE.toString() + "'", e);
									}
								}
								else if (attribute.getName().equals("format"))
								{
									try
									{
										_hyetographOutputInfo.setHyetographOutputFormatType(IMpvtConstants.HyetographOutputFormatType.valueOf(attribute.getValue().trim()));
									}
									catch (Exception e)
									{
										throw new Exception("output/fileHyetographs element does not contain a valid 'format' attribute which must be one of " + Arrays.toString(IMpvtConstants.HyetographOutputFormatType.values()), e);
									}
								}
								else if (warnOnUnrecognizedNode)
								{
									Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(attribute) + "'. Ignored");
								}
							}
						}
						else if (warnOnUnrecognizedNode)
						{
							Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(child) + "'. Ignored");
						}
					}
				}
				else if (warnOnUnrecognizedNode)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(inputElementChild) + "'. Ignored");
				}
			}
		}
		
		/**
		 * Collects the trimmed text of each direct child named nodeName, in document order. Other
		 * children are logged when warnOnUnrecognizedNode is set. An element with no matches gives
		 * an empty list.
		 */
		private Collection<String> processNodesToList(Element root, String nodeName, boolean warnOnUnrecognizedNode)
		{
			List<String> values = new ArrayList<String>();
			for (Element child : root.getChildren())
			{
				if (child.getName().equals(nodeName))
				{
					values.add(child.getText().trim());
				}
				else if (warnOnUnrecognizedNode)
				{
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Unrecognized document element '" + getPathAsString(child) + "'. Ignored");
				}
			}
			return values;
		}
		
		/**
		 * The panel's own folder, <MetVue dir>/<panel name>, where its gage input file is placed.
		 */
		public File getMapPanelAlternativeDirectory()
		{
			return new File(_forecastMetVueDirectory, getMapPanelName());
		}

		public String getMapPanelName()
		{
			return _mapPanelName;
		}

		public void setMapPanelName(String mapPanelName)
		{
			this._mapPanelName = mapPanelName;
			_modified = true;
		}

		public boolean isMapPanelAnAlternative()
		{
			return _mapPanelIsAlternative;
		}

		public void setMapPanelIsAnAlternative(boolean mapPanelIsAlternative)
		{
			this._mapPanelIsAlternative = mapPanelIsAlternative;
			_modified = true;
		}

		public boolean isMapPanelActivated()
		{
			return _mapPanelActivated;
		}

		public void setMapPanelActivated(boolean mapPanelActivated)
		{
			this._mapPanelActivated = mapPanelActivated;
		}

		public String getMapPanelDescription()
		{
			// Falls back to the panel name when no description was given.
			return (_mapPanelDescription == null)? _mapPanelName: _mapPanelDescription;
		}

		public void setMapPanelDescription(String mapPanelDescription)
		{
			this._mapPanelDescription = mapPanelDescription;
			_modified = true;
		}

		public boolean isCreateMapPanelIfRequired()
		{
			return _createMapPanelIfRequired;
		}

		public void setCreateMapPanelIfRequired(boolean createMapPanelIfRequired)
		{
			this._createMapPanelIfRequired = createMapPanelIfRequired;
			_modified = true;
		}

		/**
		 * Resolves the list for the panel's current mode, so callers get absolute paths whichever
		 * source is active.
		 */
		public List<String> getMapFiles()
		{
			return getMapFilesForMode(_mapFilesMode);
		}
		
		/**
		 * Returns a new list of absolute shapefile paths for the given mode. The stored list is
		 * resolved against the MetVue directory, and the sync modes scan project folders each time
		 * they are called.
		 */
		public List<String> getMapFilesForMode(ShapeFilesMode shapeFilesMode)
		{
			List<String> mapFilesResolved = new ArrayList<>();
			switch (shapeFilesMode)
			{
			case usedefinedlist:
				for (String mapFile: _mapFiles)
				{
					mapFile = mapFile.replace(NonSepChar, File.separatorChar);
					File file = new File(mapFile);
					// A relative entry such as "maps/rivers.shp" becomes <MetVue
					// dir>/maps/rivers.shp, which is where copyMapsToBase places archived files.
					if (!file.isAbsolute())
					{
						file = new File(_forecastMetVueDirectory, mapFile);
					}
					mapFilesResolved.add(file.getAbsolutePath());
				}
				break;
			
			case syncwithcavi:
				// Scans base/maps for names ending in .shp; the HMS case uses base/hms/maps. The
				// third argument differs from the basin version of these calls.
				File dir = new File(_forecastBaseDirectory, "maps");
				mapFilesResolved.addAll(PrivateShapeFileReader.getMatchingFileList(dir, "^.+\\.shp", true, true));
				break;
				
			case syncwithhms:
				dir = new File(_forecastBaseDirectory, "hms/maps");
				mapFilesResolved.addAll(PrivateShapeFileReader.getMatchingFileList(dir, "^.+\\.shp", true, true));
				break;
			}
			
			return mapFilesResolved;
		}

		/**
		 * Replaces the stored list, converting separators to this platform's. Passing the stored
		 * list itself skips both the clearing and the conversion, but still marks the options
		 * modified.
		 */
		public void setMapFilesForExplicitOption(List<String> mapFiles)
		{
			if (_mapFiles != mapFiles)
			{
				_mapFiles.clear();
				for (String f: mapFiles)
				{
					_mapFiles.add(f.replace(NonSepChar, File.separatorChar));
				}
			}
			_modified = true;
		}

		public boolean isIncludeMapsInArchive()
		{
			return _includeMapsInArchive;
		}

		public void setIncludeMapsInArchive(boolean includeMapsInArchive)
		{
			this._includeMapsInArchive = includeMapsInArchive;
			_modified = true;
		}

		public ShapeFilesMode getMapFilesMode()
		{
			return _mapFilesMode;
		}

		public void setMapFilesMode(ShapeFilesMode _mapFilesMode)
		{
			this._mapFilesMode = _mapFilesMode;
		}

		public List<String> getBasinFiles()
		{
			return getBasinFilesForMode(_basinFilesMode);
		}
		
		/**
		 * Same resolution as getMapFilesForMode, applied to basin computation files.
		 */
		public List<String> getBasinFilesForMode(ShapeFilesMode shapeFilesMode)
		{
			List<String> basinFilesResolved = new ArrayList<>();
			switch (shapeFilesMode)
			{
			case usedefinedlist:
				for (String basinFile: _basinFiles)
				{
					basinFile = basinFile.replace(NonSepChar, File.separatorChar);
					File file = new File(basinFile);
					if (!file.isAbsolute())
					{
						file = new File(_forecastMetVueDirectory, basinFile);
					}
					basinFilesResolved.add(file.getAbsolutePath());
				}
				break;
			
			case syncwithcavi:
				File dir = new File(_forecastBaseDirectory, "maps");
				basinFilesResolved.addAll(PrivateShapeFileReader.getMatchingFileList(dir, "^.+\\.shp", false, true));
				break;
				
			case syncwithhms:
				dir = new File(_forecastBaseDirectory, "hms/maps");
				// In HMS sync mode only shapefiles whose names end in _subbasins.shp count as
				// basin files.
				basinFilesResolved.addAll(PrivateShapeFileReader.getMatchingFileList(dir, "^.+_subbasins\\.shp", false, true));
				break;
			}
			
			return basinFilesResolved;
		}

		/**
		 * Same identity guard as setMapFilesForExplicitOption, for the basin list.
		 */
		public void setBasinFilesForExplicitOption(List<String> basinFiles)
		{
			if (_basinFiles != basinFiles)
			{
				_basinFiles.clear();
				for (String f: basinFiles)
				{
					_basinFiles.add(f.replace(NonSepChar, File.separatorChar));
				}
			}
			_modified = true;
		}

		public boolean isIncludeBasinsInArchive()
		{
			return _includeBasinsInArchive;
		}

		public void setIncludeBasinsInArchive(boolean includeBasinsInArchive)
		{
			this._includeBasinsInArchive = includeBasinsInArchive;
			_modified = true;
		}

		public ShapeFilesMode getBasinFilesMode()
		{
			return _basinFilesMode;
		}

		public void setBasinFilesMode(ShapeFilesMode _basinFilesMode)
		{
			this._basinFilesMode = _basinFilesMode;
		}

		public TinImageInputInfo getTinImageInputInfo()
		{
			return _tinImageInputInfo;
		}

		public void setTinImageInputInfo(TinImageInputInfo tinImageInputInfo)
		{
			this._tinImageInputInfo = tinImageInputInfo;
			_modified = true;
		}
		
		/**
		 * Starts a fresh input definition with default masks and timespans, dropping every earlier
		 * input setting; the modified flag is not set here.
		 */
		public void createNewTinImageInputInfo(DataLocationType type)
		{
			this._tinImageInputInfo = new TinImageInputInfo(type);
		}

		public TinImageOutputInfo getTinImageOutputInfo()
		{
			return _tinImageOutputInfo;
		}

		public void setTinImageOutputInfo(TinImageOutputInfo tinImageOutputInfo)
		{
			this._tinImageOutputInfo = tinImageOutputInfo;
			_modified = true;
		}

		public HyetographOutputInfo getHyetographOutputInfo()
		{
			return _hyetographOutputInfo;
		}

		public void setHyetographOutputInfo(HyetographOutputInfo hyetographOutputInfo)
		{
			this._hyetographOutputInfo = hyetographOutputInfo;
			_modified = true;
		}

		public boolean isMapsNeedAdjusting()
		{
			return _mapsNeedAdjusting;
		}

		public void setMapsNeedAdjusting(boolean _mapsNeedAdjusting)
		{
			this._mapsNeedAdjusting = _mapsNeedAdjusting;
		}

		public Date getStartDateSentToMetVue()
		{
			return _startDateSentToMetVue;
		}

		public void setStartDateSentToMetVue(Date _startDateSentToMetVue)
		{
			this._startDateSentToMetVue = _startDateSentToMetVue;
		}

		public Date getEndDateSentToMetVue()
		{
			return _endDateSentToMetVue;
		}

		public void setEndDateSentToMetVue(Date _endDateSentToMetVue)
		{
			this._endDateSentToMetVue = _endDateSentToMetVue;
		}

		public boolean isDssHyetographsStale()
		{
			return _dssHyetographsStale;
		}

		public void setDssHyetographsStale(boolean _dssHyetographsStale)
		{
			this._dssHyetographsStale = _dssHyetographsStale;
		}
	}
	
	/**
	 * Input settings for gridded images. Masks and timespans are kept separately for file and DSS
	 * sources, so switching the type keeps each source's values.
	 */
	public class TinImageInputInfo
	{
		private DataLocationType _dataLocationType = null;
		/**
		 * Default file mask "*".
		 */
		private String _tinInputFileMask = "*";
		/**
		 * Defaults to the model-linking DSS path template.
		 */
		private String _tinDssPathMask = MetVueModelLinkingPathTemplate;
		/**
		 * 3600000 ms is one hour, the default timespan for both file and DSS input.
		 */
		private long _timespanFile = 3600000L;
		private long _timespanDss = 3600000L;
		private String _gageInterpInputFile = null;
		private Level _logLevel = Level.INFO;
		/**
		 * A relative name, so getLogFile(true) resolves it against the process working directory.
		 */
		private String _logFile = "logfile.txt";

		public TinImageInputInfo(DataLocationType dataLocationType)
		{
			super();
			
			_dataLocationType = dataLocationType;
		}

		public TinImageInputInfo(TinImageInputInfo other)
		{
			super();
			
			copyTinImageInputInfo(other);
		}

		/**
		 * Field-by-field copy; every field is either a primitive or a String, Level or enum value.
		 * A null source changes nothing.
		 */
		public final void copyTinImageInputInfo(TinImageInputInfo other)
		{
			if (other != null)
			{
				this._dataLocationType = other._dataLocationType;
				this._tinInputFileMask = other._tinInputFileMask;
				this._tinDssPathMask = other._tinDssPathMask;
				this._timespanFile = other._timespanFile;
				this._timespanDss = other._timespanDss;
				this._gageInterpInputFile = other._gageInterpInputFile;
				this._logLevel = other._logLevel;
				this._logFile = other._logFile;
			}
		}

		public DataLocationType getDataLocationType()
		{
			return _dataLocationType;
		}

		public void setDataLocationType(DataLocationType dataLocationType)
		{
			this._dataLocationType = dataLocationType;
			_modified = true;
		}

		public String getTinInputFileMask()
		{
			return _tinInputFileMask;
		}

		public void setTinInputFileMask(String tinInputFileMask)
		{
			this._tinInputFileMask = tinInputFileMask;
			_modified = true;
		}

		/**
		 * Each call runs the stored mask through DSSPathname and stores the pathname it returns in
		 * place of the original text.
		 */
		public String getTinDssPathMask()
		{
			if (_tinDssPathMask != null)
			{
				DSSPathname dssPath = new DSSPathname(_tinDssPathMask);
				_tinDssPathMask = dssPath.getPathname();
			}
			return _tinDssPathMask;
		}

		public void setTinDssPathMask(String tinDssPathMask)
		{
			this._tinDssPathMask = tinDssPathMask;
			_modified = true;
		}

		/**
		 * Returns the stored value as is, or only its last path segment. For example,
		 * C:\data\gages.txt gives gages.txt. When no file is set, the name-only form returns null,
		 * because constructing a File from null throws and the exception is caught.
		 */
		public String getGageInterpInputFile(boolean wantFullPathIfPathSpecified)
		{
			try
			{
				if (wantFullPathIfPathSpecified)
				{
					return _gageInterpInputFile;
				}
				File f = new File(_gageInterpInputFile);
				return f.getName();
			}
			catch (Exception e)
			{
				return null;
			}
		}

		public void setGageInterpInputFile(String gageInterpInputFile)
		{
			this._gageInterpInputFile = gageInterpInputFile;
			_modified = true;
		}
		
		/**
		 * Returns the timespan in milliseconds for file or DSS sources and -1 for any other type.
		 * A null type also gives -1, because switching on null throws and the exception is caught.
		 */
		public long getTinTimespanForType(DataLocationType dataLocationType)
		{
			try
			{
				switch (dataLocationType)
				{
				case file:
					return _timespanFile;
				
				case dss:
					return _timespanDss;
					
				default:
					return -1L;
				}
			}
			catch (Exception e)
			{
				return -1L;
			}
		}
		
		public long getTinTimespanForCurrentType()
		{
			return getTinTimespanForType(_dataLocationType);
		}
		
		/**
		 * Only file and DSS types store a value; other types are ignored, but the options are
		 * still marked modified.
		 */
		public void setTinTimespanForType(long timespan, DataLocationType dataLocationType)
		{
			switch (dataLocationType)
			{
			case file:
				_timespanFile = timespan;
				break;
			
			case dss:
				_timespanDss = timespan;
				break;
				
			default:
				break;
			}
			_modified = true;
		}
		
		/**
		 * A negative timespan, which gage interpolation gets, yields null;
		 * MapPanelInfo.saveDocument then omits the timespan attribute.
		 */
		public String getTinTimespanStringForCurrentType()
		{
			long timespan = getTinTimespanForType(_dataLocationType);
			if (timespan >= 0L)
				return TimeSpanParser.printTimespan(timespan);
			return null;
		}

		public Level getLogLevel()
		{
			return _logLevel;
		}

		public void setLogLevel(Level gageInterpLogLevel)
		{
			this._logLevel = gageInterpLogLevel;
			_modified = true;
		}

		/**
		 * Returns an absolute path or just the name of the log file.
		 */
		public String getLogFile(boolean wantFullPath)
		{
			File f = new File(_logFile);
			if (wantFullPath)
			{
				return f.getAbsolutePath();
			}
			return f.getName();
		}
	}
	
	/**
	 * Output settings for generated images: whether to write them to files and to DSS, the name
	 * template for each, and the image type for each. Both destinations are off by default.
	 */
	public class TinImageOutputInfo
	{
		private boolean _generateTinsForFile = false;
		private String _fileTemplate = null;
		private IMpvtConstants.TinImageType _fileTinImageType = IMpvtConstants.TinImageType.tin;
		
		private boolean _generateTinsForDss = false;
		private String _dssPathTemplate = null;
		private IMpvtConstants.TinImageType _dssTinImageType = IMpvtConstants.TinImageType.tin;
		
		public TinImageOutputInfo()
		{
			super();
		}
		
		/**
		 * Private, but the enclosing class can still call it, as MapPanelInfo.copyMapPanelInfo
		 * does.
		 */
		private TinImageOutputInfo(TinImageOutputInfo other)
		{
			super();
			
			copyTinImageOutputInfo(other);
		}
		
		/**
		 * Field-by-field copy; a null source changes nothing.
		 */
		public final void copyTinImageOutputInfo(TinImageOutputInfo other)
		{
			if (other != null)
			{
				this._generateTinsForFile = other._generateTinsForFile;
				this._fileTemplate = other._fileTemplate;
				this._fileTinImageType = other._fileTinImageType;
				this._generateTinsForDss = other._generateTinsForDss;
				this._dssPathTemplate = other._dssPathTemplate;
				this._dssTinImageType = other._dssTinImageType;
			}
		}
		
		public boolean isGenerateTinsForFile()
		{
			return _generateTinsForFile;
		}
		
		public void setGenerateTinsForFile(boolean generateTinsForFile)
		{
			this._generateTinsForFile = generateTinsForFile;
			_modified = true;
		}

		public String getFileTemplate()
		{
			return _fileTemplate;
		}

		public void setFileTemplate(String fileTemplate)
		{
			this._fileTemplate = fileTemplate;
			_modified = true;
		}

		public IMpvtConstants.TinImageType getFileTinImageType()
		{
			return _fileTinImageType;
		}

		public void setFileTinImageType(IMpvtConstants.TinImageType fileTinImageType)
		{
			this._fileTinImageType = fileTinImageType;
			_modified = true;
		}

		public boolean isGenerateTinsForDss()
		{
			return _generateTinsForDss;
		}

		public void setGenerateTinsForDss(boolean generateTinsForDss)
		{
			this._generateTinsForDss = generateTinsForDss;
			_modified = true;
		}

		public String getDssPathTemplate()
		{
			return _dssPathTemplate;
		}

		public void setDssPathTemplate(String dssPathTemplate)
		{
			this._dssPathTemplate = dssPathTemplate;
			_modified = true;
		}

		public IMpvtConstants.TinImageType getDssTinImageType()
		{
			return _dssTinImageType;
		}

		public void setDssTinImageType(IMpvtConstants.TinImageType dssTinImageType)
		{
			this._dssTinImageType = dssTinImageType;
			_modified = true;
		}
	}

	/**
	 * Hyetograph output settings: an overall generate flag, separate flags and targets for file
	 * and DSS output, a default duration and a file format.
	 */
	public class HyetographOutputInfo
	{
		private String _file;
		private String _dssPath;
		private boolean _generate;
		private boolean _generateToFile;
		private boolean _generateToDss;
		/**
		 * Default duration of one hour in milliseconds, written through
		 * TimeSpanParser.printTimespan.
		 */
		private long _hyetographDurationInMs = 3600000L;
		private IMpvtConstants.HyetographOutputFormatType _hyetographOutputFormatType = IMpvtConstants.HyetographOutputFormatType.legacy;
		
		public HyetographOutputInfo()
		{
			super();
		}
		
		public HyetographOutputInfo(HyetographOutputInfo other)
		{
			super();
			
			copyHyetographOutputInfo(other);
		}
		
		/**
		 * Field-by-field copy; a null source changes nothing.
		 */
		public final void copyHyetographOutputInfo(HyetographOutputInfo other)
		{
			if (other != null)
			{
				this._file = other._file;
				this._dssPath = other._dssPath;
				this._generate = other._generate;
				this._generateToFile = other._generateToFile;
				this._generateToDss = other._generateToDss;
				this._hyetographDurationInMs = other._hyetographDurationInMs;
				this._hyetographOutputFormatType = other._hyetographOutputFormatType;
			}
		}
		
		public boolean isGenerate()
		{
			return _generate;
		}
		
		public void setGenerate(boolean generate)
		{
			this._generate = generate;
			_modified = true;
		}

		public String getFile()
		{
			return _file;
		}

		public void setFile(String file)
		{
			this._file = file;
			_modified = true;
		}

		public String getDssPath()
		{
			return _dssPath;
		}

		public void setDssPath(String dssPath)
		{
			this._dssPath = dssPath;
			_modified = true;
		}

		public boolean isGenerateToFile()
		{
			return _generateToFile;
		}

		public void setGenerateToFile(boolean generateToFile)
		{
			this._generateToFile = generateToFile;
			_modified = true;
		}

		public boolean isGenerateToDss()
		{
			return _generateToDss;
		}

		public void setGenerateToDss(boolean generateToDss)
		{
			this._generateToDss = generateToDss;
			_modified = true;
		}

		public long getHyetographDurationInMs()
		{
			return _hyetographDurationInMs;
		}

		public void setHyetographDurationInMs(long hyetographDurationInMs)
		{
			this._hyetographDurationInMs = hyetographDurationInMs;
			_modified = true;
		}

		public IMpvtConstants.HyetographOutputFormatType getHyetographOutputFormatType()
		{
			return _hyetographOutputFormatType;
		}

		public void setHyetographOutputFormatType(IMpvtConstants.HyetographOutputFormatType hyetographOutputFormatType)
		{
			this._hyetographOutputFormatType = hyetographOutputFormatType;
			_modified = true;
		}
	}
	
	/**
	 * Rebuilds a DSS pathname with d1 as the D part and d2 as the E part, keeping the A, B, C and
	 * F parts of path. Dates are formatted in tz when it is given, and in the default time zone
	 * otherwise. Any failure returns null.
	 */
	public static String createDssPathForDates(String path, Date d1, Date d2, TimeZone tz)
	{
		try
		{
			String[] pathparts = {"", "", "", "", "", ""};
			// Dropping the leading slash leaves an empty first piece for the A part. For the
			// template, the split gives "", METVUE, PRECIP and the two dates; trailing empty
			// pieces are dropped, so F stays "". A path with more than six parts overflows
			// pathparts and returns null.
			String[] pathpartsSplit = path.substring(1).split("\\/");
			for (int i=0; i<pathpartsSplit.length; i++)
				pathparts[i] = pathpartsSplit[i];
			
			StringBuilder sb = new StringBuilder();
			// Each call creates its own formatters, since SimpleDateFormat instances must not be
			// shared between threads.
			final SimpleDateFormat dssCatalogDateParser = new SimpleDateFormat(Fmt0to23);
			if (tz != null)
				dssCatalogDateParser.setTimeZone(tz);
			
			final SimpleDateFormat dssCatalogDate2Formatter = new SimpleDateFormat(Fmt1to24);
			if (tz != null)
				dssCatalogDate2Formatter.setTimeZone(tz);
			
			// The end date uses 1-24 hours; a 2400 end is written against the previous day
			String d2s = dssCatalogDate2Formatter.format(d2);
			// With kk, midnight at the start of 02JAN2010 prints as "02JAN2010:2400". Subtracting
			// 86400000 ms, one day, and formatting again gives "01JAN2010:2400".
			if (d2s.endsWith(":2400"))
			{
				Date d2x = new Date(d2.getTime() - 86400000L);
				d2s = dssCatalogDate2Formatter.format(d2x);
			}
			else if (d2s.indexOf(":24") >= 0)
			{
				// Any other time in hour 24 is a time after midnight. For example, 00:30 prints as
				// ":2430", and this replacement turns it into ":0030".
				d2s = d2s.replace(":24", ":00");
			}
			// For the template with d1 of 01JAN2010 01:00 and d2 of 02JAN2010 00:00, the result is
			// "//METVUE/PRECIP/01JAN2010:0100/01JAN2010:2400//".
			sb.append('/').append(pathparts[0]).append('/').append(pathparts[1]).append('/').append(pathparts[2]).append('/').append(dssCatalogDateParser.format(d1)).append('/').append(d2s).append('/').append(pathparts[5]).append('/');
			
			return sb.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
