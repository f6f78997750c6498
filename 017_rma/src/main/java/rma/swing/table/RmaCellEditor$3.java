package rma.swing.table;

import hec.data.DataSetException;
import hec.data.Parameter;
import hec.data.Units;
import hec.data.l;

import rma.swing.RmaJIntegerField;
import rma.util.RMAIO;

/**
 * Integer editor delegate. A unit-bearing value is shown in the editor's unit system and, once
 * edited, converted back to the value's own unit system.
 */
class RmaCellEditor$3 extends RmaCellEditor$EditorDelegate {

	final RmaJIntegerField textField; 

	final RmaCellEditor editor;

	RmaCellEditor$3(RmaCellEditor cellEditor,final RmaJIntegerField integerField){
		super(cellEditor);
		editor = cellEditor;


		textField = integerField;
	}

	@Override
	public void setValue(Object value)
	{
		if ((value instanceof l))
		{
			// Values already in the editor's unit system skip conversion and show their own text.
			if (editor._unitSystem != ((l)value).getUnitSystem())
			{
				l dataValue = (l)value;
				_dataUnitSystem = dataValue.getUnitSystem();
				_parameterId = dataValue.getParameterId();

				String dataUnits = Parameter.getUnitsStringForSystem(_parameterId, _dataUnitSystem);
				String displayUnits = Parameter.getUnitsStringForSystem(_parameterId, editor._unitSystem);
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

		if (editor._unitSystem == _dataUnitSystem)
		{
			l result = new l(intValue, _parameterId);
			result.setUnitSystem(_dataUnitSystem);
			return result;
		}
		String displayUnits = Parameter.getUnitsStringForSystem(_parameterId, editor._unitSystem);
		String dataUnits = Parameter.getUnitsStringForSystem(_parameterId, _dataUnitSystem);
		try
		{
			double[] values = { intValue };
			// The reverse of setValue: display units back to data units.
			Units.convertUnits(values, displayUnits, dataUnits);

			String rounded = RMAIO.setPrecision2(values[0], 0);
			l converted = new l(RMAIO.parseInt(rounded), _parameterId);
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

		// Conversion failure yields an empty string, not the typed value.
		return "";
	}
}
