package hec.metvue.util.interfaces;

import hec.metvue.util.primitives.PeriodValue;
import hec.metvue.util.util.DssDataObject;

import java.util.Date;
import java.util.TreeSet;

/**
 * Container holding a hyetograph for a given geographic location.
 */
public interface IHyetographContainer extends IPolygonTinOverlapContainer
{
    /**
     * Values are held in a TreeSet, so a PeriodValue that compares equal to one already stored is
     * not added a second time.
     */
    void addValue(PeriodValue pV);

    /**
     * Convert the current tree set to the specified duration by filling in or removing data as
     * necessary.  Note this will add trailing indefinite values such that complete hyetographs are
     * built for every period.
     *
     * @param hyetographDuration The duration of the hyetograph to convert.
     */
    void convertTreeSetToSpecifiedDuration(long hyetographDuration) throws Exception;

    /**
     * Get an array of depths going from endDate back to startDate if it's greater than endDate.
     * Each element represents a time step interval
     * TODO: Verify and describe the calculation used for desired time steps not an even multiple
     * of underlying depth steps.
     *
     * @param startDate Start Date for the curve
     * @param endDate End Date for the curve
     * @param timeStepInterval Time step in milliseconds.
     * @param forceFullDurationPeriod (Likely never set to true)
     * @param durationMsecAdjust Number of milliseconds to add on to durationMsec
     * @return The curve or null
     * @throws Exception Thrown if an error is encountered.
     */
    double[] getCurve(Date startDate,  Date endDate, long timeStepInterval, boolean forceFullDurationPeriod, double durationMsecAdjust) throws Exception;

    /**
     * Whether stored values are cumulative or incremental; both roundResults and the reading of
     * curve values depend on it.
     */
    DssDataObject.CurveType getCurveType();

    /**
     * Determine what the curve end date would be based on the start date and the
     * duration.
     *
     * This method behaves differently depending on the
     * startFlexibility flag. When startFlexibility is false it assumes
     * startDate is absolute.  Otherwise, a approximate endDate is returned.
     *
     * @param startDate Curve start date.
     * @param duration The desired duration.
     * @return The calculated end date of the curve, likely with t0 = startDte
     */
    Date getCurveEndDate(Date startDate, long duration);

    /**
     * Determine what the curve start date would be based on the reference time and the
     * duration.
     *
     * This method behaves differently depending on the
     * durationFlexibility flag. When durationFlexibility is false it assumes
     * the duration is absolute.  Otherwise, a approximate start date is returned.
     *
     * @param referenceTime Either the endDate or startDate depending on referenceAtStart.
     * @param duration The desired duration.
     * @param referenceAtStart If true, assume referenceTime is the curve start date, otherwise
     *                         assume referenceTime is endDate.
     * @return The calculated start date of the curve.
     */
    Date getCurveStartDate(long referenceTime, long duration, boolean referenceAtStart);

    /**
     * Get the ordered collection of PeriodValues.
     * @return The ordered collection of PeriodValues, possibly null.
     */
    TreeSet<PeriodValue> getValues();

    /**
     * Removal matches by the TreeSet ordering, not by object identity.
     */
    void removeValue(PeriodValue pV);

    /**
     * Change the values stored using a specified number of decimal places.  This depends on the
     * CurveType:  Cumulative = are rounded such that there are (numDecimalPlaces) decimal places
     * after the value is convereted to incremental.  Additionally, the first incremental value
     * cannot be less than the last value and each value must be above the previous value.
     * Incremental rounds every value down to the nearest rounded value such that sum of incremental
     * periods is representative of the original cumulative hyetograph (within a few less than a 10th
     * of a mm)
     *
     * @param numDecimalPlaces
     */
    void roundResults(int numDecimalPlaces);
}
