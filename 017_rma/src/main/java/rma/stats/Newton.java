package rma.stats;

/**
 * Solves sFunc(x) = y by Newton-Raphson with a forward difference slope; subclasses give sFunc.
 */
public abstract class Newton
{
    public abstract double sFunc(double x);

    /**
     * Starts at x0; stops when |sFunc(x) - y| <= tol, NaN after iterMax steps.
     */
    public double newton(double y, double x0, double tol, int iterMax)
    {
        EquationSolverNewton solver = new EquationSolverNewton()
        {
            public double f(double x) { return sFunc(x); }
        };
        return solver.newton(y, x0, tol, iterMax);
    }
}
