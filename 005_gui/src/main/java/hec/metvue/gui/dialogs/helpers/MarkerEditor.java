/*
 * A Swing panel for editing a marker symbol: whether its outline is drawn and in what color,
 * whether it is filled and in what color, and which symbol index and size to use. Private
 * handlers, reached from listener classes through the static dispatch methods, store or read the
 * new value and call firePropertyChange with one of the *_CHANGED names, always with a null old
 * value. Both colors live in fields and share one lazily built JColorChooser, while the flags,
 * type and size are read straight from the widgets. setVisualCues enables the color, type and size
 * controls from the two check boxes and has to run again after those boxes change.
 */
package hec.metvue.gui.dialogs.helpers;

import hec.gfx2d.G2dSymbolRenderer;
import hec.metvue.util.gui.ComponentUtilities;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JColorChooser;
import javax.swing.LayoutStyle;

import rma.util.RmaSymbol;

public class MarkerEditor extends javax.swing.JPanel
{
    /**
     * Property names for firePropertyChange; a listener registers for one name with
     * addPropertyChangeListener and reads the new value, since the old one is null.
     */
    public static final String DRAW_MARKER_CHANGED = "drawMarkerOutlineChanged";
    public static final String FILL_MARKER_CHANGED = "fillMarkerOutlineChanged";
    public static final String MARKER_FILL_COLOR_CHANGED = "markerFillColorChanged";
    public static final String MARKER_OUTLINE_COLOR_CHANGED = "markerOutlineColorChanged";
    public static final String MARKER_TYPE_CHANGED = "markerTypeChanged";
    public static final String MARKER_SIZE_CHANGED = "markerSizeChanged";

    /**
     * Default black; the setters store them without events, and the color dialogs replace them and
     * fire only when the picked color differs.
     */
    Color _markerFillColor = Color.black;
    Color _markerOutlineColor = Color.black;

    /**
     * Created by getColorChooser on the first pick and then reused by both color pickers.
     */
    JColorChooser _colorChooser = null;
    
    // Variables declaration - do not modify
    private javax.swing.JButton jButtonSelectMarkerFillColor;
    private javax.swing.JButton jButtonSelectMarkerOutlineColor;
    private javax.swing.JCheckBox jCheckBoxDrawMarker;
    private javax.swing.JCheckBox jCheckBoxFillMarker;
    private javax.swing.JComboBox jComboBoxMarkerType;
    private javax.swing.JLabel jLabelMarkerSize;
    private javax.swing.JLabel jLabelMarkerType;
    private javax.swing.JSpinner jSpinnerMarkerSize;
    // End of variables declaration
    
    /** Creates new form MarkerEditor */
    public MarkerEditor()
    {
        super();
        initComponents();
        // The items are boxed indices 0 to numSymbols()-1, so the selected item is the symbol
        // index itself; with 5 symbols the list is 0, 1, 2, 3, 4.
        Integer[] intArray = new Integer[RmaSymbol.numSymbols()];
        for(int i=0; i<RmaSymbol.numSymbols(); ++i) {
            intArray[i] = new Integer(i);
        }
        DefaultComboBoxModel model = new DefaultComboBoxModel(intArray);
        
        jComboBoxMarkerType.setModel(model);
        // The renderer is given fixed black colors and is not updated when the marker colors
        // change.
        jComboBoxMarkerType.setRenderer(new G2dSymbolRenderer(Color.black, Color.black));
        // Runs after the model is installed so the first enabled states match the unticked boxes.
        setVisualCues();
    }

