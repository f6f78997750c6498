package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import rma.util.RMAIO;

/** 
 * Beta distribution.
 * 
 */


public class BetaDist extends AbstractContDist
{
    /**
     * This floor keeps both shapes strictly positive, so pow and beta stay defined.
     */
    protected final static double MIN_SHAPE0 = 1.0e-5;
    protected final static double MIN_SHAPE1 = 1.0e-5;

    protected double _shape0;
    protected double _shape1;
    //-------------------------------------------------------------------------
    /**
     * Default constructor
     */
    public BetaDist()
    {
        this(2.0, 2.0);
    }

    //-------------------------------------------------------------------------
    /**
     * Constructor
     * @param shape0 : shape0 parameter
     * @param shape1 : shape1 parameter
     */
    public BetaDist(double shape0, double shape1)
    {
        setShape0(shape0);
        setShape1(shape1);
    }
    //-------------------------------------------------------------------------
    /**
     * Constructor
     * @param sampleData : array with data to initialize this distribution.
     */
    public BetaDist(double[] sampleData)
    {
        fitSampleData(sampleData);
    }
    //-------------------------------------------------------------------------
    /**
     * Constructor
     * @param sampleData : array with data to initialize this distribution.
     * @param fittingMethod : fitting method
     */
    public BetaDist(double[] sampleData, FittingMethod fittingMethod)
    {
        fitSampleData(sampleData, fittingMethod);
    }
    //-------------------------------------------------------------------------
    /**
     * Fits product moments of a sample to the parameters of this object.<br/>
     * @param pm : product moments object
     * @return True : if product moments have been accepted.<br/>
     */
    public boolean fitSampleData(ProductMoments pm)
    {
        // Method of moments: dd = m(1-m)/var - 1 equals shape0+shape1. For mean 0.5 and stdv 0.25,
        // dd=3, giving shapes 1.5 and 1.5.
        double dd = (pm.getMean()*(1.0-pm.getMean())
                    /(pm.getStDv()*pm.getStDv()) - 1.0);

        // The data must lie in (0,1) and have variance below m(1-m), or the shapes would not be
        // positive.
        if(dd < MIN_SHAPE0 ||
           pm.getMean() < MIN_SHAPE0 ||
           pm.getMean() > 1.0-MIN_SHAPE0)
        {
            // mean too low or too high.
            // Cannot create distribution
            setShape0(Double.NaN);
            setShape1(Double.NaN);
            return false;
        }

        setShape0(pm.getMean()*dd);
        setShape1((1.0-pm.getMean())*dd);

        return true;
    }
    //-------------------------------------------------------------------------
    /**
     * Fits linear moments of a sample to the parameters of this object.<br/>
     * @param lm : linear moments object
     * @return True : if data has been accepted.<br>
     * False : if the linear moments are outside the defined region.<br/>
     */
    public boolean fitSampleData(LinearMoments lm)
    {
        // L1 is the mean, which must lie strictly inside (0,1).
        double mean = lm.getL1();
        double L2 = lm.getL2();

        // Too low or too hight or verry peaky.
        // Cannot create distribution
        if(mean < MIN_SHAPE0 ||
            mean > 1.0-MIN_SHAPE0 ||
            L2 >= mean*(1.0-mean))
        {
            // linear moments are in a region that  is not defined for this distribution.
            setShape0(Double.NaN);
            setShape1(Double.NaN);
            return false;
        }

        // The equation is solved in terms of 1/L2^2.
        double dd = 1.0/(L2*L2);
        final double tolerance = 1.E-10;
        final int maxIterations = 100;

        // solves 1/L2^2 = dd for shape0, with shape1 following from the mean
        EquationSolverNewton newton = new EquationSolverNewton(){
            public double f(double shape0)
            {
                // Setting shape1 = shape0*(1/mean - 1) keeps the mean shape0/(shape0+shape1) fixed
                // at L1.
                double l2 = linearScale(shape0, shape0*(1.0/mean - 1.0));
                return 1.0/(l2*l2);
            }
            public double dfdx(double shape0)
            {
                // This is a forward-difference derivative, with a step relative to shape0 for
                // large values.
                double h = 1.0e-6*Math.max(1.0, shape0);
                return (f(shape0 + h) - f(shape0))/h;
            }
            // L2 = integral over [0,1] of F(x)(1-F(x))
            private double linearScale(double shape0, double shape1)
            {
                int numPoints = 200;
                double sum = 0.0;
                for(int i=0; i<numPoints; i++)
                {
                    // This is a midpoint rule with 200 points on [0,1].
                    double cdf = SpecialFunctions.regIncompleteBeta(shape0, shape1, (i+0.5)/numPoints);
                    sum += cdf*(1.0-cdf);
                }
                return sum/numPoints;
            }
        };
        // Newton starts from shape0=1; a non-converged result shows up only through the NaN check
        // below.
        setShape0(newton.newton(dd,1.0,tolerance,maxIterations));
        setShape1(getShape0()*(1.0/mean - 1.0));

	return (Double.isNaN(getShape0())?false:true);
    }
    //------------------------------------------------------------
    /**
     * Sets the first parameter.
     * @param shape0 : the first parameter
     */
    public void setShape0(double shape0)
    {
        // Values at or below the floor are raised to it; NaN is stored as is.
        if(shape0 <= MIN_SHAPE0) shape0 = MIN_SHAPE0;
        _shape0 = shape0;
    }
    //------------------------------------------------------------
    /**
     * Returns the first parameter
     * @return the first parameter
     */
    public double getShape0()
    {
        return _shape0;
    }
    //------------------------------------------------------------
    /**
     * Sets the second parameter.
     * @param shape1 : the second parameter
     */
    public void setShape1(double shape1)
    {
        if(shape1 <= MIN_SHAPE1) shape1 = MIN_SHAPE1;
        _shape1 = shape1;
    }
    //------------------------------------------------------------
    /**
     * Returns the second parameter
     * @return the second parameter
     */
    public double getShape1()
    {
        return _shape1;
    }
    //------------------------------------------------------------
    /**
     * Returns the distirbution type name.
     * @return the distribution's name
     */
    public String getType()
    {
        return "Beta";
    }
    //------------------------------------------------------------
    /**
     * Returns the parameters names.
     * @return parameters names array.
     */
    public String[] getParamNames()
    {
        return new String[]{"Shape0", "Shape1"};
    }
    //------------------------------------------------------------
    /**
     * Returns the parameters value.
     * @return parameters values.
     */
    public double[] getParamVals()
    {
        return new double[]{getShape0(), getShape1()};
    }
    //-------------------------------------------------------------------------
    /**
     * Clones this object.
     * Beware of final variables that cannot be overwritten.
     */
    public Object clone()
    {
        return (BetaDist) super.clone();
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

                if(type.equals("BetaDistEnd")) return;

                if(type.equals("Shape0"))
                    setShape0(Double.parseDouble(param));
                else if(type.equals("Shape1"))
                    setShape1(Double.parseDouble(param));
                input = in.readLine();
            }
        }
        catch (IOException ex)
        {
            System.out.println("Failed to read BetaDist Data.   " + ex);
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
        RMAIO.fout(out, "BetaDistBegin");
        RMAIO.fout(out, "Shape0:"+ Double.toString(getShape0()));
        RMAIO.fout(out, "Shape1:"+ Double.toString(getShape1()));
        RMAIO.fout(out, "BetaDistEnd");
    }
    //-------------------------------------------------------------------------
    // PROBABILITIES
    //-------------------------------------------------------------------------
    /**
     * Returns PDF(x) evaluated at x
     * @param x : argument (0 to 1, inclusive)
     * @return probability that y=f(x)
     */
    public double getPDF(double x)
    {
        // The negated comparison also catches NaN shapes left by a failed fit.
        if(!(_shape0>0) || !(_shape1>0))
            return Double.NaN;
        
        // The density is set to 0 at the end points too, which avoids pow(0, negative) when a
        // shape is below 1.
        if(x<=0.0 || x>= 1.0)
            return 0.0;

        return java.lang.Math.pow(x, _shape0-1.0)*java.lang.Math.pow(1.0-x, _shape1-1.0)
                /SpecialFunctions.beta(_shape0, _shape1);
    }
    //-------------------------------------------------------------------------
    /**
     * Returns probability that y<=f(x)
     * @param x : argument (0- 1, inclusive)
     * @return probability that y<=f(x)
     */
    public double getCDF(double x)
    {
        if(!(_shape0>0) || !(_shape1>0))
            return Double.NaN;

        if(x<=0.0) return 0.0;
        if(x >= 1.0) return 1.0;

        return SpecialFunctions.regIncompleteBeta(_shape0, _shape1, x);
    }
    //-------------------------------------------------------------------------
    /**
     * Calculates the inverse of the CDF (using a bracketed Newton search)
     * i.e. solves f(x) = p
     */
    public double invCDF(double p)
    {
        if(!(_shape0>0) || !(_shape1>0))
            return Double.NaN;

        // The bracket endpoints are returned directly for p outside (0,1).
        if(p <= 0.0) return 0.0;
        if(p >= 1.0) return 1.0;

        return invCDFNewtonBiSearch(p, 0.0, 1.0, 1.0E-8, 100);
    }
}
