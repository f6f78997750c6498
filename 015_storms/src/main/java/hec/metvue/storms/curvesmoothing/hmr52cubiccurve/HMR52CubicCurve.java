/*
 * Fits a piecewise cubic Hermite curve through strictly increasing x values and then samples or
 * evaluates it. setData copies the input, and computeSlopes derives one tangent per point from
 * harmonic means of the neighbouring secant slopes, setting it to zero where the trend flips.
 * interpolate evaluates the cubic of whichever span holds x and extrapolates linearly from an end
 * point outside the data; getSmoothedLine samples every span through it. The remembered span index
 * is the only state that changes after construction, so interpolate also updates the object.
 */
package hec.metvue.storms.curvesmoothing.hmr52cubiccurve;

import hec.metvue.storms.curvesmoothing.ICurve;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class HMR52CubicCurve implements ICurve {
    /**
     * Holds one tangent slope per data point; these are the end derivatives of the cubic on each
     * span.
     */
    private double[] slopes;
    /**
     * One-based index of the span last used by interpolate, where span k runs from xs[k-1] to
     * xs[k]; each search starts here.
     */
    private int segmentIndex;
    private double[] xs;
    private double[] ys;

    public HMR52CubicCurve(double[] xValues, double[] yValues) {
        assert xValues.length == yValues.length : "arrays must be equal";

        this.setData(xValues, yValues);
    }

    public HMR52CubicCurve(SortedMap<? extends Number, ? extends Number> values) {
        double[] xValues = new double[values.size()];
        double[] yValues = new double[values.size()];
        int index = 0;

        for (Map.Entry entry : values.entrySet()) {
            xValues[index] = ((Number) entry.getKey()).doubleValue();
            yValues[index] = ((Number) entry.getValue()).doubleValue();
            ++index;
        }

        this.setData(xValues, yValues);
    }

    @Override
    public List<Point2D> getSmoothedLine(int steps) {
        // Example: xs {0,10,20} with steps 5 gives x = 0, 2, ..., 20, that is one start point plus
        // five per span, eleven points in all. A steps value of 0 yields only the first point.
        ArrayList points = new ArrayList();
        int i;
        if (this.xs.length >= 2) {
            points.add(new Point2D.Double(this.xs[0], this.ys[0]));

            for (i = 0; i < this.xs.length - 1; ++i) {
                for (int j = 1; j <= steps; ++j) {
                    double x = this.xs[i] + (this.xs[i + 1] - this.xs[i]) * j / steps;
                    // x can exceed the last data value only through floating-point rounding, and
                    // such samples are dropped.
                    if (x > this.xs[this.xs.length - 1]) {
                        break;
                    }

                    // Passing true means interpolate never throws here.
                    double y = this.interpolate(x, true);
                    points.add(new Point2D.Double(x, y));
                }
            }
        } else {
            for (i = 0; i < this.xs.length; ++i) {
                points.add(new Point2D.Double(this.xs[i], this.ys[i]));
            }
        }

        return points;
    }

    @Override
    public TreeMap<Long, Double> getSmoothedDurationLine(int steps) {
        // Samples whose x values round to the same long overwrite one another, and the last one is
        // kept.
        TreeMap result = new TreeMap();
        List points = this.getSmoothedLine(steps);
        Iterator iterator = points.iterator();

        while (iterator.hasNext()) {
            Point2D point = (Point2D) iterator.next();
            result.put(Math.round(point.getX()), Double.valueOf(point.getY()));
        }

        return result;
    }

    @Override
    public TreeMap<Double, Double> getSmoothedDoubleLine(int steps) {
        TreeMap result = new TreeMap();
        List points = this.getSmoothedLine(steps);
        Iterator iterator = points.iterator();

        while (iterator.hasNext()) {
            Point2D point = (Point2D) iterator.next();
            result.put(Double.valueOf(point.getX()), Double.valueOf(point.getY()));
        }

        return result;
    }

    private void setData(double[] xValues, double[] yValues) {
        int count = xValues.length;
        // The arrays are copied, so later changes to the caller's arrays do not affect the curve;
        // segmentIndex restarts at the first span.
        this.xs = new double[count];
        System.arraycopy(xValues, 0, this.xs, 0, count);
        this.ys = new double[count];
        System.arraycopy(yValues, 0, this.ys, 0, count);
        this.slopes = new double[count];
        this.segmentIndex = 1;
        this.computeSlopes(this.xs, this.ys);
    }

    private void computeSlopes(double[] xValues, double[] yValues) {
        int count = xValues.length;
        //小于2直接异常
        if (count < 2) {
            throw new IllegalArgumentException();
        }
        //第一个x不小于第二个值直接异常
        double dx = xValues[1] - xValues[0];
        if (dx <= 0.0D) {
            throw new IllegalArgumentException();
        }
        //两个y之差除以两个x之差
        double nextSlope = (yValues[1] - yValues[0]) / dx;
        // With exactly two points this secant is the only tangent computed, and slopes[1] stays 0,
        // which sets the slope used for extrapolation past the last point. With more points the
        // loop below overwrites it.
        this.slopes[0] = nextSlope;
        if (count > 2) {
            boolean signChanged = false;
            double previousSlope = 0.0D;

            // Each pass forms left and right slope estimates for point i and stores their harmonic
            // mean. previousSlope and nextSlope carry the secants of the spans before and after
            // point i from one pass to the next.
            for (int i = 0; i < count; ++i) {
                this.slopes[i] = 0.0D;
                int segment = i;
                double rightSlope;
                double leftSlope;
                if (i < count - 1) {
                    // Point 1 reuses the two secants read at i = 0 (spans 0 and 1), so no new
                    // secant is read here; each point i of 2 or more reads span i.
                    if (i != 1) {
                        signChanged = false;
                        if (i == 0) {
                            //0的时候用第二段
                            segment = 1;
                        }

                        previousSlope = nextSlope;
                        //求下两个x的差
                        double segmentDx = xValues[segment + 1] - xValues[segment];
                        //不大于零直接异常
                        if (segmentDx <= 0.0D) {
                            throw new IllegalArgumentException();
                        }

                        nextSlope = (yValues[segment + 1] - yValues[segment]) / segmentDx;
                    }

                    leftSlope = previousSlope;
                    rightSlope = nextSlope;
                    //两段斜率是否同号
                    if (!(previousSlope < 0.0D && nextSlope < 0.0D || previousSlope > 0.0D && nextSlope > 0.0D)) {
                        signChanged = true;
                        if (i > 0) {
                            continue;
                        }
                    }

                    // At the first point the right estimate is the first secant and the left
                    // estimate is extended linearly. When both secants share a sign and the first
                    // is shallower, the left estimate is 1/(2/s0 - 1/s1) instead. Example: s0=1
                    // and s1=3 give left 0.6 and right 1, so the stored slope is 0.75.
                    if (i == 0) {
                        rightSlope = previousSlope;
                        leftSlope = 2.0D * previousSlope - nextSlope;
                        if (!signChanged && Math.abs(previousSlope) < Math.abs(nextSlope) && previousSlope != 0.0D && nextSlope != 0.0D) {
                            double denominator = 2.0D / previousSlope - 1.0D / nextSlope;
                            // This guards the division when 2/s0 exactly equals 1/s1.
                            if (denominator == 0.0D) {
                                denominator = 1.0E-6D;
                            }

                            leftSlope = 1.0D / denominator;
                        }
                    }
                } else {
                    // The last point mirrors the first-point rule, using the signChanged value
                    // carried over from the last interior pass.
                    leftSlope = nextSlope;
                    rightSlope = 2.0D * nextSlope - previousSlope;
                    if (!signChanged && Math.abs(nextSlope) < Math.abs(previousSlope) && previousSlope != 0.0D && nextSlope != 0.0D) {
                        double denominator = 2.0D / nextSlope - 1.0D / previousSlope;
                        if (denominator == 0.0D) {
                            denominator = 1.0E-6D;
                        }

                        rightSlope = 1.0D / denominator;
                    }
                }

                //两侧斜率的调和平均
                if (leftSlope != 0.0D && rightSlope != 0.0D) {
                    // Example for an interior point with secants 1 and 3: 1/(0.5/1 + 0.5/3) = 1.5,
                    // which leans toward the shallower side. If either estimate is 0, the slope
                    // stays 0.
                    double harmonicSum = 0.5D / leftSlope + 0.5D / rightSlope;
                    if (harmonicSum != 0.0D) {
                        this.slopes[i] = 1.0D / harmonicSum;
                    }
                }
            }

        }
    }

    /**
     * The search starts at segmentIndex and wraps from the last span back to the first, so
     * ascending x values, as getSmoothedLine produces them, find their span within one or two
     * attempts.
     */
    public double interpolate(double x, boolean extrapolate) {
        int count = this.xs.length;
        double result = Double.NaN;
        double firstSlope = this.slopes[0];
        int attempt;
        // Outside the data the curve continues as a straight line from the nearest end point,
        // using that point's tangent; with extrapolate false it throws instead.
        if (x < this.xs[0]) {
            if (extrapolate) {
                result = this.linearEstimate(0, x);
                return result;
            }

            throw new IllegalArgumentException();
        } else if (x > this.xs[count - 1]) {
            if (extrapolate) {
                result = this.linearEstimate(count - 1, x);
                return result;
            } else {
                throw new IllegalArgumentException();
            }
        } else if (count == 2) {
            // With only two points, the curve is a straight line along the single secant.
            result = this.linearEstimate(0, x);
            return result;
        } else {
            // count - 1 attempts visit every span once; a NaN x matches none of them, so NaN is
            // returned.
            for (attempt = 1; attempt < count; ++attempt) {
                if (this.xs[this.segmentIndex - 1] <= x && x <= this.xs[this.segmentIndex]) {
                    int index = this.segmentIndex - 1;
                    double offset = x - this.xs[index];
                    double dy = this.ys[index + 1] - this.ys[index];
                    double dx = this.xs[index + 1] - this.xs[index];
                    // With d = dy/dx, these coefficients make the cubic reach ys[index+1] at
                    // offset dx with slope slopes[index+1].
                    double quadratic = (3.0D * dy / dx - 2.0D * this.slopes[index] - this.slopes[index + 1]) / dx;
                    double cubic = (this.slopes[index] + this.slopes[index + 1] - 2.0D * dy / dx) / Math.pow(dx, 2.0D);
                    result = this.ys[index] + this.slopes[index] * offset + quadratic * Math.pow(offset, 2.0D) + cubic * Math.pow(offset, 3.0D);
                    double derivative = this.slopes[index] + 2.0D * quadratic * offset + 3.0D * cubic * Math.pow(offset, 2.0D);
                    return result;
                }

                ++this.segmentIndex;
                if (this.segmentIndex > count - 1) {
                    this.segmentIndex = 1;
                }
            }

            return result;
        }
    }

    private double linearEstimate(int index, double x) {
        // Returns the straight line through point index, using that point's stored tangent.
        return this.ys[index] + (x - this.xs[index]) * this.slopes[index];
    }
}
