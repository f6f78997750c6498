package rma.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the Pearson Type III distribution with helpers for
 * converting between central and non-central moments.
 *
 */
public class Pearson3B17CDist extends Pearson3Dist
{
    /**
     * the minimum skew magnitude reported by {@link #getMinimumSkew()}
     */
    protected static final double BND_SKEW = 1e-4;

    /**
     * Constructs and initializes a new <code>Pearson3B17CDist</code>
     * with the default parameters of <code>Pearson3Dist</code>.
     */
    public Pearson3B17CDist() {}

    /**
     * Constructs and initializes a new <code>Pearson3B17CDist</code>
     * with the specified mean, standard deviation, and skew.
     *
     * @param  mean The mean parameter for the distribution
     * @param  stdv The standard deviation parameter for the distribution
     * @param  skew The skew parameter for the distribution
     */
    public Pearson3B17CDist( double mean, double stdv, double skew)
    {
        super(mean, stdv, skew);
    }

    /**
     * get the variance of the Pearson Type III distribution
     * @return distribution variance
     */
    public double getVariance()
    {
        return _stdv * _stdv;
    }

    /**
     * get the first three moments of the distribution
     * @return List containing the first three moments (mean, variance, and skew, respectively)
     */
    public List<Double> getExpectedMomentList()
    {
        List<Double> moments = new ArrayList<>();
        moments.add(_mean);
        moments.add(_stdv * _stdv);
        moments.add(_skew);
        return moments;
    }

    /**
     * get the central moments array of length 3 (mean, standard deviation, skew).
     * @return distribution moments
     */
    public double[] getCentralMoment()
    {
        double[] moments = new double[3];
        moments[0] = _mean;
        moments[1] = _stdv;
        moments[2] = _skew;
        return moments;
    }

    /**
     * get the expected moments array of length 3 (mean, variance, skew)
     * @return distribution moments
     */
    public double[] getExpectedMoment()
    {
        double[] moments = new double[3];
        moments[0] = _mean;
        moments[1] = _stdv * _stdv;
        moments[2] = _skew;
        return moments;
    }

    /**
     * Get alpha.
     * 
     * @return alpha
     */
    public double getAlpha()
    {
        // alpha = 4/skew². For example, skew 1 gives alpha 4. Zero skew gives infinite alpha, then
        // beta 0 and a NaN tau from Infinity·0.
        return 4. / (_skew * _skew);
    }

    /**
     * get beta
     * 
     * @return beta
     */
    public double getBeta()
    {
        double variance = _stdv * _stdv;
        // Beta carries the sign of the skew. For example, stdv 2 and skew 1 give alpha 4, beta 1
        // and tau = mean - 4.
        return Math.signum(_skew) * Math.sqrt(variance / getAlpha());
    }

    /**
     * get tau.
     * @return tau
     */
    public double getTau()
    {
        return _mean - getAlpha() * getBeta();
    }

    /**
     * Get the array of three parameters that define the Pearson Type III distribution. 
     * The returned array is comprised of {alpha, beta, tau}.
     * @return 3 dimensional array of doubles {alpha, beta, tau}
     */
    public double[] getP3()
    {
        double[] p3 = new double[3];
        p3[0] = getAlpha();
        p3[1] = getBeta();
        p3[2] = getTau();
        return p3;
    }

    /**
     * Set new parameters to change the Pearson Type III distribution.
     * The sign of the skew is taken from beta.
     * @param alpha shape parameter
     * @param beta scale parameter
     * @param tau location parameter
     */
    public void setParameter(double alpha, double beta, double tau)
    {
        try
        {
            // The skew is set first and uses the sign of beta, matching getBeta.
            this._skew = Math.signum(beta) * Math.sqrt(4. / alpha);
            // The fields are assigned directly, so the MIN_STDV floor in setStdv does not apply.
            // The result is |beta|·√alpha.
            this._stdv = Math.sqrt(beta * beta * alpha);
            this._mean = tau + alpha * beta;
        }
        catch(ArithmeticException e)
        {System.out.println("An Arithmetic Exception has occured");
        return;
        }
    }

