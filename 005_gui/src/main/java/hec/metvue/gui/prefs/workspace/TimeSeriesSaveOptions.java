/*
 * Holds where computed time series are written, filling its fields from a child preferences node
 * at construction and again whenever loadSettings is called, and writing them back in
 * saveSettings. loadSettings replaces every stored field, so unsaved changes to those are dropped,
 * while the DSS file, text file and units fields are not among the stored keys and keep whatever a
 * setter last gave them. Each boolean-returning setter compares old and new value before
 * assigning, with Objects.equals for strings and != for primitives and enum constants, and returns
 * true only when they differ.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.client.IMpvtConstants.HyetographOutputTimeWindowType;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;

import java.util.Objects;
import java.util.TimeZone;
import java.util.prefs.Preferences;

/**
 * Where and how computed time series (basin hyetographs) are written: DSS file and pathname parts,
 * text file and format, screen, validation editor. The values whose names end in _volatile are
 * kept for the running program only. Each setter tells whether the value changed.
 */
public class TimeSeriesSaveOptions implements ITimeSeriesSaveOptions
{
	/**
	 * Name of the child node under the settings level's node; each option is a key inside it.
	 */
	private static final String NODE_NAME = "timeseriessaveoptions";

	private final Preferences _node;

	private String aPartOverride;
	private String bPartColumnName;
	private String cPartPathName;
	private String fPartOverride;
	private boolean overrideAPart;
	private boolean overrideFPart;
	private OUTPUTFORMAT hyetOutputFormat;
	/**
	 * Neither this nor the text file below is read or written by loadSettings or saveSettings;
	 * both start as null.
	 */
	private String timeSeriesDssFile;
	private String timeSeriesTextFile;
	private String timeSeriesUnits;
	/**
	 * Length of one time series step in milliseconds; the default is one hour.
	 */
	private long timeSeriesDurationInMs;
	private TimeZone timeZoneForOutput;
	private HyetographSaveType hyetographSaveType;
	private HyetographOutputTimeWindowType timeWindowType;
	private boolean appendToFile;
	private boolean displayValidationEditor;
	private boolean writeToDss;
	private boolean writeToFile;
	private boolean writeToScreen;
	/**
	 * Offset in milliseconds used for the validation editor's roll-up; defaults to 0.
	 */
	private long validationEditorRollupOffsetMs;
	private boolean useDisplayTimeZoneForValidationEditor;

	/**
	 * @param parentNode the node of the settings level these options belong to
	 */
	public TimeSeriesSaveOptions(Preferences parentNode)
	{
		// Preferences.node creates the child if needed; loading right away means no field is read
		// before it holds a value.
		_node = parentNode.node(NODE_NAME);
		loadSettings();
	}

	@Override
	public void loadSettings()
	{
		// The A and F overrides and the B part column default to the empty string rather than
		// null.
		aPartOverride = _node.get("apartoverride", "");
		bPartColumnName = _node.get("bpartcolumnname", "");
		// Default C part when nothing has been stored.
		cPartPathName = _node.get("cpartpathname", "PRECIP-INC");
		fPartOverride = _node.get("fpartoverride", "");
		overrideAPart = _node.getBoolean("overrideapart", false);
		overrideFPart = _node.getBoolean("overridefpart", false);
		// valueOf throws IllegalArgumentException for a stored name that is no OUTPUTFORMAT
		// constant.
		hyetOutputFormat = OUTPUTFORMAT.valueOf(_node.get("hyetoutputformat", OUTPUTFORMAT.tabular.name()));
		// 60 × 60 × 1000 = 3,600,000 ms, one hour; the long literals keep the product in long
		// arithmetic.
		timeSeriesDurationInMs = _node.getLong("timeseriesdurationms", 60L * 60L * 1000L);
		String tz = _node.get("timezoneforoutput", null);
		// An absent key gives GMT, and TimeZone.getTimeZone also returns GMT for an ID it does not
		// recognise.
		timeZoneForOutput = tz == null ? TimeZone.getTimeZone("GMT") : TimeZone.getTimeZone(tz);
		hyetographSaveType = HyetographSaveType.valueOf(_node.get("hyetographsavetype", HyetographSaveType.DepthFromIntersectedArea.name()));
		// Enum defaults are written by name so the same valueOf path handles stored and default
		// values.
		timeWindowType = HyetographOutputTimeWindowType.valueOf(_node.get("timewindowtype", HyetographOutputTimeWindowType.useAllImages.name()));
		appendToFile = _node.getBoolean("appendtofile", false);
		displayValidationEditor = _node.getBoolean("displayvalidationeditor", false);
		writeToDss = _node.getBoolean("writetodss", false);
		writeToFile = _node.getBoolean("writetofile", false);
		writeToScreen = _node.getBoolean("writetoscreen", true);
		validationEditorRollupOffsetMs = _node.getLong("validationeditorrollupoffsetms", 0L);
		useDisplayTimeZoneForValidationEditor = _node.getBoolean("usedisplaytimezoneforvalidationeditor", true);
	}

