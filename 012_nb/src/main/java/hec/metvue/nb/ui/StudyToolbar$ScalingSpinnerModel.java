package hec.metvue.nb.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SpinnerNumberModel;

/**
 * Holds a scale factor kept at 0.001 or above.
 */
public class StudyToolbar$ScalingSpinnerModel extends SpinnerNumberModel {
  final StudyToolbar toolbar;

  public StudyToolbar$ScalingSpinnerModel(StudyToolbar owner)
  {

    super();
    this.toolbar = owner;
    setValue(new Double(1.0));
  }

  @Override
  public final void setValue(Object value) {
    try {
      Double arg = (Double) value;
      // Zero and negative inputs are clamped to 0.001 rather than rejected.
      if (arg < .001)
        arg = .001;
      super.setValue(arg);
    } catch (Exception e) {
      Logger.getLogger(getClass().getName()).log(Level.FINEST, e.getMessage(), e);
    }
  }

  @Override
  public Object getNextValue() {
    // Step size is one decade below the value, e.g. 250 gives log10 about 2.4, magnitude 1, step
    // 10. The 1.01 factor pushes an exact power of ten into the next decade, so 100 steps by 10.
    int magnitude = (int) Math.log10((Double) getValue() * 1.01) - 1;
    double intervalSize = 1d;
    for (int i = 0; i < magnitude; ++i) {
      intervalSize = intervalSize * 10d;
    }
    // The two loops build 10 to the power of magnitude; only one of them runs.
    for (int i = 0; i > magnitude; --i) {
      intervalSize = intervalSize / 10d;
    }
    return (Double) getValue() + intervalSize;
  }

  @Override
  public Object getPreviousValue() {
    // The 0.99 factor makes stepping down from an exact power of ten use the smaller step, e.g.
    // 100 steps down by 1 to 99 instead of by 10.
    int magnitude = (int) Math.log10((Double) getValue() * .99) - 1;
    double intervalSize = 1d;
    for (int i = 0; i < magnitude; ++i) {
      intervalSize = intervalSize * 10d;
    }
    for (int i = 0; i > magnitude; --i) {
      intervalSize = intervalSize / 10d;
    }
    return (Double) getValue() - intervalSize;
  }
  
}
