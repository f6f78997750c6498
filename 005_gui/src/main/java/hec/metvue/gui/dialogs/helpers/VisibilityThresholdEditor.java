/*
 * Offers a pair of number spinners, Low and High, for a visibility threshold range. Each spinner's
 * text field carries an input verifier built with this editor. The static accessors at the end
 * expose both spinners and the normal and error background colors to other classes in the package.
 * Every value change runs the changed field's verifier and then fires
 * MIN_THRESHOLD_PROPERTY_CHANGED or MAX_THRESHOLD_PROPERTY_CHANGED with the new Double to
 * registered property change listeners.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.Color;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

import hec.metvue.util.gui.ComponentUtilities;

public class VisibilityThresholdEditor extends JPanel {
    /**
     * These are the property names fired on value changes. The new value is the spinner's Double,
     * and the old value passed is null in both handlers.
     */
    public static final String MIN_THRESHOLD_PROPERTY_CHANGED = "minThresholdChanged";
    public static final String MAX_THRESHOLD_PROPERTY_CHANGED = "maxThresholdChanged";
    /**
     * The allowed range defaults to 0 up to Double.MAX_VALUE. This class only stores and returns
     * these values; the spinner models themselves have no bounds.
     */
    private double _minValueAllowed = 0.0;
    private double _maxValueAllowed = Double.MAX_VALUE;
    private Color _spinnerColor;
    /**
     * Error background exposed through getErrorColor, alongside the normal background from
     * getSpinnerColor.
     */
    private Color _errorColor = new Color(0xff, 0xaa,0xaa);
    private javax.swing.JLabel jLabelHiThresh;
    private javax.swing.JLabel jLabelLoThresh;
    private javax.swing.JSpinner jSpinnerHiVisibilityThresh;
    private javax.swing.JSpinner jSpinnerLoVisibilityThresh;

    public VisibilityThresholdEditor() {
        // The spinners get their final editors and text fields when initComponents sets their
        // models, so the verifiers and the color are taken afterwards. Low gets a
        // MaximumValueVerifier and High a MinimumValueVerifier, each given this editor.
        initComponents();
        ((JSpinner.DefaultEditor) jSpinnerLoVisibilityThresh.getEditor()).getTextField().setInputVerifier(new MaximumValueVerifier(this));
        ((JSpinner.DefaultEditor) jSpinnerHiVisibilityThresh.getEditor()).getTextField().setInputVerifier(new MinimumValueVerifier(this));
        // Only the High field's background is read, and it serves as the normal color; it is
        // captured before any change handler has run.
        _spinnerColor = ((JSpinner.DefaultEditor) jSpinnerHiVisibilityThresh.getEditor()).getTextField().getBackground();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // JPanel.setEnabled alone leaves child components as they are, so the flag is also passed
        // to ComponentUtilities.cascadeEnableChildComponents.
        super.setEnabled(enabled);
        ComponentUtilities.cascadeEnableChildComponents(this, enabled);
    }

    private void initComponents() {
        jLabelLoThresh = new javax.swing.JLabel();
        jSpinnerLoVisibilityThresh = new javax.swing.JSpinner();
        jLabelHiThresh = new javax.swing.JLabel();
        jSpinnerHiVisibilityThresh = new javax.swing.JSpinner();

        jLabelLoThresh.setText("Low:");

        // The value starts at 0.0 with a step of 1.0. Null minimum and maximum mean the model
        // itself enforces no bound.
        jSpinnerLoVisibilityThresh.setModel(new javax.swing.SpinnerNumberModel(0.0d, null, null, 1.0d));
        // The listener holds this editor and calls back through the static dispatch methods,
        // because the handlers are private.
        jSpinnerLoVisibilityThresh.addChangeListener(new VisibilityThresholdMinChangeListener(this));

        jLabelHiThresh.setText("High:");

        // Uses the same model settings as the Low spinner.
        jSpinnerHiVisibilityThresh.setModel(new javax.swing.SpinnerNumberModel(0.0d, null, null, 1.0d));
        jSpinnerHiVisibilityThresh.addChangeListener(new VisibilityThresholdMaxChangeListener(this));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        // Each row is a label, an unrelated gap and a spinner. The spinners prefer widths of 118
        // and 116 pixels and grow without limit, and the trailing gap of 0 leaves no right margin.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabelLoThresh)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jSpinnerLoVisibilityThresh, javax.swing.GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabelHiThresh)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jSpinnerHiVisibilityThresh, javax.swing.GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)))
                        .addGap(0, 0, 0))
        );
        // The Low row is centered vertically and the High row is baseline-aligned, with an
        // unrelated gap between them. Both spinners keep their preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                                .addComponent(jLabelLoThresh)
                                .addComponent(jSpinnerLoVisibilityThresh, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabelHiThresh)
                                .addComponent(jSpinnerHiVisibilityThresh, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );
    }

    /**
     * Runs on every value change of the Low spinner, whether the value is typed, stepped or set
     * through setMinValue.
     */
    private void onMinThresholdChanged(ChangeEvent evt) {
        JSpinner.DefaultEditor stcEditor = (JSpinner.DefaultEditor) jSpinnerLoVisibilityThresh.getEditor();
        JFormattedTextField stcTextField = stcEditor.getTextField();
        // The verifier's boolean result is not used here: the property change below fires whether
        // or not the value passes. The call needs the verifier installed by the constructor.
        stcTextField.getInputVerifier().verify(stcTextField);
        // With a null old value, firePropertyChange notifies on every call and never suppresses
        // the event as unchanged.
        firePropertyChange(MIN_THRESHOLD_PROPERTY_CHANGED, null, jSpinnerLoVisibilityThresh.getValue());
    }

    /**
     * Mirrors onMinThresholdChanged for the High spinner and MAX_THRESHOLD_PROPERTY_CHANGED.
     */
    private void onMaxThresholdChanged(ChangeEvent evt) {
        JSpinner.DefaultEditor stcEditor = (JSpinner.DefaultEditor) jSpinnerHiVisibilityThresh.getEditor();
        JFormattedTextField stcTextField = stcEditor.getTextField();
        stcTextField.getInputVerifier().verify(stcTextField);
        firePropertyChange(MAX_THRESHOLD_PROPERTY_CHANGED, null, jSpinnerHiVisibilityThresh.getValue());
    }

    public double getMinValueAllowed() {
        return _minValueAllowed;
    }

    /**
     * Setting a limit changes nothing on screen and does not re-check the current spinner values.
     */
    public void setMinValueAllowed(double min) {
        _minValueAllowed = min;
    }

    public double getMaxValueAllowed() {
        return _maxValueAllowed;
    }

    public void setMaxValueAllowed(double max) {
        _maxValueAllowed = max;
    }

    /**
     * The cast to Double holds because the model starts with a double and setMinValue boxes its
     * argument to Double.
     */
    public double getMinValue() {
        return (Double)jSpinnerLoVisibilityThresh.getValue();
    }

    /**
     * SpinnerNumberModel fires a change only when the value differs. Setting a new value therefore
     * runs onMinThresholdChanged and fires a property change, while setting the current value does
     * nothing.
     */
    public void setMinValue(double value) {
        jSpinnerLoVisibilityThresh.setValue(value);
    }

    public double getMaxValue() {
        return (Double)jSpinnerHiVisibilityThresh.getValue();
    }

    /**
     * As with setMinValue, only a different value triggers onMaxThresholdChanged and its property
     * change.
     */
    public void setMaxValue(double value) {
        jSpinnerHiVisibilityThresh.setValue(value);
    }

    /**
     * Package-private bridges that let the listener classes call the private change handlers.
     */
    static void dispatchMinThresholdChanged(VisibilityThresholdEditor editor, ChangeEvent evt) {
        editor.onMinThresholdChanged(evt);
    }

    static void dispatchMaxThresholdChanged(VisibilityThresholdEditor editor, ChangeEvent evt) {
        editor.onMaxThresholdChanged(evt);
    }

    // Accessors used by the input verifiers.
    static JSpinner getHiSpinner(VisibilityThresholdEditor editor) {
        return editor.jSpinnerHiVisibilityThresh;
    }

    static Color getErrorColor(VisibilityThresholdEditor editor) {
        return editor._errorColor;
    }

    static Color getSpinnerColor(VisibilityThresholdEditor editor) {
        return editor._spinnerColor;
    }

    static JSpinner getLoSpinner(VisibilityThresholdEditor editor) {
        return editor.jSpinnerLoVisibilityThresh;
    }
}
