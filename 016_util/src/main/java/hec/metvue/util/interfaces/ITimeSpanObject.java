package hec.metvue.util.interfaces;

import java.util.Date;

/**
 * A data object bounded by a start and end time.
 */
public interface ITimeSpanObject {

    Object getDataObjectIdentifier();

    void setDataObjectIdentifier(Object identifier);

    Date getStartTime();

    void setStartTime(Date startTime);

    Date getEndTime();

    void setEndTime(Date endTime);

    /**
     * Difference between the end time and the start time in milliseconds; for example, a 1 hour
     * span gives 3600000.
     */
    long getTimeSpanInMs();

    /**
     * Sets the ITINProvider class used to create the grid for this dpEntryDataObject.
     *
     * @param providerClass The Class reference (of type ITINProvider) which was used to create
     * the grid (can be used to recreate the grid * quickly prior to needing the whole image).
     */
    void setTinProviderClass(Class providerClass);

    /**
     * Get the ITINProvider class used to create the grid for this dpEntryDataObject.
     *
     * @return The Class reference (of type ITINProvider) which was used to create the grid
     * (can be used to recreate the grid * quickly prior to needing the whole image or null.
     */
    Class getTinProviderClass();
}
