/*
 * Holds the depth-area-duration computation options in memory, reading every one from a child
 * preferences node of the parent workspace settings when constructed and writing them back only
 * when saveSettings is called. Setters change fields alone, so nothing reaches the preferences
 * until saveSettings runs. Enum options are stored by constant name, output orders as comma-joined
 * names, the DSS object through its toString and DssDataObject.parse, and the log level by its
 * name. An absent key falls back to a default, while a stored name that matches no enum constant
 * makes valueOf throw during construction.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions;
import hec.metvue.util.util.DssDataObject;

import java.util.logging.Level;
import java.util.prefs.Preferences;

/**
 * The depth-area-duration computation's options, kept in the workstation's preferences.
 */
public class DepthAreaDurationOptions implements IDepthAreaDurationOptions
{
	/**
	 * Name of the child node under the parent's node; each option is a key inside it.
	 */
	private static final String NODE_NAME = "depthareaduration";

	private final Preferences _node;

	private ComputationMethod computationMethod;
	private CurveCreationMethod curveCreationMethod;
	private DepthAreaDurationOrder[] areaOutputOrder;
	private DepthAreaDurationOrder[] depthOutputOrder;
	private DepthAreaDurationOrder outputParam;
	private String areaScaleName;
	private String depthScaleName;
	private String durationScaleName;
	private boolean autoDurationScale;
	private DURATIONCHOICES durationScaleUnits;
	private String areaScaleUnits;
	private String outputfile;
	private boolean adjustDurationsToInterval;
	private boolean constrainDurations;
	private boolean logTofile;
	private boolean logtoscreen;
	private boolean saveToDss;
	private DssDataObject dssDataObject;
	private String tinMeasurementTypeOverride;
	private Level logLevel;

	public DepthAreaDurationOptions(ICommonWorkspaceSettings parent)
	{
		// Preferences.node creates the child when it does not exist, so on a first run every get
		// below finds no key and returns its default.
		_node = parent.getNode().node(NODE_NAME);
		// valueOf throws IllegalArgumentException when the stored text is not exactly a constant
		// name; with no key the default is AverageOverArea.
		computationMethod = ComputationMethod.valueOf(_node.get("computationmethod", ComputationMethod.AverageOverArea.name()));
		curveCreationMethod = CurveCreationMethod.valueOf(_node.get("curvecreationmethod", CurveCreationMethod.MaxVolume.name()));
		// With no stored key get returns null, and parseOrder then hands back the defaults, here
		// Area, Duration, Depth in that order.
		areaOutputOrder = parseOrder(_node.get("areaoutputorder", null), DepthAreaDurationOrder.Area, DepthAreaDurationOrder.Duration, DepthAreaDurationOrder.Depth);
		depthOutputOrder = parseOrder(_node.get("depthoutputorder", null), DepthAreaDurationOrder.Depth, DepthAreaDurationOrder.Duration, DepthAreaDurationOrder.Area);
		outputParam = DepthAreaDurationOrder.valueOf(_node.get("outputparam", DepthAreaDurationOrder.Depth.name()));
		// Null when absent; saveSettings removes the key for a null name, so null survives a save
		// and reload.
		areaScaleName = _node.get("areascalename", null);
		depthScaleName = _node.get("depthscalename", null);
		durationScaleName = _node.get("durationscalename", null);
		autoDurationScale = _node.getBoolean("autodurationscale", true);
		durationScaleUnits = DURATIONCHOICES.valueOf(_node.get("durationscaleunits", DURATIONCHOICES.Hours.name()));
		areaScaleUnits = _node.get("areascaleunits", null);
		outputfile = _node.get("outputfile", null);
		adjustDurationsToInterval = _node.getBoolean("adjustdurationstointerval", true);
		constrainDurations = _node.getBoolean("constraindurations", false);
		logTofile = _node.getBoolean("logtofile", false);
		logtoscreen = _node.getBoolean("logtoscreen", true);
		saveToDss = _node.getBoolean("savetodss", false);
		// Text written by saveSettings from dssDataObject.toString(); no key means no DSS object.
		String dss = _node.get("dssdataobject", null);
		dssDataObject = dss == null ? null : DssDataObject.parse(dss);
		tinMeasurementTypeOverride = _node.get("tinmeasurementtypeoverride", null);
		// Level.parse accepts a level name or an integer value; the default is the name of INFO.
		logLevel = Level.parse(_node.get("loglevel", Level.INFO.getName()));
	}

