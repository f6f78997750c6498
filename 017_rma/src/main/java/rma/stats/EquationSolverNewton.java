/*
 * Finds x with f(x) = y by Newton iteration; subclasses supply f and may override dfdx to replace
 * the forward-difference slope with an exact one.
 */
package rma.stats;

/**
 * Solves an equation for one variable using the Newton-Raphson method.
 */
public abstract class EquationSolverNewton {

    private static final double h = 1.0e-10;

    public EquationSolverNewton() {
    }

    abstract public double f(double x);

    public double dfdx(final double x) {
        return (f(x + h) - f(x)) / h;
    }

    public final double newton(final double y, final double x0, final double tol,
                               final int iterMax) {
        double dx, x = x0;
        double y0 = f(x) - y;
        for (int xiter = 0; xiter < iterMax; xiter++) {
            dx = y0 / dfdx(x);
            x -= dx;
            y0 = f(x) - y;
            // Convergence is judged on the residual, not the step size; after iterMax steps NaN is
            // returned.
            if (Math.abs(y0) <= tol) return x;
        }
        return Double.NaN;
    }

}
