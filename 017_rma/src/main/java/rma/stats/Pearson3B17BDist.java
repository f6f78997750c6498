package rma.stats;

import hec.frequency.NormalDeviate;
import hec.frequency.PearsonDeviate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * Implementation of the Pearson Type III distribution whose CDF and inverse CDF
 * are evaluated through standard normal deviates and skew-adjusted frequency factors.
 *
 */
public class Pearson3B17BDist extends AbstractContDist
{
    /** The minimum standard deviation allowed for a Pearson3B17BDist object.
     *  If a smaller stdv is given, the {@link #setStdv( double )} method
     *  stores this value instead.
     */
    protected static final double MIN_STDV = 1e-5;

    /** Absolute L-skewness at or below which a zero skew is used
     *  when fitting with L-moments.
     */
    protected static final double BND_SKEW = 1e-5;
    
    /**
     * These fields are protected, so subclasses that assign them directly bypass the MIN_STDV
     * floor in setStdv.
     */
    protected double _mean, _stdv, _skew;

    /**
     * Constructs and initializes a new <code>Pearson3B17BDist</code>
     * with <code>mean = 0</code>, <code>stdv = 1</code> and <code>skew = 0</code>.
     */
    public Pearson3B17BDist() { this(0, 1, 0); }

    /**
     * Constructs and initializes a new <code>Pearson3B17BDist</code>
     * with the specified mean, standard deviation, and skew.
     *
     * @param  mean The mean parameter for the distribution
     * @param  stdv The standard deviation parameter for the distribution
     * @param  skew The skew parameter for the distribution
     */
    public Pearson3B17BDist( double mean, double stdv, double skew )
    {
        setMean(mean);
        setStdv(stdv);
        setSkew(skew);
    }

    /**
     * Constructs and initializes a new <code>Pearson3B17BDist</code>
     * with sample data using the default fitting method.
     * @param samples array of sample data to fit
     */
    public Pearson3B17BDist(double[] samples)
    {
       fitSampleData(samples);
    }

    /**
     * Constructs and initializes a new <code>Pearson3B17BDist</code>
     * with sample data using the specified fitting method.
     * @param samples array of sample data to fit
     * @param fittingMethod approach for fitting the distribution
     * @see {@linkplain AbstractContDist.FittingMethod}
     */
    public Pearson3B17BDist(double[] samples, FittingMethod fittingMethod)
    {
       fitSampleData(samples, fittingMethod);
    }

