/*
 * Lets the user order layers for an animation, choose between an accumulated and an incremental
 * image sequence, and pick a scale by name. buildLayout creates an ordering control from the
 * stored layer list, two radio buttons in one button group, and a scale combo box with a "..."
 * button. That button reaches chooseDepthScale through ScaleButtonListener. The full constructor
 * then relabels the ordering buttons, restores the last sequence choice from a static flag, and
 * fills the combo box from the workstation's scale manager. The sequence getters write the current
 * choice back into that flag, so the next panel opens with the same choice.
 */
package hec.metvue.gui.dialogs.animate;

import hec.metvue.gui.dialogs.helpers.ObjectOrderingControl;
import hec.metvue.gui.dialogs.scaleeditors.ScaleDialog;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.IOrderingSupport;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

public class AnimateOptionsPanel extends JPanel {

    private List<IOrderingSupport> _layersToOrder;
    /**
     * Shared by every panel instance. It seeds the radio selection in the full constructor and is
     * overwritten on each call to isAccumulateImages or isIncrementalImages.
     */
    private static boolean AnimateIncrementally = true;
    private ObjectOrderingControl _objectOrderingControl;
    private ButtonGroup buttonGroup1;
    private JButton jButtonSelectDepthScale;
    private JComboBox<String> jComboBoxDepthScale;
    private JLabel jLabel1;
    private JLabel jLabelDepthScale;
    private JRadioButton jRadioButtonSequenceAccumulated;
    private JRadioButton jRadioButtonSequenceIncremental;

    /**
     * Uses an empty layer list and sets no button labels, radio selection or combo model. The
     * combo box stays empty and neither radio button starts selected.
     */
    public AnimateOptionsPanel() {
        _layersToOrder = new ArrayList<IOrderingSupport>();
        buildLayout();
    }

    public AnimateOptionsPanel(List<IOrderingSupport> layersToOrder, final String defaultScaleName) {
        _layersToOrder = layersToOrder;
        // The list has to be stored before buildLayout, which passes it to the
        // ObjectOrderingControl.
        buildLayout();
        // Runs after buildLayout, because the ordering control exists only once buildLayout has
        // created it.
        _objectOrderingControl.setButtonLabels(new String[]{"Plot First", "Plot Earlier", "Plot Later", "Plot Last"});
        // The two buttons share a ButtonGroup, so setting them to opposite values leaves exactly
        // one selected.
        jRadioButtonSequenceIncremental.setSelected(AnimateIncrementally);
        jRadioButtonSequenceAccumulated.setSelected(!AnimateIncrementally);

        // Replaces the whole model so the list holds the scale manager's current names, with the
        // first name selected. The combo box is not editable, so setSelectedItem ignores a name
        // that is not in the list and the first scale stays selected. A null name clears the
        // selection.
        jComboBoxDepthScale.setModel(new DefaultComboBoxModel<String>(WorkstationManager.getWorkstationManager().getScaleManager().getScaleNames(true)));
        jComboBoxDepthScale.setSelectedItem(defaultScaleName);
    }

    /**
     * Creates every child component before laying them out. It must run before any code that
     * touches the ordering control, radio buttons or combo box.
     */
    private void buildLayout() {
        buttonGroup1 = new ButtonGroup();
        _objectOrderingControl = new ObjectOrderingControl(_layersToOrder, true);
        jLabel1 = new JLabel();
        jRadioButtonSequenceAccumulated = new JRadioButton();
        jRadioButtonSequenceIncremental = new JRadioButton();
        jLabelDepthScale = new JLabel();
        jComboBoxDepthScale = new JComboBox<String>();
        jButtonSelectDepthScale = new JButton();

        jLabel1.setText("Layers to draw:");

        buttonGroup1.add(jRadioButtonSequenceAccumulated);
        jRadioButtonSequenceAccumulated.setText("Accumulated Sequence");

        buttonGroup1.add(jRadioButtonSequenceIncremental);
        jRadioButtonSequenceIncremental.setText("Incremental Sequence");

        jLabelDepthScale.setText("Scale:");

        jComboBoxDepthScale.setToolTipText("<html>This defines the list of depth for which areas are computed<br>The units are the based on the image being displayed</html>");

        jButtonSelectDepthScale.setText("...");
        jButtonSelectDepthScale.addActionListener(new ScaleButtonListener(this));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the title label is right-aligned with a fixed 233-pixel gap after it. The
        // radio buttons are indented by 2 pixels, and the ordering control may shrink to zero
        // width or grow, with a 14-pixel right margin. The scale row is label, 4-pixel gap,
        // stretchable combo box, then a 27-pixel button.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(jLabel1)
                                                .addGap(233, 233, 233))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addGap(2, 2, 2)
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addComponent(jRadioButtonSequenceIncremental)
                                                                        .addComponent(jRadioButtonSequenceAccumulated)))
                                                        .addComponent(_objectOrderingControl, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                                                .addGap(14, 14, 14))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabelDepthScale)
                                                .addGap(4, 4, 4)
                                                .addComponent(jComboBoxDepthScale, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jButtonSelectDepthScale, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
                        ));
        // Vertically, the ordering control absorbs all spare height. The scale label, combo box
        // and button share one text baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(9, 9, 9)
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(_objectOrderingControl, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButtonSequenceAccumulated)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jRadioButtonSequenceIncremental)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelDepthScale)
                                        .addComponent(jComboBoxDepthScale, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jButtonSelectDepthScale))
                                .addContainerGap())
        );
    }

    /**
     * Opens a ScaleDialog with the current combo entry preselected and reads the chosen name once
     * setVisible returns. It then rebuilds the combo list from the scale manager, so it shows the
     * names as they stand after the dialog and reselects the chosen one. Any exception is caught
     * and ignored. If it happens before the model is replaced, the combo box keeps its earlier
     * list and selection.
     */
    void chooseDepthScale(ActionEvent evt) {
        ScaleDialog dialog = new ScaleDialog(null, true, WorkstationManager.getWorkstationManager(),
                false, false, true);
        try {
            dialog.setSelectedScaleName((String) jComboBoxDepthScale.getSelectedItem());
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            // Refresh the scale list and reselect the chosen scale
            String scaleName = dialog.getSelectedScaleName();
            jComboBoxDepthScale.setModel(new DefaultComboBoxModel<String>(WorkstationManager.getWorkstationManager().getScaleManager().getScaleNames(true)));
            jComboBoxDepthScale.setSelectedItem(scaleName);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the layers in the order the user arranged them in the ordering control.
     */
    public List<IOrderingSupport> getLayerObjects() {
        return _objectOrderingControl.getOrderedData();
    }

    /**
     * Also stores the opposite of the accumulated selection in the shared flag. With neither
     * button selected, as after the no-argument constructor, it returns false and sets the flag to
     * true.
     */
    public boolean isAccumulateImages() {
        AnimateIncrementally = !jRadioButtonSequenceAccumulated.isSelected();
        return jRadioButtonSequenceAccumulated.isSelected();
    }

    /**
     * Also stores this selection in the shared flag. With neither button selected it sets the flag
     * to false, where isAccumulateImages would set it to true, so whichever getter runs last
     * decides the next panel's default.
     */
    public boolean isIncrementalImages() {
        AnimateIncrementally = jRadioButtonSequenceIncremental.isSelected();
        return jRadioButtonSequenceIncremental.isSelected();
    }

    public String getScaleName() {
        // Returns null when nothing is selected, such as an empty combo box.
        return (String) jComboBoxDepthScale.getSelectedItem();
    }
}
