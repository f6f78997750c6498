package hec.metvue.storms.deptharea;

import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.XYPoint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds defaults for the RF and log file options; fields are package-visible and meant to be
 * overwritten after construction.
 */
class DepthAreaConfig
{
    private DepthAreaConfig() {}
    
    //  default values for control options for RF file
    String rfFileName = "DepthAreaCurve2Tin.rf";
    Date startDate = new Date();                    // today
    /**
     * 86400000 ms is 24 hours, so the default window is one day starting now.
     */
    Date endDate = new Date(startDate.getTime() + 86400000L);       // today plus 24 hours
    long offsetMillis = 0L;
    String label = null;
    double missingValue = Double.NaN;
    double[] depths = null;
    double[] areas = null;
    double[] durations = null;
    boolean inverted = false;
    
    //  default values for control options for Log file
    boolean logEnabled = false;
    double scaleFactor = 2.5;
    int durationHours = 72;
    double offset = 0.0;
    IXYPoint location = new XYPoint (-95.0411667, 36.499825);
    double bias = 0.0;
    String logFileName = "DepthAreaCurve2Tin.log";

    //  various date format strings
    static String[] dateFormats = { "ddMMMyyyy,HHmmss", "ddMMMyy,HHmmss", "yyyy/MM/dd,HH:mm:ss", "yy/MM/dd,HH:mm:ss" };

    public static Date parseDateString(String dateString)
    {
        // One formatter is reused; applyPattern swaps the pattern on each try. Patterns are tried
        // in order and the first parse that succeeds wins.
        SimpleDateFormat fmt = new SimpleDateFormat();
        for (String dateFormatString : dateFormats)
        {
            try
            {
                fmt.applyPattern(dateFormatString);
                // parse may accept a leading match and ignore trailing text, so an earlier pattern
                // can win over a better later one. A null dateString throws instead of returning
                // null.
                return fmt.parse(dateString.trim());
            }
            catch (ParseException px)
            {
                //  try the next format
            }
        }
        //  must be in error if we get here. no format matched
        return null;
    }

    /**
     * Parse a comma-separated list of values into an array of type double
     * 
     * @param valueList the user-supplied list of values
     * @return an array of values as double values
     * @throws Exception if one of the values cannot be parsed into the double value
     */
    public static double[] parseDoubleArray(String valueList) throws Exception
    {
        // Double quotes become spaces before splitting, so "1,2" and 1,2 parse alike; an empty
        // entry makes parseDouble throw.
        String[] parts = valueList.replace('"',' ').trim().split(",");
        double[] data = new double[parts.length];
        try
        {
            for (int i = 0; i < parts.length; ++i)
            {
                data[i] = Double.parseDouble(parts[i].trim());
            }
            return data;
        }
        catch (Exception ex)
        {
            throw passThrough(ex);
        }
    }

    DepthAreaConfig(ConfigAccessTag tag)
    {
        this();
    }

    private static Exception passThrough(Exception ex)
    {
        return ex;
    }
}
