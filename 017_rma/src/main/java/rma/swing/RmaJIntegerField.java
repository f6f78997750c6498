/*
 * Integer text field that caches the last set or parsed number and re-parses the text whenever the
 * field reports an edit. Once a ParameterValue attaches a parameter id, reads convert the typed
 * number from the display unit system to the data unit system, and changing the display system
 * converts the shown number in place. Integer.MIN_VALUE marks an unset value, limit or parameter
 * id.
 */
package rma.swing;

import javax.swing.text.Document;

import rma.services.units.UnitsComponent;
import rma.swing.text.IntegerDocument;
import rma.util.RMAIO;

/**
 * A Swing JTextField restricted to integers, both positive and negative, with
 * min/max capability
 */
public class RmaJIntegerField extends RmaJTextField implements UnitsComponent {

    private java.awt.Toolkit toolkit;
    /**
     * US locale with grouping off, so 1234567 is shown and parsed as "1234567", not "1,234,567",
     * whatever the default locale.
     */
    private java.text.DecimalFormat decimalFormatter;
    private IntegerDocument ind = new IntegerDocument();
    private int _minValue = java.lang.Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE means no upper limit, so validateData skips the max test until setMaxValue
     * is called.
     */
    private int _maxValue = java.lang.Integer.MIN_VALUE;
    /**
     * Cached value; Integer.MIN_VALUE forces the next read to parse the text.
     */
    private int _value = java.lang.Integer.MIN_VALUE;
    private int _displayUnitsType = 0;
    private int _displayUnitsSystem = 0;
    /**
     * While this is Integer.MIN_VALUE, reads skip unit conversion and getDisplayUnitsString
     * returns an empty string.
     */
    private int _paramId = java.lang.Integer.MIN_VALUE;
    /**
     * Unit system that returned values are expressed in; reads convert into it only when it
     * differs from _displayUnitsSystem.
     */
    private int _dataUnitsSystem = 0;

    public RmaJIntegerField() {
        super();
        int version;

        toolkit = java.awt.Toolkit.getDefaultToolkit();
        decimalFormatter = (java.text.DecimalFormat) java.text.DecimalFormat.getNumberInstance(java.util.Locale.US);
        decimalFormatter.setGroupingUsed(false);
        setHorizontalAlignment(RmaJTextField.RIGHT);
        version = RMAIO.getJavaVersion();
        if (version >= 2) {
            setInputVerifier(rma.swing.text.RmaIntegerVerifier.getVerifier());
        }
        java.awt.Font f = javax.swing.UIManager.getFont("NumericField.font");
        if (f != null) {
            setFont(f);
        }
    }

    public RmaJIntegerField(int i, int col) {
        super(col);
        int version;

        toolkit = java.awt.Toolkit.getDefaultToolkit();
        decimalFormatter = (java.text.DecimalFormat) java.text.DecimalFormat.getNumberInstance(java.util.Locale.US);
        decimalFormatter.setGroupingUsed(false);
        setHorizontalAlignment(RmaJTextField.RIGHT);
        version = RMAIO.getJavaVersion();
        if (version >= 2) {
            setInputVerifier(rma.swing.text.RmaIntegerVerifier.getVerifier());
        }
        java.awt.Font f = javax.swing.UIManager.getFont("NumericField.font");
        if (f != null) {
            setFont(f);
        }
        setValue(i);
    }

    /**
     * Parses only when the text was edited or nothing is cached, e.g. "-42" gives -42; unparsable
     * text, such as an empty field, caches and returns Integer.MIN_VALUE.
     */
    private double getRawValue() {
        if (isModified() || (_value == java.lang.Integer.MIN_VALUE)) {
            try {
                _value = (int) decimalFormatter.parse(getText()).doubleValue();
            } catch (java.text.ParseException e) {
                _value = java.lang.Integer.MIN_VALUE;
            }
        }
        return _value;
    }

