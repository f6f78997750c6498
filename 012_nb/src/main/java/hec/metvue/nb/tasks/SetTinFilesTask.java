package hec.metvue.nb.tasks;

import hec.metvue.client.IMpvtConstants.AggregationType;
import hec.metvue.client.IMpvtConstants.MapModifyType;
import hec.metvue.client.IMpvtConstants.TinMediaType;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.gui.prefs.workspace.WorkspaceTINProviderManager;
import hec.metvue.nb.helpers.TinGridSettingsAdjustmentHelper;
import hec.metvue.nb.helpers.TinListSettingsHelper;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.plugins.tinprovider.base.common.BaseTinReadSettings;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TINSELECTIONTYPE;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings.TimeSpanFilteringType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.xml.bind.DatatypeConverter;

import org.jdom.Element;

/**
 * Changes the TIN list of a workspace level (the workstation, a session or a map panel) as a
 * remote client asks: the given TIN files or DSS records are added to the list, replace it, are
 * removed from it, or the list is emptied; or a filter (a folder and file mask, or a DSS file and
 * path mask, with a time window) replaces the list by the TINs it selects. A level that shares its
 * parent's TIN providers gets its own copy of them first. The TINs left are read and aggregated
 * into the level's TIN, which the open map panel of the level then shows.
 */
class SetTinFilesTask implements Runnable {
    final ServerImpl owner;
    final ICommonWorkspaceSettings settings;
    final MapPanel mapPanel;
    final MapModifyType action;
    final TinMediaType media;
    final AggregationType aggregation;
    final List<Object> tins;
    /** The filter element of the request, or null when it names its TINs. */
    final Element filter;

    SetTinFilesTask(ServerImpl owner, ICommonWorkspaceSettings settings, MapPanel mapPanel, MapModifyType action,
            TinMediaType media, AggregationType aggregation, List<Object> tins, Element filter) {
        this.owner = owner;
        this.settings = settings;
        this.mapPanel = mapPanel;
        this.action = action;
        this.media = media;
        this.aggregation = aggregation;
        this.tins = tins;
        this.filter = filter;
    }

