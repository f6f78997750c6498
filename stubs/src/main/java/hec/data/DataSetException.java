package hec.data;

/**
 * Stand-in for the maker's data library exception: raised when a data set operation, such as a
 * unit conversion, cannot be done. Written from this project's callers.
 */
public class DataSetException extends Exception
{
	public DataSetException(String message)
	{
		super(message);
	}
}
