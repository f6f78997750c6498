/*
 * Swing input verifier that accepts a text field whose text is blank or parses as a double.
 */
package hec.metvue.plugins.tinprovider.base.file;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class NumericFieldInputVerifier extends InputVerifier {
    
    public NumericFieldInputVerifier() {
        super();
    }
    
    @Override
    public boolean verify(JComponent input) {
        try {
            JTextField currentField = (JTextField)input;
            // Blank or whitespace-only text passes, so the field may be left empty; "abc" fails
            // the parse and is rejected.
            if (currentField.getText().trim().isEmpty()) {
                return true;
            }
            Double.parseDouble(currentField.getText());
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
}
