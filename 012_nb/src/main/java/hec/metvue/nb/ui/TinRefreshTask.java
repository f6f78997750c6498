package hec.metvue.nb.ui;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.spatialUtil.MetaDataEntry;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.util.ChartConfig;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

@SuppressWarnings({"rawtypes", "unchecked"})
class TinRefreshTask implements Runnable {

    // Only ever false in the shown code, so run never returns early here.
    private boolean cancelled;
    /**
     * Instance of MapPanelToolbar
     */
    private final MapPanelToolbar toolbar;

    // Holds the read settings' begin value from before the refresh, relative ms or absolute epoch
    // ms, whichever mode is active.
    private long savedBegDateMs;

    private long savedEndDateMs;

    /**
     * Meta data reconciled against the providers before the time range is narrowed
     * to the toolbar's begin and end dates.
     */
    private final Map<Object, ITINMetaData> metaDataMap;

    private TinRefreshTask(MapPanelToolbar toolbar) {
        this.toolbar = toolbar;
        this.cancelled = false;
        this.metaDataMap = new HashMap<>();
    }

    /**
     * Used by MapPanelToolbar; the second argument is not used.
     */
    TinRefreshTask(MapPanelToolbar toolbar, ToolbarAccessTag tag) {
        this(toolbar);
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The TIN add utility's task is cancelled before reading so its work does not overlap this
        // refresh.
        MapPanelToolbar.getTinAddUtility(toolbar).cancelTask(false);
        if (cancelled) {
            return;
        }
        
        MapPanelToolbar toolbar = this.toolbar;
        ITINProviderManager tinProviderManager =
                MapPanelToolbar.getMapPanel(toolbar).getMapPanelSettings()
                .getTinProviderManager();
        
        ITINGrid tinGrid = null;
        List<? extends Object> tinProviderList = null;
        ChartConfig readConstraint = null;
        boolean timeRangeChanged = false;
        Cursor originalCursor = MapPanelToolbar.getMapPanel(toolbar).getCursor();
        try {
            // Our own provider changes must not be acted on as TIN messages while this runs, so
            // they are ignored until finally clears the flag.
            MapPanelToolbar.setIgnoreTinMessages(toolbar, true);
            // Cursor changes are made only on the event dispatch thread; off it the cursor is left
            // as it is.
            if ( SwingUtilities.isEventDispatchThread())
                MapPanelToolbar.getMapPanel(toolbar).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
            // Property changes stay off while the full, un-narrowed file set is collected, so
            // listeners see no intermediate state.
            tinProviderManager.setFirePropertyChanges(false);
            tinProviderManager.updateResultantFilesUsingCurrentSettings(false, true);
            tinProviderList = tinProviderManager.getResultantDataObjectsForActiveReadProviders();
            readConstraint = tinProviderManager.getReadConstraintForActiveReadSettingsProvider();
            tinGrid = tinProviderManager.getTinGrid();
            
            // Works on a copy of the toolbar's map, so the full set can be reconciled without
            // touching the toolbar's own map yet.
            metaDataMap.putAll(MapPanelToolbar.getTinMap(toolbar));
            if (!reconcileMetaData(metaDataMap, tinProviderList, readConstraint)) {
                return;
			}

            // Now set the date range to the minimum required for the plot.
            tinProviderManager.setFirePropertyChanges(true);
            // Must precede the second update so the resultant files reflect only the toolbar's
            // date window; timeRangeChanged then tells finally to restore it.
            applyTimeRangeSettings(tinProviderManager);
            timeRangeChanged = true;
            tinProviderManager.updateResultantFilesUsingCurrentSettings(true, true);
            tinProviderList = tinProviderManager.getResultantDataObjectsForActiveReadProviders();
            // This time the toolbar's own map is reconciled, leaving it with only the files inside
            // the narrowed range.
            if (!reconcileMetaData(MapPanelToolbar.getTinMap(toolbar), tinProviderList, readConstraint)) {
                return;
			}
            ITINGrid newGrid = adjustTinGrid(tinGrid, metaDataMap, MapPanelToolbar.getTinMap(toolbar), readConstraint);    
            MapPanelToolbar.setKeepOriginalTimespan(toolbar, true);
            boolean gridProduced = (newGrid != null);
            // The last flag is true only when a grid was produced.
            tinProviderManager.setTinGrid(newGrid, true, gridProduced);
        }catch (Exception e) {
            // Failures are logged at FINEST only; finally still restores the cursor, flags and
            // time range.
            Logger.getLogger(this.getClass().getName()).log( Level.FINEST, e.getMessage(), e);
	}finally {
            if ( SwingUtilities.isEventDispatchThread())
                MapPanelToolbar.getMapPanel(toolbar).setCursor( originalCursor);
            tinProviderManager.setFirePropertyChanges(true);
            // Restoring only when the range was applied keeps saved fields that were never filled
            // from overwriting the settings.
            if (timeRangeChanged) {
                restoreTimeRangeSettings(tinProviderManager);
	    }
            tinProviderManager.setOkToRefreshResultantDataObjects(false);
            MapPanelToolbar.setIgnoreTinMessages(toolbar, false);
        }
    }

