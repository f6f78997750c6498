package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StringContent;

/**
 * A plain text document that takes only the characters isValidChar accepts, and at most
 * getLength characters (0 for no limit). A rejected insertion beeps.
 */
public class RmaDocument extends PlainDocument {
  protected AbstractDocument.Content _content;
  /**
   * These constructors leave it null, so beeps happen only when a subclass sets it.
   */
  protected Toolkit _toolkit;
  private int _maxLength = 0;

  public RmaDocument() {
    this(new StringContent());
  }

  public RmaDocument(AbstractDocument.Content content) {
    super(content);
    _content = content;
  }

  /**
   * Sets the most characters the document holds; 0 or less for no limit.
   */
  public void setLength(int length) {
    _maxLength = length;
  }

  public int getMaxLength() {
    return _maxLength;
  }

  /**
   * Whether ch may be inserted as the character at nextCharPosition. Every character by default.
   */
  protected boolean isValidChar(char ch, int nextCharPosition) {
    return true;
  }

  @Override
  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    // Null or empty text inserts nothing.
    if (str == null || str.length() == 0) {
      return;
    }
    // An insertion that would pass the limit is refused whole, not cut. For example, with a limit
    // of 5 and 3 characters present, pasting "abc" inserts nothing.
    if (_maxLength > 0 && getLength() + str.length() > _maxLength) {
      beep();
      return;
    }
    for (int i = 0; i < str.length(); i++) {
      // Each character is checked at the position it would take, and one rejected character
      // refuses the whole string.
      if (!isValidChar(str.charAt(i), offs + i)) {
        beep();
        return;
      }
    }
    super.insertString(offs, str, a);
  }

  private void beep() {
    // No beep is made without a display.
    if (_toolkit != null && !java.awt.GraphicsEnvironment.isHeadless()) {
      _toolkit.beep();
    }
  }
}
