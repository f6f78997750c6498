package hec.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class MapScaleTest {

	/**
	 * A 100 x 50 region into a 400 x 100 view: the height needs 2 px per unit, the width would take
	 * 4, so both are 2 and the view shows 200 x 50 units around the origin (50, 25): w = -50,
	 * n = 50. Pixel (0, 0) is the north-west corner, and world -> screen -> world comes back.
	 */
	@Test
	void fitsRegionAndRoundTrips() {
		MapScale scale = new MapScale();
		scale.setRegionExtents(new WorldRect(0, 50, 100, 0));
		scale.setOrigin(new WorldPt(50, 25));
		scale.setViewRect(new LocalRect(0, 0, 400, 100));
		assertFalse(new MapScale().computeScaling());
		scale.computeScaling();

		assertEquals(2.0, scale.getXScale(), 1e-12);
		assertEquals(-2.0, scale.getYScale(), 1e-12);
		assertEquals(new WorldRect(-50, 50, 150, 0), scale.getWorldRect());
		assertEquals(-50.0, scale.x2e(0), 1e-12);
		assertEquals(50.0, scale.y2n(0), 1e-12);
		assertEquals(110, scale.e2x(5));
		assertEquals(60, scale.n2y(20));
		assertEquals(5.0, scale.x2e(scale.e2x(5)), 1e-12);
		assertEquals(20.0, scale.y2n(scale.n2y(20)), 1e-12);
		LocalRect lr = scale.wr2lr(new WorldRect(0, 50, 100, 0));
		assertEquals(new LocalRect(100, 0, 200, 100), lr);
	}
}
