/*
 * Represents a log-Pearson Type III distribution by storing the mean, standard deviation and skew
 * of log10(x). Every probability query is delegated to a Pearson3B17BDist built from those three
 * values on each call, with x mapped through log10 and results mapped back through powers of 10.
 * Fitting takes base-10 logs of the data, fits a Pearson3B17BDist to them and copies its mean,
 * standard deviation and skew. The confidence-limit methods follow the same pattern and pass cp
 * and n through unchanged. read and write exchange keyed text lines for the three parameters.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * Models a continuous probability distribution based on the log base 10 of a
 * Pearson Type III distribution (mean, standard deviation, and skew of the
 * logarithms are set).
 */
public class LogPearson3B17BDist extends AbstractContDist {
    private double meanOfLog;
    private double stdvOfLog;
    private double skew;

    public LogPearson3B17BDist() {
        this(0, 1, 0);
    }

    public LogPearson3B17BDist(double meanOfLog, double stdvOfLog, double skew) {

        setMeanOfLog(meanOfLog);
        setStdvOfLog(stdvOfLog);
        setSkew(skew);
    }

    public LogPearson3B17BDist(double[] data) {
        fitSampleData(data);
    }

    public LogPearson3B17BDist(double[] data, FittingMethod method) {
        fitSampleData(data, method);
    }

    /**
     * Fits a Pearson Type III distribution to the base 10 logarithms of the data.
     */
    @Override
    public boolean fitSampleData(double[] data, FittingMethod method) {
        // A null array is fitted as an empty one. Math.log10 gives negative infinity for zero and
        // NaN for negative values, and these pass into the fit unchanged.
        int n = data == null ? 0 : data.length;
        double[] lnData = new double[n];
        for (int i = 0; i < lnData.length; ++i)
            lnData[i] = Math.log10(data[i]);
        Pearson3B17BDist pDist = new Pearson3B17BDist();
        boolean success = pDist.fitSampleData(lnData, method);
        // Parameters are copied even when the fit reports failure; only the returned flag tells
        // the caller.
        setMeanOfLog(pDist.getMean());
        setStdvOfLog(pDist.getStdv());
        setSkew(pDist.getSkew());
        return success;
    }

    /**
     * Cannot be fit to sampled product momemts.
     *
     * @return <code>false</code> always
     */
    @Override
    public boolean fitSampleData(ProductMoments pMoments) {
        setMeanOfLog(Double.NaN);
        setStdvOfLog(Double.NaN);
        setSkew(Double.NaN);
        return false;
    }

    /**
     * Cannot be fit to sampled L-moments.
     *
     * @return <code>false</code> always
     */
    @Override
    public boolean fitSampleData(LinearMoments lMoments) {
        setMeanOfLog(Double.NaN);
        setStdvOfLog(Double.NaN);
        setSkew(Double.NaN);
        return false;
    }

    public void setMeanOfLog(double mean) {
        meanOfLog = mean;
    }

    public double getMeanOfLog() {
        return meanOfLog;
    }

    public void setStdvOfLog(double stdv) {
        // Standard deviations at or below zero are stored as 0; skew has no such limit.
        if (stdv <= 0) stdv = 0;
        stdvOfLog = stdv;
    }

    public double getStdvOfLog() {
        return stdvOfLog;
    }

    public void setSkew(double skew) {
        this.skew = skew;
    }

    public double getSkew() {
        return skew;
    }

    @Override
    public String getType() {
        return "LogPearson3";
    }

    @Override
    public String[] getParamNames() {
        return new String[] { "MeanLog", "StDvLog", "Skew" };
    }

    @Override
    public double[] getParamVals() {
        return new double[] { getMeanOfLog(), getStdvOfLog(), getSkew() };
    }

    @Override
    public Object clone() {
        // Only the superclass copy is used; no fields are reset or replaced here.
        return (LogPearson3B17BDist) super.clone();
    }

