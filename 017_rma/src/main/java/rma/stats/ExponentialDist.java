/*
 * Models an exponential distribution with one scale parameter, which is also its mean, and gives
 * its density, CDF and closed-form inverse. Fitting sets the scale from the sample mean in
 * product-moment or L-moment form, and read/write store the scale as a Begin/Scale/End text block.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * Exponential distribution defined as:
 * <P><CODE>f(x|a) = <br>
 *      exp(-x/a)/a, x  >  0<br>
 *      0,        x <= 0<br>
 * </CODE>
 */
public class ExponentialDist extends AbstractContDist {

    /**
     * Lower bound applied by setScale so the density never divides by zero or a negative scale.
     */
    protected static final double MIN_SCALE = 1.0e-05;
    private double scale;

    public ExponentialDist() {
        this(1.0);
    }

    public ExponentialDist(double a) {
        setScale(a);
    }

    public ExponentialDist(double[] data) {
        fitSampleData(data);
    }

    public ExponentialDist(double[] data, FittingMethod method) {
        fitSampleData(data, method);
    }

    @Override
    public boolean fitSampleData(final ProductMoments pm) {
        if (pm.getMean() < MIN_SCALE) {
            // NaN is stored as given because NaN <= MIN_SCALE is false, so a failed fit leaves the
            // scale NaN rather than clamped.
            this.setScale(Double.NaN);
            return false;
        }
        this.setScale(pm.getMean());
        return true;
    }

    @Override
    public boolean fitSampleData(final LinearMoments lm) {
        if (lm.getL1() < MIN_SCALE) {
            this.setScale(Double.NaN);
            return false;
        }
        // The first L-moment is the mean, which equals the scale for this distribution.
        this.setScale(lm.getL1());
        return true;
    }

    public void setScale(double scale) {
        if (scale <= MIN_SCALE) scale = MIN_SCALE;
        this.scale = scale;
    }

    public double getScale() {
        return scale;
    }

    @Override
    public String getType() {
        return "Exponential";
    }

    @Override
    public String[] getParamNames() {
        return new String[]{"Scale"};
    }

    @Override
    public double[] getParamVals() {
        return new double[]{getScale()};
    }

    @Override
    public Object clone() {
        // This class adds only a double field, so the inherited copy needs no extra work.
        return super.clone();
    }

    @Override
    public void read(BufferedReader in) {
        try {
            String inline, itsV, itsP;

            inline = in.readLine();
            // Reading stops at the end marker or end of stream; only a Scale line changes state,
            // and without one the current scale stays.
            while (inline != null) {
                if (inline.length() != 0) {
                    itsV = RMAIO.getType(inline, ":");
                    itsP = RMAIO.getParam(inline, ":");
                    if (itsV.equals("ExponentialDistEnd")) break;
                    if (itsV.equals("Scale")) {
                        setScale(Double.parseDouble(itsP));
                    }
                }
                inline = in.readLine();
            }
        } catch (IOException e) {
            System.out.println("Failed to read ExponentialDist Data.   " + e);
            e.printStackTrace();
        }
        return;
    }

    @Override
    public void write(final BufferedWriter out) {
        RMAIO.fout(out, "ExponentialDistBegin");
        RMAIO.fout(out, "Scale:" + Double.toString(getScale()));
        RMAIO.fout(out, "ExponentialDistEnd");
        return;
    }

    @Override
    public double getPDF(final double x) {
        if (x <= 0) return 0.0;
        return (Math.exp(-x / getScale()) / getScale());
    }

    @Override
    public double getCDF(final double x) {
        if (x <= 0) return 0.0;
        return (1.0 - Math.exp(-x / getScale()));
    }

    @Override
    public double invCDF(final double p) {
        if (p <= 0.0) return 0.0;
        if (p >= 1.0) return Double.POSITIVE_INFINITY;
        // Inverts 1 - exp(-x/a) = p; with a = 2 and p = 0.5 this gives 2·ln 2 ≈ 1.386.
        return -Math.log(1.0 - p) * getScale();
    }
}
