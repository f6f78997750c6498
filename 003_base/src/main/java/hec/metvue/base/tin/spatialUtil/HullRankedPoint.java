package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.tin.ITINPoint;

import java.util.Comparator;

/**
 * Ranks a control point by whether it lies inside the hull and by its residual.
 */
public class HullRankedPoint implements Comparator<HullRankedPoint> {

    /**
     * Set only through private setters, so instances built by unshown code keep these fields at
     * their defaults.
     */
    private ITINPoint controlPoint;
    private double unadjustedMeshZValue;
    private boolean outOfHull;

    public ITINPoint getControlPoint() {
        return controlPoint;
    }

    private void setControlPoint(ITINPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    public double getUnadjustedMeshZValue() {
        return unadjustedMeshZValue;
    }

    private void setUnadjustedMeshZValue(double unadjustedMeshZValue) {
        this.unadjustedMeshZValue = unadjustedMeshZValue;
    }

    public boolean isOutOfHull() {
        return outOfHull;
    }

    private void setOutOfHull(boolean outOfHull) {
        this.outOfHull = outOfHull;
    }

    /**
     * Package access to the private setters, for the calibration that fills these entries.
     */
    static void setControlPoint(HullRankedPoint entry, ITINPoint controlPoint) {
        entry.setControlPoint(controlPoint);
    }

    static void setUnadjustedMeshZValue(HullRankedPoint entry, double unadjustedMeshZValue) {
        entry.setUnadjustedMeshZValue(unadjustedMeshZValue);
    }

    static void setOutOfHull(HullRankedPoint entry, boolean outOfHull) {
        entry.setOutOfHull(outOfHull);
    }

    /**
     * Sorting with this comparator puts interior points first, then out-of-hull points; among
     * interior points the largest absolute residual comes first and NaN residuals come last.
     */
    @Override
    public int compare(HullRankedPoint o1, HullRankedPoint o2) {
        int value = 0;
        if (o1.isOutOfHull()) {
            if (o2.isOutOfHull()) {
                value = 0; // neither more important than the other
            } else {
                value = 1; // o2 more important by being interior
            }
        } else if (o2.isOutOfHull()) {
            value = -1; // o1 more important
        } else { // both interior points, so rank based on worst residual
            // The residual is the control point's Z minus the mesh Z before adjustment; with Z
            // 12.0 and mesh 9.5 the residual is 2.5.
            double t1 = Math.abs(o1.getControlPoint().getZ() - o1.unadjustedMeshZValue);
            double t2 = Math.abs(o2.getControlPoint().getZ() - o2.unadjustedMeshZValue);
            if (Double.isNaN(t1)) { // residual o1 is last
                if (Double.isNaN(t2)) {
                    value = 0; // neither more important than the other
                } else {
                    value = 1; // o2 more important by not nan
                }
            } else if (Double.isNaN(t2)) {
                value = -1; // o1 more important by not nan
            } else if (t1 < t2) {
                value = 1; // o2 more important (smaller difference)
            } else if (t1 > t2) {
                value = -1; // o1 more important (larger difference)
            }
        }
        return value;
    }

}
