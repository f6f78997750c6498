package rma.stats;

/** 
 * Abstract class for all continuous distributions
 * 
 */


abstract public class AbstractContDist implements ContDist
{
    // fitting methods
    public static enum FittingMethod {ProductMoments, LinearMoments}

    /**
     * Each solver is an inner class bound to this instance, so f and dfdx evaluate this object's
     * getCDF and getPDF, including any subclass override.
     */
    private EquationSolverBiSearch biSearchSolver = new EquationSolverBiSearch()
    {
        public double f(double x) {return getCDF(x);}
    };
    private EquationSolverNewton newtonSolver = new EquationSolverNewton()
    {
        public double f(double x) {return getCDF(x);}
        public double dfdx(double x) {return getPDF(x);}
    };
    private EquationSolverNewtonBiSearch newtonBiSearchSolver = new EquationSolverNewtonBiSearch()
    {
        public double f(double x) {return getCDF(x);}
        public double dfdx(double x) {return getPDF(x);}
    };


    //-------------------------------------------------------------------------
    /**
     * Fits a sample to this distribution.
     * A Product Moments fit is done by default.<br>
     * The current parameters are reset.
     * @param data : sample data
     * @return True : if data has been accepted.<br>
     */
    public boolean fitSampleData(double[] data)
    {
        // The product moments fit is the default whenever no fitting method is given.
        return fitSampleData(data, FittingMethod.ProductMoments);
    }

    //-------------------------------------------------------------------------
    /**
     * Fits a sample to this distribution.
     * The current parameters are reset.
     * @param data : sample data
     * @param method : the fitting method to use
     * @return True : if data has been accepted.<br>
     */
    public boolean fitSampleData(double[] data, FittingMethod method)
    {
        boolean ok;
        // Any method not listed falls through to a product moments fit.
        switch(method)
        {
            case LinearMoments:
                ok = fitSampleData(new LinearMoments(data));
                break;
            case ProductMoments:
            default:
                ok = fitSampleData(new ProductMoments(data));
                break;
        }
        return ok;
    }

    //-------------------------------------------------------------------------
    // CONFIDENCE Limits CURVES
    //-------------------------------------------------------------------------
    /**
     * Computes confidence limit curves
     * @param fittingMethod : fitting method
     * @param sampleSize  : size of sample
     * @param randomNum  : vector of uniform[0,1] random number
     * @param probs      : probabilities at which results are to be evaluated.. probablities[numPoints]
     * @param dice       : value passed on to the confidence limits computation
     * @param limit      : value passed on to the confidence limits computation
     * @param numConfLimits : number of confidence limits
     * @param numPoints  : number of points to evaluate
     * @return ConfidenceLimits : the computed confidence limits
     */
    public ConfidenceLimits getConfidenceLimitCurves(FittingMethod fittingMethod, int sampleSize,
							   double[] randomNum,
							   double[] probs, double dice, double limit,
							   int numConfLimits, int numPoints)
    {
        // The confidence limits are computed from this distribution at construction time of the
        // ConfidenceLimits object.
        return new ConfidenceLimits(this, fittingMethod, sampleSize, randomNum, probs, dice, limit, numConfLimits, numPoints);
    }
    //-------------------------------------------------------------------------
    /**
     * Clones this object.
     * Beware of final variables that cannot be overwritten.
     */
    public Object clone()
    {
        try
        {
            // This is a shallow field copy, so the solver fields of the copy are rebuilt to be
            // bound to the copy.
            Object o = super.clone();
            ((AbstractContDist) o).bindSolvers();
            return (o);
        }
        catch(CloneNotSupportedException e)
        {
            System.out.println("Error: Clone not supported");
            e.printStackTrace();
        }
        return null;
    }

