package rma.util;

/**
 * A growable list of double values, kept in a primitive array. Methods that change or read it lock
 * the list.
 */
public class DoubleVector implements java.io.Serializable
{
	protected double[] _elementData;
	protected int _elementCount;

	public DoubleVector()
	{
		this(10);
	}

	public DoubleVector(int initialCapacity)
	{
		// A requested capacity of 0 or less becomes 1, so the doubling in addElement always grows
		// the array.
		_elementData = new double[Math.max(initialCapacity, 1)];
	}

	public synchronized int size()
	{
		return _elementCount;
	}

	public synchronized void addElement(double value)
	{
		// A full array doubles in size, for example 10 slots become 20, then 40.
		if (_elementCount == _elementData.length)
			_elementData = java.util.Arrays.copyOf(_elementData, _elementData.length * 2);
		_elementData[_elementCount++] = value;
	}

	public synchronized double elementAt(int index)
	{
		// Only the upper bound is checked here. A negative index fails at the array access with
		// the same exception type.
		if (index >= _elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + _elementCount);
		return _elementData[index];
	}

	public synchronized void setElementAt(double value, int index)
	{
		if (index >= _elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + _elementCount);
		_elementData[index] = value;
	}

	public synchronized void removeAllElements()
	{
		// Keeps the array and its capacity. Old values are never read again because reads check
		// the count.
		_elementCount = 0;
	}

	/** the values as an array of their own */
	public synchronized double[] toArray()
	{
		return java.util.Arrays.copyOf(_elementData, _elementCount);
	}

	/** walks the values from the first */
	public DoubleVectorEnumerator elements()
	{
		return new DoubleVectorEnumerator(this);
	}
}
