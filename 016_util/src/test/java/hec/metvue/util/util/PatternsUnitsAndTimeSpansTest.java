/*
 * Checks the string and time helpers of this package. These cover filling file-name patterns from
 * dates and a counter, wildcard matching, and unit-family lookups. They also cover a list of time
 * spans that keeps its order and refuses overlaps, and splitting, parsing and shifting DSS
 * pathnames.
 */
package hec.metvue.util.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class PatternsUnitsAndTimeSpansTest
{
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /** 2021-03-04 05:06 UTC. */
    private static final Date END = new Date(1614834360000L);
    /**
     * Six hours before END, so START is 2021-03-03 23:06 UTC.
     */
    private static final Date START = new Date(END.getTime() - 6L * 3600000L);

    @Test
    void fileNamePatternsFillInDates()
    {
        // %s:…% formats START with the given layout as 20210303_2306, and %nnn% pads the counter 7
        // to three digits.
        assertEquals("precip_20210303_2306_007.asc",
                PatternUtils.getStringFromPattern("precip_%s:yyyyMMdd_HHmm%_%nnn%.asc", START, END, 7, UTC, true));
        // A doubled %% stands for one literal %.
        assertEquals("a%b", PatternUtils.getStringFromPattern("a%%b", START, END, 1, UTC, true));
        // %t is the temp folder: the name that follows it lies inside that folder
        assertEquals(new File(System.getProperty("java.io.tmpdir"), "x.tin"),
                new File(PatternUtils.getStringFromPattern("%t%x.tin", START, END, 1, UTC, true)));
        // An unclosed wildcard fails the whole pattern.
        assertNull(PatternUtils.getStringFromPattern("x_%yyyy", START, END, 1, UTC, true));
        // With the last argument false, the same bad pattern gives the text #invalid# instead of
        // null.
        assertEquals("#invalid#", PatternUtils.getStringFromPattern("x_%yyyy", START, END, 1, UTC, false));
        String name = FileNamePattern.getFileNameFromPatternAndDate("'rain'%yyyy", END);
        // The quoted 'rain' is copied as is, the year comes from END in the default time zone, and
        // the result is an absolute path.
        assertEquals(new File("rain" + new java.text.SimpleDateFormat("yyyy").format(END)).getAbsolutePath(), name);
        assertTrue(PatternUtils.matches("*.dss", "storm.dss"));
        // ? matches exactly one character, so it cannot stand for the two o's.
        assertFalse(PatternUtils.matches("st?rm.dss", "stoorm.dss"));
    }

    @Test
    void unitFamiliesAndPreferredUnits()
    {
        // A unit is translated into its counterpart in the named family: inches to mm under SI and
        // km to mi under English, while the name Imperial yields null.
        assertEquals("mm", UnitConversion.UNITFAMILY.getPreferredUnitTranslation("SI", "INCH"));
        assertEquals("mi", UnitConversion.UNITFAMILY.getPreferredUnitTranslation("English", "km"));
        assertNull(UnitConversion.UNITFAMILY.getPreferredUnitTranslation("Imperial", "in"));
        assertSame(UnitConversion.UNITFAMILY.metric, UnitConversion.UNITFAMILY.getUnitFamilyFromHecEquiv(2));
        // HEC equivalent 2 maps to the metric family and 3 maps to no family.
        assertNull(UnitConversion.UNITFAMILY.getUnitFamilyFromHecEquiv(3));
    }

    @Test
    void timeSpansKeepOrderAndRefuseOverlaps()
    {
        TimeSpanList list = new TimeSpanList();
        Date t0 = new Date(0), t1 = new Date(3600000L), t2 = new Date(7200000L), t3 = new Date(10800000L);
        assertEquals(0, list.add(new TimeSpanEntry(t2, t3, "late")));
        // The earlier span also gets 0, since it goes ahead of the later one; the span from 0:30
        // to 2:30 overlaps both and gets -1.
        assertEquals(0, list.add(new TimeSpanEntry(t0, t1, "early")));
        assertEquals(-1, list.add(new TimeSpanEntry(new Date(1800000L), new Date(9000000L), "overlap")));
        // A query from 2:30 onward meets only the late span (2:00 to 3:00), which is returned.
        assertEquals("late", list.doesOverlap(new Date(9000000L), new Date(20000000L)).getDataObjectIdentifier());
        // 1:00 to 2:00 only touches the ends of both spans, which does not count as an overlap.
        assertNull(list.doesOverlap(t1, t2));
    }

    @Test
    void dssPathTimesIncludingEndOfDay()
    {
        DssDataObject obj = new DssDataObject("a.dss", "/SHG/BASIN/PRECIP/01JAN2000:2300/01JAN2000:2400/RADAR/", UTC);
        String[] parts = DssDataObject.splitPath(obj.getDssPath());
        // Index 2 holds the C part, so index 0 is the A part itself.
        assertEquals("PRECIP", parts[2]);
        assertEquals(obj.getDssPath(), DssDataObject.makePath(parts));
        // 2400 is midnight at the end of the day: 2000-01-02 00:00 UTC.
        assertEquals(946771200000L, DssDataObject.parseDssCatalogImageDate(parts[4], UTC).getTime());
        assertTrue(obj.isValidImagePath());
        assertEquals(obj, DssDataObject.parse(obj.toString()));
        // Shifting to GMT-6 moves 23:00 to 24:00 UTC six hours back, to 17:00 to 18:00.
        assertEquals("/SHG/BASIN/PRECIP/01JAN2000:1700/01JAN2000:1800/RADAR/",
                obj.createDssPathForTimeZone(TimeZone.getTimeZone("GMT-6"), false, false));
    }
}