    private void bindSolvers()
    {
        biSearchSolver = new EquationSolverBiSearch()
        {
            public double f(double x) {return getCDF(x);}
        };
        newtonSolver = new EquationSolverNewton()
        {
            public double f(double x) {return getCDF(x);}
            public double dfdx(double x) {return getPDF(x);}
        };
        newtonBiSearchSolver = new EquationSolverNewtonBiSearch()
        {
            public double f(double x) {return getCDF(x);}
            public double dfdx(double x) {return getPDF(x);}
        };
    }
    //-------------------------------------------------------------------------
    /**
     * Returns a string representing the parameters.
     * @param format string format for each parameter.
     * @return parameters string
     */
    public String getSummaryDef(String format)
    {
        // Assumes getParamVals returns at least as many values as there are names, in the same
        // order.
        String[] names = getParamNames();
        double[] vals = getParamVals();
        String strParams = "";

	// A null name array gives an empty string, not an exception.
	if(names==null)
	    return strParams;

        for(int i=0; i<names.length;i++)
        {
            // With format "%.2f" a two-parameter beta gives "Shape0=2.00,Shape1=2.00", with no
            // comma after the last entry.
            strParams += (names[i] + "="
	                + String.format(format, vals[i])
                        + (i<names.length-1?",":""));
        }
        return strParams;
    }
    //-------------------------------------------------------------------------
    // Search solvers
    //-------------------------------------------------------------------------
    /**
     * Calculates the inverse of the CDF using Bisection search methods
     * i.e. solves f(x) = p, with target tolerance, tol.
     * @param p : ordinate value
     * @param x1, x2  : initial upper and lower bounds
     * @param tol : tolerance
     * @return estimate of `x` for `p=f(x)`
     */
    protected final double invCDFBiSearch(double p, double x1, double x2, double tol)
    {
        // The bounds are passed straight to the solver; the caller must choose x1 and x2 so that
        // they bracket p.
        return biSearchSolver.biSearch(p, x1, x2, tol);
    }
    //-------------------------------------------------------------------------
    /**
     * Calculates the inverse of the CDF using Newton's methods
     * i.e. solves f(x) = p, with target tolerance, tol
     * Newton-Raphson method for finding the roots of equations
     * x2 = x1 - f(x1)/f'(x1)
     * @param p : ordinate value
     * @param x1 : initial value
     * @param tol : tolerance
     * @param maxIterations : maximum number of iterations allowed to find root
     * @return estimate of `x` for `p=f(x)`
     */
    protected final double invCDFNewton(double p, double x1, double tol, int maxIterations)
    {
        // This is unbracketed, so the result depends on a good starting value x1 and may leave the
        // support.
        return newtonSolver.newton(p, x1, tol, maxIterations);
    }
    //-------------------------------------------------------------------------
    /**
     * Calculates the inverse of the CDF using as hybrid Newton-Bi_Search (safer) methods
     * i.e. solves f(x) = p, with target tolerance, tol
     * Calculates zero of equation once root is bracketed.<br/>
     * The root is always kept within the brackets.<br/>
     * If which Newton's method attempt to jump out of brackets,
     * it does a bisection search step to reduce the bracket.
     * @param p : ordinate value
     * @param x1, x2 : bracketing values
     * @param tol : tolerance
     * @param maxIterations : maximum number of iterations allowed to find root
     * @return root `x` for `p=f(x)`
     */
    protected final double invCDFNewtonBiSearch(double p, double x1, double x2, double tol, int maxIterations)
    {
        // Prefer this over plain Newton when a bracket is known, because the iterate never leaves
        // [x1, x2].
        return newtonBiSearchSolver.newtonBiSearch(p, x1, x2, tol, maxIterations);
    }
    //-------------------------------------------------------------------------
    /**
     * Estimates the expected value of this distribution from 100 equally
     * spaced quantiles.
     * @return : the expected value
     */
    public double getExpectedValue()
    {
        // This is a midpoint rule over the quantile function, where mean = integral over 0..1 of
        // invCDF(p) dp.
        int numPoints = 100;
        // The weight must equal 1/numPoints; change both together.
        double shift = 0.01;
        double rho = 0.0;
        double result = 0.0;
        for(int i=0; i<numPoints; i++)
        {
            // Using midpoints 0.005, 0.015, ..., 0.995 avoids p=0 and p=1, where invCDF may be
            // infinite.
            rho = (i+0.5)/numPoints;
            result +=  this.invCDF(rho)*shift;
        }
        return result;
    }
}
