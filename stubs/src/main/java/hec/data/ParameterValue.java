package hec.data;

/**
 * Stand-in for the maker's parameter value: a number tagged with its parameter id and the unit
 * system it is held in. Written from this project's callers.
 */
public abstract class ParameterValue implements java.io.Serializable
{
	private int _parameterId = Integer.MIN_VALUE;
	private int _unitSystem = Units.UNDEFINED_ID;

	public abstract double getValue();

	public int getParameterId()
	{
		return _parameterId;
	}

	public void setParameterId(int parameterId)
	{
		_parameterId = parameterId;
	}

	public int getUnitSystem()
	{
		return _unitSystem;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}
}
