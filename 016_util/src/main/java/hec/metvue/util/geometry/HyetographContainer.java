package hec.metvue.util.geometry;

import hec.metvue.util.interfaces.IHyetographContainer;
import hec.metvue.util.primitives.PeriodValue;
import hec.metvue.util.util.DssDataObject.CurveType;

import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Container for storing polygon value information.  Note that the period values may
 * be either <b><u>accumulations</u></b> (<b><i>period cumulative</i></b>)
 * of the values over the time period, or the actual <b><u>instantaneous</u></b> 
 * value over the time period.
 * Reported Hyetograph data will be "reshaped" to match the desired timestep frame of the model,
 * accumulating all data points within the specified timestep(s) into one reported data value,
 * and reporting that single value as contributing over the entire timestep.
 */


public class HyetographContainer extends PolygonTinOverlapContainer implements IHyetographContainer
{
	/**
	 * The time series data for the polygon as a TreeSet.
	 * The TreeSet is sorted by the start dates so that the get methods always work with
	 * time series that are in order by time, regardless of how they are applied to the object.
	 */
	TreeSet<PeriodValue> values = new TreeSet<PeriodValue>(new StartDateComparator());	
	private boolean accumulated = false;
	private CurveType curveType = null;
	
	public HyetographContainer()
	{}
	 
	
	public HyetographContainer(PolygonTinOverlapContainer toCopy)
	{
		super(toCopy);
	}

	/**
	 * Add value, sorted by start date
	 * @param value
	 */
	@Override
	public void addValue(PeriodValue value)
	{
		values.add(value);
	}
	
	/**
	 * Remove a value based on a match by start date, time
	 * @param value
	 */
	@Override
	public void removeValue(PeriodValue value)
	{
		// The comparator orders by start date, so floor finds the entry at or before the given
		// start; only an exact start match is removed.
		PeriodValue val = values.floor(value);
		if (val != null && val.getStartDate().equals(value.getStartDate()))
		{
			values.remove(val);
		}
	}
	
	/**
	 * Get the time series data for the polygon as a TreeSet.
	 * @return
	 */
	@Override
	public TreeSet<PeriodValue> getValues()
	{
		return values;
	}
	
	/**
	 * Converts the PeriodValue TreeSet that is returned by {@code getValues()} to
	 * a specified timestep. Normally getValues() will return the TreeSet in the
	 * timestep that it was read in as.
	 * @param convertToDuration (milliseconds in timestep)
	 */
	@Override
	public void convertTreeSetToSpecifiedDuration(long convertToDuration) throws Exception
	{
		Date start = getCurveStartDate(convertToDuration, 0, false);
		Date end = getCurveEndDate(start, convertToDuration);
		// The type is cached on first call, so values added afterwards that mix instantaneous and
		// period records do not change it.
		CurveType curveType = getCurveType();
		boolean normalize;

		try {
			// The period cumulative curve always holds running totals, so it is always
			// differenced into per-step increments.
			normalize = true;
		} catch (Exception e) {
			throw passThroughException(e);
		}
		double[] curve = getCurve(start, end, convertToDuration, normalize, Double.NaN);

		TreeSet<PeriodValue> newValues = new TreeSet<PeriodValue>(new StartDateComparator());
		if (curveType == CurveType.PerCum) {
			/*
			 * This is a period cumulative hyetograph
			 */
			try {
				// Entry i covers the timestep ending at start + i intervals
				for (int i = 1; i < curve.length; i++) 
				{
					newValues.add(new PeriodValue(curve[i], new Date(start.getTime() + convertToDuration * (i - 1)), new Date(start.getTime() + convertToDuration * i)));
				}
			} catch (Exception e) {
				throw passThroughException(e);
			}
		} else if (curveType == CurveType.InstVal) {
			/*
			 * This is a curve of instantaneous values.
			 */
			try {
				for (int i = 0; i < curve.length; i++) 
				{
					// Instantaneous values keep start equal to end, so getCurveType still reports
					// InstVal after the conversion.
					newValues.add(new PeriodValue(curve[i], new Date(start.getTime() + convertToDuration * i), new Date(start.getTime() + convertToDuration * i)));
				}
			} catch (Exception e) {
				throw passThroughException(e);
			} 
		} else {
			throw new Exception("Cannot determine curve type");
		}
		this.values=newValues;

		// The new values are fresh per-period values, so the flag is cleared to keep accumulate
		// from treating them as totals.
		this.accumulated = false;
	}
	
