package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import rma.util.RMAIO;

/**
 * Implementation of the Normal distribution.
 */
public class NormalDist extends AbstractContDist
{
    /** The minimum standard deviation allowed for a NormalDist object.
     *  If a smaller stdv is given, the {@link #setStdv( double )} method
     *  stores this value instead.
     */
    private static final double MIN_STDV = 1.e-5;

    /** Name of this distribution type.
     */
    public static final String NAME = "Normal";

    private double mean, stdv;

    /**
     * Constructs and initializes a new <code>NormalDist</code>
     * with <code>mean = 0</code> and <code>stdv = 1</code>.
     */
    public NormalDist() { this(0, 1); }

    /**
     * Constructs and initializes a new <code>NormalDist</code>
     * with the specified mean and standard deviation.
     *
     * @param  mean The mean parameter for the distribution
     * @param  stdv The standard deviation parameter for the distribution
     */
    public NormalDist( double mean, double stdv )
    {
        setMean(mean);
        setStdv(stdv);
    }

    /**
     * Constructs and initializes a new <code>NormalDist</code>
     * with sample data using the default fitting method.
     * @param samples array of sample data to fit
     */
    public NormalDist(double[] samples)
    {
       // The parameters are set only by the fit. A failed fit leaves both of them NaN.
       fitSampleData(samples);
    }

    /**
     * Constructs and initializes a new <code>NormalDist</code>
     * with sample data using the specified fitting method.
     * @param samples array of sample data to fit
     * @param fittingMethod approach for fitting the distribution
     * @see {@linkplain AbstractContDist.FittingMethod}
     */
    public NormalDist(double[] samples, FittingMethod fittingMethod)
    {
       fitSampleData(samples, fittingMethod);
    }

    /**
     * Calculates and sets the parameters of a <code>NormalDist</code>
     * based on the method of moments (conventional moments).
     * @param moments Conventional moments of the sample data
     * @return <code>true</code> unless the sample standard deviation is smaller than the minimum
     *  standard deviation allowed for the distribution, in which case this method sets the
     *  values of the distribution to <code>Double.NaN</code> and returns <code>false</code>
     */
    public boolean fitSampleData(ProductMoments moments)
    {
          // The test is strict, so a sample stdv of exactly 1e-5 is accepted. setStdv stores the
          // same value in that case.
          if (moments.getStDv() < 1e-5 )
          {
              // NaN is not <= MIN_STDV, so setStdv keeps the NaN instead of flooring it. This
              // makes a failed fit visible in the parameters.
              setMean(Double.NaN);
              setStdv(Double.NaN);
              return false;
          }
          setMean(moments.getMean());
          setStdv(moments.getStDv());
          return true;
    }

    /**
     * Calculates and sets the parameters of a <code>NormalDist</code>
     * based on L-moments.
     * @param moments L-moments of the sample data
     * @return <code>true</code> unless the resulting standard deviation is smaller than the minimum
     *  standard deviation allowed for the distribution, in which case this method sets the
     *  values of the distribution to <code>Double.NaN</code> and returns <code>false</code>
     */
    public boolean fitSampleData(LinearMoments moments)
    {
        // sigma = sqrt(pi) * L2
        final double SQRT_PI = 1.772453850905516;
        // For a normal distribution L2 = sigma / sqrt(pi). For example, L2 = 2 gives sigma ≈
        // 3.545.
        double sigma = moments.getL2() * SQRT_PI;
        if (sigma < 1e-5)
        {
            setMean(Double.NaN);
            setStdv(Double.NaN);
            return false;
        }
        // The first L-moment equals the mean.
        setMean(moments.getL1());
        setStdv(sigma);
        return true;
    }

    /**
     * Sets the mean parameter value for a <code>NormalDist</code>.
     *
     * @param value The mean parameter
     */
    public void setMean( double value )
    {
        mean = value;
    }

    /**
     * Returns the mean parameter value for a <code>NormalDist</code>.
     *
     * @return  The mean parameter
     */
    public double getMean( )
    {
        return mean;
    }

    /**
     * Sets the standard deviation parameter value for a <code>NormalDist</code>.
     * Values not above the minimum standard deviation are replaced by that minimum.
     *
     * @param value The standard deviation parameter
     */
    public void setStdv( double value )
    {
        // The floor keeps the divisions by stdv in getPDF and getCDF finite. Zero or negative
        // input becomes 1e-5, while NaN passes through unchanged.
        if (value <= MIN_STDV)
            value = MIN_STDV;
        stdv = value;
    }

    /**
     * Returns the standard deviation parameter value for a <code>NormalDist</code>.
     *
     * @return  The standard deviation parameter
     */
    public double getStdv( )
    {
        return stdv;
    }

    /**
     * Returns the name of this distribution type.
     *
     * @return Distribution type (<code>"Normal"</code>)
     */
    public String getType()
    {
        return NAME;
    }

    /**
     * Return the paramater names for this distribution type.
     * The value is {@code {"Mean", "StDv"}}.
     *
     * @return parameter names
     */
    public String[] getParamNames()
    {
        // These names are for display. The keys used by read and write are "Mean" and "Stdv".
        return new String[]{"Mean", "StDv"};
    }

