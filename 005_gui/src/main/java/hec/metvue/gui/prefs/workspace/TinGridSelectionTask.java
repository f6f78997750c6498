/*
 * A Runnable that asks every TIN provider held by a WorkspaceTINProviderManager to update its
 * selected TIN objects for one date, and then marks that manager as no longer running.
 */
package hec.metvue.gui.prefs.workspace;

import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.util.BuildFlags;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;

class TinGridSelectionTask implements Runnable {
    /**
     * Passed unchanged to each provider; the one-argument constructor leaves it null.
     */
    Date date;
    final WorkspaceTINProviderManager owner;

    public TinGridSelectionTask(WorkspaceTINProviderManager owner) {
        this.owner = owner;
        this.date = null;
    }

    public TinGridSelectionTask(WorkspaceTINProviderManager owner, Date date) {
        this.owner = owner;
        this.date = null;
        this.date = date;
    }

    @Override
    public void run() {
        try {
            // The provider list comes from a static accessor on the manager class, keyed by the
            // owner instance.
            for (ITINProviderReadSettings tinProvider : (List<ITINProviderReadSettings>) WorkspaceTINProviderManager.getTinProviders(this.owner)) {
                try {
                    tinProvider.updateSelectedTinObjectListForDate(this.date);
                } catch (Exception e) {
                    WorkspaceTINProviderManager.getLogger().log(Level.SEVERE, e.getMessage(), e);
                }
            }

            // If a provider throws, the exception is logged and the remaining providers still run.
            // The running flag is always cleared in the finally block.
        } catch (Exception e) {
            // Catches failures outside a single provider's update, such as a failure while
            // obtaining the provider list.
            WorkspaceTINProviderManager.getLogger().log(Level.SEVERE, e.getMessage(), e);
        } finally {
            WorkspaceTINProviderManager.setRunning(this.owner, false);
            // The finest-level trace is written only in debug builds.
            if (BuildFlags.DEBUGBUILD()) {
                WorkspaceTINProviderManager.getLogger().log(Level.FINEST, "In WorkspaceTINProviderManager.run() thread. Finally Block." + (new Date()).toString());
            }

        }

    }
}
