/*
 * Runnable that winds down one map panel of a session. It updates and persists the panel's
 * settings, then asks the session's window, found under the "ViewRainSessionTopComponent" weak
 * property, to close the matching map window. Any exception is swallowed, so a failure partway
 * leaves the later steps undone.
 */
package hec.metvue.nb.tasks;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;

// Sets a map window to inactive, optionally hides it, saves its settings and closes it
class HideMapPanelTask implements Runnable {
    final IMapPanelSettings settings;
    final boolean hide;
    final IWorkSession session;
    final ServerImpl owner;

    HideMapPanelTask(ServerImpl owner, IMapPanelSettings settings, boolean hide, IWorkSession session) {
        this.owner = owner;
        this.settings = settings;
        this.hide = hide;
        this.session = session;
    }

    @Override
    public void run() {
        try {
            settings.setActive(false);
            // Hidden is set only when asked for and not already set.
            if (!settings.isHidden() && hide) {
                settings.setHidden(true);
            }

            settings.saveSettings();
            ViewRainSessionTopComponent sesTC = (ViewRainSessionTopComponent) session.getWeakProperties().get("ViewRainSessionTopComponent");
            if (sesTC != null) {
                sesTC.closeMapWindow(settings);
            }
        } catch (Exception e) {
        }
    }
}
