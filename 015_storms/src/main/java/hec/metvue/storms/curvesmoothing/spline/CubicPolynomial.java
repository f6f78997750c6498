package hec.metvue.storms.curvesmoothing.spline;

/**
 * A class encapsulating cubic polynomials of the following form:
 * h(t) = a + b t + c t^2 + d t^3
 */
public class CubicPolynomial
{
    /** Constructor: sets coefficients */
    public CubicPolynomial(double a, double b, double c, double d)
    {
        _a = a;
        _b = b;
        _c = c;
        _d = d;
    }

    public double eval(double t)
    {
        // Horner form, three multiplies; on a spline segment t runs from 0 at the segment start to
        // 1 at its end.
        return _a + t*(_b + t*(_c + t*_d));
    }

    double _a, _b, _c, _d;
}
