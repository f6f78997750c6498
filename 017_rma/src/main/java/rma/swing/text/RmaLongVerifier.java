package rma.swing.text;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJLongField;

/**
 * Shared InputVerifier that passes an RmaJLongField whose value lies within its limits
 * (Long.MIN_VALUE means no limit), or whose text is empty when that is allowed. A failing field
 * shows its error message. Anything else, including null, fails.
 */
public class RmaLongVerifier extends InputVerifier {
  /**
   * One instance serves every field, and it keeps no state about any field.
   */
  protected static RmaLongVerifier verifier = null;

  private RmaLongVerifier() {
  }

  /**
   * The lazy creation is unsynchronized, so call this from the event thread.
   */
  public static RmaLongVerifier getVerifier() {
    if (verifier == null) {
      verifier = new RmaLongVerifier();
    }
    return verifier;
  }

  @Override
  public boolean verify(JComponent component) {
    if (!(component instanceof RmaJLongField)) {
      return false;
    }
    RmaJLongField field = (RmaJLongField) component;
    // Empty text passes only when the field allows it. Otherwise the value of the empty text is
    // checked against the limits.
    if (field.getText().length() < 1 && field.isEmptyOk()) {
      return true;
    }
    StringBuilder buf = new StringBuilder();
    long min = field.getMinValue();
    long max = field.getMaxValue();
    long value = field.getValue();
    if (min != Long.MIN_VALUE && value < min) {
      buf.append("Value must be at least ").append(min);
    }
    // Long.MIN_VALUE as the maximum also means no limit, so it cannot serve as a real upper bound.
    if (max != Long.MIN_VALUE && value > max) {
      buf.append("Value must be less than or equal to ").append(max);
    }
    if (buf.length() == 0) {
      return true;
    }
    if (field.getName() != null) {
      // The field name, when set, starts the message, for example "Size Value must be at least 0".
      buf.insert(0, field.getName() + " ");
    }
    if (field.isEmptyOk()) {
      buf.append(" or empty");
    }
    // detached while the message shows, so the focus change does not verify again
    field.setInputVerifier(null);
    field.errorMsg(buf.toString());
    // The verifier is attached again after the message, so the next focus change is verified.
    field.setInputVerifier(this);
    return false;
  }
}
