package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import rma.util.RMAIO;

/**
 * Implementation of the clipped Normal distribution.
 *
 */
public class NormalClipDist extends NormalDist implements ClipDist
{
    /**
     * Clip probabilities come from the unclipped parent CDF, so they follow any later change to
     * mean or stdv. clone() gives the copy its own clip data, bound to the copy.
     */
    private ClipData clipData = newClipData();

    private ClipData newClipData()
    {
        return new ClipData()
    {
        // The clip probabilities come from the unclipped normal CDF, so they
        // follow the parent distribution when its parameters change
        public double getMinProb() { return NormalClipDist.super.getCDF(getMinVal()); }
        public double getMaxProb() { return NormalClipDist.super.getCDF(getMaxVal()); }
    };
    }

    static final int DEFAULT_ZERO = 0;

    /**
     * Constructs and initializes a new <code>NormalClipDist</code>
     * with <code>mean = 0</code> and <code>stdv = 1</code>.
     */
    public NormalClipDist() { }

    /**
     * Constructs and initializes a new <code>NormalClipDist</code>
     * with the specified mean and standard deviation.
     *
     * @param  mean The mean parameter for the distribution
     * @param  stdv The standard deviation parameter for the distribution
     */
    public NormalClipDist( double mean, double stdv )
    {
        super(mean, stdv);
    }

    public ClipData getClipData() { return clipData; }
    public String[] getClipParamNames()
    {
        if( getClipData() == null )
            return new String[0];
        return getClipData().getClipParamNames();
    }
    public double[] getClipParamVals()
    {
        if( getClipData() == null )
            return new double[0];
        return getClipData().getClipParamVals();
    }
    public String getSummaryClip(String spaces) {
        if( getClipData() == null )
            return "";
        return getClipData().getSummary(spaces);
    }
    public Object clone()
    {
        NormalClipDist obj = (NormalClipDist)super.clone();
        obj.clipData = obj.newClipData();
        try
        {
            StringWriter out = new StringWriter();
            BufferedWriter writer = new BufferedWriter(out);
            clipData.write(writer);
            writer.flush();
            BufferedReader reader = new BufferedReader(new StringReader(out.toString()));
            String line = reader.readLine();
            while( line != null && !line.startsWith("ClipDataBegin") )
                line = reader.readLine();
            if( line != null )
                obj.clipData.read(reader);
        }
        catch (IOException e)
        {
            System.out.println("Failed to copy NormalClipDist clip data.   " + e);
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Read in <code>NormalClipDist</code> data from <code>BufferedReader</code> reader.
     *
     * @param  reader A <code>BufferedReader</code> object
     */
    public void read( BufferedReader reader )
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
                if( type.equals( "NormalClipDistEnd" ))
                    break;

                if( type.equals( "Mean" ))
                    setMean(Double.parseDouble(param));
                else if( type.equals( "Stdv" ))
                    setStdv(Double.parseDouble(param));
                else if( type.equals( "ClipDataBegin" ))
                    clipData.read(reader);
                line = reader.readLine();
            }
        }
        catch (IOException e)
        {
            System.out.println("Failed to read NormalClipDist Data.   " + e);
            e.printStackTrace();
        }
    }

    /**
     * Output <code>NormalClipDist</code> data to <code>BufferedWriter</code> writer.
     *
     * @param  writer A <code>BufferedWriter</code> object
     */
    public void write( BufferedWriter writer )
    {
        RMAIO.fout(writer, "NormalClipDistBegin");
        RMAIO.fout(writer, "Mean:"     + Double.toString(getMean()) );
        RMAIO.fout(writer, "Stdv:"     + Double.toString(getStdv()) );
        // The clip block sits between the parameters and the end marker, where read() expects to
        // meet ClipDataBegin.
        clipData.write(writer);
        RMAIO.fout(writer, "NormalClipDistEnd");
    }

    /**
     * Outside an active clip the density is zero. With no clips set, ll = 0 and ul = 1, and the
     * unclipped density is returned unchanged.
     */
    public double getPDF(double x) {
        if( (getClipData().hasMinClip() && x < getClipData().getMinVal()) ||
            (getClipData().hasMaxClip() && x > getClipData().getMaxVal()) )
        {
            return 0.;
        }
        double ll = 0.;
        double ul = 1.;
        if( getClipData().hasMinClip() )
            ll = getClipData().getMinProb();
        if( getClipData().hasMaxClip() )
            ul = getClipData().getMaxProb();
        // Dividing by the mass kept between the clips makes the clipped density integrate to 1.
        // For example, a min clip at the mean keeps 0.5 of the mass, so the density doubles.
        return super.getPDF(x) / (ul - ll);
    }

    public double getCDF(double x) {
        if( getClipData().hasMinClip() && x < getClipData().getMinVal() )
            return 0.;
        // At or above the max clip all kept mass is counted, so 1 is returned without evaluating
        // the normal.
        if( getClipData().hasMaxClip() && x >= getClipData().getMaxVal() )
            return 1.;
        double ll = 0.;
        double ul = 1.;
        if( getClipData().hasMinClip() )
            ll = getClipData().getMinProb();
        if( getClipData().hasMaxClip() )
            ul = getClipData().getMaxProb();
        // This rescales the kept interval onto [0, 1]: at the min clip value it gives (ll - ll) /
        // (ul - ll) = 0.
        return (super.getCDF(x) - ll) / (ul - ll);
    }

    public double invCDF(double prob)
    {
        // A plain NormalDist is inverted, so the clipped getCDF and getPDF of this class play no
        // part in the search.
        NormalDist dist = new NormalDist(getMean(), getStdv());
        double ll = 0.;
        double ul = 1.;
        if( getClipData().hasMinClip() )
            ll = getClipData().getMinProb();
        if( getClipData().hasMaxClip() )
            ul = getClipData().getMaxProb();
        // The probability is mapped into the unclipped band [ll, ul] first. For example, ll = 0.2,
        // ul = 0.8 and prob = 0.5 give dist.invCDF(0.5), the mean.
        return dist.invCDF(ll + prob * (ul - ll));
    }
}
