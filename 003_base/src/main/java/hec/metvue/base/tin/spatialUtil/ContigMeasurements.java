package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINPoint;

import java.util.List;

/**
 * Values of points worked out from the points they are connected to.
 */
public final class ContigMeasurements
{
	private ContigMeasurements()
	{
	}

	/**
	 * Inverse-distance weighted mean of the Z values of the active neighbours (contigs) of a point;
	 * distances are taken in the plane of the conversion, or in degrees when none is given. A
	 * neighbour at the same place gives its own value. NaN when no neighbour has a value.
	 */
	public static double computeMeasurementBasedOnContigs(List<ITINPoint> points, int index, ICoordinateConversion crs)
	{
		ITINPoint p = points.get(index);
		double px = p.getLon(), py = p.getLat();
		if (crs != null)
		{
			IXYPoint xy = p.getXY(crs);
			px = xy.getX();
			py = xy.getY();
		}
		double sumW = 0, sumWZ = 0;
		for (int c : p.getContigs(false))
		{
			ITINPoint q = points.get(c);
			if (q.getPointStatus() != ITINPoint.POINTSTATUS.Active || Double.isNaN(q.getZ()))
			{
				continue;
			}
			double qx = q.getLon(), qy = q.getLat();
			if (crs != null)
			{
				IXYPoint xy = q.getXY(crs);
				qx = xy.getX();
				qy = xy.getY();
			}
			double d = Math.hypot(qx - px, qy - py);
			// A neighbour at the point's own place would get an infinite weight, so its value is
			// returned as it is.
			if (d == 0)
			{
				return q.getZ();
			}
			// Each neighbour weighs 1/d. Neighbours 1 and 2 away with Z 10 and 40 give (10/1 +
			// 40/2) / (1/1 + 1/2) = 20.
			sumW += 1 / d;
			sumWZ += q.getZ() / d;
		}
		return sumW == 0 ? Double.NaN : sumWZ / sumW;
	}
}
