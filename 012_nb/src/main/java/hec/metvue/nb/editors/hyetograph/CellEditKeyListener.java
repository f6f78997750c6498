/*
 * Starts editing the selected table cell when a printable key is typed, so typing over a selected
 * hyetograph value begins an edit without a double click, and passes the typed character to the
 * table's Double editor.
 */
package hec.metvue.nb.editors.hyetograph;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.table.TableCellEditor;

import org.netbeans.swing.etable.ETable;

class CellEditKeyListener implements KeyListener {

    ETable table;
    final HyetographTreeView treeView;

    public CellEditKeyListener(HyetographTreeView view, ETable table) {
        treeView = view;
        this.table = table;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // Tab and escape are checked both as key codes and as characters, and returning here
        // starts no edit, so the table handles those keys as it normally would.
        if (e.getKeyCode() == KeyEvent.VK_TAB || e.getKeyCode() == KeyEvent.VK_ESCAPE
                || e.getKeyChar() == KeyEvent.VK_ESCAPE || e.getKeyChar() == KeyEvent.VK_TAB) {
            return;
        }
        if (!e.isActionKey()) {
            table.editCellAt(table.getSelectedRow(), table.getSelectedColumn());
            TableCellEditor tableCellEditor
                    = table.getDefaultEditor(Double.class);
            tableCellEditor.getTableCellEditorComponent(
                    table, e.getKeyChar(), true, table.getSelectedRow(), table.getSelectedColumn());
        }
    }

    @Override
    public void keyPressed(KeyEvent ke) {
    }

    @Override
    public void keyReleased(KeyEvent ke) {
    }

}
