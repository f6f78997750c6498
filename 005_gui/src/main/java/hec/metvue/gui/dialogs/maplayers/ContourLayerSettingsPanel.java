/*
 * Builds a panel of contour smoothing controls: a Smooth Contours checkbox, plus a fillet count
 * and a fillet factor that are each shown as a linked spinner and slider. The four listener
 * classes call the static on...Changed methods, and each copies the changed control's value into
 * its partner so the two controls of a pair stay equal. Each copy fires one change event back, and
 * that round trip stops because setting an equal value fires nothing further. The two-argument
 * constructor loads starting values from the workspace layer settings, and setVisualCues enables
 * the fillet controls only while smoothing is checked.
 */
package hec.metvue.gui.dialogs.maplayers;

import hec.metvue.gui.prefs.workspace.WorkspaceLayerControl;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

public class ContourLayerSettingsPanel extends JPanel {
   /**
    * Read only in the two-argument constructor; it stays null after the no-argument constructor,
    * and nothing else in this class dereferences it.
    */
   private WorkspaceLayerControl _layerControlSettings;
   private JCheckBox jCheckBoxSmoothContours;
   private JLabel jLabelFilletCount;
   private JLabel jLabelFilletFactor;
   private JSlider jSliderFilletCount;
   private JSlider jSliderFilletFactor;
   private JSpinner jSpinnerFilletCount;
   private JSpinner jSpinnerFilletFactor;

   /**
    * Leaves every control at its initComponents default and leaves _layerControlSettings null.
    */
   public ContourLayerSettingsPanel() {
      this.initComponents();
   }

   /**
    * initComponents must run before the values are loaded, because it creates the controls and
    * attaches the listeners that keep each slider and spinner pair in step.
    */
   public ContourLayerSettingsPanel(WorkspaceLayerControl layerControlSettings) {
      this._layerControlSettings = layerControlSettings;
      this.initComponents();
      this.jCheckBoxSmoothContours.setSelected(this._layerControlSettings.getContourDisplaySettings().isSmoothContours());
      // The slider is set before the spinner on purpose. The slider starts with the default 0 to
      // 100 range and clamps, so a stored count of 150 first gives 100, and the slider listener
      // pushes 100 into the spinner. The next line then sets the spinner to 150; its listener
      // widens the slider maximum to 150 and moves the slider there.
      this.jSliderFilletCount.setValue(this._layerControlSettings.getContourDisplaySettings().getContourFilletPointCount());
      this.jSpinnerFilletCount.setValue(this._layerControlSettings.getContourDisplaySettings().getContourFilletPointCount());
      // The factor needs no widening because its spinner is bounded to 0..100, the same as the
      // slider's default range, so both controls end up on the stored factor.
      this.jSliderFilletFactor.setValue(this._layerControlSettings.getContourDisplaySettings().getFilletFactor());
      this.jSpinnerFilletFactor.setValue(this._layerControlSettings.getContourDisplaySettings().getFilletFactor());
   }

   /**
    * Enables the fillet labels, sliders and spinners only while Smooth Contours is checked. The
    * checkbox has no listener in this class, so this state refreshes only when this method is
    * called.
    */
   public void setVisualCues() {
      this.jLabelFilletCount.setEnabled(this.jCheckBoxSmoothContours.isSelected());
      this.jLabelFilletFactor.setEnabled(this.jCheckBoxSmoothContours.isSelected());
      this.jSliderFilletCount.setEnabled(this.jCheckBoxSmoothContours.isSelected());
      this.jSliderFilletFactor.setEnabled(this.jCheckBoxSmoothContours.isSelected());
      this.jSpinnerFilletCount.setEnabled(this.jCheckBoxSmoothContours.isSelected());
      this.jSpinnerFilletFactor.setEnabled(this.jCheckBoxSmoothContours.isSelected());
   }

