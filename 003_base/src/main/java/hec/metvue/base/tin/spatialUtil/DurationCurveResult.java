package hec.metvue.base.tin.spatialUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The depth-area curve of one duration: the mean depth over each exceeded area, with the time
 * window it was taken from (for an envelope curve, the window of its largest volume), as a
 * DepthAreaSummary of the area exceeding each depth threshold.
 */
public class DurationCurveResult
{
	private final DepthAreaSummary summary;

	public DurationCurveResult(DepthAreaSummary summary)
	{
		this.summary = summary;
	}

	public long getDurationMs()
	{
		return summary.getDurationMs();
	}

	public DepthAreaSummary getSummary()
	{
		return summary;
	}

	/**
	 * The area over which the mean depth is the given one, interpolated linearly between the
	 * curve's points; NaN outside the curve's depths.
	 */
	public double getAreaForDepth(double depth)
	{
		return interpolate(new ArrayList<>(summary.getDepthAreaCurve().keySet()), new ArrayList<>(summary.getDepthAreaCurve().values()), depth);
	}

	/**
	 * The mean depth over the given area, interpolated linearly between the curve's points; NaN
	 * outside the curve's areas.
	 */
	public double getDepthForArea(double area)
	{
		return interpolate(new ArrayList<>(summary.getDepthAreaCurve().values()), new ArrayList<>(summary.getDepthAreaCurve().keySet()), area);
	}

	private static double interpolate(List<Double> xs, List<Double> ys, double x)
	{
		// The first segment that brackets x gives the value. Segments may rise or fall, since both
		// orders are checked.
		for (int i = 0; i < xs.size(); i++)
		{
			double x1 = xs.get(i);
			// An exact match returns the stored value, so a curve's end points are still found.
			if (x1 == x)
			{
				return ys.get(i);
			}
			if (i > 0)
			{
				double x0 = xs.get(i - 1);
				if ((x0 < x && x < x1) || (x1 < x && x < x0))
				{
					double y0 = ys.get(i - 1), y1 = ys.get(i);
					// Points (10, 100) and (20, 50) give 75 at x = 15.
					return y0 + (y1 - y0) * (x - x0) / (x1 - x0);
				}
			}
		}
		return Double.NaN;
	}
}
