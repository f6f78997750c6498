package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJDecimalField;

/**
 * Shared InputVerifier that passes only RmaJDecimalField components. Anything else, including
 * null, fails.
 */
public class RmaDecimalVerifier extends InputVerifier {
  protected static RmaDecimalVerifier verifier = null;
  private Toolkit toolkit;

  private RmaDecimalVerifier() {
    toolkit = Toolkit.getDefaultToolkit();
  }

  /**
   * The lazy creation is unsynchronized, so call this from the event thread.
   */
  public static RmaDecimalVerifier getVerifier() {
    if (verifier == null) {
      verifier = new RmaDecimalVerifier();
    }

    return verifier;
  }

  @Override
  public boolean verify(JComponent component) {
    if (component == null) {
      return false;
    }

    if (!(component instanceof RmaJDecimalField)) {
      return false;
    }

    RmaJDecimalField field = ( (RmaJDecimalField) component);

    // Determine if verify should report an error. Cases where an error should be reported are
    // when there is no value in the cell and we don't allow empty cells.
    boolean reportError = true;
    StringBuilder buf = new StringBuilder();

    // Empty text passes only when isEmptyOk is set. Otherwise it falls through to the range checks
    // below.
    if (field.getText().length() < 1) {
      if (field.isEmptyOk()) {
        return true;
      } else {
        reportError = true;
        buf.append("Value must not be empty");
      } // end else
    } // end if none
    // Called before the bounds are read.
    field.getTableMinMax();
    double  min = field.getMinValue();
    double  max = field.getMaxValue();

    // NEGATIVE_INFINITY means there is no lower bound.
    if ( min != Double.NEGATIVE_INFINITY )
      if ( field.getValue() < min )
	if ( field.isEmptyOk() )
	  buf.append("Value may be empty or must not be less than ").append(min);
	else
	  buf.append("Value must not be less than ").append(min);
    if ( max != Double.NEGATIVE_INFINITY )
      if ( field.getValue() > max )
	if ( field.isEmptyOk() )
	  buf.append("Value may be empty or must not exceed ").append(max);
	else
	  buf.append("Value must not exceed ").append(max);

    // If both bounds fail, both messages are concatenated. A named field gets its name prefixed,
    // for example "flow Value must not be less than 0.0".
    if (buf.length() > 0) {
      if (field.getName() != null) {
        buf.insert(0, field.getName() + " ");
      } // end if

      // Normally an InputVerifier shouldn't do anything to a component. In this instance it's 
      // 'ok'. Normally errorMsg of RmaJDecimalField causes the dialog to pop up and the component
      // loses focus => verify => errorMsg which loses focus => verify ad infinitum. If the 
      // InputVerifier is removed from the component and then added back after the dialog is 
      // dismissed, the infinite loop won't happen. The side effect is that next time verify is
      // called, no error will be reported if none is present. 
      if (reportError) {
        // Detaching the verifier while the error dialog shows stops the focus loss from re-running
        // verify in a loop. It is reattached once errorMsg returns.
        field.setInputVerifier(null);
        field.errorMsg(buf.toString());
        field.setInputVerifier(this);
      } // end if
      return false;
    } // end if has error
    return true;
  }
}
