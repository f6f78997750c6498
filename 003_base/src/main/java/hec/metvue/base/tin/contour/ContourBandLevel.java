package hec.metvue.base.tin.contour;

import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.XYPoint;

import java.util.ArrayList;

/**
 * Working state for one contour band level while a contour is traced through a triangle.
 * The point arrays are allocated once and reset between computations.
 */
class ContourBandLevel {


    public ContourBandLevel(Contour contour, boolean hasIntermediate,int intermediatePoints) {
        this.contour = contour;
        this.startIndex = -1;
        this.bandLevel = Double.NEGATIVE_INFINITY;
        this.contourBegin = -1;
        this.contourEnd = -1;
        this.intersections = new ArrayList<>();
        this.hasIntermediate = hasIntermediate;
        // Intermediate points are counted only when the level has them; otherwise extraPoints
        // stays zero.
        extraPoints = (this.hasIntermediate?intermediatePoints:0);
        side1Points   = new XYPoint[5];
        side2Points   = new XYPoint[5];
        if (this.hasIntermediate) {
           // Each edge holds its 4 fixed points plus one slot for every intermediate point.
           edgePoints1   = new XYPoint[4 + extraPoints];
           edgePoints2   = new XYPoint[4 + extraPoints];
        }
        else {
           // Without intermediates an edge needs only 3 points.
           edgePoints1   = new XYPoint[3];
           edgePoints2   = new XYPoint[3];
        }
        cornerPoints   = new XYPoint[3];
        contourPoints = new XYPoint[3];
        // Every slot gets its own mutable point here, so the reset methods can overwrite
        // coordinates without allocating.
        for (int i=0; i<side1Points.length; ++i) {
            side1Points[i] = new XYPoint();
        }
        for (int i=0; i<side2Points.length; ++i) {
            side2Points[i] = new XYPoint();
        }
        for (int i=0; i<edgePoints1.length; ++i) {
            edgePoints1[i] = new XYPoint();
        }
        for (int i=0; i<edgePoints2.length; ++i) {
            edgePoints2[i] = new XYPoint();
        }
        for (int i=0; i<cornerPoints.length; ++i) {
            cornerPoints[i] = new XYPoint();
        }
        for (int i=0; i<contourPoints.length; ++i) {
            contourPoints[i] = new XYPoint();
        }
    }
       IXYPoint[] side1Points;          //control points on side 1
       IXYPoint[] side2Points;          //control points on side 2
       IXYPoint[] edgePoints1;          //intermediate points on the first edge
       IXYPoint[] edgePoints2;          //intermediate points on the second edge
       IXYPoint[] cornerPoints;         //corner points (3 points)

    /**
     * Sets every control, edge and corner point to NaN so that leftovers from the last triangle
     * are not taken as fresh values. Contour points are left alone and are cleared by
     * resetContourIntersections.
     */
    public void resetArrays() {
        for (int i=0; i<side1Points.length; ++i) {
            side1Points[i].setX(Double.NaN);
            side1Points[i].setY(Double.NaN);
        }
        for (int i=0; i<side2Points.length; ++i) {
            side2Points[i].setX(Double.NaN);
            side2Points[i].setY(Double.NaN);
        }
        for (int i=0; i<edgePoints1.length; ++i) {
            edgePoints1[i].setX(Double.NaN);
            edgePoints1[i].setY(Double.NaN);
        }
        for (int i=0; i<edgePoints2.length; ++i) {
            edgePoints2[i].setX(Double.NaN);
            edgePoints2[i].setY(Double.NaN);
        }

        for (int i=0; i<cornerPoints.length; ++i) {
            cornerPoints[i].setX(Double.NaN);
            cornerPoints[i].setY(Double.NaN);
        }
    }
    


    public void resetContourIntersections() {
        for (int i=0; i<contourPoints.length; ++i) {
            contourPoints[i].setX(Double.NaN);
            contourPoints[i].setY(Double.NaN);
        }
    }


    /**
     * Together with bandLevel, contourBegin and contourEnd, these sentinels mark a level that has
     * not been computed yet.
     */
    int startIndex; //index of the first band, -1 when not set
    /** Negative infinity indicates not set yet */
    double bandLevel;
    int contourBegin;  //triangle side where the contour begins, -1 when not set
    int contourEnd;    //triangle side where the contour ends, -1 when not set

    ArrayList<IXYPoint> intersections; //points defining the trace

    boolean isDegenerate;
    boolean isClosed;

    IXYPoint[] contourPoints; //contour intersection points

    /** Number of control points on a side */
    static final int SIDE_POINT_COUNT = 5;

    private final int extraPoints;

    final Contour contour;
    private boolean hasIntermediate;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ContourBandLevel:").append(this.bandLevel).append("\tTriangleSideContourBeg:").append(this.contourBegin).append("\tTriangleSideContourEnd:").append(this.contourEnd);
        sb.append("\r\n");
        sb.append("\tControl Points side 1 (warning: may be stale from previous computations):");
        // Side points are printed only when a start side is set; they can still hold values from
        // an earlier computation.
        if (this.contourBegin >=0) {
            for (int i=0; i<side1Points.length; ++i) {
                sb.append("\t").append(side1Points[i]);
            }
        }
        else {
            sb.append("N/A");
        }
        sb.append("\r\n");
        sb.append("\tControl Points side 2 (warning: may be stale from previous computations):");
        if (this.contourEnd >=0) {
            for (int i=0; i<side2Points.length; ++i) {
                sb.append("\t").append(side2Points[i]);
            }

        }
        else {
            sb.append("N/A");
        }
        return sb.toString();
    }
    
    /**
     * This is static so callers in the package can read the private flag.
     */
    static boolean isIntermediate(ContourBandLevel level) {
        return level.hasIntermediate;
    }
}
