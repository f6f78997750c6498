/*
 * Models the generalized Pareto distribution with location, scale and shape k, supported from
 * loctn upward and, for positive k, only up to loctn + scale/k. Its CDF is 1 - t for a transform t
 * from SpecialFunctions, and invCDF inverts that through SpecialFunctions.tInv. The product-moment
 * fit solves for k from the sample skew through a complex cube root, while the L-moment fit is
 * closed form; the scale is floored at 1e-5. write emits a Locatn, Scale and Shape block, and read
 * parses it, also accepting Loctn, until GenParetoDistEnd.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * GenParetoDist represents a Generalized Pareto distribution.
 */

public class GenParetoDist extends AbstractContDist {

    /**
     * Used only as the scale floor.
     */
    private static final double EPSILON = 1.e-5;
    private double loctn;
    private double scale;
    private double shape;

    public GenParetoDist() {
        this(0, 1, 0);
    }

    public GenParetoDist(double u, double a, double k) {
        setLoctn(u);
        setScale(a);
        setShape(k);
    }

    /**
     * Constructs GenParetoDist from sample data.
     * @param  dataSet  is set of sample observations.
     */
    public GenParetoDist(double[] dataSet) {
        fitSampleData(dataSet);
    }

    /**
     * Constructs GenParetoDist from sample data.
     * @param  dataSet  is set of sample observations.
     * @param  method   to fitting data
     */
    public GenParetoDist(double[] dataSet, FittingMethod method) {
        fitSampleData(dataSet, method);
    }

/* AbstractContDist interface methods */

    public boolean fitSampleData (ProductMoments pm) {

        double skew2, skew4, skew6,
                //  Components z0, z1 encode the input skew.
                //  Components x0, x1 represent "x" of "x + i y".
                z0, z1, x0, x1, r, theta, thirdPow_r, k;

        skew2 = pm.getSkew() * pm.getSkew();
        skew4 = skew2 * skew2;
        skew6 = skew2 * skew4;

        // z0 + i z1 is a complex number built from powers of the sample skew. z1 is never
        // negative, so theta from atan2 lies between 0 and pi.
        z0 = 27.0 * skew6 + 180.0 * skew4 + 272.0 * skew2 - 64.0;
        z1 = 64.0 * Math.sqrt(skew6 + 8.0 * skew4 + 16.0 * skew2);

        r = Math.sqrt(z0*z0 + z1*z1);
        theta = Math.atan2(z1, z0);

        thirdPow_r = Math.cbrt (r);

        // Takes the principal cube root of that complex number: the cube root of the modulus at a
        // third of the angle.
        x0 = thirdPow_r * Math.cos(theta / 3.0);
        x1 = thirdPow_r * Math.sin(theta / 3.0);

        // Example: skew 0 gives z0 = -64, z1 = 0, r = 64 and theta = pi, so x0 = 4 cos(pi/3) = 2,
        // x1 = 4 sin(pi/3) = 2 sqrt(3), and k = 0.125 (4 + 6 - 2) = 1, the uniform case with zero
        // skew.
        k = 0.125 * (3.0 * skew2 + 4.0 +
                Math.sqrt(3.0) * x1 - x0);

        // Skewness exists only for k > -1/3, so roots below that are rejected and all parameters
        // set to NaN.
        if (k < -1.0/3.0) {
            setLoctn(Double.NaN);
            setScale(Double.NaN);
            setShape(Double.NaN);
            return false;
        } else {
            setShape(k);
            // The variance is a^2 / ((1 + k)^2 (1 + 2k)) and the mean is loctn + a/(1 + k). They
            // are solved for a and then loctn, so the shape must be set first.
            setScale(pm.getStDv() *
                    (1.0 + getShape()) * Math.sqrt(1.0 + 2.0 * getShape()));
            setLoctn(pm.getMean() - getScale() / (1.0 + getShape()));
            return !Double.isNaN(k);
        }
    }

