/*
 * Checks how the rma.stats distributions fit samples, evaluate CDFs and inverse CDFs, clone and
 * serialize. Each test builds its own distribution, from parameters or from a sample, and compares
 * results with numbers worked out by hand. No test depends on another.
 */
package rma.stats;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DistributionFitTest {

    @Test
    void normalFitTakesSampleMeanAndStdv() {
        // mean 3, sum of squares 10 over n-1 = 4: stdv sqrt(2.5)
        NormalDist d = new NormalDist(new double[] {1, 2, 3, 4, 5});
        // The sample mean is the plain average, 15 / 5 = 3.
        assertEquals(3.0, d.getMean(), 1e-12);
        assertEquals(Math.sqrt(2.5), d.getStdv(), 1e-12);
        // A normal CDF at its own mean is 0.5 by symmetry.
        assertEquals(0.5, d.getCDF(3.0), 1e-9);
    }

    @Test
    void productMomentsByHand() {
        // deviations -3, -2, -1, 0, 6 about mean 3: s2 = 50, s3 = 180, s4 = 1394
        ProductMoments pm = new ProductMoments(new double[] {0, 1, 2, 3, 9});
        assertEquals(3.0, pm.getMean(), 1e-12);
        // The variance divides by n - 1 = 4, so the expected standard deviation is sqrt(12.5).
        assertEquals(Math.sqrt(50.0 / 4), pm.getStDv(), 1e-12);
        // Expected skew is n s3 / ((n-1)(n-2) s^3) with n = 5 and s^3 = 12.5^1.5.
        assertEquals(5 * 180.0 / (4 * 3 * Math.pow(50.0 / 4, 1.5)), pm.getSkew(), 1e-12);
        // Expected kurtosis is n s4 / s2^2 = 5 * 1394 / 2500 = 2.788, with no small-sample
        // correction.
        assertEquals(5 * 1394.0 / (50.0 * 50.0), pm.getKurt(), 1e-12);
    }

    @Test
    void pearson3WithSkewTwoIsAShiftedExponential() {
        // skew 2: gamma shape 1, scale 1, origin -1, so F(0.5) = 1 - exp(-1.5)
        Pearson3Dist d = new Pearson3Dist(0.0, 1.0, 2.0);
        assertEquals(1.0 - Math.exp(-1.5), d.getCDF(0.5), 1e-9);
        // Below the origin -1 the CDF must be exactly zero, so the tolerance is 0.
        assertEquals(0.0, d.getCDF(-1.1), 0.0);
        // the mirrored distribution for a negative skew
        assertEquals(Math.exp(-1.5), new Pearson3Dist(0.0, 1.0, -2.0).getCDF(-0.5), 1e-9);
    }

    @Test
    void inverseCdfRoundTrips() {
        // Both skew signs and a default-built Gumbel are round-tripped at a low, middle and high
        // probability.
        ContDist[] dists = {new Pearson3Dist(10.0, 2.0, 0.7), new Pearson3Dist(10.0, 2.0, -0.7), new GumbelDist()};
        for (ContDist d : dists) {
            for (double p : new double[] {0.01, 0.5, 0.99}) {
                assertEquals(p, d.getCDF(d.invCDF(p)), 1e-7, d.getType() + " p=" + p);
            }
        }
    }

    @Test
    void clonedDistributionInvertsItsOwnCdf() {
        Pearson3Dist c = (Pearson3Dist) new Pearson3Dist(10.0, 2.0, 0.7).clone();
        c.setMean(20.0);
        // The clone's inverse must follow its new mean of 20, not the source's mean of 10.
        assertEquals(0.5, c.getCDF(c.invCDF(0.5)), 1e-7);
    }

    @Test
    void pearson3RefitsItsOwnQuantilesByLinearMoments() {
        Pearson3Dist src = new Pearson3Dist(5.0, 1.5, 0.8);
        double[] sample = new double[2000];
        for (int i = 0; i < sample.length; i++) {
            // Midpoint plotting positions (i + 0.5) / n give a sample that follows src's quantiles
            // closely, so the refit should land near 5, 1.5 and 0.8.
            sample[i] = src.invCDF((i + 0.5) / sample.length);
        }
        Pearson3Dist fit = new Pearson3Dist(sample, AbstractContDist.FittingMethod.LinearMoments);
        assertEquals(5.0, fit.getMean(), 0.01);
        assertEquals(1.5, fit.getStdv(), 0.03);
        assertEquals(0.8, fit.getSkew(), 0.05);
    }

    @Test
    void gevFitByLinearMomentsIsFinite() {
        // The long right tail of this sample gives a positive T3.
        double[] sample = {2, 3, 3, 4, 5, 6, 8, 11, 16, 30};
        double t3 = new LinearMoments(sample).getT3();
        GevDist d = new GevDist(sample, AbstractContDist.FittingMethod.LinearMoments);
        // the root of (1 - 0.1 t) / (10 t - 1) = T3, mapped through -(1 + ln t)
        assertEquals(-(1 + Math.log((1 + t3) / (10 * t3 + 0.1))), d.getShape(), 1e-8);
        assertTrue(d.getScale() > 0);
        // The fitted location must fall inside the sample range, 2 to 30.
        assertTrue(d.getLoctn() > 2 && d.getLoctn() < 30);
    }

    @Test
    void failedFitGivesNaN() {
        Pearson3Dist d = new Pearson3Dist();
        // A constant sample has no spread, so the fit reports failure and leaves the mean NaN.
        assertFalse(d.fitSampleData(new double[] {4, 4, 4}));
        assertTrue(Double.isNaN(d.getMean()));
    }

    @Test
    void confidenceLimitsBracketTheFittedQuantile() {
        NormalDist d = new NormalDist(0.0, 1.0);
        java.util.Random r = new java.util.Random(1);
        // 30 * 200 values match the sample size 30 and the count 200 passed below. Seed 1 makes
        // the run repeatable.
        double[] u = new double[30 * 200];
        for (int i = 0; i < u.length; i++) u[i] = r.nextDouble();
        ConfidenceLimits cl = d.getConfidenceLimitCurves(AbstractContDist.FittingMethod.ProductMoments,
                30, u, new double[] {0.5, 0.9}, 0.05, 0.95, 200, 2);
        for (int j = 0; j < 2; j++) {
            double q = d.invCDF(cl.getProbs()[j]);
            // The interval must strictly contain the true N(0,1) quantile at each probability.
            assertTrue(cl.getLowerCurve()[j] < q && q < cl.getUpperCurve()[j]);
        }
    }

    @Test
    void clonedClipDistributionUsesItsOwnMean() {
        NormalClipDist d = new NormalClipDist(0.0, 1.0);
        d.getClipData().setMinClip(true);
        d.getClipData().setMinVal(0.0);
        NormalClipDist c = (NormalClipDist) d.clone();
        c.setMean(1.0);
        // kept mass above 0 of N(1,1): (F(1) - F(0)) / (1 - F(0))
        NormalDist n = new NormalDist(1.0, 1.0);
        // At x = 1, the clone's mean, F(1) is 0.5, and it is renormalised by the mass kept above
        // 0.
        assertEquals((0.5 - n.getCDF(0.0)) / (1.0 - n.getCDF(0.0)), c.getCDF(1.0), 1e-9);

        // a clip set on the clone takes its probability from the clone's mean of log 1, at 10
        Log10NormalB17BClipDist l = (Log10NormalB17BClipDist) new Log10NormalB17BClipDist(0.0, 1.0).clone();
        l.setMeanOfLog(1.0);
        l.getClipData().setMinVal(10.0);
        // log10(10) = 1 equals the clone's mean of log, so the clip probability is the median,
        // 0.5.
        assertEquals(0.5, l.getClipData().getMinProb(), 1e-9);
    }

    @Test
    void writeThenReadKeepsParameters() throws Exception {
        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.BufferedWriter bw = new java.io.BufferedWriter(sw);
        new Pearson3Dist(1.0, 2.0, 0.3).write(bw);
        bw.flush();
        Pearson3Dist back = new Pearson3Dist();
        java.io.BufferedReader br = new java.io.BufferedReader(new java.io.StringReader(sw.toString()));
        // The first written line is discarded, so read starts on the line after it.
        br.readLine();
        back.read(br);
        // A tolerance of 0.0 requires the parameters to come back exactly.
        assertArrayEquals(new double[] {1.0, 2.0, 0.3}, back.getParamVals(), 0.0);
    }
}
