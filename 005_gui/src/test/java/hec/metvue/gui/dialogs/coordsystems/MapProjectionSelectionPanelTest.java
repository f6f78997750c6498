/*
 * Round-trips a UTM conversion through the projection panel. The panel picks the UTM card for it,
 * and reading the converter back yields the same zone, hemisphere and datum with no status
 * messages.
 */
package hec.metvue.gui.dialogs.coordsystems;

import static org.junit.jupiter.api.Assertions.*;

import hec.metvue.util.conversion.Datum;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.UtmConversion;
import hec.metvue.util.util.StatusMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The projection panel shows a conversion in the card of its projection and builds it back.
 */
class MapProjectionSelectionPanelTest {

    @Test
    void utmConversionComesBackFromItsCard() {
        UtmConversion utm = new UtmConversion(Datum.NAD83, 15, false, "m");
        MapProjectionSelectionPanel panel = new MapProjectionSelectionPanel(utm, false);
        assertEquals(ICoordinateConversion.PROJECTION.Utm, panel.getProjection());

        List<StatusMessage> messages = new ArrayList<>();
        // The cast holds only if the panel builds a UTM converter again. An empty message list
        // means the card's values passed its checks.
        UtmConversion back = (UtmConversion) panel.getCoordinateConverter(messages);
        assertTrue(messages.isEmpty());
        assertEquals(15, back.getZone());
        assertFalse(back.isNorthernHemisphere());
        assertEquals(Datum.NAD83, back.getEllipsoid());
    }

    @Test
    void utmWithoutUnitsIsReported() {
        // With null units the check gives exactly one message, and its text is matched word for
        // word.
        List<StatusMessage> messages = new UTMPanel().validateCoordInfo("", null);
        assertEquals(1, messages.size());
        assertEquals("Units must be defined.", messages.get(0).getMessage());
    }
}
