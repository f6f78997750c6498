/*
 * Date-time field tied to a time zone it holds, with error messages turned off by every
 * constructor. getDateFormat builds a formatter with the fixed pattern "ddMMMyyyy HHmm" in that
 * zone, and getCalendar builds a calendar in that zone.
 */
package hec.metvue.util.gui.wrappers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import rma.swing.RmaJDateTimeField;

public class MilitaryDateTimeField extends RmaJDateTimeField {

    private static final String MilitaryFormat = "ddMMMyyyy HHmm";
    /**
     * When null, getCalendar falls back to the superclass calendar.
     */
    private TimeZone _tz = null;
                
    public MilitaryDateTimeField() {
        this(TimeZone.getDefault());
    }

    public MilitaryDateTimeField(String dateFormat, String timeFormat, TimeZone timeZone) {
        super(dateFormat, timeFormat);
        _tz = timeZone;
        setShowErrorMsg(false);
    }

    public MilitaryDateTimeField(TimeZone _tz) {
        this._tz = _tz;
        setShowErrorMsg(false);
    }

    /**
     * The date is read before the zone is replaced and then set again, so the same instant is
     * kept; a null date is not re-set.
     */
    public void setTimeZone(TimeZone tz) {
        Date d = getDate();
        _tz = tz;
        if (d != null)
            setDate(d);
    }

    public DateFormat getDateFormat() {
        // A new formatter is built on each call, so no caller shares its zone setting with
        // another.
        SimpleDateFormat sdf = new SimpleDateFormat(MilitaryFormat);
        sdf.setTimeZone(_tz);
        return sdf;
    }

    @Override
    protected Calendar getCalendar() {
        return (_tz == null) ? super.getCalendar() : new GregorianCalendar(_tz);
    }

    public String getFormat() {
        return MilitaryFormat;
    }

    @Override
    protected boolean validateData(boolean updateGui) {
        try {
            // Any exception from the superclass validation is reported as invalid data instead of
            // reaching the caller.
            return super.validateData(updateGui);
        } catch (Exception e) {
            return false;
        }
    }
}
