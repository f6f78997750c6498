package rma.stats;

/**
 * Solves sFunc(x) = y by Newton-Raphson with a forward difference slope; subclasses give sFunc.
 */
public abstract class Newton
{
    /**
     * An absolute step; it does not scale with x.
     */
    private static final double h = 1.0e-10;

    public abstract double sFunc(double x);

    /**
     * Starts at x0; stops when |sFunc(x) - y| <= tol, NaN after iterMax steps. A step that does not
     * bring sFunc nearer to y (one that jumps across a pole, say) is halved until it does.
     */
    public double newton(double x0, double y, double tol, int iterMax)
    {
        double x = x0;
        double fx = sFunc(x) - y;
        for (int iter = 0; iter < iterMax; iter++)
        {
            double dx = fx / ((sFunc(x + h) - sFunc(x)) / h);
            // A zero slope gives an infinite step, and NaN is returned instead of jumping to
            // infinity.
            if (Double.isInfinite(dx)) return Double.NaN;
            double fNew = sFunc(x - dx) - y;
            // Written as !(<) so a NaN value also counts as no gain and is halved. Halving stops
            // once |dx| <= tol, and that step is taken anyway.
            while (!(Math.abs(fNew) < Math.abs(fx)) && Math.abs(dx) > tol)
            {
                dx *= 0.5;
                fNew = sFunc(x - dx) - y;
            }
            x -= dx;
            // fNew is reused, which saves one sFunc call in the next step.
            fx = fNew;
            if (Math.abs(fx) <= tol) return x;
        }
        return Double.NaN;
    }
}
