/*
 * Holds every storm analysis option as a plain field with a getter and setter, and turns the whole
 * set into XML and back. getConfigDataAsString writes one child element per field under a
 * StormAnalysisConfig root, and readElement reads them back, using the current field values as
 * defaults. The two constructors feed readElement either from the XML that saveSettings last
 * stored in the user preferences or from an element the caller has parsed. getStormPatternInfo
 * derives the pattern-search grid from the stored corners and trial spacing, and getShapefile
 * opens the basin file lazily from its path.
 */
package hec.metvue.stormprovider.hmr52;

import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.XYPoint;

import java.io.StringReader;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.Preferences;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The settings of one storm analysis run, as the storm analysis dialog edits them. The settings are
 * kept as XML: in the grid metadata of the storm they made, and as the last used settings in the
 * user preferences.
 */
public class StormAnalysisConfig {

	/**
	 * Name of the root element; the Element constructor refuses any other root name.
	 */
	static final String ROOT_NAME = "StormAnalysisConfig";
	/**
	 * Key of the last saved settings under the preference node of this class's package.
	 */
	static final String PREF_KEY = "lastStormAnalysisConfig";

	private StormAnalysisOptions.RunOption runOption = StormAnalysisOptions.RunOption.once;
	private String shapefilePath = null;
	/**
	 * Data opened from shapefilePath. It is never written to XML, and it is dropped whenever the
	 * path changes or settings are read.
	 */
	private IGeoData shapefile = null;

	private StormAnalysisOptions.PositionOption dadCurveOption = StormAnalysisOptions.PositionOption.basinCentroid;
	private double dadCurveOptionLongitude = Double.NaN;
	private double dadCurveOptionLatitude = Double.NaN;
	/**
	 * Depth-area curves keyed by duration in ms, each curve mapping area to depth. Null means
	 * none, and a null map writes no element at all.
	 */
	private TreeMap<Long, TreeMap<Double, Double>> dadCurveOverride = null;
	private TreeMap<Long, TreeMap<Double, Double>> dadCurveAtCentroid = null;

	private StormAnalysisOptions.PositionOption runOnceOption = StormAnalysisOptions.PositionOption.basinCentroid;
	private double runOnceLongitude = Double.NaN;
	private double runOnceLatitude = Double.NaN;
	private boolean runOnceAutoRotate = true;
	private double runOnceRotationAzimuth = 0.0;
	private boolean runOnceAdjDepthForRotation = true;

	private StormAnalysisOptions.PositionOption stormSizeOption = StormAnalysisOptions.PositionOption.followsDADCurve;
	private double stormSizeArea = Double.NaN;
	private int stormSizeTimeIntervalsToUse = 0;
	private boolean stormSizeForceEntireCurve = false;

	private boolean hyetWantSub6Distribution = false;
	/**
	 * One hour in ms.
	 */
	private long hyetSub6IntervalMs = 3600000L;
	private int hyetSub6PeriodsToSubdivide = 1;
	private StormAnalysisOptions.PositionOption hyetRatio1To6Option = StormAnalysisOptions.PositionOption.followsDADCurve;
	private double hyetRatio1To6Value = Double.NaN;
	private String hyet6Distribution = null;
	private int[] hyet6OrdinalOrder = null;

	/**
	 * The epoch start by default. A null date is left out of the XML and reads back as null.
	 */
	private Date outputPmpStartDate = new Date(0L);

	private StormAnalysisOptions.RunPatternLimitStorm runPattLimitStorm = StormAnalysisOptions.RunPatternLimitStorm.stormCenter;
	private double runPattMinLongitude = Double.NaN;
	private double runPattMinLatitude = Double.NaN;
	private double runPattMaxLongitude = Double.NaN;
	private double runPattMaxLatitude = Double.NaN;
	private double runPattDistBetweenTrials = 10.0;
	private double runPattDistReqPrecision = 1.0;
	private double runPattRotationBetweenTrials = 30.0;
	private double runPattRotationReqPrecision = 1.0;
	/**
	 * Defaults to the processor count of the machine that builds the object, unless saved settings
	 * replace it.
	 */
	private int runPattCpuCoresToUtilize = Runtime.getRuntime().availableProcessors();
	private boolean runPattMutlipleMaxima = false;
	private boolean runPattSaveLimitLocalMaximaCount = false;
	private int runPattSaveLocalMaximaCount = 1;

