package rma.util;

/**
 * A time step: a type (minutes, hours, days, weeks, months or years, by its two-letter code) and
 * a number of them.
 */
public interface TimeIntervals
{
	/** the interval type codes */
	String[] TIME_INTERVALS = {"mi", "hr", "dy", "wk", "mo", "yr"};

	/** the description of each type code, in the same order */
	String[] TIME_INTERVALS_DESC = {"Minute", "Hour", "Day", "Week", "Month", "Year"};

	/**
	 * One of the TIME_INTERVALS codes, e.g. "hr".
	 */
	String getIntervalType();

	/**
	 * The TIME_INTERVALS_DESC entry at the type code's index, e.g. "Hour" for "hr".
	 */
	String getIntervalTypeDesc();

	/**
	 * The number of type units in one step.
	 */
	int getLength();

	/** the interval in milliseconds */
	long getInterval();

	/** the start of the interval after the one holding tPrev */
	long getNextInterval(long tPrev);

	/** the start of the interval before the one holding tPrev */
	long getPreviousInterval(long tPrev);
}
