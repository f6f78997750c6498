package hec.metvue.gui.bkgdraw;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Actual class that implements runnable for bitblt logic
 */
public class BitBltRunnable implements Runnable {

    /**
     * Source of the invoke sequence, flags and buffers this runnable reads each time it runs.
     */
    private DoubleBufferedPainter painter;
    /**
     * Sequence captured at construction; a later increment by the painter makes this runnable
     * stale and turns run into a no-op.
     */
    private int invokeSequence;

    /**
     * Instantiates a new bit blt runnable.
     *
     * @param layer the layer (not used)
     * @param painter the painter whose buffer is pushed to the screen
     */
    public BitBltRunnable(int layer, DoubleBufferedPainter painter) {
        this.painter = painter;
        invokeSequence = painter.getInvokeSequence();
    }

    @Override
    public void run() {
        try {
            // skip if a newer paint started or the painter is not ready to blit
            if (invokeSequence != this.painter.getInvokeSequence() || !this.painter.isOkToPaint() || !this.painter.isOkToBitBlt()) {
                return;
            }
            Graphics2D outputGraphicsDevice = this.painter.getOutputGraphicsDevice();
            // Swing painting must happen on the event dispatch thread, so this is expected to run
            // only through invokeLater or invokeAndWait.
            if (SwingUtilities.isEventDispatchThread()) {
                // With Swing double buffering on, paintImmediately repaints through the component,
                // and the quick paint flag lets it blit the master buffer instead of doing a full
                // paint.
                if (RepaintManager.currentManager(null).isDoubleBufferingEnabled()) {
                    this.painter.setIsOkToQuickPaint(true);
                    Rectangle rectangle = new Rectangle(0, 0, this.painter.getComponent().getWidth(), this.painter.getComponent().getHeight());
                    ((JComponent) this.painter.getComponent()).paintImmediately(rectangle);
                } else {
                    // Without Swing double buffering, the master buffer is drawn straight onto the
                    // output device at the origin.
                    outputGraphicsDevice.drawImage(this.painter.getMasterPaintBuffer(), 0, 0, null);
                }
            } else {
                assert false : "how did this happen??? this thread run method should always be called only thru a call to invokelater or invokeandwait";

            }
            // Disposed on every path that reaches here, so each run releases the device it
            // fetched.
            outputGraphicsDevice.dispose();
        } catch (Exception exception) {
            // Blit failures are only logged at FINEST; a missed blit is repaired by the next
            // refresh.
            Logger.getLogger(
                    this.getClass().getName()).log(Level.FINEST, exception.getMessage(), exception);
        }
    }
}
