/*
 * Turns bundled rainfall TIN grids and CSV ratio tables into HMR52-style storm results for a basin
 * or a chosen point. Each duration/area pair names a gzipped TIN resource, which is unpacked to
 * the temp directory and then either sampled at one point or area-averaged over the basin polygon.
 * The result is a depth-area-duration map, which can be spline-smoothed. For a trial storm area,
 * the code interpolates cumulative depths and cuts them into twelve 6-hour increments. It scales
 * those increments per isohyet with the ratio tables, paints the totals onto an elliptical grid
 * and averages them over the basin to get a storm volume. That volume drives a search over
 * tabulated areas for the largest one. The constructor must finish first: it validates the
 * projection, loads the tables and builds the basin geometry, and every new set of DAD curves
 * clears the incremental-depth caches that later steps fill.
 */
package hec.metvue.stormprovider.hmr52;

import hec.data.Units;
import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.base.tin.primitives.EllipticalGrid;
import hec.metvue.base.tin.spatialUtil.BasinComps;
import hec.metvue.base.tin.util.EllipseBuilder;
import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52;
import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52.Isohyet;
import hec.metvue.stormprovider.hmr52.tin.ShapeTinBuilder;
import hec.metvue.storms.common.BasinGeometry;
import hec.metvue.storms.curvesmoothing.ICurve;
import hec.metvue.storms.curvesmoothing.catmull_rom.CatmullRomCurve;
import hec.metvue.storms.curvesmoothing.hmr52cubiccurve.HMR52CubicCurve;
import hec.metvue.storms.curvesmoothing.spline.CubicSplineCurve;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.edit.TinEditor.RotationUnits;
import hec.metvue.util.geometry.PolygonTinOverlapContainer;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINMetaData.DATATYPECODE;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.NumericConstants;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.UnitNames;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

/**
 * Holds the ratio tables, basin geometry and per-area depth caches for one analysis; the
 * TIN-extraction code synchronizes on the class object, so the temp files are shared by every
 * instance.
 */
public class Hmr52StormAnalyzer
{

	/**
	 * Absolute classpath roots, so the resources resolve the same way whichever class loads them.
	 */
	private static final String resourceRoot = "/hec/metvue/stormprovider/hmr52/resources/";
	private static final String tinResourceRoot = resourceRoot + "tin/";
	private static final String nodeployResourceRoot = tinResourceRoot + "nodeploy/";
	/**
	 * Companion files copied alongside a shapefile; index 0 is the .shp that GeoDataFactory is
	 * given.
	 */
	private static final String[] shapefileExtensions = new String[] { "shp", "dbf", "prj", "sbn", "sbx", "shx" };

	/**
	 * Milliseconds per hour; every duration key in the maps is in milliseconds, e.g. 6 h is
	 * 21,600,000.
	 */
	public static final long Hour2ms = 3600000L;
	/**
	 * Static and mutable, so changing it affects every instance's spline sampling at once.
	 */
	public static int smoothingPointCount = 10;

	/**
	 * Maps duration (ms) to the storm areas (sq mi) that have a TIN resource; all five durations
	 * share one list instance.
	 */
	private TreeMap<Long, List<Double>> durationAreaValues = null;

	/**
	 * Keyed by storm area, each value maps every isohyet to a fraction; filled from the sections
	 * headed 1 to 4 of the nomograph CSV.
	 */
	private TreeMap<Double, TreeMap<Isohyet, Double>> oneHourRatios = null;
	private TreeMap<Double, TreeMap<Isohyet, Double>> twoHourRatios = null;
	private TreeMap<Double, TreeMap<Isohyet, Double>> threeHourRatios = null;
	private TreeMap<Double, TreeMap<Isohyet, Double>> fourHourRatios = null;
	/**
	 * Area to isohyet ratio rows from the separate 1-to-6 table; an isohyet is absent when its row
	 * had too few columns.
	 */
	private TreeMap<Double, Map<Isohyet, Double>> oneToSixHourRatios = null;

	/**
	 * Incremental 6-hour depth arrays keyed by storm area; both caches are cleared whenever new
	 * raw or smoothed DAD curves are made, because the cached arrays come from the previous
	 * curves.
	 */
	private final TreeMap<Double, double[]> incrementalDepthCache = new TreeMap<>();
	private final TreeMap<Double, double[]> smoothedIncrementalDepthCache = new TreeMap<>();
	private boolean smoothDurationCurves;
	/**
	 * May be null; the point-based methods then need an explicit point, because no centroid exists
	 * to fall back on.
	 */
	private IGeoData basinGeoData;
	private Map<IGeoData, Set<Integer>> basinFeatureIndices = null;
	private BasinGeometry basinGeometry = null;

	/**
	 * Must be an Albers equal-area projection in miles, which the constructor checks, so XY
	 * distances and areas are in miles and square miles.
	 */
	private final ICoordinateConversion coordinateConversion;
	private boolean keepGeneratedFiles;

	/**
	 * Validates the converter, then loads the tables and basin geometry; any failure surfaces as
	 * IllegalArgumentException, so no half-built analyzer escapes.
	 */
	public Hmr52StormAnalyzer(IGeoData basinGeoData, Map<IGeoData, Set<Integer>> basinFeatureIndices, boolean smoothDurationCurves, ICoordinateConversion coordinateConversion, boolean keepGeneratedFiles, boolean allowOutsideTinPoints) {
		this.basinGeoData = basinGeoData;
		this.basinFeatureIndices = basinFeatureIndices;
		this.smoothDurationCurves = smoothDurationCurves;
		this.coordinateConversion = coordinateConversion;
		this.keepGeneratedFiles = keepGeneratedFiles;
		this.allowOutsideTinPoints = allowOutsideTinPoints;

		if ( coordinateConversion.getProjectionType() != ICoordinateConversion.PROJECTION.AlbersEqualArea )
		{
			throw new IllegalArgumentException("Coordinate converter must be an Albers Equal Area coordinate converter.");
		}

		try
		{
			// Converting one unit of the projection to miles must give 1 within float epsilon; a
			// unit that cannot be converted also throws here and ends in the same message.
			double ratio = Units.convertUnits(1D, coordinateConversion.getUnits(), UnitNames.MILE_NAME);

			if ( Math.abs(ratio - 1D) > NumericConstants.FLOAT_EPSILON )
				throw new Exception();
		}

		catch ( Exception error0 )
		{
			throw new IllegalArgumentException("Coordinate converter must use a coordinate system of miles.");
		}

		// Runs only after allowOutsideTinPoints and the converter are set, because building
		// BasinGeometry needs the converter.
		initializeTables();
	}

	/**
	 * Each table is built only while its field is still null, so a repeat call does no work. A
	 * basin under 10 sq mi fails even after the tables have loaded.
	 */
	private void initializeTables() throws IllegalArgumentException
	{
		if ( this.durationAreaValues == null )
		{
			this.durationAreaValues = new TreeMap<>();

			List<Double> areas = new ArrayList<>();
			areas.add(10D);
			areas.add(200D);
			areas.add(1000D);
			areas.add(5000D);
			areas.add(10000D);
			areas.add(20000D);

			// Durations of 6, 12, 24, 48 and 72 hours; later 6-hour sampling interpolates between
			// these keys, e.g. 18 h falls between 12 h and 24 h.
			this.durationAreaValues.put(6 * Hour2ms, areas);
			this.durationAreaValues.put(12 * Hour2ms, areas);
			this.durationAreaValues.put(24 * Hour2ms, areas);
			this.durationAreaValues.put(48 * Hour2ms, areas);
			this.durationAreaValues.put(72 * Hour2ms, areas);
		}

		// A missing section in the nomograph leaves one of these null, and readNomographCsv then
		// reports failure.
		if ( (this.oneHourRatios == null) || (this.twoHourRatios == null) || (this.threeHourRatios == null) || (this.fourHourRatios == null) )
		{
			if ( !this.readNomographCsv() )
			{
				throw new IllegalArgumentException("Could not read nomograph resources");
			}
		}

		if ( this.oneToSixHourRatios == null )
		{
			if ( !this.readOneToSixNomograph() )
			{
				throw new IllegalArgumentException("Could not read 1 hr to 6 hr nomograph resources");
			}
		}

		// Basin geometry exists only when basin data was supplied; area checks and centroid
		// fallbacks depend on it.
		if ( (this.basinGeometry == null) && (this.basinGeoData != null) )
		{
			this.basinGeometry = new BasinGeometry(this.basinGeoData, this.coordinateConversion, basinFeatureIndices);
		}

		// 10 sq mi is also the smallest area in durationAreaValues, so no smaller basin can be
		// tabulated.
		if ( (this.basinGeometry != null) && (this.basinGeometry.getAreaSqMiles() < 10) )
		{
			throw new IllegalArgumentException(
					"HMR52 doesn't support basins with less than 10 sq mi of area. This basin file has an area of " + new DecimalFormat("#.00").format(this.basinGeometry.getAreaSqMiles()) + " sq mi.");
		}
	}

