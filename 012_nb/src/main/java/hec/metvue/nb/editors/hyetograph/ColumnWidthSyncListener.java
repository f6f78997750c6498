/*
 * When a column's margin changes, reads the width of the left table's first column, stores it as
 * the shared fixed width and applies it to both the left and right tables, to their viewports and
 * to each first column. The two tables therefore keep the same fixed-column width, and a flag
 * stops the width changes made here from re-entering the handler.
 */
package hec.metvue.nb.editors.hyetograph;

import java.awt.Dimension;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

import org.netbeans.swing.etable.ETable;

class ColumnWidthSyncListener implements TableColumnModelListener {

    private ETable leftTable;
    private ETable rightTable;
    /**
     * True only while columnMarginChanged is applying widths; setting a column width fires another
     * margin change, and this flag turns that nested call into a no-op.
     */
    boolean adjusting;
    final HyetographTreeView treeView;

    public ColumnWidthSyncListener(HyetographTreeView view, ETable left, ETable right) {
        super();
        treeView = view;
        adjusting = false;
        leftTable = left;
        rightTable = right;
    }

    @Override
    public void columnAdded(TableColumnModelEvent arg0) {
    }

    @Override
    public void columnRemoved(TableColumnModelEvent arg0) {
    }

    @Override
    public void columnMoved(TableColumnModelEvent arg0) {
    }

    @Override
    public void columnMarginChanged(ChangeEvent arg0) {
        if (!adjusting) {
            try {
                adjusting = true;
                HyetographTreeView.setFixedColumnWidth(leftTable.getColumnModel().getColumn(0).getWidth());
                // getParent must be a JViewport, so each table has to sit inside a scroll pane
                // before widths change, or this cast fails.
                JViewport leftViewPort = (JViewport) leftTable.getParent(); //the viewport.
                Dimension leftPS = leftViewPort.getPreferredSize();
                leftPS.width = HyetographTreeView.getFixedColumnWidth();
                leftViewPort.setPreferredSize(leftPS);

                //resize the main table
                Dimension leftMainPS = leftTable.getPreferredSize();
                leftMainPS.width = leftPS.width;
                leftTable.setPreferredSize(leftMainPS);
                leftTable.getColumnModel().getColumn(0).setWidth(leftPS.width);

                Dimension rightPS = rightTable.getPreferredSize();
                JViewport rightViewPort = (JViewport) rightTable.getParent(); //get the viewport
                rightPS.width = HyetographTreeView.getFixedColumnWidth();
                rightViewPort.setPreferredSize(rightPS);

                //resize the main table
                Dimension rightMainPS = rightTable.getPreferredSize();
                rightMainPS.width = rightPS.width;
                rightTable.setPreferredSize(rightMainPS);
                rightTable.getColumnModel().getColumn(0).setWidth(rightPS.width);
            } finally {
                // Cleared in finally so a failure part way through still lets later resizes sync
                // the columns.
                adjusting = false;
            }
        }
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent arg0) {
    }
}
