package hec.metvue.nb.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.RepaintManager;

import org.openide.windows.WindowManager;

/**
 * Toggles double buffering of the main window.
 */
public final class ToggleDoubleBufferingAction implements ActionListener {

    /**
     * The first toggle reads the main window's own setting, so the first call flips the real state
     * and not the default false.
     */
    public void actionPerformed (ActionEvent ev) {
        // the main window's current state is read on the first toggle
        if (firstRun) {
            firstRun = false;
            doubleBuffered = RepaintManager.currentManager(WindowManager.getDefault().getMainWindow()).isDoubleBufferingEnabled();
        }
        doubleBuffered = !doubleBuffered;
        RepaintManager.currentManager(WindowManager.getDefault().getMainWindow()).setDoubleBufferingEnabled(doubleBuffered);
    }

    /**
     * Static, so every instance of this listener shares one toggle state.
     */
    private static boolean firstRun = true;
    private static boolean doubleBuffered = false;
}
