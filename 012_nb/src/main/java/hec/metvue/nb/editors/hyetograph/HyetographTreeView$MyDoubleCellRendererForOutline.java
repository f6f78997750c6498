package hec.metvue.nb.editors.hyetograph;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Draws a value cell in the tree view rounded to three decimals and in bold when the model flags
 * that node and column as modified.
 */
class HyetographTreeView$MyDoubleCellRendererForOutline extends DefaultTableCellRenderer {
    Font _boldFont = null;
    final HyetographTreeView owner;

    private HyetographTreeView$MyDoubleCellRendererForOutline(HyetographTreeView view) {
        super();
        owner = view;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof Double) {
            // The value is rounded for display only, for example 1.23456 is shown as 1.235.
            value = Math.round((Double)value * 1000.0) / 1000.0;
        }
        Component defaultRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (_boldFont == null) {
            _boldFont = defaultRenderer.getFont().deriveFont(Font.BOLD);
        }
        int mrow = HyetographTreeView.getOutlineScrollableView(owner).convertRowIndexToModel(row);
        // The minus 1 is needed because model column 0 is the tree column, while the row model
        // numbers its value columns from 0.
        int mcolumn = (HyetographTreeView.getOutlineScrollableView(owner).convertColumnIndexToModel(column) - 1);
        // The tree path is looked up so that modification can be tracked per node rather than per
        // row, since rows shift as nodes expand and collapse.
        TreePath tp = HyetographTreeView.getOutlineScrollableView(owner).getOutlineModel().getLayout().getPathForRow(mrow);
        Object node = tp.getLastPathComponent();
        if (HyetographTreeView.getTreeModel(owner).getRowModelForOutline().isModified(node, mcolumn)) {
            defaultRenderer.setFont(_boldFont);
        }
        return defaultRenderer;
    }

    HyetographTreeView$MyDoubleCellRendererForOutline(HyetographTreeView view, TreeViewActionListener tag) {
        this(view);
    }
}
