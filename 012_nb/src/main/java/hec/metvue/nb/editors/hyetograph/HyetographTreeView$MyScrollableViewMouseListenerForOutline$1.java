package hec.metvue.nb.editors.hyetograph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.table.TableColumn;

/**
 * Popup action that gives every value column in both views the preferred width of the column that
 * was clicked.
 */
class HyetographTreeView$MyScrollableViewMouseListenerForOutline$1 extends AbstractAction {
    final int val$column;
    final HyetographTreeView$MyScrollableViewMouseListenerForOutline listener;

    HyetographTreeView$MyScrollableViewMouseListenerForOutline$1(HyetographTreeView$MyScrollableViewMouseListenerForOutline listener, String s, int n) {
        super(s);
        this.listener = listener;
        val$column = n;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TableColumn allTheSameColumn = listener._outline.getColumnModel().getColumn(val$column);
        for (int selIndex = 0; selIndex < listener._outline.getColumnModel().getColumnCount(); ++selIndex) {
            TableColumn sel = listener._outline.getColumnModel().getColumn(selIndex);
            // The clicked column is skipped in its own view, but every column of the other view is
            // set, since none of them is the source column.
            if (sel == allTheSameColumn) continue;
            sel.setPreferredWidth(allTheSameColumn.getPreferredWidth());
        }
        for (int selIndex = 0; selIndex < listener._eTable.getColumnModel().getColumnCount(); ++selIndex) {
            TableColumn tableColumn = listener._eTable.getColumnModel().getColumn(selIndex);
            tableColumn.setPreferredWidth(allTheSameColumn.getPreferredWidth());
        }
    }
}
