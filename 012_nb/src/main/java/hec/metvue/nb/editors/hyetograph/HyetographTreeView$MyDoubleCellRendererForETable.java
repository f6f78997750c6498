package hec.metvue.nb.editors.hyetograph;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a value cell in the table view in bold when the model flags that cell as modified.
 */
class HyetographTreeView$MyDoubleCellRendererForETable extends DefaultTableCellRenderer {
    Font _boldFont = null;
    final HyetographTreeView owner;

    private HyetographTreeView$MyDoubleCellRendererForETable(HyetographTreeView view) {
        super();
        owner = view;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component defaultRenderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The bold font is derived once from the first rendered cell and then reused for every
        // later cell.
        if (_boldFont == null) {
            _boldFont = defaultRenderer.getFont().deriveFont(Font.BOLD);
        }
        // Row and column are changed to model indices because the table has hidden and reordered
        // columns.
        int mrow = HyetographTreeView.getETableScrollableView(owner).convertRowIndexToModel(row);
        int mcolumn = HyetographTreeView.getETableScrollableView(owner).convertColumnIndexToModel(column);
        if (HyetographTreeView.getTreeModel(owner).getRowModelForETable().isModified(mrow, mcolumn)) {
            defaultRenderer.setFont(_boldFont);
        }
        return defaultRenderer;
    }

    HyetographTreeView$MyDoubleCellRendererForETable(HyetographTreeView view, TreeViewActionListener tag) {
        this(view);
    }
}
