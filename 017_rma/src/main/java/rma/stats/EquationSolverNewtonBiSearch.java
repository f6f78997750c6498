/*
 * Finds x with f(x) = y inside [x1, x2]. It takes Newton steps while they stay inside a shrinking
 * bracket and bisects otherwise. Subclasses supply f and may override the forward-difference dfdx.
 * The endpoints are assumed to give f - y of opposite signs.
 */
package rma.stats;

/**
 * Solves an equation of one variable using Newton-Raphson algorithm combined with 
 * bi-section search to enforce stability and robustness. 
 */
public abstract class EquationSolverNewtonBiSearch {

    private static final double h = 1.0e-10;

    public EquationSolverNewtonBiSearch() {
    }

    abstract public double f(double x);

    public double dfdx(final double x) {
        return (f(x + h) - f(x)) / h;
    }

    public final double newtonBiSearch(final double y, double x1, double x2, 
                                 double tol, final int iterMax) {
        double x0,dx,f0,fnew,df0;
        double f1 = f(x1) - y;
        double f2 = f(x2) - y;

        if (f1 == 0.0) return x1;
        if (f2 == 0.0) return x2;

        // xl is kept on the side where f - y is negative, xh where it is not
        double xl;
        double xh;
        if (f1 < 0.0) {
            xl = x1;
            xh = x2;
        } else {
            xl = x2;
            xh = x1;
        }
        x0 = 0.5 * (x1 + x2);

        dx = Math.abs(x2 - x1);
        double dxold = dx;
        f0 = f(x0) - y;
        df0 = dfdx(x0);

        for (int iter = 1; iter <= iterMax; iter++) {
            // Bisects when the Newton step would land outside [xl, xh] or would not be under half
            // the step before last.
            if ((((x0 - xh) * df0 - f0) * ((x0 - xl) * df0 - f0) > 0.0) ||
                (Math.abs(2.0 * f0) > Math.abs(dxold * df0))) {
                dxold = dx;
                dx = 0.5 * (xh - xl);
                x0 = xl + dx;
                // The midpoint equals xl once the bracket can no longer be split in double
                // precision.
                if (xl == x0) return x0;
            } else {
                dxold = dx;
                dx = f0 / df0;
                // fnew holds the previous x0 here, so an unchanged x0 means the Newton step has
                // vanished.
                fnew = x0;
                x0 -= dx;
                if (fnew == x0) return x0;
            }
            if (Math.abs(dx) < tol) return x0;
            f0 = f(x0) - y;
            df0 = dfdx(x0);
            // The new point replaces the end whose residual has the same sign, keeping the root
            // bracketed.
            if (f0 < 0.0) {
                xl = x0;
            } else {
                xh = x0;
            }
        }

        return Double.NaN;
    }

    public static void main(String[] args) {
        double y;
        EquationSolverNewtonBiSearch fn = new EquationSolverNewtonBiSearch() {
            public double f(final double x) {
                return x * Math.exp(-x * x);
            }

            public double dfdx(final double x) {
                return (1.0 - 2.0 * x * x) * Math.exp(-x * x);
            }
        };
        y = 0.0;
        // f(-5) < 0 and f(1) > 0, so the bracket holds the root at 0.
        double x1 = -5.0, x2 = 1.0, tol = 1.0e-8;
        double x = 
            fn.newtonBiSearch(y, x1, x2, tol, 100);
        System.out.println("X = " + x);
    }

}
