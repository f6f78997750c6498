/*
 * Runnable for the Swing event thread that makes sure a map has a live internal frame, building
 * one through CreateMapPanelTask when it is missing. It then changes the frame's state as the two
 * flags ask. The map's frame and its session's window are both found under the same weak-property
 * key, one on the map settings and one on the session.
 */
package hec.metvue.nb.helpers;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;

import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Opens a map's window if it is not open, then optionally maximises it alone in its session window
 * and brings both to the front.
 */
class ActivateMapPanelTask implements Runnable
{
    private final IMapPanelSettings mapPanelSettings;
    private final boolean isolateUIEntityAndRestoreMaximized;
    private final boolean toFront;

    ActivateMapPanelTask(IMapPanelSettings mapPanelSettings, boolean isolateUIEntityAndRestoreMaximized, boolean toFront)
    {
        this.mapPanelSettings = mapPanelSettings;
        this.isolateUIEntityAndRestoreMaximized = isolateUIEntityAndRestoreMaximized;
        this.toFront = toFront;
    }

    @Override
    public void run()
    {
        // must run on event thread
        if (!SwingUtilities.isEventDispatchThread())
        {
            // Swing components may only be changed on the event thread, so a call from any other
            // thread is logged and does nothing.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"ActivateMapPanelTask is expected to run on event thread!");
            return;
        }

        // The map's parent is taken to be its session; the cast throws if it is anything else.
        IWorkSession session = (IWorkSession)mapPanelSettings.getParent();
        if (mapPanelSettings.isHidden())
        {
            mapPanelSettings.setHidden(false);
        }
        if (!(mapPanelSettings.getWeakProperties().get("ViewRainSessionTopComponent") instanceof MapInternalFrame))
        {
            new CreateMapPanelTask(session, mapPanelSettings).run();
        }

        ViewRainSessionTopComponent sessionWindow =
                (ViewRainSessionTopComponent)session.getWeakProperties().get("ViewRainSessionTopComponent");
        Object o = mapPanelSettings.getWeakProperties().get("ViewRainSessionTopComponent");
        // The frame is looked up again after any creation; if there is still no frame or no open
        // session window, there is nothing to restore or raise.
        if (sessionWindow == null || !(o instanceof MapInternalFrame))
        {
            return;
        }
        MapInternalFrame frame = (MapInternalFrame)o;
        try
        {
            if (isolateUIEntityAndRestoreMaximized)
            {
                // A minimised frame is restored first, then made to fill the session window.
                frame.setIcon(false);
                frame.setMaximum(true);
            }
            if (toFront)
            {
                // The session window is raised and activated before the frame, so the frame is
                // selected inside a window that is already in front.
                sessionWindow.toFront();
                sessionWindow.requestActive();
                frame.toFront();
                frame.setSelected(true);
            }
        }
        catch (PropertyVetoException ex)
        {
            // A listener may veto any of these state changes; a veto skips the remaining steps and
            // is only logged at FINE.
            Logger.getLogger(this.getClass().getName()).log(Level.FINE, "activate map window", ex);
        }
    }
}
