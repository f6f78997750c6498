package rma.swing.text;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJIntegerField;

/**
 * Shared InputVerifier that passes an RmaJIntegerField whose value lies within its limits
 * (Integer.MIN_VALUE means no limit), or whose text is empty when that is allowed. A failing field
 * shows its error message. Anything else, including null, fails.
 */
public class RmaIntegerVerifier extends InputVerifier {
  /**
   * One instance serves every field, and it keeps no state about any field.
   */
  protected static RmaIntegerVerifier verifier = null;

  private RmaIntegerVerifier() {
  }

  /**
   * The lazy creation is unsynchronized, so call this from the event thread.
   */
  public static RmaIntegerVerifier getVerifier() {
    if (verifier == null) {
      verifier = new RmaIntegerVerifier();
    }
    return verifier;
  }

  @Override
  public boolean verify(JComponent component) {
    if (!(component instanceof RmaJIntegerField)) {
      return false;
    }
    RmaJIntegerField field = (RmaJIntegerField) component;
    // Empty text passes only when the field allows it. Otherwise the value of the empty text is
    // checked against the limits.
    if (field.getText().length() < 1 && field.isEmptyOk()) {
      return true;
    }
    StringBuilder buf = new StringBuilder();
    int min = field.getMinValue();
    int max = field.getMaxValue();
    int value = field.getValue();
    if (min != Integer.MIN_VALUE && value < min) {
      buf.append("Value must be at least ").append(min);
    }
    // Integer.MIN_VALUE as the maximum also means no limit, so it cannot serve as a real upper
    // bound.
    if (max != Integer.MIN_VALUE && value > max) {
      buf.append("Value must be less than or equal to ").append(max);
    }
    if (buf.length() == 0) {
      return true;
    }
    if (field.getName() != null) {
      // For example, a field named "Count" with a minimum of 1 that may be empty shows "Count
      // Value must be at least 1 or empty".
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