	/**
	 * Expects sections that start with a header line whose first cell is 1, 2, 3 or 4 and whose
	 * other cells are area keys, followed by one row per isohyet. A section ends at the row for S.
	 * Lines before a header whose first cell is not 1–4 are skipped.
	 */
	private boolean readNomographCsv()
	{
		String resourcePath = resourceRoot + "hmr52Nomograph.csv";
		// Loaded through ShapeTinBuilder's class, which works because the path is absolute.
		InputStream stream = ShapeTinBuilder.class.getResourceAsStream(resourcePath);

		if ( stream == null )
		{
			return false;
		}
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));

		try
		{
			String inputLine;

			while ( (inputLine = bufferedReader.readLine()) != null )
			{
				String[] tokens = inputLine.split(",");
				List<Double> propertyValues = null;
				TreeMap<Double, TreeMap<Isohyet, Double>> propertyMap = null;

				// A later section with the same number replaces the earlier table for that number.
				switch ( tokens[0].trim() )
				{
				case "1":
					propertyMap = this.oneHourRatios = new TreeMap<Double, TreeMap<Isohyet, Double>>();

					break;
				case "2":
					propertyMap = this.twoHourRatios = new TreeMap<Double, TreeMap<Isohyet, Double>>();

					break;
				case "3":
					propertyMap = this.threeHourRatios = new TreeMap<Double, TreeMap<Isohyet, Double>>();

					break;
				case "4":
					propertyMap = this.fourHourRatios = new TreeMap<Double, TreeMap<Isohyet, Double>>();

					break;
				}

				if ( propertyMap != null )
				{
					propertyValues = new ArrayList<Double>();

					// Each header cell becomes an area key; propertyValues keeps the column order
					// so a data cell at column k can find its area at index k-1.
					for ( int index = 1; index < tokens.length; ++index )
					{
						double key = Double.parseDouble(tokens[index]);
						propertyValues.add(key);
						TreeMap<Isohyet, Double> mapEntry = new TreeMap<Isohyet, Double>();
						propertyMap.put(key, mapEntry);

						// Every isohyet starts as NaN, so blank cells stay detectable for the fill
						// pass after reading.
						for ( int i = 0; i < Isohyet.values().length; ++i )
							mapEntry.put(Isohyet.values()[i], Double.NaN);
					}

					String csvLine;

					while ( (csvLine = bufferedReader.readLine()) != null )
					{
						tokens = csvLine.split(",");
						// Enum.valueOf throws IllegalArgumentException for an unknown name, and
						// that exception passes through the IOException handler and out of the
						// constructor.
						Isohyet isohyet = Enum.valueOf(Isohyet.class, tokens[0].trim().toUpperCase());

						if ( isohyet == null )
						{
							continue;
						}

						for ( int index = 1; index < tokens.length; ++index )
						{
							// Blank cells keep their NaN.
							if ( !tokens[index].trim().isEmpty() )
							{
								// Table cells are percentages, e.g. 85 becomes 0.85.
								double value = Double.parseDouble(tokens[index]) / 100D;
								TreeMap<Isohyet, Double> mapEntry = propertyMap.get(propertyValues.get(index - 1));
								mapEntry.put(isohyet, value);
							}
						}

						// S ends the section, so the outer loop goes on to look for the next
						// header.
						if ( isohyet.equals(Isohyet.S) )
							break;
					}
				}
			}
		}

		catch ( IOException e )
		{
			return false;
		}

		finally
		{
			try
			{
				bufferedReader.close();
			}

			catch ( Exception ignore )
			{
			}
		}

		// All four sections must be present, or the load counts as failed.
		if ( (this.oneHourRatios == null) || (this.twoHourRatios == null) || (this.threeHourRatios == null) || (this.fourHourRatios == null) )
		{
			return false;
		}

		// Isohyet keys are ordered by enum ordinal, so the first loop sets the leading run of NaNs
		// to 1 and the descending loop sets the trailing run to 0. For example, blank, blank, 0.9,
		// …, 0.2, blank becomes 1, 1, 0.9, …, 0.2, 0; NaNs between two values stay NaN.
		TreeMap<Double, TreeMap<Isohyet, Double>>[] propertiesArr = new TreeMap[] { oneHourRatios, twoHourRatios, threeHourRatios, fourHourRatios };

		for ( int i = 0; i < propertiesArr.length; ++i )
			for ( Map.Entry<Double, TreeMap<Isohyet, Double>> entry : propertiesArr[i].entrySet() )
			{
				for ( Map.Entry<Isohyet, Double> isohyetEntry : entry.getValue().entrySet() )
				{
					if ( !isohyetEntry.getValue().isNaN() )
						break;

					isohyetEntry.setValue(1D);
				}

				for ( Map.Entry<Isohyet, Double> TreeMapntryIhsohyet : entry.getValue().descendingMap().entrySet() )
				{
					if ( !TreeMapntryIhsohyet.getValue().isNaN() )
						break;

					TreeMapntryIhsohyet.setValue(0D);
				}
			}

		return true;
	}

	/**
	 * Skips one header line, then reads each row as an area followed by one ratio per isohyet in
	 * enum order. Ratios are stored as read, with no percent scaling. A repeated area, a bad
	 * number or an extra column makes the method return false.
	 */
	private boolean readOneToSixNomograph()
	{
		String resourcePath = resourceRoot + "nomograph_1_to_6_hour.csv";
		InputStream stream = ShapeTinBuilder.class.getResourceAsStream(resourcePath);

		if ( stream == null )
		{
			return false;
		}

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
		// Created before parsing, so a failed read still leaves a non-null, partly filled map.
		this.oneToSixHourRatios = new TreeMap<Double, Map<Isohyet, Double>>();

		try
		{
			String inputLine;
			boolean firstLine = true;

			while ( (inputLine = bufferedReader.readLine()) != null )
			{
				if ( firstLine )
				{
					firstLine = false;
					continue;
				}

				String[] tokens = inputLine.split(",");
				double area = Double.parseDouble(tokens[0].trim());
				// Throws a plain Exception, which the second handler turns into a false result.
				if ( this.oneToSixHourRatios.containsKey(area) )
				{
					throw new Exception("Cannot have more than one entry for an area. Area " + area + " used twice.");
				}
				Map<Isohyet, Double> ratios = new HashMap<Isohyet, Double>();
				this.oneToSixHourRatios.put(area, ratios);
				for ( int i = 1; i < tokens.length; ++i )
				{
					ratios.put(Isohyet.values()[i - 1], Double.parseDouble(tokens[i].trim()));
				}
			}
		}

		catch ( IOException e )
		{
			return false;
		}

		catch ( Exception e )
		{
			return false;
		}

		finally
		{
			try
			{
				bufferedReader.close();
			}

			catch ( Exception ignore )
			{
			}
		}

		// The same leading/trailing fill as in readNomographCsv; once that method has run there
		// are no edge NaNs left, so this pass leaves the hour tables unchanged.
		if ( (this.oneHourRatios == null) || (this.twoHourRatios == null) || (this.threeHourRatios == null) || (this.fourHourRatios == null) )
		{
			return false;
		}

		TreeMap<Double, TreeMap<Isohyet, Double>>[] propertiesArr = new TreeMap[] { oneHourRatios, twoHourRatios, threeHourRatios, fourHourRatios };

		for ( int i = 0; i < propertiesArr.length; ++i )
			for ( Map.Entry<Double, TreeMap<Isohyet, Double>> entry : propertiesArr[i].entrySet() )
			{
				for ( Map.Entry<Isohyet, Double> isohyetEntry : entry.getValue().entrySet() )
				{
					if ( !isohyetEntry.getValue().isNaN() )
						break;

					isohyetEntry.setValue(1.0D);
				}

				for ( Map.Entry<Isohyet, Double> isohyetEntry : entry.getValue().descendingMap().entrySet() )
				{
					if ( !isohyetEntry.getValue().isNaN() )
						break;

					isohyetEntry.setValue(0D);
				}
			}

		return true;
	}

	public TreeMap<Long, List<Double>> getDurationAreaValues()
	{
		return durationAreaValues;
	}

	public BasinGeometry getCachedShapefileGeometry()
	{
		return basinGeometry;
	}

	/**
	 * Interpolates linearly in area between the bracketing rows. An area outside the table range
	 * gives null. An exact key returns the table's own map rather than a copy, so callers must not
	 * change it. Example: rows at 1000 and 5000 with 0.8 and 0.6, and area 3000, give 0.8 +
	 * 2000·(−0.2)/4000 = 0.7.
	 */
	private TreeMap<Isohyet, Double> interpolateIsohyetRatios(TreeMap<Double, TreeMap<Isohyet, Double>> ratios, double area)
	{
		TreeMap<Isohyet, Double> output = null;
		Map.Entry<Double, TreeMap<Isohyet, Double>> floorEntry = ratios.floorEntry(area);
		Map.Entry<Double, TreeMap<Isohyet, Double>> ceilingEntry = ratios.ceilingEntry(area);

		if ( (floorEntry == null) || (ceilingEntry == null) )
		{
			return null;
		}

		// Entries are equal only on the same key, so this is the exact-match case; without it the
		// formula below would divide by zero.
		if ( floorEntry.equals(ceilingEntry) )
		{
			return floorEntry.getValue();
		}

		double area0 = floorEntry.getKey();
		double area1 = ceilingEntry.getKey();
		TreeMap<Isohyet, Double> ratioEntry0 = floorEntry.getValue();
		TreeMap<Isohyet, Double> ratioEntry1 = ceilingEntry.getValue();
		output = new TreeMap<Isohyet, Double>();
		for ( Map.Entry<Isohyet, Double> entry : ratioEntry0.entrySet() )
		{
			output.put(entry.getKey(), entry.getValue() + (area - area0) * (ratioEntry1.get(entry.getKey()) - entry.getValue()) / (area1 - area0));
		}

		return output;
	}

	/**
	 * Same linear-in-area rule as interpolateIsohyetRatios, for one isohyet of the 1-to-6 table.
	 * Null means the area is out of range or the isohyet is absent in a bracketing row.
	 */
	private Double interpolateOneToSixRatio(Isohyet isohyet, double area)
	{
		Map.Entry<Double, Map<Isohyet, Double>> floorEntry = oneToSixHourRatios.floorEntry(area);
		Map.Entry<Double, Map<Isohyet, Double>> ceilingEntry = oneToSixHourRatios.ceilingEntry(area);

		if ( (floorEntry == null) || (ceilingEntry == null) )
		{
			return null;
		}

		if ( floorEntry.equals(ceilingEntry) )
		{
			return floorEntry.getValue().get(isohyet);
		}

		double area0 = floorEntry.getKey();
		double area1 = ceilingEntry.getKey();
		Double ratio0 = floorEntry.getValue().get(isohyet);
		Double ratio1 = ceilingEntry.getValue().get(isohyet);

		if ( (ratio0 == null) || (ratio1 == null) )
		{
			return null;
		}

		return ratio0 + (area - area0) * (ratio1 - ratio0) / (area1 - area0);
	}

	/**
	 * Builds duration → area → depth by sampling each bundled TIN at one point. The point is the
	 * basin centroid when none is given. Inside a TIN the depth is interpolated on the enclosing
	 * triangle; outside, the closest TIN point's Z is used if allowed, otherwise this throws.
	 */
	public TreeMap<Long, TreeMap<Double, Double>> computeRawDADCurvesForPoint(ILatLonPoint point) throws Exception
	{
		TreeMap<Long, TreeMap<Double, Double>> rawXYPoints = new TreeMap<Long, TreeMap<Double, Double>>();
		ITINGrid tinPoint;

		// New curves invalidate the incremental depths cached for any area.
		this.incrementalDepthCache.clear();
		this.smoothedIncrementalDepthCache.clear();

		if ( (point == null) && ((this.basinGeometry == null) || (this.basinGeometry.getCentroid() == null)) )
		{
			throw new Exception("No point supplied to base D-A-D curves on.");
		}

		if ( point == null )
		{
			point = this.basinGeometry.getCentroid().getLatLon(coordinateConversion);

		}

		// One search set is reused for every TIN in the loop; its initial capacity is six times
		// the square root of the first outside TIN's point count, at least 100, e.g. 10,000 points
		// give 600.
		HashSet<Integer> searchList = null;
		IXYPoint storageCoordinates = null;
		for ( Map.Entry<Long, List<Double>> power : this.durationAreaValues.entrySet() )
		{
			for ( int i = 0; i < power.getValue().size(); ++i )
			{
				double value = 0;
				// Each call may unpack a resource file on first use and then reads and parses a
				// whole TIN, so this loop loads 30 grids.
				tinPoint = this.loadHmr51Tin(power.getKey(), power.getValue().get(i));
				int triIndex = tinPoint.getEnclosingTriangleIndex(point, Double.NaN);

				if ( triIndex < 0 )
				{
					if ( this.allowOutsideTinPoints )
					{
						if ( searchList == null )
						{
							int increm = (int) Math.sqrt(tinPoint.getTinPoints().size()) * 6;

							if ( increm < 100 )
							{
								increm = 100;
							}

							searchList = new HashSet<>(increm);
						}

						ITINPoint closestPoint = tinPoint.getClosestPointOnTin(point, false, coordinateConversion, searchList);
						value = closestPoint.getZ();
					}

					else
					{
						throw new Exception("The point selected is outside of the TIN grid computed for the duration " + power.getKey() + " and area " + power.getValue().get(i) + " Refer to the maps (shapefiles) containing the applicable information.");
					}
				}
				else
				{
					Triangle enclosing = tinPoint.getTriangles().get(triIndex);
					// storageCoordinates is null, so getXY has no reusable output object to fill.
					value = enclosing.calculateZValue(tinPoint, point.getXY(coordinateConversion, storageCoordinates), coordinateConversion);
				}

				if ( !rawXYPoints.containsKey(power.getKey()) )
				{
					rawXYPoints.put(power.getKey(), new TreeMap<Double, Double>());
				}

				rawXYPoints.get(power.getKey()).put(power.getValue().get(i), value);
			}
		}

		return rawXYPoints;
	}

	/**
	 * For each duration/area TIN, the overlap pieces of the basin polygon with the TIN are
	 * combined into an area-weighted mean of their average Z. That mean is the basin-average depth
	 * in the returned duration → area → depth map.
	 */
	public TreeMap<Long, TreeMap<Double, Double>> computeRawDADCurvesForShapefile() throws Exception
	{
		TreeMap<Long, TreeMap<Double, Double>> rawXYPoints = new TreeMap<Long, TreeMap<Double, Double>>();

		incrementalDepthCache.clear();
		smoothedIncrementalDepthCache.clear();

		BasinComps basinComps = new BasinComps();
		List<PolygonTinOverlapContainer> spatialAvgResults = null;
		List<IGeoData> basinGeoDataList = new ArrayList<IGeoData>();
		basinGeoDataList.add(this.basinGeoData);

		ITINGrid stormGridVolume = null;

		for ( Map.Entry<Long, List<Double>> power : this.durationAreaValues.entrySet() )
		{
			double avg;

			for ( int i = 0; i < power.getValue().size(); ++i )
			{
				double weightedSum = 0D;
				double sumOfAreas = 0D;

				stormGridVolume = loadHmr51Tin(power.getKey(), power.getValue().get(i));

				spatialAvgResults = basinComps.getPolygonGeometry(basinGeoDataList, stormGridVolume, coordinateConversion, keepGeneratedFiles, null);

				for ( PolygonTinOverlapContainer result : spatialAvgResults )
				{
					weightedSum += result.getTinPolyUnionGeometryData().getAvgZ() * result.getTinPolyUnionGeometryData().getArea();

					sumOfAreas += result.getTinPolyUnionGeometryData().getArea();
				}

				// With no overlapping pieces both sums stay 0, and 0/0 gives NaN for that entry.
				avg = weightedSum / sumOfAreas;

				if ( !rawXYPoints.containsKey(power.getKey()) )
				{
					rawXYPoints.put(power.getKey(), new TreeMap<Double, Double>());
				}

				rawXYPoints.get(power.getKey()).put(power.getValue().get(i), avg);
			}
		}

		return rawXYPoints;
	}

	/**
	 * Fits a cubic spline through each duration's area-depth points and samples it with
	 * smoothingPointCount. With doLogTransform the fit is made against log10(area), and the
	 * sampled areas are mapped back with 10^x, e.g. 10 → 1 and 1000 → 3. Sampled areas that
	 * coincide collapse into one TreeMap key.
	 */
	public TreeMap<Long, TreeMap<Double, Double>> smoothRawDADCurves(TreeMap<Long, TreeMap<Double, Double>> rawDADMap, boolean doLogTransform) throws Exception
	{

		TreeMap<Long, TreeMap<Double, Double>> smoothedRawDADMap = new TreeMap<Long, TreeMap<Double, Double>>();
		ICurve curve = null;



		// The smoothed curves replace any used before, so cached incremental depths become stale.
		this.incrementalDepthCache.clear();
		this.smoothedIncrementalDepthCache.clear();

		for ( Map.Entry<Long, TreeMap<Double, Double>> entryDAD : rawDADMap.entrySet() )
		{

			TreeMap<Double, Double> rawDADTreeMap = entryDAD.getValue();

			if ( doLogTransform )
			{

				double[] x = new double[rawDADTreeMap.size()];
				double[] y = new double[rawDADTreeMap.size()];
				int i = 0;

				for ( Map.Entry<Double, Double> entryRawValue : rawDADTreeMap.entrySet() )
				{

					x[i] = Math.log10(entryRawValue.getKey());
					y[i] = entryRawValue.getValue();
					i++;
				}

				curve = new CubicSplineCurve(x, y);
				List<Point2D> pointsList = curve.getSmoothedLine(smoothingPointCount);

				TreeMap<Double, Double> smoothedLogValues = new TreeMap<Double, Double>();

				for ( int j = 0; j < pointsList.size(); j++ )
				{

					double xValue = Math.pow(10, pointsList.get(j).getX());
					double yValue = pointsList.get(j).getY();
					smoothedLogValues.put(xValue, yValue);
				}

				smoothedRawDADMap.put(entryDAD.getKey(), smoothedLogValues);
			}
			else
			{

				curve = new CubicSplineCurve(rawDADTreeMap);
				TreeMap<Double, Double> smoothedValues = curve.getSmoothedDoubleLine(smoothingPointCount);
				TreeMap<Double, Double> smoothedTreeMap = new TreeMap<Double, Double>();
				smoothedTreeMap.putAll(smoothedValues);
				smoothedRawDADMap.put(entryDAD.getKey(), smoothedTreeMap);
			}


		}

		return smoothedRawDADMap;
	}


	/**
	 * When true, a point outside a TIN takes the Z of the closest TIN point instead of raising an
	 * exception.
	 */
	private boolean allowOutsideTinPoints;

	/**
	 * Samples the storm-orientation TIN at the point, or at the basin centroid, the same way the
	 * DAD sampling does. The value is rounded to a whole number through Math.round, which returns
	 * a long that widens back to double.
	 */
	public double getOptimalStormAngleAzimuthForLocation(ILatLonPoint point) throws Exception
	{
		ITINPoint tinPoint;

		if ( (point == null) && ((this.basinGeometry == null) || (this.basinGeometry.getCentroid() == null)) )
		{
			throw new Exception("No point supplied to base storm angle on.");
		}

		if ( point == null )
		{
			point = this.basinGeometry.getCentroid().getLatLon(coordinateConversion);
		}

		ITINGrid tinPoints = loadOrExtractTin(System.getProperty("java.io.tmpdir"), "HMR51_STORM_ORIENTATION");
		int triIndex = tinPoints.getEnclosingTriangleIndex(point, Double.NaN);
		double value = 0D;

		if ( triIndex < 0 )
		{
			if ( !this.allowOutsideTinPoints )
			{
				throw new Exception("The point selected is outside of the TIN grid computed for optimal storm angle location computation. Refer to the maps (shapefiles) containing the applicable information.");
			}

			tinPoint = tinPoints.getClosestPointOnTin(point, false, coordinateConversion, null);
			value = tinPoint.getZ();
		}

		else
		{
			Triangle enclosing = tinPoints.getTriangles().get(triIndex);
			value = enclosing.calculateZValue(tinPoints, point.getXY(coordinateConversion), coordinateConversion);
		}

		return Math.round(value);
	}

	/**
	 * Samples the 1-to-6 ratio TIN at the point or the basin centroid, with the same outside-TIN
	 * rule as the other samplers.
	 */
	double computeOneToSixHourRatio(ILatLonPoint point) throws Exception
	{
		ITINPoint tinPoint;

		if ( (point == null) && ((this.basinGeometry == null) || (this.basinGeometry.getCentroid() == null)) )
		{
			throw new Exception("No point supplied to base hyetograph 1:6 hr ratio on.");
		}

		if ( point == null )
		{
			point = this.basinGeometry.getCentroid().getLatLon(coordinateConversion);
		}

		ITINGrid tinPoints = loadOrExtractTin(System.getProperty("java.io.tmpdir"), "HMR51_1_TO_6_RATIO");
		int triIndex = tinPoints.getEnclosingTriangleIndex(point, Double.NaN);
		double value = 0D;

		if ( triIndex < 0 )
		{
			if ( !this.allowOutsideTinPoints )
			{
				throw new Exception("The point selected is outside of the TIN grid computed for one hour to 6 hour hyetograph ratio. Refer to the maps (shapefiles) containing the applicable information.");
			}

			tinPoint = tinPoints.getClosestPointOnTin(point, false, coordinateConversion, null);
			value = tinPoint.getZ();
		}

		else
		{
			Triangle enclosing = tinPoints.getTriangles().get(triIndex);
			value = enclosing.calculateZValue(tinPoints, point.getXY(coordinateConversion), coordinateConversion);
		}

		// Rounds to four decimals, e.g. 0.123456 → 1234.56 → 1235 → 0.1235.
		return Math.round(value * 10000D) / 10000D;
	}

	/**
	 * Returns a multiplier of 1 or less for a storm whose orientation differs from the preferred
	 * one. Areas of 300 sq mi or less and differences of 40° or less give exactly 1. Areas are
	 * capped at 3000 and differences at 65°.
	 */
	public double computeStormReduction(double automaticAzimuthAngle, double pointAzimuthAngle, double area)
	{
		if ( area <= 300 )
			return 1;

		if ( area > 3000 )
			area = 3000;

		// bring the two orientations within 90 degrees of each other
		while ( (automaticAzimuthAngle - pointAzimuthAngle) > 90 )
			pointAzimuthAngle += 180;

		// Adding or removing 180° keeps the same axis, since an orientation repeats every half
		// turn; e.g. 170° against 10° becomes 170° against 190°, a difference of 20°.
		while ( (automaticAzimuthAngle - pointAzimuthAngle) < -90 )
			pointAzimuthAngle -= 180;

		double azDifference = Math.abs(automaticAzimuthAngle - pointAzimuthAngle);
		if ( azDifference <= 40 )
			return 1;
		if ( azDifference > 65 )
			azDifference = 65;

		double loArea = 300;
		double hiArea = 3000;
		double loAreaReduction = 1;
		double hiAreaReduction = 0.85;
		// The area factor falls linearly from 1 at 300 sq mi to 0.85 at 3000 sq mi, e.g. 1650 sq
		// mi gives 1 − 0.15·1350/2700 = 0.925.
		double areaReduction = loAreaReduction + (hiAreaReduction - loAreaReduction) * (area - loArea) / (hiArea - loArea);

		double loAzDifference = 40;
		double hiAzDifference = 65;
		double loAzReduction = 1;
		double hiAzReduction = areaReduction;
		// This goes linearly from 1 at 40° to the area factor at 65°, e.g. 52.5° with factor 0.925
		// gives 1 − 0.075·12.5/25 = 0.9625.
		double azReduction = loAzReduction + (hiAzReduction - loAzReduction) * (azDifference - loAzDifference) / (hiAzDifference - loAzDifference);

		return azReduction;
	}

	/**
	 * Searches the area keys of the oneHourRatios table for the storm area with the largest basin
	 * volume. It starts at the largest key not above the basin area, walks down and then up, and
	 * fills sizeTreeMap with every area tried. It returns the area of the greatest volume, taken
	 * either from those raw results or from a spline through them. It needs basinGeometry and a
	 * grid whose points are tagged by isohyet.
	 */
	public double getOptimalStormAreaForBasinFileAndTINLocation(TreeMap<Long, TreeMap<Double, Double>> smoothedDADMap, EllipticalGrid tin, double automaticAzimuthAngle, double pointAzimuthAngle, int durationTimeToExamine, boolean searchAll, boolean doSplineOrNull, TreeMap<Double, StormSizeResult> sizeTreeMap, TreeMap<Double, StormSizeResult> sizeTreeMapSpline, BasinComps bComp, IMapPanel tinContainer) throws Exception
	{
		// Each walk stops after this many consecutive volume drops; with searchAll the limit
		// cannot be reached, so only the table ends or a zero volume stop the walks.
		int optimaDuration = searchAll ? (Integer.MAX_VALUE) : 3;

		if ( sizeTreeMap == null )
		{
			sizeTreeMap = new TreeMap<Double, StormSizeResult>();
		}

		if ( bComp == null )
		{
			bComp = new BasinComps();
		}

		sizeTreeMap.clear();

		// floorEntry can return null if the basin area is below the smallest table key.
		double startingArea = this.oneHourRatios.floorEntry(this.basinGeometry.getAreaSqMiles()).getKey();
		double[] treeMapotalArea = this.incrementalDepthsForArea(smoothedDADMap, startingArea, true);
		double reduction = this.computeStormReduction(automaticAzimuthAngle, pointAzimuthAngle, startingArea);
		HashMap<Isohyet, Double> rainTotalsOut = new HashMap<Isohyet, Double>(Isohyet.values().length * 2);

		double stormVolume = this.computeStormVolume(treeMapotalArea, startingArea, reduction, tin, bComp, durationTimeToExamine, rainTotalsOut, tinContainer);

		// A storm that puts no rain on the basin is enlarged by jumping halfway toward the largest
		// key, e.g. from 1000 toward 20000 it tries the first key at or above 10500.
		while ( stormVolume == 0 )
		{
			double oldArea = startingArea;
			startingArea = this.oneHourRatios.ceilingEntry((startingArea + this.oneHourRatios.lastKey()) / 2).getKey();

			// Once at the largest key the midpoint equals the current key, so the loop must stop
			// here.
			if ( startingArea == oldArea )
			{
				break;
			}

			treeMapotalArea = this.incrementalDepthsForArea(smoothedDADMap, startingArea, true);
			reduction = this.computeStormReduction(automaticAzimuthAngle, pointAzimuthAngle, startingArea);
			stormVolume = this.computeStormVolume(treeMapotalArea, startingArea, reduction, tin, bComp, durationTimeToExamine, rainTotalsOut, tinContainer);
		}

		double optimalArea = startingArea;
		sizeTreeMap.put(startingArea, new StormSizeResult(startingArea, rainTotalsOut, reduction, stormVolume));

		// Subtracting 0.001 makes floorEntry return the next smaller key rather than the current
		// one.
		Map.Entry<Double, TreeMap<Isohyet, Double>> ratioEntry = this.oneHourRatios.floorEntry(startingArea - 0.001);

		double previousVolume = stormVolume;
		int decrementCount = 0;

		// A zero volume stops the downward walk, since smaller storms are not expected to reach
		// the basin either.
		while ( ratioEntry != null && decrementCount < optimaDuration && previousVolume > 0 )
		{
			double area = ratioEntry.getKey();
			double[] totalArea = this.incrementalDepthsForArea(smoothedDADMap, area, true);
			double localReduction = this.computeStormReduction(automaticAzimuthAngle, pointAzimuthAngle, area);
			rainTotalsOut = new HashMap<Isohyet, Double>(Isohyet.values().length * 2);
			stormVolume = this.computeStormVolume(totalArea, area, localReduction, tin, bComp, durationTimeToExamine, rainTotalsOut, tinContainer);

			sizeTreeMap.put(area, new StormSizeResult(area, rainTotalsOut, localReduction, stormVolume));

			if ( stormVolume < previousVolume )
			{
				++decrementCount;
			}

			else
			{
				decrementCount = 0;

				// Only a step that does not drop can become the new optimum, and only if it beats
				// the best volume stored so far.
				if ( stormVolume > sizeTreeMap.get(optimalArea).getStormVolume() )
				{
					optimalArea = area;
				}
			}

			previousVolume = stormVolume;
			ratioEntry = this.oneHourRatios.floorEntry(area - 0.001);
		}

		// Replays the results in ascending area order so increaseCount ends as the run of drops
		// leading up to the largest area tried and previousVolume as that area's volume; e.g.
		// volumes 5, 6, 4 give a count of 1 and a volume of 4, and the upward walk continues that
		// run.
		previousVolume = Double.NaN;

		int increaseCount = 0;

		try
		{
			for ( Map.Entry<Double, StormSizeResult> entry : sizeTreeMap.entrySet() )
			{
				if ( Double.isNaN(previousVolume) )
				{
					previousVolume = entry.getValue().getStormVolume();
				}

				else
				{

					if ( entry.getValue().getStormVolume() < previousVolume )
					{
						++increaseCount;
					} else
					{
						increaseCount = 0;
					}

					previousVolume = entry.getValue().getStormVolume();
				}

			}
		}
		catch ( Exception error )
		{
			throw error;
		}

		// Adding 0.001 makes ceilingEntry return the next larger key after the largest area
		// already tried.
		ratioEntry = this.oneHourRatios.ceilingEntry(sizeTreeMap.lastKey() + 0.001);

		while ( ratioEntry != null && increaseCount < optimaDuration )
		{
			double area = ratioEntry.getKey();
			double[] totalArea = this.incrementalDepthsForArea(smoothedDADMap, area, true);
			double localReduction = this.computeStormReduction(automaticAzimuthAngle, pointAzimuthAngle, area);
			rainTotalsOut = new HashMap<Isohyet, Double>(Isohyet.values().length * 2);
			stormVolume = this.computeStormVolume(totalArea, area, localReduction, tin, bComp, durationTimeToExamine, rainTotalsOut, tinContainer);

			sizeTreeMap.put(area, new StormSizeResult(area, rainTotalsOut, localReduction, stormVolume));

			if ( stormVolume < previousVolume )
			{
				++increaseCount;
			} else
			{
				increaseCount = 0;

				if ( stormVolume > sizeTreeMap.get(optimalArea).getStormVolume() )
				{
					optimalArea = area;
				}
			}

			previousVolume = stormVolume;
			ratioEntry = this.oneHourRatios.ceilingEntry(area + 0.001);
		}

		// When doSplineOrNull is false the area-volume results are smoothed by a cubic spline and
		// rebuilt as StormSizeResult entries; when it is true the raw results are used.
		if ( !doSplineOrNull )
		{
			SortedMap<Double, Double> areasToVols = StormSizeResult.getAreaDepthCurve(sizeTreeMap);

			ICurve chart = new CubicSplineCurve(areasToVols);
			TreeMap<Double, Double> volumes = chart.getSmoothedDoubleLine(smoothingPointCount);

			// A caller-supplied map is filled in place so the caller sees the smoothed results;
			// otherwise they stay local.
			if ( sizeTreeMapSpline != null )
			{
				sizeTreeMapSpline.clear();
				sizeTreeMapSpline.putAll(StormSizeResult.getStormSizeOptimizationResults(volumes));
			} else
			{
				sizeTreeMapSpline = StormSizeResult.getStormSizeOptimizationResults(volumes);
			}

		}
		else
		{
			sizeTreeMapSpline = sizeTreeMap;
		}

		Map.Entry<Double, StormSizeResult> optimalAreaResultEntry = null;

		// The strict comparison keeps the first greatest volume, so a tie goes to the smaller
		// area.
		for ( Map.Entry<Double, StormSizeResult> entry : sizeTreeMapSpline.entrySet() )
		{
			if ( optimalAreaResultEntry == null || optimalAreaResultEntry.getValue().getStormVolume() < entry.getValue().getStormVolume() )
			{
				optimalAreaResultEntry = entry;
			}
		}


		return optimalAreaResultEntry.getKey();
	}

	/**
	 * Returns twelve 6-hour incremental depths for one storm area, built from the DAD map by
	 * log-area interpolation. The result comes from the cache matching smoothDurationCurves. With
	 * smoothing, the cumulative duration curve is splined and made monotonic before it is cut into
	 * increments. A cached result is the stored array itself, so callers must not change it.
	 */
	double[] incrementalDepthsForArea(TreeMap<Long, TreeMap<Double, Double>> smoothedDADMap, double area, boolean roundTen) throws Exception
	{
		TreeMap<Double, double[]> cache = this.smoothDurationCurves ? this.smoothedIncrementalDepthCache : this.incrementalDepthCache;
		double[] retvHrBuckets = cache.get(area);

		if ( retvHrBuckets != null )
		{
			return retvHrBuckets;
		}

		// Only areas that are table keys, or any area when roundTen is set, are stored in the
		// caches.
		boolean fromOneHourTable = roundTen || this.oneHourRatios.containsKey(area);
		TreeMap<Long, Double> tmPoly;


		tmPoly = this.interpolateDurationDepths(smoothedDADMap, area);
		// 72/6 gives 12 buckets sampled at 6, 12, …, 72 hours; 18 h is interpolated, e.g. 20 at 12
		// h and 26 at 24 h give 23.
		retvHrBuckets = this.incrementalDepthsFromCumulativeDurationDepthCurve(tmPoly, 72 / 6, 6 * Hour2ms);

		if ( fromOneHourTable )
		{
			// The unsmoothed result always goes to the raw cache, even when smoothing is on.
			this.incrementalDepthCache.put(area, retvHrBuckets);
		}

		if ( !this.smoothDurationCurves )
		{
			return retvHrBuckets;
		}

		TreeMap<Long, Double> smoothed = new CubicSplineCurve(tmPoly).getSmoothedDurationLine(smoothingPointCount);

		// force the smoothed cumulative curve to be monotonic
		List<Double> sorted = new ArrayList<Double>(smoothed.values());
		// Sorting the values and writing them back in key order removes dips, e.g. 1.0, 2.1, 2.0,
		// 3.0 becomes 1.0, 2.0, 2.1, 3.0, so no increment below is negative.
		Collections.sort(sorted);

		int idx = 0;

		for ( Map.Entry<Long, Double> forceMonoItermap : smoothed.entrySet() )
			forceMonoItermap.setValue(sorted.get(idx++));

		retvHrBuckets = this.incrementalDepthsFromCumulativeDurationDepthCurve(smoothed, 72 / 6, 6 * Hour2ms);

		if ( fromOneHourTable )
		{
			this.smoothedIncrementalDepthCache.put(area, retvHrBuckets);
		}

		return retvHrBuckets;
	}


	/**
	 * Samples the cumulative curve at (i+1)·timeIncrement and turns the samples into increments,
	 * the first measured from zero; e.g. cumulative 10, 14, 17 gives 10, 4, 3. Throws when a
	 * sample time lies beyond the curve's keys.
	 */
	public double[] incrementalDepthsFromCumulativeDurationDepthCurve(TreeMap<Long, Double> input, int numDurations, long timeIncrement) throws Exception
	{

		double[] retv = new double[numDurations];

		for ( int i = 0; i < retv.length; ++i )
			retv[i] = cumulativeDepthFromCumulativeDurationDepthCurve(input, (i + 1) * timeIncrement);

		// Working from the end backwards means each subtraction still reads an unmodified
		// cumulative value.
		for ( int i = retv.length - 1; i > 0; --i )
			retv[i] -= retv[i - 1];

		return retv;
	}

	public double[] cumulativeDepthFromCumulativeDurationDepthCurve(TreeMap<Long, Double> input, long[] sampleTimes) throws Exception
	{
		double[] retv = new double[sampleTimes.length];

		for ( int i = 0; i < sampleTimes.length; ++i )
			retv[i] = cumulativeDepthFromCumulativeDurationDepthCurve(input, sampleTimes[i]);

		return retv;
	}

	/**
	 * Linear interpolation between the bracketing keys, e.g. 10 at 6 h and 14 at 12 h give 12 at 9
	 * h. A time before the first key or after the last one throws.
	 */
	public double cumulativeDepthFromCumulativeDurationDepthCurve(TreeMap<Long, Double> input, long sampleTime) throws Exception
	{
		double retv;
		Map.Entry<Long, Double> floor = input.floorEntry(sampleTime);
		Map.Entry<Long, Double> ceil = input.ceilingEntry(sampleTime);

		if ( (floor == null) || (ceil == null) )
		{
			throw new Exception("Duration-Depth curve does not extend far enough.");
		}

		retv = 0;

		if ( floor.getKey().equals(ceil.getKey()) )
		{
			retv = floor.getValue();
		}

		else
		{
			retv = floor.getValue() + ((ceil.getValue() - floor.getValue()) * (sampleTime - floor.getKey())) / (ceil.getKey() - floor.getKey());
		}

		return retv;
	}

	/**
	 * For each duration, interpolates depth linearly in log10(area) between the bracketing
	 * tabulated areas, which gives a cumulative depth-versus-duration curve for this area.
	 * Example: 20 at 1000 and 15 at 5000 give 17.5 at about 2236 sq mi, the log midpoint. An area
	 * outside any duration's range throws.
	 */
	private TreeMap<Long, Double> interpolateDurationDepths(TreeMap<Long, TreeMap<Double, Double>> smoothedDADMap, double area) throws Exception
	{

		Map.Entry<Double, Double> floor, ceil;
		double ratio;

		TreeMap<Long, Double> polynomial = new TreeMap<Long, Double>();

		for ( Map.Entry<Long, TreeMap<Double, Double>> dadEntry : smoothedDADMap.entrySet() )
		{
			floor = dadEntry.getValue().floorEntry(area);

			if ( floor == null )
			{
				throw new Exception("The area of " + area + " sq mi is below the duration curve for " + Long.toString(dadEntry.getKey() / Hour2ms) + " hours.");
			}

			ceil = dadEntry.getValue().ceilingEntry(area);

			if ( ceil == null )
			{
				throw new Exception("The area of " + area + " sq mi is above the duration curve for " + Long.toString(dadEntry.getKey() / Hour2ms) + " hours.");
			}

			if ( floor.getKey().equals(ceil.getKey()) )
			{
				ratio = floor.getValue();
			}

			else
			{
				ratio = floor.getValue() + (ceil.getValue() - floor.getValue()) * (Math.log10(area) - Math.log10(floor.getKey())) / (Math.log10(ceil.getKey()) - Math.log10(floor.getKey()));
			}

			polynomial.put(dadEntry.getKey(), ratio);
		}

		return polynomial;
	}

	/**
	 * Rounds in place with Math.round, so halves round up, e.g. 1.23456 with two places becomes
	 * 123.456, then 123, then 1.23.
	 */
	void roundDepths(Map<Isohyet, double[]> depths, int places)
	{
		double scale = Math.pow(10, places);

		for ( Map.Entry<Isohyet, double[]> entry : depths.entrySet() )
			for ( int i = 0; i < entry.getValue().length; ++i )
				entry.getValue()[i] = Math.round(entry.getValue()[i] * scale) / scale;
	}

	/**
	 * Sorts each array in place from largest to smallest: it sorts a copy ascending and writes it
	 * back reversed. The scratch copy is reused while array lengths match.
	 */
	void sortDepthsDescending(Map<Isohyet, double[]> depths) throws Exception
	{
		double[] sorted = null;

		for ( Map.Entry<Isohyet, double[]> entry : depths.entrySet() )
		{
			if ( (sorted == null) || (sorted.length != entry.getValue().length) )
			{
				sorted = new double[entry.getValue().length];
			}

			for ( int i = 0; i < sorted.length; ++i )
				sorted[i] = entry.getValue()[i];

			Arrays.sort(sorted);
			for ( int j = 0; j < sorted.length; ++j )
				entry.getValue()[j] = sorted[sorted.length - j - 1];
		}
	}

	/**
	 * Reorders each array in place so that new position i takes the old value at order[i]. Every
	 * array must have order's length. The copy is needed because writing straight into the array
	 * would overwrite sources not yet read.
	 */
	void reorderDepths(Map<Isohyet, double[]> depths, int[] order) throws Exception
	{
		double[] ordered = new double[order.length];

		for ( Map.Entry<Isohyet, double[]> entry : depths.entrySet() )
		{
			if ( entry.getValue().length != ordered.length )
			{
				throw new Exception("Unable to reconcile temporal distribution and incremental rainfall sets. Isoline arrays and ordinal order arrays are different sizes.  Refer to convert6HrDistributionToX()");
			}
			else
			{

				for ( int i = 0; i < ordered.length; ++i )
					ordered[i] = entry.getValue()[i];

				for ( int i = 0; i < ordered.length; ++i )
					entry.getValue()[i] = ordered[order[i]];
			}
		}
	}

	/**
	 * Distributes the depths to isohyets and totals each one over the first durationIndex 6-hour
	 * steps. It writes those totals into every grid point's Z, then returns the basin volume as
	 * the sum of overlap area times average depth. With no basin data it returns NaN. The grid is
	 * modified in place, and isohyetTotalsOut receives the totals when supplied.
	 */
	double computeStormVolume(double[] duration, double area, double azimuthAngleReduction, EllipticalGrid tin, BasinComps comp, int durationIndex, Map<Isohyet, Double> isohyetTotalsOut, IMapPanel tinContainer) throws Exception
	{

		double retval = 0;



		TreeMap<Isohyet, double[]> outIsohyets = this.distributeIsohyetDepths(duration, area, azimuthAngleReduction);

		// An index past the array is clamped to its length; zero or negative means three steps,
		// i.e. the first 18 hours.
		if ( durationIndex > duration.length )
		{
			durationIndex = duration.length;
		}

		else if ( durationIndex <= 0 )
		{
			durationIndex = 3;
		}

		if ( isohyetTotalsOut == null )
		{
			isohyetTotalsOut = new HashMap<Isohyet, Double>();
		}

		isohyetTotalsOut.clear();

		for ( Map.Entry<Isohyet, double[]> isoItermap : outIsohyets.entrySet() )
		{
			double sum = 0D;

			for ( int i = 0; i < durationIndex; ++i )
				sum += isoItermap.getValue()[i];

			isohyetTotalsOut.put(isoItermap.getKey(), sum);
		}
		Isohyet lastIso = null;
		double v = 0;

		// Points are usually grouped by tag, so the total is looked up only when the tag changes.
		for ( ITINPoint tinPoint : tin.getTinPoints() )
		{
			Isohyet tag;

			try
			{
				// A tag that is not an Isohyet raises ClassCastException here, which becomes the
				// explanatory message below.
				tag = (Isohyet) tinPoint.getTag();
			}

			catch ( Exception error )
			{
				throw new Exception("The Elliptical grid has a point which is not a part of the isohyet. Cannot perform an HMR52 compliant adjustment on this dataset.");
			}

			if ( tag != lastIso )
			{
				lastIso = tag;
				v = isohyetTotalsOut.get(lastIso);
			}

			tinPoint.setZ(v);
		}
		retval = Double.NaN;

		if ( this.basinGeoData != null )
		{
			List<IGeoData> geoData = new ArrayList<IGeoData>();
			geoData.add(this.basinGeoData);
			List<PolygonTinOverlapContainer> spatialAvgResults = comp.getPolygonGeometry(geoData, tin, coordinateConversion, true, null, tinContainer);

			retval = 0;
			double polyAreaSum = 0;

			for ( PolygonTinOverlapContainer polygonUnion : spatialAvgResults )
			{
				// Overlap pieces that report errors add nothing to the volume and are only logged.
				if ( !polygonUnion.isErrorsEncountered() )
				{
					retval += polygonUnion.getTinPolyUnionGeometryData().getArea() * polygonUnion.getTinPolyUnionGeometryData().getAvgZ();
					polyAreaSum += polygonUnion.getRawPolygonGeometryData().getArea();
				} else
				{
					Logger.getLogger(this.getClass().getName()).log(Level.WARNING, "Check this in stormAnalysis");
				}

			}
		}

		return retval;
	}

	/**
	 * Scales every 6-hour increment by the reduction factor, then applies one ratio per isohyet
	 * and step. Step 0 uses the oneHourRatios table, step 1 twoHourRatios, step 2 threeHourRatios,
	 * and every later step fourHourRatios. Example: an increment of 10, a reduction of 0.9 and a
	 * ratio of 0.8 give 7.2. It needs at least three steps and an area inside the tables' range.
	 */
	TreeMap<Isohyet, double[]> distributeIsohyetDepths(double[] depths, double area, double stormReduction) throws Exception
	{
		double[] incrAdjusted = new double[depths.length];
		TreeMap<Isohyet, Double> r1 = this.interpolateIsohyetRatios(this.oneHourRatios, area);
		TreeMap<Isohyet, Double> r2 = this.interpolateIsohyetRatios(this.twoHourRatios, area);
		TreeMap<Isohyet, Double> r3 = this.interpolateIsohyetRatios(this.threeHourRatios, area);
		TreeMap<Isohyet, Double> r4 = this.interpolateIsohyetRatios(this.fourHourRatios, area);

		for ( int i = 0; i < depths.length; ++i )
			incrAdjusted[i] = depths[i] * stormReduction;

		TreeMap<Isohyet, double[]> retv = new TreeMap<Isohyet, double[]>();

		for ( Isohyet isohyet : Isohyet.values() )
		{
			double alpha1 = r1.get(isohyet);
			double alpha2 = r2.get(isohyet);
			double alpha3 = r3.get(isohyet);
			double alpha4 = r4.get(isohyet);
			double[] adjusted = new double[incrAdjusted.length];
			adjusted[0] = incrAdjusted[0] * alpha1;
			adjusted[1] = incrAdjusted[1] * alpha2;
			adjusted[2] = incrAdjusted[2] * alpha3;

			for ( int i = 3; i < adjusted.length; ++i )
				adjusted[i] = incrAdjusted[i] * alpha4;

			retv.put(isohyet, adjusted);
		}

		return retv;
	}

	/**
	 * Re-times each isohyet's 6-hour increments into smaller steps. It builds a cumulative curve
	 * with an extra one-hour point, smooths it with Catmull-Rom up to presevedSteps·6 h, appends
	 * the remaining 6-hour steps unsmoothed and then samples the result. An increment of exactly 6
	 * h returns the input unchanged.
	 */
	@Deprecated
	TreeMap<Isohyet, double[]> convertTimeIncrements(TreeMap<Isohyet, double[]> distributedDepths, double area, double hr1HyetoRatio, long timeIncrement, int presevedSteps) throws Exception
	{
		if ( timeIncrement == 6 * Hour2ms )
		{
			return distributedDepths;
		}

		// The increment must divide 6 hours evenly, e.g. 1 h or 2 h, so the 6-hour boundaries stay
		// on sample times.
		if ( (6 * Hour2ms) % timeIncrement != 0 )
		{
			throw new Exception("Time increment requested must be a multiple of 6 hours.");
		}

		TreeMap<Isohyet, double[]> retVal = new TreeMap<Isohyet, double[]>();
		TreeMap<Long, Double> incrIn = new TreeMap<Long, Double>();
		TreeMap<Long, Double> incrOut = new TreeMap<Long, Double>();

		for ( Map.Entry<Isohyet, double[]> isoLineEntry : distributedDepths.entrySet() )
		{
			Double ratio = this.interpolateOneToSixRatio(isoLineEntry.getKey(), area);

			// An isohyet without a 1-to-6 ratio gets a plain cumulative curve at 6-hour steps,
			// with no sub-6-hour shaping.
			if ( ratio == null )
			{
				incrOut.clear();
				double sum = 0;
				incrOut.put(0L, 0D);

				for ( int i = 0; i < isoLineEntry.getValue().length; ++i )
				{
					sum += isoLineEntry.getValue()[i];
					incrOut.put((i + 1) * 6 * Hour2ms, sum);
				}

			}

			else
			{
				incrIn.clear();
				incrIn.put(0L, 0D);

				// The one-hour point is the given hyetograph ratio plus the tabled ratio, times
				// the first 6-hour depth; the 6 h point keeps that whole first depth.
				incrIn.put(Hour2ms, (ratio + hr1HyetoRatio) * isoLineEntry.getValue()[0]);

				for ( int i = 0; i < isoLineEntry.getValue().length; ++i )
					incrIn.put((i + 1) * 6 * Hour2ms, isoLineEntry.getValue()[i]);

				// accumulate from the second entry on; the first two points stay as they are
				double total = 0D;
				// The offset skips the 0 h and 1 h entries, so accumulation starts at 6 h with a
				// total of 0; e.g. steps 10, 4, 3 become 10, 14, 17.
				int offset = 2;

				for ( Map.Entry<Long, Double> cumul : incrIn.entrySet() )
				{
					if ( --offset >= 0 )
					{
						continue;
					}

					cumul.setValue(cumul.getValue() + total);
					total = cumul.getValue();
				}

				incrOut = new CatmullRomCurve(incrIn).getSmoothedDurationLine(smoothingPointCount);

				Long last;

				// Drops smoothed points past the preserved span, e.g. beyond 18 h when
				// presevedSteps is 3, so the unsmoothed steps can be appended after it.
				while ( (last = incrOut.ceilingKey((presevedSteps * 6 * Hour2ms) + 1)) != null )
				{
					incrOut.remove(last);
				}

				double prevValue = incrOut.lastEntry().getValue();

				for ( int i = presevedSteps; i < isoLineEntry.getValue().length; ++i )
				{
					double value = isoLineEntry.getValue()[i] + prevValue;
					incrOut.put(((i + 1) * 6) * Hour2ms, value);
					prevValue = value;
				}
			}

			// The sample count is the full span divided by the increment, e.g. 12 steps of 6 h at
			// 1 h give 72 increments.
			double[] output = incrementalDepthsFromCumulativeDurationDepthCurve(incrOut, (int) (isoLineEntry.getValue().length * Hour2ms * 6 / timeIncrement), timeIncrement);
			retVal.put(isoLineEntry.getKey(), output);
		}

		return retVal;
	}

	/**
	 * Turns each isohyet's cumulative curve into increments of timeIncrementMs, as many as fit
	 * below the curve's last key, e.g. 72 for a 72 h curve at 1 h. If any increment is larger than
	 * the one before, the whole set is sorted largest first, so the output never rises.
	 */
	public TreeMap<Isohyet, double[]> createSub6HrIncrementalPrecipCurvesForIsohyets(TreeMap<Isohyet, TreeMap<Long, Double>> oneHourIncrementalRainfall, long timeIncrementMs) throws Exception
	{

		if ( (6 * Hour2ms) % timeIncrementMs != 0 )
		{
			throw new Exception("Time increment requested must be a multiple of 6 hours.");
		}

		TreeMap<Isohyet, double[]> retv = new TreeMap<Isohyet, double[]>();
		TreeMap<Long, Double> depths;

		for ( Map.Entry<Isohyet, TreeMap<Long, Double>> isohyetEntryHour : oneHourIncrementalRainfall.entrySet() )
		{
			depths = isohyetEntryHour.getValue();

			int hrIdx = (int) (depths.lastKey() / timeIncrementMs);
			double[] deps = incrementalDepthsFromCumulativeDurationDepthCurve(isohyetEntryHour.getValue(), hrIdx, timeIncrementMs);

			boolean needRev = false;

			for ( int i = 1; i < deps.length; ++i )
			{
				if ( deps[i] > deps[i - 1] )
				{
					needRev = true;

					break;
				}
			}

			if ( needRev )
			{
				Arrays.sort(deps);

				// Arrays.sort only sorts ascending, so swapping the two halves gives descending
				// order.
				for ( int i = 0; i < deps.length / 2; ++i )
				{
					double dep1 = deps[i];
					deps[i] = deps[deps.length - 1 - i];
					deps[deps.length - 1 - i] = dep1;
				}
			}

			retv.put(isohyetEntryHour.getKey(), deps);
		}

		return retv;
	}

	/**
	 * Builds a smoothed cumulative curve for every isohyet and rescales any curve whose end
	 * differs from the isohyet's summed depth by more than 0.01. Example: a total of 30 against an
	 * end of 28 multiplies every point by about 1.0714. A curve ending at 0.01 or less is left as
	 * is to avoid a huge or infinite factor.
	 */
	public TreeMap<Isohyet, TreeMap<Long, Double>> createSmoothedCumulativeDurationCurveForIsohyets(Map<Isohyet, double[]> depths, double area, double hr1HyetoRatio, int presevedSteps, long hrStepUntilPreservedSteps, boolean usedCatmull, List<StatusMessage> debugCumulDepths) throws Exception
	{

		TreeMap<Isohyet, TreeMap<Long, Double>> retv = new TreeMap<Isohyet, TreeMap<Long, Double>>();
		TreeMap<Long, Double> incrOut;

		for ( Map.Entry<Isohyet, double[]> isoLineEntry : depths.entrySet() )
		{
			double torb = 0;

			for ( double num : isoLineEntry.getValue() )
			{
				torb += num;
			}

			incrOut = createSmoothedCumulativeDurationCurveForIsohyet(isoLineEntry.getKey(), isoLineEntry.getValue(), area, hr1HyetoRatio, presevedSteps, hrStepUntilPreservedSteps, usedCatmull);

			// The map holds the same curve object, so the rescaling below shows through in the
			// returned map.
			retv.put(isoLineEntry.getKey(), incrOut);

			// rescale the smoothed curve so it ends at the isohyet's total depth
			if ( Math.abs(torb - incrOut.lastEntry().getValue()) > 0.01 )
			{
				if ( incrOut.lastEntry().getValue() > 0.01 )
				{
					double ratio = torb / incrOut.lastEntry().getValue();

					for ( Map.Entry<Long, Double> cumulativeEntry : incrOut.entrySet() )
					{
						cumulativeEntry.setValue(cumulativeEntry.getValue() * ratio);
					}
				}
			}
		}

		return retv;
	}

	/**
	 * Builds one isohyet's cumulative curve from its twelve 6-hour depths. With a 1-to-6 ratio the
	 * first step is split at 1 h: depths[0]=10 and a ratio sum of 0.3 give points 3 and 10 at 1 h
	 * and 6 h. The preserved steps are spline-smoothed. The rest are appended as unsmoothed
	 * cumulative 6-hour steps.
	 */
	public TreeMap<Long, Double> createSmoothedCumulativeDurationCurveForIsohyet(Isohyet isohyet, double[] depths, double area, double hr1HyetoRatio, int presevedSteps, long hrStepUntilPreservedSteps, boolean usedCatmull) throws Exception
	{

		if ( depths.length != 72 / 6 )
		{
			throw new Exception("Expecting a 72 hour curve in 6 hour increments");
		}

		TreeMap<Long, Double> incrOut;
		TreeMap<Long, Double> incrIn = new TreeMap<Long, Double>();

		Double ratio = this.interpolateOneToSixRatio(isohyet, area);

		incrOut = new TreeMap<Long, Double>();
		incrOut.clear();
		incrOut.put(0L, 0D);

		boolean hasRatio = false;

		if ( ratio != null )
		{
			// The one-hour share and its 6-hour remainder are stored as increments here and
			// accumulated below.
			double onehourToSixHour = depths[0] * (hr1HyetoRatio + ratio);
			incrOut.put(Hour2ms, depths[0] * (hr1HyetoRatio + ratio));
			incrOut.put(6 * Hour2ms, depths[0] - onehourToSixHour);
			hasRatio = true;
		}

		// With the split above, step 0 is already present, so the loop starts at step 1.
		for ( int i = hasRatio ? 1 : 0; i < presevedSteps; ++i )
			incrOut.put((6 * Hour2ms * (i + 1)), depths[i]);

		// The first entry is the 0 h point with value 0, so accumulation starts from zero.
		double total = incrOut.firstEntry().getValue();

		for ( Map.Entry<Long, Double> cumulative : incrOut.entrySet() )
		{
			cumulative.setValue(cumulative.getValue() + total);
			total = cumulative.getValue();
		}

		TreeMap<Long, Double> splineTMOut;


		ICurve curve = new HMR52CubicCurve(incrOut);

		// The argument is 12 h divided by the step, e.g. 12 for a one-hour step or 48 for 15
		// minutes; the cast to int needs a step that fits an int, which covers any sub-day
		// millisecond step.
		splineTMOut = curve.getSmoothedDurationLine((int) (12 * Hour2ms) / (int) hrStepUntilPreservedSteps);

		// Despite the flag's name, this branch works on the cubic curve built above; it makes the
		// smoothed hourly rates non-increasing.
		if ( usedCatmull )
		{
			// hourly rates between consecutive smoothed points
			List<Double> rates = new ArrayList<Double>();
			Map.Entry<Long, Double> previous = null;

			for ( Map.Entry<Long, Double> cumul : splineTMOut.entrySet() )
			{
				if ( previous == null )
				{
					previous = cumul;
					continue;
				}

				// 3.6E06 ms per hour turns each interval's rise into a rate, e.g. 2 over 30
				// minutes (1.8E06 ms) is 4 per hour.
				rates.add((cumul.getValue() - previous.getValue()) * 3.6E06 / (cumul.getKey() - previous.getKey()));
				previous = cumul;
			}

			boolean needSort = false;

			for ( int i = 1; i < rates.size(); ++i )
			{
				if ( rates.get(i) > rates.get(i - 1) )
				{
					needSort = true;
					break;
				}
			}

			if ( needSort )
			{
				// rebuild the curve from the rates in descending order
				rates.sort(Comparator.reverseOrder());
				previous = null;
				int idx = 0;

				for ( Map.Entry<Long, Double> cumul : splineTMOut.entrySet() )
				{
					if ( previous == null )
					{
						previous = cumul;
						continue;
					}

					// Each interval after the first receives the next largest rate times its own
					// length, so the largest rates come first.
					cumul.setValue(rates.get(idx) * (cumul.getKey() - previous.getKey()) / 3.6E06);
					previous = cumul;
					idx++;
				}

				// The first entry keeps its value and serves as the starting total for
				// re-accumulating the increments.
				Double runningTotal = null;

				for ( Map.Entry<Long, Double> cumul : splineTMOut.entrySet() )
				{
					if ( runningTotal == null )
					{
						runningTotal = cumul.getValue();
						continue;
					}

					cumul.setValue(cumul.getValue() + runningTotal);
					runningTotal = cumul.getValue();
				}
			}
		}

		// The unsmoothed steps from presevedSteps on continue from wherever the smoothed curve
		// ends.
		double prevValue = splineTMOut.lastEntry().getValue();

		for ( int i = presevedSteps; i < depths.length; ++i )
		{
			double value = depths[i] + prevValue;
			splineTMOut.put((i + 1) * 6 * Hour2ms, value);
			prevValue = value;
		}

		return splineTMOut;
	}



	/**
	 * Moves the elliptical grid so its first point, used as the storm centre, lands on the target.
	 * It then rotates the grid about that point by the gap between the requested angle and the
	 * metadata rotation. The edit session must hold an EllipticalStormGrid with HMR52 ellipse
	 * metadata, or the casts throw.
	 */
	static void alignTinToBasin(Point2D targetPoint, double angleDegrees, TinEditor editSession, ICoordinateConversion conversion) throws Exception
	{

		EllipticalStormGrid tGrid = (EllipticalStormGrid) editSession.getTinGrid();
		TinEllipseMetaDataHMR52 metaData = (TinEllipseMetaDataHMR52) tGrid.getTINMetaData();
		IXYPoint centerPoint = tGrid.getTinPoints().get(0).getXY(conversion);
		double errorCompensation = 0D;

		if ( (centerPoint.getX() != targetPoint.getX()) || (centerPoint.getY() != targetPoint.getY()) )
		{

			double deltaX = targetPoint.getX() - centerPoint.getX();
			double deltaY = targetPoint.getY() - centerPoint.getY();
			editSession.translateTinOnXYPlane(deltaX, deltaY, conversion);
			errorCompensation = getTranslationAdjustmentAngleErrorCorrection(metaData.getpLatLonForStormCenterAtOriginalX0Y0(),
					conversion.XYToLL(targetPoint.getX(), targetPoint.getY()), conversion);
		}


		if ( angleDegrees != tGrid.getTINMetaData().getMajorAxisRotationCC() )
		{
			// Point 0 is fetched again because the translation above may have moved it.
			IXYPoint rotatePoint = tGrid.getTinPoints().get(0).getXY(conversion);
			editSession.rotateTinOnXYPlane(rotatePoint.getX(), rotatePoint.getY(), angleDegrees - tGrid.getTINMetaData().getMajorAxisRotationCC(), RotationUnits.degrees, conversion);
		}

	}

	/**
	 * Measures, in degrees, how far an eastward 100-unit segment from the original centre tilts
	 * once both of its ends are moved by the same longitude/latitude shift that carries the centre
	 * to its new place. The result is atan(dy/dx) between the new centre and the shifted end
	 * point, so it lies between −90° and 90°.
	 */
	public static double getTranslationAdjustmentAngleErrorCorrection(IXYPoint originalStormCenterX0Y0, IXYPoint newStormCenterPoint, ICoordinateConversion conversion)
	{


		IXYPoint originalOffsetX200Y200Point = new XYPoint(originalStormCenterX0Y0.getX() + 100, originalStormCenterX0Y0.getY());

		ILatLonPoint originalLatLon = conversion.XYToLL(originalStormCenterX0Y0.getX(), originalStormCenterX0Y0.getY());
		ILatLonPoint x200y200ModifiedLatLon = conversion.XYToLL(originalOffsetX200Y200Point.getX(), originalOffsetX200Y200Point.getY());
		ILatLonPoint nLatLon = conversion.XYToLL(newStormCenterPoint.getX(), newStormCenterPoint.getY());

		// shift the offset point by the same lon/lat displacement as the storm center
		x200y200ModifiedLatLon.setLonLat(x200y200ModifiedLatLon.getLon() + (nLatLon.getLon() - originalLatLon.getLon()),
				x200y200ModifiedLatLon.getLat() + (nLatLon.getLat() - originalLatLon.getLat())
		);

		IXYPoint newLatLonConverted = nLatLon.getXY(conversion);
		IXYPoint x200y200ModifiedLatLonConverted = x200y200ModifiedLatLon.getXY(conversion);
		double errorCompensationRadians = Math.atan((x200y200ModifiedLatLonConverted.getY() - newLatLonConverted.getY()) / (x200y200ModifiedLatLonConverted.getX() - newLatLonConverted.getX()));
		double errorCompensation = errorCompensationRadians * (180 / Math.PI);


		if ( Math.abs(errorCompensation) > 0.50 )
		{
			int debugMarker = 10;
		}

		return errorCompensation;
	}

	/**
	 * Converts both centres to projected XY with the given conversion and delegates to the XY
	 * overload.
	 */
	public static double getTranslationAdjustmentAngleErrorCorrection(ILatLonPoint originalStormCenterX0Y0, ILatLonPoint newStormCenterPoint, ICoordinateConversion conversion)
	{
		return getTranslationAdjustmentAngleErrorCorrection(originalStormCenterX0Y0.getXY(conversion), newStormCenterPoint.getXY(conversion), conversion);
	}


	/**
	 * Builds an empty rainfall grid of concentric ellipses with axis ratio 2.5, one per isohyet
	 * area. Each radius is the semi-major length r with π·r·(r/2.5) equal to the area, e.g. 1000
	 * sq mi gives about 28.2. With half, an extra ring sits 1% of the gap outside each earlier
	 * ring and carries the next isohyet's tag, giving 2n−1 rings.
	 */
	EllipticalGrid buildEllipseTinGrid(int pointsPerCircle, boolean half, ILatLonPoint storePoint) throws Exception
	{

		int length;

		if ( half == true )
			length = Isohyet.values().length * 2 - 1;
		else
			length = Isohyet.values().length;

		int[] ellipseNumbersPoints = new int[length];
		Isohyet[] ellipseTags = new Isohyet[length];
		double[] ellipseRadius = new double[length];
		double[] ellipseArea = new double[length];
		int i = 0;

		for ( int j = 0; j < Isohyet.values().length; j++ )
		{

			double radius = Math.sqrt(2.5 * Isohyet.values()[j].getArea() / Math.PI);


			// with half set, an extra ellipse is placed just outside the previous isohyet
			if ( half && (j != 0) )
			{
				double secondRadius = Math.sqrt(2.5 * Isohyet.values()[j - 1].getArea() / Math.PI);

				// Despite its name, this is 1% of the gap between the two radii.
				double halved = (radius - secondRadius) * 0.01;
				secondRadius += halved;
				ellipseNumbersPoints[i] = EllipseBuilder.ellipseFromArea(Math.PI * secondRadius * secondRadius / 2.5, 2.5, pointsPerCircle).size();

				ellipseTags[i] = Isohyet.values()[j];

				ellipseRadius[i] = secondRadius;
				ellipseArea[i] = Math.PI * secondRadius * secondRadius / 2.5;
				++i;
			}

			ellipseNumbersPoints[i] = EllipseBuilder.ellipseFromArea(Isohyet.values()[j].getArea(), 2.5, pointsPerCircle).size();

			ellipseTags[i] = Isohyet.values()[j];
			ellipseRadius[i] = radius;
			ellipseArea[i] = Isohyet.values()[j].getArea();

			++i;
		}

		// One time interval from 0 to 1 with all values zero; depths are filled later through the
		// point Z values.
		long[] incrs = new long[] { 0L, 1L };
		double[][] values = new double[length][incrs.length - 1];

		for ( i = 0; i < values.length; ++i )
			for ( int j = 0; j < values[i].length; ++j )
				values[i][j] = 0;

		TinEllipseMetaDataHMR52 metaData = new TinEllipseMetaDataHMR52(ellipseNumbersPoints.length, storePoint);

		metaData.setAxisRatio(2.5);
		metaData.setDataOrigin("D-A CRV");
		metaData.setDataType("PRECIP");
		metaData.setDataTypeCode(hec.metvue.util.interfaces.tin.ITINMetaData.DATATYPECODE.RainfallData);
		// the ellipse metadata takes its ellipse count from the areas
		metaData.setEllipseArea(ellipseArea);
		metaData.setPointsPerEllipse(ellipseNumbersPoints);
		metaData.setEllipseTags(ellipseTags);
		metaData.setEllipseRadii(ellipseRadius);
		metaData.setEllipseArea(ellipseArea);

		try
		{
			metaData.setEllipseValuesDiscrete(incrs, values);

			if ( !metaData.validate() )
			{
				throw new Exception("Invalid metadata for ellipse");
			}

		}

		catch ( Exception e )
		{
			throw e;
		}

		// Marked modified so it is treated as an unsaved in-memory grid.
		EllipticalGrid retTIN = (EllipticalGrid) metaData.createTINGrid();
		retTIN.setModified(true);

		return retTIN;
	}

	/**
	 * Resource names join the duration in whole hours and the area rounded to a whole number, e.g.
	 * 24 h and 1000 sq mi give hmr51_24_1000.
	 */
	private ITINGrid loadHmr51Tin(long durationMillis, double areaSqMiles) throws Exception
	{
		String baseFileName = "hmr51_" + Long.toString(durationMillis / Hour2ms) + '_' + Long.toString(Math.round(areaSqMiles));
		return loadOrExtractTin(System.getProperty("java.io.tmpdir"), baseFileName);
	}

	/**
	 * Unpacks the gzipped TIN resource into resourceLoc on first use and then parses the .rf file
	 * there. An existing file is reused without being checked against the resource. A missing
	 * resource or a parse failure throws with the path.
	 */
	private ITINGrid loadOrExtractTin(String resourceLoc, String baseFileName) throws Exception
	{
		// Locking on the class object keeps two instances from writing the same temp file at once.
		synchronized ( this.getClass() )
		{
			String gzip = ".rf.gz";
			Path generatedLoc = Paths.get(resourceLoc, baseFileName + ".rf");

			// unpack the bundled TIN into the target directory on first use
			if ( !generatedLoc.toFile().exists() )
			{
				String fullResourceName = tinResourceRoot + baseFileName + gzip;
				InputStream in = null;
				GZIPInputStream unGz = null;
				FileOutputStream opt = null;

				try
				{
					in = this.getClass().getResourceAsStream(fullResourceName);

					if ( in == null )
					{
						throw new Exception("Cannot process file " + fullResourceName);
					}

					unGz = new GZIPInputStream(in);
					File decompzip = generatedLoc.toFile();

					// With keepGeneratedFiles true, the unpacked file is marked for deletion when
					// the JVM exits.
					if ( this.keepGeneratedFiles == true )
					{
						decompzip.deleteOnExit();
					}

					opt = new FileOutputStream(decompzip);
					int read;
					byte[] block = new byte[16384];

					while ( (read = unGz.read(block)) > 0 )
						opt.write(block, 0, read);

					opt.close();
					in.close();
				}

				catch ( Exception e )
				{
					throw e;
				}

				finally
				{
					// Each close is attempted on its own so one failure, or a null stream, does
					// not skip the others.
					try
					{
						unGz.close();
					}

					catch ( Exception ignore )
					{
					}

					try
					{
						in.close();
					}

					catch ( Exception ignore )
					{
					}

					try
					{
						opt.close();
					}

					catch ( Exception ignore )
					{
					}
				}
			}

			ITINGrid mainGrid = null;

			if ( generatedLoc.toFile().exists() )
			{
				try
				{
					mainGrid = TinFileIO.readTINObject(null, true, true, generatedLoc.toFile().getAbsolutePath(), null, mainGrid, null);
				}

				catch ( Exception e )
				{
					throw new Exception("Cannot process file " + generatedLoc.toFile().getAbsolutePath(), e);
				}
			}

			if ( mainGrid == null )
			{
				throw new Exception("TIN file not found:" + generatedLoc.toFile().getAbsolutePath());
			}

			return mainGrid;
		}
	}

	/**
	 * Copies the shapefile pieces out of the nodeploy resources when missing, or always when
	 * keepGeneratedFiles is set, skipping any piece with no resource. It reuses a cached .rf TIN
	 * if one loads. Otherwise it triangulates the shapefile, attaches rainfall metadata and writes
	 * the .rf unless keepGeneratedFiles is set.
	 */
	@Deprecated
	public ITINGrid getTinGridFromShapefile(String resourceLoc, String baseFileName, String tinSource, DATATYPECODE typecode, String units,
			Date imageBegTime, Date imageEndTime, String title) throws Exception
	{

		synchronized ( this.getClass() )
		{
			for ( int i = 0; i < shapefileExtensions.length; ++i )
			{
				Path path = Paths.get(resourceLoc, baseFileName + "." + shapefileExtensions[i]);

				if ( !path.toFile().exists() || this.keepGeneratedFiles == true )
				{
					String fullResourceName = nodeployResourceRoot + baseFileName + "." + shapefileExtensions[i];
					InputStream stream = ShapeTinBuilder.class.getResourceAsStream(fullResourceName);

					if ( stream == null )
					{
						continue;
					}

					File file = path.toFile();

					if ( this.keepGeneratedFiles == true )
					{
						file.deleteOnExit();
					}

					FileOutputStream opt = new FileOutputStream(file);
					int read;
					byte[] block = new byte[16384];

					while ( (read = stream.read(block)) > 0 )
						opt.write(block, 0, read);

					opt.close();
					stream.close();
				}
			}

			ITINGrid mainGrid = null;
			String tinGenLoc = Paths.get(resourceLoc, baseFileName + ".rf").toString();
			File tinFile = new File(tinGenLoc);
			boolean writeTin = false;

			// A cached TIN is ignored when keepGeneratedFiles is set, and a read error just falls
			// through to rebuilding.
			if ( tinFile.exists() && !this.keepGeneratedFiles )
			{
				try
				{
					mainGrid = TinFileIO.readTINObject(null, true, true, tinGenLoc, null, mainGrid, null);

				}

				catch ( Exception ignore )
				{
				}
			}

			if ( mainGrid == null )
			{
				if ( !this.keepGeneratedFiles )
				{
					writeTin = true;
				}

				String GeoDataFile = Paths.get(resourceLoc, baseFileName + "." + shapefileExtensions[0]).toString();

				IGeoData geoData = GeoDataFactory.getGeoDataProcessor(GeoDataFile);

				if ( geoData == null )
				{
					throw new Exception("Cannot process file " + GeoDataFile);
				}

				// The NaN arguments leave the Shape2Tin parameters unset.
				mainGrid = ShapeTinBuilder.Shape2Tin(geoData, title, this.coordinateConversion, Double.NaN, Double.NaN);

				ITINMetaData metaData = new RainFileMetaData();
				metaData.setDataOrigin("HMR52TIN");
				metaData.setDataType(tinSource);
				metaData.setDataTypeCode(typecode);
				metaData.setNumpnt(mainGrid.getTinPoints().size());
				metaData.setNumtri(mainGrid.getTriangles().size());
				metaData.setStorageToLLConverter(this.coordinateConversion);
				metaData.setXYUnits(metaData.getStorageToLLConverter().getUnits());
				metaData.setZUnits(units);
				metaData.setZUnitsOriginal(units);
				metaData.setTitle("PMP for " + baseFileName);


				metaData.setImageBegTime(imageBegTime);
				metaData.setImageEndTime(imageEndTime);

				metaData.setStorageObject(tinGenLoc);
				mainGrid.setTINMetaData(metaData);
				mainGrid.setModified(true);
				mainGrid.setGridZUnits(units);

				if ( writeTin )
				{
					TinFileIO.writeTINObject(mainGrid);
				}
			}

			return mainGrid;
		}
	}

	/**
	 * Expands a per-6-hour-block ordinal map into positions for sub-6-hour steps, with outerIncr
	 * steps per block, e.g. 6 for a one-hour increment. Used with reorderDepths on depths sorted
	 * largest first, the block ranked 1 puts its largest values in its middle. Earlier blocks rise
	 * toward it and later blocks fall away. Returns null when the increment does not divide 6
	 * hours.
	 */
	int[] computeOrdinalMapping(int[] durationOrderMap, long incrementMs, boolean reverse)
	{

		if ( (6 * Hour2ms) % incrementMs != 0 )
		{
			return null;
		}

		int outerIncr = (int) ((6 * Hour2ms) / incrementMs);

		int[] retval = new int[durationOrderMap.length * outerIncr];
		boolean largerDistFound = false;
		int delta = 0;

		for ( int i = 0; i < durationOrderMap.length; ++i )
		{
			for ( int j = 0; j < outerIncr; ++j )
			{
				int index = i * outerIncr + j;

				if ( durationOrderMap[i] == 1 )
				{
					// In the peak block the positions alternate around the centre; for outerIncr 6
					// they are 5, 3, 1, 0, 2, 4, so rank 0 sits at the fourth step.
					if ( j < (outerIncr / 2) )
					{
						delta = ((outerIncr / 2) * 2 - j * 2 - 1);
					}

					else if ( j == (outerIncr / 2) )
					{
						delta = 0;
					}

					else
					{
						delta = (j - (outerIncr / 2)) * 2;
					}

					retval[index] = delta;
				}
				else if ( !largerDistFound )
				{
					// Before the peak block the ranks inside a block run backwards, e.g. rank 2
					// with outerIncr 6 gives 11, 10, 9, 8, 7, 6, so depth rises toward the peak.
					retval[index] = (durationOrderMap[i] - 1) * outerIncr + (outerIncr - j - 1);
				} else
				{
					// After the peak block the ranks run forwards, so depth falls as time moves
					// away from the peak.
					retval[index] = (durationOrderMap[i] - 1) * outerIncr + j;
				}

			}

			if ( durationOrderMap[i] == 1 )
			{
				largerDistFound = true;
			}
		}

		// Reverse swaps the roles of index and value, e.g. [2, 0, 1] becomes [1, 2, 0]; this
		// assumes the map is a permutation of 0..n−1.
		if ( reverse )
		{
			int[] reorder = new int[retval.length];

			for ( int i = 0; i < retval.length; ++i )
				reorder[retval[i]] = i;

			retval = reorder;
		}

		return retval;
	}
}
