/*
 * A two-column table model: the first column holds editable Boolean check boxes and the second
 * holds read-only objects.
 */
package hec.metvue.gui.dialogs.helpers;

import javax.swing.table.DefaultTableModel;

class ObjectOrderingTableModel extends DefaultTableModel {
    Class[] types = new Class[] {java.lang.Boolean.class, java.lang.Object.class};
    boolean[] canEdit = new boolean[] {true, false};

    final ObjectOrderingControl control;

    ObjectOrderingTableModel(ObjectOrderingControl control, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.control = control;
    }

    public Class getColumnClass(int columnIndex) {
        // Indexes the two-entry arrays, so only columns 0 and 1 are valid.
        return types [columnIndex];
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit [columnIndex];
    }
}
