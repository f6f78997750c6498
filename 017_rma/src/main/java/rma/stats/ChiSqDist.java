package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/** 
 * Chi-squared distribution.
 * 
 */


public class ChiSqDist extends AbstractContDist
{
    private double dof;
    //-------------------------------------------------------------------------
    /**
     * Default constructor
     */
    public ChiSqDist()
    {
        this(1.0);
    }

    //-------------------------------------------------------------------------
    /**
     * Constructor
     * @param dof : degrees of freedom (>=1)
     */
    public ChiSqDist(double dof)
    {
        setDof(dof);
    }
    //-------------------------------------------------------------------------
    /**
     * Constructor
     * @param sampleData : array with data to initialize this distribution.
     */
    public ChiSqDist(double[] sampleData)
    {
        fitSampleData(sampleData);
    }
    //-------------------------------------------------------------------------
    /**
     * Constructor
     * @param sampleData : array with data to initialize this distribution.
     * @param fittingMethod : fitting method
     */
    public ChiSqDist(double[] sampleData, FittingMethod fittingMethod)
    {
        fitSampleData(sampleData, fittingMethod);
    }
    //-------------------------------------------------------------------------
    /**
     * Fits product moments of a sample to the parameters of this object.<br/>
     * @param pm : product moments object
     * @return True : if product moments have been accepted.<br/>
     * False : dof is undefined i.e. == NaN
     */
    public boolean fitSampleData(ProductMoments pm)
    {
        // A chi-squared mean equals its degrees of freedom, so the mean is used as dof.
        if(pm.getMean() < 1.0)
        {
            setDof(Double.NaN);
            return false;
        }
        setDof(pm.getMean());
        return true;
    }
    //-------------------------------------------------------------------------
    /**
     * Fits linear moments of a sample to the parameters of this object.<br/>
     * @param lm : linear moments object
     * @return True : if linear moments have been accepted.<br/>
     * False : dof is undefined i.e. == NaN
     */
    public boolean fitSampleData(LinearMoments lm)
    {
        if(lm.getL1() < 1.0)
        {
            setDof(Double.NaN);
            return false;
        }
        setDof(lm.getL1());
        return true;
    }
    //------------------------------------------------------------
    /**
     * Sets the degrees of freedom.
     * @param dof : degrees of freedom (>1)
     */
    public void setDof(double dof)
    {
        // Values below 1 are clamped to 1; NaN is not clamped, because the comparison is false.
        if(dof <= 1) dof = 1;
        this.dof = dof;
    }
    //------------------------------------------------------------
    /**
     * Returns the degrees of freedom
     * @return the first parameter
     */
    public double getDof()
    {
        return this.dof;
    }
    //------------------------------------------------------------
    /**
     * Returns the distirbution type name.
     * @return the distribution's name
     */
    public String getType()
    {
        return "Chi-Squared";
    }
    //------------------------------------------------------------
    /**
     * Returns the parameters names.
     * @return parameters names array.
     */
    public String[] getParamNames()
    {
        return new String[]{"DegFreedom"};
    }
    //------------------------------------------------------------
    /**
     * Returns the parameters value.
     * @return parameters values.
     */
    public double[] getParamVals()
    {
        return new double[]{getDof()};
    }
    //-------------------------------------------------------------------------
    /**
     * Clones this object.
     * Beware of final variables that cannot be overwritten.
     */
    public Object clone()
    {
        return (ChiSqDist) super.clone();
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

                if(type.equals("ChiSqDistEnd")) return;

                if(type.equals("Dof"))
                    setDof(Double.parseDouble(param));
                input = in.readLine();
            }
        }
        catch (IOException ex)
        {
            System.out.println("Failed to read ChiSqDist Data.   " + ex);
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
        RMAIO.fout(out, "ChiSqDistBegin");
        RMAIO.fout(out, "Dof:"+ Double.toString(getDof()));
        RMAIO.fout(out, "ChiSqDistEnd");
    }
    //-------------------------------------------------------------------------
    // PROBABILITIES
    //-------------------------------------------------------------------------
    /**
     * Returns PDF(x) evaluated at x
     * @param x : argument (>0)
     * @return probability that y=f(x)
     */
    public double getPDF(double x)
    {
        if(x <= 0.0) return 0.0;

        // The density is evaluated in log form, so large dof does not overflow pow or gamma before
        // they cancel.
        return java.lang.Math.exp(-0.5 * x + (0.5*dof - 1.0)*java.lang.Math.log(x) - 0.5*dof*java.lang.Math.log(2.0) - SpecialFunctions.logGamma(0.5*dof));        
    }
    //-------------------------------------------------------------------------
    /**
     * Returns probability that y<=f(x)
     * @param x : argument (>0)
     * @return probability that y<=f(x)
     */
    public double getCDF(double x)
    {
        if(x<=0.0) return 0.0;

        // This is P(dof/2, x/2), the regularized lower incomplete gamma.
        return SpecialFunctions.regIncompleteGamma(0.5*dof, 0.5*x);
    }
    //-------------------------------------------------------------------------
    /**
     * Calculates the inverse of the CDF (using a bracketed Newton search)
     * i.e. solves f(x) = p
     */
    public double invCDF(double p)
    {
        int max_intervals = 100;
        double lower = 0.0;
        double upper = 1.0;

        if(p <= 0.0) return 0.0;
        // The support is unbounded, so p=1 maps to infinity.
        if(p >= 1.0) return Double.POSITIVE_INFINITY;

        // double the upper bound until the root is bracketed
        for (int i=0; i< max_intervals; i++)
        {
            if(getCDF(upper) > p)
                return invCDFNewtonBiSearch(p, lower, upper, 1.0E-12, 100);
            // Doubling reaches up to 2^99 within 100 steps; if the bracket is never found, for
            // example with NaN dof, the method returns NaN.
            upper *= 2.0;
        }
        return Double.NaN;
    }
}
