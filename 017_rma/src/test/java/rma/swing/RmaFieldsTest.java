/*
 * Checks that the Swing number and date fields read back the values they were given, flag values
 * outside their limits, and reject text their document or pattern does not accept.
 */
package rma.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class RmaFieldsTest {

    @Test
    void decimalFieldReadsItsNumberAndChecksLimits() {
        RmaJDecimalField f = new RmaJDecimalField();
        f.setMinValue(-90);
        f.setMaxValue(90);
        f.setValue(45.5);
        assertEquals(45.5, f.getValue(), 0.0);
        // Setting the value from code leaves the field unmodified.
        assertFalse(f.isModified());
        assertTrue(f.isValidData());
        // The error message is turned off before the out-of-range value is checked.
        f.setShowErrorMsg(false);
        f.setValue(120);
        assertFalse(f.isValidData());
        // the document refuses text that is not a number
        f.setText("");
        f.replaceSelection("a");
        assertEquals("", f.getText());
    }

    @Test
    void integerFieldKeepsItsSignFirst() {
        RmaJIntegerField f = new RmaJIntegerField();
        f.setText("-5");
        f.setCaretPosition(0);
        // Neither the digit nor the second sign may go in front of the existing minus sign.
        f.replaceSelection("3");
        f.replaceSelection("-");
        assertEquals("-5", f.getText());
        f.setText("5");
        f.setCaretPosition(0);
        f.replaceSelection("-");
        assertEquals("-5", f.getText());
    }

    @Test
    void dateTimeFieldWritesAndReadsItsPattern() {
        RmaJDateTimeField f = new RmaJDateTimeField() {
            // Pins the calendar to UTC so that time 0 formats as midnight whatever the machine's
            // zone is.
            @Override
            protected java.util.Calendar getCalendar() {
                return new java.util.GregorianCalendar(TimeZone.getTimeZone("UTC"));
            }
        };
        f.setDate(new Date(0L));
        assertEquals("01Jan1970 0000", f.getText());
        assertEquals(new Date(0L), f.getDate());
        f.setText("31Feb1970 0000");
        // An impossible day yields null instead of rolling over into March.
        assertNull(f.getDate());
    }
}
