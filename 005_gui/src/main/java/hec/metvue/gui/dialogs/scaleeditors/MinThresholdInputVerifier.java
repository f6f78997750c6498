/*
 * Swing verifier for a LogScalePanel field that accepts the text only if it parses as a number
 * above both zero and the panel's minimum-threshold spinner value.
 */
package hec.metvue.gui.dialogs.scaleeditors;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class MinThresholdInputVerifier extends InputVerifier {
   final LogScalePanel panel;

   protected MinThresholdInputVerifier( LogScalePanel panel ) {
      super();
      this.panel = panel;
   }

   public boolean verify( JComponent input ) {
      boolean verified = true;

      try {
         // Components other than JFormattedTextField pass unchecked.
         if ( input instanceof JFormattedTextField ) {
            JFormattedTextField textField = (JFormattedTextField)input;
            // Empty or non-numeric text, or a spinner value that is not a Double, throws and is
            // rejected in the catch. For example, with the spinner at 0.5, "0.5" fails and "0.6"
            // passes.
            double value = Double.parseDouble( textField.getText() );
            double minOfScale = ( (Double)this.panel.jSpinnerMinThresh.getValue() ).doubleValue();
            // rejected when not above the minimum threshold or not above zero
            verified = verified && !( value <= minOfScale || value <= 0.0 );
         }
      } catch ( Exception e ) {
         verified = false;
      }

      return verified;
   }
}