    /**
     * The base call sets only this panel's flag; setVisualCues passes it to the children and
     * reapplies the box-dependent rules.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setVisualCues();
    }
    
    /**
     * Example: draw ticked and fill unticked enables the outline Color button, type and size but
     * not the fill Color button; with both unticked only the two check boxes stay enabled.
     */
    public void setVisualCues()
    {
        ComponentUtilities.cascadeEnableChildComponents(this, isEnabled());
        // A disabled panel skips the box-dependent rules below.
        if(!isEnabled()) return;
        
        jButtonSelectMarkerOutlineColor.setEnabled(jCheckBoxDrawMarker.isSelected());
        jButtonSelectMarkerFillColor.setEnabled(jCheckBoxFillMarker.isSelected());
        // Type and size apply to either kind of marker, so one ticked box is enough.
        jLabelMarkerType.setEnabled(jCheckBoxDrawMarker.isSelected() || jCheckBoxFillMarker.isSelected());
        jComboBoxMarkerType.setEnabled(jCheckBoxDrawMarker.isSelected() || jCheckBoxFillMarker.isSelected());
        jLabelMarkerSize.setEnabled(jCheckBoxDrawMarker.isSelected() || jCheckBoxFillMarker.isSelected());
        jSpinnerMarkerSize.setEnabled(jCheckBoxDrawMarker.isSelected() || jCheckBoxFillMarker.isSelected());
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jCheckBoxDrawMarker = new javax.swing.JCheckBox();
        jButtonSelectMarkerOutlineColor = new javax.swing.JButton();
        jCheckBoxFillMarker = new javax.swing.JCheckBox();
        jButtonSelectMarkerFillColor = new javax.swing.JButton();
        jLabelMarkerType = new javax.swing.JLabel();
        jComboBoxMarkerType = new javax.swing.JComboBox();
        jLabelMarkerSize = new javax.swing.JLabel();
        jSpinnerMarkerSize = new javax.swing.JSpinner();

        jCheckBoxDrawMarker.setText("Draw Marker");
        jCheckBoxDrawMarker.addActionListener(new DrawMarkerActionListener(this));

        jButtonSelectMarkerOutlineColor.setText("Color...");
        jButtonSelectMarkerOutlineColor.addActionListener(new SelectMarkerOutlineColorActionListener(this));

        jCheckBoxFillMarker.setText("Fill Marker");
        jCheckBoxFillMarker.addActionListener(new FillMarkerActionListener(this));

        jButtonSelectMarkerFillColor.setText("Color...");
        jButtonSelectMarkerFillColor.addActionListener(new SelectMarkerFillColorActionListener(this));

        jLabelMarkerType.setText("MarkerType:");

        jComboBoxMarkerType.addActionListener(new MarkerTypeActionListener(this));

        jLabelMarkerSize.setText("Size:");

        // Start 1, minimum 1, no maximum, step 1; the values are Integers, which the cast in
        // getMarkerSize relies on.
        jSpinnerMarkerSize.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        jSpinnerMarkerSize.addChangeListener(new MarkerEditorChangeListener(this));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The type and size row is indented 21 pixels under the check boxes, with the combo fixed
        // at 68 pixels wide and the spinner at 43.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jCheckBoxDrawMarker)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonSelectMarkerOutlineColor))
            .addGroup(layout.createSequentialGroup()
                .addGap(21, 21, 21)
                .addComponent(jLabelMarkerType)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jComboBoxMarkerType, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addComponent(jLabelMarkerSize)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSpinnerMarkerSize, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createSequentialGroup()
                .addComponent(jCheckBoxFillMarker)
                .addGap(18, 18, 18)
                .addComponent(jButtonSelectMarkerFillColor))
        );
        // The draw row sits at the top; the fill row starts 30 pixels down, followed after 9
        // pixels by the type and size row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBoxFillMarker)
                    .addComponent(jButtonSelectMarkerFillColor))
                .addGap(9, 9, 9)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelMarkerType)
                    .addComponent(jComboBoxMarkerType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSpinnerMarkerSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelMarkerSize)))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jCheckBoxDrawMarker)
                .addComponent(jButtonSelectMarkerOutlineColor))
        );
    }//GEN-END:initComponents

    private void onDrawMarkerToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onDrawMarkerToggled
    {//GEN-HEADEREND:event_onDrawMarkerToggled
        // Enabled states are refreshed before the event, so listeners already see controls that
        // match the new box state.
        setVisualCues();
        firePropertyChange(DRAW_MARKER_CHANGED, null, this.jCheckBoxDrawMarker.isSelected());
    }//GEN-LAST:event_onDrawMarkerToggled

    private void onFillMarkerToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onFillMarkerToggled
    {//GEN-HEADEREND:event_onFillMarkerToggled
        // Same order as onDrawMarkerToggled: refresh first, then fire.
        setVisualCues();
        firePropertyChange(FILL_MARKER_CHANGED, null, this.jCheckBoxFillMarker.isSelected());
    }//GEN-LAST:event_onFillMarkerToggled

    /**
     * This uses the same shared-chooser pattern as the outline color. Cancel puts the old color
     * back in the chooser, so no change is detected.
     */
    private void chooseFillColor(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chooseFillColor
    {//GEN-HEADEREND:event_chooseFillColor
        JColorChooser colorChooser = getColorChooser();
        // Seeding matters because the chooser is shared with the outline picker and would
        // otherwise show that color.
        colorChooser.setColor(_markerFillColor);
        JColorChooser.createDialog(this, "Choose color", true, colorChooser, null, e -> colorChooser.setColor(_markerFillColor)).setVisible(true);
        Color newColor = colorChooser.getColor();
        // Color.equals compares the ARGB value, so an unchanged pick fires nothing.
        if(!newColor.equals(_markerFillColor)) {
            _markerFillColor = newColor;
            firePropertyChange(MARKER_FILL_COLOR_CHANGED, null, _markerFillColor);
        }
    }//GEN-LAST:event_chooseFillColor

    private void onMarkerTypeChanged(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onMarkerTypeChanged
    {//GEN-HEADEREND:event_onMarkerTypeChanged
        // The new value is the selected boxed symbol index.
        firePropertyChange(MARKER_TYPE_CHANGED, null, this.jComboBoxMarkerType.getSelectedItem());
    }//GEN-LAST:event_onMarkerTypeChanged

    private void onMarkerSizeChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_onMarkerSizeChanged
    {//GEN-HEADEREND:event_onMarkerSizeChanged
        // Sends the spinner's Integer; the spinner notifies only when its value actually changes.
        firePropertyChange(MARKER_SIZE_CHANGED, null, this.jSpinnerMarkerSize.getValue());
    }//GEN-LAST:event_onMarkerSizeChanged

    private void chooseOutlineColor(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chooseOutlineColor
    {//GEN-HEADEREND:event_chooseOutlineColor
        JColorChooser colorChooser = getColorChooser();
        // The same seed, show and compare sequence as chooseFillColor, using the outline color.
        colorChooser.setColor(_markerOutlineColor);
        JColorChooser.createDialog(this, "Choose color", true, colorChooser, null, e -> colorChooser.setColor(_markerOutlineColor)).setVisible(true);
        Color newColor = colorChooser.getColor();
        if(!newColor.equals(_markerOutlineColor)) {
            _markerOutlineColor = newColor;
            firePropertyChange(MARKER_OUTLINE_COLOR_CHANGED, null, _markerOutlineColor);
        }
    }//GEN-LAST:event_chooseOutlineColor

    public Color getMarkerFillColor()
    {
        return _markerFillColor;
    }
    
    /**
     * Stores only: no event, and the next fill dialog opens seeded with this color.
     */
    public void setMarkerFillColor(Color color) {
        this._markerFillColor = color;
    }
    
    public Color getMarkerOutlineColor() {
        return this._markerOutlineColor;
    }

    public void setMarkerOutlineColor(Color color) {
        this._markerOutlineColor = color;
    }

    public boolean isDrawMarker()
    {
        return this.jCheckBoxDrawMarker.isSelected();
    }

    public void setDrawMarker(boolean drawMarker) {
        // setSelected fires no ActionEvent, so no DRAW_MARKER_CHANGED is sent and setVisualCues
        // does not run; call it afterwards so the dependent controls match.
        this.jCheckBoxDrawMarker.setSelected(drawMarker);
    }
    
    public boolean isFillMarker() 
    {
        return jCheckBoxFillMarker.isSelected();
    }
    
    public void setFillMarker(boolean fillMarker) {
        // Like setDrawMarker: no FILL_MARKER_CHANGED and no refresh of enabled states.
        this.jCheckBoxFillMarker.setSelected(fillMarker);
    }
    
    public int getMarkerType() {
        return (Integer)this.jComboBoxMarkerType.getSelectedItem();
    }
    
    public void setMarkerType(int symbol) {
        // The int is boxed and matched by equals against the items: an index from 0 to
        // numSymbols()-1 is selected and fires an ActionEvent, even if already selected, so
        // MARKER_TYPE_CHANGED follows, while any other value leaves the selection unchanged and
        // fires nothing.
        this.jComboBoxMarkerType.setSelectedItem(symbol);
    }

    public int getMarkerSize()
    {
        return ((Integer)this.jSpinnerMarkerSize.getValue()).intValue();
    }
    
    public void setMarkerSize(int markerSize) {
        // A different value makes the spinner notify its change listener, so MARKER_SIZE_CHANGED
        // can follow this call.
        this.jSpinnerMarkerSize.setValue(markerSize);
    }
    
    private JColorChooser getColorChooser() {
        if(_colorChooser == null) {
            _colorChooser = new JColorChooser();
        }
        
        return _colorChooser;
    }

    /**
     * Called by DrawMarkerActionListener: runs onDrawMarkerToggled on the given editor.
     */
    static void dispatchDrawMarkerToggled(MarkerEditor editor, java.awt.event.ActionEvent evt) {
        // Package-private static so the listener classes in this package can reach the private
        // handler.
        editor.onDrawMarkerToggled(evt);
    }

    /**
     * Called by SelectMarkerOutlineColorActionListener: runs chooseOutlineColor on the given editor.
     */
    static void dispatchChooseOutlineColor(MarkerEditor editor, java.awt.event.ActionEvent evt) {
        editor.chooseOutlineColor(evt);
    }

    /**
     * Called by FillMarkerActionListener: runs onFillMarkerToggled on the given editor.
     */
    static void dispatchFillMarkerToggled(MarkerEditor editor, java.awt.event.ActionEvent evt) {
        editor.onFillMarkerToggled(evt);
    }

    /**
     * Called by SelectMarkerFillColorActionListener: runs chooseFillColor on the given editor.
     */
    static void dispatchChooseFillColor(MarkerEditor editor, java.awt.event.ActionEvent evt) {
        editor.chooseFillColor(evt);
    }

    /**
     * Called by MarkerTypeActionListener: runs onMarkerTypeChanged on the given editor.
     */
    static void dispatchMarkerTypeChanged(MarkerEditor editor, java.awt.event.ActionEvent evt) {
        editor.onMarkerTypeChanged(evt);
    }

    /**
     * Called by MarkerEditorChangeListener: runs onMarkerSizeChanged on the given editor.
     */
    static void dispatchMarkerSizeChanged(MarkerEditor editor, javax.swing.event.ChangeEvent evt) {
        editor.onMarkerSizeChanged(evt);
    }
}
