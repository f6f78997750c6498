package hec.metvue.util.util;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;

import java.util.TimeZone;

/**
 * Object that stores the different changes that have been made to a TIN or DSS grid: the rotation, scaling and
 * translation constants, the coordinate conversion used for the edits, the original grid type and a time zone override.
 * It is expected to be passed to the write tin grid methods.
 * 
 */
public class GridEditContext
{
    /**
     * The array order is not stated here; the names say both rotation-first and translation-first.
     */
    private double[] rotationScalingTranslationConstants = null;
    private ICoordinateConversion ccUsedForEdits = null;
    private ITINGrid.GridType originalGridType = null;
    /**
     * Null means no time zone override is applied when writing.
     */
    private TimeZone tzOverrideForWrite = null;

    public GridEditContext()
    {

    }

    public GridEditContext(double[] rotationScalingTranslationConstants, ICoordinateConversion ccUsedForEdits, ITINGrid.GridType originalGridType,
                           TimeZone tzOverrideForWrite)
    {
        this.rotationScalingTranslationConstants = rotationScalingTranslationConstants;
        this.ccUsedForEdits = ccUsedForEdits;
        this.originalGridType = originalGridType;
        this.tzOverrideForWrite = tzOverrideForWrite;
    }

    public double[] getRotationScalingTranslationConstants()
    {
        return rotationScalingTranslationConstants;
    }

    public void setRotationScalingTranslationConstants(double[] rotationScalingTranslationConstants)
    {
        this.rotationScalingTranslationConstants = rotationScalingTranslationConstants;
    }

    public ICoordinateConversion getCcUsedForEdits()
    {
        return ccUsedForEdits;
    }

    public void setCcUsedForEdits(ICoordinateConversion ccUsedForEdits)
    {
        this.ccUsedForEdits = ccUsedForEdits;
    }

    public ITINGrid.GridType getOriginalGridType()
    {
        return originalGridType;
    }

    public void setOriginalGridType(ITINGrid.GridType originalGridType)
    {
        this.originalGridType = originalGridType;
    }

    public TimeZone getTzOverrideForWrite()
    {
        return tzOverrideForWrite;
    }

    public void setTzOverrideForWrite(TimeZone tz)
    {
        this.tzOverrideForWrite = tz;
    }

}