    /**
     * gets the value of the field but uses defVal (default value) if value is
     * not set
     */
    public int getValueUndefined(int defVal) {
        double val = defVal;
        // The first parse only tests that the text is a number: empty or unparsable text throws
        // before getValue runs, so defVal is returned, while parsable text returns getValue, which
        // may convert units.
        try {
            val = decimalFormatter.parse(getText()).doubleValue();
            val = getValue();
        } catch (java.text.ParseException e) {
        }
        return (int) val;
    }

    /**
     * gets the value of the field but uses java.lang.Integer.MIN_VALUE if value
     * is not set
     */
    public int getValueUndefined() {
        return getValueUndefined(java.lang.Integer.MIN_VALUE);
    }

    /**
     * Used only when a parameter id is set: edited or uncached text is parsed, converted from
     * display to data units when the systems differ, and cached; otherwise the cached number is
     * converted the same way.
     */
    private double getConvertedValue() {
        if (isModified() || (_value == java.lang.Integer.MIN_VALUE)) {
            double valDouble = 0.0;
            try {
                valDouble = decimalFormatter.parse(getText()).doubleValue();
                if (_dataUnitsSystem != _displayUnitsSystem) {
                    double[] nVal = new double[1];
                    nVal[0] = valDouble;
                    String fromqual = hec.data.Parameter.getUnitsStringForSystem(_paramId, _displayUnitsSystem);
                    String toqual = hec.data.Parameter.getUnitsStringForSystem(_paramId, _dataUnitsSystem);
                    try {
                        hec.data.Units.convertUnits(nVal, fromqual, toqual);
                        valDouble = nVal[0];
                    } catch (hec.data.DataSetException e) {
                        System.out.println("EXCEPTION <RMAIntegerField.getParamValueAsDouble()> : " + e.getMessage());
                    }
                }
            } catch (java.text.ParseException e) {
            }
            // If parsing failed, valDouble is still 0.0, so 0 is cached and returned instead of
            // the unset marker.
            _value = (int) valDouble;
            return valDouble;
        } else {
            if (_dataUnitsSystem != _displayUnitsSystem) {
                double valDouble = 0.0;
                double[] nVal = new double[1];
                nVal[0] = _value;
                String fromqual = hec.data.Parameter.getUnitsStringForSystem(_paramId, _displayUnitsSystem);
                String toqual = hec.data.Parameter.getUnitsStringForSystem(_paramId, _dataUnitsSystem);
                try {
                    hec.data.Units.convertUnits(nVal, fromqual, toqual);
                    valDouble = nVal[0];
                } catch (hec.data.DataSetException e) {
                    System.out.println("EXCEPTION <RMAIntegerField.getParamValueAsDouble()> : " + e.getMessage());
                }
                return valDouble;
            }
            return _value;
        }
    }

    /**
     * Truncates toward zero: a converted 12.9 reads as 12 and -12.9 as -12.
     */
    public int getValue() {
        return (int) getValueAsDbl();
    }

    public double getValueAsDbl() {
        if (_paramId == java.lang.Integer.MIN_VALUE) {
            return getRawValue();
        } else {
            return getConvertedValue();
        }
    }

    public java.lang.Double getTextAsDbl() {
        return new Double(getValueAsDbl());
    }

    public java.lang.Integer getTextAsInteger() {
        return new Integer(getValue());
    }

    /**
     * Sets the value together with its parameter id and display unit system
     *
     */
    public void setValue(hec.data.ParameterValue p) {
        // Value and text are set before the parameter id and display system, so the number is
        // taken as already in display units; _dataUnitsSystem is not changed.
        setValue(p.getValue());
        _paramId = p.getParameterId();
        _displayUnitsSystem = p.getUnitSystem();
    }

    public void setValue(int sVal) {
        _value = sVal;
        if (sVal == java.lang.Integer.MIN_VALUE) {
            setText("");
        } else {
            setText(decimalFormatter.format(sVal));
        }
    }

    public void setValue(double dVal) {
        // Casting negative infinity to int yields Integer.MIN_VALUE, so a blanked field also
        // caches the unset marker; otherwise the cache holds the truncated int while the text
        // shows the formatted double.
        _value = (int) dVal;
        if (dVal == Double.NEGATIVE_INFINITY) {
            setText("");
        } else {
            setText(decimalFormatter.format(dVal));
        }
    }

