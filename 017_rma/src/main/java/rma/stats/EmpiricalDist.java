/*
 * Represents a continuous distribution as a table of (cumulative probability, value) points. The
 * table is held in two parallel arrays, each kept sorted ascending, and PDF, CDF, inverse CDF,
 * mean and standard deviation come from interpolating it either linearly or as a step function.
 * Points enter through the setters, through add/addAll (which drop a point that would break the
 * joint ordering), through sample fitting with plotting positions, or through read, which parses a
 * text block. Every lookup pairs index i of both arrays, so results make sense only while the
 * arrays have equal length and rise together.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rma.util.RMAIO;

public class EmpiricalDist extends AbstractContDist {

    /**
     * Selects piecewise-linear or step behaviour in every evaluation method; linear unless
     * changed.
     */
    private InterpType interpType = InterpType.LINEAR;
    /**
     * Sorted ascending; index i pairs with cumProbs[i].
     */
    protected double[] _values = new double[]{};
    /**
     * Sorted ascending independently of _values; getCumProb throws for an index past its end.
     */
    private double[] cumProbs = new double[]{};

    public EmpiricalDist() {
    }

    public EmpiricalDist(InterpType it) {
        setInterpType(it);
    }

    /**
     * Each setter copies and sorts its own array, so the pairs line up only if both inputs already
     * ascend together.
     */
    public EmpiricalDist(double[] cumProbs, double[] values) {
        setCumProbs(cumProbs);
        setValues(values);
    }

    public EmpiricalDist(InterpType it, double[] cumProbs, double[] values) {
        setInterpType(it);
        setCumProbs(cumProbs);
        setValues(values);
    }

    public EmpiricalDist(InterpType it, double[] data) {
        setInterpType(it);
        fitSampleData(data);
    }

    public EmpiricalDist(double[] data) {
        fitSampleData(data);
    }

    @Override
    public boolean fitSampleData(final double[] data, final FittingMethod method) {
        // The fitting method is ignored; setValues sorts the sample and the k-th smallest (from 0)
        // gets plotting position (k + 0.5)/n.
        setCumProbs(plottingPositions(data.length));
        setValues(data);
        return true;
    }

    @Override
    public boolean fitSampleData(final ProductMoments pm) {
        // Moments cannot rebuild a table, so the distribution is emptied and false reports the
        // failure.
        setCumProbs(new double[]{});
        setValues(new double[]{});
        return false;
    }

    @Override
    public boolean fitSampleData(final LinearMoments lm) {
        setCumProbs(new double[]{});
        setValues(new double[]{});
        return false;
    }

    // Plotting positions (i + 0.5) / n for a sample of the given size
    private static double[] plottingPositions(final int size) {
        double[] pp = new double[size];
        for (int i = 0; i < size; i++) {
            // For size 4 this gives 0.125, 0.375, 0.625, 0.875, so no point sits at probability 0
            // or 1.
            pp[i] = (i + 0.5) / size;
        }
        return pp;
    }

    public void setInterpType(final InterpType it) {
        interpType = it;
    }

    public InterpType getInterpType() {
        return interpType;
    }

    public int size() {
        return _values.length;
    }

    public void clear() {
        _values = new double[]{};
        cumProbs = new double[]{};
    }

    public boolean isEmpty() {
        return (_values.length == 0);
    }

    public double getCumProb(final int i) {
        return cumProbs[i];
    }

    public double getExceed(final int i) {
        return 1 - getCumProb(i);
    }

    public double getValue(final int i) {
        // On an empty table this returns 0 for any index instead of throwing; otherwise an
        // out-of-range i throws.
        return (_values.length == 0) ? 0.0 : _values[i];
    }

    public void setCumProbs(final double[] probs) {
        // Copying leaves the caller's array untouched; sorting reorders probabilities without
        // moving values, so pairing holds only when both sequences ascend together.
        double[] cumProbs_ = new double[probs.length];
        System.arraycopy(probs, 0, cumProbs_, 0, probs.length);
        Arrays.sort(cumProbs_);
        cumProbs = cumProbs_;
    }

    public void setExceedProbs(final double[] probs) {
        // Converts only as many entries as there are values now, so setValues must come first and
        // probs needs at least that many entries; sorting turns descending exceedances into
        // ascending cumulative probabilities.
        int size = size();
        double[] cumProbs_ = new double[size];
        for (int i = 0; i < size; i++) {
            cumProbs_[i] = 1 - probs[i];
        }
        setCumProbs(cumProbs_);
    }

    public void setValues(final double[] values) {
        double[] values_ = new double[values.length];
        System.arraycopy(values, 0, values_, 0, values.length);
        Arrays.sort(values_);
        _values = values_;
    }

    public double[] getCumProbs() {
        int size = size();
        double[] cp = new double[size];
        for (int i = 0; i < size; i++) {
            cp[i] = getCumProb(i);
        }
        return cp;
    }

    public double[] getExceedProbs() {
        int size = size();
        double[] ep = new double[size];
        for (int i = 0; i < size; i++) {
            ep[i] = getExceed(i);
        }
        return ep;
    }

    public double[] getValues() {
        int size = size();
        double[] values_ = new double[size];
        for (int i = 0; i < size; i++) {
            values_[i] = getValue(i);
        }
        return values_;
    }

    public void remove(final int i) {
        int numPts = size();
        // Rebuilds both arrays without row i; an empty table or i outside [0, size) throws.
        double[] probs_ = new double[numPts - 1];
        double[] values_ = new double[numPts - 1];
        for (int j = 0; j < i; j++) {
            probs_[j] = getCumProb(j);
            values_[j] = getValue(j);
        }
        for (int j = i + 1; j < numPts; j++) {
            probs_[j - 1] = getCumProb(j);
            values_[j - 1] = getValue(j);
        }
        setCumProbs(probs_);
        setValues(values_);
    }

    public void add(double prob, final double value) {
        // Probabilities are clamped into [0, 1] before any ordering check.
        if (prob < 0) prob = 0.0;
        if (prob > 1) prob = 1.0;
        int numPts = size();
        // The value's position picks the slot; a probability below its left neighbour's or above
        // its right neighbour's is silently dropped so both arrays keep rising together.
        int i = java.util.Arrays.binarySearch(getValues(), value);
        if (i >= 0) {
            if ((i > 0) && (getCumProb(i - 1) > prob)) return;
            if ((i < numPts - 1) && (getCumProb(i + 1) < prob)) return;
            // An existing value keeps its slot and only its probability is replaced.
            cumProbs[i] = prob;
        } else {
            // Converts binarySearch's negative result to the insertion point. Example: values {10,
            // 20}, probs {0.25, 0.75}; add(0.5, 15) gets -2, so i = 1, passes both checks and is
            // inserted between them, while add(0.9, 15) is dropped because 0.75 < 0.9.
            i = -(i + 1);
            if ((i > 0) && (getCumProb(i - 1) > prob)) return;
            if ((i < numPts) && (getCumProb(i) < prob)) return;
            double[] probs_ = new double[numPts + 1];
            double[] values_ = new double[numPts + 1];
            for (int j = 0; j < i; j++) {
                probs_[j] = getCumProb(j);
                values_[j] = getValue(j);
            }
            probs_[i] = prob;
            values_[i] = value;
            for (int j = i + 1; j <= numPts; j++) {
                probs_[j] = getCumProb(j - 1);
                values_[j] = getValue(j - 1);
            }
            setCumProbs(probs_);
            setValues(values_);
        }
    }

    public void addAll(final double[] probs, final double[] values) {
        // Null or mismatched arrays are ignored without error; otherwise each pair goes through
        // add, so out-of-order pairs are skipped one by one.
        if ((probs == null) || (values == null)) return;
        if (probs.length != values.length) return;
        final int num = probs.length;
        for (int i = 0; i < num; i++) {
            add(probs[i], values[i]);
        }
    }

    @Override
    public String getType() {
        return "Empirical";
    }

    @Override
    public String[] getParamNames() {
        return new String[]{};
    }

    @Override
    public double[] getParamVals() {
        return new double[]{};
    }

    /**
     * Returns {cumulative probability, value} for row i.
     */
    public double[] getParamVals(final int i) {
        double[] pv = new double[2];
        pv[0] = cumProbs[i];
        pv[1] = _values[i];
        return pv;
    }

    public int getNumRows() {
        return _values.length;
    }

    @Override
    public String getSummaryDef(final String valFmt) {
        return "User-defined";
    }

    @Override
    public Object clone() {
        EmpiricalDist copy = (EmpiricalDist) super.clone();
        // The setters allocate fresh arrays, so the copy and the original never share table
        // storage.
        copy.setCumProbs(cumProbs.clone());
        copy.setValues(_values.clone());
        return copy;
    }

    @Override
    public void read(BufferedReader in) {
        try {
            String inline, itsV, itsP;
            // Clearing first means a block with no entries, or one missing its end marker, leaves
            // the distribution empty.
            clear();
            List<Double> probs = new ArrayList<Double>();
            List<Double> values = new ArrayList<Double>();

            inline = in.readLine();
            while (inline != null) {
                if (inline.length() != 0) {
                    // Each line splits at ':' into a key and its parameter; unknown keys are
                    // skipped.
                    itsV = RMAIO.getType(inline, ":");
                    itsP = RMAIO.getParam(inline, ":");
                    if (itsV.equals("EmpiricalDistEnd")) {
                        break;
                    } else if (itsV.equals("InterpType")) {
                        // An unrecognised name makes valueOf throw IllegalArgumentException, which
                        // the IOException handler does not catch.
                        setInterpType(InterpType.valueOf(itsP));
                    } else if (itsV.equals("Entry")) {
                        // An Entry line holds probability,value; a non-numeric field throws
                        // NumberFormatException out of read.
                        String ptV = RMAIO.getType(itsP, ",");
                        String ptP = RMAIO.getParam(itsP, ",");
                        probs.add(Double.parseDouble(ptV));
                        values.add(Double.parseDouble(ptP));
                    }
                }
                inline = in.readLine();
            }
            if (inline == null) {
                // No end marker: the entries read are not applied
                return;
            }
            double[] pro = new double[probs.size()];
            double[] val = new double[values.size()];
            for (int i = 0; i < values.size(); i++) {
                pro[i] = probs.get(i);
                val[i] = values.get(i);
            }
            // Entries go through addAll, so they are clamped and any that break the ordering are
            // dropped.
            addAll(pro, val);
        } catch (IOException e) {
            System.out.println("Failed to read EmpiricalDist Data.   " + e);
            e.printStackTrace();
        }
        return;
    }

    @Override
    public void write(final BufferedWriter out) {
        // Writes the block that read parses; Double.toString keeps enough digits for the values to
        // read back exactly.
        RMAIO.fout(out, "EmpiricalDistBegin");
        RMAIO.fout(out, "InterpType:" + getInterpType().toString());
        int numPts = size();
        for (int i = 0; i < numPts; i++) {
            RMAIO.fout(out, "Entry:" + Double.toString(getCumProb(i)) + "," +
                       Double.toString(getValue(i)));
        }
        RMAIO.fout(out, "EmpiricalDistEnd");
        return;
    }

    @Override
    public double getPDF(final double x) {
        switch (getInterpType()) {
            case LINEAR: {
                // An exact hit on a stored value returns the mean of the slopes on either side, a
                // missing side counting as 0.
                int i = java.util.Arrays.binarySearch(getValues(), x);
                if (i >= 0) {
                    int numPts = size();
                    double prevSlope = (i == 0) ? 0.0 
                    : (getCumProb(i) - getCumProb(i - 1)) / (getValue(i) - getValue(i - 1));
                    double nextSlope = (i < numPts - 1) ? 
                        (getCumProb(i + 1) - getCumProb(i)) / (getValue(i + 1) - getValue(i)) : 0;
                    return 0.5 * (prevSlope + nextSlope);
                } else {
                    int numPts = size();
                    // Between two values the density is that segment's constant slope; below the
                    // first or above the last value it is 0.
                    int j = -(i + 1);
                    if (j == 0) {
                        return 0.0;
                    }
                    if (j < numPts) {
                        return (getCumProb(j) - getCumProb(j - 1)) / (getValue(j) - getValue(j - 1));
                    } 
                    return 0.0;
                }
            }
            case STEP: {
                int i = java.util.Arrays.binarySearch(getValues(), x);
                if (i >= 0) {
                    // In step mode mass sits only on stored values: the first gets its own
                    // probability, each later one its jump in probability, and any other x gets 0.
                    return (i == 0) ? getCumProb(0) : getCumProb(i) - getCumProb(i - 1);
                } 
                return 0.0;
            }
        }
        return 0.0;
    }

    @Override
    public double getCDF(final double x) {
        switch (getInterpType()) {
            case LINEAR: {
                // Exact hits return the stored probability; x below the first value gives 0 and
                // above the last gives 1, even when the end probabilities lie strictly inside (0,
                // 1).
                int i = java.util.Arrays.binarySearch(getValues(), x);
                if (i >= 0) {
                    return getCumProb(i);
                } else {
                    int numPts = size();
                    int j = -(i + 1);
                    if (j == 0) {
                        return 0.0;
                    } 
                    if (j < numPts) {
                        // Example: values {10, 20}, probs {0.25, 0.75}, x = 15 gives t = 0.5 and
                        // returns 0.5.
                        final double t = (x - getValue(j - 1)) / (getValue(j) - getValue(j - 1));
                        return ((1 - t) * getCumProb(j - 1)) + (t * getCumProb(j));
                    } 
                    return 1.0;
                }
            }
            case STEP: {
                int i = java.util.Arrays.binarySearch(getValues(), x);
                if (i >= 0) {
                    return getCumProb(i);
                } else {
                    int numPts = size();
                    int j = -(i + 1);
                    if (j == 0) {
                        return 0.0;
                    } 
                    if (j < numPts) {
                        // Step mode holds the probability of the nearest stored value below x.
                        return getCumProb(j - 1);
                    } 
                    return 1.0;
                }
            }
        }
        return 0.0;
    }

    @Override
    public double invCDF(final double p) {
        switch (getInterpType()) {
            case LINEAR: {
                // Searches the probability array for p; p below the first probability returns the
                // first value and p above the last returns the last value, so tails are clipped to
                // the table's range.
                int i = java.util.Arrays.binarySearch(getCumProbs(), p);
                if (i >= 0) {
                    return getValue(i);
                } else {
                    int numPts = size();
                    int j = -(i + 1);
                    if (j == 0) {
                        return getValue(0);
                    } 
                    if (j < numPts) {
                        // Example: probs {0.25, 0.75}, values {10, 20}, p = 0.5 gives t = 0.5 and
                        // returns 15.
                        final double t = (p - getCumProb(j - 1)) / (getCumProb(j) - getCumProb(j - 1));
                        return ((1 - t) * getValue(j - 1)) + (t * getValue(j));
                    } 
                    return getValue(numPts - 1);
                }
            }
            case STEP: {
                int i = java.util.Arrays.binarySearch(getCumProbs(), p);
                if (i >= 0) {
                    return getValue(i);
                } else {
                    int numPts = size();
                    int j = -(i + 1);
                    // Step mode returns the first value whose probability is at least p.
                    if (j < numPts) {
                        return getValue(j);
                    } 
                    return getValue(numPts - 1);
                }
            }
        }
        return 0.0;
    }

    public double computeMean() {
        int size = size();
        // An empty table has mean 0 and a single point is its own mean.
        if (size == 0) return 0.0;
        if (size == 1) return getValue(0);
        double m = 0.0;
        switch (getInterpType()) {
            case LINEAR: {
                int i = 0;
                double v0 = getValue(i);
                double p0 = getCumProb(i);
                // Linear mode puts the first probability as a point mass on the first value,
                // spreads each segment's probability increment uniformly (midpoint times width),
                // and gives the remaining 1 - last probability to the last value. Example: values
                // {10, 20}, probs {0.25, 0.75} give 2.5 + 7.5 + 5 = 15.
                m += v0 * (p0 - 0.0);
                for (i = 1; i < size; i++) {
                    double vi = getValue(i);
                    double pi = getCumProb(i);
                    m += (pi - p0) * 0.5 * (v0 + vi);
                    v0 = vi;
                    p0 = pi;
                }
                m += v0 * (1.0 - p0);
                break;
            }
            case STEP: {
                double p0 = 0.0;
                // Step mode gives each value the rise in probability since the previous one and
                // the last value everything left up to 1; the same table gives 2.5 + 15 = 17.5.
                for (int i = 0; i < size - 1; i++) {
                    double pi = getCumProb(i);
                    m += getValue(i) * (pi - p0);
                    p0 = pi;
                }
                m += getValue(size - 1) * (1.0 - p0);
                break;
            }
        }
        return m;
    }

    /**
     * Returns the square root of E[X^2] minus the squared mean, using the same mass layout as
     * computeMean.
     */
    public double computeStDv() {
        int size = size();
        if (size == 0) return 0.0;
        // A single point has no spread.
        if (size == 1) return 0.0;
        final double mean = computeMean();
        double var = 0.0;
        switch (getInterpType()) {
            case LINEAR: {
                int i = 0;
                double v0 = getValue(i);
                double p0 = getCumProb(i);
                var += v0 * v0 * (p0 - 0.0);
                for (i = 1; i < size; i++) {
                    double vi = getValue(i);
                    double pi = getCumProb(i);
                    // (v0² + v0·vi + vi²)/3 is the mean square of a uniform variable on [v0, vi],
                    // matching the uniform segments computeMean uses.
                    var += (v0 * v0 + v0 * vi + vi * vi) / 3.0 * (pi - p0);
                    v0 = vi;
                    p0 = pi;
                }
                var += v0 * v0 * (1.0 - p0);
                break;
            }
            case STEP: {
                double p0 = 0.0;
                for (int i = 0; i < size - 1; i++) {
                    double pi = getCumProb(i);
                    var += getValue(i) * getValue(i) * (pi - p0);
                    p0 = pi;
                }
                var += getValue(size - 1) * getValue(size - 1) * (1.0 - p0);
                break;
            }
        }
        // Clamping at 0 stops rounding from passing a tiny negative number to sqrt.
        var -= (mean * mean);
        return Math.sqrt(Math.max(var, 0.0));
    }
}
