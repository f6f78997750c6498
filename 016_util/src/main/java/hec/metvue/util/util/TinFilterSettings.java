package hec.metvue.util.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Settings shared by the TIN file filters: the time zone in which the dates of the time window
 * and of the files are shown in the filters' messages.
 */
public class TinFilterSettings
{
    private static final String DATE_PATTERN = "ddMMMyyyy HH:mm";

    private final TimeZone timeZone;

    /**
     * @param timeZone the zone for dates in messages; null means the default zone
     */
    public TinFilterSettings(TimeZone timeZone)
    {
        // The zone is fixed here, so a later change of the default zone does not reach these
        // settings.
        this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    /**
     * The date written in the settings' time zone, with the zone's id after it; "none" for null.
     */
    public String formatDate(Date date)
    {
        if (date == null)
            return "none";
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // month abbreviations in English whatever the machine's locale.
        SimpleDateFormat fmt = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        fmt.setTimeZone(timeZone);
        return fmt.format(date) + " " + timeZone.getID();
    }
}
