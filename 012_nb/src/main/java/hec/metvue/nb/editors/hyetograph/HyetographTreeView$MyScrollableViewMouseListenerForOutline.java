package hec.metvue.nb.editors.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.table.TableColumn;

import org.netbeans.swing.etable.ETable;

/**
 * Popup menu on the value columns of one view: gives every value column in both views the width
 * of the column that was clicked.
 */
class HyetographTreeView$MyScrollableViewMouseListenerForOutline extends MouseAdapter {
    final HyetographTreeView view;
    /**
     * The table this listener is on.
     */
    final ETable _outline;
    /**
     * The scrollable table of the other view.
     */
    final ETable _eTable;

    HyetographTreeView$MyScrollableViewMouseListenerForOutline(HyetographTreeView view, ETable table, ETable otherTable) {
        this.view = view;
        _outline = table;
        _eTable = otherTable;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        final int column = _outline.columnAtPoint(e.getPoint());
        if (column < 0) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        popup.add(new AbstractAction("Set All Columns To This Width") {
            @Override
            public void actionPerformed(ActionEvent e) {
                TableColumn allTheSameColumn = _outline.getColumnModel().getColumn(column);
                for (int selIndex = 0; selIndex < _outline.getColumnModel().getColumnCount(); ++selIndex) {
                    TableColumn sel = _outline.getColumnModel().getColumn(selIndex);
                    // The clicked column is skipped in its own view, but every column of the other view is
                    // set, since none of them is the source column.
                    if (sel == allTheSameColumn) continue;
                    sel.setPreferredWidth(allTheSameColumn.getPreferredWidth());
                }
                for (int selIndex = 0; selIndex < _eTable.getColumnModel().getColumnCount(); ++selIndex) {
                    TableColumn tableColumn = _eTable.getColumnModel().getColumn(selIndex);
                    tableColumn.setPreferredWidth(allTheSameColumn.getPreferredWidth());
                }
            }
        });
        popup.show(_outline, e.getX(), e.getY());
    }
}
