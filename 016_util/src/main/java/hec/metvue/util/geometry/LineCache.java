package hec.metvue.util.geometry;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.util.SoftHashMap;

import java.util.List;
import java.util.Map;

/**
 * A static cache of lat/lon lines keyed by element ID, held in a SoftHashMap.
 */
public class LineCache
{

    private static final Map<String, CachedLine> lines;

    static
    {
        lines = new SoftHashMap<String, CachedLine>(true);
    }

    public static void setLineLL(String elementID, List<ILatLonPoint> lineLL)
    {
        lines.put(elementID, new CachedLine((lineLL)));
    }

    public static void setLineLL(String elementID, CachedLine lineLL)
    {
        lines.put(elementID, lineLL);
    }

    public static List<ILatLonPoint> getLineLL(String elementID)
    {
    	CachedLine cachedLine = lines.get(elementID);
        // Null means the ID was never cached or has been dropped from the map.
        return (cachedLine == null ? null : cachedLine.getPointList());
    }

    public static Long getLineChecksum(String elementID)
    {
    	CachedLine cachedLine = lines.get(elementID);
        return (cachedLine == null ? null : cachedLine.getLineChecksum());
    }

    /**
     * Checks if a line is currently in the cache
     *
     * @param elementID the id of the requested LL line
     * @return true if the line is in the cache false if not
     */
    public static boolean containsKey(String elementID)
    {
    	return lines.containsKey(elementID);
    }	


    /**
     * @param elementID the id of the requested LL line
     * @param converter converts the cached lat/lon points to XY
     * @param lineXY List is modified, but no new list object is returned.
     * @return true if the value was in the cache or false if not
     */
    public static boolean getLineXY(String elementID, ICoordinateConversion converter, List<IXYPoint> lineXY)
    {
        List<ILatLonPoint> lineLL = getLineLL(elementID);
        if (lineLL == null)
        {
            return false;
        }

        // Clearing first leaves the reuse branch below unreachable, so every point is added as a
        // new object.
        lineXY.clear();

        for (int i = 0; i < lineLL.size(); ++i)
        {
            ILatLonPoint pointLL = lineLL.get(i);
            if (i < lineXY.size())
            {
                converter.LLToXY(pointLL.getLon(), pointLL.getLat(), lineXY.get(i));
            }
            else
            {
                lineXY.add(converter.LLToXY(pointLL.getLon(), pointLL.getLat()));
            }
        }

        // Trim any excess points on end of list if list is currently longer than lineLL list.
        while (lineLL.size() < lineXY.size())
        {
            lineXY.remove(lineXY.size() - 1);
        }

        return true;
    }

    public static void flushCache()
    {
        lines.clear();
    }

    /**
     * Removes one entry and reports whether it was present. Although it is an instance method, it
     * acts on the shared static map.
     */
    public boolean removeCachedLine(String elementID)
    {
        if (lines.containsKey(elementID))
        {
        	lines.remove(elementID);
        	return true;
        }
        return false;
    }
}
