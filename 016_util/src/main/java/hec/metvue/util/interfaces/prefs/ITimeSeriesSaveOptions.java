/*
 * Gathers how computed hyetograph time series are written out: to DSS, to a text file or to the
 * screen, in one of four formats. Further options cover part overrides, duration, time zone, save
 * type and validation-editor settings. loadSettings and saveSettings move these values to and from
 * storage, and only saveSettings is declared to throw.
 */
package hec.metvue.util.interfaces.prefs;

import hec.metvue.client.IMpvtConstants.HyetographOutputTimeWindowType;

import java.util.TimeZone;

public interface ITimeSeriesSaveOptions{

	public static enum HyetographSaveType {
		DepthFromIntersectedArea, DepthFromTotalArea
	}
	/**
	 * The constant names are lower case, so name() and valueOf use exactly these strings, such as
	 * "legacy_forecast".
	 */
	public static enum OUTPUTFORMAT{
		tabular, shef, legacy_forecast, csv
	}
	
	public String getAPartTimeSeriesOverride();
	public String getBPartTimeSeriesColumnName();
	public String getCPartTimeSeriesPathName() ;
	public String getFPartTimeSeriesOverride() ;

	public OUTPUTFORMAT getHyetOutputFormat();
	public String getTimeSeriesDssFile();
	public long getTimeSeriesDurationInMs();
	public TimeZone getTimeZoneForOutput();
	public void setTimeZoneForOutput(TimeZone tz);
	public HyetographSaveType getHyetographSaveType();
	public void setHyetographSaveType(HyetographSaveType ht);
	
	public HyetographOutputTimeWindowType getTimeSeriesOutputTimeWindowType() ;
	public String getTimeSeriesTextFile();
	/**
	 * @return the timeSeriesUnits_volatile
	 */
	public String getTimeSeriesUnits_volatile();
	public boolean isAppendHyetToFile();
	public boolean isDisplayValidationEditor();
	/**
	 * Each override flag pairs with the matching get...Override string for the A or F part.
	 */
	public boolean isOverrideAPartTimeSeries();
	public boolean isOverrideFPartTimeSeries();
	public boolean isWriteTimeSeriesToDss();
	public boolean isWriteTimeSeriesToFile();
	public boolean isWriteTimeSeriesToScreen();
	public void loadSettings() ;
	public void saveSettings() throws Exception ;
	
	public void setValidationEditorRollupOffsetMs(long offsetMs);
	public long getValidationEditorRollupOffsetMs();
	public void setUseDisplayTimeZoneForValidationEditor(boolean state);
	public boolean getUseDisplayTimeZoneForValidationEditor();
	
	/**
	 * Most setters here return a boolean. The time zone, save type, units, rollup offset and
	 * display-time-zone setters return void.
	 */
	public boolean setAPartTimeSeriesOverride(String newValue);
	public boolean setAppendTimeSeriesToFile(boolean newState) ;
	public boolean setBPartTimeSeriesColumnName(String str);
	public boolean setCPartTimeSeriesPathName(String str);
	public boolean setDisplayValidationEditor(boolean display);
	
	public boolean setFPartTimeSeriesOverride(String newValue);
	
	public boolean setHyetOutputFormat(OUTPUTFORMAT newValue);
	public boolean setTimeSeriesDssFile(String _timeSeriesDssFile_volatile);
	public boolean setTimeSeriesDurationInMs(long what);
	public boolean setTimeSeriesOutputTimeWindowType(HyetographOutputTimeWindowType type);
	public boolean setTimeSeriesTextFile(String _timeSeriesTextFile_volatile);
	/**
	 * @param timeSeriesUnits
	 *            the timeSeriesUnits_volatile to set
	 */
	public void setTimeSeriesUnits_volatile(String timeSeriesUnits);
	public boolean setOverrideAPartTimeSeries(boolean newState);
	public boolean setOverrideFPartTimeSeries(boolean newState);
	/**
	 * Setter names do not mirror their getters: setWriteHyetDss pairs with isWriteTimeSeriesToDss,
	 * setWriteHyetFile with isWriteTimeSeriesToFile, setWriteHyetToScreen with
	 * isWriteTimeSeriesToScreen, and setAppendTimeSeriesToFile with isAppendHyetToFile.
	 */
	public boolean setWriteHyetDss(boolean newState);
	
	public boolean setWriteHyetFile(boolean newState);
	public boolean setWriteHyetToScreen(boolean newState);
}
