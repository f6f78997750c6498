/*
 * Input verifier for a log scale threshold field. It accepts text that parses to a double strictly
 * between 0 and the panel's current maximum spinner value, rejects unparsable text, and passes any
 * component that is not a JFormattedTextField.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class LogScaleThresholdVerifier extends InputVerifier {

  final LogScalePanel panel;

  protected LogScaleThresholdVerifier( LogScalePanel panelIn) {
    super();
    panel = panelIn;
  }

  @Override
  public boolean verify( JComponent input) {
    boolean verified = true;
    try {
      if ( input instanceof JFormattedTextField) {
        JFormattedTextField jFormattedTextField = (JFormattedTextField) input;
        String value = jFormattedTextField.getText();
        double d = Double.parseDouble( value);

        double max = (double) panel.jSpinnerMaxThresh.getValue();

        // value must be positive and below the maximum threshold
        if (d >= max || d <= 0) {
          verified = false;
        }
      }
    }
    catch ( Exception ex) {
      verified = false;
    }
    return verified;
  }
}
