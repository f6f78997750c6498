/*
 * Checks the scale editor's cards and their input checks. An in-memory manager feeds the editor,
 * which shows the card for the selected scale's type. Table edits in that card change the
 * definition the manager holds. The linear, log and explicit panels each validate through
 * checkValues, which returns false on bad input and may append a message to the builder it is
 * given. The new-scale dialog test runs only where a display is available.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import hec.metvue.gui.prefs.palette.LinearScaleDefinition;
import hec.metvue.gui.prefs.palette.ScaleDefinition;
import hec.metvue.util.interfaces.scale.IScaleDefinition;
import hec.metvue.util.interfaces.scale.IScaleManager;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * The scale editor shows each scale in the card of its type, and the cards' input checks.
 */
class ScalePanelsTest {

    /** A scale manager holding scales by name, in the order added. */
    static class Scales implements IScaleManager {
        final Map<String, IScaleDefinition> scales = new LinkedHashMap<>();
        /**
         * Returning this rather than a copy means anything the editor changes through a clone is
         * read back from this map.
         */
        public IScaleManager clone() { return this; }
        public String[] getScaleNames(boolean forLogScales) { return scales.keySet().toArray(new String[0]); }
        public IScaleDefinition getPreferredScale() { return null; }
        public String setPreferredScale(String scaleName) { return scaleName; }
        public IScaleDefinition getScale(String scaleName) { return scales.get(scaleName); }
        public IScaleDefinition cloneScale(String originalName, String newName) { return null; }
        public void refreshScalesFromCache(boolean force) { }
        public void updatePrefs(boolean force) { }
        public void deleteScale(String scaleName) { scales.remove(scaleName); }
        public void addScale(IScaleDefinition newScale) { scales.put(newScale.getScaleName(), newScale); }
    }

    @Test
    void explicitScaleIsEditedInItsOwnCard() throws Exception {
        Scales manager = new Scales();
        manager.addScale(new LinearScaleDefinition("Lin"));
        // The first entry names the explicit type, and the values start at the third: here 1, 5
        // and 25.
        manager.addScale(new ScaleDefinition("Steps", new String[] {"explicit", "SmoothInterpolationMode", "1", "5", "25"}));

        ScaleEditor editor = new ScaleEditor(manager, "Steps", false, true);
        // The cast holds only if the editor showed the explicit card for Steps.
        ExplicitScalePanel card = (ExplicitScalePanel) editor.getVisiblePanel();
        // Row 1, column 0 is the middle value, so 5 becomes 10.
        JTableHelper.model(card).setValueAt(10.0, 1, 0);

        ScaleDefinition edited = (ScaleDefinition) editor.getSelectedScaleDefinition();
        assertArrayEquals(new double[] {1, 10, 25}, edited.getExplicitScale());
        // The selected definition is the manager's own instance, so the cell edit went straight
        // into it.
        assertSame(manager.getScale("Steps"), edited);
    }

    @Test
    void linearMinimumAboveMaximumIsRejected() {
        LinearScalePanel panel = new LinearScalePanel();
        // Minimum 10, increment 1, maximum 5 describe a rising scale whose minimum exceeds its
        // maximum, so the check fails and writes its message to status.
        panel.jSpinnerMinThresh.setValue(10.0);
        panel.jSpinnerIncrement.setValue(1.0);
        panel.jSpinnerMaxThresh.setValue(5.0);
        StringBuilder status = new StringBuilder();
        assertFalse(panel.checkValues(status, false));
        assertTrue(status.toString().contains("minimum value cannot be the same or greater"));

        // With a negative increment the same order is the valid one.
        panel.jSpinnerIncrement.setValue(-1.0);
        assertTrue(panel.checkValues(new StringBuilder(), false));
    }

    @Test
    void logScaleNeedsPositiveBounds() {
        LogScalePanel panel = new LogScalePanel();
        // A zero minimum fails even though the increment of 3 and the maximum of 100 are positive,
        // since a log scale cannot start at zero.
        panel.jSpinnerMinThresh.setValue(0.0);
        panel.jSpinnerIncrement.setValue(3.0);
        panel.jSpinnerMaxThresh.setValue(100.0);
        StringBuilder status = new StringBuilder();
        assertFalse(panel.checkValues(status, false));
        assertTrue(status.toString().contains("minimum value cannot be zero or negative"));
    }

    @Test
    void explicitValuesMustIncreaseAndDeleteKeepsOneRow() throws Exception {
        ExplicitScalePanel panel = new ExplicitScalePanel(false);
        // Values 1 and 2 rise, so the check passes. A null status builder is accepted in these
        // calls.
        panel.setScaleDefinition(new ScaleDefinition("s", new String[] {"explicit", "x", "1", "2"}));
        assertTrue(panel.checkValues(null, false));

        DefaultTableModel model = JTableHelper.model(panel);
        // Row 0 becomes 3, above row 1's 2, so the values no longer rise.
        model.setValueAt(3.0, 0, 0);
        assertFalse(panel.checkValues(null, false));

        // Deleting the last row clears its value instead of removing it.
        model.removeRow(1);
        // After removeRow one row is left for the action to act on. A null event is passed because
        // no button is pressed.
        new ExplicitScalePanel.DeleteLine(panel).actionPerformed(null);
        assertEquals(1, model.getRowCount());
        assertNull(model.getValueAt(0, 0));
        // A null value fails the check, so a single cleared row is not a valid scale.
        assertFalse(panel.checkValues(null, false));
    }

    @Test
    void emptyScaleNameLeavesOkOff() {
        // Skips rather than fails without a display, where creating a Swing dialog throws
        // HeadlessException.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a screen");
        // as the editor's New... opens it
        NewScaleDialog dialog = new NewScaleDialog(null, true, "", IScaleDefinition.AttributeType.Linear, true);
        // Searches only the direct children of the content pane. get throws NoSuchElementException
        // if no OK button is there.
        Component ok = Arrays.stream(dialog.getContentPane().getComponents())
                .filter(c -> c instanceof JButton && "OK".equals(((JButton) c).getText())).findFirst().get();
        assertFalse(ok.isEnabled());
        // Releases the dialog's native window resources.
        dialog.dispose();
    }

    static class JTableHelper {
        /**
         * The cast requires the explicit panel's table to use a DefaultTableModel.
         */
        static DefaultTableModel model(ExplicitScalePanel panel) {
            return (DefaultTableModel) ExplicitScalePanel.getTable(panel).getModel();
        }
    }
}
