/*
 * Renders each enabled layer into its own buffer on whichever thread runs it, reporting start,
 * per-item, interrupt, failure and finish through the painter's property-change events. The
 * constructor snapshots the component list, sequence and buffers, so later list changes do not
 * affect a running pass. Off the event thread, a timer thread with a blitter shows finished layers
 * while rendering continues.
 */
package hec.metvue.gui.bkgdraw2;

import hec.metvue.gui.bkgdraw.IBackgroundPaintable;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

class PaintTask implements Runnable {
	private BackgroundLayeredPaint _paint;
	int _sequence;
	List<IBackgroundPaintable> _components;
	Map<IBackgroundPaintable, LayerBuffer> _layerBuffers;
	private final BackgroundLayeredPaint _owner;
	
	public PaintTask(final BackgroundLayeredPaint layered, BackgroundLayeredPaint paint) {
		_owner = layered;
		_paint = paint;
		_sequence = BackgroundLayeredPaint.getInvokeSequenceAtStart(_paint);
		_components = new ArrayList<IBackgroundPaintable>(BackgroundLayeredPaint.getComponentsToPaint(_paint));
		_layerBuffers = new HashMap<IBackgroundPaintable, LayerBuffer>();
		for (IBackgroundPaintable action : _components) {
			// Buffers are keyed by class in the painter, so two components of the same class share
			// one buffer here.
			LayerBuffer layerBuffer = BackgroundLayeredPaint.getLayerBuffers(_paint).get(action.getClass());
			_layerBuffers.put(action, layerBuffer);
		}
	}
	
	@Override
	public void run() {
		BackgroundLayeredPaint.getPropertyChangeHandler(_paint).firePropertyChange("backgroundpaintstarted", null, _sequence);
		assert _components.size() == _layerBuffers.size() : "size mismatch between paint components";
		
		boolean success = true;
		try {
			
			ArrayDeque<BufferedImage> layerImages = new ArrayDeque<BufferedImage>();
			LayerBlitter blitter = null;
			// Layers render only when bit-blit is on and there are components; otherwise the task
			// goes straight to the refresh steps below.
			if (BackgroundLayeredPaint.isBitBltEnabled(_paint) && _components.size() > 0) {
				if (!SwingUtilities.isEventDispatchThread()) {
					//off the EDT a timer thread periodically blits the finished layers
					blitter = new LayerBlitter(_sequence, _paint, layerImages);
					BackgroundRepaintTask task = new BackgroundRepaintTask(_paint, _sequence, blitter);
					Thread bitBltTimerThread = new Thread(task, "PaintTimer - bitblt invoke every " + _paint.getBitBltIntervalInMs() + " ms");
					bitBltTimerThread.start();
				}
				// Stays true in this method, so the loop stops early only when isOkToPaint turns
				// false; it is also sent as the old value of each item-finished event.
				Boolean isOkToContinue = true;
				Exception paintException = null;
				for (int i = 0; i < _components.size(); i++) {
					try {
						IBackgroundPaintable action = _components.get(i);
						LayerBuffer layerBuffer = _layerBuffers.get(action);
						if (_paint.isOkToPaint() && action.isEnabled()) {
							// A completed layer keeps its pixels and is only queued for blitting;
							// an incomplete one is redrawn into a buffer that prepareBuffers
							// created or cleared.
							if (!layerBuffer.isDrawCompleted()) {
								// Exposes the buffer being drawn through
								// getIncrementalPaintBufferBeingDrawn until it is reset to null
								// after painting.
								BackgroundLayeredPaint.setIncrementalBuffer(_owner, layerBuffer.getImageBuffer());
								Graphics g = layerBuffer.getImageBuffer().createGraphics();
								Rectangle clipRectArea = new Rectangle(0, 0, layerBuffer.getImageBuffer().getWidth(), layerBuffer.getImageBuffer().getHeight());
								g.setClip(clipRectArea);
								action.paint(g);
								g.dispose();
								BackgroundLayeredPaint.setIncrementalBuffer(_owner, null);
								layerImages.add(layerBuffer.getImageBuffer());
								
								// Completion is recorded only when the component reports it, so a
								// partial paint is redrawn on the next pass.
								if (action.paintCompleted()) {
									layerBuffer.setDrawCompleted(true);
									
								}
							} else {
								layerImages.add(layerBuffer.getImageBuffer());
							}
							BackgroundLayeredPaint.getFirePropertyChangeHandler(_paint).firePropertyChange("backgroundpaintitemfinished", isOkToContinue, action);
						}
						
						if (!_paint.isOkToPaint() || !isOkToContinue) {
							BackgroundLayeredPaint.setBitBltEnabled(_paint, true);
							success = false;
							BackgroundLayeredPaint.getPaintStatusHandler(_paint).firePropertyChange("backgroundpaintinterrupted", null, _sequence);
							break;
						}
					} catch (Exception e) {
						//remember the failure and go on with the remaining layers
						paintException = e;
					}
				}
				
				if (paintException != null) {
					success = false;
					BackgroundLayeredPaint.getStatusChangeHandler(_paint).firePropertyChange("backgroundpaintfailed", null, paintException );
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Exception during paint", paintException);
				}
			}
			
			BackgroundLayeredPaint.nextInvokeSequence(_paint);
			if (blitter != null) {
				blitter.finish();
			}
			
			if (!_paint.isOkToPaint()) {
				return;
			}
			// With bit-blit off, the painter's next paint on the event thread copies the master
			// buffer directly unless a forced repaint, pending merge or new buffers turn it back
			// on.
			BackgroundLayeredPaint.setBitBltEnabled(_paint, false);
			if (SwingUtilities.isEventDispatchThread()) {
				BackgroundLayeredPaint.refreshImage(_paint);
				return;
			}
			int seqMark = BackgroundLayeredPaint.getInvokeSequenceSnapshot(_paint);
			// Polls at the background interval until blitting is allowed, painting stops, or a
			// newer paint moves the sequence past seqMark.
			while (!_paint.isOkToBitBlt() && _paint.isOkToPaint() && seqMark == BackgroundLayeredPaint.getInvokeSequenceMark(_paint)) {
				Thread.sleep(_owner.getBackgroundBitBltIntervalInMs());
			}
			if (_paint.isOkToPaint()) {
				BackgroundLayeredPaint.refreshImageNow(_paint);
				return;
			}
			// Painting was stopped; if another paint began meanwhile, bit-blit is turned back on
			// for it.
			if (seqMark != BackgroundLayeredPaint.getInvokeSequenceCurrent(_paint)) {
				BackgroundLayeredPaint.setBitBltEnabled(_paint, true);
			}
			
		} catch (Exception e) {
			success = false;
			BackgroundLayeredPaint.getFailureHandler(_paint).firePropertyChange("backgroundpaintfailed", null, e);
		} finally {
			BackgroundLayeredPaint.getFinishedHandler(_paint).firePropertyChange("backgroundpaintfinished", success, _sequence);
			// Counting down in finally lets paint and quickPaint see this run as over, even after
			// a failure.
			BackgroundLayeredPaint.getRenderLatch(_owner).countDown();
		}
	}
}
