package rma.swing.text;

/**
 * Text of an integer: digits, with a sign allowed as the first character.
 */
public class IntegerDocument extends RmaDocument {

  public IntegerDocument() {
    super();
    _toolkit = java.awt.Toolkit.getDefaultToolkit();
  }

  @Override
  protected boolean isValidChar(char ch, int nextCharPosition) {
    if (Character.isDigit(ch)) {
      return true;
    }
    // A sign is taken only at offset 0, so "1-2" is rejected. A sign inserted before existing
    // digits is accepted.
    return nextCharPosition == 0 && (ch == '-' || ch == '+');
  }
}
