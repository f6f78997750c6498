package hec.metvue.util.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * A DSS record reference: the DSS file, the record's pathname (/A/B/C/D/E/F/) and the time zone in
 * which the D and E part times are written.
 */
public class DssDataObject implements Comparable<DssDataObject>
{
    /** Time zone assumed for DSS image times that carry none. */
    public static final TimeZone DefaultDSSImageTimezone = TimeZone.getTimeZone("GMT");

    /** Separates the file, path and time zone in the string form. */
    private static final String SEPARATOR = "::";
    /**
     * Example: 01JAN2000:0600. MMM under Locale.US gives English month abbreviations, and these
     * are upper-cased on output.
     */
    private static final String DATE_PATTERN = "ddMMMyyyy:HHmm";

    private final String dssFileName;
    private final String dssPath;
    private final TimeZone timezoneForPath;
    private Date metadataStartDate;
    private Date metadataEndDate;

    public DssDataObject(String dssFileName, String dssPath, TimeZone timezoneForPath)
    {
        this.dssFileName = dssFileName;
        this.dssPath = dssPath;
        // A null zone becomes the default, so toString, equals and compareTo never call getID on
        // null.
        this.timezoneForPath = timezoneForPath == null ? DefaultDSSImageTimezone : timezoneForPath;
    }

    /**
     * Reads the form toString writes: file::path::timezone-id (the time zone may be left off).
     */
    public DssDataObject(String stringForm)
    {
        // Limit -1 keeps trailing empty strings, so "file::path::" gives an empty zone part, which
        // then falls back to the default.
        String[] parts = stringForm.split(SEPARATOR, -1);
        if (parts.length < 2)
            throw new IllegalArgumentException("Not a DSS data object: " + stringForm);
        this.dssFileName = parts[0];
        this.dssPath = parts[1];
        // TimeZone.getTimeZone returns GMT for an id it does not know, without throwing.
        this.timezoneForPath = parts.length > 2 && !parts[2].isEmpty() ? TimeZone.getTimeZone(parts[2])
                : DefaultDSSImageTimezone;
    }

    public static DssDataObject parse(String stringForm)
    {
        return new DssDataObject(stringForm);
    }

    public String getDssFileName()
    {
        return dssFileName;
    }

    public String getDssPath()
    {
        return dssPath;
    }

    public TimeZone getTimezoneForPath()
    {
        return timezoneForPath;
    }

    public Date getMetadataStartDate()
    {
        return metadataStartDate;
    }

    public void setMetadataStartDate(Date metadataStartDate)
    {
        this.metadataStartDate = metadataStartDate;
    }

    public Date getMetadataEndDate()
    {
        return metadataEndDate;
    }

    public void setMetadataEndDate(Date metadataEndDate)
    {
        this.metadataEndDate = metadataEndDate;
    }

    /**
     * The six parts A to F of a pathname /A/B/C/D/E/F/.
     */
    public static String[] splitPath(String path)
    {
        String[] parts = new String[6];
        // Example: "/A/B/C/D/E/F/" loses its leading slash and splits into A to F plus a trailing
        // "", of which the first six are kept. Short paths are padded with "".
        String p = path == null ? "" : path;
        if (p.startsWith("/"))
            p = p.substring(1);
        String[] split = p.split("/", -1);
        for (int i = 0; i < 6; i++)
            parts[i] = i < split.length ? split[i] : "";
        return parts;
    }

    public static String makePath(String[] parts)
    {
        StringBuilder sb = new StringBuilder("/");
        // Null or absent parts are written as empty, so the result always has six parts and seven
        // slashes.
        for (int i = 0; i < 6; i++)
            sb.append(i < parts.length && parts[i] != null ? parts[i] : "").append('/');
        return sb.toString();
    }