	/**
	 * Starts from the settings last saved with {@link #saveSettings()}, or the defaults when there
	 * are none.
	 */
	public StormAnalysisConfig() {
		// A missing key leaves every field initializer in place.
		String xml = prefs().get(PREF_KEY, null);
		if (xml != null) {
			try {
				// readElement assigns fields in element order. If a later element fails to parse,
				// the fields read before it keep the saved values and the rest keep their initial
				// values.
				readElement(new SAXBuilder().build(new StringReader(xml)).getRootElement());
			} catch (Exception e) {
				// unreadable saved settings leave the defaults
			}
		}
	}

	/**
	 * Reads the settings from the element written by {@link #getConfigDataAsString(boolean)}.
	 */
	public StormAnalysisConfig(Element root) throws Exception {
		// Only the root's name is checked here; a child that fails to parse still throws, as an
		// unchecked exception from readElement.
		if (!ROOT_NAME.equals(root.getName())) {
			throw new Exception("Not a storm analysis configuration: " + root.getName());
		}
		readElement(root);
	}

	private static Preferences prefs() {
		return Preferences.userNodeForPackage(StormAnalysisConfig.class);
	}

	/**
	 * Keeps these settings as the ones the next new configuration starts from.
	 */
	public void saveSettings() {
		// The compact format keeps the value on one line. Preferences.put throws
		// IllegalArgumentException for a value longer than Preferences.MAX_VALUE_LENGTH.
		prefs().put(PREF_KEY, getConfigDataAsString(false));
	}

