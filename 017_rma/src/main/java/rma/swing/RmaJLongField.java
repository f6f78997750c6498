/*
 * Long-integer text field that caches the last set or parsed number, re-parses the text after
 * edits, and, once a ParameterValue attaches a parameter id, converts reads from display to data
 * units and converts the shown number when the display system changes. Long.MIN_VALUE marks an
 * unset value or limit, while the parameter id keeps Integer.MIN_VALUE as its marker. Every read
 * passes through a double, so very large longs can lose precision.
 */
package rma.swing;

import javax.swing.text.Document;

import rma.services.units.UnitsComponent;
import rma.swing.text.IntegerDocument;
import rma.swing.text.LongDocument;
import rma.util.RMAIO;

/**
 * A Swing JTextField restricted to integers, both positive and negative, with
 * min/max capability
 */
public class RmaJLongField extends RmaJTextField implements UnitsComponent {

    private java.awt.Toolkit toolkit;
    /**
     * US locale with no grouping: 9876543210 is shown and parsed as "9876543210", not
     * "9,876,543,210".
     */
    private java.text.DecimalFormat decimalFormatter;
    private IntegerDocument ind = new IntegerDocument();
    private long _minValue = java.lang.Long.MIN_VALUE;
    /**
     * Long.MIN_VALUE means no upper limit, so validateData skips the max test until setMaxValue is
     * called.
     */
    private long _maxValue = java.lang.Long.MIN_VALUE;
    /**
     * Cached value; Long.MIN_VALUE forces the next read to parse the text.
     */
    private long _value = java.lang.Long.MIN_VALUE;
    private int _displayUnitsType = 0;
    private int _displayUnitsSystem = 0;
    /**
     * Stays an int with Integer.MIN_VALUE as its no-parameter marker; while it is unset, reads
     * skip unit conversion.
     */
    private int _paramId = java.lang.Integer.MIN_VALUE;
    /**
     * Unit system that reads convert into when it differs from _displayUnitsSystem.
     */
    private int _dataUnitsSystem = 0;

    public RmaJLongField() {
        super();
        int version;

        toolkit = java.awt.Toolkit.getDefaultToolkit();
        decimalFormatter = (java.text.DecimalFormat) java.text.DecimalFormat.getNumberInstance(java.util.Locale.US);
        decimalFormatter.setGroupingUsed(false);
        setHorizontalAlignment(RmaJTextField.RIGHT);
        version = RMAIO.getJavaVersion();
        if (version >= 2) {
            setInputVerifier(rma.swing.text.RmaLongVerifier.getVerifier());
        }
        java.awt.Font f = javax.swing.UIManager.getFont("NumericField.font");
        if (f != null) {
            setFont(f);
        }
    }

    public RmaJLongField(long i, int col) {
        super(col);
        int version;

        toolkit = java.awt.Toolkit.getDefaultToolkit();
        decimalFormatter = (java.text.DecimalFormat) java.text.DecimalFormat.getNumberInstance(java.util.Locale.US);
        decimalFormatter.setGroupingUsed(false);
        setHorizontalAlignment(RmaJTextField.RIGHT);
        version = RMAIO.getJavaVersion();
        if (version >= 2) {
            setInputVerifier(rma.swing.text.RmaLongVerifier.getVerifier());
        }
        java.awt.Font f = javax.swing.UIManager.getFont("NumericField.font");
        if (f != null) {
            setFont(f);
        }
        setValue(i);
    }

    /**
     * Parses only after an edit or when nothing is cached; because the parsed number goes through
     * doubleValue, "9007199254740993" comes back as 9007199254740992. Unparsable text caches
     * Long.MIN_VALUE.
     */
    private double getRawValue() {
        if (isModified() || (_value == java.lang.Long.MIN_VALUE)) {
            try {
                _value = (long) decimalFormatter.parse(getText()).doubleValue();
            } catch (java.text.ParseException e) {
                _value = java.lang.Long.MIN_VALUE;
            }
        }
        return _value;
    }

    /**
     * gets the value of the field but uses defVal (default value) if value is
     * not set
     */
    public long getValueUndefined(long defVal) {
        double val = defVal;
        // The first parse only checks that the text is numeric: empty or unparsable text throws
        // before getValue runs, so defVal is returned.
        try {
            val = decimalFormatter.parse(getText()).doubleValue();
            val = getValue();
        } catch (java.text.ParseException e) {
        }
        return (long) val;
    }

    /**
     * gets the value of the field but uses java.lang.Long.MIN_VALUE if value is
     * not set
     */
    public long getValueUndefined() {
        return getValueUndefined(java.lang.Long.MIN_VALUE);
    }

