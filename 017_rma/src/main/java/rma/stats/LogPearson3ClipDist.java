/*
 * Truncates a log-Pearson Type III distribution at an optional lower and/or upper value. A
 * ClipData object holds the clip flags and values, and computes the probabilities at those values
 * from the inherited unclipped CDF. The clipped getPDF, getCDF and invCDF rescale unclipped
 * results to the band [minp, maxp] between those probabilities, using 0 and 1 for a missing bound,
 * so the clipped CDF runs from 0 at the lower clip to 1 at the upper. clone gives the copy its own
 * ClipData with the same settings. read and write nest the clip data inside this class's key:value
 * block.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * Models a continuous probability distribution based on the log base 10 of a
 * Pearson Type III distribution. Mean, standard deviation, and skew of the logs
 * are set. The distribution can also be clipped at a minimum and/or maximum
 * value.
 */
public class LogPearson3ClipDist extends LogPearson3Dist implements ClipDist {
    // Clip probabilities are taken from the unclipped distribution.
    private ClipData clipData = newClipData();

    // bound to the object that calls it, so a clone gets clip data that reads its own CDF
    private ClipData newClipData() {
    return new ClipData() {
        @Override
        public double getMinProb() {
            // The inherited getCDF must be called rather than this class's override. The clipped
            // getCDF itself asks for getMinProb, so going through the override at the clip value
            // would recurse without end.
            return LogPearson3ClipDist.super.getCDF(getMinVal());
        }

        @Override
        public double getMaxProb() {
            return LogPearson3ClipDist.super.getCDF(getMaxVal());
        }
    };
    }
    static final int NO_CLIP = 0;

    public LogPearson3ClipDist() {
    }

    public LogPearson3ClipDist(double meanOfLog, double stdvOfLog, double skew) {
        super(meanOfLog, stdvOfLog, skew);
    }

    @Override
    public ClipData getClipData() {
        return clipData;

    }

    @Override
    public String[] getClipParamNames() {
        // Returns an empty array rather than null when there is no clip data.
        if (getClipData() == null) return new String[0];
        return getClipData().getClipParamNames();
    }

    @Override
    public double[] getClipParamVals() {
        if (getClipData() == null) return new double[0];
        return getClipData().getClipParamVals();
    }

    // *********************** Clip methods *******************

    @Override
    public String getSummaryClip(String paramPrecision) {
        if (getClipData() == null) return "";
        return getClipData().getSummary(paramPrecision);
    }

    @Override
    public Object clone() {
        LogPearson3ClipDist newDist = (LogPearson3ClipDist) super.clone();
        // Replaces the clip data reference taken over by super.clone with clip data bound to the copy.
        newDist.clipData = newDist.newClipData();
        // Clip flags and values are copied one by one, so the copy starts with the same settings
        // but later changes to either object do not reach the other.
        newDist.clipData.setMinClip(clipData.hasMinClip());
        newDist.clipData.setMinVal(clipData.getMinVal());
        newDist.clipData.setMaxClip(clipData.hasMaxClip());
        newDist.clipData.setMaxVal(clipData.getMaxVal());
        return newDist;
    }

    @Override
    public void read(BufferedReader bfr) {
        try {
            String dataLine = bfr.readLine();
            while (dataLine != null) {
                if (dataLine.length() == 0) {
                    dataLine = bfr.readLine();
                    continue;
                }
                // Both the Log and Ln spellings of the mean and standard deviation keys are
                // accepted, and both are stored as base-10 log parameters.
                String dataType = RMAIO.getType(dataLine, ":");
                String param = RMAIO.getParam(dataLine, ":");
                // Stops at LogPearon3ClipDistEnd, the same spelling write emits, so the two stay
                // in step.
                if (dataType.equals("LogPearon3ClipDistEnd")) {
                    break;
                }
                else if (dataType.equals("MeanOfLog") ||
                         dataType.equals("MeanOfLn"))
                    setMeanOfLog(Double.parseDouble(param));
                else if (dataType.equals("StdvOfLog") ||
                         dataType.equals("StdvOfLn"))
                    setStdvOfLog(Double.parseDouble(param));
                else if (dataType.equals("Skew"))
                    setSkew(Double.parseDouble(param));
                else if (dataType.equals("ClipDataBegin"))
                    clipData.read(bfr);
                // After a ClipDataBegin line the same reader is handed to the clip data, so
                // reading here resumes after whatever lines it consumed.
                dataLine = bfr.readLine();
            }
        }
        catch (IOException e) {
            System.out.println("Failed to read LogPearon3ClipDist Data.   " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void write(BufferedWriter bfr) {
        RMAIO.fout(bfr, "LogPearon3ClipDistBegin");
        RMAIO.fout(bfr, "MeanOfLog:" + Double.toString(getMeanOfLog()));
        RMAIO.fout(bfr, "StdvOfLog:" + Double.toString(getStdvOfLog()));
        RMAIO.fout(bfr, "Skew:" + Double.toString(getSkew()));
        // Clip data is written inside this block, before the End marker, so read meets it before
        // stopping.
        clipData.write(bfr);
        RMAIO.fout(bfr, "LogPearon3ClipDistEnd");
    }

    @Override
    public double getPDF(double x) {
        // Density is zero outside the clip range; the comparisons are strict, so the clip values
        // themselves keep a nonzero density.
        if ( (getClipData().hasMinClip() && x < getClipData().getMinVal()) ||
            (getClipData().hasMaxClip() && x > getClipData().getMaxVal()))
            return 0.0;
        double minp, maxp;
        minp = (getClipData().hasMinClip()) ? getClipData().getMinProb() : 0.0;
        maxp = (getClipData().hasMaxClip()) ? getClipData().getMaxProb() : 1.0;
        // Dividing by the retained probability mass renormalizes the density; with minp 0.2 and
        // maxp 0.7 the unclipped density is doubled.
        return super.getPDF(x) / (maxp - minp);
    }

    @Override
    public double getCDF(double x) {
        if (getClipData().hasMinClip() && x < getClipData().getMinVal())
            return 0.0;
        // At or above the upper clip the CDF is 1, so all probability is reached by the upper clip
        // value.
        if (getClipData().hasMaxClip() && x >= getClipData().getMaxVal())
            return 1.0;
        double minp, maxp;
        minp = (getClipData().hasMinClip()) ? getClipData().getMinProb() : 0.0;
        maxp = (getClipData().hasMaxClip()) ? getClipData().getMaxProb() : 1.0;
        // Maps the unclipped CDF from [minp, maxp] onto [0, 1]; with minp 0.1, maxp 0.9 and an
        // unclipped value 0.5 the result is (0.5-0.1)/0.8 = 0.5.
        return (super.getCDF(x) - minp) / (maxp - minp);
    }

    @Override
    public double invCDF(double p) {
        // Builds an unclipped LogPearson3Dist with the same three parameters to invert the
        // rescaled probability.
        LogPearson3Dist pDist = new LogPearson3Dist(getMeanOfLog(),
            getStdvOfLog(),
            getSkew());
        double minp, maxp;
        minp = (getClipData().hasMinClip()) ? getClipData().getMinProb() : 0.0;
        maxp = (getClipData().hasMaxClip()) ? getClipData().getMaxProb() : 1.0;
        // Maps p linearly into [minp, maxp] before inverting. With minp 0.1 and maxp 0.9, p = 0
        // gives 0.1, the lower clip's probability, and p = 0.25 gives 0.1 + 0.25×0.8 = 0.3.
        return pDist.invCDF(minp + p * (maxp - minp));
    }

}
