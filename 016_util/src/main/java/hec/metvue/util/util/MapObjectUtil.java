package hec.metvue.util.util;

import java.util.Map;

/**
 * Helpers for the attributes of map objects (shapefile segments and polygons).
 */
public final class MapObjectUtil
{
    private MapObjectUtil()
    {
    }

    /**
     * The value a map object holds in its attribute column, used as the object's location name.
     *
     * @param metaData the object's attributes by column name, possibly null
     * @param columnName the column that holds the name, possibly null
     * @param ignoreCase whether the column name matches regardless of case
     * @return the value, or null when there is no such column or no value in it
     */
    public static Object getMapObjectLocationName(Map<String, Object> metaData, String columnName, boolean ignoreCase)
    {
        if (metaData == null || columnName == null)
            return null;
        // The exact column name is tried first; the case-blind scan runs only when that gives
        // null, also for a column present with a null value.
        Object value = metaData.get(columnName);
        if (value == null && ignoreCase)
        {
            // With several keys that differ only in case, whichever the map's iteration meets
            // first wins.
            for (Map.Entry<String, Object> entry : metaData.entrySet())
            {
                if (columnName.equalsIgnoreCase(entry.getKey()))
                    return entry.getValue();
            }
        }
        return value;
    }
}
