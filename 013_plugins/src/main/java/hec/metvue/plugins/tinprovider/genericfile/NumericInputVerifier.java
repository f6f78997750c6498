/*
 * Lets focus leave a text field only when the text is blank or parses as a double, such as "1e3";
 * "abc", or a component that is not a JTextField, fails through the caught exception.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class NumericInputVerifier extends InputVerifier {

    @Override
    public boolean verify(JComponent input) {
        try {
            JTextField textField = (JTextField) input;
            if (textField.getText().trim().isEmpty()) {
                return true;
            } else {
                Double.parseDouble(textField.getText());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
