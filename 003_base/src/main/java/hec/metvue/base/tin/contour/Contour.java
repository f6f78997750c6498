package hec.metvue.base.tin.contour;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.primitives.XYPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.media.jai.util.Range;

/**
 * Contours a TIN triangle by triangle: the part of each triangle between two successive scale
 * values is handed to drawContourBand as a filled band, and the line where the surface crosses a
 * scale value as an isoline. Values are linear inside a triangle, so bands and lines are straight
 * within it. Subclasses do the drawing.
 */
public class Contour
{
	/** Conversion from the TIN's longitude and latitude to the drawing plane; null draws in degrees. */
	protected final ICoordinateConversion _cc;
	/** Set to stop a drawing in progress. */
	protected final AtomicBoolean _killDraw = new AtomicBoolean(false);
	/**
	 * Volatile, so a thread that calls paintCompleted sees the value written by the drawing
	 * thread.
	 */
	private volatile boolean _paintCompleted = false;

	public Contour(ICoordinateConversion cc)
	{
		_cc = cc;
	}

	public void killDraw(boolean killFlag)
	{
		_killDraw.set(killFlag);
	}

	/** True once the last drawContours ran to its end without being stopped. */
	public boolean paintCompleted()
	{
		return _paintCompleted;
	}

	/** Marks the paint as completed, for a subclass that finishes a drawing by other means. */
	protected void drawComplete()
	{
		_paintCompleted = true;
	}

	/** Called for each triangle before its bands are drawn. */
	protected void processingTriangle(Triangle tri)
	{
	}

	/**
	 * Draws one band or line.
	 *
	 * @param perim the corners of the band, or the two ends of an isoline, in the drawing plane
	 * @param isol true for a filled band, false for an isoline
	 * @param ilev the band (the scale value of an isoline)
	 * @param i the same index, counted from the first band
	 */
	protected void drawContourBand(Triangle tri, ArrayList<IXYPoint> perim, boolean isol, int ilev, int i, double[] scale)
	{
	}

	/**
	 * Contours the triangles in the index range that lie in the drawing box. Band k holds values
	 * from scale[k] up to scale[k + 1] (the last band has no upper end); values below scale[0] are
	 * not drawn. Triangles with a point that is not active are left out.
	 *
	 * @param lineSolid per scale value, whether its isoline is solid (the drawing style decides how
	 *     it looks); may be null
	 * @param smooth, filletPointCount, filletFactor smoothing of curved contours; the contours of a
	 *     linear TIN are straight within each triangle, so they need none
	 */
	public void drawContours(ITINGrid grid, BoundingBox system, double[] scale, boolean[] lineSolid, boolean smooth, int filletPointCount,
			int filletFactor, boolean stroke, boolean fill, Range indexes)
	{
		// Cleared first, so a drawing that is stopped or throws reads as not completed; only the
		// end of the loop sets it again.
		_paintCompleted = false;
		List<Triangle> triangles = grid.getTriangles();
		List<ITINPoint> points = grid.getTinPoints();
		// The index range is clamped to the triangle list: a range of 5 to 1000 over 100 triangles
		// draws triangles 5 to 99. Null draws all.
		int first = indexes == null ? 0 : Math.max(0, ((Number) indexes.getMinValue()).intValue());
		int last = indexes == null ? triangles.size() - 1 : Math.min(triangles.size() - 1, ((Number) indexes.getMaxValue()).intValue());
		for (int t = first; t <= last; t++)
		{
			// Checked once per triangle. The flag is not cleared here, so while it stays set every
			// drawing stops before its first triangle and paintCompleted stays false.
			if (_killDraw.get())
			{
				return;
			}
			Triangle tri = triangles.get(t);
			double[][] v = new double[3][];
			boolean usable = true;
			for (int k = 0; k < 3 && usable; k++)
			{
				ITINPoint p = points.get(tri.getVertexIndex(k));
				// One inactive or NaN corner drops the whole triangle, since every value inside it
				// is interpolated from all three corners.
				if (p.getPointStatus() != ITINPoint.POINTSTATUS.Active || Double.isNaN(p.getZ()))
				{
					usable = false;
					break;
				}
				double x = p.getLon(), y = p.getLat();
				// With a conversion the corners are in the drawing plane, so the drawing box must
				// be given in that plane too.
				if (_cc != null)
				{
					IXYPoint xy = p.getXY(_cc);
					x = xy.getX();
					y = xy.getY();
				}
				v[k] = new double[] {x, y, p.getZ()};
			}
			// The box test uses the triangle's bounding rectangle, so a triangle near a corner of
			// the box can be drawn though it lies outside.
			if (!usable || (system != null && !intersects(system, v)))
			{
				continue;
			}
			processingTriangle(tri);
			if (fill)
			{
				for (int band = 0; band < scale.length; band++)
				{
					double lo = scale[band];
					double hi = band + 1 < scale.length ? scale[band + 1] : Double.POSITIVE_INFINITY;
					// Clipping keeps z at or above lo, then z below hi, so a value on a scale
					// value belongs to the upper band and no area is drawn twice.
					List<double[]> piece = clip(clip(toList(v), lo, true), hi, false);
					// Fewer than three points means the triangle has no area in this band.
					if (piece.size() >= 3)
					{
						drawContourBand(tri, toPoints(piece), true, band, band, scale);
					}
				}
			}
			if (stroke)
			{
				for (int level = 0; level < scale.length; level++)
				{
					ArrayList<IXYPoint> line = isoline(v, scale[level]);
					// A closed triangle's edges are crossed an even number of times, so the list
					// holds 0 or 2 points. A level equal to the highest corner gives two equal
					// points at that corner.
					if (line.size() == 2)
					{
						drawContourBand(tri, line, false, level, level, scale);
					}
				}
			}
		}
		drawComplete();
	}