    /**
     * Builds time ordered views of all the meta data and of the active meta data and
     * hands them to the TIN utility to adjust the image aggregation of the grid.
     *
     * @param tinGrid the current grid
     * @param metaDataMap meta data for all the files
     * @param activeListMap meta data for the files in the current time range
     * @param constraint read constraint of the active read settings provider
     * @return the adjusted grid, or null if there is no active meta data
     * @throws Exception if the aggregation cannot be adjusted
     */
    private ITINGrid adjustTinGrid(ITINGrid tinGrid, Map<Object, ITINMetaData> metaDataMap,
            Map<Object, ITINMetaData> activeListMap, ChartConfig constraint) throws Exception {
	// With no active meta data there is nothing to aggregate, so no grid is built.
	if ( activeListMap == null || activeListMap.isEmpty() ) return null;
        // Keyed on image begin time, so the utility gets entries in time order; two files with the
        // same begin time keep only the last one put.
        TreeMap mdMap = new TreeMap();
        Map.Entry entry;
        for (Map.Entry<Object, ITINMetaData> metaDataEntry : metaDataMap.entrySet()) {
            entry = metaDataEntry;
            if (entry.getValue() == null)
                continue;
            mdMap.put(((ITINMetaData) entry.getValue()).getImageBegTime(),
                    new MetaDataEntry(entry.getKey(),
                    (ITINMetaData) entry.getValue()));
        }
        
        TreeMap activeListTree = new TreeMap();
        for (Map.Entry<Object, ITINMetaData> activeEntry : activeListMap.entrySet()) {
            entry = activeEntry;
            if (entry.getValue() == null)
                continue;
            activeListTree.put(((ITINMetaData) entry.getValue()).getImageBegTime(),
                    new MetaDataEntry(entry.getKey(),
                            (ITINMetaData) entry.getValue()));
        }
        
        // The utility takes the active entries as a list of TreeMap entries, begin-time key plus
        // MetaDataEntry, in ascending time order.
        List activeListList = new ArrayList();
        for (Object entrySet : activeListTree.entrySet()) {
            activeListList.add(entrySet);
        }
        
        return MapPanelToolbar.getTinAddUtility(toolbar).adjustTinImageAggregation(tinGrid, mdMap, activeListList, constraint, MapPanelToolbar.getMapPanel(toolbar).getMapPanelSettings().getMapProjectionCoordinateConverter());
    }

