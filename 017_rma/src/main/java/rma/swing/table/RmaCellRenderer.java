package rma.swing.table;

import hec.data.DataSetException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

import rma.util.RMAIO;

/**
 * Renders table cells with the given component, colored for selection and focus like the default
 * renderer. A label shows the value's text; a ParamDouble held in another unit system than the
 * renderer's is shown converted into it (to the renderer's number of decimals, when set).
 */
public class RmaCellRenderer implements TableCellRenderer
{
	/**
	 * This border is used when the cell has no focus or the look and feel gives no focus border,
	 * so the shared component never keeps an earlier cell's border.
	 */
	private static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

	protected JComponent _component;

	/** the unit system values are shown in; Units.UNDEFINED_ID shows them as held */
	protected int _unitSystem = Units.UNDEFINED_ID;

	/** decimals of converted values; negative for all */
	protected int _decimals = -1;

	public RmaCellRenderer(JComponent component)
	{
		_component = component;
		// The component must be opaque, or the selection background set below is never painted; a
		// JLabel is transparent by default.
		_component.setOpaque(true);
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setDecimals(int decimals)
	{
		_decimals = decimals;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		// The colors, font and border are set on every call because one component paints every
		// cell. Skipping any of them would carry over the previous cell's look.
		if (isSelected)
		{
			_component.setForeground(table.getSelectionForeground());
			_component.setBackground(table.getSelectionBackground());
		}
		else
		{
			_component.setForeground(table.getForeground());
			_component.setBackground(table.getBackground());
		}
		_component.setFont(table.getFont());
		Border focus = hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null;
		_component.setBorder(focus != null ? focus : NO_FOCUS_BORDER);
		if (_component instanceof JLabel)
			((JLabel) _component).setText(getText(value));
		return _component;
	}

	/**
	 * The text of a value, converted into the renderer's unit system when it is a ParamDouble
	 * held in another one.
	 */
	protected String getText(Object value)
	{
		if (value == null)
			return "";
		if (value instanceof ParamDouble && Units.isValidUnitsSystem(_unitSystem))
		{
			ParamDouble p = (ParamDouble) value;
			// Conversion happens only when both unit systems are valid and differ and the value is
			// not NaN; otherwise the value's own text is shown.
			if (p.getUnitSystem() != _unitSystem && Units.isValidUnitsSystem(p.getUnitSystem())
					&& !Double.isNaN(p.getValue()))
			{
				String dataUnits = Parameter.getUnitsStringForSystem(p.getParameterId(), p.getUnitSystem());
				String displayUnits = Parameter.getUnitsStringForSystem(p.getParameterId(), _unitSystem);
				double[] values = {p.getValue()};
				try
				{
					Units.convertUnits(values, dataUnits, displayUnits);
					// Negative decimals give the full double text.
					return _decimals >= 0 ? RMAIO.setPrecision2(values[0], _decimals) : String.valueOf(values[0]);
				}
				catch (DataSetException e)
				{
					// On failure the code falls through to the unconverted text.
					System.out.println("EXCEPTION <RmaCellRenderer.getTableCellRendererComponent()> : " + e.getMessage());
				}
			}
		}
		return value.toString();
	}
}
