/*
 * Edits a linear scale definition through three number spinners for minimum, increment and
 * maximum, each paired with an "Infer From Data" check box, plus a palette binding choice panel
 * and a read-only status area. setScaleDefinition copies a definition into the controls, and
 * getScaleDefinition writes the controls back into that same held object and returns it. The
 * static dispatch methods are the only shown callers of the private handlers. Each handler reruns
 * checkValues, which rewrites the status area, and then refreshes either the spinner enabling or
 * the increment step. Subclasses reuse the protected controls and may override setDefautlIncrement
 * and checkValues.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import hec.metvue.gui.prefs.palette.LinearScaleDefinition;
import hec.metvue.util.interfaces.scale.IScaleDefinition;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

/**
 * The Class LinearScalePanel.
 */
public class LinearScalePanel extends JPanel implements ScaleDefinitionPanel {

  /** The _scale definition. */
  private LinearScaleDefinition _scaleDefinition = new LinearScaleDefinition();

  /**
   * Fixed at construction. When false, setVisualCues hides the palette binding choice panel, and
   * nothing in this class shows it again.
   */
  private final boolean _showPaletteLinkingControl;

  /**
   * True only while initComponents builds the controls, so setVisualCues returns at once during
   * that window.
   */
  private boolean _inCtor = false;

  /** Creates new form LinearScalePanel */
  public LinearScalePanel() {
    // Defaults to showing the palette binding control.
    this(true);
  }

  public LinearScalePanel(boolean showPaletteLinkingControl) {
    _inCtor = true;
    _showPaletteLinkingControl = showPaletteLinkingControl;
    initComponents();
    _inCtor = false;
    // Must follow initComponents because it writes into the spinners and check boxes. With _inCtor
    // now false, its closing setVisualCues call really sets the spinner enabling from the default
    // definition.
    setScaleDefinition(_scaleDefinition);
    // Dispatched dynamically, so a subclass override runs here before the subclass constructor
    // body and field initialisers. Such an override can rely only on controls built by
    // initComponents.
    setDefautlIncrement();
  }

  @Override
  public IScaleDefinition getScaleDefinition() {
    // Every control is written into the held definition object rather than a new one, so a caller
    // that kept the object passed to setScaleDefinition sees these edits too.
    _scaleDefinition.setAutoComputeMin(jCheckBoxMinThresh.isSelected());
    _scaleDefinition.setAutoComputeInterval(jCheckBoxIncrement.isSelected());
    _scaleDefinition.setAutoComputeMax(jCheckBoxMaxThresh.isSelected());
    // These casts hold because every spinner model is built with Double values in initComponents.
    _scaleDefinition.setDefinedMin((Double) jSpinnerMinThresh.getValue());
    _scaleDefinition.setDefinedInterval((Double) jSpinnerIncrement.getValue());
    _scaleDefinition.setDefinedMax((Double) jSpinnerMaxThresh.getValue());
    _scaleDefinition.setPaletteLevelExceedanceRule(paletteBindingChoicePanel.getScaleBindingChoice());
    return _scaleDefinition;
  }

  @Override
  public final void setScaleDefinition( IScaleDefinition scaleDefinition) {
    // Throws ClassCastException for any definition that is not a LinearScaleDefinition. The object
    // is kept as is and is the one getScaleDefinition later mutates and returns.
    _scaleDefinition = (LinearScaleDefinition) scaleDefinition;
    // Check boxes are set first because setSelected fires no action event. Any validation
    // triggered when the spinner values below change therefore already sees the new infer flags.
    jCheckBoxMinThresh.setSelected(_scaleDefinition.isAutoComputeMin());
    jCheckBoxIncrement.setSelected(_scaleDefinition.isAutoComputeInterval());
    jCheckBoxMaxThresh.setSelected(_scaleDefinition.isAutoComputeMax());
    jSpinnerMinThresh.setValue(_scaleDefinition.getDefinedMin());
    jSpinnerIncrement.setValue(_scaleDefinition.getDefinedInterval());
    jSpinnerMaxThresh.setValue(_scaleDefinition.getDefinedMax());
    paletteBindingChoicePanel.setScaleBindingChoice(_scaleDefinition.getPaletteLevelExceedanceRule());
    // Setting spinner values does not change their enabling, so it is refreshed once here from the
    // final check box states.
    setVisualCues();
  }

