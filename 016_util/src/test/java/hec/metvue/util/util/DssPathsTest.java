/*
 * Checks how DssDataObject and DssPathSelectionModel build, order and compare DSS pathnames. The
 * cases cover dates written into the D and E parts and records sorted by start time. They also
 * cover a pathname definition that reads its time zone from the label in brackets, derives a time
 * step, and then matches series on every part except the dates.
 */
package hec.metvue.util.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DssPathsTest
{
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    @Test
    void datesGoIntoTheDAndEPartsWithMidnightEndingTheDayBefore()
    {
        // 2 Jan 2000 00:00 GMT is 946771200000 ms; 6 hours before it is 946749600000.
        String path = DssDataObject.createDssPathForDates("/SHG/BASIN/PRECIP/X/Y/RADAR/",
                new java.util.Date(946749600000L), new java.util.Date(946771200000L), GMT);
        // The end at 2 Jan 00:00 is written as 01JAN2000:2400 rather than 02JAN2000:0000, and the
        // given D and E parts, X and Y, are replaced.
        assertEquals("/SHG/BASIN/PRECIP/01JAN2000:1800/01JAN2000:2400/RADAR/", path);
    }

    @Test
    void recordsSortByTheirStartTimeThenPath()
    {
        DssDataObject late = new DssDataObject("a.dss", "/A/B/C/02JAN2000:0000/02JAN2000:0100/F/", GMT);
        DssDataObject early = new DssDataObject("a.dss", "/A/B/C/01JAN2000:2300/02JAN2000:0000/F/", GMT);
        // This path has empty D and E parts; the test expects it to sort before the dated records.
        DssDataObject undated = new DssDataObject("a.dss", "/A/B/C///F/", GMT);
        List<DssDataObject> list = new ArrayList<>(Arrays.asList(late, early, undated));
        Collections.sort(list);
        assertEquals(Arrays.asList(undated, early, late), list);
    }

    @Test
    void pathDefinitionsMatchSeriesWhateverTheDates()
    {
        // EDT is not a zone TimeZone knows; the map names it GMT-4.
        Map<String, String> zones = new HashMap<>();
        zones.put("EDT", "GMT-4");
        DssPathSelectionModel.PathnameDataDefinition def = new DssPathSelectionModel.PathnameDataDefinition(
                "/shg/basin/precip/01JAN2000:0000/01JAN2000:0100/radar/ (EDT)", zones);
        assertEquals("GMT-04:00", def.getTimezoneForPath().getID());
        // 01JAN2000:0000 to 01JAN2000:0100 spans 60 minutes, which becomes the nominal time step.
        assertEquals(60, def.getNominalTimeStepInMinutes());

        DssPathSelectionModel.PathnameDataDefinition normal = def.processPathName(false, true, GMT, null, false, true, null);
        // The processed path is upper case with its D and E parts blanked, while the step stays at
        // 60 minutes.
        assertEquals("/SHG/BASIN/PRECIP///RADAR/", normal.getDssPath());
        assertEquals(60, normal.getNominalTimeStepInMinutes());
        assertEquals("SHG", normal.getAPart());
        assertEquals("RADAR", normal.getFPart());

        assertTrue(normal.equals(new DssDataObject("b.dss", "/SHG/BASIN/PRECIP/05MAR2001:1200/05MAR2001:1300/RADAR/", GMT)));
        // Equality ignores the dates but not the span: 12:00 to 13:00 matches the 60-minute step,
        // while 12:00 to 18:00 does not.
        assertFalse(normal.equals(new DssDataObject("b.dss", "/SHG/BASIN/PRECIP/05MAR2001:1200/05MAR2001:1800/RADAR/", GMT)));
    }
}
