/*
 * Models the generalized logistic distribution with location, scale and shape k, whose CDF is 1/(1
 * + t) for a transform t supplied by SpecialFunctions. A nonzero k bounds the support on one side
 * at loctn + scale/k: below it when k is negative, above it when k is positive. Parameters can be
 * fitted from product moments, by bisecting on the skewness a shape implies, or in closed form
 * from L-moments; only the scale is floored, at 1e-5. write emits Loctn, Scale and Shape lines
 * between Begin and End markers, and read parses them until the End marker.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * GenLogisticDist represents a Generalized Logistic distribution.
 */

public class GenLogisticDist extends AbstractContDist {

    /**
     * Serves as the scale floor and as the threshold below which a shape is treated as zero.
     */
    private static final double EPSILON = 1.e-5;
    private double loctn;
    private double scale;
    private double shape;

    public GenLogisticDist() {
        this(0, 1, 0);
    }

    public GenLogisticDist(double u, double a, double k) {
        setLoctn(u);
        setScale(a);
        setShape(k);
    }

    public GenLogisticDist(double[] dataSet) {
        fitSampleData(dataSet);
    }

    public GenLogisticDist(double[] dataSet, FittingMethod method) {
        fitSampleData(dataSet, method);
    }

    /* AbstractContDist interface methods */

    public boolean fitSampleData(ProductMoments pm) {
        FuncDer fd;
        double simk;

        // The third moment exists only for |k| < 1/3, where sin(3 pi k) in g3 stays nonzero.
        // Larger sample skews cannot be matched, so all three parameters are left NaN.
        if (Math.abs(pm.getSkew()) >= 0.33333) {
            setLoctn(Double.NaN);
            setScale(Double.NaN);
            setShape(Double.NaN);
            return false;
        }
        fd = new FuncDer() {
            public void eval(double xi, DoubleHolder fx, DoubleHolder dfx) {
                // Skewness implied by shape xi, with E[Y^r] = r*pi*xi / sin(r*pi*xi).
                if (Math.abs(xi) < EPSILON) {
                    fx.setValue(0.0);
                    return;
                }
                double g1 = Math.PI * xi / Math.sin(Math.PI * xi);
                double g2 = 2.0 * Math.PI * xi / Math.sin(2.0 * Math.PI * xi);
                double g3 = 3.0 * Math.PI * xi / Math.sin(3.0 * Math.PI * xi);
                double skewY = (g3 - 3.0 * g1 * g2 + 2.0 * g1 * g1 * g1) / Math.pow(g2 - g1 * g1, 1.5);
                // The sign flip makes a positive sample skew map to a negative shape, matching the
                // L-moment fit's k = -t3.
                fx.setValue(xi > 0.0 ? -skewY : skewY);
            }
        };
        // Bisects over the shape interval from -0.33333 to 0.33333 for the k whose implied skew
        // equals the sample skew.
        simk = fd.biSearch(pm.getSkew(), -0.33333, 0.33333, 1.e-10);

        setShape(simk);
        if (getShape() == 0.0) {
            // The logistic variance is pi^2 a^2 / 3, so a = sqrt(3) sd / pi, and the mean is the
            // location.
            setScale(Math.sqrt(3.0) * pm.getStDv() / Math.PI);
            setLoctn(pm.getMean());
        } else {
            double pitk = Math.PI * getShape();
            double pitk_sinpitk = pitk / Math.sin(pitk);
            double pitk_sin2pitk = (2.0 * pitk) / Math.sin(2.0 * pitk);
            // The variance is a^2 (g2 - g1^2) / k^2 and the mean is u + a (1 - g1) / k; these are
            // solved for a and then u. abs keeps the scale positive when k is negative.
            setScale(pm.getStDv() * Math.abs(getShape()) /
                            Math.sqrt(pitk_sin2pitk - pitk_sinpitk * pitk_sinpitk));
            setLoctn(pm.getMean() - (getScale() / getShape()) * (1.0 - pitk_sinpitk));
        }
        return !Double.isNaN(getShape());
    }