    /**
     * Used only with a parameter id: edited or uncached text is parsed, converted from display to
     * data units when the systems differ, and cached; otherwise the cached number is converted the
     * same way.
     */
    private double getConvertedValue() {
        if (isModified() || (_value == java.lang.Long.MIN_VALUE)) {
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
                        System.out.println("EXCEPTION <RMALongField.getParamValueAsDouble()> : " + e.getMessage());
                    }
                }
            } catch (java.text.ParseException e) {
            }
            // After a parse failure valDouble is still 0.0, so 0 is cached and returned rather
            // than Long.MIN_VALUE.
            _value = (long) valDouble;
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
                    System.out.println("EXCEPTION <RMALongField.getParamValueAsDouble()> : " + e.getMessage());
                }
                return valDouble;
            }
            return _value;
        }
    }

    /**
     * Truncates the double toward zero, so a converted 7.8 reads as 7.
     */
    public long getValue() {
        return (long) getValueAsDbl();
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

    public java.lang.Long getTextAsLong() {
        return new Long(getValue());
    }

    /**
     * Sets the value together with its parameter id and display unit system
     *
     */
    public void setValue(hec.data.ParameterValue p) {
        // Value and text are set before the parameter id and display system, so the number is
        // taken as already in display units; _dataUnitsSystem is unchanged.
        setValue(p.getValue());
        _paramId = p.getParameterId();
        _displayUnitsSystem = p.getUnitSystem();
    }

    public void setValue(long sVal) {
        _value = sVal;
        // Long.MIN_VALUE blanks the text instead of showing the marker as a number.
        if (sVal == java.lang.Long.MIN_VALUE) {
            setText("");
        } else {
            setText(decimalFormatter.format(sVal));
        }
    }

    public void setValue(double dVal) {
        _value = (long) dVal;
        // Negative infinity blanks the field and marks the cache unset; any other double caches
        // its truncated long while the text shows the formatted double.
        if (dVal == Double.NEGATIVE_INFINITY) {
            setText("");
            _value = java.lang.Long.MIN_VALUE;
        } else {
            setText(decimalFormatter.format(dVal));
        }
    }

    /**
     * Called from the JTextField constructor before this class's field initializers run, so it
     * creates a new LongDocument without touching instance fields.
     */
    protected javax.swing.text.Document createDefaultModel() {
        return new LongDocument();
    }

    public void setMinValue(long min) {
        _minValue = min;
    }

    public long getMinValue() {
        return _minValue;
    }

    public void setMaxValue(long max) {
        _maxValue = max;
    }

    public long getMaxValue() {
        return _maxValue;
    }

    /**
     * Checks the contents of the field against the min/max limits
     */
    protected boolean validateData(boolean showDialog) {
        int version = RMAIO.getJavaVersion();
        if (version >= 2) {
            // On runtimes reported as version 2 or later, the long verifier decides and the checks
            // below never run.
            return rma.swing.text.RmaLongVerifier.getVerifier().verify(this);
        }
        if (getText().length() < 1 && isEmptyOk()) {
            return true;
        }
        StringBuffer buf = new StringBuffer();
        if (_minValue != java.lang.Long.MIN_VALUE) {
            if (getValue() < _minValue) {
                buf.append("Value must be at least " + _minValue);
            }
        }

        if (_maxValue != java.lang.Long.MIN_VALUE) {
            // A value equal to the maximum passes, since only a strictly greater value adds the
            // message.
            if (getValue() > _maxValue) {
                buf.append("Value must be less than " + _maxValue);
            }
        }
        // Example: name "Id", min 1, empty allowed and text "0" produce "Id Value must be at least
        // 1 or empty".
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
        // The new system is stored before any early return, so it sticks even when nothing is
        // converted.
        int oldu = _displayUnitsSystem;
        _displayUnitsSystem = i;
        if (_paramId == java.lang.Integer.MIN_VALUE) {
            return;
        }

        long val = 0;
        if (isModified()) {
            try {
                // getValue already sees the new display system here; an exception leaves val at 0.
                val = getValue();
            } catch (Exception e) {
            }
        } else {
            if (_value == java.lang.Long.MIN_VALUE) {
                return;
            }
            val = _value;
        }
        String fromqual = hec.data.Parameter.getUnitsStringForSystem(_paramId, oldu);
        String toqual = hec.data.Parameter.getUnitsStringForSystem(_paramId, _displayUnitsSystem);
        double[] nVal = new double[1];
        nVal[0] = (double) val;
        try {
            hec.data.Units.convertUnits(nVal, fromqual, toqual);
            // Rewrites the cache and text with the converted number; if conversion throws, the
            // text keeps the old number under the new system.
            setValue(nVal[0]);
        } catch (hec.data.DataSetException e) {
            System.out.println("EXCEPTION <RMALongField.setDisplayUnitsSystem()> : " + e.getMessage());
        }
    }

    /**
     * Sets the maximum length of characters allowed into the field.
     *
     */
    public void setMaxLength(int len) {
        Document doc = getDocument();
        // LongDocument enforces its own length limit; other documents use the superclass limit.
        if (doc instanceof LongDocument) {
            ((LongDocument) doc).setLength(len);
        } else {
            super.setMaxLength(len);
        }
    }
}
