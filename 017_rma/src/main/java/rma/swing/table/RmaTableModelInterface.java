package rma.swing.table;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * A table model of rows held as Vectors, whose columns and rows can be made read only, and whose
 * unit-bearing columns (a parameter id per column) are shown in one unit system.
 */
public interface RmaTableModelInterface extends TableModel
{
	/**
	 * The flag comes before the index.
	 */
	void setColEnabled(boolean editEnabled, int colIndex);

	/**
	 * The flag comes before the index, as in setColEnabled.
	 */
	void setRowEnabled(boolean editEnabled, int rowIndex);

	void resetRowEnabled();

	void addColumn(String colName);

	void addColumn(String colName, Vector columnData);

	Vector getDataVector();

	void addRow(Vector newData);

	void insertRow(int row, Vector newData);

	void insertRows(int row, int numRows, Vector newData);

	void setColumnNames(String[] colNames);

	void setColumnNames(Vector colNames);

	void setColumnClass(int index, Class clazz);

	void clearAll();

	void deleteRow(int index);

	Vector getRow(int rowNumber);

	/**
	 * This is the parameter id of the column's unit-bearing values.
	 */
	int getColumnParameter(int columnIndex);

	/**
	 * Ids are given per column, by column index.
	 */
	void setColumnParameters(int[] paramIds);

	int getGmtOffset();

	void setUnitSystem(int unitSystem);

	int getUnitSystem();
}
