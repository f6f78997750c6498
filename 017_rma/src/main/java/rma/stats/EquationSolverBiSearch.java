package rma.stats;

/**
 * Solves an equation of one variable by bisection of a bracket.
 */
public abstract class EquationSolverBiSearch {

    public EquationSolverBiSearch() {
    }

    abstract public double f(double x);

    /**
     * Solves f(x) = y for x in [x1, x2], f increasing or decreasing there. Stops when the
     * bracket is narrower than tol. When y lies outside [f(x1), f(x2)] the nearer end is
     * returned.
     */
    public final double biSearch(final double y, double x1, double x2, final double tol) {
        double f1 = f(x1) - y;
        double f2 = f(x2) - y;
        // An exact hit at either end is returned at once.
        if (f1 == 0.0) return x1;
        if (f2 == 0.0) return x2;
        // xl is kept on the side where f is lower, xh on the side where it is higher
        double xl, xh;
        // Orienting by f1 and f2 works whether f rises or falls. Equal values take the else
        // branch.
        if (f1 < f2) {
            xl = x1;
            xh = x2;
        } else {
            xl = x2;
            xh = x1;
        }
        // At most 2000 halvings, whatever tol is.
        for (int iter = 0; iter < 2000 && Math.abs(xh - xl) > tol; iter++) {
            double xm = 0.5 * (xl + xh);
            // When the midpoint equals an end, the bracket cannot shrink further in double
            // precision. This ends the loop even with tol = 0.
            if (xm == xl || xm == xh) break;
            double fm = f(xm) - y;
            if (fm == 0.0) return xm;
            // A negative residual means xm is on the low side, so xl takes it and the two sides
            // stay apart.
            if (fm < 0.0) xl = xm;
            else xh = xm;
        }
        // When y is out of range, every step moves the same end, which closes on the nearer end.
        return 0.5 * (xl + xh);
    }

}
