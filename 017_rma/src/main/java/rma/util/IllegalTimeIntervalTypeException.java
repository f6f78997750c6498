package rma.util;

/**
 * Thrown for a time interval type that is not one of TimeIntervals.TIME_INTERVALS.
 */
public class IllegalTimeIntervalTypeException extends Exception
{
	public IllegalTimeIntervalTypeException(String type)
	{
		// The rejected type is appended to the message exactly as given.
		super("Illegal time interval type: " + type);
	}
}
