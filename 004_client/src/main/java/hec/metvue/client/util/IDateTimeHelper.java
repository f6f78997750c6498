package hec.metvue.client.util;

/**
 * Date and time helpers shared by the dialogs that let the user pick a duration as a count of
 * units.
 */
public interface IDateTimeHelper
{
	/**
	 * The duration units offered to the user, smallest first. toString gives the singular unit name
	 * shown in the pickers.
	 */
	public enum DURATIONCHOICES
	{
		/**
		 * Keep the smallest unit first: getLargestIntegralDuration scans from the end for the
		 * largest unit.
		 */
		Seconds(1000L, "Second", "sec"),
		Minutes(60L * 1000L, "Minute", "min"),
		Hours(60L * 60L * 1000L, "Hour", "hr"),
		Days(24L * 60L * 60L * 1000L, "Day", "day");

		private final long _milliseconds;
		private final String _singular;
		private final String _abbreviation;

		DURATIONCHOICES(long milliseconds, String singular, String abbreviation)
		{
			_milliseconds = milliseconds;
			_singular = singular;
			_abbreviation = abbreviation;
		}

		/**
		 * @return the length of one unit in milliseconds
		 */
		public long getMilliseconds()
		{
			return _milliseconds;
		}

		/**
		 * @return the short unit name, e.g. "hr"
		 */
		public String getAbbreviation()
		{
			return _abbreviation;
		}

		@Override
		public String toString()
		{
			return _singular;
		}

		/**
		 * Returns the largest unit that divides the duration evenly, e.g. Hours for 10,800,000 ms
		 * and Minutes for 5,400,000 ms. A zero duration, or one that is not a whole number of
		 * seconds, gives Seconds.
		 *
		 * @param milliseconds the duration
		 * @return the largest unit the duration is a whole multiple of
		 */
		public static DURATIONCHOICES getLargestIntegralDuration(long milliseconds)
		{
			DURATIONCHOICES[] choices = values();
			// Seconds is never tested; the fallback below returns it anyway.
			for (int i = choices.length - 1; i > 0; i--)
			{
				// Zero is excluded because it would divide by every unit. A negative duration
				// works the same way: -5,400,000 % 60,000 is 0, giving Minutes.
				if (milliseconds != 0 && milliseconds % choices[i]._milliseconds == 0)
				{
					return choices[i];
				}
			}
			return Seconds;
		}

		/**
		 * Prints a duration as a count of its largest integral unit, e.g. "3 Hours", "1 Day" or
		 * "-90 Minutes". A part of a second is dropped.
		 *
		 * @param milliseconds the duration
		 * @return the readable duration
		 */
		public static String toPrettyFormat(long milliseconds)
		{
			DURATIONCHOICES unit = getLargestIntegralDuration(milliseconds);
			// The division truncates toward zero: 1,500 ms gives Seconds with a count of 1, shown
			// as "1 Second".
			long count = milliseconds / unit._milliseconds;
			// Only a count of 1 or -1 is singular, so zero prints "0 Seconds".
			return count + " " + unit._singular + (Math.abs(count) == 1 ? "" : "s");
		}
	}
}
