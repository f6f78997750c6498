/*
 * Holds the settings for reading one grid file, with millimetres for both units and no time range
 * by default. It also parses date strings against a fixed list of patterns in a given time zone.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.util.UnitNames;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class GridFileOptions {

    /**
     * Tried in this order; the first pattern that parses wins.
     */
    static String[] dateFormats = new String[] {
            "ddMMMyy,HHmmss",
            "ddMMMyyyy,HHmmss",
            "yy/MM/dd,HH:mm:ss",
            "yyyy/MM/dd,HH:mm:ss"
    };


        // ------- Parameters
        String fileName = null;

        RfcGridReader.FileFormat format = RfcGridReader.FileFormat.Unknown;
        String dataSource = null;
        String stationId = null;
        boolean hasHeader = false;
        String projection = null;
        String datum = null;
        String sourceUrl = null;
        String outputPath = null;

        boolean isEnabled = true;
        String timeZoneId = null;

        String inputUnits = UnitNames.MILLIMETER_NAME;
        String outputUnits = UnitNames.MILLIMETER_NAME;

        Date startTime = null;
        Date endTime = null;
        /**
         * Boxed Longs, so the offsets start null rather than 0.
         */
        Long startOffset = null;
        Long endOffset = null;

        boolean isCompressed = false;
        String comment = null;

        private GridFileOptions() {
        }

        public static Date parseDateString(String sDate, TimeZone tz) {
            SimpleDateFormat sdf = new SimpleDateFormat();
            // Strings are read as times in tz, since the patterns carry no zone.
            sdf.setTimeZone(tz);
            for(String df : dateFormats) {
                try {
                    sdf.applyPattern(df);
                    return sdf.parse(sDate);
                }
                catch(ParseException ignored) {
                    // continue
                }
            }
            // Null means no pattern matched.
            return null;

        }

        /**
         * The tag is never read; it only selects this constructor.
         */
        GridFileOptions(OptionsConstructorTag tag) {
            this();
        }

}