	@Override
	public void saveSettings() throws Exception
	{
		_node.put("apartoverride", aPartOverride);
		// no B part column chosen is kept as the empty name, which selects none when read back
		_node.put("bpartcolumnname", bPartColumnName == null ? "" : bPartColumnName);
		_node.put("cpartpathname", cPartPathName);
		_node.put("fpartoverride", fPartOverride);
		_node.putBoolean("overrideapart", overrideAPart);
		_node.putBoolean("overridefpart", overrideFPart);
		_node.put("hyetoutputformat", hyetOutputFormat.name());
		_node.putLong("timeseriesdurationms", timeSeriesDurationInMs);
		// Stored as the zone ID, which loadSettings turns back into a zone with
		// TimeZone.getTimeZone.
		_node.put("timezoneforoutput", timeZoneForOutput.getID());
		_node.put("hyetographsavetype", hyetographSaveType.name());
		_node.put("timewindowtype", timeWindowType.name());
		_node.putBoolean("appendtofile", appendToFile);
		_node.putBoolean("displayvalidationeditor", displayValidationEditor);
		_node.putBoolean("writetodss", writeToDss);
		_node.putBoolean("writetofile", writeToFile);
		_node.putBoolean("writetoscreen", writeToScreen);
		_node.putLong("validationeditorrollupoffsetms", validationEditorRollupOffsetMs);
		// Written last, like the other booleans through putBoolean, which stores them as text the
		// getBoolean calls read back.
		_node.putBoolean("usedisplaytimezoneforvalidationeditor", useDisplayTimeZoneForValidationEditor);
	}

	@Override
	public String getAPartTimeSeriesOverride() { return aPartOverride; }
	@Override
	public String getBPartTimeSeriesColumnName() { return bPartColumnName; }
	@Override
	public String getCPartTimeSeriesPathName() { return cPartPathName; }
	@Override
	public String getFPartTimeSeriesOverride() { return fPartOverride; }
	@Override
	public OUTPUTFORMAT getHyetOutputFormat() { return hyetOutputFormat; }
	@Override
	public String getTimeSeriesDssFile() { return timeSeriesDssFile; }
	@Override
	public long getTimeSeriesDurationInMs() { return timeSeriesDurationInMs; }
	@Override
	public TimeZone getTimeZoneForOutput() { return timeZoneForOutput; }
	@Override
	public void setTimeZoneForOutput(TimeZone tz) { timeZoneForOutput = tz; }
	@Override
	public HyetographSaveType getHyetographSaveType() { return hyetographSaveType; }
	@Override
	public void setHyetographSaveType(HyetographSaveType ht) { hyetographSaveType = ht; }
	@Override
	public HyetographOutputTimeWindowType getTimeSeriesOutputTimeWindowType() { return timeWindowType; }
	@Override
	public String getTimeSeriesTextFile() { return timeSeriesTextFile; }
	/**
	 * Held only in memory; no key exists for it.
	 */
	@Override
	public String getTimeSeriesUnits_volatile() { return timeSeriesUnits; }
	@Override
	public void setTimeSeriesUnits_volatile(String units) { timeSeriesUnits = units; }
	@Override
	public boolean isAppendHyetToFile() { return appendToFile; }
	@Override
	public boolean isDisplayValidationEditor() { return displayValidationEditor; }
	@Override
	public boolean isOverrideAPartTimeSeries() { return overrideAPart; }
	@Override
	public boolean isOverrideFPartTimeSeries() { return overrideFPart; }
	@Override
	public boolean isWriteTimeSeriesToDss() { return writeToDss; }
	@Override
	public boolean isWriteTimeSeriesToFile() { return writeToFile; }
	@Override
	public boolean isWriteTimeSeriesToScreen() { return writeToScreen; }
	@Override
	public void setValidationEditorRollupOffsetMs(long offsetMs) { validationEditorRollupOffsetMs = offsetMs; }
	@Override
	public long getValidationEditorRollupOffsetMs() { return validationEditorRollupOffsetMs; }
	@Override
	public void setUseDisplayTimeZoneForValidationEditor(boolean state) { useDisplayTimeZoneForValidationEditor = state; }
	@Override
	public boolean getUseDisplayTimeZoneForValidationEditor() { return useDisplayTimeZoneForValidationEditor; }

