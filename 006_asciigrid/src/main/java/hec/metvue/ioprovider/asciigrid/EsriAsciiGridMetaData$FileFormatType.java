package hec.metvue.ioprovider.asciigrid;

/**
 * Human readable Esri format type with the Esri header equivalents.
 *
 */
public enum EsriAsciiGridMetaData$FileFormatType {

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
    private EsriAsciiGridMetaData$FileFormatType(String equiv) {
        _esriEquiv = equiv;
    }

    public String getEsriEquiv() {
        return _esriEquiv;
    }
}
