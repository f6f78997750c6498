/*
 * Orders points for ConvexHull's Graham scan by the atan2 angle of the vector from a fixed pivot,
 * putting the nearer point first when angles tie.
 */
package hec.metvue.util.geometry;

import hec.metvue.util.interfaces.IXYPoint;

import java.util.Comparator;

class PolarAngleComparator implements Comparator<IXYPoint> {

    private final IXYPoint pivot;
    final ConvexHull context;

    public PolarAngleComparator(ConvexHull context, IXYPoint pivotPoint) {
        this.context = context;
        pivot = pivotPoint;
    }

    // Sorts by polar angle with respect to common pivot.
    @Override
    public int compare(IXYPoint point1, IXYPoint point2) {
        // identical points compare equal
        if (point1 == point2 || point1.equals(point2)) {
            return 0;
        }

        // sort points by polar angle with pivot
        double pivotToPoint1Diff = Math.atan2(point1.getY() - pivot.getY(), point1.getX() - pivot.getX());
        // atan2 returns angles in (-π, π]; with the lowest, leftmost pivot that ConvexHull picks,
        // a point level with it and to the right gives 0 and one straight above gives π/2.
        double pivotToPoint2Diff = Math.atan2(point2.getY() - pivot.getY(), point2.getX() - pivot.getX());

        if (pivotToPoint1Diff < pivotToPoint2Diff) {
            return -1;
        } else if (pivotToPoint1Diff > pivotToPoint2Diff) {
            return 1;
        } else {
            // collinear - keep the point closest to pivot first
            if ((pivot.getX() - point1.getX()) * (pivot.getX() - point1.getX())
                    + (pivot.getY() - point1.getY()) * (pivot.getY() - point1.getY())
                    < (pivot.getX() - point2.getX()) * (pivot.getX() - point2.getX())
                    + (pivot.getY() - point2.getY()) * (pivot.getY() - point2.getY())) {
                return -1;
            } else {
                // Ties in both angle and distance return 1 whichever argument comes first; only
                // identical or equal objects return 0.
                return 1;
            }
        }

    }
}
