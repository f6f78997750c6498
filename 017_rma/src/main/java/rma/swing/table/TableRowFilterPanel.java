package rma.swing.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The search criteria rows (FilterPanel) that filter a table's rows. A row matches a criterion
 * when the text of its cell in the criterion's column (or of any cell, for "Any Column") holds
 * the search text, case ignored; a search text ending in '*' must start the cell text instead.
 * A row is shown when it matches every criterion with a search text.
 */
public class TableRowFilterPanel extends JPanel
{
	private final JTable _table;

	/**
	 * The criteria rows in display order. The list is never empty: the constructor adds one row,
	 * and removeFilter keeps the last.
	 */
	private final List<FilterPanel> _filters = new ArrayList<>();

	public TableRowFilterPanel(JTable table)
	{
		super(new GridBagLayout());
		_table = table;
		addFilter();
	}

	public JTable getTable()
	{
		return _table;
	}

	/** adds an empty criteria row */
	public void addFilter()
	{
		// Only the first row ever made is created with true.
		_filters.add(new FilterPanel(this, _filters.isEmpty()));
		layoutFilters();
	}

	/** removes a criteria row; the last one left is only emptied */
	public void removeFilter(FilterPanel panel)
	{
		if (_filters.size() > 1)
		{
			_filters.remove(panel);
			layoutFilters();
		}
		else if (!_filters.isEmpty())
		{
			// The last row is emptied rather than removed, so there is always a row to type in.
			_filters.get(0).setFilter("", "Any Column");
		}
	}

	private void layoutFilters()
	{
		removeAll();
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		for (FilterPanel f : _filters)
			add(f, c);
		// The filler below the rows takes all extra height, which keeps the rows at the top.
		c.weighty = 1.0;
		add(new JPanel(), c);
		revalidate();
		repaint();
		// The window is resized to fit the rows. There is no window while the panel has not been
		// added to one.
		java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(this);
		if (w != null)
			w.pack();
	}

	/** sets the first row's criterion, by column header name, and applies the filter */
	public void setFilter(String searchText, String column)
	{
		_filters.get(0).setFilter(searchText, column);
		applyFilter();
	}

	/**
	 * Sets the filter of the criteria on the table's row sorter (made when the table has none).
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void applyFilter()
	{
		// A table with no sorter, or with a sorter of another kind, gets a new TableRowSorter. A
		// new sorter starts unsorted.
		if (!(_table.getRowSorter() instanceof TableRowSorter))
			_table.setRowSorter(new TableRowSorter<TableModel>(_table.getModel()));
		((TableRowSorter) _table.getRowSorter()).setRowFilter(createRowFilter());
	}

	/**
	 * The filter of the criteria; null when no criterion has a search text.
	 */
	public RowFilter<TableModel, Integer> createRowFilter()
	{
		final List<String> texts = new ArrayList<>();
		final List<Integer> columns = new ArrayList<>();
		for (FilterPanel f : _filters)
		{
			String text = f.getSearchText().trim();
			if (text.isEmpty())
				continue;
			int viewColumn = f.getSearchColumn();
			// The text is lowercased once here with Locale.ROOT, so matching does not depend on
			// the default locale.
			texts.add(text.toLowerCase(Locale.ROOT));
			// The column is converted to the model index, since RowFilter.Entry counts model
			// columns. The conversion happens now, so moving columns afterwards has no effect
			// until the filter is applied again. "Any Column" stays -1.
			columns.add(viewColumn < 0 ? -1 : _table.convertColumnIndexToModel(viewColumn));
		}
		// A null filter shows every row.
		if (texts.isEmpty())
			return null;
		return new RowFilter<TableModel, Integer>()
		{
			@Override
			public boolean include(Entry<? extends TableModel, ? extends Integer> entry)
			{
				// Every criterion must match, and the first one that fails excludes the row.
				for (int i = 0; i < texts.size(); i++)
				{
					if (!matches(entry, texts.get(i), columns.get(i)))
						return false;
				}
				return true;
			}
		};
	}

	private static boolean matches(RowFilter.Entry<? extends TableModel, ? extends Integer> entry, String text, int column)
	{
		if (column >= 0)
			return matches(entry.getStringValue(column), text);
		// For "Any Column", one matching cell is enough.
		for (int c = 0; c < entry.getValueCount(); c++)
		{
			if (matches(entry.getStringValue(c), text))
				return true;
		}
		return false;
	}

	/** the rule of one cell: '*' at the end asks for a start, else the text is looked for anywhere */
	static boolean matches(String cellText, String lowerCaseSearch)
	{
		// A null cell counts as empty text. For example, "ab*" matches "Abc" but not "cab", while
		// "ab" matches both. A search of "*" alone matches every cell.
		String cell = cellText == null ? "" : cellText.toLowerCase(Locale.ROOT);
		if (lowerCaseSearch.endsWith("*"))
			return cell.startsWith(lowerCaseSearch.substring(0, lowerCaseSearch.length() - 1));
		return cell.contains(lowerCaseSearch);
	}
}
