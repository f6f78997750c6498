/*
 * Models a two-parameter Gamma distribution with shape a and scale s, whose density is
 * proportional to x^(a-1) e^(-x/s) for x > 0. Parameters come from the constructors, from a
 * method-of-moments fit, from an L-moment fit that solves for the shape by Newton iteration, or
 * from a text block parsed by read. Both setters raise values at or below 1e-5 to 1e-5. getPDF and
 * getCDF evaluate closed forms through SpecialFunctions, while invCDF first brackets the root and
 * then refines it numerically. write emits the same Shape and Scale lines that read parses.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * GammaDist represents a Gamma distribution.
 */

public class GammaDist extends AbstractContDist {

    /**
     * Floors for both parameters. A NaN passes the setters unchanged because NaN <= MIN is false,
     * which is how failed fits mark the parameters.
     */
    protected static final double MIN_SHAPE = 0.00001;
    protected static final double MIN_SCALE = 0.00001;

    private double shape;
    private double scale;

    /** Constructs a GammaDist with default a = 2, b = 1. */
    public GammaDist() {
        this(2.0, 1.0);
    }

    /**
     * Constructs a GammaDist with the specified parameters.
     *
     * @param sh = shape
     * @param sc = scale
     */
    public GammaDist(double sh, double sc) {
        setShape(sh);
        setScale(sc);
    }

    /**
     * Constructs a GammaDist from sample data.
     *
     * @param dataSet is set of sample observations
     */
    public GammaDist(double[] dataSet) {
        fitSampleData(dataSet);
    }

    /**
     * Constructs a GammaDist from sample data.
     *
     * @param dataSet is set of sample observations
     * @param method  to fitting data
     */
    public GammaDist(double[] dataSet, FittingMethod method) {
        fitSampleData(dataSet, method);
    }

    /* AbstractContDist interface methods */

    public boolean fitSampleData(ProductMoments pm) {
        double m, v, a, s;

        m = pm.getMean();
        v = pm.getStDv() * pm.getStDv();
        // The Gamma mean is a*s and its variance a*s^2, so a = m^2/v and s = v/m; e.g. mean 4 and
        // standard deviation 2 give v = 4, a = 4 and s = 1.
        a = m * m / v;
        s = v / m;
        // A negative mean gives a negative scale and a zero variance gives a zero scale; both are
        // rejected. NaN inputs fail neither comparison, reach the else branch and return false
        // through the NaN check.
        if ((a < MIN_SHAPE) || (s < MIN_SCALE)) {
            setShape(Double.NaN);
            setScale(Double.NaN);
            return false;
        } else {
            setShape(a);
            setScale(s);
            return !Double.isNaN(a);
        }
    }

    public boolean fitSampleData(LinearMoments lm) {
        FuncDer fd;
        double a0, l2tol;

        // Both L-moments must exceed 1e-5, and the L-CV L2/L1 must stay below 0.99999, since a
        // Gamma L-CV lies strictly between 0 and 1.
        if ((lm.getL1() <= MIN_SHAPE) || (lm.getL2() <= MIN_SHAPE) ||
                ((lm.getL2() / lm.getL1()) > 0.99999)) {
            setShape(Double.NaN);
            setScale(Double.NaN);
            return false;
        }

        fd = new FuncDer() {
            public void eval(double x, DoubleHolder f, DoubleHolder fPrime) {
                // x is the reciprocal of the shape; f is the L-CV (L2 / L1) of that Gamma distribution.
                double h = 1.e-7;
                double lcv = lCv(x);

                f.setValue(lcv);
                // fPrime is a forward-difference estimate with step 1e-7.
                fPrime.setValue((lCv(x + h) - lcv) / h);
            }

            private double lCv(double x) {
                // Clamping x at MIN_SHAPE caps the shape at 1e5 and keeps x at or below zero from
                // producing an infinite or negative shape.
                double a = 1.0 / Math.max(x, MIN_SHAPE);
                // Gamma L-CV is Gamma(a + 1/2) / (sqrt(pi) Gamma(a + 1)). For a = 1 this is
                // (sqrt(pi)/2) / sqrt(pi) = 0.5, the exponential case.
                return Math.exp(SpecialFunctions.logGamma(a + 0.5) - SpecialFunctions.logGamma(a + 1.0))
                        / Math.sqrt(Math.PI);
            }
        };

        l2tol = 1.e-10;

        // Finds the reciprocal shape x whose lCv equals L2/L1; e.g. L2/L1 = 0.5 gives x = 1, so
        // shape 1 and scale L1.
        a0 = fd.newton(lm.getL2() / lm.getL1(), 0.0, l2tol, 100);
        setShape(1.0 / a0);
        // The scale follows from mean = shape * scale with L1 as the mean. It must come after
        // setShape so that getShape returns the clamped value.
        setScale(lm.getL1() / getShape());

        return !Double.isNaN(a0);
    }

