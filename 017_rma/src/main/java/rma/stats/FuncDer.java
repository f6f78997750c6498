package rma.stats;

/**
 * A function that gives its value and slope together through eval; solved by Newton-Raphson or
 * by bisection.
 */
public abstract class FuncDer
{
    /**
     * Puts f(x) into f and f'(x) into fPrime; an implementation used only with biSearch may
     * leave fPrime unset.
     */
    public abstract void eval(double x, DoubleHolder f, DoubleHolder fPrime);

    private double value(double x)
    {
        DoubleHolder f = new DoubleHolder();
        // A spare holder takes the slope, so implementations that always set it still work.
        eval(x, f, new DoubleHolder());
        return f.getValue();
    }

    /**
     * Solves f(x) = y starting at x0; stops when |f(x) - y| <= tol, NaN after iterMax steps.
     */
    public double newton(double y, double x0, double tol, int iterMax)
    {
        DoubleHolder f = new DoubleHolder();
        DoubleHolder fPrime = new DoubleHolder();
        double x = x0;
        // f and fPrime carry the values at x from one step to the next, so each step costs one
        // eval.
        eval(x, f, fPrime);
        for (int iter = 0; iter < iterMax; iter++)
        {
            x -= (f.getValue() - y) / fPrime.getValue();
            eval(x, f, fPrime);
            // The residual is checked only after a step, so iterMax = 0 always gives NaN.
            if (Math.abs(f.getValue() - y) <= tol) return x;
        }
        return Double.NaN;
    }

    /**
     * Solves f(x) = y by bisection of [x1, x2].
     */
    public double biSearch(double y, double x1, double x2, double tol)
    {
        EquationSolverBiSearch solver = new EquationSolverBiSearch()
        {
            // Bisection uses value only, so the slope is never needed.
            public double f(double x) { return value(x); }
        };
        return solver.biSearch(y, x1, x2, tol);
    }
}
