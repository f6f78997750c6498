/*
 * Brings a work session to the user on the Swing event thread. The main window is forced into
 * existence first. An inactive session is then switched active, while an active one has its
 * window, read from its weak properties, raised and focused.
 */
package hec.metvue.nb.helpers;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.util.interfaces.prefs.IWorkSession;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

class ActivateWorkSessionTask implements Runnable
{
    private IWorkSession  session;
    
    public ActivateWorkSessionTask(IWorkSession session)
    {
        this.session = session;
    }
    
    @Override
    public void run()
    {
        // must run on event thread
        if (!SwingUtilities.isEventDispatchThread())
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,"ActivateWorkSessionTask is expected to run on event thread!");
            // Off the event thread nothing changes; the task only logs and returns.
            return;
        }
        
        // make sure the main window has been created before anything is displayed
        new ValidateFrameExistsTask().run();

        if (!session.isActive())
        {
            session.setActive(true);
        }
        else
        {
            // The value stored under the "ViewRainSessionTopComponent" key is cast to
            // ViewRainSessionTopComponent; when no entry exists the result is null and nothing is
            // raised.
            ViewRainSessionTopComponent sessionWindow = 
                    (ViewRainSessionTopComponent)session.getWeakProperties().get("ViewRainSessionTopComponent");
            if (sessionWindow != null)
            {
                sessionWindow.toFront();
                sessionWindow.requestActive();
            }
        }
    }
}
