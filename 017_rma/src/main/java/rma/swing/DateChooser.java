/*
 * Wraps a date-and-time spinner in a panel, offering get and set of its date, change listeners and
 * enabling, all passed to the model and spinner.
 */
package rma.swing;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * A panel for choosing a date and time: a spinner over the date, stepped by the field under the
 * caret.
 */
public class DateChooser extends JPanel {

    /**
     * No lower or upper bound (the nulls); the value starts at construction time and MINUTE is
     * only the starting step field.
     */
    private final SpinnerDateModel _model = new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE);
    private final JSpinner _spinner = new JSpinner(_model);

    public DateChooser() {
        this("ddMMMyyyy HHmm");
    }

    public DateChooser(String pattern) {
        super(new BorderLayout());
        // The pattern is a SimpleDateFormat pattern that changes only how the date shows and is
        // typed, not the held value.
        _spinner.setEditor(new JSpinner.DateEditor(_spinner, pattern));
        add(_spinner, BorderLayout.CENTER);
    }

    public Date getDate() {
        return _model.getDate();
    }

    public void setDate(Date date) {
        _model.setValue(date);
    }

    public void addChangeListener(javax.swing.event.ChangeListener l) {
        _spinner.addChangeListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The spinner is disabled too, because disabling the panel alone leaves its child usable.
        super.setEnabled(enabled);
        _spinner.setEnabled(enabled);
    }
}
