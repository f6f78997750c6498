package hec.data;

/**
 * Stand-in for the maker's units exception: raised when a unit has no counterpart or cannot be
 * converted. Written from this project's callers.
 */
public class UnitsConversionException extends DataSetException
{
	public UnitsConversionException(String message)
	{
		super(message);
	}
}
