package rma.swing.text;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StringContent;

/**
 * Accepts an insertion only if the resulting text parses as a double within [min, max]. A lone
 * sign, a lone point, or a sign followed by a point is also accepted as the start of a number.
 */
public class DecimalNumberDocument extends RmaDocument {
  StringBuffer _workBuff = new StringBuffer();
  /**
   * The defaults allow the full double range. Lengths of 0 disable the short-number shortcut until
   * setMin is called.
   */
  double _max = Double.MAX_VALUE, _min = -_max;
  int _lengthOfMax = 0, _lengthOfMin = 0;

  public DecimalNumberDocument() {
    this(new StringContent());
  }

  public DecimalNumberDocument(AbstractDocument.Content content) {
    super(content);
  }

  public void setMin(double min) {
    _min = min;
    // For example, setMin(100) stores the length of "100.0", which is 5.
    _lengthOfMin = Double.toString(min).length();
  }

  public double getMin() {
    return _min;
  }

  public void setMax(double max) {
    _max = max;
    _lengthOfMax = Double.toString(max).length();
  }

  public double getMax() {
    return _max;
  }

  @Override
  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    double num = 0;

    if (str.length() < 1) {
      return;
    }

    // Get the existing text and insert the new text.
    _workBuff.setLength(0);
    // Builds the text as it would be after the insertion.
    _workBuff.append(this._content.getString(0, this._content.length()));
    _workBuff.insert(offs, str);

    // A trailing newline needs to be stripped out in order to convert to a number.
    if (_workBuff.length() > 0) {
      if (_workBuff.charAt(_workBuff.length() - 1) == '\n') {
        _workBuff.setLength(_workBuff.length() - 1);
      }
    }

    String val = _workBuff.toString();

    try {
      num = Double.valueOf(val).doubleValue();
    } catch (NumberFormatException e) {
      boolean allowInsert = false;
      // A lone sign or decimal point, or a sign followed by a decimal point,
      // is allowed as the start of a number.
      if ((val.length() == 1) &&
          (val.equals("-") || val.equals("+") || val.equals("."))) {
        allowInsert = true;
      }

      if ((val.length() == 2) && (val.equals("-.") || val.equals("+."))) {
        allowInsert = true;
      }

      if (allowInsert) {
        super.insertString(offs, str, a);
      }

      return;
    }

    // Convert the number back to a string (without a trailing ".0") so its
    // length can be compared with the length of the minimum.
    String s = Double.toString(num);
    // For example, 12.0 becomes "12" so that its length compares fairly against the minimum's
    // length.
    if (s.endsWith(".0")) {
      s = s.substring(0, s.indexOf(".0"));
    }

    boolean allowInsert = false;

    // Allow any key if the number is shorter than Min's length, unless the str is ".".
    if ((s.length() < _lengthOfMin) && !(".".equals(str))) {
      allowInsert = true;
    } else {
      if ((num > _max) || (num < _min)) {
        System.out.println("" + num + " > " + _max + " or < " + _min);

        allowInsert = false;
      } else {
        allowInsert = true;
      }
    }

    if (allowInsert) {
      super.insertString(offs, str, a);
    }
  }

}
