/*
 * Backs a two-column JTable over a list of IOrderingSupport objects. Column 0 shows and edits each
 * object's active flag, and column 1 shows its ordering name. The list is the caller's own, not a
 * copy, so the four move methods change the caller's list directly. Each of them reorders it in
 * place for a set of selected row indexes, fires a full table refresh and returns the moved
 * objects' new indexes.
 */
package hec.metvue.gui.dialogs.helpers;

import hec.metvue.util.interfaces.IOrderingSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

public class ObjectOrderingModel extends AbstractTableModel {
    /**
     * Rows map one to one onto this list's elements in order; the field is replaced only through
     * setObjects.
     */
    private List<IOrderingSupport> _objects;

    /**
     *
     * @param objects - to be reordered.
     */
    public ObjectOrderingModel(List<IOrderingSupport> objects) {
        _objects = objects;
    }

    @Override
    public int getRowCount() {
        return _objects.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    /**
     * A Boolean column class makes JTable draw and edit that column as checkboxes.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // First column holds the active flag, second the ordering name.
        return columnIndex == 0 ? Boolean.class : String.class;
    }

    /**
     * Any column other than 0 yields the ordering name.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        IOrderingSupport seriesAxis = _objects.get(rowIndex);
        return columnIndex == 0 ? seriesAxis.isActive() : seriesAxis.getOrderingName();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the active checkbox is editable; names are read-only.
        return columnIndex == 0;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Any failure, whether a bad row index, a value that is not a Boolean or an exception from
        // setActive, is passed on to the outer catch and only logged at FINEST, so the edit is
        // dropped without notice.
        try {
            IOrderingSupport seriesAxis = _objects.get(rowIndex);
            try {
                if (columnIndex == 0)
                    seriesAxis.setActive((Boolean) aValue);
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
        }
    }

    /**
     * Moves the selected rows to the top of the list, keeping them in their original relative
     * order.
     */
    public int[] moveToTop(List<Integer> rows) {
        // Sorts the caller's list in place, so the loops below can walk the indexes in order.
        Collections.sort(rows);
        List<IOrderingSupport> _objectList = new ArrayList<>();
        // Removing from the highest index down keeps the lower indexes valid; _objectList ends up
        // in descending original order.
        for (int i = rows.size() - 1 ; i >= 0 ; i--)
            if (rows.get(i) <= _objects.size())
                _objectList.add(_objects.remove((int)rows.get(i)));
        // Inserting each at index 0 reverses that order back. With [A,B,C,D] and rows [1,3], D and
        // then B are removed, leaving [A,C]; D and then B go in front, giving [B,D,A,C].
        for (int i = 0 ; i < _objectList.size() ; i++)
            _objects.add(0, _objectList.get(i));
        fireTableDataChanged();
        // The indexes follow _objectList order, so the example returns [1,0].
        int[] newRows = new int[_objectList.size()];
        for (int i = 0 ; i < _objectList.size() ; i++)
            newRows[i] = _objects.indexOf(_objectList.get(i));
        return newRows;
    }

    /**
     * Moves each selected row up one place by swapping it with the unselected row above, scanning
     * from the top. With [A,B,C,D] and rows [1,3], A moves below B, giving [B,A,C,D], and then C
     * moves below D, giving [B,A,D,C].
     */
    public int[] moveUp(List<Integer> rows) {
        Collections.sort(rows);
        // Holds the selected objects seen so far; membership uses their equals and hashCode, and
        // duplicate indexes count once.
        HashSet<IOrderingSupport> _objectSet = new HashSet<>();
        for (int i = 0 ; i < rows.size() ; i++) {
            // Indexes outside the list are skipped.
            if (rows.get(i) >= 0 && rows.get(i) < _objects.size()) {
                _objectSet.add(_objects.get(rows.get(i)));
                // Row 0 has no neighbor above, and a neighbor that is itself selected is left
                // alone, so a selected block at the top stays put: rows [0,1] leave the list
                // unchanged.
                IOrderingSupport o1 = rows.get(i) > 0 ? _objects.get(rows.get(i) - 1) : null;
                if (o1 != null && !_objectSet.contains(o1)) {
                    // Removing the neighbor shifts the selected object up one; reinserting the
                    // neighbor at the selected row's old index puts it just below.
                    _objects.remove(o1);
                    _objects.add(rows.get(i), o1);
                }
            }
        }
        fireTableDataChanged();
        // HashSet iteration order is unspecified, so the returned indexes come in no particular
        // order.
        int[] newRows = new int[_objectSet.size()];
        int count = 0;
        for (IOrderingSupport o : _objectSet) {
            newRows[count] = _objects.indexOf(o);
            count++;
        }
        return newRows;
    }

    /**
     * Mirrors moveUp but scans from the bottom. With [A,B,C,D] and rows [0,2], C moves below D,
     * giving [A,B,D,C], and then A moves below B, giving [B,A,D,C]; the indexes come back in set
     * order.
     */
    public int[] moveDown(List<Integer> rows) {
        Collections.sort(rows);
        HashSet<IOrderingSupport> _objectSet = new HashSet<>();
        for (int i = rows.size() - 1 ; i >=0 ; i--) {
            if (rows.get(i) >= 0 && rows.get(i) < _objects.size()) {
                IOrderingSupport o1 = _objects.get(rows.get(i));
                _objectSet.add(o1);
                // The last row, or one whose lower neighbor is already selected, stays where it
                // is.
                if (rows.get(i) < _objects.size()-1 && !_objectSet.contains(_objects.get(rows.get(i)+1))) {
                    // Removing o1 lets the neighbor below slide up into its place; reinserting o1
                    // one index further down puts it just after that neighbor.
                    _objects.remove(o1);
                    _objects.add(rows.get(i)+1, o1);
                }
            }
        }
        fireTableDataChanged();
        int[] newRows = new int[_objectSet.size()];
        int count = 0;
        for (IOrderingSupport o : _objectSet) {
            newRows[count] = _objects.indexOf(o);
            count++;
        }
        return newRows;
    }

    /**
     * Removes the selected rows from the highest index down, then appends them from the end of
     * that list so they keep their relative order. With [A,B,C,D] and rows [1,3], removing D and
     * then B leaves [A,C]; appending B and then D gives [A,C,B,D], and the returned indexes are
     * [3,2].
     */
    public int[] moveToBottom(List<Integer> rows) {
        Collections.sort(rows);
        List<IOrderingSupport> _objectList = new ArrayList<>();
        for (int i = rows.size()-1 ; i >= 0 ; i--)
            if (rows.get(i) <= _objects.size())
                _objectList.add(_objects.remove((int)rows.get(i)));
        for (int i = _objectList.size()-1 ; i >= 0 ; i--)
            _objects.add(_objectList.get(i));
        fireTableDataChanged();
        int[] newRows = new int[_objectList.size()];
        for (int i = 0 ; i < _objectList.size() ; i++)
            newRows[i] = _objects.indexOf(_objectList.get(i));
        return newRows;
    }

    /**
     * Returns the live list; changes made through it fire no table events.
     */
    public List<IOrderingSupport> getData() {
        return _objects;
    }

    /**
     * Package-private: replaces the backing list and refreshes every row.
     */
    void setObjects(List<IOrderingSupport> objects) {
        this._objects = objects;
        fireTableDataChanged();
    }

}