    /**
     * Set the time range to the toolbar's begin and end dates, saving the previous values
     * @param provMgr
     */
    private void applyTimeRangeSettings(ITINProviderManager provMgr) {
        List settProvList = provMgr.getActiveReadSettingsProviders();
        // With no or several active settings providers the range is left untouched and nothing is
        // saved.
        if (settProvList.size() != 1)
            return;
        ITINProviderReadSettings readSettings = (ITINProviderReadSettings) settProvList.get(0);
        if (readSettings.isBegDateRelative()) {
            savedBegDateMs = readSettings.getRelativeBegDateMs();
            // A relative begin is stored as its offset from the sentinel date; for example a begin
            // date 3600000 ms after the sentinel sets 3600000.
            readSettings.setRelativeBegDateMs(MapPanelToolbar.getBegDate(toolbar).getTime() - MapPanelToolbar.getSentinalDate(toolbar).getTime());
        } else {
            savedBegDateMs = readSettings.getAbsoluteBegDate().getTime();
            readSettings.setAbsoluteBegDate(MapPanelToolbar.getBegDate(toolbar));
        }
        if (readSettings.isEndDateRelative()) {
            savedEndDateMs = readSettings.getRelativeEndDateMs();
            readSettings.setRelativeEndDateMs(MapPanelToolbar.getEndDate(toolbar).getTime() - MapPanelToolbar.getSentinalDate(toolbar).getTime());
        } else {
            savedEndDateMs = readSettings.getAbsoluteEndDate().getTime();
            readSettings.setAbsoluteEndDate(MapPanelToolbar.getEndDate(toolbar));
        }
    }

    /**
     * Set the time range back to what it was before we started
     * @param provMgr
     */
    private void restoreTimeRangeSettings(ITINProviderManager provMgr) {
        List settProvList = provMgr.getActiveReadSettingsProviders();
        if (settProvList.size() != 1)
            return;
        ITINProviderReadSettings readSettings = (ITINProviderReadSettings) settProvList.get(0);
        try {
            // Restoring must not fire changes that would start another refresh; finally turns
            // firing back on even if a setter fails.
            provMgr.setFirePropertyChanges(false);
            if (readSettings.isBegDateRelative())
                readSettings.setRelativeBegDateMs(savedBegDateMs);
            else
                readSettings.setAbsoluteBegDate(new Date(savedBegDateMs));
            if (readSettings.isEndDateRelative())
                readSettings.setRelativeEndDateMs(savedEndDateMs);
            else 
                readSettings.setAbsoluteEndDate(new Date(savedEndDateMs));
        }catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log( Level.FINEST, e.getMessage(), e);
        }
        finally {
            provMgr.setFirePropertyChanges(true);
        }
    }

    /**
     * Synchronize the <code>Map</code> of <code>TINMetaData</code> objects <code>myMap</code>
     * with the contents of all the reading providers. Make sure we are working with the
     * up-to-date information and throw out any meta data that isn't in a provider.
     * @param myMap {@code Map} containing mete data keyed on file or URL
     * @param activeList {@code List} of file or URL objects
     * @param constraint {@code ChartConfig} for grabbing only a subset of the files
     * @return false if a header could not be read
     */
    private boolean reconcileMetaData( Map<Object, ITINMetaData> myMap, List<? extends Object> activeList,
                                    ChartConfig constraint) {
        // Keys are collected first and removed afterwards, because removing while iterating keySet
        // would throw ConcurrentModificationException.
        ArrayList<Object> discardList = new ArrayList<>();
        boolean okToContinue = true;
        for (Object myMapKey : myMap.keySet()) {
            boolean keeper = false;
            // A linear scan per key, so this costs map size times list size.
            for (Object activeListItem : activeList) {
                if (myMapKey.equals(activeListItem)) {
                    keeper = true;
                    break;
                }
            }
            if (!keeper)
                discardList.add(myMapKey);
        }
        for (Object discard : discardList) {
            myMap.remove(discard);
        }
        
        // The provider class from the last header read is passed to the next read; it starts null
        // and stays unchanged after a null header.
        Class classHolder = null;
        for (Object activeListItem : activeList) {
            
            if (!myMap.containsKey(activeListItem)) {
                try {
                    // read the missing header from the file or URL
                    ITINMetaData metaData = 
                            TinFileIO.readTINHeader(null, activeListItem,
                            classHolder, false,
                            constraint, null);
                    // A null header is still stored, so the key counts as present and is not read
                    // again.
                    myMap.put(activeListItem, metaData);
                    if (metaData != null) {
                        classHolder = metaData.getTINProviderClass();
                    }
                } catch (Exception e) {
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Error reconciling TIN headers", e);
                    // The first header failure stops reading the rest and makes run return without
                    // adjusting the grid.
                    okToContinue = false;
                    break;
                }
            }
        }
        return okToContinue;
    }

}
