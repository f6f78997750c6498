package hec.metvue.util.interfaces;

import hec.metvue.util.interfaces.tin.ITINMetaData;

import java.util.Date;

/**
 * Interface needed for any object which can provide multiple images as a function of time.
 */
public interface IDiscreteMetaDataProvider extends ITINMetaData
{
    /**
     * Return an ITINMetaData object which defines the bounds and cell registration information for a time
     * span., This operates as though the layer index was zero.
     * @param imageIndex The image index (0 based) of the time span which will be used.
     * @return The created ITINMetaData object.  Field types are often changed for the individual tiles
     * (e.g. integer metadata fields which have additional decimal digits for a given image.
     */
    ITINMetaData createDiscreteMetaData(int imageIndex);

    /**
     * Return an ITINMetaData object which defines the bounds and cell registration information for a time
     * span.
     * @param imageIndex The image index (0 based) of the time span which will be used.
     * @param layerIndex The layer index (0 based), if this provider can support multiple layers.
     * @return The created ITINMetaData object.  Field types are often changed for the individual tiles
     * (e.g. integer metadata fields which have additional decimal digits for a given image.
     */
    ITINMetaData createDiscreteMetaData(int imageIndex, int layerIndex);

    /**
     * Get the number of discrete images represented by this IDiscreteImageProvider.
     * @return The number of discrete images represented by this IDiscreteImageProvider.
     */
    int getDiscreteImageCount();

    /**
     * Get the starting time of a given discrete image. This operates as though the
     * layer index was zero.
     * @param imageIndex The index (0 based) of the image to get the start time for.
     * @return The start time date object for the given image.
     */
    Date getStartTimeOfImage(int imageIndex);

    /**
     * Get the ending time of a given discrete image. This operates as though the
     * layer index was zero.
     * @param imageIndex The index (0 based) of the image to get the end time for.
     * @return The end time date object for the specified image.
     */
    Date getEndTimeOfImage(int imageIndex);

    /**
     * Given a specific start and end time get the images IDs that are between or equal to these times of type int[].
     * The return int would contain any image that has a period that is partially or completely within the requested
     * time period. To get indexed based imageIDs null out the start/end times.
     * @param startTime The start time of the window.
     * @param endTime The end time of the window.
     * @return 0 based imageIDs that are between or equal to the requested time span.
     */
    int[] getImageIndexes(Date startTime, Date endTime) throws Exception;

    /**
     * Return the length of each discrete time span in milliseconds.
     * @return The length of each discrete timespan in milliseconds.
     */
    long getImageIntervalInMs();
}