    /**
     * Return the paramater values for this distribution.
     *
     * @return parameter values
     */
    public double[] getParamVals()
    {
        return new double[]{getMean(), getStdv()};
    }

    public Object clone()
    {
        return (NormalDist)super.clone();
    }

    /**
     * Read in <code>NormalDist</code> data from <code>BufferedReader</code> reader.
     *
     * @param  reader A <code>BufferedReader</code> object
     */
    public void read( BufferedReader reader )
    {
        try
        {
            // Blank lines and unknown keys, including a NormalDistBegin header, are skipped.
            // Reading stops at NormalDistEnd or at end of input. A malformed number throws
            // NumberFormatException, which the IOException handler below does not catch.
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
                if( type.equals( "NormalDistEnd" ))
                    break;

                if( type.equals( "Mean" ))
                    setMean(Double.parseDouble(param));
                else if( type.equals( "Stdv" ))
                    setStdv(Double.parseDouble(param));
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
     * Output <code>NormalDist</code> data to <code>BufferedWriter</code> writer.
     *
     * @param  writer A <code>BufferedWriter</code> object
     */
    public void write( BufferedWriter writer )
    {
        RMAIO.fout(writer, "NormalDistBegin");
        RMAIO.fout(writer, "Mean:"     + Double.toString(getMean()) );
        RMAIO.fout(writer, "Stdv:"     + Double.toString(getStdv()) );
        RMAIO.fout(writer, "NormalDistEnd");
    }

    /**
     * Return the value evaluated at <code>x</code> from the pdf equation of
     * the <code>AbstractContDist</code>.
     *
     * @param  x The location at which the PDF function is evaluated
     * @return <I>f</I>(<code>x</code>), where f is the probability density function
     *
     * @see  #getCDF( double )
     */
    public double getPDF( double x )
    {
        final double SQRT_TWO_PI = 2.5066282746310007;
        // The constant is sqrt(2*pi). At x = mean with stdv = 1 the result is ≈ 0.3989.
        return Math.exp(-(x-mean)*(x-mean)/(2.0*stdv*stdv) )/(SQRT_TWO_PI*stdv);
    }

    /**
     * Return the value evaluated at <code>x</code> from the cdf equation of
     * the <code>AbstractContDist</code>.
     *
     * @param  x The location at which the CDF function is evaluated
     * @return <I>f</I>(<code>x</code>), where f is the cumulative density function
     *
     * @see  #getPDF( double )
     */
    public double getCDF( double x )
    {
        // Infinite x is answered directly instead of passing an infinite argument to the
        // incomplete gamma function.
        if (x == Double.POSITIVE_INFINITY)
        {
            return 1.0;
        }
        if (x == Double.NEGATIVE_INFINITY)
        {
            return 0.0;
        }
        // The regularized incomplete gamma P(1/2, z²/2) equals erf(|z|/√2), so the CDF is 0.5(1 ±
        // erf) depending on the side of the mean. For example, x = mean + stdv gives P(0.5, 0.5) ≈
        // 0.6827 and a CDF of ≈ 0.8413.
        if (x>= mean)
        {
            return 0.5*(1+SpecialFunctions.regIncompleteGamma(0.5,(x-mean)*(x-mean)/(2.0*stdv*stdv)) );
        }
        return
            0.5*(1.0 - SpecialFunctions.regIncompleteGamma(0.5, (x-mean)*(x-mean)/(2.0*stdv*stdv)) );
    }

    /**
     * Return the value evaluated at a probability of <code>p</code> from the inverse cdf equation of
     * the <code>AbstractContDist</code>. The value corresponding to p is computed by Newton
     * iteration starting at the mean.
     *
     * @param  p The location at which the inverse CDF function is evaluated
     * @return <I>f</I>(<code>p</code>), where f is the inverse cumulative density function
     *
     * @see  #getCDF( double )
     */
    public double invCDF( double p)
    {
        // Probabilities at or beyond 0 and 1 map to infinite quantiles, which Newton iteration
        // cannot reach.
        if (p<=0.0) return Double.NEGATIVE_INFINITY;
        if (p>=1.0) return Double.POSITIVE_INFINITY;
        // The search starts at the mean, where the CDF is 0.5. It uses tolerance 1e-10 and at most
        // 100 iterations.
        double x0 = getMean();
        return invCDFNewton(p, x0, 1.0e-10, 100);
    }

    /**
     * Writes 1000 lines of "P x1 x2 x3" to a file in the working directory. I/O failures are only
     * printed.
     */
    public static void main(String[] args)
    {
        try
        {
            Random generator = new Random();
            NormalDist dist1 = new NormalDist(300., 50.);
            TriangDist dist2 = new TriangDist(100., 300., 400.);
            LogNormalDist dist3 = new LogNormalDist(6.0, 2.0);
            PrintWriter writer = new PrintWriter("SampleData2014.txt", "UTF-8");
            for (int i = 0; i < 1000; i++)
            {
                // The same P is used for all three distributions, so each row compares their
                // quantiles at equal probability.
                double P = generator.nextDouble();
                double x1 = dist1.invCDF(P);
                double x2 = dist2.invCDF(P);
                double x3 = dist3.invCDF(P);
                writer.println(P + " " + x1 + " " + x2 + " " + x3);
            }
            writer.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }
}
