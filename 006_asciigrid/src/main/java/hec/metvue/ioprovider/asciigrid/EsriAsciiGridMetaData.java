package hec.metvue.ioprovider.asciigrid;

/**
 * Esri grid file conventions shared by the ascii and binary grid readers and writers.
 */
public class EsriAsciiGridMetaData {

    /**
     * Human readable Esri format type with the Esri header equivalents.
     *
     */
    public enum FileFormatType {

        /**
         * ASCII carries an empty header token; only the two binary types name a byte order.
         */
        ASCII(""), BINARY_LSBFIRST("LSBFIRST"), BINARY_MSBFIRST("MSBFIRST");

        String _esriEquiv;

        /**
         * Constructor
         *
         * @param equiv String representation used in Esri header files
         */
        private FileFormatType(String equiv) {
            _esriEquiv = equiv;
        }

        /**
         * The value of the byteorder line in a binary grid's header file, such as "LSBFIRST" in
         * the test's copy.hdr; ASCII has none and uses empty.
         */
        public String getEsriEquiv() {
            return _esriEquiv;
        }
    }
}
