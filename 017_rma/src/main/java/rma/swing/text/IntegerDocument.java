package rma.swing.text;

import javax.swing.text.BadLocationException;

/**
 * Text of an integer: digits, with a sign allowed as the first character. Nothing goes before a
 * sign the text already starts with.
 */
public class IntegerDocument extends RmaDocument {

  public IntegerDocument() {
    super();
    _toolkit = java.awt.Toolkit.getDefaultToolkit();
  }

  @Override
  protected boolean isValidChar(char ch, int nextCharPosition) {
    if (nextCharPosition == 0 && startsWithSign()) {
      return false;
    }
    if (Character.isDigit(ch)) {
      return true;
    }
    return nextCharPosition == 0 && (ch == '-' || ch == '+');
  }

  private boolean startsWithSign() {
    try {
      return getLength() > 0 && "+-".contains(getText(0, 1));
    } catch (BadLocationException e) {
      return false;
    }
  }
}
