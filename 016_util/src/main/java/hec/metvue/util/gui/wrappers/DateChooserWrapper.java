/*
 * Subclasses DateChooser without adding or overriding any member.
 */
package hec.metvue.util.gui.wrappers;

import rma.swing.DateChooser;

public class DateChooserWrapper extends DateChooser {
}
