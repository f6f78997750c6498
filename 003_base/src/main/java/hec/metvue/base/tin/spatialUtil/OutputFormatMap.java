/*
 * Builds, once at class load, a table from each OUTPUTFORMAT ordinal to a case number from 1 to 4.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;

class OutputFormatMap
{
	// Maps each output format's ordinal to its switch case number
	static final int[] switchMap;

	static
	{
		// A slot not set below stays 0, including one whose constant is absent and raises the
		// caught NoSuchFieldError.
		switchMap = new int[ITimeSeriesSaveOptions.OUTPUTFORMAT.values().length];

		try
		{
			switchMap[ITimeSeriesSaveOptions.OUTPUTFORMAT.tabular.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{
		}

		try
		{
			switchMap[ITimeSeriesSaveOptions.OUTPUTFORMAT.shef.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{
		}

		try
		{
			switchMap[ITimeSeriesSaveOptions.OUTPUTFORMAT.legacy_forecast.ordinal()] = 3;
		}
		catch (NoSuchFieldError ignored)
		{
		}

		try
		{
			switchMap[ITimeSeriesSaveOptions.OUTPUTFORMAT.csv.ordinal()] = 4;
		}
		catch (NoSuchFieldError ignored)
		{
		}

	}
}
