package hec.metvue.util.conversion;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;

/**
 * Converts between longitude/latitude in degrees and the x/y of a map projection.
 */
public interface ICoordinateConversion extends Cloneable
{
    /**
     * The projections the program knows by name; toString gives the name shown to the user.
     */
    public enum PROJECTION
    {
        /**
         * The constants' name() is the stored form: the toString methods and parse readers of the
         * conversions use it, not this display text.
         */
        Geographic("Geographic"),
        AlbersEqualArea("Albers Equal Area"),
        StandardHydrologicGrid("Standard Hydrologic Grid"),
        Lfm("HRAP/LFM"),
        Stereographic("Stereographic"),
        Utm("UTM");

        private final String displayName;

        private PROJECTION(String displayName)
        {
            this.displayName = displayName;
        }

        @Override
        public String toString()
        {
            return displayName;
        }
    }

    /**
     * Projects a point; ptInOut is filled and returned, or a new point when it is null.
     */
    IXYPoint LLToXY(double lonDeg, double latDeg, IXYPoint ptInOut);

    IXYPoint LLToXY(double lonDeg, double latDeg);

    /**
     * Inverse of LLToXY; ptInOut is filled and returned, or a new point when it is null.
     */
    ILatLonPoint XYToLL(double x, double y, ILatLonPoint ptInOut);

    ILatLonPoint XYToLL(double x, double y);

    /**
     * The name of the x/y units.
     */
    String getUnits();

    /**
     * Well-known text describing the projection, for GIS software that reads WKT.
     */
    String getWKT();

    /**
     * True when areas measured in x/y are proportional to areas on the ground.
     */
    boolean isEqualArea();

    PROJECTION getProjectionType();

    ICoordinateConversion clone();
}
