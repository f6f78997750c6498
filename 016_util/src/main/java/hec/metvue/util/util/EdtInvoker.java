/*
 * Queues a Runnable on the Swing event dispatch thread and blocks the calling thread until a latch
 * handed to the queued wrapper reaches zero or the timeout passes. The two shorter overloads
 * supply the label "unnamed" and a Long.MAX_VALUE timeout. When this class's logger has FINEST or
 * finer set directly on it, the wait is split into slices of pollIntervalMs, and the remaining
 * time is logged after each slice. Otherwise a single timed await is made. The result is true only
 * if the latch was released before the wait ended.
 */
package hec.metvue.util.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class EdtInvoker {

    /**
     * Shared by every caller and changeable at run time; only the debug polling path reads it, and
     * values below 1 are raised to 1.
     */
    public static long pollIntervalMs=1000L;

    public static boolean InvokeLaterButBlock(final Runnable code) {
        return InvokeLaterButBlock(code, "unnamed");
    }

    public static boolean InvokeLaterButBlock(final Runnable code, String from) {
        return InvokeLaterButBlock(code, Long.MAX_VALUE, from);
    }

    public static boolean InvokeLaterButBlock(final Runnable code, long timeoutMs, String from) {

        final Logger logger = Logger.getLogger(EdtInvoker.class.getName());

        // Blocking here from the event thread would stop the queued runnable from ever running, so
        // the call returns false without queueing anything.
        if (SwingUtilities.isEventDispatchThread()) {
            logger.log(Level.SEVERE, "InvokeLaterButBlock cannot be called from the event thread.");
            return false;
        }

        // Starts as true so that a path which never sees the latch released reports failure.
        boolean isTimeout = true;
        CountDownLatch latch = new CountDownLatch(1);
        SwingUtilities.invokeLater(new LatchReleasingRunnable(code, latch));
        boolean debugging_in=false;
        StringBuilder sb = null;
        // getLevel returns only a level set on this logger itself and null when it is inherited,
        // so an inherited FINEST level does not turn on polling.
        if (logger.getLevel()!=null && logger.getLevel().intValue() <= Level.FINEST.intValue()) {
            // Provide a little feedback.
            sb = new StringBuilder();
            debugging_in = true;
            sb.setLength(0);
            sb.append("In InvokeLaterButBlock called from \'").append(from).append("\'. Logger ").append(logger.getName()).append(" has log level set for debugging purposes");
            logger.log(Level.FINEST, sb.toString());
        }
        if (debugging_in) {
            long pollIntervalMs1 = Math.max(1L,pollIntervalMs);
            long now = System.currentTimeMillis();
            // Saturate so a very long timeout does not overflow into the past.
            long t1 = timeoutMs > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + timeoutMs;
            // The first slice is the poll interval capped by the time left and floored at 0. For
            // example, an interval of 1000 and a timeout of 2500 give waits of 1000, 1000 and then
            // 500.
            long t0 = Math.max(0L,Math.min(pollIntervalMs1, t1-System.currentTimeMillis()));
            do {
                try {
                    isTimeout = !latch.await(t0, TimeUnit.MILLISECONDS);
                    if (isTimeout) {
                        // Recomputed after each timed-out slice so that the last slice ends at the
                        // deadline t1.
                        t0 = Math.max(0L, Math.min(pollIntervalMs1, t1 - System.currentTimeMillis()));
                        sb.setLength(0);
                        sb.append("In InvokeLaterButBlock called from \'").append(from).append("\' Time remaining (ms): ").append(t1 - System.currentTimeMillis());
                        logger.log(Level.FINEST, sb.toString());
                    } else {
                        sb.setLength(0);
                        sb.append("In InvokeLaterButBlock called from \'").append(from).append("\'. Succeeded!");
                        logger.log(Level.FINEST, sb.toString());
                        break;
                    }
                } catch (InterruptedException e) {
                    sb.setLength(0);
                    sb.append("In InvokeLaterButBlock called from \'").append(from).append("\'. Failed...interrupted exception!");
                    logger.log(Level.FINEST, sb.toString());
                    // An interrupt is logged and counted as a timeout, and waiting resumes with
                    // the same slice length until the deadline.
                    isTimeout = true;
                }
            } while (System.currentTimeMillis() < t1);
            // The failure line is logged only when the deadline has actually been reached without
            // success.
            if (isTimeout && System.currentTimeMillis() >= t1) {
                sb.setLength(0);
                sb.append("In InvokeLaterButBlock called from \'").append(from).append("\'. Failed...timeout!");
                logger.log(Level.FINEST, sb.toString());
            }
        } else {
            try {
                // With the Long.MAX_VALUE timeout from the shorter overloads, this waits until the
                // latch is released, and an interrupt is reported as failure.
                isTimeout = !latch.await(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException iex) {
                isTimeout = true;
            }
        }
        return (!isTimeout);
    }


}
