package hec.metvue.stormprovider.hmr52.io;

/**
 * Enumeration of HMR52 Isohyet ellipse areas.
 * 
 */
public enum TinEllipseMetaDataHMR52$Isohyet {

    A(10D), B(25D), C(50D), D(100D), E(175D), F(300D), G(450D),
    H(700D), I(1000D), J(1500D), K(2150D), L(3000D), M(4500D), N(6500D),
    O(10000D), P(15000D), Q(25000D), R(40000D), S(60000D);

    public static final double EllipseRatio = 2.5;

    private final double _area;

    TinEllipseMetaDataHMR52$Isohyet(double area) {
        _area = area;
    }

    /**
     * @return area
     */
    public double getArea() {
        return _area;
    }

    /**
     * @return semi-major axis radius
     */
    public double getMajorAxisRadius() {
       // Solves area = PI * a * (a / EllipseRatio) for a; for 10, sqrt(25 / PI) is about 2.82.
       return Math.sqrt(EllipseRatio * _area / Math.PI);
    }

    /**
     * @return semi-minor axis radius
     */
    public double getMinorAxisRadius() {
        // Minor axis is the major axis divided by the ratio, so the 10 ellipse gives about 1.13.
        return getMajorAxisRadius() / EllipseRatio;
    }


    /**
     * @param area for which to find the isohyet
     * @return the HMR52 isohyet enumerated value for the specified area or null if not found
     */
    public static TinEllipseMetaDataHMR52$Isohyet getIsohyetFromArea(double area) {
        TinEllipseMetaDataHMR52$Isohyet result = null;
        for (TinEllipseMetaDataHMR52$Isohyet ell : values()) {
            // Exact double equality, so an area like 10.0000001 finds no match and null is
            // returned.
            if (ell.getArea() == area)  {
                result = ell;
                break;
            }
        }
        return result;
    }
}