  /**
   * Sets the visual cues.
   */
  public void setVisualCues() {
    // Skipped while the constructor is still building the controls.
    if (_inCtor) return;

    try {
      // if autoinfer selected, disable spinner
      jSpinnerMinThresh.setEnabled(!jCheckBoxMinThresh.isSelected());
      jSpinnerIncrement.setEnabled(!jCheckBoxIncrement.isSelected());
      jSpinnerMaxThresh.setEnabled(!jCheckBoxMaxThresh.isSelected());

      // The flag never changes after construction, so the panel is simply hidden again on each
      // call.
      if (!_showPaletteLinkingControl) {
        paletteBindingChoicePanel.setVisible(false);
      }
    } catch (Exception e) {
      // failures while updating the controls are ignored
    }
  }

  /**
   * Sets the step of the increment spinner: the minimum if positive, else a tenth of the range, else 1.
   */
  protected void setDefautlIncrement() {
    // Only the step size changes, not the spinner value; the step is what each spinner arrow press
    // adds or subtracts.
    SpinnerNumberModel numberModel = (SpinnerNumberModel) jSpinnerIncrement.getModel();
    double value = (double) jSpinnerMinThresh.getValue();
    if (value > 0) {
      numberModel.setStepSize(value);
    } else {
      // Example: min 0 and max 50 give a step of 5. Min -10 and max -20 give -1, so the fallback
      // step of 1 is used. Min 0.5 never reaches here and gets a step of 0.5.
      value = ((double) jSpinnerMaxThresh.getValue() - (double) jSpinnerMinThresh.getValue()) / 10;
      if (value > 0) {
        numberModel.setStepSize(value);
      } else {
        numberModel.setStepSize(1);
      }
    }
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    buttonGroup1 = new ButtonGroup();
    jLabelMinThresh = new JLabel();
    jLabelIncrement = new JLabel();
    jLabelMaxThresh = new JLabel();
    jSpinnerMinThresh = new JSpinner();
    jSpinnerIncrement = new JSpinner();
    jSpinnerMaxThresh = new JSpinner();
    jCheckBoxMinThresh = new JCheckBox();
    jCheckBoxIncrement = new JCheckBox();
    jCheckBoxMaxThresh = new JCheckBox();
    jScrollPane1 = new JScrollPane();
    jTextAreaStatus = new JTextArea();
    paletteBindingChoicePanel = new PaletteBindingChoicePanel();

    jLabelMinThresh.setText("Minimum Threshold:");

    jLabelIncrement.setText("Increment:");

    jLabelMaxThresh.setText("Maximum Threshold:");

    // Unbounded model (null minimum and maximum) starting at 0.0 with step 1.0. The double
    // literals make getValue return Double, which the casts elsewhere rely on.
    jSpinnerMinThresh.setModel(new SpinnerNumberModel(0.0d, null, null, 1.0d));
    // Added after setModel, so installing the model cannot notify this listener.
    jSpinnerMinThresh.addChangeListener(new MinThreshSpinnerChangeListener(this));

    jSpinnerIncrement.setModel(new SpinnerNumberModel(0.0d, null, null, 1.0d));
    jSpinnerIncrement.addChangeListener(new IncrementSpinnerChangeListener(this));

    jSpinnerMaxThresh.setModel(new SpinnerNumberModel(0.0d, null, null, 1.0d));
    jSpinnerMaxThresh.addChangeListener(new MaxThreshSpinnerChangeListener(this));

    // A selected infer box makes setVisualCues disable the matching spinner. That spinner's value
    // is still kept and saved by getScaleDefinition.
    jCheckBoxMinThresh.setText("Infer From Data");
    jCheckBoxMinThresh.addActionListener(new MinThreshCheckBoxActionListener(this));

    jCheckBoxIncrement.setText("Infer From Data");
    jCheckBoxIncrement.addActionListener(new IncrementCheckBoxActionListener(this));

    jCheckBoxMaxThresh.setText("Infer From Data");
    jCheckBoxMaxThresh.addActionListener(new MaxThreshCheckBoxActionListener(this));

    // Read-only area where checkValues shows its warnings when called with fromEditor true.
    jTextAreaStatus.setEditable(false);
    jTextAreaStatus.setBackground(new Color(240, 240, 240));
    jTextAreaStatus.setColumns(20);
    jTextAreaStatus.setFont(new Font("Dialog", Font.PLAIN, 12));
    jTextAreaStatus.setLineWrap(true);
    jTextAreaStatus.setRows(5);
    jTextAreaStatus.setWrapStyleWord(true);
    jTextAreaStatus.setBorder(BorderFactory.createEtchedBorder());
    jScrollPane1.setViewportView(jTextAreaStatus);

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);

