/*
 * After a DSS path-selection window closes, turns the pathnames the user picked into DssDataObject
 * entries and appends them to the panel's data table. It acts only when the panel says paths
 * should be processed. For each selected record it opens the DSS file and reads the record,
 * limited to the panel's start and end dates when both are set, to learn its time zone. That zone
 * is mapped through the panel's alternate time zone table, with the DssDataObject default as
 * fallback. The fourth pathname part is blanked before each object is built, and all new objects
 * reach the table model in one call.
 */
package hec.metvue.gui.dialogs.hyetograph;

import hec.dssgui.DataReference;
import hec.dssgui.DataReferenceSet;
import hec.heclib.dss.HecDss;
import hec.io.DataContainer;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.DssPathSelectionModel;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

class HyetographWindowClosedListener extends java.awt.event.WindowAdapter {

    final HyetographSpecificationPanel panel;

    HyetographWindowClosedListener(HyetographSpecificationPanel jpannel) {
        this.panel = jpannel;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        super.windowOpened(e);
    }

    @Override
    public void windowClosed(WindowEvent e) {
        super.windowClosed(e);
        if (panel.isProcessPaths(panel)) {
            DataReferenceSet selectedPaths = null;
            // If the browser cannot report its selection, the method returns without adding
            // anything.
            try {
                selectedPaths = panel.getBrowseDSS(panel).getSelectedPathnames();
            } catch (Exception ex) {
                return;
            }
            List<DssDataObject> repairedTs = new ArrayList<>();
            String[] partsArray;
            for (int i = 0; i < selectedPaths.size(); i++) {
                DataReference dref = selectedPaths.elementAt(i);
                partsArray = dref.getDSSPathname().getParts();
                // lookupTimeZone shortens partsArray[3] in place to the text before its first
                // hyphen, so "01JAN2000 - 31JAN2000" becomes "01JAN2000" for the read; the
                // assignment below then replaces it anyway.
                TimeZone timeZone = lookupTimeZone(dref.getFilename(), partsArray);
                if (timeZone == null) {
                    timeZone = DssDataObject.DefaultDSSImageTimezone;
                }
                // Every stored path gets an empty fourth part, whatever value the selection showed
                // there.
                partsArray[3] = "";
                DssDataObject dssDataObject = new DssDataObject(dref.getFilename(), DssDataObject.makePath(partsArray),
                                                                timeZone);
                repairedTs.add(dssDataObject);
            }
            ((DssPathSelectionModel) panel.getDataTable(panel).getModel()).addData(repairedTs);
        }
    }

    /**
     * Returns the zone recorded on the record, or null when the record is not a time series, has
     * no zone ID, or any step throws; failures are logged at SEVERE. The caller's array has its
     * fourth part shortened as a side effect.
     */
    private TimeZone lookupTimeZone(String dssFilename, String[] pathnamePartsArray) {
        HecDss dss = null;
        try {
            dss = HecDss.open(dssFilename, true);
            pathnamePartsArray[3] = pathnamePartsArray[3].split("-")[0].trim();
            DataReference dref = new DataReference(DssDataObject.makePath(pathnamePartsArray),
                                                   dssFilename);
            DataContainer dc;
            // A bounded read is requested only when both window dates are set; otherwise the whole
            // record is read.
            if (panel.getStartDateForPath(panel) != null && panel.getEndDateForPath(panel) != null) {
                dc = dss.get(dref.getPathname(), panel.getStartDateForPath(panel), panel.getEndDateForPath(panel));
            } else {
                dc = dss.get(dref.getPathname());
            }
            if (dc instanceof hec.io.TimeSeriesContainer) {
                hec.io.TimeSeriesContainer ts = (hec.io.TimeSeriesContainer) dc;
                if (ts.timeZoneID != null) {
                    //translate enumerated time zones to generic java time zones
                    String id = panel.getAlternateTimeZones().get(ts.timeZoneID.toUpperCase());
                    if (id == null) {
                        id = ts.timeZoneID;
                    }
                    // TimeZone.getTimeZone returns GMT for an unrecognised ID rather than null, so
                    // the caller's default applies only when no ID was found or reading failed.
                    return TimeZone.getTimeZone(id);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        } finally {
            // Releases the DSS file on every path, including after an exception or the early
            // return above.
            if (dss != null) {
                dss.done();
            }
        }
        return null;
    }
}
