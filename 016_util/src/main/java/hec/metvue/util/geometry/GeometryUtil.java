package hec.metvue.util.geometry;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.LineIntersection;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.primitives.TriangleGeometry;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.WeightedArea;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class GeometryUtil
{

public static void removeExcessPoints(ArrayList<Point> points, boolean bEnsureClosedRing)
{
	//remove duplicates
	for (int ii = points.size() - 1; ii > 0; --ii)
	{
		// Walking from the end keeps the remaining indexes valid while items are removed; only
		// adjacent duplicates are dropped.
		if (points.get(ii).equals(points.get(ii - 1)))
			points.remove(ii);			
	}

	//remove collinear triples
	for (int ii = 0; ii < points.size() - 2; ++ii)
	{
		if (GeometryUtil.isCollinear(points.get(ii), points.get(ii + 1), points.get(ii + 2)))
		{
			// After removing the middle point, the index steps back so the same first point is
			// tested against its new neighbours; three points in a line such as (0,0),(1,1),(2,2)
			// lose (1,1).
			points.remove(ii + 1);
			--ii;
		}
	}

	//make sure a ring is closed
	if (bEnsureClosedRing && !points.get(0).equals(points.get(points.size() - 1)))
		points.add(points.get(0));
}
/**
 * The points are collinear when the cross product of (second - first) and (third - first) is
 * exactly zero; with integer points this test is exact. Example: (0,0),(2,1),(4,2) gives 2*2 - 4*1
 * = 0.
 */
private static boolean isCollinear(Point first, Point second, Point third)
{
	double p1 = second.getX() - first.getX();
	double p2 = second.getY() - first.getY();
	double p3 = third.getX() - first.getX();
	double p4 = third.getY() - first.getY();
	
	if(p1*p4 > p3*p2)//this is the cross product
		return false;//ccw
	else if (p1 * p4 < p3 * p2)//this is the cross product
		return false;//cw
	return true;
}

/**
 * This tool uses an iterative-area-weighted approach to find a Center-Of-Mass Centroid for a TIN.
 * Each TIN triangle is assumed to behave like a flat plate with homogeneous density.  This is essentially the same calculation used
 * to find a shape's center of mass in physics - but calculating the area of a triangle assumes greater significance than 
 * finding its mass in the physics case.  When individual TIN-Triangle centroids are weighted by their area and summed with centroid
 * equations (average of weighted By Area X,Y), we arrive at the Center-Of-Mass Centroid for the entire TIN.
 */
public static IXYPoint getTinCenterOfMass(ITINGrid grid, boolean bUseZ, ICoordinateConversion storageToMapConversion)
{
	// The same WeightedArea is passed back into each call so the triangle can reuse it rather than
	// allocate a new one per triangle.
	WeightedArea weightedArea = null;
	
	double areaSumX = 0.;
	double areaSumY = 0.;
	double areaSumTotal = 0.;
	
	for (Triangle triangle : grid.getTriangles())
	{
		weightedArea = triangle.getWeightedGeometryData(grid, weightedArea, bUseZ, storageToMapConversion);
		
		// Triangles with an undefined area, or with an undefined weighted z when z weighting is
		// on, are left out of both the numerator and the total.
		if (Double.isNaN(weightedArea.getArea()))
			continue;
		
		double wArea = 0.;
		if (bUseZ)
		{
			if (Double.isNaN(weightedArea.getWeightedZ()))
				continue;	
			
			// With bUseZ, each centroid is weighted by area times average z, so a triangle with
			// area 10 and z 2 counts like one of area 20.
			wArea = weightedArea.getArea() * weightedArea.getWeightedZ();
		}
		else
			wArea = weightedArea.getArea();

		areaSumX += (wArea) * weightedArea.getCentroid().getX();
		areaSumY += (wArea) * weightedArea.getCentroid().getY();
		areaSumTotal += wArea;
	}
	
	// If every triangle was skipped, or the weights sum to zero, both coordinates become NaN or
	// infinite.
	return new XYPoint(areaSumX / areaSumTotal, areaSumY / areaSumTotal);
}

/**
 * For each geodata object, this function computes the area-weighted center of mass centroid of its shapes.
 * When bLookForSelectedShapes is set, shapes that are not polygons are left out of the calculation.
 * 
 * A null element in the results list indicates that the geodata object had no positive area.
 * The last element in the list is the area-weighted centroid of all shapes together.
 */
public static List<WeightedArea> getPolygonCentroids(List<IGeoData> allGeoData, boolean bLookForSelectedShapes, ICoordinateConversion convert) throws Exception
{
	// When selection is off this map stays empty, and with bIgnoreUnlessPresentInMap false every
	// shape of every geodata is used.
	Map<IGeoData, Set<Integer>> geoDataToSelectedShapeIndexesMap = new HashMap<IGeoData, Set<Integer>>();
	if (bLookForSelectedShapes)
	{
		for (IGeoData geoData : allGeoData)
		{
			List<?> shapes = geoData.getShapesRaw();
			
			for (int shapeIndex = 0; shapeIndex < shapes.size(); ++shapeIndex)
			{
				try
				{
					if (geoData.getShapeType(shapes.get(shapeIndex)) == IGeoData.SHAPETYPE.polygon)
						continue;
				}
				catch (Exception e)
				{
					throw e;
				}
				
				//Record the non-polygon shape indexes of geoData so they are skipped
				Set<Integer> shapeIndexesSet = geoDataToSelectedShapeIndexesMap.get(geoData);
				
				if (shapeIndexesSet == null)
				{
					shapeIndexesSet = new HashSet<Integer>();
					
					geoDataToSelectedShapeIndexesMap.put(geoData, shapeIndexesSet);
				}
				
				shapeIndexesSet.add(shapeIndex);				
			}
		}
	}	
	
	// false means the recorded indexes are excluded, so only polygon shapes are kept.
	return getPolygonCentroids(allGeoData, geoDataToSelectedShapeIndexesMap, false, convert);		
}
public static List<WeightedArea> getPolygonCentroids(List<IGeoData> allGeoData, Map<IGeoData, Set<Integer>> geoDataToSelectedShapeIndexesMap, boolean bIgnoreUnlessPresentInMap, ICoordinateConversion convert) throws Exception
{
	List<WeightedArea> polygonCentroids = new ArrayList<WeightedArea>();
	
	double allShapesTotalArea = 0.;
	double allShapesSumX = 0.;
	double allShapesSumY = 0.;
	
	for (IGeoData geoData : allGeoData)
	{
		Set<Integer> shapeIndexes = null;
		
		if (geoDataToSelectedShapeIndexesMap != null)
		{
			shapeIndexes = geoDataToSelectedShapeIndexesMap.get(geoData);
		
			if (bIgnoreUnlessPresentInMap && shapeIndexes == null)
			{
				polygonCentroids.add(null);
				continue;
			}
		}	

		double thisShapeFileTotalArea = 0.;
		double thisShapeFileSumX = 0.;
		double thisShapeFileSumY = 0.;		

		List<?> shapes = geoData.getShapesRaw();

		List<ILatLonPoint> polygonShapePixelValues = new ArrayList<ILatLonPoint>();
		
		for (int ii = 0; ii < shapes.size(); ++ii)
		{
			// With bIgnoreUnlessPresentInMap true only listed indexes are used; with false, listed
			// indexes are skipped.
			if (shapeIndexes != null && (bIgnoreUnlessPresentInMap != shapeIndexes.contains(ii)))
				continue;

			double thisPolygonShapeAreaSum = 0.;
			double thisPolygonShapeSumX = 0.;
			double thisPolygonShapeSumY = 0.;
			
			int segmentCount = geoData.getShapeSegmentCount(shapes.get(ii));

			int acceptedSegmentCount = 0;
			
			//Add the compound shape segment centroids
			for (int jj = 0; jj < segmentCount; ++jj)
			{					
				//Convert polygon shape segment points to lat/lon
				polygonShapePixelValues = geoData.convertRawShapeToLL(shapes.get(ii), jj, polygonShapePixelValues, true);
				
				// A ring needs more than three points, its first point repeated as the last, to
				// enclose an area.
				if (polygonShapePixelValues == null || polygonShapePixelValues.size() <= 3)
					continue;
						
				PolygonAccumulator geometryPackage = new PolygonAccumulator(convert);
				geometryPackage.addNewSegmentLL(polygonShapePixelValues);
				
				AccumulationResult result = geometryPackage.getResultOfAccumulation(true, true);
				
				thisPolygonShapeAreaSum += result.getArea();
				thisPolygonShapeSumX += result.getCentroidX() * result.getArea();
				thisPolygonShapeSumY += result.getCentroidY() * result.getArea();;

				++acceptedSegmentCount;
			}
			
			//If the shape consists of exactly one topological ring to be used with the shoelace method.
			if (acceptedSegmentCount == 1 && thisPolygonShapeAreaSum < 0.)
			{
				thisPolygonShapeAreaSum *= -1.;
				thisPolygonShapeSumX *= -1.;
				thisPolygonShapeSumY *= -1.;
			}
			
			// A shape with zero area, such as one with no accepted segment, would divide zero by
			// zero here; it adds nothing to the file totals, so it is skipped.
			if (thisPolygonShapeAreaSum == 0.)
				continue;
			double thisPolygonShapeX = thisPolygonShapeSumX / thisPolygonShapeAreaSum;
			double thisPolygonShapeY = thisPolygonShapeSumY / thisPolygonShapeAreaSum;
			
			thisShapeFileTotalArea += thisPolygonShapeAreaSum;
			thisShapeFileSumX += thisPolygonShapeX * thisPolygonShapeAreaSum;
			thisShapeFileSumY += thisPolygonShapeY * thisPolygonShapeAreaSum;
		}
		
		// Files with no positive area are reported as null, keeping the results aligned with
		// allGeoData.
		if (thisShapeFileTotalArea > 0.)
		{
			thisShapeFileSumX /= thisShapeFileTotalArea;
			thisShapeFileSumY /= thisShapeFileTotalArea;
			
			WeightedArea thisWeightedArea = new WeightedArea();
			thisWeightedArea.setArea(thisShapeFileTotalArea);
			thisWeightedArea.getCentroid().setX(thisShapeFileSumX);
			thisWeightedArea.getCentroid().setY(thisShapeFileSumY);
			
			polygonCentroids.add(thisWeightedArea);
			
		}
		else
			polygonCentroids.add(null);
		
		allShapesTotalArea += thisShapeFileTotalArea;
		allShapesSumX += thisShapeFileSumX * thisShapeFileTotalArea;
		allShapesSumY += thisShapeFileSumY * thisShapeFileTotalArea;
	}
	
	if (allShapesTotalArea > 0.)
	{
		allShapesSumX /= allShapesTotalArea;
		allShapesSumY /= allShapesTotalArea;
		
		WeightedArea thisWeightedArea = new WeightedArea();
		thisWeightedArea.setArea(allShapesTotalArea);
		thisWeightedArea.getCentroid().setX(allShapesSumX);
		thisWeightedArea.getCentroid().setY(allShapesSumY);
		
		polygonCentroids.add(thisWeightedArea);
		
	}
	else
		polygonCentroids.add(null);
	
	return polygonCentroids;
}

/**
 * For each measurement in vMeasurements, which must be ascending, sums the area of the non-deleted
 * TIN triangles that exceeds that measurement.  Triangles with no area above a measurement are
 * left out when examining the following, higher measurements.
 * 
 * A treemap is returned with measurement values as they are contained in vMeasurements, and
 * the area values that correspond to each measurement.
 */
public static TreeMap<Double, Double> getTinAreasExceedingMeasurementsPointValueMethod(ITINGrid grid, 
																					   List<Double> vMeasurements, 
																					   ICoordinateConversion convert) throws Exception
{
	// The set holds the indexes of live triangles still able to exceed some measurement; its
	// initial capacity is sized for the triangle count to avoid rehashing.
	Set<Integer> incompleteTriangles = new HashSet<Integer>(grid.getTriangles().size() * 3 / 2);
	
	TreeMap<Double, Double> areaMap = new TreeMap<Double, Double>();
	
	List<Integer> completedTriangles = new ArrayList<Integer>();
	
	double lastMeasurement = Double.NaN;
	
	List<Triangle> triangles = grid.getTriangles();
	for (int ii = 0; ii < triangles.size(); ++ii)
	{
		Triangle triangle = triangles.get(ii);
		
		if (triangle.getVertex(0, grid).isDeleted())
			continue;
		
		if (triangle.getVertex(1, grid).isDeleted())
			continue;
		
		if (triangle.getVertex(2, grid).isDeleted())
			continue;
		
		incompleteTriangles.add(ii);
	}
	
	// Ascending order lets a triangle dropped at one measurement stay dropped for every higher
	// one.
	for (double zMeasurement : vMeasurements)
	{	
        if (!Double.isNaN(lastMeasurement))      
		{		
			if (zMeasurement < lastMeasurement)
				throw new Exception("For efficiency purposes measurements must be ascending");
		}
		
		lastMeasurement = zMeasurement;
		
		// Triangles marked at the previous measurement are removed only now, since removing during
		// the loop over the set would break its iteration.
		for (Integer ii : completedTriangles)
			incompleteTriangles.remove(ii);
		completedTriangles.clear();
		
		double areaExceedingMeasurement = 0.;
		double triangleAreaExceedingMeasurement = 0.;
		
		for (int ii : incompleteTriangles)
		{
			triangleAreaExceedingMeasurement = grid.getTriangleAreaExceedingZ(ii, zMeasurement, convert);
			
			// A triangle with no area above this level can have none above any higher level, so it
			// is marked for removal.
			if (Double.isNaN(triangleAreaExceedingMeasurement) || triangleAreaExceedingMeasurement <= 0.)
			{
				completedTriangles.add(ii);
				continue;
			}
			
			areaExceedingMeasurement += triangleAreaExceedingMeasurement;
		}
		
		areaMap.put(zMeasurement, areaExceedingMeasurement);
	}

	return areaMap;
	
}

/**
 * Each live point stands for a grid cell of one x increment by one y increment centred on it; the
 * cell area is added to every measurement at or below the point's z.
 */
public static TreeMap<Double, Double> getTinAreasExceedingMeasurementsAverageGridCellmethod1(ITRNGrid grid, 
																							   List<Double> vMeasurements,
																							   Map<Integer, Double> pointIndexToProjectedCellAreaMap, 
																							   ICoordinateConversion convert) throws Exception
{
	double lastMeasurement = Double.NaN;
	
	TreeMap<Double, Double> treeMap = new TreeMap<Double, Double>();

	for (double zMeasurement : vMeasurements)
	{	
        if (!Double.isNaN(lastMeasurement))      
		{		
			if (zMeasurement < lastMeasurement)
				throw new Exception("For efficiency purposes measurements must be ascending");
		}
		
		lastMeasurement = zMeasurement;
		
		// Every measurement starts at zero so headMap later returns entries for all levels, even
		// those no point reaches.
		treeMap.put(zMeasurement, 0.);
	}
	
	ICoordinateConversion storageToLLConverter = grid.getTINMetaData().getStorageToLLConverter();
	
	double gridXLengthHalf = ((ITRNMetaData)grid.getTINMetaData()).getXIncrement() / 2.;
	double gridYLengthHalf = ((ITRNMetaData)grid.getTINMetaData()).getYIncrement() / 2.;
	
	IXYPoint pointSWXY = new XYPoint();
	IXYPoint pointNEXY = new XYPoint();
	IXYPoint pivotPoint = null;
	LatLonPoint reusableLatLonPoint = new LatLonPoint();
	
	for (int ii = 0; ii < grid.getTinPoints().size(); ++ii)
	{
		if (grid.isPointDeleted(ii))
			continue;
		
		// The caller's map caches projected cell areas by point index, so later calls and other
		// methods sharing the map skip the reprojection.
		Double areaStorageUnits = pointIndexToProjectedCellAreaMap.get(ii);
		
		if (areaStorageUnits == null)
		{
			pivotPoint = grid.getTinPoints().get(ii).getXY(storageToLLConverter, pivotPoint);
			
			pointSWXY.setXY(pivotPoint.getX() - gridXLengthHalf, pivotPoint.getY() - gridYLengthHalf);
			pointNEXY.setXY(pivotPoint.getX() + gridXLengthHalf, pivotPoint.getY() + gridYLengthHalf);
			
			pointSWXY.getLatLon(storageToLLConverter, reusableLatLonPoint).getXY(convert, pointSWXY);
			pointNEXY.getLatLon(storageToLLConverter, reusableLatLonPoint).getXY(convert, pointNEXY);
			
			// Only the SW and NE corners are projected, so the cell is treated as an axis-aligned
			// rectangle in the target projection; the sign flip makes the area independent of
			// corner order.
			double areaThisCell = (pointNEXY.getX() - pointSWXY.getX()) * (pointNEXY.getY() - pointSWXY.getY());
			areaThisCell *= (areaThisCell < 0.) ? -1. : 1.;		
			
			areaStorageUnits = areaThisCell;
			pointIndexToProjectedCellAreaMap.put(ii, areaStorageUnits);
		}

		//Because TreeMap maintains sort order of elements, headMap will consist only of the measurements at or 
		//below this point's z; thus, it represents only the elements that this point is relevant to.
		Map<Double, Double> headMapView = treeMap.headMap(grid.getTinPointZForPoint(ii), true);

		for (Entry<Double, Double> e : headMapView.entrySet())
			e.setValue(e.getValue() + areaStorageUnits);
	}
	
	return treeMap;
}

/**
 * Same as method 1, but all four cell corners are projected and the area is taken from the closed
 * polygon, so cells skewed by the projection are measured as quadrilaterals.
 */
public static TreeMap<Double, Double> getTinAreasExceedingMeasurementsAverageGridCellmethod2(ITRNGrid grid, 
																	  					  List<Double> vMeasurements,
																	  					  Map<Integer, Double> pointIndexToProjectedCellAreaMap, 
																	  					  ICoordinateConversion convert) throws Exception
{
	double lastMeasurement = Double.NaN;
	
	TreeMap<Double, Double> treeMap = new TreeMap<Double, Double>();

	for (double zMeasurement : vMeasurements)
	{	
        if (!Double.isNaN(lastMeasurement))      
		{		
			if (zMeasurement < lastMeasurement)
				throw new Exception("For efficiency purposes measurements must be ascending");
		}
		
		lastMeasurement = zMeasurement;
		
		treeMap.put(zMeasurement, 0.);
	}
	
	ICoordinateConversion storageToLLConverter = grid.getTINMetaData().getStorageToLLConverter();
	
	double gridXLengthHalf = ((ITRNMetaData)grid.getTINMetaData()).getXIncrement() / 2.;
	double gridYLengthHalf = ((ITRNMetaData)grid.getTINMetaData()).getYIncrement() / 2.;
	
	IXYPoint pointSWXY = null;
	IXYPoint pointNEXY = null;
	IXYPoint pointNWXY = null;
	IXYPoint pointSEXY = null;
	IXYPoint pivotPoint = null;
	LatLonPoint reusableLatLonPoint = null;
	List<IXYPoint> cellRegionPoints = null;
	PolygonAccumulator cellRegionAccumulator = null;

	boolean bNeedsInitialization = true;
	
	for (int ii = 0; ii < grid.getTinPoints().size(); ++ii)
	{
		if (grid.isPointDeleted(ii))
			continue;
		
		Double areaStorageUnits = pointIndexToProjectedCellAreaMap.get(ii);
		
		if (areaStorageUnits == null)
		{			
			// Work objects are made only when some cell area is not yet cached, so a fully cached
			// map allocates nothing.
			if (bNeedsInitialization)
			{
				bNeedsInitialization = false;
				
				pointSWXY = new XYPoint();
				pointNEXY = new XYPoint();
				pointNWXY = new XYPoint();
				pointSEXY = new XYPoint();
				reusableLatLonPoint = new LatLonPoint();
				
				cellRegionPoints = new ArrayList<IXYPoint>(5);
				cellRegionAccumulator = new PolygonAccumulator(convert);
				
				cellRegionPoints.add(pointSWXY);
				cellRegionPoints.add(pointNWXY);
				cellRegionPoints.add(pointNEXY);
				cellRegionPoints.add(pointSEXY);
				// The first corner is added again to close the ring, and the list holds
				// references, so updating the corner points below updates the ring.
				cellRegionPoints.add(pointSWXY);
			}
			
			pivotPoint = grid.getTinPoints().get(ii).getXY(storageToLLConverter, pivotPoint);
			
			pointSWXY.setXY(pivotPoint.getX() - gridXLengthHalf, pivotPoint.getY() - gridYLengthHalf);
			pointNEXY.setXY(pivotPoint.getX() + gridXLengthHalf, pivotPoint.getY() + gridYLengthHalf);
			pointNWXY.setXY(pivotPoint.getX() - gridXLengthHalf, pivotPoint.getY() + gridYLengthHalf);
			pointSEXY.setXY(pivotPoint.getX() + gridXLengthHalf, pivotPoint.getY() - gridYLengthHalf);
			
			pointSWXY.getLatLon(storageToLLConverter, reusableLatLonPoint).getXY(convert, pointSWXY);
			pointNEXY.getLatLon(storageToLLConverter, reusableLatLonPoint).getXY(convert, pointNEXY);
			pointNWXY.getLatLon(storageToLLConverter, reusableLatLonPoint).getXY(convert, pointNWXY);
			pointSEXY.getLatLon(storageToLLConverter, reusableLatLonPoint).getXY(convert, pointSEXY);
			
			cellRegionAccumulator.addNewSegmentXY(cellRegionPoints);
			AccumulationResult resultOfAccumulation = cellRegionAccumulator.getResultOfAccumulation(true, false);
			areaStorageUnits = resultOfAccumulation.getArea();
			
			pointIndexToProjectedCellAreaMap.put(ii, areaStorageUnits);
			
			// The accumulator is reset so the next cell starts from an empty ring.
			cellRegionAccumulator.reset();
		}

		//Because TreeMap maintains sort order of elements, headMap will consist only of the measurements at or 
		//below this point's z; thus, it represents only the elements that this point is relevant to.
		Map<Double, Double> headMapView = treeMap.headMap(grid.getTinPointZForPoint(ii), true);

		for (Entry<Double, Double> e : headMapView.entrySet())
			e.setValue(e.getValue() + areaStorageUnits);
	}
	
	return treeMap;
}

public static double getTinVolumePointValueMethod(ITINGrid grid, boolean bCalcAbsoluteVolume, ICoordinateConversion convert) throws Exception
{	
	double volume = 0.;
	
	// The cache lets triangles sharing vertices reuse geometry computed once.
	HashMap<Triangle, TriangleGeometry> cache = new HashMap<Triangle, TriangleGeometry>(grid.getTinPoints().size() * 3 / 2);
	TriangleGeometry triangleGeometry = null;
	
	List<WeightedArea> zCenterList = new ArrayList<WeightedArea>();
	
	WeightedArea weightedArea = null;
	TriangleGeometry geometry = null;
	
	for (Triangle triangle : grid.getTriangles())
	{
		if (triangle.getVertex(0, grid).isDeleted())
			continue;
		
		if (triangle.getVertex(1, grid).isDeleted())
			continue;
		
		if (triangle.getVertex(2, grid).isDeleted())
			continue;
			
		triangleGeometry = triangle.getTriangleGeometry(grid, convert, triangleGeometry, cache);
	
		// Volume is the prism area times average vertex z; with bCalcAbsoluteVolume, negative
		// depths add rather than cancel.
		volume += (triangleGeometry.getArea() * (bCalcAbsoluteVolume ? Math.abs(triangleGeometry.getAvgZ()) : triangleGeometry.getAvgZ()));	
	}
	
	return volume;
}

public static double getTinVolumeAverageGridCellMethod(ITRNGrid grid, Map<Integer, Double> pointIndexToProjectedCellAreaMap, boolean bCalcAbsoluteVolume, ICoordinateConversion convert) throws Exception
{	
	double volume = 0.;

	ICoordinateConversion storageToLLConverter = grid.getTINMetaData().getStorageToLLConverter();
	
	double gridXLengthHalf = ((ITRNMetaData)grid.getTINMetaData()).getXIncrement() / 2.;
	double gridYLengthHalf = ((ITRNMetaData)grid.getTINMetaData()).getYIncrement() / 2.;
	
	IXYPoint pointSWXY = null;
	IXYPoint pointNEXY = null;
	IXYPoint pointNWXY = null;
	IXYPoint pointSEXY = null;
	IXYPoint pivotPoint = null;
	LatLonPoint reusableLatLonPoint = null;
	List<IXYPoint> cellRegionPoints = null;
	PolygonAccumulator cellRegionAccumulator = null;

	boolean bNeedsInitialization = true;
	
	for (int ii = 0; ii < grid.getTinPoints().size(); ++ii)
	{
		if (grid.isPointDeleted(ii))
			continue;
		
		Double areaStorageUnits = pointIndexToProjectedCellAreaMap.get(ii);
		
		if (areaStorageUnits == null)
		{			
			if (bNeedsInitialization)
			{
				bNeedsInitialization = false;
				
				pointSWXY = new XYPoint();
				pointNEXY = new XYPoint();
				pointNWXY = new XYPoint();
				pointSEXY = new XYPoint();
				reusableLatLonPoint = new LatLonPoint();
				
				cellRegionPoints = new ArrayList<IXYPoint>(5);
				cellRegionAccumulator = new PolygonAccumulator(convert);
				
				cellRegionPoints.add(pointSWXY);
				cellRegionPoints.add(pointNWXY);
				cellRegionPoints.add(pointNEXY);
				cellRegionPoints.add(pointSEXY);
				cellRegionPoints.add(pointSWXY);
			}
			
			pivotPoint = grid.getTinPoints().get(ii).getXY(storageToLLConverter, pivotPoint);
			
			pointSWXY.setXY(pivotPoint.getX() - gridXLengthHalf, pivotPoint.getY() - gridYLengthHalf);
			pointNEXY.setXY(pivotPoint.getX() + gridXLengthHalf, pivotPoint.getY() + gridYLengthHalf);
			pointNWXY.setXY(pivotPoint.getX() - gridXLengthHalf, pivotPoint.getY() + gridYLengthHalf);
			pointSEXY.setXY(pivotPoint.getX() + gridXLengthHalf, pivotPoint.getY() - gridYLengthHalf);
			
			pointSWXY.getLatLon(storageToLLConverter, reusableLatLonPoint).getXY(convert, pointSWXY);
			pointNEXY.getLatLon(storageToLLConverter, reusableLatLonPoint).getXY(convert, pointNEXY);
			pointNWXY.getLatLon(storageToLLConverter, reusableLatLonPoint).getXY(convert, pointNWXY);
			pointSEXY.getLatLon(storageToLLConverter, reusableLatLonPoint).getXY(convert, pointSEXY);
			
			cellRegionAccumulator.addNewSegmentXY(cellRegionPoints);
			AccumulationResult resultOfAccumulation = cellRegionAccumulator.getResultOfAccumulation(true, false);
			areaStorageUnits = resultOfAccumulation.getArea();
			
			pointIndexToProjectedCellAreaMap.put(ii, areaStorageUnits);
			
			cellRegionAccumulator.reset();
		}
		
		// Each live point contributes its cached cell area times its z, taken as absolute when
		// requested.
		volume += areaStorageUnits * (bCalcAbsoluteVolume ? Math.abs(grid.getTinPointZForPoint(ii)) : grid.getTinPointZForPoint(ii));
	}
	
	return volume;
}

public static List<InertiaProperties> getPolygonInertiaInfo(IGeoData geoData, boolean bLookForSelectedShapes, ILatLonPoint interestCenter, ICoordinateConversion convert) throws Exception
{
	List<IGeoData> allGeoData = new ArrayList<IGeoData>();
	allGeoData.add(geoData);
	
	return getPolygonInertiaInfo(allGeoData, bLookForSelectedShapes, interestCenter, convert);
}

public static List<InertiaProperties> getPolygonInertiaInfo(List<IGeoData> allGeoData, boolean bLookForSelectedShapes, ILatLonPoint interestCenter, ICoordinateConversion convert) throws Exception
{
	Map<IGeoData, Set<Integer>> geoDataToSelectedShapeIndexesMap = new HashMap<IGeoData, Set<Integer>>();
	if (bLookForSelectedShapes)
	{
		for (IGeoData geoData : allGeoData)
		{
			List<?> shapes = geoData.getShapesRaw();
			
			for (int shapeIndex = 0; shapeIndex < shapes.size(); ++shapeIndex)
			{
				try
				{
					if (geoData.getShapeType(shapes.get(shapeIndex)) == IGeoData.SHAPETYPE.polygon)
						continue;
				}
				catch (Exception e)
				{
					throw e;
				}
				
				//Record the non-polygon shape indexes of geoData so they are skipped
				Set<Integer> shapeIndexesSet = geoDataToSelectedShapeIndexesMap.get(geoData);
				
				if (shapeIndexesSet == null)
				{
					shapeIndexesSet = new HashSet<Integer>();
					
					geoDataToSelectedShapeIndexesMap.put(geoData, shapeIndexesSet);
				}
				
				shapeIndexesSet.add(shapeIndex);				
			}
		}
	}	
	
	return getPolygonInertiaInfo(allGeoData, geoDataToSelectedShapeIndexesMap, false, interestCenter, convert);		
}

public static List<InertiaProperties> getPolygonInertiaInfo(List<IGeoData> allGeoData, Map<IGeoData, Set<Integer>> geoDataToSelectedShapeIndexesMap, boolean bIgnoreUnlessPresentInMap, ILatLonPoint interestCenter, ICoordinateConversion convert) throws Exception
{
	List<InertiaProperties> inertiaList = new ArrayList<InertiaProperties>();
	
	// All second moments are taken about this point, not about the polygon centroid.
	IXYPoint interestCenterXY = interestCenter.getXY(convert);
	
	double allShapesIx = 0.;
	double allShapesIy = 0.;
	double allShapesIxy = 0.;
	
	for (IGeoData geoData : allGeoData)
	{
		Set<Integer> shapeIndexes = null;
		
		if (geoDataToSelectedShapeIndexesMap != null)
		{
			shapeIndexes = geoDataToSelectedShapeIndexesMap.get(geoData);
		
			if (bIgnoreUnlessPresentInMap && shapeIndexes == null)
			{
				inertiaList.add(null);
				continue;
			}
		}
		
		double thisShapeFileIx = 0.;
		double thisShapeFileIy = 0.;
		double thisShapeFileIxy = 0.;

		List<?> shapes = geoData.getShapesRaw();

		List<ILatLonPoint> polygonShapePixelValues = new ArrayList<ILatLonPoint>();
		
		for (int ii = 0; ii < shapes.size(); ++ii)
		{
			if (shapeIndexes != null && (bIgnoreUnlessPresentInMap != shapeIndexes.contains(ii)))
				continue;

			double thisPolygonShapeIx = 0.;
			double thisPolygonShapeIy = 0.;
			double thisPolygonShapeIxy = 0.;

			int segmentCount = geoData.getShapeSegmentCount(shapes.get(ii));
			
			int acceptedSegmentCount = 0;
						
			//Accumulate the second moments of the shape segments
			//To calculate the area and centroid of a polygon, the first point of the shape must be provided twice
			PolygonAccumulator geometryPackage = new PolygonAccumulator(null);
			for (int jj = 0; jj < segmentCount; ++jj)
			{					
				//Convert polygon shape segment points to lat/lon
				polygonShapePixelValues = geoData.convertRawShapeToLL(shapes.get(ii), jj, polygonShapePixelValues, true);
				
				if (polygonShapePixelValues == null || polygonShapePixelValues.size() <= 3)
					continue;
						
				IXYPoint currentXYPt = polygonShapePixelValues.get(0).getXY(convert);
				IXYPoint priorXYPt = null;
				geometryPackage.addNewPoint(currentXYPt); 
				for (int kk = 0; kk < polygonShapePixelValues.size(); ++kk)
				{
					// The modulo wraps the last point back to the first so the closing edge is
					// included.
					IXYPoint nextXYPt = polygonShapePixelValues.get((kk + 1) % polygonShapePixelValues.size()).getXY(convert, priorXYPt);
					
					geometryPackage.addNewPoint(nextXYPt); 
					
					double x1 = currentXYPt.getX() - interestCenterXY.getX();
					double y1 = currentXYPt.getY() - interestCenterXY.getY();
					double x2 = nextXYPt.getX() - interestCenterXY.getX();
					double y2 = nextXYPt.getY() - interestCenterXY.getY();
					
					thisPolygonShapeIx += (x2 - x1)*(y2*y2 + y1*y1)*(y2 + y1);
					thisPolygonShapeIy += (x2 - x1)*(x2*x2*(3*y2 + y1) + 2*x2*x1*(y2 + y1) + x1*x1*(y2 + 3*y1));
					thisPolygonShapeIxy += (x2 - x1)*(y2*y2*(3*x2 + x1) + 2*y2*y1*(x2 + x1) + y1*y1*(x2 + 3*x1));				

					priorXYPt = currentXYPt;
					currentXYPt = nextXYPt;
				}

				++acceptedSegmentCount;
			}
			
			AccumulationResult area = geometryPackage.getResultOfAccumulation(true, true);
			
			// The sign of the moments follows the ring winding: several accepted rings, or one
			// ring with positive area, have their sums negated, so the later division by 12 and 24
			// gives magnitudes of the expected sign. The accumulator holds every accepted ring of
			// the shape together.
			double multipler = (acceptedSegmentCount > 1 || (acceptedSegmentCount == 1 && area.getArea() > 0)) ? -1 : 1;
			
			thisPolygonShapeIx *= multipler;
			thisPolygonShapeIy *= multipler;
			thisPolygonShapeIxy *= multipler;
			
			thisShapeFileIx += thisPolygonShapeIx;
			thisShapeFileIy += thisPolygonShapeIy;
			thisShapeFileIxy += thisPolygonShapeIxy;
		}
		
		allShapesIx += thisShapeFileIx;
		allShapesIy += thisShapeFileIy;
		allShapesIxy += thisShapeFileIxy;
		
		//Imperical derivative factor to get the correct magnitudes.
		thisShapeFileIx /= -12;
		thisShapeFileIy /= -12;
		thisShapeFileIxy /= -24;	
		
		// Calculate angle, in radians, between the X-axis and the min axis of inertia of the polygon.
		double thetaRad;
		// The branch by which moment is smaller picks which principal axis atan returns, shifting
		// by a quarter turn so the angle is always to the minimum axis; equal moments would divide
		// by zero, so the angle is set to zero.
		if (thisShapeFileIx < thisShapeFileIy)
			thetaRad = .5 * Math.atan(-2 * thisShapeFileIxy / (thisShapeFileIx - thisShapeFileIy));
		else if (thisShapeFileIx > thisShapeFileIy)
			thetaRad = .5 * Math.atan(-2 * thisShapeFileIxy / (thisShapeFileIx - thisShapeFileIy)) - (Math.PI / 2);
		else //Symmetric about x & y axis (such as around a square, etc)
			thetaRad = 0.;
		
		InertiaProperties ip = new InertiaProperties(thisShapeFileIx, thisShapeFileIy, thisShapeFileIxy, thetaRad * (180d / Math.PI), interestCenterXY);
		
		inertiaList.add(ip);
	}
		
	// The grand totals keep the unscaled per-shape sums and are scaled here with the same
	// negative divisors as the per-file moments above.
	allShapesIx /= -12;
	allShapesIy /= -12;
	allShapesIxy /= -24;	
	
	// Calculate angle, in radians, between the X-axis and the min axis of inertia of the polygon.
	double thetaRad;
	if (allShapesIx < allShapesIy)
		thetaRad = .5 * Math.atan(-2 * allShapesIxy / (allShapesIx - allShapesIy));
	else if (allShapesIx > allShapesIy)
		thetaRad = .5 * Math.atan(-2 * allShapesIxy / (allShapesIx - allShapesIy)) - (Math.PI / 2);
	else //Symmetric about x & y axis (such as around a square, etc)
		thetaRad = 0.;
	
	InertiaProperties ip = new InertiaProperties(allShapesIx, allShapesIy, allShapesIxy, thetaRad * (180d / Math.PI), interestCenterXY);
	
	inertiaList.add(ip);
	
	return inertiaList;
}


public static InertiaProperties getPolygonInertiaInfo(List<IXYPoint> points, IXYPoint interestCenter)
{
	double thisPolygonShapeIx = 0.;
	double thisPolygonShapeIy = 0.;
	double thisPolygonShapeIxy = 0.;

	
	double thetaRad = 0;
	
	//Accumulate the second moments of the polygon
	//To calculate the area and centroid of a polygon, the first point of the shape must be provided twice
	PolygonAccumulator geometryPackage = new PolygonAccumulator(null);

	// Rings of three or fewer points give zero moments and a zero angle.
	if (points != null && points.size() > 3)
	{
		IXYPoint currentXYPt = points.get(0);
		IXYPoint priorXYPt = null;
		geometryPackage.addNewPoint(currentXYPt); 
		for (int kk = 0; kk < points.size(); ++kk)
		{
			IXYPoint nextXYPt = points.get((kk + 1) % points.size());
			
			geometryPackage.addNewPoint(nextXYPt); 
			
			double x1 = currentXYPt.getX() - interestCenter.getX();
			double y1 = currentXYPt.getY() - interestCenter.getY();
			double x2 = nextXYPt.getX() - interestCenter.getX();
			double y2 = nextXYPt.getY() - interestCenter.getY();
			
			thisPolygonShapeIx += (x2 - x1)*(y2*y2 + y1*y1)*(y2 + y1);
			thisPolygonShapeIy += (x2 - x1)*(x2*x2*(3*y2 + y1) + 2*x2*x1*(y2 + y1) + x1*x1*(y2 + 3*y1));
			thisPolygonShapeIxy += (x2 - x1)*(y2*y2*(3*x2 + x1) + 2*y2*y1*(x2 + x1) + y1*y1*(x2 + 3*x1));				

			priorXYPt = currentXYPt;
			currentXYPt = nextXYPt;
		}
		
		AccumulationResult area = geometryPackage.getResultOfAccumulation(true, true);
		
		double multipler = (area.getArea() > 0) ? -1 : 1;
		
		thisPolygonShapeIx *= multipler;
		thisPolygonShapeIy *= multipler;
		thisPolygonShapeIxy *= multipler;
		
		//Imperical derivative factor to get the correct magnitudes.
		thisPolygonShapeIx /= -12;
		thisPolygonShapeIy /= -12;
		thisPolygonShapeIxy /= -24;	
		
		// Calculate angle, in radians, between the X-axis and the min axis of inertia of the polygon.
		if (thisPolygonShapeIx < thisPolygonShapeIy)
			thetaRad = .5 * Math.atan(-2 * thisPolygonShapeIxy / (thisPolygonShapeIx - thisPolygonShapeIy));
		else if (thisPolygonShapeIx > thisPolygonShapeIy)
			thetaRad = .5 * Math.atan(-2 * thisPolygonShapeIxy / (thisPolygonShapeIx - thisPolygonShapeIy)) - (Math.PI / 2);
		else //Symmetric about x & y axis (such as around a square, etc)
			thetaRad = 0.;
	}
	
	return new InertiaProperties(thisPolygonShapeIx, thisPolygonShapeIy, thisPolygonShapeIxy, thetaRad * (180d / Math.PI), interestCenter);
}


/**
 * Calculates the angle, in degrees, between the X-axis and the min axis of inertia of the given rings
 * about interestCenter.  The moments of each ring are taken with the sign of a positive ring area.
 * @param topologicalRings
 * @param interestCenter
 * @return the angle in degrees
 */
public static double calcMoments(List<List<? extends IXYPoint>> topologicalRings, IXYPoint interestCenter)
{
	double totalIx = 0.;
	double totalIy = 0.;
	double totalIxy = 0.;

	for(List<? extends IXYPoint> topologicalRing : topologicalRings)
	{
		double Area = 0.;
    
	    double Ix = 0.;
	    double Iy = 0.;
	    double Ixy = 0.;
	    double dfactor = 1.;
		for(int i = 0; i < topologicalRing.size(); ++i)
		{
			double x1 = topologicalRing.get(i).getX() - interestCenter.getX();
			double y1 = topologicalRing.get(i).getY() - interestCenter.getY();
			double x2 = topologicalRing.get((i + 1) % topologicalRing.size()).getX() - interestCenter.getX();
			double y2 = topologicalRing.get((i + 1) % topologicalRing.size()).getY() - interestCenter.getY();
			
			// This is the signed shoelace area, used only to read the ring's winding.
			Area += (y2 - y1)*(x2 + x1)/2.;
			
			
			Ix += (x2 - x1)*(y2*y2 + y1*y1)*(y2 + y1);
			Iy += (x2 - x1)*(x2*x2*(3*y2 + y1) + 2*x2*x1*(y2 + y1) + x1*x1*(y2 + 3*y1));
			Ixy += (x2 - x1)*(y2*y2*(3*x2 + x1) + 2*y2*y1*(x2 + x1) + y1*y1*(x2 + 3*x1));

	    }		
		// Rings with negative area are flipped, so every ring contributes with the sign of a
		// positive area and holes are not subtracted.
		if(Area < 0) dfactor = -1;
			
		totalIx += (dfactor * Ix);
		totalIy += (dfactor * Iy);
		totalIxy += (dfactor * Ixy);
	}
	
	totalIx /= -12.;
	totalIy /= -12.;
	totalIxy /= -24.;
	
	// Calculate angle, in radians, between the X-axis and the min axis of inertia of the polygon.
	double thetaRad = 0.;
	if (totalIx < totalIy)
		thetaRad = .5 * Math.atan(-2 * totalIxy / (totalIx - totalIy));
	else if (totalIx > totalIy)
		thetaRad = .5 * Math.atan(-2 * totalIxy / (totalIx - totalIy)) - (Math.PI / 2);
	else //Symmetric about x & y axis (such as around a square, etc)
		thetaRad = 0.;
	
	return thetaRad  * (180d / Math.PI);
}

/**
 * The point where the line from p1 through point crosses the line through p2 and p3, or null when
 * the two lines are parallel.
 */
public static IXYPoint getIntersectionPoint(IXYPoint point, IXYPoint p1, IXYPoint p2, IXYPoint p3)
{
	IXYPoint result = new XYPoint();
	LineIntersection.getIntersectionPoint(p1, point, p2, p3, result);
	if (Double.isNaN(result.getX()) || Double.isNaN(result.getY()))
		return null;
	return result;
}

}