   private void initComponents() {
      this.jCheckBoxSmoothContours = new JCheckBox();
      this.jSpinnerFilletCount = new JSpinner();
      this.jLabelFilletCount = new JLabel();
      this.jSliderFilletCount = new JSlider();
      this.jSpinnerFilletFactor = new JSpinner();
      this.jLabelFilletFactor = new JLabel();
      this.jSliderFilletFactor = new JSlider();
      this.jCheckBoxSmoothContours.setText("Smooth Contours");
      // The minimum is 1 and there is no maximum, so the count can go past the slider's range;
      // applyFilletCountSpinnerValue deals with that case.
      this.jSpinnerFilletCount.setModel(new SpinnerNumberModel(1, 1, (Comparable)null, 1));
      this.jSpinnerFilletCount.addChangeListener(new FilletCountSpinnerListener(this));
      this.jLabelFilletCount.setText("Fillet Count:");
      this.jSliderFilletCount.setMajorTickSpacing(10);
      this.jSliderFilletCount.setMinorTickSpacing(5);
      this.jSliderFilletCount.addChangeListener(new FilletCountSliderListener(this));
      // Bounded to 0..100, which matches the slider's default range, so this pair never needs a
      // range change.
      this.jSpinnerFilletFactor.setModel(new SpinnerNumberModel(0, 0, 100, 1));
      this.jSpinnerFilletFactor.addChangeListener(new FilletFactorSpinnerListener(this));
      this.jLabelFilletFactor.setText("Fillet Factor:");
      this.jSliderFilletFactor.setMajorTickSpacing(10);
      this.jSliderFilletFactor.setMinorTickSpacing(5);
      this.jSliderFilletFactor.addChangeListener(new FilletFactorSliderListener(this));
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      // In these calls -2 means preferred size and -1 default size. The spinners are fixed at 57
      // pixels wide and the sliders at 96, and 32767 lets the trailing container gap take up any
      // extra width.
      layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.jCheckBoxSmoothContours)).addGroup(layout.createSequentialGroup().addGap(19, 19, 19).addGroup(layout.createParallelGroup(Alignment.TRAILING).addGroup(layout.createSequentialGroup().addComponent(this.jLabelFilletFactor).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.jSpinnerFilletFactor, -2, 57, -2)).addGroup(layout.createSequentialGroup().addComponent(this.jLabelFilletCount).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.jSpinnerFilletCount, -2, 57, -2))).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.jSliderFilletCount, -2, 96, -2).addComponent(this.jSliderFilletFactor, -2, 96, -2)))).addContainerGap(-1, 32767)));
      // The sliders stack in one column, and each spinner sits on a baseline row with its label;
      // the two columns are aligned on their bottom edges.
      layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.jCheckBoxSmoothContours).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(Alignment.TRAILING).addGroup(layout.createSequentialGroup().addComponent(this.jSliderFilletCount, -2, -1, -2).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.jSliderFilletFactor, -2, -1, -2)).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.jSpinnerFilletCount, -2, -1, -2).addComponent(this.jLabelFilletCount)).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(Alignment.BASELINE).addComponent(this.jSpinnerFilletFactor, -2, -1, -2).addComponent(this.jLabelFilletFactor)))).addContainerGap(-1, 32767)));
   }

   private void syncFilletFactorSliderFromSpinner(ChangeEvent event) {
      // The cast holds because the spinner's SpinnerNumberModel was built from int arguments, so
      // it yields Integer values.
      this.jSliderFilletFactor.setValue((Integer)this.jSpinnerFilletFactor.getValue());
   }

   private void syncFilletCountSpinnerFromSlider(ChangeEvent event) {
      // When the slider fires because the spinner just set it, this writes back the same value, so
      // the spinner fires nothing and the round trip ends.
      this.jSpinnerFilletCount.setValue(this.jSliderFilletCount.getValue());
   }

   private void syncFilletFactorSpinnerFromSlider(ChangeEvent event) {
      this.jSpinnerFilletFactor.setValue(this.jSliderFilletFactor.getValue());
   }

   /**
    * Example: the slider maximum is 100 and the spinner is set to 120, so the maximum becomes 120
    * and the slider moves to 120. Without widening, the slider would clamp to 100 and its listener
    * would overwrite the spinner's 120 with 100.
    */
   private void applyFilletCountSpinnerValue(ChangeEvent event) {
      // The spinner has no upper bound, so widen the slider range when needed
      if (this.jSliderFilletCount.getMaximum() < (Integer)this.jSpinnerFilletCount.getValue()) {
         this.jSliderFilletCount.setMaximum((Integer)this.jSpinnerFilletCount.getValue());
      }

      this.jSliderFilletCount.setValue((Integer)this.jSpinnerFilletCount.getValue());
   }

   /**
    * These static entry points let the package-level listener classes reach the private handlers.
    * Each one forwards the event to the matching instance method.
    */
   static void onFilletCountSpinnerChanged(ContourLayerSettingsPanel panel, ChangeEvent event) {
      panel.applyFilletCountSpinnerValue(event);
   }

   static void onFilletCountSliderChanged(ContourLayerSettingsPanel panel, ChangeEvent event) {
      panel.syncFilletCountSpinnerFromSlider(event);
   }

   static void onFilletFactorSpinnerChanged(ContourLayerSettingsPanel panel, ChangeEvent event) {
      panel.syncFilletFactorSliderFromSpinner(event);
   }

   static void onFilletFactorSliderChanged(ContourLayerSettingsPanel panel, ChangeEvent event) {
      panel.syncFilletFactorSpinnerFromSlider(event);
   }
}