    /* GammaDist methods */

    /** Sets shape parameter. */
    public void setShape(double s) {
        if (s <= MIN_SHAPE) {
            s = MIN_SHAPE;
        }
        shape = s;
    }

    /** @return shape parameter. */
    public double getShape() {
        return shape;
    }

    /** Sets scale parameter. */
    public void setScale(double s) {
        if (s <= MIN_SCALE) {
            s = MIN_SCALE;
        }
        scale = s;
    }

    /** @return scale parameter. */
    public double getScale() {
        return scale;
    }

    /* RMADist interface methods */

    public String getType() {
        return "Gamma";
    }

    public String[] getParamNames() {
        return new String[]{"Shape", "Scale"};
    }

    public double[] getParamVals() {
        return new double[]{getShape(), getScale()};
    }

    public Object clone() {
        return (GammaDist) super.clone();
    }

    public void read(BufferedReader br) {
        String in, type, param;

        try {
            in = br.readLine();
            while (in != null) {
                if (in.length() == 0) {
                    in = br.readLine();
                    continue;
                }
                type = RMAIO.getType(in, ":");
                param = RMAIO.getParam(in, ":");

                if (type.equals("GammaDistEnd")) {
                    return;
                } else if (type.equals("Shape")) {
                    setShape(Double.parseDouble(param));
                } else if (type.equals("Scale")) {
                    setScale(Double.parseDouble(param));
                }
                in = br.readLine();
            }
        } catch (IOException ex) {
            System.out.println("Failed to read GammaDist Data.   " + ex);
            ex.printStackTrace();
        }
    }

    public void write(BufferedWriter bw) {
        RMAIO.fout(bw, "GammaDistBegin");
        RMAIO.fout(bw, "Shape:" + Double.toString(getShape()));
        RMAIO.fout(bw, "Scale:" + Double.toString(getScale()));
        RMAIO.fout(bw, "GammaDistEnd");
    }

    public double getPDF(double x) {
        if (x <= 0.0) {
            return 0.0;
        }
        // The log-density -x/s + (a-1) ln x - a ln s - ln Gamma(a) is exponentiated as a whole, so
        // Gamma(a) is never formed directly for large shapes.
        return Math.exp(
                -x / scale +
                (shape - 1.0) * Math.log(x) -
                shape * Math.log(scale) -
                SpecialFunctions.logGamma(shape));
    }

    public double getCDF(double x) {
        if (x <= 0.0) {
            return 0.0;
        }
        if (x >= Double.POSITIVE_INFINITY) {
            return 1.0;
        }
        // The regularized lower incomplete gamma P(a, x/s) is the Gamma CDF.
        return SpecialFunctions.regIncompleteGamma(shape, x / scale);
    }

    public double invCDF(double p) {
        double dn, up;

        //  Return the x such that gammacdf(shape, scale, x) = p.
        if (p <= 0.0) {
            // p at or below 0 maps to the support's lower end 0, and p at or above 1 maps to
            // infinity, without any search.
            return 0.0;
        } else if (p >= 1.0) {
            return Double.POSITIVE_INFINITY;
        }
        // Establish sensible bounds for x.
        dn = 0.0;
        up = 1.0;
        // Doubles the upper bracket (1, 2, 4, ...) until the CDF there exceeds p, reaching at most
        // 2^99 before NaN is returned. getCDF is virtual, so a subclass override changes what this
        // bracket tests.
        for (int i = 0; i < 100; i++) {
            if (getCDF(up) > p) {
                // The CDF is 0 at dn and above p at up, so the root lies in [dn, up], which
                // invCDFNewtonBiSearch refines.
                return invCDFNewtonBiSearch(p, dn, up, 1.e-12, 100);
            }
            up *= 2.0;
        }
        return Double.NaN;
    }

    public static void main(String[] args) {
        // Shape 9 and scale 0.5 give mean 4.5; invCDF(0.0) and invCDF(1.0) print the early-return
        // values 0.0 and Infinity.
        GammaDist gd = new GammaDist(9.0, 1.0 / 2.0);

        System.out.println(gd.invCDF(0.0) + "," + gd.invCDF(0.5) + "," + gd.invCDF(0.999) +
                "," + gd.invCDF(1.0));

        // Compare with ExpoDist(2.0).
        gd = new GammaDist(1.0, 2.0);
        // With shape 1 the Gamma is exponential with mean 2, so the middle value printed should be
        // 2 ln 2, about 1.386.
        System.out.println(gd.invCDF(0.0) + "," + gd.invCDF(0.5) + "," + gd.invCDF(0.999) +
                "," + gd.invCDF(1.0));
    }
}
