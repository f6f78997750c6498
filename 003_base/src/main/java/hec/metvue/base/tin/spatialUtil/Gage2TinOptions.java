package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.prefs.IGage2TinOptions.GridType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 *
 * Class to hold options used in creating a Gage2Tin.
 *
 */
class Gage2TinOptions {

    /**
     * Tried in this order; the two-digit year comes first, as "yy" also reads a four-digit year.
     */
    static String[] DATE_PATTERNS = {"ddMMMyy,HHmmss", "ddMMMyyyy,HHmmss", "yy/MM/dd,HH:mm:ss", "yyyy/MM/dd,HH:mm:ss"};

    String label;
    String dssPath;
    String location;
    GridType gridType;

    Date startDate;
    Date endDate;
    boolean useDefault;

    String note;
    boolean lenient;
    boolean strict;
    TimeZone timeZone;

    private Gage2TinOptions() {
        this.label = null;
        this.dssPath = null;
        this.location = null;
        this.gridType = null;
        this.startDate = null;
        this.endDate = null;
        this.useDefault = true;
        this.note = null;
        this.lenient = false;
        this.strict = false;
        // GMT is the default zone, though parseDateString below never applies it.
        this.timeZone = TimeZone.getTimeZone("GMT"); //default time zone
    }

    // Tries each pattern in turn; returns null if none matches
    public static Date parseDateString(String dateString) {
        Date retval = null;
        // The formatter uses the default locale and time zone, so month names and the parsed
        // instant depend on the JVM settings.
        SimpleDateFormat fmt = new SimpleDateFormat();
        for (String DATE_PATTERN : DATE_PATTERNS) {
            try {
                fmt.applyPattern(DATE_PATTERN);
                // Parsing can succeed on a leading match and ignore trailing text, so an earlier
                // pattern may win over a more exact later one.
                retval = fmt.parse(dateString);
                break;
            } catch (ParseException ex) {
            }
        }
        return retval;
    }

    Gage2TinOptions(ConstructorMarker cm) {
        this();
    }
}
