package hec.metvue.util.interfaces;

import java.util.TimeZone;

/**
 * Supplies the text and the overlap or gap indicator shown for a data provider in the tree.
 */
public interface IRenderProvider
{
    /**
     * Indicate whether a text representation of the ISO8601 start time and end time should be displayed,
     * or if there is an overlap or gap between time spans.
     */
    enum LapOrGap {
        /**
         * none means the timespans are contiguous; noTimespanMetadata means at least one grid has
         * no timespan at all.
         */
        none,
        hasLap,
        /**
         * hasLap and hasGap are only reported when every grid has timespan information.
         */
        hasGap,
        hasTimespanError,
        noTimespanMetadata
    }

    /**
     * Get a String describing the object for the given date range.
     * This is typically shows up in the provider section on the tree.
     *
     * @param baseItem Item used to produce the display name
     * @param startTime Start time to be considered if the baseItem is undefined.
     * @param tz Timezone this should be interpreted in.
     * @return String representing this provider.
     */
    String getDisplayName(Object baseItem, Object startTime, TimeZone tz);

    /**
     * Return a tool tip string describing the given IOPObject.
     * @param rendOOb Object to represent base tooltip
     * @param startTime Start time to be considered if the baseItem is undefined.
     * @return Tooltip string.
     */
    String getTooltip(Object rendOOb, Object startTime, TimeZone tz);

    /**
     * Gets a LapOrGapIndicator to be displayed on the tree to indicate issues in the provider's TINs
     * timespanError - overlapping timespans within the provider
     * hasGap - a gap exists between the first and last grid and it has timespan info for all grids
     * hasLap - overlapping timespans exist within the provider and it has timespan info for all grids
     * none - good grids
     * noTimespanMetadata - Grids without timespan info
     * @param y The y node (data object) being necessary for custom implementations.
     * @param x Secondary object, if required.
     * @return A LapOrGapIndicator to be displayed in the tree
     */
    LapOrGap getLapOrGapIndicator(Object y, Object x);
}
