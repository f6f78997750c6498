package hec.metvue.util.conversion;

/**
 * An ellipsoid of revolution given by its equatorial radius and either its polar radius or its
 * inverse flattening (the other passed as 0).
 */
public class Spheroid
{
    private final double equatorRadius;
    private final double polarRadius;
    private final double flattening;

    public Spheroid(double equatorRadius, double polarRadius, double inverseFlattening)
    {
        this.equatorRadius = equatorRadius;
        // A positive polar radius wins and the inverse flattening is then ignored.
        if (polarRadius > 0)
        {
            this.polarRadius = polarRadius;
            this.flattening = (equatorRadius - polarRadius) / equatorRadius;
        }
        else
        {
            // An inverse flattening of 0 stands for a sphere.
            this.flattening = inverseFlattening == 0 ? 0 : 1.0 / inverseFlattening;
            // Example: a = 6378137 and 1/f = 298.257222101 give b of about 6356752.314 m.
            this.polarRadius = equatorRadius * (1.0 - this.flattening);
        }
    }

    public String getName()
    {
        return "Spheroid";
    }

    public double getEquatorRadius()
    {
        return equatorRadius;
    }

    public double getPolarRadius()
    {
        return polarRadius;
    }

    public double getFlattening()
    {
        return flattening;
    }

    /**
     * First eccentricity squared, f(2 - f).
     */
    public double getEccentricitySquared()
    {
        // Example: f = 1/298.257 gives e^2 of about 0.0066944.
        return flattening * (2.0 - flattening);
    }

    public double getEccentricity()
    {
        return Math.sqrt(getEccentricitySquared());
    }
}
