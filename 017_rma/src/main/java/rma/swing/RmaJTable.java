package rma.swing;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import hec.data.ParameterValue;

/**
 * The project's JTable, with fills of the selected cells: a linear fill between the first and last
 * selected row of each selected column, repeating the first selected row down the selection or
 * to the end of the table, and adding a constant to or multiplying by a factor the selected
 * values. Cells that are not editable, and cells without a number for the arithmetic fills, are
 * left as they are. Filled values are set as Doubles.
 */
public class RmaJTable extends JTable
{
	public RmaJTable()
	{
		super();
	}

	public RmaJTable(TableModel model)
	{
		super(model);
	}

	public RmaJTable(Object[][] rowData, Object[] columnNames)
	{
		super(rowData, columnNames);
	}

	/**
	 * The number in a cell: the value of a parameter value or Number, or the parsed text; NaN for
	 * anything else.
	 */
	public double getNumberAt(int row, int column)
	{
		Object v = getValueAt(row, column);
		// Values are checked in this order: ParameterValue, Number, then the text. Row and column
		// are view indices.
		if (v instanceof ParameterValue)
			return ((ParameterValue) v).getValue();
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		if (v != null)
		{
			try
			{
				return Double.parseDouble(v.toString().trim());
			}
			catch (NumberFormatException e)
			{
				return Double.NaN;
			}
		}
		return Double.NaN;
	}

	private void setNumberAt(double value, int row, int column)
	{
		if (isCellEditable(row, column))
			setValueAt(Double.valueOf(value), row, column);
	}

	/**
	 * Fills the rows between the first and last selected row of each selected column by straight
	 * line interpolation between their values; columns whose end values are not numbers are left.
	 */
	public void linearFill()
	{
		int[] rows = getSelectedRows();
		// The two end rows keep their values, so at least one row between them is needed. With
		// three or more rows, last > first.
		if (rows.length < 3)
			return;
		int first = rows[0];
		int last = rows[rows.length - 1];
		for (int col : getSelectedColumns())
		{
			double v0 = getNumberAt(first, col);
			double v1 = getNumberAt(last, col);
			if (Double.isNaN(v0) || Double.isNaN(v1))
				continue;
			// The fraction uses row positions, so unselected rows in a gap are skipped but still
			// counted. Rows 2 to 6 holding 10 and 30 give 20 at row 4.
			for (int i = 1; i < rows.length - 1; i++)
				setNumberAt(v0 + (v1 - v0) * (rows[i] - first) / (last - first), rows[i], col);
		}
	}

	/**
	 * Copies the first selected row's value of each selected column into the other selected rows.
	 */
	public void repeatFill()
	{
		int[] rows = getSelectedRows();
		if (rows.length < 2)
			return;
		for (int col : getSelectedColumns())
		{
			// The cell's own object is copied, so it keeps its type rather than becoming a Double.
			Object v = getValueAt(rows[0], col);
			for (int i = 1; i < rows.length; i++)
			{
				if (isCellEditable(rows[i], col))
					setValueAt(v, rows[i], col);
			}
		}
	}

	/**
	 * Copies the first selected row's value of each selected column into every row below it, to
	 * the end of the table.
	 */
	public void fillToEnd()
	{
		int[] rows = getSelectedRows();
		if (rows.length == 0)
			return;
		for (int col : getSelectedColumns())
		{
			Object v = getValueAt(rows[0], col);
			// Every row below the first selected one is filled, whether or not it is selected.
			for (int row = rows[0] + 1; row < getRowCount(); row++)
			{
				if (isCellEditable(row, col))
					setValueAt(v, row, col);
			}
		}
	}

	/** adds constant to every selected number */
	public void constantFill(double constant)
	{
		arithmeticFill(constant, false);
	}

	/** multiplies every selected number by factor */
	public void factorFill(double factor)
	{
		arithmeticFill(factor, true);
	}

	private void arithmeticFill(double x, boolean multiply)
	{
		for (int row : getSelectedRows())
		{
			for (int col : getSelectedColumns())
			{
				// Cells holding numeric text are read as numbers and written back as Doubles.
				double v = getNumberAt(row, col);
				if (!Double.isNaN(v))
					setNumberAt(multiply ? v * x : v + x, row, col);
			}
		}
	}
}
