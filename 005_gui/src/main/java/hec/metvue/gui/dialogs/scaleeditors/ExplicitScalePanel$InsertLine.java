package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Inserts a blank row at the row under the last recorded click, or else at the lead selection.
 */
public class ExplicitScalePanel$InsertLine extends AbstractAction {
  final ExplicitScalePanel panel;

    public ExplicitScalePanel$InsertLine(final ExplicitScalePanel panel) {
        super("Insert Line");
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DefaultTableModel m = (DefaultTableModel) ExplicitScalePanel.getTable(panel).getModel();

        int row = -1;
        if (ExplicitScalePanel.getClickPoint(panel) != null) {
            // Copied before conversion because convertPointFromScreen changes the point in place
            // and the stored click point must stay in screen coordinates.
            Point pt = new Point(ExplicitScalePanel.getClickPoint(panel));
            SwingUtilities.convertPointFromScreen(pt, ExplicitScalePanel.getTable(panel));
            row = ExplicitScalePanel.getTable(panel).rowAtPoint(pt);
        }

        // If mouse click is "out of range", check for selected row
        if (row < 0) {
            // May still be -1 when nothing is selected, and insertRow rejects a negative index.
            row = ExplicitScalePanel.getTable(panel).getSelectionModel().getLeadSelectionIndex();
        }

        m.insertRow(row, new Vector());
    }
}