    @Override
    public void read(BufferedReader bfr) {
        // Reads key:value lines until LogPearson3DistEnd or end of input. Blank lines and unknown
        // keys are skipped, and keys absent from the input leave their current values.
        try {
            String dataLine = bfr.readLine();
            while (dataLine != null) {
                if (dataLine.length() == 0) {
                    dataLine = bfr.readLine();
                    continue;
                }
                String dataType = RMAIO.getType(dataLine, ":");
                String param = RMAIO.getParam(dataLine, ":");
                if (dataType.equals("LogPearson3DistEnd")) {
                    break;
                } else if (dataType.equals("MeanOfLog"))
                    setMeanOfLog(Double.parseDouble(param));
                else if (dataType.equals("StdvOfLog"))
                    setStdvOfLog(Double.parseDouble(param));
                else if (dataType.equals("Skew"))
                    setSkew(Double.parseDouble(param));
                dataLine = bfr.readLine();
            }
        }
        catch (IOException e) {
            // An IOException is reported and swallowed, so values parsed before it stay set.
            System.out.println("Failed to read LogPearson3Dist Data.   " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void write(BufferedWriter bfr) {
        RMAIO.fout(bfr, "LogPearson3DistBegin");
        RMAIO.fout(bfr, "MeanOfLog:" + Double.toString(getMeanOfLog()));
        RMAIO.fout(bfr, "StdvOfLog:" + Double.toString(getStdvOfLog()));
        RMAIO.fout(bfr, "Skew:" + Double.toString(getSkew()));
        RMAIO.fout(bfr, "LogPearson3DistEnd");
    }

    @Override
    public double getPDF(double x) {
        if (x <= 0.0) return 0;
        Pearson3B17BDist pDist = new Pearson3B17BDist(meanOfLog, stdvOfLog, skew);
        // The change of variable y = log10 x has dy/dx = 1/(x ln 10), so the Pearson density at y
        // is divided by x and by ln 10. For x = 100, y = 2 and the divisor is 100 × 2.3026 ≈
        // 230.26.
        return pDist.getPDF(Math.log10(x)) / x / Math.log(10);
    }

    @Override
    public double getCDF(double x) {
        // All probability lies above zero because log10 is undefined at or below it.
        if (x <= 0.0) return 0;
        Pearson3B17BDist pDist = new Pearson3B17BDist(meanOfLog, stdvOfLog, skew);
        return pDist.getCDF(Math.log10(x));
    }

    @Override
    public double invCDF(double x) {
        // Probabilities outside (0, 1) map to the support ends 0 and positive infinity instead of
        // going to the Pearson quantile.
        if (x <= 0.0) return 0;
        if (x >= 1.0) return Double.POSITIVE_INFINITY;
        Pearson3B17BDist pDist = new Pearson3B17BDist(meanOfLog, stdvOfLog, skew);
        // The quantile is found on the log scale and raised to base 10, so a log quantile of 3
        // gives 1000.
        return Math.pow(10., pDist.invCDF(x));
    }

    public double getConfidenceLimitInvCDF(double x, double cp, int n) {
        // Uses the same bounds as invCDF; the confidence-limit quantile is computed on the log
        // scale and transformed back with 10^y.
        if (x <= 0.0) return 0;
        if (x >= 1.0) return Double.POSITIVE_INFINITY;
        Pearson3B17BDist pDist = new Pearson3B17BDist(meanOfLog, stdvOfLog, skew);
        return Math.pow(10., pDist.getConfidenceLimitInvCDF(x, cp, n));
    }

    public double getConfidenceLimitCDF(double x, double cp, int n) {
        // Only the lower bound is checked, because x here is a value rather than a probability.
        if (x <= 0.0) return 0;
        Pearson3B17BDist pDist = new Pearson3B17BDist(meanOfLog, stdvOfLog, skew);
        return pDist.getConfidenceLimitCDF(Math.log10(x), cp, n);
    }

}
