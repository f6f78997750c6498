package hec.metvue.util.conversion;

import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;

/**
 * Holds the x/y units of a conversion and their length in metres (the unit multiplier).
 */
public abstract class AbstractConversion implements ICoordinateConversion
{
    private String units = null;
    private double unitMultiplier = 1.0;

    /**
     * Metres in one unit of the given length unit name; 1.0 for a name not known as a length.
     */
    public static double getMetersPerUnit(String units)
    {
        // A null name counts as metres, the same as an unknown name.
        if (units == null)
            return 1.0;
        // Trimmed and lower-cased, so " Miles " and "MI" both match.
        String u = units.trim().toLowerCase();
        switch (u)
        {
            case "ft": case "feet": case "foot":
                return 0.3048;
            case "mi": case "mile": case "miles":
                return 1609.344;
            case "km": case "kilometer": case "kilometers": case "kilometre": case "kilometres":
                return 1000.0;
            case "cm": case "centimeter": case "centimeters":
                return 0.01;
            case "mm": case "millimeter": case "millimeters":
                return 0.001;
            case "in": case "inch": case "inches":
                return 0.0254;
            default:
                // Any other name, including metres and non-length units, gives 1.0.
                return 1.0;
        }
    }

    @Override
    public String getUnits()
    {
        return units;
    }

    /**
     * Sets the units name and the multiplier that goes with it.
     */
    public void setUnits(String units)
    {
        this.units = units;
        // This overwrites any multiplier set earlier through setUnitMultiplier, so call
        // setUnitMultiplier after setUnits to keep a custom value.
        this.unitMultiplier = getMetersPerUnit(units);
    }

    /**
     * Metres in one x/y unit.
     */
    public double getUnitMultiplier()
    {
        return unitMultiplier;
    }

    public void setUnitMultiplier(double unitMultiplier)
    {
        // The units name is left as it is; equals compares both name and multiplier.
        this.unitMultiplier = unitMultiplier;
    }

    @Override
    public IXYPoint LLToXY(double lonDeg, double latDeg)
    {
        return LLToXY(lonDeg, latDeg, null);
    }

    @Override
    public ILatLonPoint XYToLL(double x, double y)
    {
        return XYToLL(x, y, null);
    }

    @Override
    public abstract ICoordinateConversion clone();

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof AbstractConversion))
            return false;
        AbstractConversion other = (AbstractConversion) obj;
        if (units == null ? other.units != null : !units.equals(other.units))
            return false;
        // An exact double comparison; a multiplier computed another way may not match.
        return unitMultiplier == other.unitMultiplier;
    }

    @Override
    public int hashCode()
    {
        return (units == null ? 0 : units.hashCode()) ^ Double.hashCode(unitMultiplier);
    }
}
