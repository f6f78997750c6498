package hec.metvue.nb.tasks;

import hec.metvue.base.tin.spatialUtil.AddTin;
import hec.metvue.client.IMpvtConstants.AggregationType;
import hec.metvue.client.IMpvtConstants.MapModifyType;
import hec.metvue.client.IMpvtConstants.TinMediaType;
import hec.metvue.gui.prefs.workspace.WorkspaceTINProviderManager;
import hec.metvue.nb.helpers.TinGridSettingsAdjustmentHelper;
import hec.metvue.nb.helpers.TinListSettingsHelper;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Changes the TIN list of a workspace level (the workstation, a session or a map panel) as a
 * remote client asks: the given TIN files or DSS records are added to the list, replace it, are
 * removed from it, or the list is emptied. A level that shares its parent's TIN providers gets its
 * own copy of them first. The TINs left are read and aggregated into the level's TIN, which the
 * open map panel of the level then shows.
 */
class SetTinFilesTask implements Runnable {
    final ServerImpl owner;
    final ICommonWorkspaceSettings settings;
    final MapPanel mapPanel;
    final MapModifyType action;
    final TinMediaType media;
    final AggregationType aggregation;
    final List<Object> tins;

    SetTinFilesTask(ServerImpl owner, ICommonWorkspaceSettings settings, MapPanel mapPanel, MapModifyType action,
            TinMediaType media, AggregationType aggregation, List<Object> tins) {
        this.owner = owner;
        this.settings = settings;
        this.mapPanel = mapPanel;
        this.action = action;
        this.media = media;
        this.aggregation = aggregation;
        this.tins = tins;
    }

    public void run() {
        try {
            ITINProviderManager manager = settings.getTinProviderManager();
            if (settings.getParent() != null && manager == settings.getParent().getTinProviderManager()) {
                manager = new WorkspaceTINProviderManager(settings, manager, settings.getNode().node("tinproviders"));
                settings.setTinProviderManager(manager);
            }
            if (action == MapModifyType.add || action == MapModifyType.replace) {
                // the TIN files are read by the file provider, DSS records by the DSS provider
                manager.setActiveReadProvider(media == TinMediaType.dss ? "DSS" : "File");
            }
            for (ITINProviderReadSettings read : manager.getActiveReadSettingsProviders()) {
                if (aggregation == AggregationType.spatial) {
                    read.setAggregateSpatially();
                } else {
                    read.setAggregateTemporally();
                }
            }
            if (action == MapModifyType.remove) {
                manager.removeTinFileObjects(tins);
            } else if (action == MapModifyType.deactivate) {
                manager.setTinFileObjects(new ArrayList<Object>());
            } else if (!TinListSettingsHelper.modifySettingsForTinList(tins,
                    TinGridSettingsAdjustmentHelper.ActionType.valueOf(action.name()), manager)) {
                ServerImpl.notifyError(owner, new IllegalArgumentException("No TIN is given"));
                return;
            }

            List<? extends Object> objects = manager.getResultantDataObjectsForActiveReadProviders();
            // one TIN is read by the active provider, several are aggregated
            final ITINGrid grid = objects.isEmpty() ? null : objects.size() == 1 ? manager.getTinGrid(true, false, true, false)
                    : new AddTin().adjustTinImageAggregation(null, null, objects, manager.getReadConstraintForActiveReadSettingsProvider(),
                            settings.getMapProjectionCoordinateConverter());
            if (!objects.isEmpty() && grid == null) {
                ServerImpl.notifyError(owner, new IllegalStateException("The TINs could not be read: " + objects));
                return;
            }
            manager.setTinGrid(grid, true, false);
            if (mapPanel != null) {
                Runnable show = new Runnable() {
                    public void run() {
                        mapPanel.setTinGrid(grid == null ? Collections.<Object>emptyList() : Collections.<Object>singletonList(grid), true);
                    }
                };
                if (SwingUtilities.isEventDispatchThread()) {
                    show.run();
                } else {
                    SwingUtilities.invokeAndWait(show);
                }
            }
            ServerImpl.notifyResult(owner, true);
        } catch (Exception e) {
            ServerImpl.notifyError(owner, e);
        }
    }
}
