/*
 * A Swing panel that edits how text is drawn: font face, style and point size, text color, an
 * optional background color, and whether text is combined with its background. Private handlers,
 * reached from listener classes through the static dispatch methods, update the stored value and
 * call firePropertyChange with one of the *_CHANGED names, so a parent listens by property name.
 * Name, style and both colors live in fields, while size and the two flags are read straight from
 * the widgets. setVisualCues recomputes which controls are enabled or visible; it runs from the
 * constructor, setEnabled, setUseTextBackground, setShowXorControl and several handlers.
 */
package hec.metvue.gui.dialogs.helpers;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JColorChooser;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import hec.metvue.util.gui.ComponentUtilities;
import rma.swing.FontChooser;

public class FontEditor extends javax.swing.JPanel
{
    /**
     * Property names passed to firePropertyChange; the old value is always sent as null, so a
     * listener registered for a name is notified on every fire, even when the value is the same.
     */
    public static final String SIZE_CHANGED = "sizeChanged";
    public static final String NAME_CHANGED = "nameChanged";
    public static final String TEXT_COLOR_CHANGED = "textColorChanged";
    public static final String USE_BACKGROUND_CHANGED = "useBackgroundChanged";
    public static final String BACKGROUND_COLOR_CHANGED = "backgroundColorChanged";
    public static final String XOR_TEXT_CHANGED = "xorTextChanged";
    public static final String FONT_STYLE_CHANGED = "fontStyleChanged";

    /**
     * Their setters only store the value: they fire nothing and change no widget.
     */
    private Color _textColor = Color.black;
    private Color _textBackgroundColor = Color.white;
    private String _fontName = "SansSerif";
    private int _fontStyle = Font.PLAIN;
    /**
     * Read by setVisualCues to show or hide the xor check box; shown by default.
     */
    private boolean _showXorControl = true;

    /**
     * Built on first use by getColorChooser and shared by the text and background color pickers,
     * which is why each picker seeds it with its own color first.
     */
    private javax.swing.JColorChooser _colorChooser = null;
    
    // Variables declaration - do not modify
    private javax.swing.JButton jButtonSelectFont;
    private javax.swing.JButton jButtonSelectFontColor;
    private javax.swing.JButton jButtonSelectTextBkgColor;
    private javax.swing.JCheckBox jCheckBoxUseTextBackground;
    private javax.swing.JCheckBox jCheckBoxXorText;
    private javax.swing.JLabel jLabelTextPointSize;
    private javax.swing.JSpinner jSpinnerTextPointSize;
    // End of variables declaration
    
    /** Creates new form FontEditor */
    public FontEditor()
    {
        super();
        initComponents();
        // Must follow initComponents, because setVisualCues reads the check boxes it creates.
        setVisualCues();
    }
    
