/*
 * Static helpers that create, look up and activate work sessions and their map panels by name.
 * Creation goes through WorkspaceSessionFactory, which reports problems by appending to the
 * caller's progressLines list. The UI step is wrapped in a Runnable task. That task runs inline on
 * the Swing event thread, or is passed to EdtInvoker.InvokeLaterButBlock from any other thread, so
 * the caller waits either way. Lookups walk the manager's session list and a session's map panel
 * list, matching names with equals. UI objects are read from weak properties under the key
 * "ViewRainSessionTopComponent".
 */
package hec.metvue.nb.helpers;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.gui.prefs.workspace.WorkspaceSessionFactory;
import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.util.EdtInvoker;
import hec.metvue.util.util.StatusMessage;

import java.util.List;

import javax.swing.SwingUtilities;

public class SessionAndMapPanelHelpers
{
    public static boolean createViewRainSessionTopComponent (String workSessionKey, List<StatusMessage> progressLines) throws Exception
    {
        IWorkSession newSession = WorkspaceSessionFactory.createWorkSession(WorkstationManager.getWorkstationManager(), workSessionKey, progressLines);
        // Only the list size is checked, so any entry counts as failure, including entries the
        // caller put there before the call; no task is run in that case.
        if (progressLines.size() > 0) return false;
        
        Runnable createRunnable = new AddWorkSessionTask(newSession);

        // if calling thread is not EDT, create and block
        if (!SwingUtilities.isEventDispatchThread())
        {
            // The blocking call's result is ignored here, so true is returned whether the add ran
            // on this path or inline.
            EdtInvoker.InvokeLaterButBlock(createRunnable, "SessionAndMapPanelHelpers::createViewRainSessionTopComponent for " + workSessionKey);
        }
        else
        {
            createRunnable.run();
        }
        return true;
    }
    
    public static IWorkSession findWorkSession(String workSessionName)
    {
        // Returns the first session whose name equals workSessionName, or null when none matches.
        for (Object o: WorkstationManager.getWorkstationManager().getWorkSessions())
        {
            IWorkSession w = (IWorkSession)o;
            if (w.getName().equals(workSessionName))
            {
                return w;
            }
        }
        
        return null;
    }

    public static ViewRainSessionTopComponent findAssociatedTopComponent(String workSessionName)
    {
        return findAssociatedTopComponent(findWorkSession(workSessionName));
    }

    /**
     * 
     * @param w the work session, may be null
     * @return :
     * a non-null return value indicates an opened UI container 
     * a null return value can mean either 1) the session doesn't exist 2) the session exists but no UI container for the session exists
     */
    public static ViewRainSessionTopComponent findAssociatedTopComponent(IWorkSession w)
    {
        // make sure the main window has been created before anything is displayed
        new ValidateFrameExistsTask().run();

        // A null or inactive session gives null; otherwise the stored object is cast to
        // ViewRainSessionTopComponent, which may itself be null.
        if (w != null && w.isActive()) return (ViewRainSessionTopComponent)w.getWeakProperties().get("ViewRainSessionTopComponent");
        return null;
    }
    
    public static boolean activateSession(String workSessionName) throws Exception
    {
        IWorkSession w = findWorkSession(workSessionName);
        if (w != null)
        {
            // Reached only when a session with that name exists; false is returned otherwise,
            // without touching the UI.
            Runnable activateRunnable = new ActivateWorkSessionTask(w);

            // if calling thread is not EDT, create and block
            if (!SwingUtilities.isEventDispatchThread())
            {
                EdtInvoker.InvokeLaterButBlock(activateRunnable, "SessionAndMapPanelHelpers::activateSession for " + workSessionName);
            }
            else
            {
                activateRunnable.run();
            }
            return true;
        }
        else
        {
            return false;
        }
    }
    
    
    public static MapPanel findAssociatedMapPanel(String workSessionName, String mapPanelName)
    {
        IWorkSession w = findWorkSession(workSessionName);
        // An unknown session makes findMapPanel return null too, so both arguments are null and
        // the result is null.
        return findAssociatedMapPanel(w, findMapPanel(w, mapPanelName));
    }
    
    public static MapPanel findAssociatedMapPanel(IWorkSession w, IMapPanelSettings  m)
    {
        // make sure the main window has been created before anything is displayed
        new ValidateFrameExistsTask().run();

        if (w != null && w.isActive())
        {
            if (m != null && m.isActive())
            {
                // Map panel settings keep their MapInternalFrame under the same key name used for
                // sessions. Both the session and the panel settings must be active for a frame to
                // be found.
                MapInternalFrame f = (MapInternalFrame)m.getWeakProperties().get("ViewRainSessionTopComponent");
                if (f != null) return f.getMapPanel();
            }
        }
        
        return null;
    }
    
    public static boolean createMapPanel (IWorkSession workSession, String mapPanelName, List<StatusMessage> progressLines) throws Exception
    {
        IMapPanelSettings newMapPanelSettings = WorkspaceSessionFactory.createMapPanel(workSession, mapPanelName, progressLines);
        // As with session creation, any entry in progressLines means failure, and no panel task is
        // built.
        if (progressLines.size() > 0) return false;
        CreateMapPanelTask createMapPanelTask = new CreateMapPanelTask(workSession, newMapPanelSettings);

        // if calling thread is not EDT, create and block
        if (!SwingUtilities.isEventDispatchThread())
        {
            // Off the event thread the result of InvokeLaterButBlock is returned as is; on the
            // event thread the task runs inline and true is returned.
            return EdtInvoker.InvokeLaterButBlock(createMapPanelTask, "SessionAndMapPanelHelpers::createMapPanel for " + mapPanelName);
        }
        else
        {
            createMapPanelTask.run();
        }
        return true;
    }

    public static IMapPanelSettings  findMapPanel(String workSessionName, String mapPanelName)
    {
        return findMapPanel(findWorkSession(workSessionName), mapPanelName);
    }
    
    public static IMapPanelSettings  findMapPanel(IWorkSession w, String mapPanelName)
    {
        // A null session gives null, which lets the name-based overload pass the findWorkSession
        // result straight in.
        if (w == null) return null;
        
        for (Object o: w.getMapPanels())
        {
            IMapPanelSettings m = (IMapPanelSettings)o;
            if (m.getName().equals(mapPanelName))
            {
                return m;
            }
        }
        
        return null;
    }

    public static boolean activateMapPanel(String workSessionName, String mapPanelName, boolean isolateUIEntityAndRestoreMaximized, boolean toFront) throws Exception
    {
        IMapPanelSettings  m = SessionAndMapPanelHelpers.findMapPanel(workSessionName, mapPanelName);
        if (m != null)
        {
            // Both flags pass unchanged to ActivateMapPanelTask; false is returned only when no
            // matching map panel is found.
            Runnable activateRunnable = new ActivateMapPanelTask(m, isolateUIEntityAndRestoreMaximized, toFront);

            // if calling thread is not EDT, create and block
            if (!SwingUtilities.isEventDispatchThread())
            {
                return EdtInvoker.InvokeLaterButBlock(activateRunnable, "SessionAndMapPanelHelpers::activateMapPanel for " + workSessionName + "::" + mapPanelName);
            }
            else
            {
                activateRunnable.run();
            }
            return true;
        }
        else
        {
            return false;
        }
    }
}
