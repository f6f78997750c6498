/*
 * Specialises the linear scale panel for logarithmic scales. It reuses every control and the
 * layout built by the parent, relabels the increment as divisions per cycle, fixes the increment
 * step at 1 and applies log-specific validation. The parent's constructor and handlers call the
 * overridden setDefautlIncrement and checkValues, so these overrides drive the shared controls.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import hec.metvue.gui.prefs.palette.LogarithmicScaleDefinition;

import javax.swing.GroupLayout;
import javax.swing.SpinnerNumberModel;

/**
 * The Class LogScalePanel.
 */
public class LogScalePanel extends LinearScalePanel {

  /** The _scale definition. */
  private LogarithmicScaleDefinition _scaleDefinition = new LogarithmicScaleDefinition();

  /** Creates new form LogScalePanel */
  public LogScalePanel() {
    this(true);
  }

  public LogScalePanel(boolean showPaletteLinkingControl) {
    super(showPaletteLinkingControl);
    // Runs after the parent constructor, whose initComponents set this label to "Increment:".
    jLabelIncrement.setText("Divisions per Cycle:");
  }

  /* (non-Javadoc)
   * @see hec.metvue.gui.dialogs.scaleeditors.LinearScalePanel#setDefautlIncrement()
   */
  @Override
  protected void setDefautlIncrement() {

    SpinnerNumberModel numberModel = (SpinnerNumberModel) jSpinnerIncrement.getModel();
    // Fixed step of 1 whatever the bounds. This also runs from the parent constructor, before this
    // class's field initialisers.
    numberModel.setStepSize(1);
  }

  /**
   * Default form layout; not used.
   */
  private void initLayout() {
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);

    layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 400, Short.MAX_VALUE)
    );

    layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(0, 300, Short.MAX_VALUE)
    );
  }

  /* (non-Javadoc)
   * @see hec.metvue.gui.dialogs.scaleeditors.LinearScalePanel#checkValues(java.lang.StringBuilder, boolean)
   */
  @Override
  public boolean checkValues(StringBuilder status, boolean fromEditor) {

    // The checks are not exclusive, so one call can append several warnings. Example: defined min
    // 0, divisions 2 and max 0 give three warnings: min not below max, min not positive, and max
    // not positive.
    boolean valid = true;
    double d1 = (double) jSpinnerMinThresh.getValue();
    double d2 = (double) jSpinnerIncrement.getValue();
    double d3 = (double) jSpinnerMaxThresh.getValue();

    if (status == null) status = new StringBuilder();

    if (!jCheckBoxIncrement.isSelected()) {
      // Zero or negative divisions are rejected, whereas the linear panel accepts a negative
      // increment.
      if (d2 <= 0.) {
        status.append("Warning. The divisions per log cycle is invalid.\r\n");
        valid = false;
      } else if (d1 >= d3 && !jCheckBoxMinThresh.isSelected() && !jCheckBoxMaxThresh.isSelected()) {
        status.append("Warning. The minimum value cannot be the same or greater than the maximum value.\r\n");
        valid = false;
      }
    } else {
      // if increment inferred check min and max
      if (d1 == d3 && !jCheckBoxMinThresh.isSelected() && !jCheckBoxMaxThresh.isSelected()) {
        status.append("Warning. The minimum value cannot be the same.\r\n");
        valid = false;
      }
    }

    // Each defined bound must be positive, since a logarithm needs positive values. These checks
    // run even when the increment is inferred.
    if (d1 <= 0. && !jCheckBoxMinThresh.isSelected()) {
      status.append("Warning. The minimum value cannot be zero or negative.\r\n");
      valid = false;
    }

    if (d3 <= 0. && !jCheckBoxMaxThresh.isSelected()) {
      status.append("Warning. The maximum value cannot be zero or negative.\r\n");
      valid = false;
    }


    if (fromEditor) jTextAreaStatus.setText(status.toString());
    return valid;
  }
}
