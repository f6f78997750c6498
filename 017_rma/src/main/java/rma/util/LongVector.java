package rma.util;

/**
 * A growable list of long values, kept in a primitive array. Methods that change or read it lock
 * the list.
 */
public class LongVector implements java.io.Serializable
{
	protected long[] elementData;
	protected int elementCount;

	public LongVector()
	{
		this(10);
	}

	public LongVector(int initialCapacity)
	{
		// A requested capacity of 0 or less becomes 1, so the doubling in addElement always grows
		// the array.
		elementData = new long[Math.max(initialCapacity, 1)];
	}

	public synchronized int size()
	{
		return elementCount;
	}

	public synchronized void addElement(long value)
	{
		// A full array doubles in size, for example 10 slots become 20, then 40.
		if (elementCount == elementData.length)
			elementData = java.util.Arrays.copyOf(elementData, elementData.length * 2);
		elementData[elementCount++] = value;
	}

	public synchronized long elementAt(int index)
	{
		// Only the upper bound is checked here. A negative index fails at the array access with
		// the same exception type.
		if (index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		return elementData[index];
	}

	public synchronized void setElementAt(long value, int index)
	{
		if (index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		elementData[index] = value;
	}

	public synchronized void removeAllElements()
	{
		// Keeps the array and its capacity. Old values are never read again because reads check
		// the count.
		elementCount = 0;
	}

	/** the values as an array of their own */
	public synchronized long[] toArray()
	{
		return java.util.Arrays.copyOf(elementData, elementCount);
	}

	/** walks the values from the first */
	public VectorEnumerator elements()
	{
		return new VectorEnumerator(this);
	}
}
