package hec.metvue.client.rtsplugin.dialogs;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The map panel table of InputSourcesPanel: one row per map panel with its name (column 0),
 * whether it is a forecast alternative (column 1) and its "Edit..." button (column 2, rendered by
 * the panel).
 */
public class MapPanelModel extends AbstractTableModel
{
	private static final String[] COLUMNS = {"Map Panel", "Alternative", ""};

	private final List<Object[]> _rows = new ArrayList<>();
	/**
	 * Kept in step with _rows: entry i belongs to row i.
	 */
	private final List<Boolean> _nameEditable = new ArrayList<>();

	public MapPanelModel()
	{
	}

	/**
	 * @param mapPanelName the name of the map panel ("" for the row that adds a new one)
	 * @param nameEditable whether the name may be typed into
	 * @param isAlternative whether the map panel is a forecast alternative
	 */
	public void addRow(String mapPanelName, boolean nameEditable, boolean isAlternative)
	{
		// Column 2 keeps the name given here. Edits to column 0 do not change it, and setValueAt
		// ignores column 2.
		_rows.add(new Object[] {mapPanelName, isAlternative, mapPanelName});
		_nameEditable.add(nameEditable);
		fireTableRowsInserted(_rows.size() - 1, _rows.size() - 1);
	}

	@Override
	public int getRowCount()
	{
		return _rows.size();
	}

	@Override
	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return COLUMNS[column];
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return column == 1 ? Boolean.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Columns 1 and 2 are always editable; the name column only where the row allows it.
		return column != 0 || _nameEditable.get(row);
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return _rows.get(row)[column];
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		if (column == 2)
		{
			return;
		}
		// A cleared checkbox is stored as false, so column 1 never holds null.
		if (column == 1 && value == null)
		{
			value = Boolean.FALSE;
		}
		// Names are stored trimmed; a null name stays null.
		_rows.get(row)[column] = column == 0 && value != null ? value.toString().trim() : value;
		fireTableCellUpdated(row, column);
	}
}