    // Columns are right-aligned labels, spinners about 67 to 68 pixels wide, then the check boxes.
    // The status area and palette panel span the full width.
    layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabelIncrement, GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabelMinThresh, GroupLayout.Alignment.TRAILING)
                                    .addComponent(jLabelMaxThresh, GroupLayout.Alignment.TRAILING))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jSpinnerMinThresh, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jSpinnerIncrement, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jSpinnerMaxThresh, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
                            .addGap(10, 10, 10)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jCheckBoxIncrement)
                                    .addComponent(jCheckBoxMaxThresh)
                                    .addComponent(jCheckBoxMinThresh, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))
                    )
                    .addComponent(paletteBindingChoicePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    // Gives the three check boxes one common width so they line up.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jCheckBoxIncrement, jCheckBoxMaxThresh, jCheckBoxMinThresh});

    // Rows run top to bottom: minimum, increment, maximum, then the palette panel and an
    // 86-pixel-high status area.
    layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                            .addGap(13, 13, 13)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                    .addComponent(jLabelMinThresh)
                                    .addComponent(jSpinnerMinThresh, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jCheckBoxMinThresh))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                    .addComponent(jLabelIncrement)
                                    .addComponent(jSpinnerIncrement, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jCheckBoxIncrement))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                    .addComponent(jLabelMaxThresh)
                                    .addComponent(jSpinnerMaxThresh, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jCheckBoxMaxThresh)
                            )
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(paletteBindingChoicePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                    )
    );
  }//GEN-END:initComponents

  /* (non-Javadoc)
   * @see hec.metvue.gui.dialogs.scaleeditors.ScaleDefinitionPanel#checkValues(java.lang.StringBuilder, boolean)
   */
  @Override
  public boolean checkValues(StringBuilder status, boolean fromEditor) {
    // With a defined increment, zero is rejected, a positive one needs minimum below maximum, and
    // a negative one needs minimum above maximum. With an inferred increment, only equal bounds
    // are rejected. Bound comparisons apply only when neither bound is inferred.
    boolean valid = true;
    double d1 = (double) jSpinnerMinThresh.getValue();
    double d2 = (double) jSpinnerIncrement.getValue();
    double d3 = (double) jSpinnerMaxThresh.getValue();
    // With no caller builder, warnings go only into this local builder and reach the user only
    // through the status area when fromEditor is true.
    if (status == null) status = new StringBuilder();
    if (!jCheckBoxIncrement.isSelected()) {
      if (d2 == 0.) {
        status.append("Warning. The defined increment is invalid.\r\n");
        valid = false;
      } else if (d2 > 0.) {
        // Example: min 10, increment 2, max 5 with no infer box ticked fails here; ticking either
        // bound's infer box skips the check.
        if (d1 >= d3 && !jCheckBoxMinThresh.isSelected() && !jCheckBoxMaxThresh.isSelected()) {
          status.append(
                  "Warning. The minimum value cannot be the same or greater than the maximum value if the the increment is a positive value.\r\n");
          valid = false;
        }
      } else if (d2 < 0.) {
        // Example: min 5, increment -1, max 10 fails, while min 10, increment -1, max 5 passes.
        if (d1 <= d3 && !jCheckBoxMinThresh.isSelected() && !jCheckBoxMaxThresh.isSelected()) {
          status.append(
                  "Warning. The minimum value cannot be the same or less than the maximum value if the the increment is a negative value.\r\n");
          valid = false;
        }
      }
    } else if (d1 == d3 && !jCheckBoxMinThresh.isSelected() && !jCheckBoxMaxThresh.isSelected()) {
      status.append("Warning. The minimum value cannot be the same.\r\n");
      valid = false;
    }

    // The whole builder is shown, including any text the caller put in it first. An empty builder
    // clears earlier warnings.
    if (fromEditor) jTextAreaStatus.setText(status.toString());
    return valid;
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private ButtonGroup buttonGroup1;
  /**
   * Protected so subclasses and same-package classes can read and relabel these controls, as
   * LogScalePanel and LogScaleThresholdVerifier do.
   */
  protected JCheckBox jCheckBoxIncrement;
  protected JCheckBox jCheckBoxMaxThresh;
  protected JCheckBox jCheckBoxMinThresh;
  protected JLabel jLabelIncrement;
  protected JLabel jLabelMaxThresh;
  protected JLabel jLabelMinThresh;
  private JScrollPane jScrollPane1;
  protected JSpinner jSpinnerIncrement;
  protected JSpinner jSpinnerMaxThresh;
  protected JSpinner jSpinnerMinThresh;
  protected JTextArea jTextAreaStatus;
  private PaletteBindingChoicePanel paletteBindingChoicePanel;
  // End of variables declaration//GEN-END:variables

  static void dispatchMinThreshChange( LinearScalePanel panel, ChangeEvent evt) {
    // Package-visible static entry points that forward each event to the matching private handler
    // on the given panel.
    panel.handleMinThreshChange( evt);
  }

  static void dispatchIncrementChange( LinearScalePanel panel, ChangeEvent evt) {
    panel.handleIncrementChange( evt);
  }

  static void dispatchMaxThreshChange( LinearScalePanel panel, ChangeEvent evt) {
    panel.handleMaxThreshChange( evt);
  }

  static void dispatchMinInferAction( LinearScalePanel panel, ActionEvent evt) {
    panel.handleMinInferAction( evt);
  }
  static void dispatchIncrementInferAction( LinearScalePanel panel, ActionEvent evt) {
    panel.handleIncrementInferAction( evt);
  }
  static void dispatchMaxInferAction( LinearScalePanel panel, ActionEvent evt) {
    panel.handleMaxInferAction( evt);
  }

  /**
   * Ticking or clearing an infer box changes which rules checkValues applies and which spinners
   * are enabled, so both are refreshed.
   */
  private void handleMinInferAction( ActionEvent evt) {
    checkValues(null, true);
    setVisualCues();
  }

  private void handleIncrementInferAction( ActionEvent evt) {
    checkValues(null, true);
    setVisualCues();
  }

  private void handleMaxInferAction( ActionEvent evt) {
    checkValues(null, true);
    setVisualCues();
  }

  /**
   * Moving a bound rechecks the values and recomputes the increment step, which
   * setDefautlIncrement derives from the minimum and maximum.
   */
  private void handleMinThreshChange( ChangeEvent evt) {
    checkValues(null, true);
    setDefautlIncrement();
  }

  /**
   * The increment step does not depend on the increment value itself, so only validation reruns.
   */
  private void handleIncrementChange( ChangeEvent evt) {
    checkValues(null, true);
  }

  private void handleMaxThreshChange( ChangeEvent evt) {
    checkValues(null, true);
    setDefautlIncrement();
  }
}
