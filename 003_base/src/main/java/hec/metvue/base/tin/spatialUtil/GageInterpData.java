package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;

import java.util.List;

/**
 * The gages of a gage interpolation as a TIN: one point per gage, in the order of the gage list,
 * so a point's index is the gage's index.
 */
public class GageInterpData
{
	/**
	 * Not checked for null here; a null TIN first fails in getTinPoints, with a
	 * NullPointerException.
	 */
	private final ITINGrid gageTin;

	public GageInterpData(ITINGrid gageTin)
	{
		this.gageTin = gageTin;
	}

	/** The gage points, the same list the gage TIN holds. */
	public List<ITINPoint> getTinPoints()
	{
		return gageTin.getTinPoints();
	}
}
