package hec.metvue.nb.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SpinnerNumberModel;

/**
 * Holds a rotation in degrees, wrapped into the range 0 to 360.
 */
public class StudyToolbar$RotationSpinnerModel extends SpinnerNumberModel {
  final StudyToolbar toolbar;

  public StudyToolbar$RotationSpinnerModel(StudyToolbar owner)
  {

    super();
    this.toolbar = owner;
    setValue(new Double(0));
  }

  @Override
  public final void setValue(Object value) {
    try {
      Double arg = (Double) value;
      if (arg.isInfinite() || arg.isNaN()) {
        return;
      }
      // Any multiple of 360 is folded in first, then the loops wrap the rest, e.g. -725 becomes
      // 355.
      arg = arg % 360d;
      while (arg < 0) {
        arg = arg + 360d;
      }
      while (arg > 360) {
        arg = arg - 360d;
      }
      super.setValue(arg);
    } catch (Exception e) {
      Logger.getLogger(getClass().getName()).log(Level.FINEST, e.getMessage(), e);
    }
  }

  @Override
  public Object getNextValue() {
    // May return just past 360 or below 0; setValue wraps it back, e.g. 360 + 1 becomes 1.
    return (Double) getValue() + 1d;
  }

  @Override
  public Object getPreviousValue() {
    return (Double) getValue() - 1d;
  }
}
