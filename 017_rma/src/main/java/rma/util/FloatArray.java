package rma.util;

/**
 * A growable list of float values, kept in a primitive array. Methods that change or read it lock
 * the list.
 */
public class FloatArray implements java.io.Serializable
{
	protected float[] _elementData;
	protected int _elementCount;

	public FloatArray()
	{
		this(10);
	}

	public FloatArray(int initialCapacity)
	{
		// A requested capacity of 0 or less becomes 1, so the doubling in addElement always grows
		// the array.
		_elementData = new float[Math.max(initialCapacity, 1)];
	}

	public synchronized int size()
	{
		return _elementCount;
	}

	public synchronized void addElement(float value)
	{
		// A full array doubles in size, for example 10 slots become 20, then 40.
		if (_elementCount == _elementData.length)
			_elementData = java.util.Arrays.copyOf(_elementData, _elementData.length * 2);
		_elementData[_elementCount++] = value;
	}

	public synchronized float elementAt(int index)
	{
		// Only the upper bound is checked here. A negative index fails at the array access with
		// the same exception type.
		if (index >= _elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + _elementCount);
		return _elementData[index];
	}

	public synchronized void setElementAt(float value, int index)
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
	public synchronized float[] toArray()
	{
		return java.util.Arrays.copyOf(_elementData, _elementCount);
	}

	/** walks the values from the first */
	public FloatArrayEnumerator elements()
	{
		return new FloatArrayEnumerator(this);
	}
}
