/*
 * Models a Gamma distribution truncated to optional minimum and maximum bounds by extending
 * GammaDist and keeping the bounds in a ClipData object. The ClipData's min and max probabilities
 * are the unclipped Gamma CDF at the bounds. getPDF and getCDF rescale the base results by the
 * probability mass left between the bounds, and invCDF maps p into that mass before inverting the
 * base distribution. Serialization writes the base parameters with a nested clip block. clone must
 * rebuild the ClipData so that its probabilities read the copy's own parameters.
 */
package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/**
 * GammaClipDist represents a Gamma distribution with optional min / max clips.
 */

public class GammaClipDist extends GammaDist implements ClipDist {

    /**
     * Holds this instance's clip flags and bounds; clone replaces the copied reference with a
     * fresh object.
     */
    private ClipData clipData = newClipData();

    // bound to the object that calls it, so a clone gets clip data that reads its own CDF
    private ClipData newClipData() {
    return new ClipData() {
        // super.getCDF is the unclipped Gamma CDF. Calling the overridden getCDF here would
        // recurse, because it asks this same object for the min and max probabilities.
        public double getMinProb() { return GammaClipDist.super.getCDF(getMinVal()); }
        public double getMaxProb() { return GammaClipDist.super.getCDF(getMaxVal()); }
    };
    }

    /** Constructs a GammaClipDist with default parameters shape = 2 and scale = 1. */
    public GammaClipDist() {
        super();
    }

    /**
     * Constructs a GammaClipDist with the specified parameters.
     *
     * @param a = shape
     * @param s = scale
     */
    public GammaClipDist(double a, double s) {
        super(a, s);
    }

    /* ClipDist interface methods */

    @Override
    public ClipData getClipData() {
        return clipData;
    }

    public String[] getClipParamNames() {
        return (getClipData() == null) ? new String[0] : getClipData().getClipParamNames();
    }

    public double[] getClipParamVals() {
        return (getClipData() == null) ? new double[0] : getClipData().getClipParamVals();
    }

    public String getSummaryClip(String PCTFormat) {
        return (getClipData() == null) ? "" : getClipData().getSummary(PCTFormat);
    }

    /* RMADist interface methods */

    public Object clone() {
        GammaClipDist ncd;

        ncd = (GammaClipDist) super.clone();
        // The new ClipData is built on ncd, so its probabilities follow the clone's shape and
        // scale; the four setters then copy the flags and bounds across.
        ncd.clipData = ncd.newClipData();
        ncd.clipData.setMinClip(clipData.hasMinClip());
        ncd.clipData.setMinVal(clipData.getMinVal());
        ncd.clipData.setMaxClip(clipData.hasMaxClip());
        ncd.clipData.setMaxVal(clipData.getMaxVal());
        return ncd;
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

                if (type.equals("GammaClipDistEnd")) {
                    return;
                } else if (type.equals("Shape")) {
                    setShape(Double.parseDouble(param));
                } else if (type.equals("Scale")) {
                    setScale(Double.parseDouble(param));
                } else if (type.equals("ClipDataBegin")) {
                    // Passes the reader to clipData, which reads the clip block from the following
                    // lines before this loop resumes.
                    clipData.read(br);
                }
                in = br.readLine();
            }
        } catch (IOException ex) {
            // On an I/O failure the message is printed and the parameters read so far remain. A
            // malformed number is not caught here and throws NumberFormatException.
            System.out.println("Failed to read GammaClipDist Data.   " + ex);
            ex.printStackTrace();
        }
    }

    public void write(BufferedWriter bw) {
        // read ignores unrecognized types, so this Begin marker is harmless whether or not the
        // caller consumes it first.
        RMAIO.fout(bw, "GammaClipDistBegin");
        RMAIO.fout(bw, "Shape:" + Double.toString(getShape()));
        RMAIO.fout(bw, "Scale:" + Double.toString(getScale()));
        clipData.write(bw);
        RMAIO.fout(bw, "GammaClipDistEnd");
    }

    /* AbstractContDist interface methods */

    public double getPDF(double x) {
        // Shortcut check for values outside of range.
        if ((getClipData().hasMinClip() && (x < getClipData().getMinVal()))
                || (getClipData().hasMaxClip() && (x > getClipData().getMaxVal()))) {
            // Outside an active clip the density is zero. An x exactly on a bound falls through to
            // the scaled density.
            return 0.0;
        }

        // up and dn are the unclipped CDF at the lower and upper clips, or 0 and 1 when that side
        // is unclipped. Dividing by the kept mass dn - up makes the clipped density integrate to
        // one.
        double up = getClipData().hasMinClip() ? getClipData().getMinProb() : 0.0;
        double dn = getClipData().hasMaxClip() ? getClipData().getMaxProb() : 1.0;

        return super.getPDF(x) / (dn - up);
    }

    public double getCDF(double x) {
        // Shortcut checks for values outside of range.
        if (getClipData().hasMinClip() && (x < getClipData().getMinVal())) {
            return 0.0;
        } else if (getClipData().hasMaxClip() && (x >= getClipData().getMaxVal())) {
            // At or above the max clip all mass is already accumulated, so the base CDF is not
            // evaluated.
            return 1.0;
        }

        double up = getClipData().hasMinClip() ? getClipData().getMinProb() : 0.0;
        double dn = getClipData().hasMaxClip() ? getClipData().getMaxProb() : 1.0;

        // Example: min prob 0.2, max prob 0.8 and base CDF 0.5 give (0.5 - 0.2) / 0.6 = 0.5. With
        // no clips the result equals the base CDF.
        return (super.getCDF(x) - up) / (dn - up);
    }

    public double invCDF(double p) {
        // A plain GammaDist is used because GammaDist.invCDF brackets its root through getCDF,
        // which on this object would be the clipped override rather than the base CDF that the
        // mapped probability belongs to.
        GammaDist gd = new GammaDist(getShape(), getScale());

        // Map p into the unclipped probability range and invert the base distribution.
        double pdCDF = getClipData().hasMinClip() ? getClipData().getMinProb() : 0.0;
        double puCDF = getClipData().hasMaxClip() ? getClipData().getMaxProb() : 1.0;
        // Linear map of p onto [pdCDF, puCDF]; e.g. p = 0.25 with clip probabilities 0.2 and 0.8
        // gives 0.2 + 0.25 * 0.6 = 0.35, so p = 0 and p = 1 land on the clip bounds.
        double riCDF = pdCDF + p * (puCDF - pdCDF);

        return gd.invCDF(riCDF);
    }
}