    public boolean fitSampleData (LinearMoments lm) {

        double k;

        // Inverts t3 = (1 - k)/(3 + k); e.g. t3 = 1/3 gives k = 0, scale 2 L2 and location L1 - 2
        // L2, the exponential case.
        k = (1.0 - 3.0 * lm.getT3()) / (1.0 + lm.getT3());
        setShape(k);
        setScale((1.0 + k) * (2.0 + k) * lm.getL2());
        setLoctn(lm.getL1() - getScale() / (1.0 + k));
        // Returns true for any input; no range check on k is made in this fit.
        return true;
    }

/* GenParetoDist methods */

    public void setLoctn (double u) { loctn = u; }
    public double getLoctn () { return loctn; }

    public void setScale (double a) {
        // Values at or below 1e-5 become 1e-5; NaN is kept.
        if (a <= EPSILON) a = EPSILON;
        scale = a;
    }
    public double getScale () { return scale; }

    public void setShape (double k) {
        shape = k;
    }
    public double getShape () {
        return shape;
    }

/* RMADist interface methods */

    public String getType () { return "GenPareto"; }
    public String[] getParamNames() {
        return new String[] {"Loctn" , "Scale" , "Shape"};
    }
    public double[] getParamVals() {
        return new double[] {getLoctn() , getScale() , getShape() };
    }

    public Object clone () {
        return (GenParetoDist)super.clone ();
    }

    public void read (BufferedReader br) {
        String in, type, param;

        try {
            in = br.readLine ();
            while (in != null) {
                if (in.length() == 0) {
                    in = br.readLine();
                    continue;
                }

                type  = RMAIO.getType  (in, ":");
                param = RMAIO.getParam (in, ":");

                if (type.equals("GenParetoDistEnd")) {
                    // break ends the method just as return would, since nothing follows the loop.
                    break;
                } else if (type.equals("Loctn") || type.equals("Locatn")) {
                    // write() stores the location under "Locatn".
                    setLoctn(Double.parseDouble(param));
                } else if (type.equals("Scale")) {
                    setScale(Double.parseDouble(param));
                } else if (type.equals("Shape")) {
                    setShape(Double.parseDouble(param));
                }
                in = br.readLine ();
            }
        } catch (IOException ex) {
            // The parameters read before the failure remain set.
            System.out.println ("Failed to read GenParetoDist Data.   " + ex);
            ex.printStackTrace();
        }
    }
    public void write (BufferedWriter bw) {
        RMAIO.fout (bw, "GenParetoDistBegin");
        RMAIO.fout (bw, "Locatn:" + Double.toString(getLoctn()));
        RMAIO.fout (bw, "Scale:"  + Double.toString(getScale()));
        RMAIO.fout (bw, "Shape:"  + Double.toString(getShape()));
        RMAIO.fout (bw, "GenParetoDistEnd");
    }

    public double getPDF  (double x) {
        // The density is zero at and below loctn and, for positive k, at and above the upper end
        // loctn + scale/k.
        if (x <= loctn) return 0.0;
        if ((shape > 0.0) && (x >= loctn + scale / shape)) return 0.0;
        return Math.pow(SpecialFunctions.t(loctn,scale,shape,x), 1.0 - shape) / scale;
    }

    public double getCDF (double x) {
        if (x <= loctn) return 0.0;
        if ((shape > 0.0) && (x >= loctn+scale/shape)) return 1.0;
        return 1.0 - SpecialFunctions.t(loctn, scale, shape, x);
    }

    public double invCDF (double p) {
        if (p <= 0.0) {
            // p at or below 0 gives the lower end loctn. p at or above 1 gives the upper end for
            // positive k and infinity otherwise.
            return loctn;
        } else if (p >= 1.0) {
            return (shape > 0.0) ?
                    loctn+scale/shape : Double.POSITIVE_INFINITY;
        }
        // Inverting 1 - t = p gives t = 1 - p; e.g. p = 0.75 passes t = 0.25.
        return SpecialFunctions.tInv(loctn,scale,shape,1.0-p);
    }
}
