package hec.metvue.util.interfaces.tin;

/**
 * Kinds of stored TIN images, each with the id written as the metadata version.
 */
public interface ITinIo
{
    enum ImageType
    {
        /**
         * -1 lies outside every stored id, so it cannot match a written version.
         */
        UNKNOWN(-1),
        RAIN_FILE_VERSION_1(1),
        RAIN_FILE_VERSION_2(2),
        RAIN_FILE_VERSION_3(3),
        ELLIPSE_FILE_VERSION_1(20),
        /** The DSS grid type number of HRAP grids. */
        DSS_HRAP(410),
        /** The DSS grid type number of Albers (SHG) grids. */
        DSS_SHG(420);

        private final int imageId;

        private ImageType(int imageId)
        {
            this.imageId = imageId;
        }

        /**
         * The stored id is this explicit number, not the ordinal, so reordering or adding
         * constants keeps the ids already written.
         */
        public int getImageId()
        {
            return imageId;
        }
    }
}