    /**
     * JTextField calls this from its constructor, before this class's field initializers run, so
     * it builds a fresh document without using instance fields.
     */
    protected javax.swing.text.Document createDefaultModel() {
        return new IntegerDocument();
    }

    public void setMinValue(int min) {
        _minValue = min;
    }

    public int getMinValue() {
        return _minValue;
    }

    public void setMaxValue(int max) {
        _maxValue = max;
    }

    public int getMaxValue() {
        return _maxValue;
    }

    /**
     * Checks the contents of the field against the min/max limits
     */
    protected boolean validateData(boolean showDialog) {
        int version = RMAIO.getJavaVersion();
        if (version >= 2) {
            // When the runtime is reported as version 2 or later, the shared verifier decides and
            // the checks below never run.
            return rma.swing.text.RmaIntegerVerifier.getVerifier().verify(this);
        }
        // Empty text passes only if empty input is allowed; otherwise it goes on to the limit
        // checks.
        if (getText().length() < 1 && isEmptyOk()) {
            return true;
        }
        StringBuffer buf = new StringBuffer();
        if (_minValue != java.lang.Integer.MIN_VALUE) {
            if (getValue() < _minValue) {
                buf.append("Value must be at least " + _minValue);
            }
        }

        if (_maxValue != java.lang.Integer.MIN_VALUE) {
            if (getValue() > _maxValue) {
                buf.append("Value must be less than or equal to " + _maxValue);
            }
        }
        // Example: name "Count", max 10, empty allowed and text "12" produce "Count Value must be
        // less than or equal to 10 or empty".
        if (buf.length() > 0) {
            if (getName() != null) {
                buf.insert(0, getName() + " ");
            }
            if (isEmptyOk()) {
                buf.append(" or empty");
            }
            if (showDialog) {
                removeFocusListener(this); //turn off focus listener while the error dialog is shown
                errorMsg(buf.toString());
                addFocusListener(this);
            }
            return false;
        }
        return true;
    }

    /**
     * methods from UnitsComponent
     *
     */
    public String getDisplayUnitsString(int unitSystem) {
        if (_paramId == java.lang.Integer.MIN_VALUE) {
            return "";
        }
        return hec.data.Parameter.getUnitsStringForSystem(_paramId, unitSystem);
    }

    public void setDisplayScaleFactor(int sf, double d) {
    }

    public void setDisplayUnitsSystem(int i) {
        // The new system is stored before any early return, so it is kept even when nothing is
        // converted.
        int oldu = _displayUnitsSystem;
        _displayUnitsSystem = i;
        if (_paramId == java.lang.Integer.MIN_VALUE) {
            return;
        }
        int val = 0;
        if (isModified()) {
            try {
                // getValue runs with _displayUnitsSystem already set to the new system; any
                // exception leaves val at 0.
                val = getValue();
            } catch (Exception e) {
            }
        } else {
            if (_value == java.lang.Integer.MIN_VALUE) {
                return;
            }
            val = _value;
        }
        String fromqual = hec.data.Parameter.getUnitsStringForSystem(_paramId, oldu);
        String toqual = hec.data.Parameter.getUnitsStringForSystem(_paramId, _displayUnitsSystem);
        double[] nVal = new double[1];
        nVal[0] = val;
        try {
            hec.data.Units.convertUnits(nVal, fromqual, toqual);
            // setValue(double) rewrites both the cache and the text with the converted number.
            setValue(nVal[0]);
        } catch (hec.data.DataSetException e) {
            // On failure the text keeps the old number although the display system has already
            // changed.
            System.out.println("EXCEPTION <RMAIntegerField.setDisplayUnitsSystem()> : " + e.getMessage());
        }
    }

    /**
     * Sets the maximum length of characters allowed into the field.
     *
     */
    public void setMaxLength(int len) {
        Document doc = getDocument();
        // IntegerDocument enforces its own length limit; other documents fall back to the
        // superclass limit.
        if (doc instanceof IntegerDocument) {
            ((IntegerDocument) doc).setLength(len);
        } else {
            super.setMaxLength(len);
        }
    }
}
