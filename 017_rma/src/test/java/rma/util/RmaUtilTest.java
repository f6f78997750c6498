/*
 * Exercises the small helpers of the util package one test at a time, with no shared state: RPN
 * expression parsing and evaluation, the RMAIO string and number parsers, the undefined-value
 * check, fill pattern and symbol name lookups, the fill pattern factory, the service lookup and a
 * log filter with an upper level.
 */
package rma.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

import rma.util.logging.LevelCeilingFilter;

class RmaUtilTest {

    @Test
    void rpnExpressionEvaluates() {
        // (arg0 + 2) * arg1
        RpnFunction f = new RpnFunction("ARG0|2|+|ARG1|*");
        // With ARG0 = 3 and ARG1 = 3 the stack gives 3 + 2 = 5, then 5 * 3 = 15.
        assertEquals(15.0, f.calc(new double[] {3.0, 3.0}), 1e-12);
    }

    @Test
    void rpnExpressionWithItsOwnDelimiterEvaluates() {
        // The second constructor argument replaces the bar as token separator, so "ARG0,2,+" with
        // ARG0 = 3 gives 5.
        RpnFunction f = new RpnFunction("ARG0,2,+", ",");
        assertEquals(5.0, f.calc(new double[] {3.0}), 1e-12);
    }

    @Test
    void rpnExpressionWithAnErrorIsRejected() {
        RpnFunction f = new RpnFunction();
        // A bad expression makes setFunctionString return false rather than throw: "foo" is no
        // known token and "ARGx" has no numeric index.
        assertFalse(f.setFunctionString("ARG0|2|foo"));
        assertFalse(f.setFunctionString("ARGx|2|+"));
        // an operator with too few values below it, though one value is left at the end
        assertFalse(f.setFunctionString("+|1|2"));
    }

    @Test
    void typeAndParamSplitAtTheFirstDelimiter() {
        // Type is the trimmed text before the first delimiter and param the trimmed rest, so the
        // later colon of "12:30" stays in the param.
        assertEquals("Value", RMAIO.getType("  Value: 12:30 ", ":"));
        assertEquals("12:30", RMAIO.getParam("  Value: 12:30 ", ":"));
        assertEquals("", RMAIO.getParam("NoDelimiter", ":"));
        // Parse failures return sentinels instead of throwing: Integer.MIN_VALUE for ints and
        // negative infinity for doubles.
        assertEquals(Integer.MIN_VALUE, RMAIO.parseInt("x1"));
        assertEquals(Double.NEGATIVE_INFINITY, RMAIO.parseDouble("1.2.3"), 0.0);
        assertEquals("2.35", RMAIO.setPrecision2(2.345, 2));
        // The extension starts at the last dot and keeps it; a name with no dot gives null.
        assertEquals(".dbf", RMAIO.getFileExtension("a.b.dbf"));
        assertNull(RMAIO.getFileExtension("README"));
    }

    @Test
    void undefinedValuesAreNotValid() {
        assertTrue(RMAConst.isValidValue(0.0));
        assertFalse(RMAConst.isValidValue(RMAConst.UNDEF_DOUBLE));
        assertFalse(RMAConst.isValidValue(Double.NaN));
    }

    @Test
    void fillPatternAndSymbolNamesRoundTrip() {
        for (int i = 0; i < RmaDrawConst.BRUSH_NAMES.length; i++) {
            // Each brush index turned into its name, lower-cased, looks back up to the same index.
            assertEquals(i, RmaDrawConst.lookupFillPattern(RmaDrawConst.lookupFillPatternName(i).toLowerCase()));
        }
        // A digit string is not taken as a name and gives -1.
        assertEquals(-1, RmaDrawConst.lookupFillPattern("17"));
        assertNull(RmaDrawConst.lookupFillPatternName(99));
        assertEquals(RmaSymbol.CIRCLE, RmaSymbol.getSymbolType("circle"));
        assertEquals(Integer.MIN_VALUE, RmaSymbol.getSymbolType("nothing"));
        // numSymbols is one past the last valid symbol index, so its name is null.
        assertNull(RmaSymbol.getSymbolName(RmaSymbol.numSymbols()));
        // Patterned fills become a TexturePaint, while a solid fill returns the colour itself.
        assertTrue(FillPatternFactory.createFillPattern(RmaDrawConst.CROSS_FILL, java.awt.Color.red) instanceof java.awt.TexturePaint);
        assertEquals(java.awt.Color.red, FillPatternFactory.createFillPattern(RmaDrawConst.SOLID_FILL, java.awt.Color.red));
    }

    /**
     * Checks only that lookupAll returns a result for a JDK service interface, not what it
     * contains.
     */
    @Test
    void lookupFindsServiceRegistrations() {
        // the JDK registers its own file system provider for zip files this way
        assertFalse(rma.util.lookup.Lookup.getDefault().lookupAll(java.nio.charset.spi.CharsetProvider.class) == null);
    }

    @Test
    void levelCeilingFilterDropsRecordsAboveItsLevel() {
        LevelCeilingFilter f = new LevelCeilingFilter();
        f.setLevel(Level.INFO);
        // A record below the filter's level passes, and one above it is dropped.
        assertTrue(f.isLoggable(new LogRecord(Level.FINE, "low")));
        assertFalse(f.isLoggable(new LogRecord(Level.WARNING, "high")));
    }
}