    /**
     * Calculates and sets the parameters of a <code>Pearson3B17BDist</code>
     * based on the method of moments (conventional moments).
     * @param moments Conventional moments of the sample data
     * @return <code>true</code> unless the sample standard deviation is not above the minimum
     *  standard deviation allowed for the distribution, in which case this method sets the
     *  values of the distribution to <code>Double.NaN</code> and returns <code>false</code>
     */
    public boolean fitSampleData(ProductMoments moments)
    {
          // This test uses <=, unlike the strict test in NormalDist. A sample stdv of exactly 1e-5
          // therefore fails the fit here.
          if (moments.getStDv() <= MIN_STDV )
          {
              // NaN passes the stdv floor unchanged, so all three parameters read NaN after a
              // failed fit.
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
     * Calculates and sets the parameters of a <code>Pearson3B17BDist</code>
     * based on L-moments.
     * @param moments L-moments of the sample data
     * @return <code>false</code> if the scaled L2 moment is not above the minimum
     *  standard deviation allowed for the distribution (the values of the distribution
     *  are then set to <code>Double.NaN</code>) or if the Newton solve gives NaN;
     *  otherwise <code>true</code>
     */
    public boolean fitSampleData(LinearMoments moments)
    {
        // sigma = sqrt(pi) * L2
        final double SQRT_PI = 1.772453850905516;
        // This is the same L-scale to stdv relation as for the normal, which is the zero-skew
        // limit.
        double sigma = SQRT_PI*moments.getL2();
        if (sigma <= MIN_STDV)
        {
            setMean(Double.NaN);
            setStdv(Double.NaN);
            setSkew(Double.NaN);
            return false;
        }
        // The near-zero branch also keeps the Newton solve away from beta = 0, where 4/beta would
        // be infinite.
        if (Math.abs(moments.getT3()) <= BND_SKEW) // near-zero L-skewness: use a zero skew
        {
            setMean(moments.getL1());
            setStdv(sigma);
            setSkew(0.0);
            return true;
        }
        // convert L-skewness to conventional skewness through Newton iteration
        EquationSolverNewton eqs = new EquationSolverNewton() {
            @Override
            public double f(double beta)
            {
                if (beta == 0.0)
                    return 0.0;
                return 6.0*SpecialFunctions.regIncompleteBeta(4.0/beta, 8.0/beta, 1.0/3.0)-3.0;
            }
        };
        // The solve works on |t3|. The sign is put back when the skew is set below.
        double beta = eqs.newton(Math.abs(moments.getT3()), 0.0, 1.0e-10, 100);
        double alpha = 4.0/beta;
        setMean(moments.getL1());
        // For a gamma shape alpha, L2 = scale·Γ(alpha+½) / (√pi·Γ(alpha)) and stdv = √alpha·scale.
        // The gamma ratio uses logGamma so that large alpha (small skew) does not overflow.
        setStdv(Math.sqrt(alpha)*sigma*Math.exp(SpecialFunctions.logGamma(alpha)-SpecialFunctions.logGamma(alpha+0.5)));
        // The skew is ±2/√alpha. For example, alpha = 4 gives a skew magnitude of 1.
        setSkew(Math.signum(moments.getT3())*2.0/Math.sqrt(alpha));
        // If beta is NaN the parameters have already been set to NaN values, and the return value
        // reports the failure.
        return !Double.isNaN(beta);
    }

    /**
     * Set the mean parameter.
     * @param x mean of the distribution
     */
    public void setMean(double x)
    {
        _mean = x;
    }

    /**
     * Get the mean parameter.
     * @return mean of the distribution
     */
    public double getMean()
    {
        return _mean;
    }

    /**
     * Set the standard deviation parameter.
     * @param x standard deviation of the distribution
     */
    public void setStdv(double x)
    {
        // NaN is not <= MIN_STDV, so it is stored unchanged.
        if (x <= MIN_STDV)
            x = MIN_STDV;
        _stdv = x;
    }

    /**
     * Get the standard deviation parameter.
     * 
     * @return standard deviation of the distribution
     */
    public double getStdv()
    {
        return _stdv;
    }

    /**
     * Set the skew parameter.
     * @param x skew of the distribution
     */
    public void setSkew(double x)
    {
        _skew = x;
    }

    /**
     * Get the skew parameter.
     * @return skew of the distribution
     */
    public double getSkew()
    {
        return _skew;
    }

    /**
     * The name of distribution type.
     * @return Distribution type (<code>"Pearson3"</code>)
     */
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
        return (Pearson3B17BDist)super.clone();
    }

    /**
     * Read in <code>Pearson3B17BDist</code> data from <code>BufferedReader</code> reader.
     *
     * @param  reader A <code>BufferedReader</code> object
     */
    public void read(BufferedReader reader)
    {
        try
        {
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
            System.out.println("Failed to read NormalDist Data.   " + e);
            e.printStackTrace();
        }
    }

    /**
     * Output <code>Pearson3B17BDist</code> data to <code>BufferedWriter</code> writer.
     *
     * @param  writer A <code>BufferedWriter</code> object
     */
    public void write(BufferedWriter writer)
    {
        RMAIO.fout(writer, "Pearson3DistBegin");
        RMAIO.fout(writer, "Mean:"     + Double.toString(getMean()) );
        RMAIO.fout(writer, "Stdv:"     + Double.toString(getStdv()) );
        RMAIO.fout(writer, "Skew:"     + Double.toString(getSkew()) );
        RMAIO.fout(writer, "Pearson3DistEnd");
    }

    /**
     * Return the value evaluated at <code>x</code> from the pdf equation of
     * the <code>AbstractContDist</code>, approximated by a central difference of the CDF.
     *
     * @param  x The location at which the PDF function is evaluated.
     * @return <I>f</I>(<code>x</code>), where f is the probability density function.
     *
     * @see  #getCDF( double )
     */
    public double getPDF(double x)
    {
        // This is a central difference of the CDF with step 1e-5·stdv centred on x. Its accuracy
        // is bounded by the precision of getCDF.
        double eps = 0.00001;
        double epsx = x - this.getStdv()*0.5*eps;
        return (this.getCDF(x + this.getStdv()*0.5*eps) - this.getCDF(epsx))/(this.getStdv()*eps);
    }

    /**
     * Return the value evaluated at <code>x</code> from the cdf equation of
     * the <code>AbstractContDist</code>.
     *
     * @param  x The location at which the CDF function is evaluated.
     * @return <I>f</I>(<code>x</code>), where f is the cumulative density function.
     *
     * @see  #getPDF( double )
     */
    public double getCDF( double x )
    {
        // The 1.0 - complement mirrors invCDF, which passes 1 - p. The two stay inverses only
        // while both keep this convention.
        return 1.0 - NormalDeviate.getDistribution(PearsonDeviate.getNormalDeviate((x-this.getMean()) / this.getStdv(),this.getSkew()));
    }

    /**
     * Return the value evaluated at a probability of <code>p</code> from the
     * inverse cdf equation of the <code>AbstractContDist</code>.
     *
     * @param  p The location at which the inverse CDF function is evaluated.
     * @return <I>f</I>(<code>p</code>), where f is the inverse cumulative density
     *         function.
     *
     * @see  #getCDF( double )
     */
    public double invCDF(double p)
    {
        // The frequency factor from PearsonDeviate scales stdv about the mean.
        double z = NormalDeviate.getDeviate(1 -  p);
        return this.getMean() + this.getStdv()*PearsonDeviate.getDeviate(z,this.getSkew());
    }

    /**
     * Return the value evaluated at an exceedance probability of <code>p</code> from the
     * inverse cdf equation of the <code>AbstractContDist</code> with a confidence
     * limit of <code>q</code> % and <code>NumberOfSamples</code> number of samples.
     *
     * @param p The location at which the Confidence Limit CDF function is evaluated.
     * @param q The confidence limit %
     * @param NumberOfSamples The number of samples
     * @return <I>f</I>(<code>p</code>), where f is the confidence limit cdf with a
     *              confidence limit of <code>q</code> % and <code>NumberOfSamples</code> number of samples.
     *
     * @see  #getConfidenceLimitCDF( double, double, int)
     */
    public double getConfidenceLimitInvCDF(double p, double q, int NumberOfSamples)
    {
        double z = NormalDeviate.getDeviate(1 -  p);
        z = PearsonDeviate.getDeviate(z,this.getSkew());
        // The sign of zcl selects the upper or lower confidence limit in the square root term.
        double zcl = NormalDeviate.getDeviate(1-q);
        double z0 = z*z;
        double zcl0 = zcl*zcl;
        double NumberOfSamples0 = NumberOfSamples;
        // DOF = 2(N - 1). For example, N = 10 gives 18. N must be at least 2, otherwise zcl0/DOF
        // divides by zero.
        double DOF = 2*NumberOfSamples0-2;
        double r = 1 - (zcl0/DOF);
        // K = (z + sign(zcl)·√(z² - r(z² - zcl²/N))) / r. A negative radicand gives NaN.
        double cll = (z+(Math.signum(zcl)*Math.sqrt(z0-(r*(z0-(zcl0/NumberOfSamples0))))))/r;
        return this.getMean() + this.getStdv()*cll;
    }

    /**
     * Return the confidence limit cdf value evaluated at <code>x</code> from the cdf equation of
     * the <code>AbstractContDist</code> with a confidence
     * limit of <code>p</code> % and <code>NumberOfSamples</code> number of samples.
     *
     * @param x  The location at which the confidence limit CDF function is evaluated.
     * @param p The confidence limit %
     * @param NumberOfSamples The number of samples
     * @return <I>f</I>(<code>x</code>), where f is the confidence limit cdf with a
     *              confidence limit of <code>p</code> % and <code>NumberOfSamples</code> number of samples.
     *
     * @see  #getConfidenceLimitInvCDF(double, double, int)
     */
    public double getConfidenceLimitCDF(double x, double p, int NumberOfSamples)
    {
        double z = (x-this.getMean())/this.getStdv();
        double zcl = NormalDeviate.getDeviate(1-p);

        double zcl0 = zcl*zcl;
        double NumberOfSamples0 = NumberOfSamples;
        double DOF = 2*NumberOfSamples0-2;
        // These are the same a and h terms as in getConfidenceLimitInvCDF, so the two methods stay
        // consistent.
        double a = (1 - (zcl0/DOF));
        double h = (zcl0/NumberOfSamples0);
        // The limit offset z0 is subtracted from the standardized x before converting to a
        // probability.
        double z0 = Math.signum(zcl)*Math.sqrt((1-a)*(z*z)+h);
        return 1 - NormalDeviate.getDistribution(PearsonDeviate.getNormalDeviate(z-z0,this.getSkew()));
    }
}
