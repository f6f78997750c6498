package rma.swing.table;

import hec.data.DataSetException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * Edits table cells in a text field. Unit-bearing values (ParamDouble with a parameter id) are
 * edited in the editor's unit system and handed back in their own; an editing field that fails
 * its own check keeps the edit going. Editing starts on a double click.
 */
public class RmaCellEditor extends AbstractCellEditor implements TableCellEditor
{
	/** the unit system values are edited in */
	int _unitSystem = Units.UNDEFINED_ID;

	protected final JTextField _component;

	protected final EditorDelegate _delegate;

	/** edits the cell's text as it is */
	public RmaCellEditor(final JTextField textField)
	{
		_component = textField;
		// The plain text delegate shows null as empty and hands back the field's text as a String,
		// with no units.
		_delegate = new EditorDelegate(this)
		{
			@Override
			public void setValue(Object value)
			{
				textField.setText(value != null ? value.toString() : "");
			}

			@Override
			public Object getCellEditorValue()
			{
				return textField.getText();
			}
		};
		// Enter asks to stop editing; stopCellEditing may refuse.
		textField.addActionListener(e -> stopCellEditing());
	}

	/** edits whole numbers, converting unit-bearing values */
	public RmaCellEditor(RmaJIntegerField integerField)
	{
		_component = integerField;
		_delegate = new IntegerDelegate(this, integerField);
		integerField.addActionListener(e -> stopCellEditing());
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The value is loaded before the component is returned, so the field shows this cell and
		// not the last one edited.
		_delegate.setValue(value);
		return _component;
	}

	@Override
	public Object getCellEditorValue()
	{
		return _delegate.getCellEditorValue();
	}

	@Override
	public boolean isCellEditable(EventObject e)
	{
		// Keyboard and programmatic starts are always allowed; a mouse start needs at least a
		// double click.
		return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
	}

	@Override
	public boolean stopCellEditing()
	{
		// Returning false keeps the editor open with the typed text.
		if (_component instanceof RmaJTextField && !((RmaJTextField) _component).isValidData())
			return false;
		return super.stopCellEditing();
	}

	/**
	 * Moves a value between a cell and the editing component. _parameterId and _dataUnitSystem
	 * remember the units of the value being edited; Integer.MIN_VALUE means none.
	 */
	abstract static class EditorDelegate
	{
		final RmaCellEditor owner;

		int _parameterId = Integer.MIN_VALUE;

		int _dataUnitSystem = Units.UNDEFINED_ID;

		EditorDelegate(RmaCellEditor owner)
		{
			this.owner = owner;
		}

		public abstract void setValue(Object value);

		public abstract Object getCellEditorValue();
	}

	/**
	 * Integer editor delegate. A unit-bearing value is shown in the editor's unit system and, once
	 * edited, converted back to the value's own unit system.
	 */
	static class IntegerDelegate extends EditorDelegate {

		final RmaJIntegerField textField; 

		final RmaCellEditor editor;

		IntegerDelegate(RmaCellEditor cellEditor,final RmaJIntegerField integerField){
			super(cellEditor);
			editor = cellEditor;


			textField = integerField;
		}

		@Override
		public void setValue(Object value)
		{
			if ((value instanceof ParamDouble))
			{
				// Values already in the editor's unit system skip conversion and show their own text.
				if (editor._unitSystem != ((ParamDouble)value).getUnitSystem())
				{
					// The value's unit system and parameter are recorded so that
					// getCellEditorValue can convert back to them.
					ParamDouble dataValue = (ParamDouble)value;
					_dataUnitSystem = dataValue.getUnitSystem();
					_parameterId = dataValue.getParameterId();

					String dataUnits = Parameter.getUnitsStringForSystem(_parameterId, _dataUnitSystem);
					String displayUnits = Parameter.getUnitsStringForSystem(_parameterId, editor._unitSystem);
					// A one-element array is used because convertUnits converts the array in
					// place.
					double[] values = { 0.0D };
					try
					{
						values[0] = dataValue.getValue();
						Units.convertUnits(values, dataUnits, displayUnits);

						// Rounded to zero decimals because the field holds integers.
						this.textField.setText(RMAIO.setPrecision2(values[0], 0));
					}
					catch (DataSetException e)
					{
						// If conversion fails the field keeps whatever text it had before.
						System.out.println("EXCEPTION <RmaCellRenderer.getTableCellRendererComponent()> : " + e.getMessage());
					}
				}
				else
				{
					// The same unit system is shown through toString, unrounded.
					_dataUnitSystem = ((ParamDouble)value).getUnitSystem();
					_parameterId = ((ParamDouble)value).getParameterId();
					this.textField.setText(value.toString());
				}
			}
			else {
				this.textField.setText(value != null ? value.toString() : "");
			}
		}

		@Override
		public Object getCellEditorValue()
		{
			String text = textField.getText();

			// no parameter set: the cell holds plain text
			if (_parameterId == -2147483648) {
				return text;
			}
			int intValue = RMAIO.parseInt(text);

			// When the unit systems match, the typed number is returned in the data unit system
			// with no conversion.
			if (editor._unitSystem == _dataUnitSystem)
			{
				ParamDouble result = new ParamDouble(intValue, _parameterId);
				result.setUnitSystem(_dataUnitSystem);
				return result;
			}
			// The arguments are the reverse of the pair in setValue, so the edit goes from display
			// units back to data units.
			String displayUnits = Parameter.getUnitsStringForSystem(_parameterId, editor._unitSystem);
			String dataUnits = Parameter.getUnitsStringForSystem(_parameterId, _dataUnitSystem);
			try
			{
				double[] values = { intValue };
				// The reverse of setValue: display units back to data units.
				Units.convertUnits(values, displayUnits, dataUnits);

				// The converted value is rounded to zero decimals before parsing, so a whole
				// number goes back into the cell.
				String rounded = RMAIO.setPrecision2(values[0], 0);
				ParamDouble converted = new ParamDouble(RMAIO.parseInt(rounded), _parameterId);
				converted.setUnitSystem(_dataUnitSystem);
				// Reset only on this conversion path, so the next edit returns plain text unless
				// setValue sets a parameter again.
				_parameterId = -2147483648;
				textField.setModified(false);

				return converted;
			}
			catch (DataSetException e)
			{
				System.out.println("EXCEPTION <RmaCellRenderer.getTableCellRendererComponent()> : " + e.getMessage());
			}

			// Conversion failure yields the typed value in the editor's unit system.
			ParamDouble typed = new ParamDouble(intValue, _parameterId);
			typed.setUnitSystem(editor._unitSystem);
			return typed;
		}
	}
}
