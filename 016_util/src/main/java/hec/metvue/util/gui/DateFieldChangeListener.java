/*
 * Watches a date text document and, whenever its whole trimmed text parses with the panel's date
 * field format to a new date, fires "timespaninfochanged" on the panel. When zone display is
 * enabled, it then shows that date's zone abbreviation in the zone field. Insert, remove and
 * change notifications all share one handler.
 */
package hec.metvue.util.gui;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DateFieldChangeListener implements DocumentListener {

    /**
     * Null until the first successful parse, so the first complete date always fires; an equal
     * later date fires nothing.
     */
    private Date lastDate;
    
    final DateAndTimespanPanel panel;
    DateFieldChangeListener(DateAndTimespanPanel panel) {
        this.panel = panel;
        lastDate = null;
    }
    
    @Override
    public void insertUpdate(DocumentEvent e) {
        handleDateChange(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        handleDateChange(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        handleDateChange(e);
    }
	
	private void handleDateChange(DocumentEvent e) {
        DateFormat format = DateAndTimespanPanel.getDateField(panel).getDateFormat();
        try {
            Date d = format.parse(e.getDocument().getText(0, e.getDocument().getLength()).trim());
            if (d.equals(lastDate))
                return;
            lastDate = d;
            DateAndTimespanPanel.fireEvent(panel, "timespaninfochanged", null, null);
            if (!DateAndTimespanPanel.isZoneDisplayEnabled(panel))
                return;
            // Pattern "z" gives the zone's short name for that particular date, so it can differ
            // between standard and daylight time.
            SimpleDateFormat sdf = new SimpleDateFormat("z");
            sdf.setTimeZone(DateAndTimespanPanel.getTimeZone(panel));
            String formattedDate = sdf.format(d);
            DateAndTimespanPanel.getZoneField(panel).setText(formattedDate);
        }
        catch (Exception ex2) {
            // the text is not a complete date (yet); ignore it
            return;
        }
    }
}
