package hec.metvue.gui.bkgdraw2;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;

/**
 * Composites the layer images a paint run has finished so far onto the master paint buffer, so
 * the screen shows the partial picture while the remaining layers are still being drawn. The
 * repaint timer calls paint() off the event thread and then queues this runnable on it.
 */
class LayerBlitter implements Runnable {
	private final int _sequence;
	private final BackgroundLayeredPaint _paint;
	private final ArrayDeque<BufferedImage> _layerImages;
	/**
	 * Volatile because run() reads it on the event thread without holding the lock.
	 */
	private volatile boolean _finished = false;

	public LayerBlitter(int sequence, BackgroundLayeredPaint paint, ArrayDeque<BufferedImage> layerImages) {
		_sequence = sequence;
		_paint = paint;
		_layerImages = layerImages;
	}

	/**
	 * Draws the finished layers, bottom to top, over the background colour of the master buffer.
	 */
	public synchronized void paint() {
		// A changed sequence means a newer paint run has started, so this one's layers are out of
		// date.
		if (!isCurrent()) {
			return;
		}
		compose();
	}

	private void compose() {
		BufferedImage master = _paint.getMasterPaintBuffer();
		if (master == null) {
			return;
		}
		// Copied so that the drawing works on a fixed set of layers.
		BufferedImage[] layers = _layerImages.toArray(new BufferedImage[0]);
		Graphics2D g = master.createGraphics();
		try {
			g.setColor(_paint.getBackgroundColor());
			// Each pass clears the buffer and redraws every finished layer from scratch.
			g.fillRect(0, 0, master.getWidth(), master.getHeight());
			for (BufferedImage layer : layers) {
				if (layer != null) {
					g.drawImage(layer, 0, 0, null);
				}
			}
		} finally {
			g.dispose();
		}
	}

	/**
	 * On the event thread: shows the master buffer through a quick paint of the component.
	 */
	@Override
	public void run() {
		if (!isCurrent()) {
			return;
		}
		Component component = _paint.getComponent();
		if (component != null) {
			// The flag is set before repaint so that the paint shows the master buffer.
			_paint.setIsOkToQuickPaint(true);
			component.repaint();
		}
	}

	/**
	 * Called when the paint run ends: the layers are composited a last time, as a run shorter than
	 * the timer interval has none before; later timer calls do nothing.
	 */
	public synchronized void finish() {
		// The flag is set even when nothing is composed, so later timer calls do nothing.
		if (!_finished && _paint.isOkToPaint()) {
			compose();
		}
		_finished = true;
	}

	private boolean isCurrent() {
		// All three conditions must hold: not finished, still the latest run, and painting
		// allowed.
		return !_finished && _sequence == _paint.getInvokeSequence() && _paint.isOkToPaint();
	}
}
