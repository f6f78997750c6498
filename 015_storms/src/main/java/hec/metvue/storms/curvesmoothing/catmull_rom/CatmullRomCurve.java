/*
 * Builds a Catmull-Rom spline through a series of x/y control points and samples it into a dense
 * polyline. Both constructors reduce their input to parallel arrays and pass them to
 * initControlPoints, which pads the ends so every original span has neighbours on both sides.
 * getSmoothedLine walks each four-point window with forward differencing, and the two map variants
 * reuse its points, keyed by x. The padded arrays are the only state, and they are not changed
 * after construction.
 */
package hec.metvue.storms.curvesmoothing.catmull_rom;

import hec.metvue.storms.curvesmoothing.ICurve;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CatmullRomCurve implements ICurve {
    /**
     * These are the padded control-point coordinates; when no padding is needed they are the
     * caller's own arrays, not copies.
     */
    protected double[] _x;
    protected double[] _y;

    public CatmullRomCurve(double[] xValues, double[] yValues) {
        assert xValues.length == yValues.length : "arrays must be equal";

        this.initControlPoints(xValues, yValues);
    }

    /**
     * Map entries come in ascending key order, so the x values arrive sorted.
     */
    public CatmullRomCurve(TreeMap<? extends Number, ? extends Number> values) {
        double[] xValues = new double[values.size()];
        double[] yValues = new double[values.size()];
        int index = 0;

        for (Map.Entry entry : values.entrySet()) {
            xValues[index] = ((Number) entry.getKey()).doubleValue();
            yValues[index] = ((Number) entry.getValue()).doubleValue();
            ++index;
        }

        this.initControlPoints(xValues, yValues);
    }

    // Duplicates the first and last points unless they are already doubled
    private void initControlPoints(double[] xValues, double[] yValues) {
        boolean prependFirst = false;
        boolean appendLast = false;
        int count = xValues.length;
        // At least two points are needed here, because shorter arrays fail on these index lookups.
        // Repeating an end point lets the first window span from the first real point.
        if (xValues[0] != xValues[1] || yValues[0] != yValues[1]) {
            prependFirst = true;
            ++count;
        }

        if (xValues[xValues.length - 1] != xValues[xValues.length - 2] || yValues[yValues.length - 1] != yValues[yValues.length - 2]) {
            appendLast = true;
            ++count;
        }

        // Example: three distinct points a, b and c become a, a, b, c, c, which gives five control
        // points and two spans, a to b and b to c.
        if (count != xValues.length) {
            this._x = new double[count];
            this._y = new double[count];
            int offset = 0;
            if (prependFirst) {
                this._x[0] = xValues[0];
                this._y[0] = yValues[0];
                ++offset;
            }

            for (int i = 0; i < xValues.length; ++i) {
                this._x[i + offset] = xValues[i];
                this._y[i + offset] = yValues[i];
            }

            if (appendLast) {
                this._x[this._x.length - 1] = xValues[xValues.length - 1];
                this._y[this._y.length - 1] = yValues[yValues.length - 1];
            }
        } else {
            this._x = xValues;
            this._y = yValues;
        }

    }

    /**
     * Each x is rounded to the nearest long, so samples that round to the same key overwrite
     * earlier ones and the last sample for each rounded x is kept.
     */
    @Override
    public TreeMap<Long, Double> getSmoothedDurationLine(int steps) {
        TreeMap result = new TreeMap();
        List points = this.getSmoothedLine(steps);
        Iterator iterator = points.iterator();

        while (iterator.hasNext()) {
            Point2D point = (Point2D) iterator.next();
            result.put(Math.round(point.getX()), Double.valueOf(point.getY()));
        }

        return result;
    }

    /**
     * Keys keep the exact x, so only points with identical x collapse, and the later one is kept.
     */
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

    // Evaluates each segment by forward differencing
    @Override
    public List<Point2D> getSmoothedLine(int steps) {
        // Each window from i-3 to i defines one span from point i-2 to point i-1. cubicX,
        // quadraticX and the half-difference term are the t^3, t^2 and t coefficients of the
        // half-tension Catmull-Rom polynomial.
        double step = 1.0D / (double) steps;
        double stepSquared = step * step;
        double stepCubed = step * stepSquared;
        ArrayList points = new ArrayList();

        for (int i = 3; i < this._x.length; ++i) {
            double cubicX = this._x[i] - 3.0D * this._x[i - 1] + 3.0D * this._x[i - 2] - this._x[i - 3];
            double cubicY = this._y[i] - 3.0D * this._y[i - 1] + 3.0D * this._y[i - 2] - this._y[i - 3];
            double quadraticX = 2.0D * this._x[i - 3] - 5.0D * this._x[i - 2] + 4.0D * this._x[i - 1] - this._x[i];
            double quadraticY = 2.0D * this._y[i - 3] - 5.0D * this._y[i - 2] + 4.0D * this._y[i - 1] - this._y[i];
            double x = this._x[i - 2];
            double y = this._y[i - 2];
            Point2D.Double startPoint = new Point2D.Double(x, y);
            // The span start is added without a check, even if it equals the previous span's end;
            // only points produced inside a span are compared with the last one.
            points.add(startPoint);
            // With h = step, the differences are: first = a*h^3/2 + b*h^2/2 + c*h/2, second =
            // 3a*h^3 + b*h^2, third = 3a*h^3. Adding them steps times moves x and y from point i-2
            // to point i-1.
            double firstDiffX = stepCubed * 0.5D * cubicX + stepSquared * 0.5D * quadraticX + step * 0.5D * (this._x[i - 1] - this._x[i - 3]);
            double firstDiffY = stepCubed * 0.5D * cubicY + stepSquared * 0.5D * quadraticY + step * 0.5D * (this._y[i - 1] - this._y[i - 3]);
            double secondDiffX = stepCubed * 3.0D * cubicX + stepSquared * quadraticX;
            double secondDiffY = stepCubed * 3.0D * cubicY + stepSquared * quadraticY;
            double thirdDiffX = stepCubed * 3.0D * cubicX;
            double thirdDiffY = stepCubed * 3.0D * cubicY;

            for (int j = 0; j < steps; ++j) {
                x += firstDiffX;
                y += firstDiffY;
                firstDiffX += secondDiffX;
                firstDiffY += secondDiffY;
                secondDiffX += thirdDiffX;
                secondDiffY += thirdDiffY;
                Point2D.Double point = new Point2D.Double(x, y);
                Point2D lastPoint = (Point2D) points.get(points.size() - 1);
                // This skips repeats, for example in a flat span where consecutive samples land on
                // the same coordinates.
                if (!lastPoint.equals(point)) {
                    points.add(point);
                }
            }
        }

        return points;
    }
}