	/**
	 * Returns the settings as an XML document.
	 * @param prettyFormat true for indented lines, false for one compact line.
	 */
	public String getConfigDataAsString(boolean prettyFormat) {
		// Elements follow the field order. put leaves out null values, so a null path,
		// distribution name or start date produces no element, while NaN doubles are written as
		// the text NaN and parse back to NaN.
		Element root = new Element(ROOT_NAME);
		put(root, "runOption", runOption);
		put(root, "shapefile", shapefilePath);
		put(root, "dadCurveOption", dadCurveOption);
		put(root, "dadCurveOptionLongitude", dadCurveOptionLongitude);
		put(root, "dadCurveOptionLatitude", dadCurveOptionLatitude);
		putCurves(root, "dadCurveOverride", dadCurveOverride);
		putCurves(root, "dadCurveAtCentroid", dadCurveAtCentroid);
		put(root, "runOnceOption", runOnceOption);
		put(root, "runOnceLongitude", runOnceLongitude);
		put(root, "runOnceLatitude", runOnceLatitude);
		put(root, "runOnceAutoRotate", runOnceAutoRotate);
		put(root, "runOnceRotationAzimuth", runOnceRotationAzimuth);
		put(root, "runOnceAdjDepthForRotation", runOnceAdjDepthForRotation);
		put(root, "stormSizeOption", stormSizeOption);
		put(root, "stormSizeArea", stormSizeArea);
		put(root, "stormSizeTimeIntervalsToUse", stormSizeTimeIntervalsToUse);
		put(root, "stormSizeForceEntireCurve", stormSizeForceEntireCurve);
		put(root, "hyetWantSub6Distribution", hyetWantSub6Distribution);
		put(root, "hyetSub6IntervalMs", hyetSub6IntervalMs);
		put(root, "hyetSub6PeriodsToSubdivide", hyetSub6PeriodsToSubdivide);
		put(root, "hyetRatio1To6Option", hyetRatio1To6Option);
		put(root, "hyetRatio1To6Value", hyetRatio1To6Value);
		put(root, "hyet6Distribution", hyet6Distribution);
		// The order is written as a comma list, so {3, 1, 2} becomes "3,1,2". An empty array
		// writes an empty element, which readElement turns into null.
		if (hyet6OrdinalOrder != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < hyet6OrdinalOrder.length; i++) {
				sb.append(i == 0 ? "" : ",").append(hyet6OrdinalOrder[i]);
			}
			put(root, "hyet6OrdinalOrder", sb.toString());
		}
		// The date is stored as its millisecond count.
		put(root, "outputPmpStartDate", outputPmpStartDate == null ? null : outputPmpStartDate.getTime());
		put(root, "runPattLimitStorm", runPattLimitStorm);
		put(root, "runPattMinLongitude", runPattMinLongitude);
		put(root, "runPattMinLatitude", runPattMinLatitude);
		put(root, "runPattMaxLongitude", runPattMaxLongitude);
		put(root, "runPattMaxLatitude", runPattMaxLatitude);
		put(root, "runPattDistBetweenTrials", runPattDistBetweenTrials);
		put(root, "runPattDistReqPrecision", runPattDistReqPrecision);
		put(root, "runPattRotationBetweenTrials", runPattRotationBetweenTrials);
		put(root, "runPattRotationReqPrecision", runPattRotationReqPrecision);
		put(root, "runPattCpuCoresToUtilize", runPattCpuCoresToUtilize);
		put(root, "runPattMutlipleMaxima", runPattMutlipleMaxima);
		put(root, "runPattSaveLimitLocalMaximaCount", runPattSaveLimitLocalMaximaCount);
		put(root, "runPattSaveLocalMaximaCount", runPattSaveLocalMaximaCount);
		XMLOutputter out = new XMLOutputter(prettyFormat ? Format.getPrettyFormat() : Format.getCompactFormat());
		return out.outputString(new Document(root));
	}

	private void readElement(Element root) {
		// Each get passes the current value as the default, so a missing element leaves that field
		// unchanged. The exceptions are the path, both curve maps, the distribution, the ordinal
		// order and the start date, which become null when their element is absent. valueOf throws
		// IllegalArgumentException for a name that is not one of the enum's constants.
		runOption = StormAnalysisOptions.RunOption.valueOf(get(root, "runOption", runOption.name()));
		shapefilePath = get(root, "shapefile", null);
		// Drops any cached shapefile so that getShapefile reopens it from the path just read.
		shapefile = null;
		dadCurveOption = StormAnalysisOptions.PositionOption.valueOf(get(root, "dadCurveOption", dadCurveOption.name()));
		dadCurveOptionLongitude = get(root, "dadCurveOptionLongitude", dadCurveOptionLongitude);
		dadCurveOptionLatitude = get(root, "dadCurveOptionLatitude", dadCurveOptionLatitude);
		dadCurveOverride = getCurves(root, "dadCurveOverride");
		dadCurveAtCentroid = getCurves(root, "dadCurveAtCentroid");
		runOnceOption = StormAnalysisOptions.PositionOption.valueOf(get(root, "runOnceOption", runOnceOption.name()));
		runOnceLongitude = get(root, "runOnceLongitude", runOnceLongitude);
		runOnceLatitude = get(root, "runOnceLatitude", runOnceLatitude);
		// Boolean.parseBoolean gives false for any text other than true, ignoring case, so an
		// unexpected value reads as false instead of throwing.
		runOnceAutoRotate = Boolean.parseBoolean(get(root, "runOnceAutoRotate", "" + runOnceAutoRotate));
		runOnceRotationAzimuth = get(root, "runOnceRotationAzimuth", runOnceRotationAzimuth);
		runOnceAdjDepthForRotation = Boolean.parseBoolean(get(root, "runOnceAdjDepthForRotation", "" + runOnceAdjDepthForRotation));
		stormSizeOption = StormAnalysisOptions.PositionOption.valueOf(get(root, "stormSizeOption", stormSizeOption.name()));
		stormSizeArea = get(root, "stormSizeArea", stormSizeArea);
		stormSizeTimeIntervalsToUse = Integer.parseInt(get(root, "stormSizeTimeIntervalsToUse", "" + stormSizeTimeIntervalsToUse));
		stormSizeForceEntireCurve = Boolean.parseBoolean(get(root, "stormSizeForceEntireCurve", "" + stormSizeForceEntireCurve));
		hyetWantSub6Distribution = Boolean.parseBoolean(get(root, "hyetWantSub6Distribution", "" + hyetWantSub6Distribution));
		hyetSub6IntervalMs = Long.parseLong(get(root, "hyetSub6IntervalMs", "" + hyetSub6IntervalMs));
		hyetSub6PeriodsToSubdivide = Integer.parseInt(get(root, "hyetSub6PeriodsToSubdivide", "" + hyetSub6PeriodsToSubdivide));
		hyetRatio1To6Option = StormAnalysisOptions.PositionOption.valueOf(get(root, "hyetRatio1To6Option", hyetRatio1To6Option.name()));
		hyetRatio1To6Value = get(root, "hyetRatio1To6Value", hyetRatio1To6Value);
		hyet6Distribution = get(root, "hyet6Distribution", null);
		String order = get(root, "hyet6OrdinalOrder", null);
		hyet6OrdinalOrder = null;
		// Entries are trimmed before parsing, so "3, 1, 2" reads as {3, 1, 2}; an entry that is
		// not a number throws NumberFormatException.
		if (order != null && !order.isEmpty()) {
			String[] parts = order.split(",");
			hyet6OrdinalOrder = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				hyet6OrdinalOrder[i] = Integer.parseInt(parts[i].trim());
			}
		}
		String start = get(root, "outputPmpStartDate", null);
		outputPmpStartDate = start == null ? null : new Date(Long.parseLong(start));
		runPattLimitStorm = StormAnalysisOptions.RunPatternLimitStorm.valueOf(get(root, "runPattLimitStorm", runPattLimitStorm.name()));
		runPattMinLongitude = get(root, "runPattMinLongitude", runPattMinLongitude);
		runPattMinLatitude = get(root, "runPattMinLatitude", runPattMinLatitude);
		runPattMaxLongitude = get(root, "runPattMaxLongitude", runPattMaxLongitude);
		runPattMaxLatitude = get(root, "runPattMaxLatitude", runPattMaxLatitude);
		runPattDistBetweenTrials = get(root, "runPattDistBetweenTrials", runPattDistBetweenTrials);
		runPattDistReqPrecision = get(root, "runPattDistReqPrecision", runPattDistReqPrecision);
		runPattRotationBetweenTrials = get(root, "runPattRotationBetweenTrials", runPattRotationBetweenTrials);
		runPattRotationReqPrecision = get(root, "runPattRotationReqPrecision", runPattRotationReqPrecision);
		runPattCpuCoresToUtilize = Integer.parseInt(get(root, "runPattCpuCoresToUtilize", "" + runPattCpuCoresToUtilize));
		runPattMutlipleMaxima = Boolean.parseBoolean(get(root, "runPattMutlipleMaxima", "" + runPattMutlipleMaxima));
		runPattSaveLimitLocalMaximaCount = Boolean.parseBoolean(get(root, "runPattSaveLimitLocalMaximaCount", "" + runPattSaveLimitLocalMaximaCount));
		runPattSaveLocalMaximaCount = Integer.parseInt(get(root, "runPattSaveLocalMaximaCount", "" + runPattSaveLocalMaximaCount));
	}

	private static void put(Element root, String name, Object value) {
		// Null values are skipped rather than written, and get then reads them back as its
		// default.
		if (value != null) {
			root.addContent(new Element(name).setText(String.valueOf(value)));
		}
	}

	private static String get(Element root, String name, String defaultValue) {
		Element e = root.getChild(name);
		// Text is trimmed. An element that is present but empty gives an empty string, not the
		// default, so an empty numeric element throws in the double overload.
		return e == null ? defaultValue : e.getTextTrim();
	}

	private static double get(Element root, String name, double defaultValue) {
		// The default passes through String.valueOf and back, so NaN and the infinities survive
		// unchanged.
		return Double.parseDouble(get(root, name, String.valueOf(defaultValue)));
	}

	/** Writes curves as duration elements holding area/depth points. */
	private static void putCurves(Element root, String name, TreeMap<Long, TreeMap<Double, Double>> curves) {
		if (curves == null) {
			return;
		}
		Element c = new Element(name);
		for (Map.Entry<Long, TreeMap<Double, Double>> entry : curves.entrySet()) {
			// Six hours, for example, is stored as 21600000 and gives <duration ms="21600000">
			// holding one <point area="10.0" depth="5.2"/> per entry. TreeMap iteration writes
			// durations and areas in ascending order.
			Element d = new Element("duration").setAttribute("ms", String.valueOf(entry.getKey()));
			for (Map.Entry<Double, Double> p : entry.getValue().entrySet()) {
				d.addContent(new Element("point").setAttribute("area", String.valueOf(p.getKey()))
						.setAttribute("depth", String.valueOf(p.getValue())));
			}
			c.addContent(d);
		}
		root.addContent(c);
	}

	private static TreeMap<Long, TreeMap<Double, Double>> getCurves(Element root, String name) {
		Element c = root.getChild(name);
		// An absent element reads as null, matching putCurves writing nothing for a null map; a
		// present but empty element gives an empty map.
		if (c == null) {
			return null;
		}
		TreeMap<Long, TreeMap<Double, Double>> curves = new TreeMap<Long, TreeMap<Double, Double>>();
		for (Object od : c.getChildren("duration")) {
			Element d = (Element) od;
			TreeMap<Double, Double> curve = new TreeMap<Double, Double>();
			for (Object op : d.getChildren("point")) {
				Element p = (Element) op;
				// A missing area or depth attribute passes null to Double.parseDouble, which
				// throws; when an area repeats, the last depth wins.
				curve.put(Double.parseDouble(p.getAttributeValue("area")), Double.parseDouble(p.getAttributeValue("depth")));
			}
			// When a duration repeats, its later curve replaces the earlier one.
			curves.put(Long.parseLong(d.getAttributeValue("ms")), curve);
		}
		return curves;
	}

	/**
	 * Lays the initial search grid over the pattern area: its corners in the coordinates of the
	 * conversion, the trial spacing in x and y, the column and row counts, and the start angle,
	 * storm size and angle step of the trials.
	 */
	public StormSearchParameters getStormPatternInfo(ICoordinateConversion coordinateConversion) {
		// Both corners are projected first, and the box is built from their per-axis minima and
		// maxima. Corners given in either order, or flipped by the projection, therefore still
		// give a box with min below max.
		IXYPoint a = coordinateConversion.LLToXY(runPattMinLongitude, runPattMinLatitude);
		IXYPoint b = coordinateConversion.LLToXY(runPattMaxLongitude, runPattMaxLatitude);
		BoundingBox box = new BoundingBox(new XYPoint(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY())),
				new XYPoint(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY())));
		StormSearchParameters info = new StormSearchParameters();
		info.grid = box;
		// The trial distance is used as the step unchanged, so it is taken to be in the same units
		// as the projected box.
		info.xStep = runPattDistBetweenTrials;
		info.yStep = runPattDistBetweenTrials;
		// The counts include both ends. For a box 95 wide and 50 high with trials 10 apart,
		// maximaIdx is floor(9.5) + 1 = 10 and stepCount is floor(5.0) + 1 = 6. For status, 30
		// degrees between trials gives ceil(6.0) = 6, and 25 degrees gives ceil(7.2) = 8.
		info.maximaIdx = (int) Math.floor((box.max().getX() - box.min().getX()) / info.xStep) + 1;
		info.stepCount = (int) Math.floor((box.max().getY() - box.min().getY()) / info.yStep) + 1;
		// the number of trial angles at each grid position: an elliptical storm repeats itself after
		// half a turn
		info.status = (int) Math.ceil(180.0 / runPattRotationBetweenTrials);
		// The start angle comes from the single-storm setting and the area from the storm-size
		// setting, not from pattern fields.
		info.angleAzimuth = runOnceRotationAzimuth;
		info.volume = stormSizeArea;
		info.stormSize = runPattRotationBetweenTrials;
		return info;
	}

	/** The basin shapefile, opened from its path the first time it is asked for. */
	public IGeoData getShapefile() {
		if (shapefile == null && shapefilePath != null) {
			try {
				// A failure leaves the cache null, so the next call tries to open the file again;
				// the caller sees only the null.
				shapefile = GeoDataFactory.getGeoDataProcessor(shapefilePath);
			} catch (Exception e) {
				shapefile = null;
			}
		}
		return shapefile;
	}

	public String getShapefilePath() { return shapefilePath; }
	/**
	 * Changing the path drops the cached data so that it is reopened from the new path.
	 */
	public void setShapefilePath(String path) { shapefilePath = path; shapefile = null; }

	public StormAnalysisOptions.RunOption getRunOption() { return runOption; }
	public void setRunOption(StormAnalysisOptions.RunOption v) { runOption = v; }

	public StormAnalysisOptions.PositionOption getDadCurveOption() { return dadCurveOption; }
	public void setDadCurveOption(StormAnalysisOptions.PositionOption v) { dadCurveOption = v; }
	public double getDadCurveOptionLongitude() { return dadCurveOptionLongitude; }
	public void setDadCurveOptionLongitude(double v) { dadCurveOptionLongitude = v; }
	public double getDadCurveOptionLatitude() { return dadCurveOptionLatitude; }
	public void setDadCurveOptionLatitude(double v) { dadCurveOptionLatitude = v; }
	/**
	 * The maps are stored and returned as the same objects, so a caller's later changes show in
	 * this configuration and in the XML written afterwards.
	 */
	public TreeMap<Long, TreeMap<Double, Double>> getDADCurveOverride() { return dadCurveOverride; }
	public void setDADCurveOverride(TreeMap<Long, TreeMap<Double, Double>> v) { dadCurveOverride = v; }
	public TreeMap<Long, TreeMap<Double, Double>> getDADCurveAtCentroid() { return dadCurveAtCentroid; }
	public void setDADCurveAtCentroid(TreeMap<Long, TreeMap<Double, Double>> v) { dadCurveAtCentroid = v; }

	public StormAnalysisOptions.PositionOption getRunOnceOption() { return runOnceOption; }
	public void setRunOnceOption(StormAnalysisOptions.PositionOption v) { runOnceOption = v; }
	public double getRunOnceLongitude() { return runOnceLongitude; }
	public void setRunOnceLongitude(double v) { runOnceLongitude = v; }
	public double getRunOnceLatitude() { return runOnceLatitude; }
	public void setRunOnceLatitude(double v) { runOnceLatitude = v; }
	public boolean isRunOnceAutoRotate() { return runOnceAutoRotate; }
	public void setRunOnceAutoRotate(boolean v) { runOnceAutoRotate = v; }
	public double getRunOnceRotationAzimuth() { return runOnceRotationAzimuth; }
	public void setRunOnceRotationAzimuth(double v) { runOnceRotationAzimuth = v; }
	public boolean isRunOnceAdjDepthForRotation() { return runOnceAdjDepthForRotation; }
	public void setRunOnceAdjDepthForRotation(boolean v) { runOnceAdjDepthForRotation = v; }

	public StormAnalysisOptions.PositionOption getStormSizeOption() { return stormSizeOption; }
	public void setStormSizeOption(StormAnalysisOptions.PositionOption v) { stormSizeOption = v; }
	public double getStormSizeArea() { return stormSizeArea; }
	public void setStormSizeArea(double v) { stormSizeArea = v; }
	public int getStormSizeTimeIntervalsToUse() { return stormSizeTimeIntervalsToUse; }
	public void setStormSizeTimeIntervalsToUse(int v) { stormSizeTimeIntervalsToUse = v; }
	public boolean isStormSizeForceEntireCurve() { return stormSizeForceEntireCurve; }
	public void setStormSizeForceEntireCurve(boolean v) { stormSizeForceEntireCurve = v; }

	public boolean isHyetWantSub6Distribution() { return hyetWantSub6Distribution; }
	public void setHyetWantSub6Distribution(boolean v) { hyetWantSub6Distribution = v; }
	public long getHyetSub6IntervalMs() { return hyetSub6IntervalMs; }
	public void setHyetSub6IntervalMs(long v) { hyetSub6IntervalMs = v; }
	public int getHyetSub6PeriodsToSubdivide() { return hyetSub6PeriodsToSubdivide; }
	public void setHyetSub6PeriodsToSubdivide(int v) { hyetSub6PeriodsToSubdivide = v; }
	public StormAnalysisOptions.PositionOption getHyetRatio1To6Option() { return hyetRatio1To6Option; }
	public void setHyetRatio1To6Option(StormAnalysisOptions.PositionOption v) { hyetRatio1To6Option = v; }
	public double getHyetRatio1To6Value() { return hyetRatio1To6Value; }
	public void setHyetRatio1To6Value(double v) { hyetRatio1To6Value = v; }
	public String getHyet6Distribution() { return hyet6Distribution; }
	public void setHyet6Distribution(String v) { hyet6Distribution = v; }
	/**
	 * The array, too, is stored and returned as the same object.
	 */
	public int[] getHyet6OrdinalOrder() { return hyet6OrdinalOrder; }
	public void setHyet6OrdinalOrder(int[] v) { hyet6OrdinalOrder = v; }

	public Date getOutputPmpStartDate() { return outputPmpStartDate; }
	public void setOutputPmpStartDate(Date v) { outputPmpStartDate = v; }

	public StormAnalysisOptions.RunPatternLimitStorm getRunPattLimitStorm() { return runPattLimitStorm; }
	public void setRunPattLimitStorm(StormAnalysisOptions.RunPatternLimitStorm v) { runPattLimitStorm = v; }
	/** Sets the pattern area by its corners, in degrees. */
	public void setRunPattArea(double minLon, double minLat, double maxLon, double maxLat) {
		runPattMinLongitude = minLon;
		runPattMinLatitude = minLat;
		runPattMaxLongitude = maxLon;
		runPattMaxLatitude = maxLat;
	}
	public double getRunPattMinLongitude() { return runPattMinLongitude; }
	public double getRunPattMinLatitude() { return runPattMinLatitude; }
	public double getRunPattMaxLongitude() { return runPattMaxLongitude; }
	public double getRunPattMaxLatitude() { return runPattMaxLatitude; }
	public double getRunPattDistBetweenTrials() { return runPattDistBetweenTrials; }
	public void setRunPattDistBetweenTrials(double v) { runPattDistBetweenTrials = v; }
	public double getRunPattDistReqPrecision() { return runPattDistReqPrecision; }
	public void setRunPattDistReqPrecision(double v) { runPattDistReqPrecision = v; }
	public double getRunPattRotationBetweenTrials() { return runPattRotationBetweenTrials; }
	public void setRunPattRotationBetweenTrials(double v) { runPattRotationBetweenTrials = v; }
	public double getRunPattRotationReqPrecision() { return runPattRotationReqPrecision; }
	public void setRunPattRotationReqPrecision(double v) { runPattRotationReqPrecision = v; }
	public int getRunPattCpuCoresToUtilize() { return runPattCpuCoresToUtilize; }
	public void setRunPattCpuCoresToUtilize(int v) { runPattCpuCoresToUtilize = v; }
	public boolean isRunPattMutlipleMaxima() { return runPattMutlipleMaxima; }
	public void setRunPattMutlipleMaxima(boolean v) { runPattMutlipleMaxima = v; }
	public boolean getRunPattSaveLimitLocalMaximaCount() { return runPattSaveLimitLocalMaximaCount; }
	public void setRunPattSaveLimitLocalMaximaCount(boolean v) { runPattSaveLimitLocalMaximaCount = v; }
	public int getRunPattSaveLocalMaximaCount() { return runPattSaveLocalMaximaCount; }
	public void setRunPattSaveLocalMaximaCount(int v) { runPattSaveLocalMaximaCount = v; }
}
