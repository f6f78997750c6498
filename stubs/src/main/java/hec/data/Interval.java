package hec.data;

/**
 * Stand-in for the maker's regular time-series interval: only the standard record intervals are
 * accepted, given in minutes. Written from this project's callers.
 */
public class Interval
{
	private static final int[] MINUTES = {1, 2, 3, 4, 5, 6, 10, 12, 15, 20, 30, 60, 120, 180, 240, 360, 480,
		720, 1440, 10080, 43200, 525600};
	private static final String[] NAMES = {"1MIN", "2MIN", "3MIN", "4MIN", "5MIN", "6MIN", "10MIN", "12MIN",
		"15MIN", "20MIN", "30MIN", "1HOUR", "2HOUR", "3HOUR", "4HOUR", "6HOUR", "8HOUR", "12HOUR", "1DAY", "1WEEK",
		"1MON", "1YEAR"};

	private final int _minutes;
	private final String _name;

	/**
	 * Throws DataSetException when the minutes are not a standard interval.
	 */
	public Interval(int minutes) throws DataSetException
	{
		for (int i = 0; i < MINUTES.length; i++)
		{
			if (MINUTES[i] == minutes)
			{
				_minutes = minutes;
				_name = NAMES[i];
				return;
			}
		}
		throw new DataSetException("Not a standard interval: " + minutes + " minutes");
	}

	public int getMinutes()
	{
		return _minutes;
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