    /**
     * Reads a D or E part time such as 01JAN2000:0600; 2400 is midnight at the end of the day.
     * Returns null for a blank or unreadable part.
     */
    public static Date parseDssCatalogImageDate(String part, TimeZone timeZone)
    {
        if (part == null || part.trim().isEmpty())
            return null;
        String text = part.trim().toUpperCase(Locale.US);
        // With leniency off, hour 24 would not parse, so 2400 is read as 0000 and then moved on a
        // day. Example: 01JAN2000:2400 becomes 02JAN2000 00:00.
        boolean endOfDay = text.endsWith(":2400");
        if (endOfDay)
            text = text.substring(0, text.length() - 4) + "0000";
        // A new format is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat fmt = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        // Non-lenient parsing rejects out-of-range fields such as 32JAN2000 instead of rolling
        // them over.
        fmt.setLenient(false);
        fmt.setTimeZone(timeZone == null ? DefaultDSSImageTimezone : timeZone);
        try
        {
            Date d = fmt.parse(text);
            if (endOfDay)
                d = new Date(d.getTime() + 24L * 3600L * 1000L);
            return d;
        }
        catch (ParseException e)
        {
            return null;
        }
    }

    /**
     * Writes a time as a D or E part; midnight is written as 2400 of the day before when
     * endOfDay is set.
     */
    public static String formatDssCatalogImageDate(Date date, TimeZone timeZone, boolean endOfDay)
    {
        SimpleDateFormat fmt = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        fmt.setTimeZone(timeZone == null ? DefaultDSSImageTimezone : timeZone);
        Calendar cal = Calendar.getInstance(timeZone == null ? DefaultDSSImageTimezone : timeZone);
        cal.setTime(date);
        // Example: 02JAN2000 00:00 with endOfDay is written as 01JAN2000:2400. The format always
        // ends in four digits, so the last four are replaced.
        if (endOfDay && cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0)
        {
            String s = fmt.format(new Date(date.getTime() - 24L * 3600L * 1000L));
            return (s.substring(0, s.length() - 4) + "2400").toUpperCase(Locale.US);
        }
        return fmt.format(date).toUpperCase(Locale.US);
    }

    /**
     * The pathname with parts A, B, C and F of the given path, the start time as its D part and
     * the end time as its E part (midnight written as 2400 of the day before), in the given time
     * zone (null: the default DSS zone). A null time leaves its part empty.
     */
    public static String createDssPathForDates(String path, Date startTime, Date endTime, TimeZone timeZone)
    {
        String[] parts = splitPath(path);
        // The start is written as 0000 and the end as 2400. A one-day window is therefore D
        // 01JAN2000:0000, E 01JAN2000:2400.
        parts[3] = startTime == null ? "" : formatDssCatalogImageDate(startTime, timeZone, false);
        parts[4] = endTime == null ? "" : formatDssCatalogImageDate(endTime, timeZone, true);
        return makePath(parts);
    }

    /**
     * This record as a path definition of the selection tables; the zones map names the zone ids
     * that TimeZone does not know (such as EDT) to ones it does.
     */
    public DssPathSelectionModel.PathnameDataDefinition createDssPathnameObject(Map<String, String> zones)
    {
        return new DssPathSelectionModel.PathnameDataDefinition(dssFileName, dssPath,
                DssPathSelectionModel.PathnameDataDefinition.resolveZone(timezoneForPath.getID(), zones));
    }

    /**
     * True when the D part (and the E part, if any) read as times.
     */
    public boolean isValidImagePath()
    {
        String[] parts = splitPath(dssPath);
        // The D part must read as a time; a blank E part is accepted.
        if (parseDssCatalogImageDate(parts[3], timezoneForPath) == null)
            return false;
        return parts[4].trim().isEmpty() || parseDssCatalogImageDate(parts[4], timezoneForPath) != null;
    }

    /**
     * The pathname with its D and E times given in another time zone; with includeFileName the
     * file name is put in front, and with showTimeZone the zone's id is put after.
     */
    public String createDssPathForTimeZone(TimeZone timeZone, boolean includeFileName, boolean showTimeZone)
    {
        String[] parts = splitPath(dssPath);
        // Parts that do not read as times are left as written. Only E gets the 2400 form.
        for (int i = 3; i <= 4; i++)
        {
            Date d = parseDssCatalogImageDate(parts[i], timezoneForPath);
            if (d != null)
                parts[i] = formatDssCatalogImageDate(d, timeZone, i == 4);
        }
        StringBuilder sb = new StringBuilder();
        if (includeFileName)
            sb.append(dssFileName).append(' ');
        sb.append(makePath(parts));
        if (showTimeZone)
            sb.append(" (").append(timeZone.getID()).append(')');
        return sb.toString();
    }

