package hec.metvue.gui.bkgdraw;

class ImageRefreshRunnable implements Runnable {

    final int sequence;
    final BackgroundPaintRunnable task;

    ImageRefreshRunnable(BackgroundPaintRunnable task, int sequence) {
        this.task = task;
        this.sequence = sequence;
    }

    @Override
    public void run() {
        // A refresh queued on the EDT may run after a newer paint has started, so the sequence is
        // compared again here.
        if (BackgroundPaintRunnable.getPainter(task).isOkToPaint() && this.sequence == BackgroundPaintRunnable.getPainter(task)._invokeSequence) {
            // release the graphics device so the system can go to town at the EDT on it next call
            BackgroundPaintRunnable.getPainter(task).getOutputGraphicsDevice().dispose();
            BackgroundPaintRunnable.getPainter(task).forceImageRefresh();
        } else if (this.sequence != BackgroundPaintRunnable.getPainter(task)._invokeSequence) {
            // a newer paint has started, so the next paint has to redraw the whole buffer
            DoubleBufferedPainter.setNeedsFullRepaint(BackgroundPaintRunnable.getPainter(task), true);
        }
    }
}