    /**
     * The base call changes only this panel's own flag; setVisualCues then passes it to the
     * children and reapplies the per-control rules.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setVisualCues();
    }
    
    /**
     * Being final, it cannot be overridden, so the constructor's call always runs this version;
     * children first take the panel's enabled state, and only an enabled panel gets the finer
     * rules below.
     */
    public final void setVisualCues() {
        ComponentUtilities.cascadeEnableChildComponents(this, isEnabled());
        // When disabled the rules below are skipped, so the xor box keeps whatever visibility it
        // last had.
        if(!isEnabled()) return;
        
        // Example: panel enabled and box ticked gives an enabled button; box unticked disables the
        // button even though the cascade above just enabled it.
        jButtonSelectTextBkgColor.setEnabled(jCheckBoxUseTextBackground.isEnabled() && jCheckBoxUseTextBackground.isSelected());
        jCheckBoxXorText.setVisible(_showXorControl);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabelTextPointSize = new javax.swing.JLabel();
        jSpinnerTextPointSize = new javax.swing.JSpinner();
        jButtonSelectFont = new javax.swing.JButton();
        jButtonSelectFontColor = new javax.swing.JButton();
        jCheckBoxXorText = new javax.swing.JCheckBox();
        jCheckBoxUseTextBackground = new javax.swing.JCheckBox();
        jButtonSelectTextBkgColor = new javax.swing.JButton();

        jLabelTextPointSize.setText("Size:");

        // Start 1, minimum 1, no maximum, step 1: the arrows stop at 1 and have no upper limit,
        // and the values are Integers, which the (Integer) casts elsewhere rely on.
        jSpinnerTextPointSize.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        jSpinnerTextPointSize.addChangeListener(new TextPointSizeChangeListener(this));

        jButtonSelectFont.setText("Font...");
        jButtonSelectFont.addActionListener(new SelectFontActionListener(this));

        jButtonSelectFontColor.setText("Color...");
        jButtonSelectFontColor.addActionListener(new SelectFontColorActionListener(this));

        jCheckBoxXorText.setText("Combine Text with Background");
        jCheckBoxXorText.setToolTipText("Checking this will assure that labels that are the same color as the surface they are drawn on will still be visible");
        jCheckBoxXorText.addActionListener(new XorTextActionListener(this));

        jCheckBoxUseTextBackground.setText("Use Text Background");
        jCheckBoxUseTextBackground.addActionListener(new UseTextBackgroundActionListener(this));

        jButtonSelectTextBkgColor.setText("Color...");
        jButtonSelectTextBkgColor.addActionListener(new SelectTextBkgColorActionListener(this));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The size row and background row share a non-resizable trailing group; the stretchable
        // gap before the background Color button pushes it to that group's right edge, under the
        // font Color button.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jCheckBoxXorText)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                    .addComponent(jLabelTextPointSize)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jSpinnerTextPointSize, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonSelectFont)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonSelectFontColor))
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                    .addComponent(jCheckBoxUseTextBackground)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonSelectTextBkgColor)))
        );
        // Top to bottom: the baseline-aligned size row, an unrelated gap, the xor box, 7 pixels,
        // then the background row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelTextPointSize)
                    .addComponent(jButtonSelectFont)
                    .addComponent(jSpinnerTextPointSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonSelectFontColor))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxXorText)
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBoxUseTextBackground)
                    .addComponent(jButtonSelectTextBkgColor)))
        );
    }//GEN-END:initComponents

    private void onSizeChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_onSizeChanged
    {//GEN-HEADEREND:event_onSizeChanged
        // The spinner's model notifies only when its value actually changes, so each event here is
        // a real size change.
        firePropertyChange(SIZE_CHANGED, null, ((Integer)this.jSpinnerTextPointSize.getValue()).intValue());
    }//GEN-LAST:event_onSizeChanged

    /**
     * Opens a modal font chooser seeded with the current name, style and size.
     */
    private void chooseFont(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chooseFont
    {//GEN-HEADEREND:event_chooseFont
        
        // The chooser is parented to the window holding this panel: a Dialog when it is one,
        // otherwise it is cast to Frame.
        java.awt.Window w = SwingUtilities.windowForComponent(this);
        FontChooser k = null;
        
        if(w instanceof Dialog) {
            k = new FontChooser((Dialog)w, "Font Chooser", true, new Font(_fontName,
                    _fontStyle, ((Integer)jSpinnerTextPointSize.getValue()).intValue()));
        } else {
            k = new FontChooser((Frame)w, "Font Chooser", true, new Font(_fontName,
                    _fontStyle, ((Integer)jSpinnerTextPointSize.getValue()).intValue()));
        }
        
        // A null result leaves every stored value untouched.
        Font f = k.getSelectedFont();
        
        if(f == null) return;
        
        // Each attribute is compared on its own so only changed ones are reported; here the face
        // name from getFontName is compared with the stored name.
        if(!f.getFontName().equals(this._fontName)) {
            this._fontName = f.getFontName();
            firePropertyChange(NAME_CHANGED, null, this._fontName);
        }
        
        if(f.getSize() != ((Integer)jSpinnerTextPointSize.getValue()).intValue()) {
            // No SIZE_CHANGED is fired here: setting the spinner runs its change listener, which
            // leads to onSizeChanged.
            jSpinnerTextPointSize.setValue(f.getSize());
        }
        
        if(f.getStyle() != this._fontStyle) {
            this._fontStyle = f.getStyle();
            firePropertyChange(FONT_STYLE_CHANGED, null, this._fontStyle);
        }
        
        setVisualCues();
    }//GEN-LAST:event_chooseFont

    /**
     * Shows the shared chooser modally. Cancel puts the old color back in the chooser, so the
     * color read afterwards is the one it was seeded with.
     */
    private void chooseTextColor(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chooseTextColor
    {//GEN-HEADEREND:event_chooseTextColor
        JColorChooser colorChooser = getColorChooser();
        // Seeding is needed because the chooser is shared; without it the dialog would open on the
        // last background pick.
        colorChooser.setColor(_textColor);
        // Modal, so setVisible returns only after the dialog closes; OK needs no listener since
        // the chooser already holds the pick.
        JColorChooser.createDialog(this, "Choose color", true, colorChooser, null, e -> colorChooser.setColor(_textColor)).setVisible(true);
        Color newColor = colorChooser.getColor();
        // Color.equals compares the packed ARGB value, so re-picking the same color fires nothing,
        // while a different alpha counts as a change.
        if(!newColor.equals(_textColor)) {
            _textColor = newColor;
            firePropertyChange(TEXT_COLOR_CHANGED, null, _textColor);
        }
    }//GEN-LAST:event_chooseTextColor

    private void onXorTextToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onXorTextToggled
    {//GEN-HEADEREND:event_onXorTextToggled
        // Swing toggles the box before sending the ActionEvent, so this is the state after the
        // click.
        firePropertyChange(XOR_TEXT_CHANGED, null, this.jCheckBoxXorText.isSelected());
        setVisualCues();
    }//GEN-LAST:event_onXorTextToggled

    private void onUseBackgroundToggled(java.awt.event.ActionEvent evt)//GEN-FIRST:event_onUseBackgroundToggled
    {//GEN-HEADEREND:event_onUseBackgroundToggled
        // The event is fired before setVisualCues, so listeners run while the background Color
        // button still has its old enabled state.
        firePropertyChange(USE_BACKGROUND_CHANGED, null, this.jCheckBoxUseTextBackground.isSelected());
        setVisualCues();
    }//GEN-LAST:event_onUseBackgroundToggled

    private void chooseTextBackgroundColor(java.awt.event.ActionEvent evt)//GEN-FIRST:event_chooseTextBackgroundColor
    {//GEN-HEADEREND:event_chooseTextBackgroundColor
        JColorChooser colorChooser = getColorChooser();
        // The same seed, show and compare sequence as chooseTextColor, using the background color.
        colorChooser.setColor(_textBackgroundColor);
        JColorChooser.createDialog(this, "Choose color", true, colorChooser, null, e -> colorChooser.setColor(_textBackgroundColor)).setVisible(true);
        Color newColor = colorChooser.getColor();
        if(!newColor.equals(_textBackgroundColor)) {
            _textBackgroundColor = newColor;
            firePropertyChange(BACKGROUND_COLOR_CHANGED, null, this._textBackgroundColor);
        }
    }//GEN-LAST:event_chooseTextBackgroundColor

    public Color getTextColor()
    {
        return _textColor;
    }
    
    public void setTextColor(Color color) {
        _textColor = color;
    }
    
    public Color getTextBackgroundColor() {
        return this._textBackgroundColor;
    }

    public void setTextBackgroundColor(Color color) {
        _textBackgroundColor = color;
    }
    
    public String getSelectedFontName() {
        return this._fontName;
    }
    
    public void setSelectedFontName(String name) {
        this._fontName = name;
    }
    
    public int getFontStyle() {
        return _fontStyle;
    }
    
    /**
     * Expected to be a java.awt.Font style such as Font.PLAIN or Font.BOLD; it seeds the font
     * chooser.
     */
    public void setFontStyle(int fontStyle) {
        _fontStyle = fontStyle;
    }
    
    public boolean getUseTextBackground() {
        return this.jCheckBoxUseTextBackground.isSelected();
    }
    
    /**
     * setSelected does not fire an ActionEvent, so no USE_BACKGROUND_CHANGED is sent. The
     * background color button's enabled state follows the box.
     */
    public void setUseTextBackground(boolean useTextBackground) {
        jCheckBoxUseTextBackground.setSelected(useTextBackground);
        setVisualCues();
    }
    
    public boolean getXorText() {
        return this.jCheckBoxXorText.isSelected();
    }

    /**
     * setSelected fires no ActionEvent, so no XOR_TEXT_CHANGED is sent.
     */
    public void setXorText(boolean xor) {
        this.jCheckBoxXorText.setSelected(xor);
    }

    public int getTextPointSize()
    {
        return ((Integer)this.jSpinnerTextPointSize.getValue()).intValue();
    }
    
    public void setTextPointSize(int pointSize)
    {
        // Unlike the other setters this can notify: a different value makes the spinner fire its
        // change listener and so SIZE_CHANGED, while the current value fires nothing.
        this.jSpinnerTextPointSize.setValue(pointSize);
    }

    /**
     * @return the _showXorControl
     */
    public boolean isShowXorControl() {
        return _showXorControl;
    }

    /**
     * @param showXorControl the _showXorControl to set
     */
    public void setShowXorControl(boolean showXorControl) {
        // The new visibility is applied only while the panel is enabled, since setVisualCues stops
        // early otherwise.
        this._showXorControl = showXorControl;
        setVisualCues();
    }
    
    private JColorChooser getColorChooser() {
        if(_colorChooser == null) {
            _colorChooser = new JColorChooser();
        }
        
        return _colorChooser;
    }

    /**
     * No event is fired and, unlike setUseTextBackground, the enabled state is not refreshed.
     */
    public void setCheckBoxUseTextBgSelected(boolean newState) {
        this.jCheckBoxUseTextBackground.setSelected(newState);
    }

    /**
     * Called by TextPointSizeChangeListener: runs onSizeChanged on the given editor.
     */
    static void dispatchSizeChanged(FontEditor editor, javax.swing.event.ChangeEvent evt) {
        // Package-private static so listener classes in this package can reach the private handler
        // without making it public.
        editor.onSizeChanged(evt);
    }

    /**
     * Called by SelectFontActionListener: runs chooseFont on the given editor.
     */
    static void dispatchChooseFont(FontEditor editor, java.awt.event.ActionEvent evt) {
        editor.chooseFont(evt);
    }

    /**
     * Called by SelectFontColorActionListener: runs chooseTextColor on the given editor.
     */
    static void dispatchChooseTextColor(FontEditor editor, java.awt.event.ActionEvent evt) {
        editor.chooseTextColor(evt);
    }

    /**
     * Called by XorTextActionListener: runs onXorTextToggled on the given editor.
     */
    static void dispatchXorTextToggled(FontEditor editor, java.awt.event.ActionEvent evt) {
        editor.onXorTextToggled(evt);
    }

    /**
     * Called by UseTextBackgroundActionListener: runs onUseBackgroundToggled on the given editor.
     */
    static void dispatchUseBackgroundToggled(FontEditor editor, java.awt.event.ActionEvent evt) {
        editor.onUseBackgroundToggled(evt);
    }

    /**
     * Called by SelectTextBkgColorActionListener: runs chooseTextBackgroundColor on the given editor.
     */
    static void dispatchChooseTextBackgroundColor(FontEditor editor, java.awt.event.ActionEvent evt) {
        editor.chooseTextBackgroundColor(evt);
    }
}
