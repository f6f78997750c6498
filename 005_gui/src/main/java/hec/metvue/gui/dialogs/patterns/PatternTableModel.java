package hec.metvue.gui.dialogs.patterns;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over the values of one pattern: column 0 is the 1-based ordinal, column 1 the
 * editable value. Every edit, insert or delete marks the model modified.
 */
public class PatternTableModel extends AbstractTableModel
{
    private final List<Double> _pattern;
    /**
     * Cleared only through setModified; reading the pattern does not reset it.
     */
    private boolean _modified = false;

    public PatternTableModel()
    {
        // Starts with its own empty list, so the table has no rows until one is added.
        this(new ArrayList<Double>());
    }

    /**
     * The list is kept and edited in place.
     */
    public PatternTableModel(List<Double> pattern)
    {
        _pattern = pattern;
    }

    @Override
    public int getRowCount()
    {
        return _pattern.size();
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public String getColumnName(int column)
    {
        return column == 0 ? "Ordinal" : "Value";
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        return column == 0 ? Integer.class : Double.class;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        return column == 1;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        // Ordinals count from 1: row 0 shows 1 and row 4 shows 5. The value column shows the list
        // element itself.
        return column == 0 ? (Object) Integer.valueOf(row + 1) : _pattern.get(row);
    }

    /**
     * Takes a number or a text that parses as one (pasted text is trimmed); anything else leaves
     * the cell unchanged.
     */
    @Override
    public void setValueAt(Object value, int row, int column)
    {
        if (column != 1)
            return;
        // Stays null for a null value, so clearing a cell never changes the list.
        Double d = null;
        if (value instanceof Number)
            d = ((Number) value).doubleValue();
        else if (value != null)
        {
            try
            {
                // For example, " 2.5 " is stored as 2.5, while "abc" leaves the cell unchanged.
                d = Double.valueOf(value.toString().trim());
            }
            catch (NumberFormatException ex)
            {
                return;
            }
        }
        if (d == null)
            return;
        // A row outside the list throws here, before the modified flag is set.
        _pattern.set(row, d);
        _modified = true;
        fireTableRowsUpdated(row, row);
    }

    /**
     * Inserts a 0 value before the given row; an index outside the rows appends at the end.
     */
    public void addRow(int index)
    {
        // With 3 rows, an index of 3 or -1 both append a fourth row.
        if (index < 0 || index > _pattern.size())
            index = _pattern.size();
        _pattern.add(index, 0.0);
        _modified = true;
        fireTableDataChanged();
    }

    public void deleteRow(int index)
    {
        // An index out of range is ignored and leaves the modified flag as it was.
        if (index < 0 || index >= _pattern.size())
            return;
        _pattern.remove(index);
        _modified = true;
        fireTableDataChanged();
    }

    /**
     * A copy of the values, top to bottom.
     */
    public List<Double> getPattern()
    {
        // Because this is a copy, changes to the returned list never reach the table.
        return new ArrayList<Double>(_pattern);
    }

    public boolean isModified()
    {
        return _modified;
    }

    public void setModified(boolean modified)
    {
        _modified = modified;
    }
}
