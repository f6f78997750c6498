package hec.metvue.util.util;

import hec.heclib.dss.HecDss;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rma.util.RMAConst;

/**
 * Finds, over several DSS records, the union and the intersection of the spans that hold valid
 * values.
 */
public class DssTimeWindows {

    private final static String dateTimePattern = "ddMMMyyyy HHmm";

    //<editor-fold defaultstate="collapsed" desc="Indices into the return array">
    public static final int BEG_DATERANGECHECKED = 0, END_DATERANGECHECKED = 1;
    public static final int BEG_ANYGOODDATA = 2, END_ANYGOODDATA = 3;
    public static final int BEG_ALLGOODDATA = 4, END_ALLGOODDATA = 5;
    //</editor-fold>

    /** Find the minimum and maximum times that datasets are available for valid data.
     * 
     * Reads data from the HECDSS files to get min and max times.
     *
     * @param dataObjects A list of dataObjects to use the DSS path and filename of. There can be more than one DSS file.
     * @param beg_dateRangeChecked Date to start looking for data.
     * @param end_dateRangeChecked Date to stop looking for data.
     * @return An array of dates that will contain the following.<br>
     * <pre>
     * <b>beg_dateRangeChecked</b>: the rangeStartTime passed in originally.<br>
     * <b>end_dateRangeChecked</b>: the rangeEndTime passed in originally.<br>
     * <b>beg_anyDataFound</b>: the earliest start of valid data in any of the datasets passed in.<br>
     * <b>end_anyDataFound</b>: the latest end of valid data in any of the datasets passed in.<br>
     * <b>beg_allDataFound</b>: the latest start of valid data over all the datasets passed in.<br>
     * <b>end_allDataFound</b>: the earliest end of valid data over all the datasets passed in.<br>
     * </pre>
     * <br>All of these may not be set depending upon whether any data was retrieved and was good.<br><br>
     */
    public static Date[] getTimeWindowsForPaths(List<DssDataObject> dataObjects,
            Date beg_dateRangeChecked, Date end_dateRangeChecked) {

        Date[] dateWindows = new Date[6];

        // Start both windows out the same as the window we're checking.
        dateWindows[BEG_DATERANGECHECKED]=beg_dateRangeChecked;
        dateWindows[END_DATERANGECHECKED]=end_dateRangeChecked;
        // ANYGOODDATA starts inverted (begin at the range end, end at the range start), so the
        // first valid series widens it. If no series has valid data, it stays inverted.
        dateWindows[BEG_ANYGOODDATA]=end_dateRangeChecked;
        dateWindows[END_ANYGOODDATA]=beg_dateRangeChecked;
        // ALLGOODDATA starts at the full range and only narrows. Once any series fails or is all
        // missing, it becomes null and stays null.
        dateWindows[BEG_ALLGOODDATA]=beg_dateRangeChecked;
        dateWindows[END_ALLGOODDATA]=end_dateRangeChecked;

        DateFormat sdf = new SimpleDateFormat(dateTimePattern, Locale.US);
        // Each offset is computed at the instant of the value, so a window that crosses a DST
        // change gets the right offset at each end.
        TimeZone tz = TimeZone.getDefault(); // Time zone we'll use. Will need to adjust for DST when offsetting. Uses this machine.

        String beg_dateString = sdf.format(beg_dateRangeChecked);
        String end_dateString = sdf.format(end_dateRangeChecked);

        // Records that share a file are opened once while they come consecutively. Interleaved
        // files cause reopening.
        String recentFilePath = null; // To keep from reopening the same file multiple times.
        HecDss dss_file = null;
        try {

            for (DssDataObject dataObject: dataObjects) {

                try {

                    // Both this filename and dss_file should not be null if everything is working well.
                    if (dss_file == null || !dataObject.getDssFileName().equals(recentFilePath)) {
                        // Close it if it was opened and we're opening another.
                        if (dss_file!=null) {
                            try {dss_file.done();} catch (Exception se) {}
                            dss_file=null;
                        }
                        try {
                            // A file that fails to open leaves recentFilePath unchanged, so the
                            // next record for it tries the open again.
                            dss_file = HecDss.open(dataObject.getDssFileName(), true);
                            recentFilePath = dataObject.getDssFileName();
                        } catch (Exception e) {
                            // Didn't open it? Reset things.
                            dateWindows[BEG_ALLGOODDATA] = null;
                            dateWindows[END_ALLGOODDATA] = null;
                            continue;
                        }
                    }

                    DataContainer dc = dss_file.get(dataObject.getDssPath(), beg_dateString, end_dateString);

                    if (dc instanceof TimeSeriesContainer) {

                        Date beg_validTime=null;
                        Date end_validTime=null;
                        TimeSeriesContainer tsc = (TimeSeriesContainer)dc;

                        // Find first known good value.
                        for (int i=0; i<=tsc.values.length-1; i++) {
                            if (RMAConst.isValidValue(tsc.values[i])) {
                                // The first valid time is moved back one interval, so the window
                                // begins where that value's period starts. For example, hourly
                                // data at 0100 begins at 0000.
                                int hectime = tsc.times[i]-tsc.interval;
                                HecTime ht = new HecTime(hectime, 1);
                                // Calculating here to account for daylight savings time.
                                int offset = tz.getOffset(beg_dateRangeChecked.getTime() + (tsc.times[i]-tsc.times[0]) * 60000L) / 60000;
                                beg_validTime = ht.getJavaDate(offset);
                                break;
                            }
                        }
                        // Find last known good value.
                        for (int i=tsc.values.length-1; i>=0; i--) {
                            if (RMAConst.isValidValue(tsc.values[i])) {
                                // Calculating here to account for daylight savings time.
                                int offset = tz.getOffset(beg_dateRangeChecked.getTime() + (tsc.times[i]-tsc.times[0]) * 60000L) / 60000;
                                end_validTime = new HecTime(tsc.times[i], 1).getJavaDate(offset);
                                break;
                            }
                        }

                        // Null values indicate all missing data.
                        if (beg_validTime==null) {
                            dateWindows[BEG_ALLGOODDATA] = null;
                        } else {
                            if (beg_validTime.before(dateWindows[BEG_ANYGOODDATA])) {
                                dateWindows[BEG_ANYGOODDATA] = beg_validTime;
                            }
                            // A null begin means an earlier series already emptied the
                            // intersection, and it must not be revived.
                            if (dateWindows[BEG_ALLGOODDATA] != null && beg_validTime.after(dateWindows[BEG_ALLGOODDATA])) {
                                dateWindows[BEG_ALLGOODDATA] = beg_validTime;
                            }
                        }

                        // Null values indicate all missing data.
                        if (end_validTime==null) {
                            dateWindows[END_ALLGOODDATA] = null;
                        } else {
                            if (end_validTime.after(dateWindows[END_ANYGOODDATA])) {
                                dateWindows[END_ANYGOODDATA] = end_validTime;
                            }
                            if (dateWindows[END_ALLGOODDATA] != null && end_validTime.before(dateWindows[END_ALLGOODDATA])) {
                                dateWindows[END_ALLGOODDATA] = end_validTime;
                            }
                        }
                    } else {
                        // Must not have been some data to get. Reset things.
                        dateWindows[BEG_ALLGOODDATA] = null;
                        dateWindows[END_ALLGOODDATA] = null;
                    }

                } catch (Exception e) {
                    // Failed to get some data? Reset things.
                    dateWindows[BEG_ALLGOODDATA] = null;
                    dateWindows[END_ALLGOODDATA] = null;
                }
            }

        } finally {
            // Be sure it is closed
            if (dss_file!=null) {
                try {dss_file.done();} catch (Exception se) {}
                dss_file=null;
            }
        }

        return dateWindows;

    }


}
