package hec.metvue.util.util;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the code, then releases the latch a waiting thread blocks on, also when the code throws.
 */
class LatchReleasingRunnable implements Runnable {

    private final Runnable code;
    private final CountDownLatch latch;

    LatchReleasingRunnable(Runnable code, CountDownLatch latch) {
        this.code = code;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            code.run();
        } finally {
            // Counted down in finally, so a waiting thread is released even when the code throws;
            // the exception still leaves run.
            latch.countDown();
        }
    }
}
