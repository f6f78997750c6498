/*
 * Holds NetCDF attribute names and supplies fallback values for two of them; the private
 * constructor prevents instances.
 */
package hec.metvue.base.tin.io.external.nws;

final class NwsNetcdfAttributes {
    private static final String amountOfPrecipKey = "amountofprecip";
    private static final String unitsKey = "units";
    private static final String longNameKey = "long_name";
    private static final String resolutionKey = "resolution";
    private static final String dateOfDataKey = "dateofdata";
    private static final String dateOfCreationKey = "dateofcreation";


    private NwsNetcdfAttributes()
    {
    }

    /**
     * Matches exactly and case-sensitively: "units" gives "1/100 mm", "resolution" gives
     * "4km*4km", and every other name, including the other keys here, gets an empty string. A null
     * name throws NullPointerException from the string switch.
     */
    static String getDefaultAttribute(String attName)
    {
        String defaultVal = "";

        switch (attName){
            case unitsKey:
                defaultVal = "1/100 mm";
                break;
            case resolutionKey:
                defaultVal = "4km*4km";
                break;
            default:
                defaultVal = "";
                break;
        }

        return defaultVal;

    }
}
