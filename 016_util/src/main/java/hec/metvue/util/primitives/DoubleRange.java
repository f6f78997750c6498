/*
 * Holds a closed interval of doubles whose bounds start as NaN until the first include call sets
 * them; later calls only widen the interval.
 */
package hec.metvue.util.primitives;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 1D DoubleRange
 * 
 * @category Math-primitives
 */
public class DoubleRange
{
	protected double _min;
	protected double _max;

	public DoubleRange()
	{
		_min = Double.NaN;
		_max = Double.NaN;      
	}

	public DoubleRange(double min, double max)
	{
		_min = min;
		_max = max;
	}

	public DoubleRange(DoubleRange range)
	{
		_min = range.getMin();
		_max = range.getMax();      
	}
	
	public double getMin() {
		return _min;
	}

	public void setMin(double min) {
		_min = min;
	}

	public double getMax() {
		return _max;
	}

	public void setMax(double max) {
		_max = max;
	}
	
	public void include(double newRangeMember)
	{
		// A NaN bound takes the first value, so include(5) then include(3) gives min 3 and max 5;
		// a NaN argument changes nothing once both bounds are set.
		if(Double.isNaN(_min) || (_min > newRangeMember))
		{
			_min = newRangeMember;
		}
		
		if (Double.isNaN(_max) || (_max < newRangeMember))
		{
			_max = newRangeMember;
		}		
	}
	
	@Override
	public boolean equals(Object obj)
	{
		try
		{
			// A non-DoubleRange argument fails the cast, is logged at FINEST and gives false; a
			// null argument throws on field access, which takes the same path, and two ranges with
			// NaN bounds never compare equal.
			DoubleRange castedObj = (DoubleRange) obj;
			return _min == castedObj._min  && _max == castedObj._max;
		}
		catch (Exception ex)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Min: ").append(_min).append("\tMax: ").append(_max);
		return sb.toString();
	}
	
	public String toStringTagAndHash()
	{
		return "\tTag: (null)" + "\tHashcode: " + this.hashCode();
	}
}
