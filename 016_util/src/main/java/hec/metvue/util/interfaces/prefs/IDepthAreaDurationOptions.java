/*
 * Declares depth-area-duration options: the computation and curve methods, output orders and
 * scales for depth and area, duration handling, logging, and an optional DSS output described by a
 * DssDataObject. saveSettings declares no checked exception.
 */
package hec.metvue.util.interfaces.prefs;

import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.util.util.DssDataObject;

import java.util.logging.Level;

public interface IDepthAreaDurationOptions
{
	/**
	 * Chooses between a value at a point and an average over an area.
	 */
	public enum ComputationMethod {
	    PointValue, AverageOverArea
	}

	/**
	 * Arrays of these set the output orders for depth and area, and a single value serves as the
	 * output parameter.
	 */
	public enum DepthAreaDurationOrder {

	    Depth, Area, Duration
	}

	public enum CurveCreationMethod {

	    MaxVolume, Envelope
	}
	public ComputationMethod getComputationMethod();
	public void setComputationMethod(ComputationMethod value);
	public CurveCreationMethod getCurveCreationMethod();
	public void getCurveCreationMethod(CurveCreationMethod value);
	public DepthAreaDurationOrder[] getAreaOutputOrder();
	public String getAreaScaleName();
	public DepthAreaDurationOrder[] getDepthOutputOrder();
	public String getDepthScaleName();
	public boolean isAutoDurationScale();
	public String getDurationScaleName();
	/**
	 * Duration scale units use DURATIONCHOICES while area scale units are a plain String, so the
	 * two are set differently.
	 */
	public DURATIONCHOICES getDurationScaleUnits();
	public String getAreaScaleUnits();
	public String getOutputfile();	
	public boolean isAdjustDurationsToInterval();
	public boolean isConstrainDurations();
	public boolean isLogTofile();
	public boolean isLogtoscreen();
	public void saveSettings();
	public void setAutoDurationScale(boolean autoDurationScale);
	public void setAdjustDurationsToInterval(boolean adjustDurationsToInterval);
	public void setAreaOutputOrder(DepthAreaDurationOrder[] value);
	public void setAreaScaleName(String value);
	public void setConstrainDurations(boolean value);
	public void setDepthOutputOrder(DepthAreaDurationOrder[] value);
	public void setDepthScaleName(String value);
	public void setDurationScaleName(String value);
	public void setDurationScaleUnits(DURATIONCHOICES value);
	public void setAreaScaleUnits(String value);
	public void setLogTofile(boolean value);
	public void setLogtoscreen(boolean value);
	public void setOutputfile(String value);
	public DepthAreaDurationOrder getOutputParam();
	public void setOutputParam(DepthAreaDurationOrder value);
	/**
	 * The save switch and the DssDataObject are separate members, so an object may be held while
	 * saving is off.
	 */
	public boolean isSaveToDss();
	public void setSaveToDss(boolean value);
	public DssDataObject getDssDataObject();
	public void setDssDataObject(DssDataObject dataObject);
	public String getTinMeasurementTypeOverride();
	public void setTinMeasurementTypeOverride(String value);
	/**
	 * Uses java.util.logging.Level, alongside the to-file and to-screen logging switches.
	 */
	void setLogLevel(Level value);
	Level getLogLevel();

}
