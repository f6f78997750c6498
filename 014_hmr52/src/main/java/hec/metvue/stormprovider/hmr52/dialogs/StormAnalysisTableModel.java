/*
 * Table model for six columns: the first holds Long values and is read-only, and the other five
 * hold Double values and are editable.
 */
package hec.metvue.stormprovider.hmr52.dialogs;

import javax.swing.table.DefaultTableModel;

class StormAnalysisTableModel extends DefaultTableModel {

	/**
	 * Both arrays are indexed by column, so a model built with more than six columns fails on
	 * lookup.
	 */
	Class[] types = new Class[]{
		Long.class, Double.class, Double.class, Double.class, Double.class, Double.class,
	};
	boolean[] canEdit = new boolean[]{
		false, true, true, true, true, true,
	};

	/** Creates a new instance of StormAnalysisTableModel */
	StormAnalysisTableModel(Object[][] data, Object[] columnNames) {
	    super(data,columnNames);
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		return types[columnIndex];
	}

	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
		return canEdit[colIndex];
	}
}
