/*
 * Simplifies polylines and polygons with the Douglas-Peucker method. Three overloads run the same
 * algorithm on Point2D, IXYPoint and ILatLonPoint lists, keeping a point whenever it lies at least
 * the tolerance away from the segment joining the current anchor and floater indices. The
 * constraint-driven overload calls the IXYPoint version repeatedly with a bisected tolerance. It
 * measures each candidate with PolygonAccumulator and GeometryUtil against the full shape's area,
 * centroid and inertia. Douglas-Peucker results are new lists reusing the input's point objects,
 * while inputs too short to simplify come back as the same list.
 */
package hec.metvue.util.geometry;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.XYPoint;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class LineSimplifier
{

    /**
     * Standard line simplification via Douglas-Peucker algorithm. Assumes resulting line is closed if first and last points are identical.
     *
     * @param pointList  The point list.
     * @param tolerance  The tolerance.
     * @return The list of points.
     */
    public static List<Point2D> simplify(List<Point2D> pointList, double tolerance)
    {
        int i;
        int k;
        int subString_beg;
        int subString_end;
        int farPoint;
        double farDistSegment;
        double segLengthSq;
        double segDiffX;
        double segDiffY;
        double diffX;
        double diffY;
        double dotProduct;

        // An empty list throws here from get(0). A closed ring needs four points (three distinct
        // plus the repeated start) before any can be dropped; an open line needs three.
        boolean isPolyClosed = pointList.get(0).equals(pointList.get(pointList.size() - 1));
        if (pointList.size() < (isPolyClosed ? 4 : 3))
        {
            // The input list itself is returned, not a copy.
            return pointList;
        }

        // Distances are compared squared throughout, so no square root is taken per point.
        double tolSq = tolerance * tolerance;

        // anchorList and floaterList form a stack of index ranges still to examine, popped in
        // pairs. keepList collects the start index of every range that needs no further split.
        List<Integer> anchorList = new ArrayList<Integer>();
        List<Integer> floaterList = new ArrayList<Integer>();
        List<Integer> keepList = new ArrayList<Integer>();

        anchorList.add(0);
        floaterList.add(pointList.size() - 1);

        while (anchorList.size() > 0)
        {
            // Both lists always grow and shrink together, so the same position in each describes
            // one range.
            subString_beg = anchorList.remove(anchorList.size() - 1);
            subString_end = floaterList.remove(floaterList.size() - 1);

            // A range with no interior point, such as indices 4 to 5, cannot be simplified, so
            // only its start is kept.
            if (subString_end - subString_beg > 1)
            {
                segDiffX = pointList.get(subString_end).getX() - pointList.get(subString_beg).getX();
                segDiffY = pointList.get(subString_end).getY() - pointList.get(subString_beg).getY();
                segLengthSq = segDiffX * segDiffX + segDiffY * segDiffY;

                farPoint = subString_beg;
                // Starting below any real squared distance ensures the first interior point
                // becomes farPoint.
                farDistSegment = -1.0;
                for (i = subString_beg + 1; i < subString_end; i++)
                {
                    diffX = pointList.get(i).getX() - pointList.get(subString_beg).getX();
                    diffY = pointList.get(i).getY() - pointList.get(subString_beg).getY();
                    double distSqFromAnchor = diffX * diffX + diffY * diffY;

                    double floaterDiffX = pointList.get(i).getX() - pointList.get(subString_end).getX();
                    double floaterDiffY = pointList.get(i).getY() - pointList.get(subString_end).getY();
                    double distSqFromFloater = floaterDiffX * floaterDiffX + floaterDiffY * floaterDiffY;

                    // When the angle at the floater is right or obtuse, the closest point of the
                    // segment is the floater itself: anchor (0,0), floater (2,0) and point (3,1)
                    // give 10 >= 4+2, so the squared distance used is 2. For a closed ring the
                    // first range has anchor equal to floater, so segLengthSq is 0 and this branch
                    // always holds, and no division by zero occurs.
                    if (distSqFromAnchor >= segLengthSq + distSqFromFloater)
                    {
                        dotProduct = distSqFromFloater;
                    }
                    else
                    {
                        // Symmetric case: the point projects before the anchor, so its squared
                        // distance to the anchor is used.
                        if (distSqFromFloater >= segLengthSq + distSqFromAnchor)
                        {
                            dotProduct = distSqFromAnchor;
                        }
                        else
                        {
                        	// Squared perpendicular distance from the cross product: point (1,1)
                        	// on segment (0,0)-(2,0) gives (1*0 - 1*2)^2/4 = 1.
                        	dotProduct = (diffX * segDiffY - diffY * segDiffX) * (diffX * segDiffY - diffY * segDiffX) / segLengthSq;
                        }
                    }

                    if (dotProduct > farDistSegment)
                    {
                        farPoint = i;
                        farDistSegment = dotProduct;
                    }
                }

                // Every interior point lies within tolerance, so the range collapses to its start.
                // Its end is kept as the start of a later range or by the final add.
                if (farDistSegment < tolSq)
                {
                    keepList.add(subString_beg);
                }
                else
                {
                    // The left half (beg, farPoint) is pushed last so it is popped first, which
                    // keeps keepList in ascending index order and free of duplicates.
                    anchorList.add(farPoint);
                    floaterList.add(subString_end);
                    anchorList.add(subString_beg);
                    floaterList.add(farPoint);
                }
            }
            else
            {
                keepList.add(subString_beg);
            }
        }

        // The last index is never the start of a range, so it is added once here.
        keepList.add(pointList.size() - 1);

        List<Point2D> newPointList = new ArrayList<Point2D>(keepList.size());

        for (k = 0; k < keepList.size(); k++)
        {
            // Kept points are the input's own objects, in their original order.
            newPointList.add(pointList.get(keepList.get(k)));
        }

        return newPointList;
    }



	/**
	 * Standard line simplification via Douglas-Peucker algorithm.
	 * Assumes resulting line is closed if first and last points are identical.
	 *
	 * @param pointList List of points defining line to be simplified.
	 * @param tolerance Maximum allowable padding across bent line.
	 * @return List of points defining simplified line.
	 */
	public static List<IXYPoint> simplify(List<IXYPoint> pointList, double tolerance, int backCompatible)
	{
	    int i;
	    int k;
	    int subString_beg;
	    int subString_end;
	    int farPoint;
	    double farDistSegment;
	    double segLengthSq;
	    double segDiffX;
	    double segDiffY;
	    double diffX;
	    double diffY;
	    double dotProduct;
	
	    // Same algorithm as the Point2D overload. Closure here depends on the point type's equals,
	    // and the int argument is what distinguishes this overload by signature.
	    boolean isPolyClosed = pointList.get(0).equals(pointList.get(pointList.size() - 1));
	    if (pointList.size() < (isPolyClosed ? 4 : 3))
	    {
	        return pointList;
	    }
	
	    double tolSq = tolerance * tolerance;
	
	    List<Integer> anchorList = new ArrayList<Integer>();
	    List<Integer> floaterList = new ArrayList<Integer>();
	    List<Integer> keepList = new ArrayList<Integer>();
	
	    anchorList.add(0);
	    floaterList.add(pointList.size() - 1);
	
	    while (anchorList.size() > 0)
	    {
	        subString_beg = anchorList.remove(anchorList.size() - 1);
	        subString_end = floaterList.remove(floaterList.size() - 1);
	
	        if (subString_end - subString_beg > 1)
	        {
	            segDiffX = pointList.get(subString_end).getX() - pointList.get(subString_beg).getX();
	            segDiffY = pointList.get(subString_end).getY() - pointList.get(subString_beg).getY();
	            segLengthSq = segDiffX * segDiffX + segDiffY * segDiffY;
	
	            farPoint = subString_beg;
	            farDistSegment = -1.0;
	            for (i = subString_beg + 1; i < subString_end; i++)
	            {
	                diffX = pointList.get(i).getX() - pointList.get(subString_beg).getX();
	                diffY = pointList.get(i).getY() - pointList.get(subString_beg).getY();
	                double distSqFromAnchor = diffX * diffX + diffY * diffY;
	
	                double floaterDiffX = pointList.get(i).getX() - pointList.get(subString_end).getX();
	                double floaterDiffY = pointList.get(i).getY() - pointList.get(subString_end).getY();
	                double distSqFromFloater = floaterDiffX * floaterDiffX + floaterDiffY * floaterDiffY;
	
	                if (distSqFromAnchor >= segLengthSq + distSqFromFloater)
	                {
	                    dotProduct = distSqFromFloater;
	                }
	                else
	                {
	                    if (distSqFromFloater >= segLengthSq + distSqFromAnchor)
	                    {
	                        dotProduct = distSqFromAnchor;
	                    }
	                    else
	                    {
	                    	dotProduct = (diffX * segDiffY - diffY * segDiffX) * (diffX * segDiffY - diffY * segDiffX) / segLengthSq;
	                    }
	                }
	
	                if (dotProduct > farDistSegment)
	                {
	                    farPoint = i;
	                    farDistSegment = dotProduct;
	                }
	            }
	
	            if (farDistSegment < tolSq)
	            {
	                keepList.add(subString_beg);
	            }
	            else
	            {
	                anchorList.add(farPoint);
	                floaterList.add(subString_end);
	                anchorList.add(subString_beg);
	                floaterList.add(farPoint);
	            }
	        }
	        else
	        {
	            keepList.add(subString_beg);
	        }
	    }
	
	    keepList.add(pointList.size() - 1);
	
	    List<IXYPoint> newPointList = new ArrayList<IXYPoint>(keepList.size());
	
	    for (k = 0; k < keepList.size(); k++)
	    {
	        newPointList.add(pointList.get(keepList.get(k)));
	    }
	
	    return newPointList;
	
	}



    /**
     * Searches for the largest tolerance whose simplification keeps every defined constraint.
     * percentArea limits relative area change in percent, centroidMaxDist limits the centroid
     * shift, and maxPercentEllipseError limits the percent change of Ix and Iy; NaN disables a
     * constraint. iterationsLimit caps the bisection steps, and useSimplifiedAsStart simplifies
     * from the last accepted result instead of the full list.
     */
    public static List<IXYPoint> simplify(List<IXYPoint> fullXYList,
                     double maxPadLength, double percentArea, double centroidMaxDist, double maxPercentEllipseError,
                     int iterationsLimit, boolean useSimplifiedAsStart)
    {
    	// At least one of the three constraints must be non-NaN, otherwise every candidate would
    	// pass.
    	if((Double.isNaN(percentArea)) && (Double.isNaN(centroidMaxDist)) && (Double.isNaN(maxPercentEllipseError))) throw new IllegalArgumentException("At least l constraint must be defined.");
    	

        double currMaxDist = maxPadLength;

        // No converter is needed because only XY points are added. The same accumulator is reset
        // and reused for each candidate.
        PolygonAccumulator accumulator = new PolygonAccumulator(null);
        accumulator.addNewSegmentXY(fullXYList);
        boolean isPolyClosed = fullXYList.get(0).equals(fullXYList.get(fullXYList.size() - 1));
        // Signed area is kept so candidates are compared with the same orientation sign.
        AccumulationResult fullPolyDescr = accumulator.getResultOfAccumulation(isPolyClosed, true);
        final double fullPolyArea = fullPolyDescr.getArea();
        final double fullCentroid_x = fullPolyDescr.getCentroidX();
        final double fullCentroid_y = fullPolyDescr.getCentroidY();

        InertiaProperties fullIP = null;
        if ((!Double.isNaN(maxPercentEllipseError)))
        {
            fullIP = GeometryUtil.getPolygonInertiaInfo(fullXYList, new XYPoint(fullCentroid_x, fullCentroid_y));
            // A zero moment, as for a shape enclosing no area, would make the percent comparisons
            // divide by zero, so the ellipse constraint is dropped.
            if ((fullIP.getIx() == 0.0) || (fullIP.getIy() == 0.0))
            {
                // Not an area polygon?  Do not consider inertial parameter(s).
                maxPercentEllipseError = Double.NaN;
            }
        }

        // The default starting tolerance is the fourth root of the area: area 10000 gives 10.
        double approxTolerance = Math.sqrt(Math.sqrt(fullPolyArea));
        if (Double.isNaN(currMaxDist))
        {
            currMaxDist = approxTolerance;
        }

        // The upper bound is the square root of the area but at least twice the start: area 10000
        // and start 10 give 100. The lower bound is 1% of the start, here 0.1.
        double simpMaxDist = Math.sqrt(fullPolyArea);
        if (simpMaxDist < currMaxDist * 2)
        {
            simpMaxDist = currMaxDist * 2;
        }
        double simpMinDist = currMaxDist * 0.01;

        List<IXYPoint> simpXYList = fullXYList;

        // No usable tolerance exists, for example when maxPadLength is NaN and the signed area is
        // negative or NaN, so the full list is returned unchanged.
        if (Double.isNaN(currMaxDist))
        {
            return simpXYList;
        }

        // Bisect the tolerance: accept a simplification only while every defined constraint still holds.
        for (int i = 0; i < iterationsLimit; i++)
        {
            // Passing the loop counter as the int argument selects the IXYPoint Douglas-Peucker
            // overload.
            List<IXYPoint> newSimpXYList = LineSimplifier.simplify((useSimplifiedAsStart ? simpXYList : fullXYList), currMaxDist, i);
            // Stop once a tolerance no longer removes points relative to the last accepted list,
            // which is the full list at first.
            if (simpXYList.size() <= newSimpXYList.size())
            {
                break;
            }

            accumulator.reset();
            accumulator.addNewSegmentXY(newSimpXYList);
            AccumulationResult newPolyDescr = accumulator.getResultOfAccumulation(isPolyClosed, true);

            // An area change beyond percentArea percent means the tolerance is too coarse, so it
            // becomes the new upper bound and the next try is the midpoint. With bounds 0.1 and
            // 100 and a failing 10, the next tolerance is 5.05.
            if ((!Double.isNaN(percentArea) && (Math.abs((newPolyDescr.getArea() - fullPolyArea) / fullPolyArea) * 100.0 > percentArea)))
            {
                simpMaxDist = currMaxDist;
                currMaxDist = (simpMinDist + simpMaxDist) / 2;
            }
            else if (!((!Double.isNaN(centroidMaxDist)) && ((newPolyDescr.getCentroidX() - fullCentroid_x) * (newPolyDescr.getCentroidX() - fullCentroid_x)
                    + (newPolyDescr.getCentroidY() - fullCentroid_y) * (newPolyDescr.getCentroidY() - fullCentroid_y) > centroidMaxDist * centroidMaxDist)))
            {
                if ((!Double.isNaN(maxPercentEllipseError)))
                {
                    InertiaProperties newIP = GeometryUtil.getPolygonInertiaInfo(newSimpXYList, new XYPoint(newPolyDescr.getCentroidX(), newPolyDescr.getCentroidY()));
                    // Either moment changing by more than maxPercentEllipseError percent rejects
                    // the candidate.
                    if (
                            (Math.abs((newIP.getIx() - fullIP.getIx()) / fullIP.getIx()) * 100.0 > maxPercentEllipseError)
                                    || (Math.abs((newIP.getIy() - fullIP.getIy()) / fullIP.getIy()) * 100.0 > maxPercentEllipseError))
                    {
                        simpMaxDist = currMaxDist;
                        currMaxDist = (simpMinDist + simpMaxDist) / 2;
                    }
                    else
                    {
                        // Accepted: the tolerance becomes the lower bound and the candidate
                        // becomes the current result. From bounds 0.1 and 100, a passing 10 leads
                        // to 55 next.
                        simpMinDist = currMaxDist;
                        currMaxDist = (simpMinDist + simpMaxDist) / 2;
                        simpXYList = newSimpXYList;
                    }
                }
                else
                {
                    simpMinDist = currMaxDist;
                    currMaxDist = (simpMinDist + simpMaxDist) / 2;
                    simpXYList = newSimpXYList;
                }
            }
            else
            {
                // The centroid moved too far, so this is treated as a failure and the upper bound
                // shrinks.
                simpMaxDist = currMaxDist;
                currMaxDist = (simpMinDist + simpMaxDist) / 2;
            }
        }

        // Returns the last accepted simplification, or the full list if none passed.
        return simpXYList;
    }



    /**
     * Standard line simplification via Douglas-Peucker algorithm.
     * Assumes resulting line is closed if first and last points are identical.
     *
     * @param pointList  The point list.
     * @param tolerance  The tolerance.
     * @return The list of points.
     */
    public static List<ILatLonPoint> simplify(List<ILatLonPoint> pointList, double tolerance, double backCompatible)
    {
        int i;
        int k;
        int subString_beg;
        int subString_end;
        int farPoint;
        double farDistSegment;
        double segLengthSq;
        double segDiffX;
        double segDiffY;
        double diffX;
        double diffY;
        double dotProduct;

        // Same algorithm on lat/lon points, with longitude as x and latitude as y. Tolerance is
        // therefore in degrees and distances are planar in degree space.
        boolean isPolyClosed = pointList.get(0).equals(pointList.get(pointList.size() - 1));
        if (pointList.size() < (isPolyClosed ? 4 : 3))
        {
            return pointList;
        }

        double tolSq = tolerance * tolerance;

        List<Integer> anchorList = new ArrayList<Integer>();
        List<Integer> floaterList = new ArrayList<Integer>();
        List<Integer> keepList = new ArrayList<Integer>();

        anchorList.add(0);
        floaterList.add(pointList.size() - 1);

        while (anchorList.size() > 0)
        {
            subString_beg = anchorList.remove(anchorList.size() - 1);
            subString_end = floaterList.remove(floaterList.size() - 1);

            if (subString_end - subString_beg > 1)
            {
                segDiffX = pointList.get(subString_end).getLon() - pointList.get(subString_beg).getLon();
                segDiffY = pointList.get(subString_end).getLat() - pointList.get(subString_beg).getLat();
                segLengthSq = segDiffX * segDiffX + segDiffY * segDiffY;

                farPoint = subString_beg;
                farDistSegment = -1.0;
                for (i = subString_beg + 1; i < subString_end; i++)
                {
                    diffX = pointList.get(i).getLon() - pointList.get(subString_beg).getLon();
                    diffY = pointList.get(i).getLat() - pointList.get(subString_beg).getLat();
                    double distSqFromAnchor = diffX * diffX + diffY * diffY;

                    double floaterDiffX = pointList.get(i).getLon() - pointList.get(subString_end).getLon();
                    double floaterDiffY = pointList.get(i).getLat() - pointList.get(subString_end).getLat();
                    double distSqFromFloater = floaterDiffX * floaterDiffX + floaterDiffY * floaterDiffY;

                    if (distSqFromAnchor >= segLengthSq + distSqFromFloater)
                    {
                        dotProduct = distSqFromFloater;
                    }
                    else
                    {
                        if (distSqFromFloater >= segLengthSq + distSqFromAnchor)
                        {
                            dotProduct = distSqFromAnchor;
                        }
                        else
                        {
                            /*
                             * Squared perpendicular distance to the segment, computed from the cross product.
                             */
                            dotProduct = (diffX * segDiffY - diffY * segDiffX) * (diffX * segDiffY - diffY * segDiffX) / segLengthSq;
                        }
                    }

                    if (dotProduct > farDistSegment)
                    {
                        farPoint = i;
                        farDistSegment = dotProduct;
                    }
                }

                if (farDistSegment < tolSq)
                {
                    keepList.add(subString_beg);
                }
                else
                {
                    anchorList.add(farPoint);
                    floaterList.add(subString_end);
                    anchorList.add(subString_beg);
                    floaterList.add(farPoint);
                }
            }
            else
            {
                keepList.add(subString_beg);
            }
        }

        keepList.add(pointList.size() - 1);

        List<ILatLonPoint> newPointList = new ArrayList<ILatLonPoint>(keepList.size());

        for (k = 0; k < keepList.size(); k++)
        {
            newPointList.add(pointList.get(keepList.get(k)));
        }

        return newPointList;
    }

}
