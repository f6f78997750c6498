/*
 * Runs a PositionSearchTask directly on the test thread with a stub controller that hands out no
 * computation point, counting how often the task asks for a point and how often it posts a result.
 */
package hec.metvue.stormprovider.hmr52;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.util.UnitNames;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A position search worker that gets no position to try posts no result and still releases its
 * latch, so the controller waiting on it finishes.
 */
class PositionSearchTaskTest {

	@TempDir
	File dir;

	@Test
	void noPositionGivesNoResult() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		AtomicInteger posted = new AtomicInteger();
		// Returning null on the first request is the case under test; each callback only bumps its
		// counter.
		IStormController controller = new IStormController() {
			@Override
			public ComputationPoint getComputationPoint(ComputationPoint computationPoint, Logger logger) {
				asked.incrementAndGet();
				return null;
			}

			@Override
			public void setComputationPointResults(ComputationPoint computationPoint, double currentAngle, double volume, double stormSize, Logger logger) {
				posted.incrementAndGet();
			}
		};
		StormAnalysisConfig config = new StormAnalysisConfig(new Element("StormAnalysisConfig"));
		config.setShapefilePath(TestBasins.square(dir).getPath());
		CountDownLatch done = new CountDownLatch(1);
		new PositionSearchTask(done, null, 0, new AlbersConversion(-96, 23, 29.5, 45.5, UnitNames.MILE_NAME), config, controller, null,
				new AtomicBoolean(false)).run();
		// A zero count shows the task counted its latch down even though it did no work.
		assertEquals(0, done.getCount());
		// One request and no post show the task stops after the first null rather than asking
		// again.
		assertEquals(1, asked.get());
		assertEquals(0, posted.get());
	}
}