	/**
	 * Rounds the precip values to the desired precision.
	 * Example: If {@code precision} is 2, then a precip value of 1.2345 is
	 * returned as 1.23.
	 * @param precision
	 */
	@Override
	public void roundResults(int precision)
	{
		// With precision 2, c is 100 and 1.2345 becomes round(123.45)/100 = 1.23; a negative
		// precision rounds to tens, hundreds and so on.
		double c = Math.pow(10, precision);
		for(PeriodValue val : values)
		{
			val.setValue(Math.round(val.getValue() * c) / c);
		}
	}
	
	/**
	 * Reverses accumulate(): converts the running totals back into
	 * per-record values.
	 */
	private void deaccumulate()
	{
		if (!accumulated) return;
		PeriodValue prev = null;
		// Walks from the latest entry back so each total is reduced by its predecessor before that
		// predecessor itself is changed.
		for (Iterator<PeriodValue> i = values.descendingIterator(); i.hasNext();) 
		{
			PeriodValue val = i.next();
			if (prev != null)
			{
				prev.setValue(prev.getValue() - val.getValue());
			}
			prev = val;
		}
		accumulated = false;
	}
	

	/**
	 * Converts the per-record values into running totals.
	 */
	private void accumulate()
	{
		if (accumulated) return;
		PeriodValue prev = null;
		// Changes the stored values in place, so getValues sees totals until deaccumulate or a
		// conversion runs; totals 1, 2, 3 become 1, 3, 6.
		for (PeriodValue val: values) 
		{
			if (prev != null)
			{
				val.setValue(prev.getValue() + val.getValue());
			}
			prev = val;
		}
		accumulated = true;
	}
		
	
	@Override
	public Date getCurveStartDate(long curveInterval, long endDate, boolean isDaily)
	{
		// values.first() throws NoSuchElementException on an empty set, as does values.last()
		// below.
		if (getCurveType() == CurveType.InstVal)
		{
			return new Date(values.first().getStartDate().getTime());
		}
		long start = values.first().getStartDate().getTime();
		if (isDaily)
		{
			// For daily curves the first step is skipped, so the curve starts one interval after
			// the first record's start.
			start += curveInterval;
		}
		return new Date(start);
	}
	
	@Override
	public Date getCurveEndDate(Date startDate, long curveInterval)
	{
		if (getCurveType() == CurveType.InstVal)
		{
			return new Date(values.last().getStartDate().getTime());
		}
		PeriodValue lastInVals = values.last();
		long start = startDate.getTime();
		long end = lastInVals.getEndDate().getTime();
		// Trims the end back to a whole number of intervals after the start: start 0, last end 10
		// h and 4 h step give end 8 h.
		long offset = ((end - start) % curveInterval);
		offset = 0 - offset;
		return new Date(lastInVals.getEndDate().getTime() + offset);
	}
	
	@Override
	public double[] getCurve(Date startDate, Date endDate, long curveInterval, boolean isDaily, double missingData) throws Exception
	{
		CurveType type = getCurveType();
		try
		{
			if (type == CurveType.PerCum)
			{
				return getPerCumCurve(startDate, endDate, curveInterval, isDaily, missingData);
			} 
		} catch (Exception e) {
			throw passThroughException(e);
		}

		try 
		{
			if (type == CurveType.InstVal)
			{
				return getInstValCurve(startDate, endDate, curveInterval, missingData);
			} 
		} catch (Exception e) {
			throw passThroughException(e);
		}

		// Reached when getCurveType returned null, meaning the values mix instant and period
		// records or the set is empty.
		throw new Exception("Curve contains both Period Cumulative and Instantaneous Value records. Cannot normalize curve.");
	}
	
	@Override
	public CurveType getCurveType()
	{
		if(curveType == null)
		{
			boolean containsInstVal = false;
			boolean containsPerCum = false;
			for (PeriodValue val : values)
			{
				// A record with equal start and end is an instantaneous value; any span marks a
				// period cumulative one.
				if (val.getStartDate().equals(val.getEndDate()))
				{
					containsInstVal = true;
				} else {
					containsPerCum = true;
				}
			}
			if (containsInstVal)
			{
				if (!containsPerCum)
				{
					curveType = CurveType.InstVal;
				}
			} else if (containsPerCum)
			{
				curveType = CurveType.PerCum;
			}
		}
		return curveType;
	}
	