    public boolean fitSampleData(LinearMoments lm) {
        // The L-skewness fixes the shape as k = -t3; e.g. t3 = 0 gives k = 0, scale L2 and
        // location L1.
        setShape(-lm.getT3());
        if (Math.abs(getShape()) < EPSILON) {
            setScale(lm.getL2());
            setLoctn(lm.getL1());
        } else {
            double pitk = Math.PI * getShape();
            // From L2 = a * pi k / sin(pi k); e.g. k = 0.5 gives a = L2 / (pi/2) = 2 L2 / pi.
            setScale(lm.getL2() * Math.sin(pitk) / pitk);
            setLoctn(lm.getL1() - (getScale() - lm.getL2()) / getShape());
        }
        return !Double.isNaN(getShape());
    }

    /* GenLogisticDist methods */

    public void setLoctn(double u) {
        loctn = u;
    }

    public double getLoctn() {
        return loctn;
    }

    public void setScale(double a) {
        // NaN is stored unchanged because the comparison is false.
        if (a <= EPSILON) {
            a = EPSILON;
        }
        scale = a;
    }

    public double getScale() {
        return scale;
    }

    public void setShape(double k) {
        shape = k;
    }

    public double getShape() {
        return shape;
    }

    /* RMADist interface methods */

    public String getType() {
        return "GenLogistic";
    }

    public String[] getParamNames() {
        return new String[]{"Loctn", "Scale", "Shape"};
    }

    public double[] getParamVals() {
        return new double[]{getLoctn(), getScale(), getShape()};
    }

    public Object clone() {
        return (GenLogisticDist) super.clone();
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

                if (type.equals("GenLogisticDistEnd")) {
                    return;
                } else if (type.equals("Loctn")) {
                    setLoctn(Double.parseDouble(param));
                } else if (type.equals("Scale")) {
                    setScale(Double.parseDouble(param));
                } else if (type.equals("Shape")) {
                    setShape(Double.parseDouble(param));
                }
                in = br.readLine();
            }
        } catch (IOException ex) {
            System.out.println("Failed to read GenLogisticDist Data.   " + ex);
            ex.printStackTrace();
        }
    }

    public void write(BufferedWriter bw) {
        RMAIO.fout(bw, "GenLogisticDistBegin");
        RMAIO.fout(bw, "Loctn:" + Double.toString(getLoctn()));
        RMAIO.fout(bw, "Scale:" + Double.toString(getScale()));
        RMAIO.fout(bw, "Shape:" + Double.toString(getShape()));
        RMAIO.fout(bw, "GenLogisticDistEnd");
    }

    public double getPDF(double x) {
        // For k < 0 the density is zero at and below loctn + scale/k, and for k > 0 at and above
        // it; k = 0 has no bound.
        if ((shape < 0.0) && (x <= loctn + scale / shape)) {
            return 0.0;
        }
        if ((shape > 0.0) && (x >= loctn + scale / shape)) {
            return 0.0;
        }
        double t = SpecialFunctions.t(loctn, scale, shape, x);
        return Math.pow(t, 1.0 - shape) / (scale * (1.0 + t) * (1.0 + t));
    }

    public double getCDF(double x) {
        if ((shape < 0.0) && (x <= loctn + scale / shape)) {
            return 0.0;
        }
        if ((shape > 0.0) && (x >= loctn + scale / shape)) {
            return 1.0;
        }
        return 1.0 / (1.0 + SpecialFunctions.t(loctn, scale, shape, x));
    }

    public double invCDF(double p) {
        if (p <= 0.0) {
            // p at 0 or 1 returns the finite support end when the shape bounds that side, and an
            // infinity otherwise.
            return (shape < 0.0) ? loctn + scale / shape : Double.NEGATIVE_INFINITY;
        } else if (p >= 1.0) {
            return (shape > 0.0) ? loctn + scale / shape : Double.POSITIVE_INFINITY;
        }
        // Inverting 1/(1 + t) = p gives t = 1/p - 1; e.g. p = 0.2 gives t = 4 and p = 0.5 gives t
        // = 1.
        return SpecialFunctions.tInv(loctn, scale, shape, 1.0 / p - 1.0);
    }

}
