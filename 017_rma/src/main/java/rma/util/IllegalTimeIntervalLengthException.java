package rma.util;

/**
 * Thrown for a negative number of time intervals.
 */
public class IllegalTimeIntervalLengthException extends Exception
{
	public IllegalTimeIntervalLengthException()
	{
		// The message is fixed and does not include the rejected length.
		super("Illegal time interval length");
	}
}
