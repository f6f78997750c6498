package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/** 
 * Four parameter Beta distribution.
 * 
 */


public class Beta4ParamDist extends BetaDist
{
    private double _left;
    private double _right;
    //-------------------------------------------------------------------------
    /**
     * Default constructor
     */
    public Beta4ParamDist()
    {
        // The standard shape on [0,1] is the default, matching the BetaDist default.
        this(2.0, 2.0, 0.0, 1.0);
    }

    //-------------------------------------------------------------------------
    /**
     * Constructor
     * @param shape0, shape1  : shape parameters
     * @param left, right  : boundaries
     */
    public Beta4ParamDist(double shape0, double shape1, double left, double right)
    {
			super(shape0, shape1);
        // An inverted range collapses to zero width at left instead of being swapped.
        if(left > right) right = left;
        _left = left;
        _right = right;
    }
    //-------------------------------------------------------------------------
    /**
     * Constructor
     * @param sampleData : array with data to initialize this distribution.
     */
    public Beta4ParamDist(double[] sampleData)
    {
        // The implicit super() first sets shapes to 2,2; the fit then overwrites all four
        // parameters.
        fitSampleData(sampleData);
    }
    //-------------------------------------------------------------------------
    /**
     * Constructor
     * @param sampleData : array with data to initialize this distribution.
     * @param fittingMethod : fitting method
     */
    public Beta4ParamDist(double[] sampleData, FittingMethod fittingMethod)
    {
        fitSampleData(sampleData, fittingMethod);
    }
    //-------------------------------------------------------------------------
    /**
     * Fits product moments of a sample to the parameters of this object.<br/>
     *
     * @param pm : product moments object
     * @return True : if product moments have been accepted.<br/>
     */
    public boolean fitSampleData(ProductMoments pm)
    {
        double kurt = pm.getKurt();
        double skew = pm.getSkew();
        
        // Both rr and qq must be positive for a four-parameter beta to match this skew and
        // kurtosis.
        double rr = (kurt - skew*skew - 1.0);
        double qq = (1.5*skew*skew - kurt + 3.0);
        if(rr < 1.0e-5 ||
           qq < 1.0e-5)
        {
            // outside definition region: parameters are undefined
            setShape0(Double.NaN);
            setShape1(Double.NaN);
            setLeft(Double.NaN);
            setRight(Double.NaN);
            return false;
        }
        // r_q is the sum of the two shapes. For skew 0 and kurt 2.2: rr=1.2, qq=0.8, r_q=4.5.
        double r_q = (3.0 * rr / qq);
        // In that example s = sqrt(16*5.5), about 9.38.
        double s = Math.sqrt((r_q+2.0)*(r_q+2.0)*skew*skew + 16.0*(r_q+1.0));

        // cot takes the sign of skew, so shape0 is smaller than shape1 for positive skew.
        double cot = (r_q+2.0)*skew/s;

        // In the example cot=0, so both shapes are 2.25.
        setShape0(0.5*r_q*(1.0-cot));
        setShape1(0.5*r_q*(1.0+cot));
        // The bounds are placed around the sample mean, in proportion to each shape.
        double sSample = 0.5*pm.getStDv()*s;
        setLeft(pm.getMean() - getShape0()*sSample/r_q);
        setRight(pm.getMean() + getShape1()*sSample/r_q);

        return true;
    }
    //-------------------------------------------------------------------------
    /**
     * Fits linear moments of a sample to the parameters of this object.<br/>
     *
     * @param lm : linear moments object
     * @return False : beta is defined by product moments only<br/>
     */
    public boolean fitSampleData(LinearMoments lm)
    {
        // not defined for linear moments
        setShape0(Double.NaN);
        setShape1(Double.NaN);
        setLeft(Double.NaN);
        setRight(Double.NaN);
        return false;
    }
    //-------------------------------------------------------------------------
    /**
     * Sets the left boundary.
     * @param left left boundary
     */
    public void setLeft(double left)
    {
        // No ordering with the right boundary is enforced here.
        _left = left;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns the left boundary
     * @return the left parameter
     */
    public double getLeft()
    {
        return _left;
    }
    //-------------------------------------------------------------------------
    /**
     * Sets the right boundary.<br>
     * @param right : right boundary
     */
    public void setRight(double right)
    {
        _right = right;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns the right boundary
     * @return the right parameter
     */
    public double getRight()
    {
        return _right;
    }
    //------------------------------------------------------------
    /**
     * Returns the distirbution type name.
     * @return the distribution's name
     */
    public String getType()
    {
        return "Beta4Param";
    }
    //------------------------------------------------------------
    /**
     * Returns the parameters names.
     * @return parameters names array.
     */
    public String[] getParamNames()
    {
        return new String[]{"Shape0", "Shape1", "Left", "Right"};
    }
    //------------------------------------------------------------
    /**
     * Returns the parameters value.
     * @return parameters values.
     */
    public double[] getParamVals()
    {
        return new double[]{getShape0(), getShape1(), getLeft(), getRight()};
    }
    //-------------------------------------------------------------------------
    /**
     * Clones this object.
     * Beware of final variables that cannot be overwritten.
     */
    public Object clone()
    {
        // The cast cannot fail because Object.clone keeps the runtime class.
        return (Beta4ParamDist) super.clone();
    }
    //-------------------------------------------------------------------------
    // I/O METHODS
    //-------------------------------------------------------------------------
    /**
     * Read Data<br/>
     * Overrides BetaDist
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

                // The begin marker and unknown keys fall through unmatched and are skipped.
                String type = RMAIO.getType(input, ":");
                String param = RMAIO.getParam(input, ":");

                // Reading stops at the end marker, leaving the reader just after it for the next
                // object.
                if(type.equals("Beta4ParamDistEnd")) return;

                // A malformed number throws NumberFormatException, which the IOException handler
                // does not catch.
                if(type.equals("Shape0"))
                    setShape0(Double.parseDouble(param));
                else if(type.equals("Shape1"))
                    setShape1(Double.parseDouble(param));
                else if(type.equals("Left"))
                    setLeft(Double.parseDouble(param));
                else if(type.equals("Right"))
                    setRight(Double.parseDouble(param));
                input = in.readLine();
            }
        }
        catch (IOException ex)
        {
            System.out.println("Failed to read Beta4ParamDist Data.   " + ex);
            ex.printStackTrace();
        }
    }
    //-------------------------------------------------------------------------
    /**
     * Write Data<br/>
     * Overrides BetaDist
     * @param out : buffered stream writer
     */
    public void write(BufferedWriter out)
    {
        // The key names must match those accepted by read.
        RMAIO.fout(out, "Beta4ParamDistBegin");
        RMAIO.fout(out, "Shape0:"+ Double.toString(getShape0()));
        RMAIO.fout(out, "Shape1:"+ Double.toString(getShape1()));
        RMAIO.fout(out, "Left:"+ Double.toString(getLeft()));
        RMAIO.fout(out, "Right:"+ Double.toString(getRight()));
        RMAIO.fout(out, "Beta4ParamDistEnd");
    }
    //-------------------------------------------------------------------------
    // PROBABILITIES
    //-------------------------------------------------------------------------
    /**
     * Returns PDF(x) evaluated at x
     * Overrides BetaDist
     * @param x : argument (left to right)
     * @return probability that y=f(x)
     */
    public double getPDF(double x)
    {
        // The input is mapped onto [0,1] and divided by the width so the density still integrates
        // to 1.
        double spread = getRight() - getLeft();
        return super.getPDF((x-getLeft())/spread)/spread;
    }
    //-------------------------------------------------------------------------
    /**
     * Returns probability that y<=f(x)
     * Overrides BetaDist
     * @param x : argument (left to right)
     * @return probability that y<=f(x)
     */
    public double getCDF(double x)
    {
        double spread = getRight() - getLeft();
        // No division by the width is needed here, because probabilities do not scale.
        return super.getCDF((x-getLeft())/spread);
    }
    //-------------------------------------------------------------------------
    /**
     * Calculates the inverse of the CDF
     * Overrides BetaDist
     * Solves for x, when p = f(x)
     */
    public double invCDF (double p)
    {
        double spread = getRight() - getLeft();
        // inverse of the standard beta on [0,1], scaled to [left, right]
        return getLeft() + spread*new BetaDist(getShape0(), getShape1()).invCDF(p);
    }
}
