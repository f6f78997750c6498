package hec.metvue.util.geometry;

import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.PointOrientation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/*
 * Convex hull by Graham's Scan Algorithm.
 */
public class ConvexHull {

    /**
     * A ccWise result above this keeps the last hull vertex, below it drops it, and equal replaces
     * it.
     */
    private static final int OrientationTolerance = 0;

    /**
     * <p>
     * Returns a subset of the input <code>List<IXYPoint></code> that
     * represent the convex hull for the set of points.
     * </p>
     * 
     * @param inPoints - a List&lt;IXYPoint&gt;.  The list is sorted in place
     * by polar angle around its lowest point.
     * @return either the input <code>List<IXYPoint></code> or an <code>ArrayList<IXYPoint></code>
     * that references <code>IXYPoints</code> from the input list.
     */
    public List<IXYPoint> getConvexHull(List<IXYPoint> inPoints)
            throws IllegalArgumentException {
        try {
            // Sorts the caller's list in place before any size check, so short or collinear inputs
            // also come back reordered around the lowest point.
            sortByPolarAngle(inPoints);

            // small sized list may not need a convex hull
            if (inPoints.size() < 3) {
                return inPoints;
            }

            // Points that all lie on one line are returned whole in sorted order, not reduced to
            // their endpoints.
            if (isCollinear(inPoints)) {
                return inPoints;
            }

            Deque<IXYPoint> stack = new ArrayDeque<>();

            stack.push(inPoints.get(0));

            // Skips copies of the pivot at the head of the list; anchor becomes the first distinct
            // point.
            int i = 1;
            for (; i < inPoints.size(); i++) {
                if (inPoints.get(0).isPointEqual(inPoints.get(i)) == false) {
                    break;
                }
            }

            // find next point that won't be eliminated (ccwise) because of collinear points
            int anchor = i;
            // Advances past points collinear with the pivot and anchor, so the entry at i - 1 is
            // the farthest of them.
            i++;
            for (; i < inPoints.size(); i++) {
                if (PointOrientation.ccWise(inPoints.get(0), inPoints.get(anchor), inPoints.get(i)) != 0) {
                    break;
                }
            }

            stack.push(inPoints.get(i - 1));
            for (; i < inPoints.size(); i++) {
                IXYPoint lastVertex, penultimateVertex, currentPoint;

                currentPoint = inPoints.get(i);
                lastVertex = stack.pop();
                penultimateVertex = stack.peek();

                int cWiseOrientation = PointOrientation.ccWise(penultimateVertex, lastVertex, currentPoint);

                if (cWiseOrientation > OrientationTolerance) {
                    // keep lastVertex and add currentPoint
                    stack.push(lastVertex);
                    stack.push(currentPoint);
                    continue;
                }

                if (cWiseOrientation < OrientationTolerance) {
                    // drop lastVertex and test currentPoint again
                    i--;
                    continue;
                }
                // is colinear ccw()=0: drop lastVertex, add current point
                stack.push(currentPoint);
            }

            // connect back to initial point
            stack.push(inPoints.get(0));

            // ArrayDeque iterates from the last push, so the list starts and ends with the pivot
            // and runs opposite to the scan order.
            ArrayList<IXYPoint> resultList = new ArrayList<>(stack);
            return resultList; // return as ArrayList

        } catch (IllegalArgumentException iae) {
            throw iae;
        }
    }

    /*
     * Determines whether a series of points are collinear
     */
    private boolean isCollinear(List<IXYPoint> inPoints) {

        // fewer than two points are trivially collinear
        if (inPoints.size() < 2) {
            return true;
        }

        // can only test values after the first point distinct from the pivot
        int second = 1;
        while (second < inPoints.size() - 1 && inPoints.get(0).isPointEqual(inPoints.get(second))) {
            second++;
        }
        for (int index = second + 1; index < inPoints.size(); index++) {
            IXYPoint point = inPoints.get(index);

            try {
                if (PointOrientation.ccWise(inPoints.get(0), inPoints.get(second), inPoints.get(index)) != 0) {
                    return false;
                }
            } catch (IllegalArgumentException iae) {
                throw iae;
            }
        }
        return true;
    }

    /*
     * Finds lowest point from amongst a set. If multiple are minimal the
     * leftmost is returned
     * @param inPoints: list of (x,y) to be searched
     * @return IXYPoint: the lowest point
     */
    private IXYPoint findLowestPoint(List<IXYPoint> inPoints) {
        // Throws IndexOutOfBoundsException on an empty list, because getConvexHull sorts before it
        // checks the size.
        IXYPoint lowestPoint = inPoints.get(0);

        for (int index = 1; index < inPoints.size(); index++) {
            IXYPoint point = inPoints.get(index);
            
            try {
                if (point.getY() < lowestPoint.getY()
                        || (point.getY() == lowestPoint.getY()
                        && point.getX() < lowestPoint.getX())) {
                    lowestPoint = point;
                }
            } catch (IllegalArgumentException x) {
                throw x;
            }
        }
        return lowestPoint;
    }

    /*
     * Sorts a set of (x,y) points by polar angle to a pivot
     * @param inPoints: list of (x,y) to be searched and then sorted
     */
    private void sortByPolarAngle(List<IXYPoint> inPoints) {
        IXYPoint pivotPoint = findLowestPoint(inPoints);

        // sort by polar angle
        Collections.sort(inPoints, new PolarAngleComparator(this, pivotPoint));
    }
}
