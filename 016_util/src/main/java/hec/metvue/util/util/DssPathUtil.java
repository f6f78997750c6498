package hec.metvue.util.util;

import java.io.File;
import java.util.Map;

/**
 * Builds the parts of DSS pathnames for polygon (basin) results.
 */
public final class DssPathUtil
{
    private DssPathUtil()
    {
    }

    /**
     * The six parts A to F of a pathname: A is the map's name, B is the location (or "POLYGON" and the map object id
     * when there is none), C the parameter, E the interval, F "AREAL" for areal results. With
     * useMetaData, parts set in the metadata under DSSA to DSSF replace these.
     */
    public static String[] getDssPath(boolean areal, String locationName, boolean useMetaData, String parameter,
            long intervalMs, Map<String, Object> metaData, int mapObjectId, Object mapIdentifier)
    {
        String[] parts = new String[6];
        // a map identified by its file is named by the file's name: a folder's separators cannot stand in a part
        parts[0] = mapIdentifier == null ? "" : new File(mapIdentifier.toString()).getName();
        // An empty name counts as none, so object 7 gets the location POLYGON7.
        parts[1] = locationName != null && !locationName.isEmpty() ? locationName : "POLYGON" + mapObjectId;
        parts[2] = parameter == null ? "" : parameter;
        // Part D is always empty unless the metadata sets DSSD.
        parts[3] = "";
        parts[4] = intervalToEPart(intervalMs);
        parts[5] = areal ? "AREAL" : "";
        if (useMetaData && metaData != null)
        {
            for (int i = 0; i < 6; i++)
            {
                // Only a missing or null entry keeps the built part; any other value replaces it
                // through toString.
                Object v = metaData.get("DSS" + (char) ('A' + i));
                if (v != null)
                    parts[i] = v.toString();
            }
        }
        return parts;
    }

    /**
     * A DSS interval name such as 15MIN, 1HOUR or 1DAY; an interval that is not a whole number of
     * minutes gives "IR-MONTH" (irregular).
     */
    public static String intervalToEPart(long intervalMs)
    {
        // Worked values: 900000 ms is 15 minutes and gives 15MIN; 90000 ms leaves a remainder and
        // gives IR-MONTH, as do zero and negative intervals.
        long minutes = intervalMs / 60000L;
        if (minutes <= 0 || intervalMs % 60000L != 0)
            return "IR-MONTH";
        // Largest unit first, so 1440 minutes is 1DAY, not 24HOUR; 2880 gives 2DAY and 120 gives
        // 2HOUR.
        if (minutes % 1440L == 0)
            return (minutes / 1440L) + "DAY";
        if (minutes % 60L == 0)
            return (minutes / 60L) + "HOUR";
        return minutes + "MIN";
    }
}
