package rma.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractTimeInterval implements TimeIntervals, Serializable
{

	String _timeInterval = null;

	int _length = 1;

	boolean localTime = true;

	TimeZone tz; // time zone of data



	public AbstractTimeInterval()
	{
		super();
	}

	public AbstractTimeInterval( TimeZone tz, String timeInterval, int timeIntervalLength )
		throws IllegalTimeIntervalLengthException, IllegalTimeIntervalTypeException
	{
		this( timeInterval, timeIntervalLength );
		this.tz = tz;
	}

	public AbstractTimeInterval( String timeInterval,
										  int timeIntervalLength )
    throws IllegalTimeIntervalLengthException, IllegalTimeIntervalTypeException
	{
		super();

		setIntervalType(timeInterval);
		setLength(timeIntervalLength);
	}

	public AbstractTimeInterval( String interval_desc )
	throws IllegalTimeIntervalLengthException, IllegalTimeIntervalTypeException
	{
		super();

		Pattern num = Pattern.compile( "\\d*" );
		Matcher mNum = num.matcher( interval_desc );
		mNum.find();
		// Leading digits give the length; with none, the empty match makes parseInt fall back to
		// 1, so "hr" means one hour.
		setLength( RMAIO.parseInt( mNum.group(), 1 ) );

		// The first two consecutive letters name the type, so "6HR" gives length 6 and type "HR";
		// without two letters group() throws.
		Pattern time = Pattern.compile( "[a-zA-Z][a-zA-Z]" );
		Matcher mTime = time.matcher( interval_desc );
		mTime.find();
		setIntervalType( mTime.group() );
	}


	/**
	 * @return interval type
	 */
	public String getIntervalType()
	{
		return _timeInterval;
	}

	/**
	 * @return description of interval type, plural if the length is greater than one
	 */
	public String getIntervalTypeDesc()
	{
		// The type is checked case-insensitively on set, so it is looked up the same way here.
		int index = 0;
		while ( !TIME_INTERVALS[ index ].equalsIgnoreCase( _timeInterval ) )
			index++;
		String desc = TIME_INTERVALS_DESC[ index ];
		// Only lengths above one get the plural suffix; zero stays singular.
		if ( getLength() > 1 )
			desc += "s";
		return desc;
	}

	/**
	 * Sets the time interval type
	 * @param timeInterval time interval
	 * @throws IllegalTimeIntervalTypeException
	 */
	public void setIntervalType( String timeInterval )
		throws IllegalTimeIntervalTypeException
	{
		if (!isValidIntervalType(timeInterval))
			throw new IllegalTimeIntervalTypeException( timeInterval );

		_timeInterval = timeInterval;
	}

	public static boolean isValidIntervalType( String timeInterval )
	{
		for ( int i=0; i < TimeIntervals.TIME_INTERVALS.length; i++)
		{
			if ( timeInterval.equalsIgnoreCase(TimeIntervals.TIME_INTERVALS[i]) )
				return true;
		}
		return false;
	}

	/**
	 * @return number of time intervals
	 */
	public int getLength()
	{
		return _length;
	}


	/**
	 * Sets the number of time intervals
	 * @throws IllegalTimeIntervalLengthException
	 */
	public void setLength( int interval )
		throws IllegalTimeIntervalLengthException
	{
		// Zero is accepted, so a zero-length interval is possible and gives a span of 0 ms.
		if (interval < 0)
			throw new IllegalTimeIntervalLengthException();

		_length = interval;
	}

	/**
	 * Returns the time interval in milliseconds for the current length
	 */
	public long getInterval()
	{
		return getInterval( _length );
	}

	/**
	 * Returns the time interval in milliseconds for len intervals
	 */
	public long getInterval(int len)
	{
		// Long.MIN_VALUE marks "no interval"; it is also returned for any type not matched below.
		if (_timeInterval == null) return Long.MIN_VALUE;

		long interval = Long.MIN_VALUE;
		if (_timeInterval.equalsIgnoreCase("mi") )
        {
			// Long literals force 64-bit math so large len values do not overflow int, e.g. 30 mi
			// = 1,800,000 ms.
			interval = 60L * len * 1000L;
        }
		else if (_timeInterval.equalsIgnoreCase("hr") )
        {
			interval = 60L * 60L * len * 1000L;
        }
		else if (_timeInterval.equalsIgnoreCase("dy") )
        {
			interval = 24L * 60L * 60L * len * 1000L;
        }
		else if (_timeInterval.equalsIgnoreCase("wk") )
        {
			interval = 7L * 24L * 60L * 60L * len * 1000L;
        }
		else if (_timeInterval.equalsIgnoreCase("mo") )
		{
			// Month lengths vary, so the span is measured from the first of the current month in
			// the data time zone; e.g. len 1 in February of a non-leap year gives 28 days.
			GregorianCalendar calendar = new GregorianCalendar();
			if ( tz != null ) calendar.setTimeZone( tz );
			int iMonth = calendar.get( Calendar.MONTH );
			int iYear = calendar.get( Calendar.YEAR );
			// clear() drops the current time of day so the start is exactly midnight on the first.
			calendar.clear();
			calendar.set( iYear, iMonth, 1 );
			long tFirst =  calendar.getTime().getTime();
			calendar.add( Calendar.MONTH, len );
			interval = calendar.getTime().getTime() - tFirst;
		}
		else if (_timeInterval.equalsIgnoreCase("yr") )
		{
			// Measured from January 1 of the current year, so a leap year gives 366 days for len
			// 1.
			GregorianCalendar calendar = new GregorianCalendar();
			if ( tz != null ) calendar.setTimeZone( tz );
			int iYear = calendar.get( Calendar.YEAR );
			calendar.clear();
			calendar.set( iYear, 0, 1 );
			long tFirst =  calendar.getTime().getTime();
			calendar.add( Calendar.YEAR, len );
			interval = calendar.getTime().getTime() - tFirst;
		}

		return interval;
	}

	/**
	 * get the beginning of the next interval
	 * @param tPrev
	 */
	public abstract long getNextInterval(long tPrev);
	/**
	 * get the beginning of the previous interval
	 * @param tPrev
	 */
	public abstract long getPreviousInterval(long tPrev);

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Produces the form the one-string constructor parses, e.g. "6HR".
		sb.append( _length );
		sb.append( _timeInterval );
		return sb.toString();
	}

}
