/*
 * Showing restores the platform main frame to its normal state, brings it to the front and
 * repaints it. Hiding makes it invisible and iconifies it.
 */
package hec.metvue.nb.tasks;

import java.awt.Frame;

import org.openide.windows.WindowManager;

// Runnable to hide or show the main window
class MainWindowVisibilityTask implements Runnable {
    final boolean visible;
    final ServerImpl owner;

    MainWindowVisibilityTask(ServerImpl owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    public void run() {
        WindowManager.getDefault().getMainWindow().setVisible(visible);
        // State follows visibility: NORMAL when shown, ICONIFIED when hidden.
        WindowManager.getDefault().getMainWindow().setState(visible
                ? Frame.NORMAL : Frame.ICONIFIED);
        if (visible) {
            WindowManager.getDefault().getMainWindow().toFront();
            WindowManager.getDefault().getMainWindow().repaint();
        }
    }
}
