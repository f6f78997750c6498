package rma.stats;

/**
 * Solves sFunc(x) = y by bisection; subclasses give sFunc.
 */
public abstract class BinarySearch
{
    public abstract double sFunc(double x);

    /**
     * x1 and x2 should bracket the root of sFunc(x) - y; stops when the bracket is narrower than
     * tol.
     */
    public double biSearch(double y, double x1, double x2, double tol)
    {
        // sFunc is handed to the shared bisection solver, so its stopping rules and out-of-range
        // rule apply here.
        EquationSolverBiSearch solver = new EquationSolverBiSearch()
        {
            public double f(double x) { return sFunc(x); }
        };
        return solver.biSearch(y, x1, x2, tol);
    }
}
