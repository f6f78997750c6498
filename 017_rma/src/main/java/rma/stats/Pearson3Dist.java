package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * Implementation of the Pearson Type III distribution, a gamma distribution shifted and scaled
 * to the given mean, standard deviation and skew (mirrored for a negative skew). Near zero skew
 * it is the normal distribution.
 *
 */
public class Pearson3Dist extends AbstractContDist
{
    /** The minimum standard deviation; a smaller stdv given to {@link #setStdv( double )} is
     *  stored as this value. */
    protected static final double MIN_STDV = 1e-5;

    /** Absolute skew at or below which the normal distribution is used. */
    protected static final double BND_SKEW = 1e-5;

    /**
     * Written only through the setters below, so _stdv holds MIN_STDV or above, or NaN.
     */
    protected double _mean, _stdv, _skew;

    /**
     * Constructs a new <code>Pearson3Dist</code> with <code>mean = 0</code>,
     * <code>stdv = 1</code> and <code>skew = 0</code>.
     */
    public Pearson3Dist() { this(0, 1, 0); }

    public Pearson3Dist( double mean, double stdv, double skew )
    {
        setMean(mean);
        setStdv(stdv);
        setSkew(skew);
    }

    public Pearson3Dist(double[] samples)
    {
       fitSampleData(samples);
    }

    public Pearson3Dist(double[] samples, FittingMethod fittingMethod)
    {
       fitSampleData(samples, fittingMethod);
    }

    /**
     * Takes the mean, standard deviation and skew of the sample.
     * @return false (parameters NaN) when the sample stdv is not above the minimum
     */
    public boolean fitSampleData(ProductMoments moments)
    {
        // Written as !(>) so that a NaN stdv fails too. NaN passes setStdv unchanged because NaN
        // <= MIN_STDV is false.
        if (!(moments.getStDv() > MIN_STDV))
        {
            setMean(Double.NaN);
            setStdv(Double.NaN);
            setSkew(Double.NaN);
            return false;
        }
        setMean(moments.getMean());
        setStdv(moments.getStDv());
        setSkew(moments.getSkew());
        return true;
    }

    /**
     * Fits to L-moments: the gamma shape alpha is solved from the L-skewness,
     * t3 = 6 I(1/3; alpha, 2 alpha) - 3, then stdv and skew follow from L2 and alpha.
     * @return false (parameters NaN) when L2 is not positive or the solve fails
     */
    public boolean fitSampleData(LinearMoments moments)
    {
        // sqrt(pi). For the normal distribution L2 = stdv / sqrt(pi), so sigma is its stdv; L2 = 1
        // gives about 1.7725.
        final double SQRT_PI = 1.772453850905516;
        double sigma = SQRT_PI*moments.getL2();
        if (!(sigma > MIN_STDV))
        {
            setMean(Double.NaN);
            setStdv(Double.NaN);
            setSkew(Double.NaN);
            return false;
        }
        // A near-zero L-skewness is fitted as the normal distribution, which matches how getPDF,
        // getCDF and invCDF treat near-zero skew.
        if (Math.abs(moments.getT3()) <= BND_SKEW)
        {
            setMean(moments.getL1());
            setStdv(sigma);
            setSkew(0.0);
            return true;
        }
        // |t3| grows as beta = 1/alpha grows, from 0 at beta = 0 towards 1
        EquationSolverBiSearch eqs = new EquationSolverBiSearch() {
            public double f(double beta)
            {
                // 0 is the limit as beta falls to 0. It keeps f defined at the lower end of the
                // bracket.
                if (beta <= 0.0)
                    return 0.0;
                return 6.0*SpecialFunctions.regIncompleteBeta(1.0/beta, 2.0/beta, 1.0/3.0)-3.0;
            }
        };
        // The bracket ends at beta = 100, where |t3| is still below 1. Larger values are capped so
        // the solve stays inside it.
        double t3 = Math.min(Math.abs(moments.getT3()), 0.99);
        // beta from 1e-6 to 100, that is alpha from 1e6 down to 0.01.
        double beta = eqs.biSearch(t3, 1.0e-6, 100.0, 1.0e-12);
        double alpha = 1.0/beta;
        setMean(moments.getL1());
        // L2 = scale Gamma(alpha+1/2)/(sqrt(pi) Gamma(alpha)) and stdv = sqrt(alpha) scale
        setStdv(Math.sqrt(alpha)*sigma*Math.exp(SpecialFunctions.logGamma(alpha)-SpecialFunctions.logGamma(alpha+0.5)));
        // Example: alpha = 4 gives skew 1, signed as t3.
        setSkew(Math.signum(moments.getT3())*2.0/Math.sqrt(alpha));
        // Only beta is checked; the parameters have already been set.
        return !Double.isNaN(beta);
    }

    public void setMean(double x)
    {
        _mean = x;
    }

    public double getMean()
    {
        return _mean;
    }

    public void setStdv(double x)
    {
        // Zero and negative values are stored as MIN_STDV; NaN is stored as it is.
        if (x <= MIN_STDV)
            x = MIN_STDV;
        _stdv = x;
    }

    public double getStdv()
    {
        return _stdv;
    }

    public void setSkew(double x)
    {
        _skew = x;
    }

