/*
 * Runnable that deactivates a work session, hides it when asked, saves its settings and closes the
 * session window found in its weak properties.
 */
package hec.metvue.nb.tasks;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.util.interfaces.prefs.IWorkSession;

class CloseSessionTask implements Runnable {
    final IWorkSession session;
    final boolean hide;
    final ServerImpl owner;

    CloseSessionTask(ServerImpl owner, IWorkSession session, boolean hide) {
        this.owner = owner;
        this.session = session;
        this.hide = hide;
    }


    public void run() {
        try {
            session.setActive(false);
            // Hides only when requested and not already hidden.
            if (!session.isHidden() && hide) {
                session.setHidden(true);
            }

            // Settings are saved after the active and hidden flags change, so the saved state
            // includes them.
            session.saveSettings();
            ViewRainSessionTopComponent sesTC = (ViewRainSessionTopComponent) session.getWeakProperties().get("ViewRainSessionTopComponent");
            if (sesTC != null) {
                sesTC.close();
            }
        } catch (Exception e) {
        }
    }
}
