/*
 * Holds the settings for reading one time series file, defaulting to a 24-hour window from
 * creation time and rainfall in inches. It also parses quoted or bare date strings against fixed
 * patterns.
 */
package hec.metvue.base.tin.spatialUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class TimeSeriesFileOptions {

        String stationName = null;
        String seriesName = null;
        Date startDate = new Date();
        /**
         * The product 86,400,000 fits in an int, so nothing overflows before the add to the long
         * time.
         */
        Date endDate = new Date(startDate.getTime() + 1000*60*60*24); // 24 hours in ms defaults
        long timeOffset = 0L;
        boolean ignoreErrors = false;
        /**
         * The regex matches a run of one or more whitespace characters.
         */
        String delimiterPattern = "[\\s]+";
        boolean skipHeader = false;
        boolean useUtc = false;
        String variableName = "Rainfall";
        String unitsName = "INCHES";
        double missingValue = Double.NaN;


        static String[] dateFormats = new String[] {
                "ddMMMyy,HHmmss",
                "ddMMMyyyy,HHmmss",
                "yy/MM/dd,HH:mm:ss",
                "yyyy/MM/dd,HH:mm:ss"
        };

        private TimeSeriesFileOptions() {
        }

        public static Date parseDateString(String sDate) {
            // One pair of double quotes and then one pair of single quotes are stripped, so a
            // value wrapped in both loses both; sDate must not be null.
            if(sDate.startsWith("\"") && sDate.endsWith("\"")) {
                sDate = sDate.substring(1, sDate.length() - 1);
            }
            if(sDate.startsWith("'") && sDate.endsWith("'")) {
                sDate = sDate.substring(1, sDate.length() - 1);
            }
            // No time zone is set, so strings are read in the default zone of the JVM.
            SimpleDateFormat sdf = new SimpleDateFormat();
            for(String df : dateFormats) {
                try {
                    sdf.applyPattern(df);
                    return sdf.parse(sDate);
                }
                catch(ParseException ignored) {
                    // continue
                }
            }
            return null;

        }

        TimeSeriesFileOptions(ParserConstructorTag tag) {
            this();
        }

}
