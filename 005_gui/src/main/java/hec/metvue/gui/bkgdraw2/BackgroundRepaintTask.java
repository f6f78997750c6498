package hec.metvue.gui.bkgdraw2;

import javax.swing.SwingUtilities;

/**
 * A runnable that repeatedly repaints in the background.
 * <p>
 * It will sleep for the currently set interval supplied by the
 * BackgroundLayeredPaint, wake up, run the associated paint task and then queue
 * that task on the Swing event thread, looping again for the next interval.
 * <p>
 * This will continue until either the invoke sequence changes, painting is no
 * longer allowed, the maximum number of repaints is reached or the thread is
 * interrupted.
 */
public class BackgroundRepaintTask implements Runnable {

	private BackgroundLayeredPaint paint;
	private int repaintSequence;
	private int maxRepaints;
	private LayerBlitter repaintTask;

	public BackgroundRepaintTask(BackgroundLayeredPaint paint, int repaintSequence, LayerBlitter repaintTask) {
		this(paint, repaintSequence, Integer.MAX_VALUE, repaintTask);
	}

	public BackgroundRepaintTask(BackgroundLayeredPaint paint, int repaintSequence, int maxRepaints,
			LayerBlitter repaintTask) {
		this.paint = paint;
		this.repaintSequence = repaintSequence;
		this.maxRepaints = maxRepaints;
		this.repaintTask = repaintTask;
	}

	@Override
	public void run() {

		int count = 0;
		try {
			// The interval is read once up front and refreshed after each wake, so a changed
			// interval takes effect only on the next sleep.
			long sleepMs = paint.getBitBltIntervalInMs();

			while (true) {

				if (repaintSequence != paint.getInvokeSequence()) {
					//
					// The paint sequence changed.
					break;
				}
				if (!paint.isOkToPaint()) {
					break;
				}
				// With the three-argument constructor maxRepaints is Integer.MAX_VALUE, so this
				// limit is effectively never reached.
				if (count >= maxRepaints) {
					break;
				}
				Thread.sleep(sleepMs);
				if (!paint.isOkToBitBlt()) {
					// Bit blitting is not allowed right now; wait for the
					// background interval instead.
					sleepMs = paint.getBackgroundBitBltIntervalInMs();
					continue;
				}
				sleepMs = paint.getBitBltIntervalInMs();

				// The task paints on this background thread first; the event thread only receives
				// it afterwards through invokeLater.
				repaintTask.paint();

				// If this run is still current, queue another paint on the
				// event thread.
				//
				if (repaintSequence == paint.getInvokeSequence()) {
					if (paint.isOkToPaint()) {
						if (count < maxRepaints) {
							SwingUtilities.invokeLater(repaintTask);
							//
							// The invoke later() gives the event queue a chance to
							// execute
							// this paint.
							//
						}
					}
				}

				// Count goes up only after a blit-allowed pass; passes skipped by the continue
				// above do not use up the repaint limit.
				count++;
			}
		}
		catch (Exception e) {
		}
	}
}