	/**
	 * Objects.equals treats two nulls as equal, so null to null returns false while null to ""
	 * returns true.
	 */
	@Override
	public boolean setAPartTimeSeriesOverride(String newValue)
	{
		boolean changed = !Objects.equals(aPartOverride, newValue);
		aPartOverride = newValue;
		return changed;
	}

	@Override
	public boolean setAppendTimeSeriesToFile(boolean newState)
	{
		boolean changed = appendToFile != newState;
		appendToFile = newState;
		return changed;
	}

	@Override
	public boolean setBPartTimeSeriesColumnName(String str)
	{
		// The new name is kept as given, even null; saveSettings stores null as the empty name.
		boolean changed = !Objects.equals(bPartColumnName, str);
		bPartColumnName = str;
		return changed;
	}

	@Override
	public boolean setCPartTimeSeriesPathName(String str)
	{
		boolean changed = !Objects.equals(cPartPathName, str);
		cPartPathName = str;
		return changed;
	}

	@Override
	public boolean setDisplayValidationEditor(boolean display)
	{
		boolean changed = displayValidationEditor != display;
		displayValidationEditor = display;
		return changed;
	}

	@Override
	public boolean setFPartTimeSeriesOverride(String newValue)
	{
		boolean changed = !Objects.equals(fPartOverride, newValue);
		fPartOverride = newValue;
		return changed;
	}

	@Override
	public boolean setHyetOutputFormat(OUTPUTFORMAT newValue)
	{
		// Enum constants are single instances, so identity comparison detects any change.
		boolean changed = hyetOutputFormat != newValue;
		hyetOutputFormat = newValue;
		return changed;
	}

	@Override
	public boolean setTimeSeriesDssFile(String dssFile)
	{
		// Only the in-memory value changes; this file name is not written by saveSettings.
		boolean changed = !Objects.equals(timeSeriesDssFile, dssFile);
		timeSeriesDssFile = dssFile;
		return changed;
	}

	@Override
	public boolean setTimeSeriesDurationInMs(long what)
	{
		// Setting 900,000 ms after the default 3,600,000 ms returns true; setting 3,600,000 ms
		// again returns false.
		boolean changed = timeSeriesDurationInMs != what;
		timeSeriesDurationInMs = what;
		return changed;
	}

	@Override
	public boolean setTimeSeriesOutputTimeWindowType(HyetographOutputTimeWindowType type)
	{
		// The field is assigned even when unchanged, so the return value is the only trace of a
		// change.
		boolean changed = timeWindowType != type;
		timeWindowType = type;
		return changed;
	}

	@Override
	public boolean setTimeSeriesTextFile(String textFile)
	{
		boolean changed = !Objects.equals(timeSeriesTextFile, textFile);
		timeSeriesTextFile = textFile;
		return changed;
	}

	@Override
	public boolean setOverrideAPartTimeSeries(boolean newState)
	{
		// Whether the A part override text is used is held apart from the text itself, so clearing
		// the flag keeps the text.
		boolean changed = overrideAPart != newState;
		overrideAPart = newState;
		return changed;
	}

	@Override
	public boolean setOverrideFPartTimeSeries(boolean newState)
	{
		boolean changed = overrideFPart != newState;
		overrideFPart = newState;
		return changed;
	}

	@Override
	public boolean setWriteHyetDss(boolean newState)
	{
		boolean changed = writeToDss != newState;
		writeToDss = newState;
		return changed;
	}

	@Override
	public boolean setWriteHyetFile(boolean newState)
	{
		boolean changed = writeToFile != newState;
		writeToFile = newState;
		return changed;
	}

	/**
	 * Screen output defaults to on in loadSettings, unlike the DSS and file outputs.
	 */
	@Override
	public boolean setWriteHyetToScreen(boolean newState)
	{
		boolean changed = writeToScreen != newState;
		writeToScreen = newState;
		return changed;
	}
}
