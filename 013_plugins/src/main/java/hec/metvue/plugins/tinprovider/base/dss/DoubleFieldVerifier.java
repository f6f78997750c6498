package hec.metvue.plugins.tinprovider.base.dss;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * This is an input verifier for text fields where blank means "no value". Any other text must
 * parse as a double for focus to leave.
 */
public class DoubleFieldVerifier extends InputVerifier {

    /**
     * Returns true if the given component is blank or can be parsed to a double
     * @param input the component to verify
     * @return true if the given component is blank or can be parsed to a double
     */
    @Override
    public boolean verify(JComponent input) {
        try {
            // Any component that is not a JTextField throws ClassCastException here, which the
            // catch turns into a failed verification.
            JTextField text = ((JTextField) input);
            // Blank or whitespace-only text is accepted, so an optional numeric field can be left
            // empty.
            if (text.getText().trim().isEmpty())
                return true;
            // Double.parseDouble itself trims surrounding whitespace, so " 1.5 " passes. "1,5" and
            // "abc" fail.
            Double.parseDouble(text.getText());
            return true;
        } catch (Exception e1) {
            return false;
        }
    }

}