    /**
     * Reports once to the owner: notifyResult on success, notifyError on any failure, including a
     * missing TIN, unreadable TINs or a malformed filter.
     */
    public void run() {
        try {
            ITINProviderManager manager = settings.getTinProviderManager();
            // The level's manager is the parent's own object here, so editing it in place would
            // change the parent's list and that of every level sharing it.
            if (settings.getParent() != null && manager == settings.getParent().getTinProviderManager()) {
                manager = new WorkspaceTINProviderManager(settings, manager, settings.getNode().node("tinproviders"));
                settings.setTinProviderManager(manager);
            }
            // Remove and deactivate leave the active provider as it is.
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
                // a named list stays as it is; a filter selects its TINs again at each refresh
                read.setSelectionType(filter == null ? TINSELECTIONTYPE.STATIC : TINSELECTIONTYPE.DYNAMIC);
            }
            // Remove and deactivate come before the filter test, so they ignore any filter the
            // request carries.
            if (action == MapModifyType.remove) {
                manager.removeTinFileObjects(tins);
            } else if (action == MapModifyType.deactivate) {
                manager.setTinFileObjects(new ArrayList<Object>());
            } else if (filter != null) {
                // Only the first active read settings get the filter.
                setFilter(manager.getActiveReadSettingsProviders().get(0));
                manager.updateResultantFilesUsingCurrentSettings(true, true);
            } else if (!TinListSettingsHelper.modifySettingsForTinList(tins,
                    TinGridSettingsAdjustmentHelper.ActionType.valueOf(action.name()), manager)) {
                ServerImpl.notifyError(owner, new IllegalArgumentException("No TIN is given"));
                return;
            }

            List<? extends Object> objects = manager.getResultantDataObjectsForActiveReadProviders();
            // the manager reads one TIN by the active provider, several aggregated
            final ITINGrid grid = objects.isEmpty() ? null : manager.getTinGrid(true, false, true, false);
            // Returning before setTinGrid keeps the level's previous TIN when the new ones cannot
            // be read.
            if (!objects.isEmpty() && grid == null) {
                ServerImpl.notifyError(owner, new IllegalStateException("The TINs could not be read: " + objects));
                return;
            }
            // With no TINs left the grid is null and clears the level's TIN, and the panel gets an
            // empty list.
            manager.setTinGrid(grid, true, false);
            if (mapPanel != null) {
                Runnable show = new Runnable() {
                    public void run() {
                        mapPanel.setTinGrid(grid == null ? Collections.<Object>emptyList() : Collections.<Object>singletonList(grid), true);
                    }
                };
                // invokeAndWait throws when called on the event thread, so the panel is updated
                // directly there. Elsewhere the wait makes the result reach the client only after
                // the panel shows the grid.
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

    /**
     * Has the read settings select the TINs of the filter: the files of the folder matching the
     * mask, or the DSS records of the file matching the path mask, within the time window (a bound
     * not given is open) and, for an explicit image duration, of that duration.
     */
    private void setFilter(ITINProviderReadSettings read) {
        if (media == TinMediaType.dss) {
            read.setSearchLocation(filter.getChildTextTrim("filename"));
            read.setSelectionMask(filter.getChildTextTrim("pathmask"));
        } else {
            File mask = new File(filter.getChildTextTrim("filemask"));
            read.setSearchLocation(mask.getParent());
            read.setSelectionMask(mask.getName());
        }
        // the settings know no end-time inclusion: a TIN whose end lies in the window overlaps it
        String inclusion = filter.getAttributeValue("inclusionType");
        // A missing inclusionType attribute makes valueOf throw, which fails the request.
        read.setTimeSpanFilteringType("EndTime".equals(inclusion) ? TimeSpanFilteringType.Union : TimeSpanFilteringType.valueOf(inclusion));
        Element start = filter.getChild("startTime");
        Element end = filter.getChild("endTime");
        read.setEnableTimeFiltering(start != null || end != null);
        read.setIsBegDateRelative(start != null && "relative".equals(start.getAttributeValue("type")));
        read.setIsEndDateRelative(end != null && "relative".equals(end.getAttributeValue("type")));
        // A relative bound is a whole number of milliseconds; an absolute one is an xsd:dateTime.
        if (read.isBegDateRelative()) {
            read.setRelativeBegDateMs(Long.parseLong(start.getTextTrim()));
        } else {
            // A missing bound is set to the earliest or latest possible date, so it never excludes
            // a TIN.
            read.setAbsoluteBegDate(start == null ? new Date(Long.MIN_VALUE) : DatatypeConverter.parseDateTime(start.getTextTrim()).getTime());
        }
        if (read.isEndDateRelative()) {
            read.setRelativeEndDateMs(Long.parseLong(end.getTextTrim()));
        } else {
            read.setAbsoluteEndDate(end == null ? new Date(Long.MAX_VALUE) : DatatypeConverter.parseDateTime(end.getTextTrim()).getTime());
        }
        // only an explicit duration can be filtered on; shorter and longer select any duration
        Element duration = filter.getChild("imageDuration");
        // Other read settings keep whatever duration filtering they had.
        if (read instanceof BaseTinReadSettings) {
            boolean explicit = duration != null && "explicit".equals(duration.getAttributeValue("option"));
            ((BaseTinReadSettings) read).setEnableDurationFiltering(explicit);
            if (explicit) {
                long ms = Long.parseLong(duration.getTextTrim());
                read.setDurationInterval(DURATIONCHOICES.getLargestIntegralDuration(ms));
                ((BaseTinReadSettings) read).setDurationAmount((int) (ms / read.getDurationInterval().getMilliseconds()));
            }
        }
        // the TINs are looked for again even when the filter is the same as before
        read.setStale();
    }
}
