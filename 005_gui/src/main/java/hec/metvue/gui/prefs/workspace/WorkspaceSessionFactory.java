/*
 * Routes creation and lookup of work sessions and map panels to the implementation that matches
 * the type of the owner's storage node. Each of the four static methods checks whether getNode()
 * returns a java.util.prefs.Preferences. If it does, the method delegates to WorkSession or
 * MapPanelSettings; otherwise it throws a plain Exception naming the node's class.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import hec.metvue.util.util.StatusMessage;

import java.util.List;
import java.util.prefs.Preferences;

public class WorkspaceSessionFactory {
    public WorkspaceSessionFactory() {
    }

    /**
     * Delegates to WorkSession.createWorkSession, passing the provider name and the messages list
     * through unchanged.
     */
    public static IWorkSession createWorkSession(IWorkstationManager parentWorkstationManager, String providerName, List<StatusMessage> messages) throws Exception {
        if (parentWorkstationManager.getNode() instanceof Preferences) {
            return WorkSession.createWorkSession(parentWorkstationManager, providerName, messages);
        } else {
            // The message ends with the node's runtime class name, obtained through
            // getClass().getName().
            throw new Exception("Cannot find a session creation method based on the parent node type of " + parentWorkstationManager.getNode().getClass().getName());
        }
    }

    /**
     * Differs from createWorkSession only in delegating to WorkSession.getWorkSession and passing
     * ignoreReadOnly through.
     */
    public static IWorkSession getWorkSession(IWorkstationManager parentWorkstationManager, String providerName, List<StatusMessage> messages, boolean ignoreReadOnly) throws Exception {
        if (parentWorkstationManager.getNode() instanceof Preferences) {
            return WorkSession.getWorkSession(parentWorkstationManager, providerName, messages, ignoreReadOnly);
        } else {
            throw new Exception("Cannot find a session creation method based on the parent node type of " + parentWorkstationManager.getNode().getClass().getName());
        }
    }

    /**
     * Checks the work session's own node rather than a workstation manager's, then delegates to
     * MapPanelSettings.createMapPanel.
     */
    public static IMapPanelSettings createMapPanel(IWorkSession ownerWorkSession, String mapPanelName, List<StatusMessage> messages) throws Exception {
        if (ownerWorkSession.getNode() instanceof Preferences) {
            return MapPanelSettings.createMapPanel(ownerWorkSession, mapPanelName, messages);
        } else {
            throw new Exception("Cannot find a map panel creation method based on the parent node type of " + ownerWorkSession.getNode().getClass().getName());
        }
    }

    /**
     * The lookup counterpart of createMapPanel, passing ignoreReadOnly through to
     * MapPanelSettings.getMapPanel.
     */
    public static IMapPanelSettings getMapPanel(IWorkSession ownerWorkSession, String mapPanelName, List<StatusMessage> messages, boolean ignoreReadOnly) throws Exception {
        if (ownerWorkSession.getNode() instanceof Preferences) {
            return MapPanelSettings.getMapPanel(ownerWorkSession, mapPanelName, messages, ignoreReadOnly);
        } else {
            throw new Exception("Cannot find a map panel creation method based on the parent node type of " + ownerWorkSession.getNode().getClass().getName());
        }
    }
}
