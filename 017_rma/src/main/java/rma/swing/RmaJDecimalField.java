package rma.swing;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Locale;

import rma.swing.text.DecimalNumberDocument;
import rma.swing.text.RmaDecimalVerifier;

/**
 * A text field for a decimal number, with optional min/max limits (NEGATIVE_INFINITY for none)
 * checked by RmaDecimalVerifier when the field loses the focus.
 */
public class RmaJDecimalField extends RmaJTextField {

    private final DecimalFormat _format;
    private double _minValue = Double.NEGATIVE_INFINITY;
    /**
     * NEGATIVE_INFINITY stands for "no limit" in both fields, and also for "no value" in getValue.
     */
    private double _maxValue = Double.NEGATIVE_INFINITY;

    public RmaJDecimalField() {
        super();
        // With US symbols and no grouping, the text always uses '.' and no separators. 1234.5
        // reads and writes as "1234.5", and 1/3 shows as "0.3333333333".
        _format = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
        _format.setGroupingUsed(false);
        _format.setMaximumFractionDigits(10);
        setHorizontalAlignment(RIGHT);
        // With a verifier set, RmaJTextField.focusLost skips validateData, so the check is not run
        // twice on focus loss.
        setInputVerifier(RmaDecimalVerifier.getVerifier());
    }

    public RmaJDecimalField(double value) {
        this();
        setValue(value);
    }

    @Override
    protected javax.swing.text.Document createDefaultModel() {
        // JTextField's constructor calls this before this class's fields are set, so it must not
        // use _format or the limits.
        return new DecimalNumberDocument();
    }

    /**
     * The number in the field; NEGATIVE_INFINITY when it holds none.
     */
    public double getValue() {
        String text = getText().trim();
        if (text.length() == 0) {
            return Double.NEGATIVE_INFINITY;
        }
        try {
            return _format.parse(text).doubleValue();
        } catch (ParseException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }

    /**
     * Shows the value; NEGATIVE_INFINITY or NaN empties the field.
     */
    public void setValue(double value) {
        if (value == Double.NEGATIVE_INFINITY || Double.isNaN(value)) {
            setText("");
        } else {
            setText(_format.format(value));
        }
    }

    public void setMinValue(double min) {
        _minValue = min;
    }

    public double getMinValue() {
        return _minValue;
    }

    public void setMaxValue(double max) {
        _maxValue = max;
    }

    public double getMaxValue() {
        return _maxValue;
    }

    /**
     * Brings the limits up to date before they are read; this field keeps its own, so there is
     * nothing to fetch. A field that edits table cells overrides it to take the column's limits.
     */
    public void getTableMinMax() {
    }

    @Override
    protected boolean validateData(boolean showDialog) {
        return RmaDecimalVerifier.getVerifier().verify(this);
    }
}