	/**
	 * Splits a comma list into constants in stored order, e.g. "Depth,Area,Duration" gives three
	 * elements Depth, Area, Duration; a null text returns the defaults array as passed, without
	 * copying.
	 */
	private static DepthAreaDurationOrder[] parseOrder(String stored, DepthAreaDurationOrder... defaults)
	{
		if (stored == null)
		{
			return defaults;
		}
		String[] names = stored.split(",");
		DepthAreaDurationOrder[] order = new DepthAreaDurationOrder[names.length];
		for (int i = 0; i < names.length; i++)
		{
			// Each piece must match a constant name exactly; pieces are not trimmed, so a space
			// after a comma makes valueOf throw.
			order[i] = DepthAreaDurationOrder.valueOf(names[i]);
		}
		return order;
	}

	/**
	 * Inverse of parseOrder: [Area, Duration, Depth] becomes "Area,Duration,Depth".
	 */
	private static String orderString(DepthAreaDurationOrder[] order)
	{
		StringBuilder builder = new StringBuilder();
		for (DepthAreaDurationOrder o : order)
		{
			// Enum names are never empty, so the builder is empty only before the first name and a
			// comma goes before every later one.
			builder.append(builder.length() > 0 ? "," : "").append(o.name());
		}
		return builder.toString();
	}

	/**
	 * Preferences.put throws NullPointerException for a null value, so a null option removes its
	 * key instead; the constructor then reads the absent key back as null.
	 */
	private void putOrRemove(String key, String value)
	{
		if (value == null)
		{
			_node.remove(key);
		}
		else
		{
			_node.put(key, value);
		}
	}

	/**
	 * Writes every field, dereferencing the enum and Level fields, so those must be non-null here;
	 * the Preferences store may persist the puts later, as no flush is called.
	 */
	@Override
	public void saveSettings()
	{
		_node.put("computationmethod", computationMethod.name());
		_node.put("curvecreationmethod", curveCreationMethod.name());
		_node.put("areaoutputorder", orderString(areaOutputOrder));
		_node.put("depthoutputorder", orderString(depthOutputOrder));
		_node.put("outputparam", outputParam.name());
		putOrRemove("areascalename", areaScaleName);
		putOrRemove("depthscalename", depthScaleName);
		putOrRemove("durationscalename", durationScaleName);
		_node.putBoolean("autodurationscale", autoDurationScale);
		_node.put("durationscaleunits", durationScaleUnits.name());
		putOrRemove("areascaleunits", areaScaleUnits);
		putOrRemove("outputfile", outputfile);
		_node.putBoolean("adjustdurationstointerval", adjustDurationsToInterval);
		_node.putBoolean("constraindurations", constrainDurations);
		_node.putBoolean("logtofile", logTofile);
		_node.putBoolean("logtoscreen", logtoscreen);
		_node.putBoolean("savetodss", saveToDss);
		// A null DSS object removes the key rather than storing text, matching the null check in
		// the constructor.
		putOrRemove("dssdataobject", dssDataObject == null ? null : dssDataObject.toString());
		putOrRemove("tinmeasurementtypeoverride", tinMeasurementTypeOverride);
		_node.put("loglevel", logLevel.getName());
	}