	private static boolean intersects(BoundingBox box, double[][] v)
	{
		double minX = Math.min(v[0][0], Math.min(v[1][0], v[2][0])), maxX = Math.max(v[0][0], Math.max(v[1][0], v[2][0]));
		double minY = Math.min(v[0][1], Math.min(v[1][1], v[2][1])), maxY = Math.max(v[0][1], Math.max(v[1][1], v[2][1]));
		// Inclusive, so a triangle that only touches an edge of the box is drawn.
		return maxX >= box.min().getX() && minX <= box.max().getX() && maxY >= box.min().getY() && minY <= box.max().getY();
	}

	private static List<double[]> toList(double[][] v)
	{
		List<double[]> l = new ArrayList<>(3);
		for (double[] p : v)
		{
			l.add(p);
		}
		return l;
	}

	/** The part of the polygon with z at or above (keepAbove) or below the level. */
	private static List<double[]> clip(List<double[]> poly, double level, boolean keepAbove)
	{
		// The open top of the last band keeps everything, and no fraction is computed against an
		// infinite level.
		if (Double.isInfinite(level))
		{
			return poly;
		}
		List<double[]> out = new ArrayList<>();
		for (int i = 0; i < poly.size(); i++)
		{
			double[] a = poly.get(i), b = poly.get((i + 1) % poly.size());
			boolean inA = keepAbove ? a[2] >= level : a[2] < level;
			boolean inB = keepAbove ? b[2] >= level : b[2] < level;
			if (inA)
			{
				out.add(a);
			}
			if (inA != inB)
			{
				// inA differs from inB only when the two z values lie on opposite sides of the
				// level, so they are never equal here and the divisor is not zero. For z of 2 at
				// a, 6 at b and a level of 5, f = 3 / 4 = 0.75.
				double f = (level - a[2]) / (b[2] - a[2]);
				out.add(new double[] {a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1]), level});
			}
		}
		return out;
	}

	private static ArrayList<IXYPoint> isoline(double[][] v, double level)
	{
		ArrayList<IXYPoint> ret = new ArrayList<>(2);
		for (int i = 0; i < 3; i++)
		{
			double[] a = v[i], b = v[(i + 1) % 3];
			// The same side test as clip uses, so a corner exactly at the level counts as above
			// it.
			if ((a[2] < level) != (b[2] < level))
			{
				double f = (level - a[2]) / (b[2] - a[2]);
				ret.add(new XYPoint(a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1])));
			}
		}
		return ret;
	}

	private static ArrayList<IXYPoint> toPoints(List<double[]> poly)
	{
		ArrayList<IXYPoint> ret = new ArrayList<>(poly.size());
		for (double[] p : poly)
		{
			ret.add(new XYPoint(p[0], p[1]));
		}
		return ret;
	}
}
