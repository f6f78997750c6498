package rma.swing.table;

import hec.data.Units;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the project's table models: it keeps the unit system of the table's unit-bearing values
 * and the GMT offset of its times. The values keep their own units; the cell renderers and
 * editors convert them for display.
 */
public abstract class AbstractRmaTableModel extends AbstractTableModel
{
	/** the unit system (hec.data.Units ids) of the values */
	protected int m_unitSystem = Units.UNDEFINED_ID;

	/** the GMT offset of the table's times in hours; Integer.MIN_VALUE when not set */
	protected int m_gmtOffset = Integer.MIN_VALUE;

	public int getUnitSystem()
	{
		return m_unitSystem;
	}

	/**
	 * This only stores the id. The values are not converted and no table change event is fired
	 * here.
	 */
	public void setUnitSystem(int unitSystem)
	{
		m_unitSystem = unitSystem;
	}
}