    /**
     * Reads the objects saved by saveDataObjectsToCache, in their saved order.
     */
    public static List<DssDataObject> getDssObjectsFromCache(Preferences node)
    {
        List<DssDataObject> ret = new ArrayList<DssDataObject>();
        // Missing entries below the count are skipped, so the list can be shorter than the count.
        int count = node.getInt("count", 0);
        for (int i = 0; i < count; i++)
        {
            String s = node.get("object" + i, null);
            if (s != null)
                ret.add(new DssDataObject(s));
        }
        return ret;
    }

    /**
     * Saves the objects under the node; with clearFirst the node's earlier entries are removed.
     */
    public static void saveDataObjectsToCache(Preferences node, List<DssDataObject> objects, boolean clearFirst)
    {
        if (clearFirst)
        {
            try
            {
                // Without clearing, entries of an earlier longer list stay beyond the new count
                // but are never read back.
                node.clear();
            }
            catch (BackingStoreException e)
            {
                // Entries that could not be removed are overwritten or left beyond the count.
            }
        }
        node.putInt("count", objects.size());
        for (int i = 0; i < objects.size(); i++)
            node.put("object" + i, objects.get(i).toString());
    }

    @Override
    public String toString()
    {
        // This is the form the string constructor reads, so the two round-trip; the zone is
        // written by id.
        return dssFileName + SEPARATOR + dssPath + SEPARATOR + timezoneForPath.getID();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof DssDataObject))
            return false;
        DssDataObject o = (DssDataObject) obj;
        // String.valueOf lets a null file or path compare equal to another null.
        return String.valueOf(dssFileName).equals(String.valueOf(o.dssFileName))
                && String.valueOf(dssPath).equals(String.valueOf(o.dssPath))
                && timezoneForPath.getID().equals(o.timezoneForPath.getID());
    }

    /**
     * Orders by the time in the D part (records without one first), then by pathname, then by
     * file name.
     */
    @Override
    public int compareTo(DssDataObject o)
    {
        Date d1 = parseDssCatalogImageDate(splitPath(dssPath)[3], timezoneForPath);
        Date d2 = parseDssCatalogImageDate(splitPath(o.dssPath)[3], o.timezoneForPath);
        // Records whose D part cannot be read sort before dated ones. Times are compared as
        // instants, so the same time written in different zones ties and falls through to the
        // path.
        if (d1 != null || d2 != null)
        {
            if (d1 == null)
                return -1;
            if (d2 == null)
                return 1;
            int c = d1.compareTo(d2);
            if (c != 0)
                return c;
        }
        int c = String.valueOf(dssPath).compareTo(String.valueOf(o.dssPath));
        if (c != 0)
            return c;
        return String.valueOf(dssFileName).compareTo(String.valueOf(o.dssFileName));
    }

    @Override
    public int hashCode()
    {
        // The zone is left out; objects that are equal always share file and path, so their hashes
        // agree.
        return String.valueOf(dssFileName).hashCode() * 31 + String.valueOf(dssPath).hashCode();
    }

    /**
     * provides enumerations and functions to support getting the string DSS file values('-' between words) and getting the
     * enum value given the DSS curve type. Currently supported types include PER-AVER, PER-CUM,
     * INST-VAL, and INST-CUM
     */
    public enum CurveType
    {
    		PerCum("PER-CUM"),
    		InstVal("INST-VAL"),
    		InstCum("INST-CUM"),
    		PerAver("PER-AVER");

    		private final String _dssCurveType;

    		private CurveType(String dssString)
    		{
    			_dssCurveType = dssString;
    		}

    		/**
    		 * Matching ignores case, so "per-aver" gives PerAver. An unknown or null string throws.
    		 */
    		public static CurveType getCurveType(String dssString) throws IllegalArgumentException
    		{
    			for (CurveType type : CurveType.values())
    			{
    				if (type._dssCurveType.equalsIgnoreCase(dssString))
    				{
    					return type;
    				}
    			}

    			throw new IllegalArgumentException(dssString + " is not parseable as a DSS curve type");

    		}

    		public String getDssCurveTypeName()
    		{
    			return _dssCurveType;
    		}
    }

    /**
     * Which records a retrieval should cover: existing ones, missing ones, or both.
     */
    public enum RetrieveType {
      ExistingOnly,
      MissingOnly,
      Both
    }
}
