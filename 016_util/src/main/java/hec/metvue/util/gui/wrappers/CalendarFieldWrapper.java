/*
 * Subclasses CalendarField without adding or overriding any member.
 */
package hec.metvue.util.gui.wrappers;

import hec.util.CalendarField;

public class CalendarFieldWrapper extends CalendarField {
}