	private double[] getPerCumCurve(Date startDate, Date endDate, long curveInterval, boolean isDaily, double missingData)
	{
		// Interpolation below needs running totals, so values are accumulated first and stay
		// accumulated afterwards.
		accumulate();
		double previousValue = 0;
		long startTime = startDate.getTime();
		long endTime = endDate.getTime();
		long interval = curveInterval;
		int index = 0;
		// One slot per interval, both ends included: a 24 h span at 6 h steps gives 5 entries.
		double[] newCurve = new double[(int)((endTime - startTime) / interval) + 1];
		Iterator<PeriodValue> it = values.iterator();
		while (it.hasNext() && index < newCurve.length)
		{
			hec.metvue.util.primitives.PeriodValue val = it.next();
			// Set all values up to the start date of this record to missing
			while ((startTime < val.getStartDate().getTime()) && (index < newCurve.length))
			{
				newCurve[index++] = missingData;
				startTime += interval;
			}
			/*
			 * Now that we have reached the start of the data, linearly interpolate
			 * the accumulated value at each timestep within this record.
			 */
			while ((startTime <= val.getEndDate().getTime()) && (index < newCurve.length))
			{
				// Interpolates between the previous record's total and this one's: previous 2,
				// this 6 over 0 to 4 h, at 1 h gives 3. A record with zero length divides by zero.
				newCurve[index++] = previousValue + ((((val.getValue() - previousValue) * (double)(startTime - val.getStartDate().getTime()))) / (double)(val.getEndDate().getTime() - val.getStartDate().getTime()));
				startTime += interval;
			}
			previousValue = val.getValue();
		}
		while ((index < newCurve.length))
		{
			newCurve[index++] = missingData;
			startTime += interval;
		}
		if (isDaily)
		{
			// Turns the totals into per-step increments.
			differenceCurve(newCurve, missingData);
		}
		return newCurve;
	}
	
	private double[] getInstValCurve(Date startDate, Date endDate, long curveInterval, double missingData)
	{
		/*
		 * Linearly interpolates between consecutive instantaneous values
		 * at each timestep.
		 */
		long startTime = startDate.getTime();
		long endTime = endDate.getTime();
		long timestepInterval = curveInterval;
		int index = 0;

		double[] newCurve = new double[(int)((endTime - startTime) / timestepInterval) + 1];
		Iterator<hec.metvue.util.primitives.PeriodValue> it = values.iterator();
		PeriodValue val1 = null;
		PeriodValue val2 = null;
		while (it.hasNext() && index < newCurve.length)
		{
			val1 = val2;
			val2 = it.next();
			if (val1 == null)
			{
				continue;
			}
			// Set all values up to the start date of this record to missing
			while ((startTime < val1.getStartDate().getTime()) && (index < newCurve.length))
			{
				newCurve[index++] = missingData;
				startTime += timestepInterval;
			}
			// Now that we have reached the start of the data, populate values, calculate
			while ((startTime <= val2.getEndDate().getTime()) && (index < newCurve.length))
			{
				// Straight-line interpolation between consecutive instants; two records with the
				// same start divide by zero.
				newCurve[index++] = val1.getValue() + ((((val2.getValue() - val1.getValue()) * (double)(startTime - val1.getStartDate().getTime()))) / (double)(val2.getStartDate().getTime() - val1.getStartDate().getTime()));
				startTime += timestepInterval;
			}
		}
		while ((index < newCurve.length))
		{
			newCurve[index++] = missingData;
			startTime += timestepInterval;
		}
		return newCurve;
	}
	
	private void differenceCurve(double[] newCurve, double missingData)
	{
		double prevVal = 0;			
		for (int i = 0; i < newCurve.length; i++)
		{
			// Missing entries are left as they are and skipped, so the next present value is
			// differenced against the last present one.
			if (Double.compare(newCurve[i], missingData) != 0)
			{
				double tmp = newCurve[i];
				newCurve[i] -= prevVal;
				prevVal = tmp;
			}
		}
	}
	
	/**
	 * Lets callers write throw with a method call so the original exception and its stack trace
	 * are kept.
	 */
	private static Exception passThroughException(Exception e)
		{
		/*
		 * Returns the exception unchanged so the caller can rethrow it
		 */
			return e;
		}
	

}
