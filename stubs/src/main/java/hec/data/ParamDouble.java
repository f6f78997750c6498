package hec.data;

/**
 * Stand-in for the maker's double-valued parameter value, as table cells hold it. Written from this
 * project's callers.
 */
public class ParamDouble extends ParameterValue
{
	private double _value = Double.NaN;

	public ParamDouble()
	{
	}

	public ParamDouble(double value, int parameterId)
	{
		_value = value;
		setParameterId(parameterId);
	}

	@Override
	public double getValue()
	{
		return _value;
	}

	public void setValue(double value)
	{
		_value = value;
	}

	/**
	 * Parses the text; an empty text gives NaN, other text that is no number throws
	 * NumberFormatException.
	 */
	public void setValue(String text)
	{
		String t = text == null ? "" : text.trim();
		_value = t.isEmpty() ? Double.NaN : Double.parseDouble(t);
	}

	@Override
	public String toString()
	{
		if (Double.isNaN(_value))
		{
			return "";
		}
		if (_value == Math.rint(_value) && Math.abs(_value) < 1e15)
		{
			return String.valueOf((long) _value);
		}
		return String.valueOf(_value);
	}
}
