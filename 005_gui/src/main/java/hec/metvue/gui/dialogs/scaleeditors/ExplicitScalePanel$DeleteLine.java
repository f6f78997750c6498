package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.table.DefaultTableModel;

/**
 * Removes the selected rows, but always leaves the table with at least one row.
 */
public class ExplicitScalePanel$DeleteLine extends AbstractAction {
  final ExplicitScalePanel panel;

    public ExplicitScalePanel$DeleteLine(final ExplicitScalePanel panel) {
        super("Delete Line(s)");
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefaultTableModel m = (DefaultTableModel) ExplicitScalePanel.getTable(panel).getModel();

        // An empty table gets one blank row back instead of a deletion.
        if (ExplicitScalePanel.getTable(panel).getRowCount() == 0) { // Must have at least one row
            m.addRow(new Vector());
            return;
        }

        // If max of one row, reset the contents
        if (ExplicitScalePanel.getTable(panel).getRowCount() == 1) { // Must have at least one row
            // With a single row left, deleting clears its value rather than removing the row.
            m.setValueAt(null, 0, 0);
            return;
        }

        int[] selected = ExplicitScalePanel.getTable(panel).getSelectedRows();
        // Removed from the highest index down so earlier removals do not shift the indices still
        // to be removed.
        for (int i = selected.length - 1; i >= 0; i--) {
            m.removeRow(selected[i]);
        }
    }
}
