/*
 * A panel where a date is given either as an explicit date and time or as an offset in hours;
 * radio buttons choose which input is enabled. Mode changes, spinner changes and date-field edits
 * (through DateFieldChangeListener) all fire TIMESPAN_INFO_CHANGED. Its old and new values are
 * null, which Component still delivers. Package-level static accessors give those helper listeners
 * the date field, zone field and time zone.
 */
package hec.metvue.util.gui;

import hec.metvue.util.gui.wrappers.MilitaryDateTimeField;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Picks a date either explicitly (a date and time in the panel's time zone) or as an offset in
 * hours relative to some other date. Changes are reported as the "timespaninfochanged" property.
 */
public class DateAndTimespanPanel extends JPanel {

    public static final String TIMESPAN_INFO_CHANGED = "timespaninfochanged";
    private static final long MS_PER_HOUR = 3600000L;

    private final JLabel dateLabel = new JLabel("Date:");
    private final JRadioButton explicitButton = new JRadioButton("Date");
    private final JRadioButton relativeButton = new JRadioButton("Offset (hours)");
    private final MilitaryDateTimeField dateField;
    private final JTextField zoneField = new JTextField(5);
    /**
     * The offset is in hours, stepping by 1 and bounded at a million hours either way.
     */
    private final JSpinner offsetSpinner = new JSpinner(new SpinnerNumberModel(0.0, -1.0e6, 1.0e6, 1.0));
    private TimeZone timeZone;

    public DateAndTimespanPanel(TimeZone timeZone) {
        super(new FlowLayout(FlowLayout.LEFT));
        // A null zone becomes the JVM default, so timeZone starts non-null.
        this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
        dateField = new MilitaryDateTimeField(this.timeZone);
        dateField.setColumns(14);
        zoneField.setEditable(false);
        ButtonGroup group = new ButtonGroup();
        group.add(explicitButton);
        group.add(relativeButton);
        explicitButton.setSelected(true);
        ActionListener modeListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateEnabled();
                firePropertyChange(TIMESPAN_INFO_CHANGED, null, null);
            }
        };
        explicitButton.addActionListener(modeListener);
        relativeButton.addActionListener(modeListener);
        // Fires on every spinner change, including one made by setRelativeDateOffset.
        offsetSpinner.addChangeListener(e -> firePropertyChange(TIMESPAN_INFO_CHANGED, null, null));
        dateField.getDocument().addDocumentListener(new DateFieldChangeListener(this));
        add(dateLabel);
        add(explicitButton);
        add(dateField);
        add(zoneField);
        add(relativeButton);
        add(offsetSpinner);
        // Explicit mode is preselected, so the spinner starts disabled.
        updateEnabled();
    }

    private void updateEnabled() {
        boolean relative = relativeButton.isSelected();
        dateField.setEnabled(!relative);
        offsetSpinner.setEnabled(relative);
    }

    public void setDateLabel(String text) {
        dateLabel.setText(text);
    }

    public boolean isDateRelative() {
        return relativeButton.isSelected();
    }

    public void setDateRelative(boolean relative) {
        // setSelected fires no ActionEvent, so no property event is sent, and the enabled state is
        // updated directly here.
        if (relative)
            relativeButton.setSelected(true);
        else
            explicitButton.setSelected(true);
        updateEnabled();
    }

    public Date getExplicitDate() {
        return dateField.getDate();
    }

    public void setExplicitDate(Date date) {
        dateField.setDate(date);
    }

    /**
     * The offset in milliseconds (entered in hours).
     */
    public long getRelativeDateOffset() {
        // Multiplies hours by 3 600 000 and rounds: 1.5 hours gives 5 400 000 ms.
        return Math.round(((Number) offsetSpinner.getValue()).doubleValue() * MS_PER_HOUR);
    }

    public void setRelativeDateOffset(long offsetMs) {
        // 90 000 ms becomes 0.025 hours, and the spinner's change listener then fires the
        // property.
        offsetSpinner.setValue((double) offsetMs / MS_PER_HOUR);
    }

    public void setTimeZone(TimeZone tz) {
        // tz is stored as given, null included; isZoneDisplayEnabled checks for null.
        timeZone = tz;
        dateField.setTimeZone(tz);
    }

    static MilitaryDateTimeField getDateField(DateAndTimespanPanel panel) {
        return panel.dateField;
    }

    static JTextField getZoneField(DateAndTimespanPanel panel) {
        return panel.zoneField;
    }

    static TimeZone getTimeZone(DateAndTimespanPanel panel) {
        return panel.timeZone;
    }

    static boolean isZoneDisplayEnabled(DateAndTimespanPanel panel) {
        return panel.timeZone != null;
    }

    static void fireEvent(DateAndTimespanPanel panel, String name, Object oldValue, Object newValue) {
        panel.firePropertyChange(name, oldValue, newValue);
    }
}
