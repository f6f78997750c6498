package hec.metvue.storms.curvesmoothing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.metvue.storms.curvesmoothing.catmull_rom.CatmullRomCurve;
import hec.metvue.storms.curvesmoothing.hmr52cubiccurve.HMR52CubicCurve;
import hec.metvue.storms.curvesmoothing.spline.CubicSplineCurve;

import java.awt.geom.Point2D;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Smoothing through three or four points, against values worked out by hand.
 */
class CurveSmoothingTest {

	private static void assertPoint(double x, double y, Point2D p) {
		assertEquals(x, p.getX(), 1e-6);
		assertEquals(y, p.getY(), 1e-6);
	}

	/** Natural spline through (0,0),(1,1),(2,0): y = 1.5t - 0.5t^3 on the first segment. */
	@Test
	void splinePassesThroughItsPoints() {
		ICurve curve = new CubicSplineCurve(new double[] { 0, 1, 2 }, new double[] { 0, 1, 0 });
		List<Point2D> line = curve.getSmoothedLine(4);
		// Two segments of 4 steps each, plus the final point: 2 * 4 + 1 = 9.
		assertEquals(9, line.size());
		assertPoint(0, 0, line.get(0));
		// At t = 0.5: 1.5 * 0.5 - 0.5 * 0.125 = 0.75 - 0.0625 = 0.6875.
		assertPoint(0.5, 0.6875, line.get(2));
		assertPoint(1, 1, line.get(4));
		assertPoint(2, 0, line.get(8));
	}

	/** Catmull-Rom through y = x^2 at 0..3: the middle of the (1,1)-(2,4) segment is (1.5, 2.25); each segment restarts at its first point. */
	@Test
	void catmullRomPassesThroughItsPoints() {
		ICurve curve = new CatmullRomCurve(new double[] { 0, 1, 2, 3 }, new double[] { 0, 1, 4, 9 });
		List<Point2D> line = curve.getSmoothedLine(2);
		assertPoint(0, 0, line.get(0));
		assertPoint(1, 1, line.get(2));
		// Each segment emits steps + 1 = 3 points, so indexes 2 and 3 both hold (1,1), and index 4
		// is the middle of the second segment.
		assertPoint(1.5, 2.25, line.get(4));
		assertPoint(3, 9, line.get(line.size() - 1));
	}

	/** The peak of (0,0),(1,1),(2,0) keeps a zero slope; the end slopes are 1.5 and -1.5. */
	@Test
	void hmr52CubicKeepsThePeak() {
		HMR52CubicCurve curve = new HMR52CubicCurve(new double[] { 0, 1, 2 }, new double[] { 0, 1, 0 });
		// With end slope 1.5 and zero slope at the peak, the first segment has the same cubic as
		// the spline, giving 0.6875.
		assertEquals(0.6875, curve.interpolate(0.5, false), 1e-9);
		assertEquals(1.0, curve.interpolate(1.0, false), 1e-9);
		assertEquals(0.6875, curve.interpolate(1.5, false), 1e-9);
		// outside the points the end tangent continues: 0 + (-1) * 1.5
		assertEquals(-1.5, curve.interpolate(-1.0, true), 1e-9);
		// One step per segment over x 0..2 gives the keys 0, 1 and 2.
		assertEquals(3, curve.getSmoothedDurationLine(1).size());
	}

	@Test
	void hmr52CubicRejectsBadInput() {
		// A repeated x value (0, 0) is refused.
		assertThrows(IllegalArgumentException.class, () -> new HMR52CubicCurve(new double[] { 0, 0, 1 }, new double[] { 0, 1, 2 }));
		HMR52CubicCurve curve = new HMR52CubicCurve(new double[] { 0, 1, 2 }, new double[] { 0, 1, 0 });
		// Outside 0..2 without extrapolation is refused.
		assertThrows(IllegalArgumentException.class, () -> curve.interpolate(3.0, false));
	}
}
