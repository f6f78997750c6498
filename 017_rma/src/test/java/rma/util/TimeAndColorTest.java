/*
 * Tests the description parsing of AbstractTimeInterval through a minimal subclass, then checks
 * how the two-colour contour blends and clamps and how the banded contour picks a band.
 */
package rma.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class TimeAndColorTest {

    /** the least concrete interval: the stepping is not under test */
    static class Interval extends AbstractTimeInterval {
        /**
         * The superclass parses the description and throws when its type or length is bad.
         */
        Interval(String desc) throws Exception {
            super(desc);
        }

        public long getNextInterval(long t) {
            return t + getInterval();
        }

        public long getPreviousInterval(long t) {
            return t - getInterval();
        }
    }

    @Test
    void intervalIsParsedFromItsDescription() throws Exception {
        Interval i = new Interval("6hr");
        // Six hours in milliseconds is 21,600,000; toString returns the description unchanged.
        assertEquals(6L * 3600 * 1000, i.getInterval());
        assertEquals("Hours", i.getIntervalTypeDesc());
        assertEquals("6hr", i.toString());
        assertEquals(15L * 60 * 1000, new Interval("15mi").getInterval());
    }

    @Test
    void upperCaseIntervalTypeHasItsDescription() throws Exception {
        // The type code matches regardless of case.
        assertEquals("Days", new Interval("2DY").getIntervalTypeDesc());
    }

    @Test
    void badIntervalTypeOrLengthIsRefused() throws Exception {
        assertThrows(IllegalTimeIntervalTypeException.class, () -> new Interval("3xx"));
        // A negative length is refused by setLength, not only when the description is parsed.
        assertThrows(IllegalTimeIntervalLengthException.class, () -> new Interval("1dy").setLength(-1));
    }

    @Test
    void twoColorContourBlendsAndClamps() {
        TwoColorColorContour c = new TwoColorColorContour();
        // a quarter of the way from blue to red: red 63.75, blue 191.25
        assertEquals(new Color(64, 0, 191), c.getColor(15, 10, 30));
        // Values outside the 10 to 30 range clamp to the end colours.
        assertEquals(Color.blue, c.getColor(-5, 10, 30));
        assertEquals(Color.red, c.getColor(99, 10, 30));
    }

    @Test
    void bandedContourTakesTheBandBelow() {
        BandedColorContour c = new BandedColorContour();
        c.setColorAtIndex(0, Color.green);
        c.setColorAtIndex(10, Color.yellow);
        // With colours set at indexes 0 and 10 of the range 0 to 100, a value below 0 gets white,
        // 9.9 stays in the green band and 10 starts the yellow one.
        assertEquals(Color.white, c.getColor(-1, 0, 100));
        assertEquals(Color.green, c.getColor(9.9, 0, 100));
        assertEquals(Color.yellow, c.getColor(10, 0, 100));
    }
}
