package hec.metvue.util.interfaces;

import hec.metvue.util.interfaces.tin.ITINGrid;

/**
 * Interface needed for any object which can provide multiple images as a function of time.
 */
public interface IDiscreteImageProvider extends ITINGrid
{
    /**
     * Retrieve a 'flattened' array of data values for the specified image time span
     * @param imageIndex The image index (0 based) to retrieve the flattened data values for.
     * @return The flattened data values for a given image.
     */
    double[] getImageValueArray(int imageIndex);

    /**
     * Return an ITINGrid which defines the bounds and cell registration information for a time
     * span. This operates as though the layer index was zero.
     * @param imageIndex The image index (0 based) of the time span which will be used.
     * @return The created ITINGrid representing the discrete image time span.  Field types are
     * often changed for the individual tiles (e.g. integer metadata fields which have
     * additional decimal digits for a given image.
     * @throws Exception Thrown if unable to create the metadata for the given time span.
     */
    ITINGrid getDiscreteImage(int imageIndex) throws Exception;

    /**
     * Return an ITINGrid which defines the bounds and cell registration information for a time
     * span. This operates as though the layer index was zero.
     * @param imageIndex The image index (0 based) of the time span which will be used.
     * @param reuseMe If not null and not getReuseMetaData() then reuseMe will be updated with
     *                latest discrete image. Otherwise if getReuseMetaData() == false a new image
     *                will be returned
     * @return The created ITINGrid representing the discrete image time span.  Field types are
     * often changed for the individual tiles (e.g. integer metadata fields which have
     * additional decimal digits for a given image.
     * @throws Exception Thrown if unable to create the metadata for the given time span.
     */
    ITINGrid getDiscreteImage(int imageIndex, ITINGrid reuseMe) throws Exception;

    /**
     * Return an ITINGrid which defines the bounds and cell registration information for a time
     * span.
     * @param imageIndex The image index (0 based) of the time span which will be used.
     * @param layerIndex The layer index (0 based), if this provider can support multiple layers.
     * @return The created ITINGrid representing the discrete image time span.  Field types are
     * often changed for the individual tiles (e.g. integer metadata fields which have
     * additional decimal digits for a given image.
     * @throws Exception Thrown if unable to create the metadata for the given time span.
     */
    ITINGrid getDiscreteImage(int imageIndex, int layerIndex) throws Exception;

    /**
     * Return an ITINGrid which defines the bounds and cell registration information for a time
     * span.
     * @param imageIndex The image index (0 based) of the time span which will be used.
     * @param layerIndex The layer index (0 based), if this provider can support multiple layers.
     * @param reuseMe If not null and not getReuseMetaData() then reuseMe will be updated with
     *                latest discrete image. Otherwise if getReuseMetaData() == false a new image
     *                will be returned
     * @return The created ITINGrid representing the discrete image time span (reuseMe if not null
     * and reuse is enabled). Field types are often changed for the individual tiles
     * (e.g. integer metadata fields which have additional decimal digits for a given image.
     * @throws Exception Thrown if unable to create the metadata for the given time span.
     */
    ITINGrid getDiscreteImage(int imageIndex, int layerIndex, ITINGrid reuseMe) throws Exception;
}
