/*
 * Builds, once at class load, a table from each COINCIDENTPOINTACTION ordinal to a case number
 * from 1 to 5.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.tin.ITINGrid.COINCIDENTPOINTACTION;

class CoincidentActionMap
{
	// Maps each action's ordinal to its switch case number
	static final int[] switchMap;

	static
	{
		// Sized from the enum at run time; a slot not set below stays 0, including one whose
		// constant is absent and raises the caught NoSuchFieldError.
		switchMap = new int[COINCIDENTPOINTACTION.values().length];

		try
		{
			switchMap[COINCIDENTPOINTACTION.Aggregate.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored)
		{
		}

		try
		{
			switchMap[COINCIDENTPOINTACTION.Average.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored)
		{
		}

		try
		{
			switchMap[COINCIDENTPOINTACTION.AverageButIgnoreZero.ordinal()] = 3;
		}
		catch (NoSuchFieldError ignored)
		{
		}

		try
		{
			switchMap[COINCIDENTPOINTACTION.UseMax.ordinal()] = 4;
		}
		catch (NoSuchFieldError ignored)
		{
		}

		try
		{
			switchMap[COINCIDENTPOINTACTION.UseMin.ordinal()] = 5;
		}
		catch (NoSuchFieldError ignored)
		{
		}

	}
}
