package hec.metvue.stormprovider.hmr52;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

/**
 * A position search worker that gets no position to try posts no result and still releases its
 * latch, so the controller waiting on it finishes.
 */
class PositionSearchTaskTest {

	@Test
	void noPositionGivesNoResult() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		AtomicInteger posted = new AtomicInteger();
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
		CountDownLatch done = new CountDownLatch(1);
		new PositionSearchTask(done, null, 0, null, new StormAnalysisConfig(new Element("StormAnalysisConfig")), controller, null, new AtomicBoolean(true)).run();
		assertEquals(0, done.getCount());
		assertEquals(0, asked.get());
		assertEquals(0, posted.get());
	}
}
