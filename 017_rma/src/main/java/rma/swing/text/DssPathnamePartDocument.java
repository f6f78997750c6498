package rma.swing.text;

import java.awt.Toolkit;

import javax.swing.text.AbstractDocument;
import javax.swing.text.StringContent;

/**
 * Pathname-part text limited to DSS_PATHNAME_PART_LENGTH characters, with each character checked
 * by isValidChar.
 */
public class DssPathnamePartDocument extends RmaDocument {

  /**
   * Creates a pathname part document object with its content set to empty.
   *
   */
  public DssPathnamePartDocument() {
    this(new StringContent());
  } // end constructor

  public DssPathnamePartDocument(AbstractDocument.Content content) {
    super(content);
    _content = content;
    _toolkit = Toolkit.getDefaultToolkit();
    setLength(DSS_PATHNAME_PART_LENGTH);
  } // end constructor

  /*-- constants --------------------------------------------------------------------------------*/
  public static final int[] INVALID_CHARS = {34, 39, 47, 92, 96}; // invalid characters codes
  public static final int DSS_PATHNAME_PART_LENGTH = 64;

 /*-- end constants ----------------------------------------------------------------------------*/

  /**
   * Accepts printable ASCII characters that are not in INVALID_CHARS.
   */
  @Override
  protected boolean isValidChar(char ch, int nextCharPosition) {
    // Anything outside 32..126 is rejected before the table lookup, including control characters
    // and all non-ASCII characters.
    if (ch < 32 || ch > 126) {
      return false;
    }

    int nLoops = INVALID_CHARS.length;

    for (int ii = 0; ii < nLoops; ii++) {
      if (ch == INVALID_CHARS[ii]) {
        return false;
      }
    }

    return true;
  } // end isValidChar function


} // end class DssPathnamePartDocument
