package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.text.DecimalFormat;

import rma.util.RMAIO;

public class ClipData implements Cloneable
{
    private boolean _clip_min = false;
    /**
     * Defaults leave both sides unclipped, with the limits at the infinities and the probabilities
     * at 0 and 1.
     */
    private double  _min_val = Double.NEGATIVE_INFINITY;
    private double  _min_prob = 0.0;
    private boolean _clip_max = false;
    private double  _max_val = Double.POSITIVE_INFINITY;
    private double  _max_prob = 1.0;
    //-------------------------------------------------------------------------
    /**
     * Sets minClip.<br>
     * @param minClip
     */
    public void setMinClip(boolean minClip)
    {
        _clip_min = minClip;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns true if this has a minimum value clip.<br/>
     * @return true if has a minimum value clip
     */
    public boolean hasMinClip()
    {
        return _clip_min;
    }
    //-------------------------------------------------------------------------
    /**
     * Sets minimum reset value.
     * @param min : minimum reset value
     */
    public void setMinVal(double min)
    {
        _min_val = min;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns minimum reset value
     * @return minimum reset value
     */
    public double getMinVal()
    {
        return _min_val;
    }
    //-------------------------------------------------------------------------
    /**
     * Sets minimum CDF.
     * @param min : minimum CDF.
     */
    public void setMinProb(double min)
    {
        _min_prob = min;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns the minimum probability
     * @return minimum probability
     */
    public double getMinProb()
    {
        return _min_prob;
    }
    //-------------------------------------------------------------------------
    /**
     * Sets maxClip.<br>
     * @param maxClip
     */
    public void setMaxClip(boolean maxClip)
    {
        _clip_max = maxClip;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns true if this has a maximum value clip.<br/>
     * @return true if has a maximum value clip
     */
    public boolean hasMaxClip()
    {
        return _clip_max;
    }
    //-------------------------------------------------------------------------
    /**
     * Sets maximum reset value.
     * @param max : maximum reset value
     */
    public void setMaxVal(double max)
    {
        _max_val = max;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns maximum reset value
     * @return maximum reset value
     */
    public double getMaxVal()
    {
        return _max_val;
    }
    //-------------------------------------------------------------------------
    /**
     * Sets maximum CDF.
     * @param max : maximum CDF.
     */
    public void setMaxProb(double max)
    {
        _max_prob = max;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns the maximum probability
     * @return maximum probability
     */
    public double getMaxProb()
    {
        return _max_prob;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns parameters names
     * @return : parameters names
     */
    public String[] getClipParamNames()
    {
        // Array length equals the number of active clips, 0 to 2, with Min always first.
        String[] names = new String[(hasMinClip() ? 1 : 0) + (hasMaxClip() ? 1 : 0)];
        int i=0;
        if(hasMinClip()) names[i++] = "Min";
        if(hasMaxClip()) names[i++] = "Max";
        return names;
    }
    //------------------------------------------------------------
    /**
     * Returns parameters values
     * @return : parameters values
     */
    public double[] getClipParamVals()
    {
        double[] vals = new double[(hasMinClip() ? 1 : 0) + (hasMaxClip() ? 1 : 0)];
        int i=0;
        if(hasMinClip()) vals[i++] = getMinVal();
        if(hasMaxClip()) vals[i++] = getMaxVal();
        return vals;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns a string representing the parameters.
     * MinClip and/or MaxClip parmas do not appear if cliiping does not apply.
     * @param format string format for a value of each parameter.
     * @return parameters string
     */
    public String getSummary(String format)
    {
        String[] names = getClipParamNames();
        double[] vals = getClipParamVals();
        String strParams = "";

	// With no active clip the summary is the fixed text "No clipping" rather than an empty string.
	if(names==null || names.length==0)
	    return "No clipping";

        // Only the active clips are listed.
        DecimalFormat decf = new DecimalFormat("##.##");
        for(int i=0; i<names.length;i++)
        {
            strParams += (names[i] + "="
	                + String.format(format, vals[i])
                        + (i<names.length-1?",":""));
            // The min percentage is the lower-tail probability; with min prob 0.05 it shows
            // "(5%)".
            if(names[i].equals("Min"))
                strParams += ("("+decf.format(getMinProb()*100.0) + "%)");
            // The max percentage is the upper-tail share; with max prob 0.95 it shows "(5%)".
            if(names[i].equals("Max"))
                strParams += ("("+decf.format(100.0 -getMaxProb()*100.0) + "%)");
        }
        return strParams;
    }
    //------------------------------------------------------------
    /**
     * Clones this object.
     * Beware of final variables that cannot be overwritten.
     */
    public Object clone()
    {
        try
        {
            ClipData cp = (ClipData)super.clone();
            cp.setMinClip(hasMinClip());
            cp.setMinVal(getMinVal());
            cp.setMinProb(getMinProb());
            cp.setMaxClip(hasMaxClip());
            cp.setMaxVal(getMaxVal());
            cp.setMaxProb(getMaxProb());

            return cp;
        }
        catch(CloneNotSupportedException e)
        {
            System.out.println("Error: Clone not supported");
            e.printStackTrace();
        }
        return null;
    }
    //-------------------------------------------------------------------------
    // I/O METHODS
    //-------------------------------------------------------------------------
    /**
     * Read Data
     * @param in : buffered stream reader
     */
    public void read(BufferedReader in)
    {
        try
        {
            String input = in.readLine();
            while(input != null)
            {
                if (input.length() == 0)
                {
                    input = in.readLine();
                    continue;
                }

                String type = RMAIO.getType(input, ":");
                String param = RMAIO.getParam(input, ":");

                if(type.equals("ClipDataEnd")) return;

                // Only the clip flags and values are read; the probabilities keep their current
                // values.
                if(type.equals("MinClip"))
                    setMinClip(Boolean.parseBoolean(param));
                else if(type.equals("MinVal"))
                    setMinVal(Double.parseDouble(param));
                else if(type.equals("MaxClip"))
                    setMaxClip(Boolean.parseBoolean(param));
                else if(type.equals("MaxVal"))
                    setMaxVal(Double.parseDouble(param));
                input = in.readLine();
            }
        }
        catch (IOException ex)
        {
            System.out.println("Failed to read UnifDist Data.   " + ex);
            ex.printStackTrace();
        }
    }
    //-------------------------------------------------------------------------
    /**
     * Write Data
     * @param out : buffered stream writer
     */
    public void write(BufferedWriter out)
    {
        // The probabilities are not written, matching what read accepts.
        RMAIO.fout(out, "ClipDataBegin");
        RMAIO.fout(out, "MinClip:"+ hasMinClip());
        RMAIO.fout(out, "MinVal:"+ Double.toString(getMinVal()));
        RMAIO.fout(out, "MaxClip:"+ hasMaxClip());
        RMAIO.fout(out, "MaxVal:"+ Double.toString(getMaxVal()));
        RMAIO.fout(out, "ClipDataEnd");
    }
}
