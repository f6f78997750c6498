package hec.metvue.base.tin.io;

import hec.metvue.util.interfaces.tin.ITINMetaData;

/**
 * Unit bookkeeping of TIN metadata.
 */
public final class TinUnitsUtil
{
	private TinUnitsUtil()
	{
	}

	/**
	 * Records that the values described by the metadata are now in the given Z units; the units
	 * they were first stored in are kept as the original units.
	 */
	public static void modifyUnits(String units, ITINMetaData metaData)
	{
		// Null units or null metadata leave the metadata unchanged.
		if (units == null || metaData == null)
		{
			return;
		}
		// Only the first change records the original units, so later changes keep the units first
		// stored.
		if (metaData.getZUnitsOriginal() == null || metaData.getZUnitsOriginal().isEmpty())
		{
			metaData.setZUnitsOriginal(metaData.getZUnits());
		}
		metaData.setZUnits(units);
	}
}
