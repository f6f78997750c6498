/*
 * Sorts the explicit-scale table on each header click, starting ascending and alternating after
 * that. Each click drops the rows the panel deems invalid, then sorts the model's row Vector in
 * place by the first column, whichever column was clicked.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

class ExplicitTableHeaderSortListener extends MouseAdapter
{
    protected JTable _table;
    protected boolean _sortAsc = true;
    final ExplicitScalePanel panel;

    public ExplicitTableHeaderSortListener(ExplicitScalePanel panel, JTable table)
    {
        this.panel = panel;
        _table = table;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        panel.removeInvalidRows();
        Collections.sort(((DefaultTableModel)(_table.getModel())).getDataVector(), new ColumnSortComparator(panel, _sortAsc));
        ((DefaultTableModel)(_table.getModel())).fireTableDataChanged();
        _sortAsc = !_sortAsc;
    }
}
