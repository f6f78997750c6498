package hec.metvue.gui.bkgdraw;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Runnable that paints the paint sequence into the master buffer in the background and then
 * schedules the refresh of the screen.
 */
class BackgroundPaintRunnable implements Runnable {

    private DoubleBufferedPainter painter;
    int invokeSequence;
    final DoubleBufferedPainter owner;

    /**
     * Instantiates a new background paint runnable.
     *
     * @param dbp the owner of this runnable
     * @param backgroundPaintable the backgroundpainter machine
     */
    public BackgroundPaintRunnable(DoubleBufferedPainter dbp, DoubleBufferedPainter backgroundPaintable) {
        this.owner = dbp;
        this.painter = backgroundPaintable;
        // Captures the painter's sequence at creation; the started, interrupted and finished
        // events carry this value.
        this.invokeSequence = this.painter._invokeSequence;
    }

    @Override
    public void run() {
        this.painter._propertyChangeHandler.firePropertyChange(IBackgroundPaint.BACKGROUNDPAINTSTARTED, null, invokeSequence);
        // need to make copy of the paintcomponentsequencelist in case it happens to change in the middle of a paint cycle.

        List<IBackgroundPaintable> paintComponentSequenceCopy = this.painter.getCopyOfPaintComponentSequenceList();

        // failures are reported as property change events instead of being thrown
        try {
            // A full repaint is skipped when the sequence is empty, so the buffer is not cleared
            // to a blank background.
            if (DoubleBufferedPainter.isNeedsFullRepaint(this.painter) && (paintComponentSequenceCopy.size() > 0)) {
                // clear the whole master buffer before every paintable is painted again
                Graphics g = this.painter.getMasterPaintBufferGraphicsDevice();
                // Fills only the clip bounds of the buffer device; this assumes the device has a
                // clip set, since a null clip would fail here.
                Rectangle rectangle = g.getClipBounds();
                g.setColor(this.painter.getBackgroundColor());
                g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                if (!SwingUtilities.isEventDispatchThread()) {
                    // outside the EDT a separate thread pushes the partly painted buffer to the screen
                    Runnable nr = new PaintScheduler(this.painter, invokeSequence);
                    // A separate thread, so intermediate blits go on while this thread is still
                    // painting.
                    new Thread(nr, "PaintTimer - bitblt invoke every " + this.painter.getBitBltIntervalInMs() + " ms").start();
                }
                Boolean isOkToUseThisAsAComponent = new Boolean(true);
                for (IBackgroundPaintable currentPaintable : paintComponentSequenceCopy) {
                    try {
                        // check for that paint is interrupt, too
                        if (this.painter.isOkToPaint()) {
                            currentPaintable.paint(g);
                            this.painter._propertyChangeHandler.firePropertyChange(IBackgroundPaint.BACKGROUNDPAINTITEMFINISHED, isOkToUseThisAsAComponent, currentPaintable);
                        }
                        // Continues only while painting is still allowed; otherwise the code falls
                        // through, marks a full repaint and breaks out of the loop.
                        if (this.painter.isOkToPaint() && isOkToUseThisAsAComponent) {
                            continue;
                        }
                        // painting was interrupted, so the buffer has to be fully repainted next time
                        DoubleBufferedPainter.setNeedsFullRepaint(this.painter, true);
                        this.painter._propertyChangeHandler.firePropertyChange(IBackgroundPaint.BACKGROUNDPAINTINTERRUPTED, null, invokeSequence);
                    } catch (Exception e1) {
                        // a failing paintable is reported and the remaining ones are still painted
                        this.painter._propertyChangeHandler.firePropertyChange(IBackgroundPaint.BACKGROUNDPAINTFAILED, null, e1);
                        continue;
                    }
                    break;
                }
                g.dispose();
            }
            // Incrementing invalidates every queued BitBltRunnable and ImageRefreshRunnable that
            // captured the old value.
            this.painter._invokeSequence++;
            // The buffer is now complete enough to be blitted without a full paint.
            this.painter.setIsOkToQuickPaint(true);
            if (this.painter.isOkToPaint()) {
                // The full repaint flag is cleared only when the run was not interrupted.
                DoubleBufferedPainter.setNeedsFullRepaint(this.painter, false);
                if (SwingUtilities.isEventDispatchThread()) {
                    // release the graphics device so the system can go to town at the EDT on it next call
                    this.painter.getOutputGraphicsDevice().dispose();
                    this.painter.forceImageRefresh();
                    return;
                }
            } else {
                return;
            }
            // Snapshot taken after the increment; a later paint that changes the sequence ends the
            // wait below.
            final int sequence = this.painter._invokeSequence;
            // wait until a bitblt is allowed, unless painting stops or a newer paint has started
            while (!this.painter.isOkToBitBlt() && this.painter.isOkToPaint() && sequence == this.painter._invokeSequence) {
                try {
                    // Polls at the owner's background interval until a blit is allowed.
                    Thread.sleep(owner.getBackgroundBitBltIntervalInMs());
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
            if (this.painter.isOkToPaint()) {
                // The refresh is queued on the EDT, where ImageRefreshRunnable checks the sequence
                // again before touching the screen.
                SwingUtilities.invokeLater(new ImageRefreshRunnable(this, sequence));
            }
        } catch (Exception e) {
            this.painter._propertyChangeHandler.firePropertyChange(IBackgroundPaint.BACKGROUNDPAINTFAILED, null, e);
        } finally {
            this.painter._propertyChangeHandler.firePropertyChange(IBackgroundPaint.BACKGROUNDPAINTFINISHED, null, invokeSequence);
            // always release any waiting locks on renderThreadRunning
            this.owner._renderThreadRunning.countDown();
        }
    }

    static DoubleBufferedPainter getPainter(BackgroundPaintRunnable self) {
        return self.painter;
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}
