package rma.swing.table;

/**
 * Holds one int, so that a row number can sit in a collection and be looked up there; two
 * containers are equal when their values are.
 */
class IntContainer
{
	/**
	 * The owner takes no part in equals or hashCode.
	 */
	final Object owner;

	int value;

	IntContainer(Object owner)
	{
		this(owner, 0);
	}

	IntContainer(Object owner, int value)
	{
		this.owner = owner;
		this.value = value;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof IntContainer && ((IntContainer) o).value == value;
	}

	@Override
	public int hashCode()
	{
		// The hash is the value itself, so equal containers hash alike. The value must not change
		// while the container sits in a hashed collection, or lookups miss it.
		return value;
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