    public double getSkew()
    {
        return _skew;
    }

    public String getType()
    {
        return "Pearson3";
    }

    public String[] getParamNames()
    {
        return new String[]{"Mean", "StDv", "Skew"};
    }

    public double[] getParamVals()
    {
        return new double[]{getMean(), getStdv(), getSkew()};
    }

    public Object clone()
    {
        return (Pearson3Dist)super.clone();
    }

    public void read(BufferedReader reader)
    {
        try
        {
            // Blank lines are skipped. Unknown types, the Begin line among them, are ignored. Keys
            // must match write's spelling exactly.
            String line = reader.readLine();
            while(line != null)
            {
                if( line.length() == 0)
                {
                    line = reader.readLine();
                    continue;
                }
                String type = RMAIO.getType(line, ":");
                String param = RMAIO.getParam(line, ":");
                // Stops at the end marker, so the reader is left just after this object's block.
                if( type.equals( "Pearson3DistEnd" ))
                    break;
                if( type.equals( "Mean" ))
                    setMean(Double.parseDouble(param));
                else if( type.equals( "Stdv" ))
                    setStdv(Double.parseDouble(param));
                else if( type.equals( "Skew" ))
                    setSkew(Double.parseDouble(param));
                line = reader.readLine();
            }
        }
        catch (IOException e)
        {
            System.out.println("Failed to read Pearson3Dist Data.   " + e);
            e.printStackTrace();
        }
    }

    public void write(BufferedWriter writer)
    {
        RMAIO.fout(writer, "Pearson3DistBegin");
        RMAIO.fout(writer, "Mean:"     + Double.toString(getMean()) );
        RMAIO.fout(writer, "Stdv:"     + Double.toString(getStdv()) );
        RMAIO.fout(writer, "Skew:"     + Double.toString(getSkew()) );
        RMAIO.fout(writer, "Pearson3DistEnd");
    }

    /** Gamma shape 4/skew^2. */
    private double alpha()
    {
        // Example: skew 0.5 gives 16; skew 2 gives 1, the exponential shape.
        return 4.0/(_skew*_skew);
    }

    /** Gamma scale, signed like the skew. */
    private double beta()
    {
        // alpha * beta^2 = stdv^2. Example: skew 0.5 gives beta = 0.25 stdv, and 16 * 0.0625
        // stdv^2 = stdv^2.
        return 0.5*_stdv*_skew;
    }

    public double getPDF(double x)
    {
        // At BND_SKEW alpha would already be 4e10.
        if (Math.abs(_skew) <= BND_SKEW)
            return new NormalDist(_mean, _stdv).getPDF(x);
        double a = alpha();
        double b = beta();
        // The support starts at _mean - a*b = _mean - 2 stdv/skew. Dividing by a negative b
        // mirrors it, so y > 0 inside the support for either sign.
        double y = (x - (_mean - a*b))/b;
        if (y <= 0.0)
            return 0.0;
        // Divided by |b| for the change of variable from y to x.
        return Math.exp((a-1.0)*Math.log(y) - y - SpecialFunctions.logGamma(a))/Math.abs(b);
    }

    public double getCDF(double x)
    {
        if (Math.abs(_skew) <= BND_SKEW)
            return new NormalDist(_mean, _stdv).getCDF(x);
        double a = alpha();
        double b = beta();
        double y = (x - (_mean - a*b))/b;
        // An infinite y gives 1 without calling the incomplete gamma.
        double p = (y <= 0.0) ? 0.0 : (Double.isInfinite(y) ? 1.0 : SpecialFunctions.regIncompleteGamma(a, y));
        // With negative b, y grows as x falls, so the gamma CDF is taken as its complement.
        return (b > 0.0) ? p : 1.0 - p;
    }

    /**
     * Solved by a bracketed Newton search between the bound of the support (or a point far
     * in the tail) and a point beyond the quantile.
     */
    public double invCDF(double p)
    {
        if (Math.abs(_skew) <= BND_SKEW)
            return getZeroEquivalentDist().invCDF(p);
        double a = alpha();
        double b = beta();
        double tau = _mean - a*b;
        // p at 0 or 1 gives the finite support bound tau, or an infinity on the open side.
        if (p <= 0.0) return (b > 0.0) ? tau : Double.NEGATIVE_INFINITY;
        if (p >= 1.0) return (b > 0.0) ? Double.POSITIVE_INFINITY : tau;
        // Each widening doubles the step, so extreme p needs few widenings.
        double step = 10.0*_stdv;
        // tau is the exact end of the support on the closed side.
        double lo = (b > 0.0) ? tau : _mean - step;
        double hi = (b > 0.0) ? _mean + step : tau;
        while (getCDF(lo) > p) { lo -= step; step *= 2.0; }
        while (getCDF(hi) < p) { hi += step; step *= 2.0; }
        // The tolerance scales with stdv but is never below 1e-12.
        return invCDFBiSearch(p, lo, hi, 1.0e-12*Math.max(1.0, _stdv));
    }

    /**
     * The distribution this one becomes at zero skew: the normal one of the same mean and
     * standard deviation.
     */
    public NormalDist getZeroEquivalentDist()
    {
        return new NormalDist(_mean, _stdv);
    }
}
