package hec.metvue.stormprovider.hmr52;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.XYPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The refining searches of a storm pattern: each node hands out its trial storms, then narrows
 * around the best one.
 */
class SearchPatternTest {

	/** Azimuth 90 with step 10 tries 80 and 100; 100 wins, so the next step is 5 around 100. */
	@Test
	void angleSearchNarrowsAroundTheBestAngle() {
		AngleBinarySearchPattern start = new AngleBinarySearchPattern(0, new XYPoint(0, 0), 10, 90, 50, 1000);
		IBinarySearchPattern minus = start.getNextComputationPoint();
		IBinarySearchPattern plus = start.getNextComputationPoint();
		// A node hands out exactly two angle trials, one step either side, then null.
		assertNull(start.getNextComputationPoint());
		assertEquals(80, minus.getAngleAzimuth(), 1e-9);
		assertEquals(100, plus.getAngleAzimuth(), 1e-9);
		// The trial with the larger volume wins; its storm size, 1500, is carried into the next
		// node.
		minus.setAngleAzimuthVolumeStormSize(80, 40, 1000);
		plus.setAngleAzimuthVolumeStormSize(100, 60, 1500);
		AngleBinarySearchPattern next = start.getDerivedCenterpoint();
		assertEquals(100, next.getAngleAzimuth(), 1e-9);
		// The step halves each round, from 10 to 5.
		assertEquals(5, next.getAngleDelta(), 1e-9);
		assertEquals(1500, next.getStormSize(), 1e-9);
	}

	/** A node at a corner of the search area has three neighbours; the best one becomes the next center. */
	@Test
	void gridSearchStaysInsideTheArea() {
		BoundingBox area = new BoundingBox(new XYPoint(0, 0), new XYPoint(10, 10));
		// From the corner (0, 0) with step 4, only neighbours inside the box are offered.
		GridSearchPattern corner = new GridSearchPattern(area, 0, new XYPoint(0, 0), 4, 4, 0, 1, 100);
		List<IBinarySearchPattern> trials = new ArrayList<>();
		IBinarySearchPattern p;
		while ((p = corner.getNextComputationPoint()) != null) {
			trials.add(p);
			double x = p.getCenterPoint().getX();
			double y = p.getCenterPoint().getY();
			assertTrue(x >= 0 && x <= 10 && y >= 0 && y <= 10);
			// Volume x + 2y gives (4, 0), (0, 4), (4, 4) the volumes 4, 8, 12, so (4, 4) must
			// become the next center.
			p.setAngleAzimuthVolumeStormSize(0, x + 2 * y, 100);
		}
		assertEquals(3, trials.size());
		IBinarySearchPattern next = corner.getDerivedCenterpoint();
		assertEquals(4, next.getCenterPoint().getX(), 1e-9);
		assertEquals(4, next.getCenterPoint().getY(), 1e-9);
		assertEquals(12, next.getVolume(), 1e-9);
		// nodes order by volume
		Collections.sort(trials, Collections.reverseOrder());
		// Reverse order puts the largest volume first, so nodes compare by volume.
		assertEquals(12, trials.get(0).getVolume(), 1e-9);
	}
}
