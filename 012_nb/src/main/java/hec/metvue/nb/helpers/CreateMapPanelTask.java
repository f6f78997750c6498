package hec.metvue.nb.helpers;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Adds a newly made map to its session and shows it: in its session's window when that is open, else by opening the session,
 * whose window opens its active maps.
 */
class CreateMapPanelTask implements Runnable
{
    private final IWorkSession session;
    private final IMapPanelSettings mapPanelSettings;

    CreateMapPanelTask(IWorkSession session, IMapPanelSettings mapPanelSettings)
    {
        this.session = session;
        this.mapPanelSettings = mapPanelSettings;
    }

    @Override
    public void run()
    {
        // must run on event thread
        if (!SwingUtilities.isEventDispatchThread())
        {
            // Off the event thread nothing is added, so the session does not list the map.
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"CreateMapPanelTask is expected to run on event thread!");
            return;
        }

        new ValidateFrameExistsTask().run();

        // Marked active before it is added, so a session window opened below shows it with its
        // other active maps.
        mapPanelSettings.setActive(true);
        // the session lists the new map, so later commands and the tree find it
        session.addMapPanel(mapPanelSettings);
        ViewRainSessionTopComponent sessionWindow =
                (ViewRainSessionTopComponent)session.getWeakProperties().get("ViewRainSessionTopComponent");
        if (sessionWindow != null)
        {
            sessionWindow.addNewMapWindow(mapPanelSettings);
        }
        else
        {
            // With no session window open, the map is only listed. Activating the session lets the
            // window it opens show the map, since the map is already active.
            session.setActive(true);
        }
    }
}