    /**
     * Set the central moments of the distribution.
     * @param mean mean of distribution
     * @param stdv standard deviation of distribution
     * @param skew skewness of distribution
     */
    public void setCentralMoment(double mean, double stdv, double skew)
    {
        setMean(mean);
        setStdv(stdv);
        setSkew(skew);
    }

    /**
     * construct a list containing the non-central moments (m1, m2, m3) from the parameter
     * values.
     * 
     * @return moments
     */
    public List<Double> convertCentralMomentToNonCentralList()
    {
        List<Double> moments = new ArrayList<>();
        moments.add(_mean);
        double second = (Math.pow(_stdv, 2) + Math.pow(_mean, 2));
        moments.add(second);

        // m3' = σ³γ + 3·m2'·μ - 2μ³. For example, mean 1, stdv 1 and skew 0 give m2' = 2 and m3' =
        // 4.
        double third = Math.pow(_stdv, 3) * _skew + 3. * second * _mean - 2 * Math.pow(_mean, 3);
        moments.add(third);
        return moments;
    }

    /**
     * create an array containing the non-central moments(m1, m2, m3)
     * @param mean mean of distribution (first moment)
     * @param stdv distribution standard deviation
     * @param skew coefficient of skewness
     * @return 3-D array of moments
     */
    public static double[] convertCentralMomentToNonCentral(double mean, double stdv, double skew)
    {
        double[] moments = new double[3];
        moments[0] = mean;
        moments[1] = (Math.pow(stdv, 2) + Math.pow(mean, 2));
        moments[2] = (Math.pow(stdv, 3) * skew + 3. * moments[1] * mean - 2 * Math.pow(mean, 3));
        return moments;
    }

    /**
     * break the central moments of the distribution into a non central moment array.
     * @return non-central moment array
     */
    public double[] convertCentralMomentToNonCentral()
    {
        List<Double> momentList = this.convertCentralMomentToNonCentralList();
        double[] moments = new double[3];
        moments[0] = momentList.get(0);
        moments[1] = momentList.get(1);
        moments[2] = momentList.get(2);
        return moments;
    }

    /**
     * Convert a set of non-central moments to a set of central moments. 
     * The members of the central moment list set the three parameters of the distribution.
     * 
     * @param moment1 mean
     * @param moment2 non-central 2nd moment
     * @param moment3 non-central 3rd moment
     */
    public void convertNonCentralMomentToCentral(double moment1, double moment2, double moment3)
    {
        _mean = moment1;
        // If moment2 is less than the mean squared, stdv becomes NaN, and the skew that follows
        // becomes NaN as well.
        _stdv = Math.sqrt(moment2 - Math.pow(_mean, 2));
        // This inverts the relation used in convertCentralMomentToNonCentralList.
        _skew = (moment3 - 3 * moment2 * moment1 + 2.0 * Math.pow(moment1, 3)) / Math.pow(_stdv, 3);
    }

    public double getMinimumSkew()
    {
        return BND_SKEW;
    }
    
    /**
     * Return the value evaluated at a probability of <code>p</code> from the inverse cdf equation of
     * the <code>ContinuousDistribution</code>. If the result is NaN, the zero-equivalent
     * distribution is used instead.
     *
     * @param p The location at which the inverse CDF function is evaluated
     * @return <I>f</I>(<code>p</code>), where f is the inverse cumulative density function
     *
     * @see  #getCDF( double )
     */
    public double invCDF(double p)
    {
        double x = super.invCDF(p);
        if ( Double.isNaN(x) )
        {
            // A NaN quantile from the skewed form is replaced by the quantile of the
            // zero-equivalent distribution.
            x = getZeroEquivalentDist().invCDF(p);
        }
        return x;
    }

}
