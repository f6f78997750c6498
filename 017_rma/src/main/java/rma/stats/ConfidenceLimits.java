package rma.stats;

import java.util.Arrays;

import rma.stats.AbstractContDist.FittingMethod;

/**
 * Confidence limit curves of a fitted distribution, found by resampling: each replicate draws a
 * sample of sampleSize values from the distribution (through its inverse CDF of the given
 * uniform random numbers), fits a copy of the distribution to it, and evaluates the copy's
 * inverse CDF at the probabilities. The lower and upper curves are the lowerProb and upperProb
 * quantiles of the replicates at each probability.
 */
public class ConfidenceLimits
{
    private final double[] probs;
    private final double[][] curves;
    private final double[] lower;
    private final double[] upper;

    /**
     * @param dist the fitted distribution; it is not changed
     * @param fittingMethod method used to fit each replicate
     * @param sampleSize values per replicate sample
     * @param randomNum uniform [0,1] random numbers, used in turn (and over again when short)
     * @param probs probabilities at which the curves are evaluated
     * @param lowerProb probability of the lower limit (e.g. 0.05)
     * @param upperProb probability of the upper limit (e.g. 0.95)
     * @param numConfLimits number of replicates
     * @param numPoints number of probabilities used from probs
     */
    public ConfidenceLimits(ContDist dist, FittingMethod fittingMethod, int sampleSize,
                            double[] randomNum, double[] probs, double lowerProb, double upperProb,
                            int numConfLimits, int numPoints)
    {
        // Copied, so later changes to the caller's array do not alter the stored probabilities.
        this.probs = Arrays.copyOf(probs, numPoints);
        curves = new double[numConfLimits][numPoints];
        // The sample buffer is overwritten for each replicate.
        double[] sample = new double[sampleSize];
        // k runs on across all replicates, so each replicate gets new numbers. It wraps only when
        // randomNum holds fewer than numConfLimits * sampleSize values, e.g. 100 replicates of 20
        // use 2000.
        int k = 0;
        for (int r = 0; r < numConfLimits; r++)
        {
            for (int i = 0; i < sampleSize; i++)
            {
                sample[i] = dist.invCDF(randomNum[k++ % randomNum.length]);
            }
            // Each replicate is fitted on a new instance, so dist keeps its parameters.
            ContDist rep = newInstance(dist);
            rep.fitSampleData(sample, fittingMethod);
            for (int j = 0; j < numPoints; j++)
            {
                curves[r][j] = rep.invCDF(probs[j]);
            }
        }
        lower = new double[numPoints];
        upper = new double[numPoints];
        // col is reused for every probability. Sorting it in place leaves curves untouched.
        double[] col = new double[numConfLimits];
        for (int j = 0; j < numPoints; j++)
        {
            for (int r = 0; r < numConfLimits; r++)
                col[r] = curves[r][j];
            Arrays.sort(col);
            lower[j] = quantile(col, lowerProb);
            upper[j] = quantile(col, upperProb);
        }
    }

    /**
     * A fresh distribution of the same class. A clone would not do: the inverse CDF solvers of
     * AbstractContDist are bound to the object they were made in, so a clone's invCDF would
     * answer for the original's parameters.
     */
    private static ContDist newInstance(ContDist dist)
    {
        try
        {
            return dist.getClass().getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("no public no-argument constructor: " + dist.getClass().getName(), e);
        }
    }

    /** Linear interpolation between order statistics at plotting positions i/(n-1). */
    private static double quantile(double[] sorted, double p)
    {
        // Example: n = 5, p = 0.95 gives pos = 3.8, so the result is sorted[3] + 0.8 * (sorted[4]
        // - sorted[3]).
        int n = sorted.length;
        if (n == 0) return Double.NaN;
        // p is clamped to [0, 1].
        double pos = Math.max(0.0, Math.min(1.0, p)) * (n - 1);
        int i = (int) Math.floor(pos);
        // Keeps i + 1 in range when p = 1; also covers n = 1.
        if (i >= n - 1) return sorted[n - 1];
        return sorted[i] + (pos - i) * (sorted[i + 1] - sorted[i]);
    }

    /**
     * These getters return the internal arrays, not copies.
     */
    public double[] getProbs() { return probs; }

    /** The replicate curves, [replicate][probability]. */
    public double[][] getCurves() { return curves; }

    public double[] getLowerCurve() { return lower; }

    public double[] getUpperCurve() { return upper; }
}
