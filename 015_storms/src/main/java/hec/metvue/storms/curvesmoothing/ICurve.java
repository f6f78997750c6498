package hec.metvue.storms.curvesmoothing;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.TreeMap;

/**
 * A curve that smooths a set of x,y control points into a line.
 */
public interface ICurve {
    /**
     * Returns the smoothed line, with the given number of steps between one control point and the
     * next.
     */
    List<Point2D> getSmoothedLine(int steps);

    /** The smoothed line keyed by x rounded to a long (durations). */
    TreeMap<Long, Double> getSmoothedDurationLine(int steps);

    /** The smoothed line keyed by x. */
    TreeMap<Double, Double> getSmoothedDoubleLine(int steps);
}
