package rma.swing;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A text field for a date and time, written in the pattern dateFormat + " " + timeFormat
 * (SimpleDateFormat letters; "ddMMMyyyy HHmm" by default).
 */
public class RmaJDateTimeField extends RmaJTextField {

    public static final String DEFAULT_DATE_FORMAT = "ddMMMyyyy";
    public static final String DEFAULT_TIME_FORMAT = "HHmm";

    private final String _format;

    public RmaJDateTimeField() {
        this(DEFAULT_DATE_FORMAT, DEFAULT_TIME_FORMAT);
    }

    public RmaJDateTimeField(String dateFormat, String timeFormat) {
        super();
        _format = dateFormat + " " + timeFormat;
    }

    public String getFormat() {
        return _format;
    }

    /**
     * The calendar whose time zone the text is read and written in (the default zone).
     */
    protected Calendar getCalendar() {
        // A new calendar is made on each call. Override it to read and write the text in another
        // time zone.
        return new GregorianCalendar();
    }

    public DateFormat getDateFormat() {
        // The pattern uses the default locale, so MMM reads and writes that locale's month
        // abbreviations.
        SimpleDateFormat sdf = new SimpleDateFormat(getFormat());
        sdf.setTimeZone(getCalendar().getTimeZone());
        return sdf;
    }

    /**
     * The date in the field; null when it is empty or cannot be read.
     */
    public Date getDate() {
        String text = getText().trim();
        if (text.length() == 0) {
            return null;
        }
        try {
            DateFormat df = getDateFormat();
            // Strict parsing rejects out-of-range fields such as day 32 or hour 25, instead of
            // rolling them into the next month or day.
            df.setLenient(false);
            return df.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Shows the date; null empties the field.
     */
    public void setDate(Date date) {
        setText(date == null ? "" : getDateFormat().format(date));
    }

    @Override
    protected boolean validateData(boolean showDialog) {
        if (getText().trim().length() == 0) {
            // Empty text is judged only by the emptyOk rule of the plain field.
            return super.validateData(showDialog);
        }
        if (getDate() == null) {
            if (showDialog) {
                errorMsg((getName() != null ? getName() + " " : "") + "Date and time must be written as " + getFormat());
            }
            return false;
        }
        return true;
    }
}
