package rma.swing.text;

/**
 * Text of a long integer: digits, with a sign allowed as the first character.
 */
public class LongDocument extends IntegerDocument {

  /**
   * This takes the same characters as IntegerDocument. The document does not check the value's
   * range.
   */
  public LongDocument() {
    super();
  }
}