	@Override
	public ComputationMethod getComputationMethod() { return computationMethod; }
	/**
	 * Setters only assign the field; the new value is lost unless saveSettings runs before the
	 * node is read again.
	 */
	@Override
	public void setComputationMethod(ComputationMethod value) { computationMethod = value; }
	@Override
	public CurveCreationMethod getCurveCreationMethod() { return curveCreationMethod; }
	/**
	 * Sets the curve creation method (the interface names this setter as a getter).
	 */
	@Override
	public void getCurveCreationMethod(CurveCreationMethod value) { curveCreationMethod = value; }
	@Override
	public DepthAreaDurationOrder[] getAreaOutputOrder() { return areaOutputOrder; }
	/**
	 * The array is held as given, not copied, and the getter returns that same array, so changing
	 * an element through either reference changes these options.
	 */
	@Override
	public void setAreaOutputOrder(DepthAreaDurationOrder[] value) { areaOutputOrder = value; }
	@Override
	public DepthAreaDurationOrder[] getDepthOutputOrder() { return depthOutputOrder; }
	@Override
	public void setDepthOutputOrder(DepthAreaDurationOrder[] value) { depthOutputOrder = value; }
	@Override
	public String getAreaScaleName() { return areaScaleName; }
	@Override
	public void setAreaScaleName(String value) { areaScaleName = value; }
	@Override
	public String getDepthScaleName() { return depthScaleName; }
	@Override
	public void setDepthScaleName(String value) { depthScaleName = value; }
	@Override
	public boolean isAutoDurationScale() { return autoDurationScale; }
	@Override
	public void setAutoDurationScale(boolean value) { autoDurationScale = value; }
	@Override
	public String getDurationScaleName() { return durationScaleName; }
	@Override
	public void setDurationScaleName(String value) { durationScaleName = value; }
	@Override
	public DURATIONCHOICES getDurationScaleUnits() { return durationScaleUnits; }
	@Override
	public void setDurationScaleUnits(DURATIONCHOICES value) { durationScaleUnits = value; }
	@Override
	public String getAreaScaleUnits() { return areaScaleUnits; }
	@Override
	public void setAreaScaleUnits(String value) { areaScaleUnits = value; }
	@Override
	public String getOutputfile() { return outputfile; }
	@Override
	public void setOutputfile(String value) { outputfile = value; }
	@Override
	public boolean isAdjustDurationsToInterval() { return adjustDurationsToInterval; }
	@Override
	public void setAdjustDurationsToInterval(boolean value) { adjustDurationsToInterval = value; }
	@Override
	public boolean isConstrainDurations() { return constrainDurations; }
	@Override
	public void setConstrainDurations(boolean value) { constrainDurations = value; }
	@Override
	public boolean isLogTofile() { return logTofile; }
	@Override
	public void setLogTofile(boolean value) { logTofile = value; }
	@Override
	public boolean isLogtoscreen() { return logtoscreen; }
	@Override
	public void setLogtoscreen(boolean value) { logtoscreen = value; }
	@Override
	public DepthAreaDurationOrder getOutputParam() { return outputParam; }
	@Override
	public void setOutputParam(DepthAreaDurationOrder value) { outputParam = value; }
	@Override
	public boolean isSaveToDss() { return saveToDss; }
	@Override
	public void setSaveToDss(boolean value) { saveToDss = value; }
	@Override
	public DssDataObject getDssDataObject() { return dssDataObject; }
	@Override
	public void setDssDataObject(DssDataObject dataObject) { dssDataObject = dataObject; }
	@Override
	public String getTinMeasurementTypeOverride() { return tinMeasurementTypeOverride; }
	@Override
	public void setTinMeasurementTypeOverride(String value) { tinMeasurementTypeOverride = value; }
	/**
	 * The level is written by name in saveSettings, so it must not be null when saving.
	 */
	@Override
	public void setLogLevel(Level value) { logLevel = value; }
	@Override
	public Level getLogLevel() { return logLevel; }
}
