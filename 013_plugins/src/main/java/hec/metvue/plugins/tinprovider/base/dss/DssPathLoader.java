/*
 * Runs one background search for DSS paths and hands the sorted result back to the Swing event
 * thread. The constructor reads the search inputs from the editors when it is called: the start
 * and end dates, the static-path-name choice, the selection mask, the read time zone and the
 * duration-filter options. It builds a DssPathSelector from them, so later edits to the form do
 * not change a search that is already queued. run() asks that selector for matching paths, sorts
 * them with this class's own comparator, clears the owner's search-in-progress flag and posts a
 * PathListUpdater. cancel() sets a flag that run() checks before and after the search, and it also
 * passes the flag to the selector.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import hec.metvue.util.util.DssDataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

class DssPathLoader implements Runnable, Comparator<DssDataObject> {
    private final DssPathSelector selectionTask;
    final DssPathSelectionEditor owner;
    /**
     * Checked by run() before and after the search. Once it is true, run() returns without
     * clearing the search-in-progress flag or posting any update.
     */
    private boolean cancelled;
    private final boolean staticPathName;
    private final DssPathSelectionEditor editor;
    /**
     * Used both by the selector and by compare() to parse the dates in path parts 3 and 4. It is
     * the alternate read zone when the read settings ask for one, and DssDataObject's default
     * image zone otherwise.
     */
    private final TimeZone timeZone;
    
    DssPathLoader(DssPathSelectionEditor dssPathSelectionEditor, DssPathSelectionEditor targetEditor) {
        super();
        owner = dssPathSelectionEditor;
        editor = targetEditor;
        cancelled = false;
        Date startTime;
        Date endTime;
        // Both relative offsets are added to this single "now", so start and end are measured from
        // the same instant. For example, offsets of -86400000 and 0 give a window covering the
        // last 24 hours.
        Date baseTimeA = new Date();
        if(DssPathSelectionEditor.getTimeFilterPanel(editor).getStartDatePanel().isDateRelative()) {
            startTime = new Date((baseTimeA.getTime() + DssPathSelectionEditor.getTimeFilterPanel(editor).getStartDatePanel().getRelativeDateOffset()));
        } else {
            startTime = new Date(DssPathSelectionEditor.getTimeFilterPanel(editor).getStartDatePanel().getExplicitDate().getTime());
        }
        if(DssPathSelectionEditor.getTimeFilterPanel(owner).getEndDatePanel().isDateRelative()) {
            endTime = new Date((baseTimeA.getTime() + DssPathSelectionEditor.getTimeFilterPanel(editor).getEndDatePanel().getRelativeDateOffset()));
        } else {
            endTime = new Date(DssPathSelectionEditor.getTimeFilterPanel(editor).getEndDatePanel().getExplicitDate().getTime());
        }
        staticPathName = editor.jRadioButtonStaticPathName.isSelected();
        boolean filterByTimespan = editor.jCheckBoxFilterByTimesspan.isSelected();
        // With the timespan filter on, "*" goes into the two slots passed here, and
        // filterByTimespan is also handed to the selector below.
        String selectionMask = DssPathSelectionEditor.buildSelectionMask(owner, false, filterByTimespan?"*":null, filterByTimespan?"*":null);
        if(DssPathSelectionEditor.getReadSettings(owner).isUseAlternateTimeZoneForRead()) {
            timeZone = DssPathSelectionEditor.getReadSettings(owner).getAlternateTimezone();
        } else {
            timeZone = DssDataObject.DefaultDSSImageTimezone;
        }
        selectionTask = new DssPathSelector(selectionMask, editor.jTextFieldFileName.getText(), startTime, endTime, timeZone, 
        		editor.getTinDssSelectionOptions().isEnableDurationFiltering(), 
				editor.getTinDssSelectionOptions().getDurationInterval(),
				editor.getTinDssSelectionOptions().getDurationAmount(),
            filterByTimespan, DssPathSelectionEditor.getTimeFilterPanel(editor).getFilteringType());
    }
    
    public void run() {
        if(cancelled) { return;}
        // This blocking search may return null, which is replaced by an empty list so the
        // displayed paths are still cleared.
        List paths = selectionTask.selectPaths(DssPathSelectionEditor.getSelectionSource(owner));
        if(cancelled) { return;}
        if(paths == null) {
            paths = new ArrayList();
        }
        Collections.sort(paths, this);
        DssPathSelectionEditor.setSearchInProgress(owner, false);
        // Replacing the owner's path list and redisplaying it is posted to the event thread
        // instead of being done on this thread.
        SwingUtilities.invokeLater(new PathListUpdater(this, paths));
    }
    
    private void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        selectionTask.cancelTask(cancelled);
    }
    
    /**
     * Orders by path part 1, then part 0, then part 5, then the dates in part 3 and then part 4,
     * and finally by the text of part 2. A date step is skipped when either side fails to parse,
     * and the comparison moves on to the next key. For example, two paths equal in parts 0, 1 and
     * 5 whose part-3 dates are a day apart sort by those dates, not by the text.
     */
    public int compare(DssDataObject dataObjectA, DssDataObject dataObjectB) {
        int c;
        String[] pathAParts = DssDataObject.splitPath(dataObjectA.getDssPath());
        String[] pathBParts = DssDataObject.splitPath(dataObjectB.getDssPath());
        if((c = pathAParts[1].compareTo(pathBParts[1])) != 0) {
            return c;
        }
        if((c = pathAParts[0].compareTo(pathBParts[0])) != 0) {
            return c;
        }
        if((c = pathAParts[5].compareTo(pathBParts[5])) != 0) {
            return c;
        }
        Date dateA = DssDataObject.parseDssCatalogImageDate(pathAParts[3], this.timeZone);
        Date dateB = DssDataObject.parseDssCatalogImageDate(pathBParts[3], this.timeZone);
        if(dateA != null && dateB != null) {
            if((c = dateA.compareTo(dateB)) != 0) {
                return c;
            }
        }
        dateA = DssDataObject.parseDssCatalogImageDate(pathAParts[4], this.timeZone);
        dateB = DssDataObject.parseDssCatalogImageDate(pathBParts[4], this.timeZone);
        if(dateA != null && dateB != null) {
            if((c = dateA.compareTo(dateB)) != 0) {
                return c;
            }
        }
        return pathAParts[2].compareTo(pathBParts[2]);
    }

    /**
     * Static accessors let the other classes in the package reach this loader's private state.
     */
    static void cancel(DssPathLoader loader, boolean cancelled) {
        loader.setCancelled(cancelled);
    }

    static boolean isStaticPathName(DssPathLoader loader) {
        return loader.staticPathName;
    }

    static DssPathSelectionEditor getEditor(DssPathLoader loader) {
        return loader.editor;
    }

}
