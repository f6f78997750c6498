/*
 * Swing verifier that accepts a formatted text field only if its text parses as a number above
 * zero with no fractional part. Other components pass unchecked.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class PositiveIntegerInputVerifier extends InputVerifier {
   final LogScalePanel panel;

   protected PositiveIntegerInputVerifier( LogScalePanel panel ) {
      super();
      this.panel = panel;
   }

   public boolean verify( JComponent input ) {
      boolean verified = true;

      try {
         if ( input instanceof JFormattedTextField ) {
            JFormattedTextField textField = (JFormattedTextField)input;
            double value = Double.parseDouble( textField.getText() );
            verified = verified && value > 0.0;
            // Comparing with the floor rejects fractions: "3" and "3.0" pass, "2.5" fails, and
            // unparseable text fails in the catch.
            verified = verified && value == Math.floor( value );
         }
      } catch ( Exception e ) {
         verified = false;
      }

      return verified;
   }
}
