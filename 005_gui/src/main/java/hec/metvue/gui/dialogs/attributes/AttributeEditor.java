/*
 * Lets the user pick, create, copy and delete named attribute definitions held in a map keyed by
 * name, and edit the selected one. The map reference passed to setAttributeSet is kept, and new,
 * copied and deleted entries are written into it, so the caller's map changes too. setAttributeSet
 * rebuilds the sorted name list and then calls refreshEditors and setVisualCues. The selected name
 * picks the line or point editor card and feeds the sample swatch. Package listener classes reach
 * the private handlers through the static handle methods. Selection, count and edit changes are
 * re-fired as property changes from this panel.
 */
package hec.metvue.gui.dialogs.attributes;

import hec.metvue.gui.prefs.attribute.LineAttribute;
import hec.metvue.gui.prefs.attribute.PointAttribute;
import hec.metvue.gui.prefs.attribute.PolygonAttribute;
import hec.metvue.util.interfaces.IGeoData.SHAPETYPE;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;

/**
 * Panel for selecting, creating, copying and deleting attribute definitions.
 */
@SuppressWarnings({
  "serial"
})
public class AttributeEditor extends javax.swing.JPanel {
  /**
   * Initializes a new instance of the AttributeEditor class.
   */
  public AttributeEditor() {
    // With no map the name list is empty and every control is disabled, including New, until
    // setAttributeSet supplies a map.
    this(null);
  }
  /**
   * Initializes a new instance of the AttributeEditor class.
   *
   * @param attribs a HashMap of the attributes defined
   */
  public AttributeEditor(HashMap<String, IAttributeDefinition> attribs) {
    // Must run before setAttributeSet, which fills the combo box and drives the editors and sample
    // these lines create.
    this.initComponents();
    setAttributeSet(attribs);
    setVisualCues();
  }
  private void refreshEditors() {
    // When nothing is selected this is null and falls to the last branch, which clears both
    // editors and leaves the visible card unchanged.
    IAttributeDefinition attrib = this.getCurrentAttribute();
    CardLayout lay = (CardLayout)this.jPanelAttributePanel.getLayout();
    // Polygon attributes share the line editor card; only point attributes use the point card.
    if (attrib instanceof LineAttribute || attrib instanceof PolygonAttribute) {
      lay.show(this.jPanelAttributePanel, "Line");
      // The hidden editor is always given null, so only the visible one holds the selected
      // attribute.
      this.lineEditor.setAttribute(attrib);
      this.pointEditor.setAttribute(null);
    } else if (attrib instanceof PointAttribute) {
      lay.show(this.jPanelAttributePanel, "Point");
      this.pointEditor.setAttribute(attrib);
      this.lineEditor.setAttribute(null);
    } else {
      this.lineEditor.setAttribute(null);
      this.pointEditor.setAttribute(null);
    }
    this.attributeSample.setAttribute(attrib);
    // Reapplied on each refresh so a color set through setSampleBackgroundColor stays after the
    // selection changes.
    this.attributeSample.setBackground(_sampleBackgroundColor);
  }
  /**
   * Gets the currently selected IAttributeDefinition object
   *
   * @return IAttributeDefinition object
   */
  public IAttributeDefinition getCurrentAttribute() {
    if (_attribs == null) {
      return null;
    }
    // The combo shows attribute names and is looked up as map keys, so this works only while each
    // key equals its definition's getAttributeName. With no selection the lookup is get(null),
    // which returns null.
    String selectedAttributeName = (String)jComboBoxAttributeName.getSelectedItem();
    return this._attribs.get(selectedAttributeName);
  }
  /**
   * Enable / disable controls based on the list of attributes and which attribute is selected
   */
  public void setVisualCues() {
    IAttributeDefinition currentAttribue = this.getCurrentAttribute();
    // The label and New button need only a map, even an empty one; the combo, Copy, Delete, editor
    // panel and sample need a selected attribute. Because Copy is disabled without a selection,
    // onCopyAttribute's use of the selected attribute has one to work on.
    this.jLabelAttributeName.setEnabled(_attribs != null);
    this.jComboBoxAttributeName.setEnabled(currentAttribue != null);
    this.jButtonNewAttribute.setEnabled(_attribs != null);
    this.jButtonCopyAttribute.setEnabled(currentAttribue != null);
    this.jButtonDeleteAttribute.setEnabled(currentAttribue != null);
    this.jPanelAttributePanel.setEnabled(currentAttribue != null);
    this.attributeSample.setEnabled(currentAttribue != null);
    this.attributeSample.repaint();
  }
  //<editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents() {

    jLabelAttributeName = new javax.swing.JLabel();
    jComboBoxAttributeName = new javax.swing.JComboBox();
    jButtonNewAttribute = new javax.swing.JButton();
    jButtonCopyAttribute = new javax.swing.JButton();
    jButtonDeleteAttribute = new javax.swing.JButton();
    jPanelAttributePanel = new javax.swing.JPanel();
    lineEditor = new LineEditor();
    pointEditor = new PointEditor();
    attributeSample = new AttributeSample();

    jLabelAttributeName.setText("Attribute:");

    // Each listener object holds this editor and calls back through the static handle methods at
    // the end of the class.
    jComboBoxAttributeName.addActionListener(new AttributeComboListener(this));

    jButtonNewAttribute.setText("New...");
    jButtonNewAttribute.addActionListener(new NewAttributeListener(this));

    jButtonCopyAttribute.setText("Copy...");
    jButtonCopyAttribute.addActionListener(new CopyAttributeListener(this));

    jButtonDeleteAttribute.setText("Delete...");
    jButtonDeleteAttribute.addActionListener(new DeleteAttributeListener(this));

    // The card names "Line" and "Point" given here are the ones refreshEditors shows, so a rename
    // must change both places.
    jPanelAttributePanel.setLayout(new CardLayout());

    lineEditor.addPropertyChangeListener(new LineEditorChangeListener(this));
    jPanelAttributePanel.add(lineEditor, "Line");

    pointEditor.addPropertyChangeListener(new PointEditorChangeListener(this));
    jPanelAttributePanel.add(pointEditor, "Point");

    GroupLayout attributeSampleLayout = new GroupLayout(attributeSample);
    attributeSample.setLayout(attributeSampleLayout);
    // The sample has no children; its layout has a minimum height of 0, a preferred height of 62
    // and can grow, giving a swatch area to paint into.
    attributeSampleLayout.setHorizontalGroup(
        attributeSampleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
    );
    attributeSampleLayout.setVerticalGroup(
        attributeSampleLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 62, Short.MAX_VALUE)
    );

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                          .addContainerGap()
                          .addComponent(jPanelAttributePanel, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                          .addGap(14, 14, 14))
            .addGroup(layout.createSequentialGroup()
                          .addComponent(jLabelAttributeName)
                          .addPreferredGap(ComponentPlacement.RELATED)
                          .addComponent(jComboBoxAttributeName, 0, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                          .addPreferredGap(ComponentPlacement.RELATED)
                          .addComponent(jButtonNewAttribute)
                          .addPreferredGap(ComponentPlacement.UNRELATED)
                          .addComponent(jButtonCopyAttribute)
                          .addPreferredGap(ComponentPlacement.UNRELATED)
                          .addComponent(jButtonDeleteAttribute)
                          .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                          .addComponent(attributeSample, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                          .addContainerGap())
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                          .addGroup(
                              layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                  .addComponent(jLabelAttributeName)
                                  .addComponent(jComboBoxAttributeName,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE)
                                  .addComponent(jButtonNewAttribute)
                                  .addComponent(jButtonCopyAttribute)
                                  .addComponent(jButtonDeleteAttribute))
                          .addGap(11, 11, 11)
                          .addComponent(jPanelAttributePanel, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                          .addPreferredGap(ComponentPlacement.RELATED)
                          .addComponent(attributeSample, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
  }
  private void onAttributeSelected(ActionEvent evt) {
    // Editors are refreshed before the event fires, so listeners that read this panel see the new
    // selection already loaded.
    this.refreshEditors();
    this.firePropertyChange(AttributeEditor.ATTRIBUTE_SELECTION_CHANGED, null,
                            this.getCurrentAttribute());
    this.setVisualCues();
  }
  private void onNewAttribute(ActionEvent evt) {
    NewAttributeDialog newAttributeDialog = null;
    try {
      newAttributeDialog = new NewAttributeDialog(SwingUtilities.windowForComponent(AttributeEditor.this), true);
      newAttributeDialog.setVisible(true);
      int result = newAttributeDialog.getDismissOption();
      // Only a dismiss option of 0 goes on; any other value leaves the map unchanged.
      if (result == 0) {
        String newAttributeName = newAttributeDialog.getAttributeName().trim();
        // A blank or all-space name returns with no message.
        if( (newAttributeName == null) || (newAttributeName.length() == 0)){
          return;
        }
        // The pattern matches any name with at least one comma, backslash or forward slash
        // anywhere, so "a/b" or "x,y" is rejected and "Rain gauge" passes.
        if( newAttributeName.matches("[\\S\\s]*?[\\,\\\\\\/]+[\\s\\S]*")){
          JOptionPane.showMessageDialog(AttributeEditor.this, "Invalid name. Cannot contain commas or slash characters.", "Attribute Name Invalid", JOptionPane.ERROR_MESSAGE);
        } else {
          SHAPETYPE newAttributeType = newAttributeDialog.getAttributeType();
          // Duplicate names are refused, so an existing definition is never replaced.
          if (_attribs.get(newAttributeName) != null) { // name exists
            JOptionPane.showMessageDialog(AttributeEditor.this, "Error. An attribute with the name " + newAttributeName + " already exists.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
          }
          // The type chosen in the dialog picks the class; a type other than point, line or
          // polygon shows an error and adds nothing.
          if (newAttributeType == SHAPETYPE.point) {
            PointAttribute pAttrib = new PointAttribute(newAttributeName);
            _attribs.put(newAttributeName, pAttrib);
          } else if (newAttributeType == SHAPETYPE.line) {
            LineAttribute lAttrib = new LineAttribute(newAttributeName);
            _attribs.put(newAttributeName, lAttrib);
          } else if (newAttributeType == SHAPETYPE.polygon) {
            PolygonAttribute pgAttrib = new PolygonAttribute(newAttributeName);
            _attribs.put(newAttributeName, pgAttrib);
          } else {
            JOptionPane.showMessageDialog(AttributeEditor.this, "Error. Cannot create an attribute of type " + newAttributeType.toString() + ".", "Error", JOptionPane.ERROR_MESSAGE);
            return;
          }
          // Rebuilding the list puts the new name in sorted order; selecting it afterwards makes
          // it the current attribute.
          this.setAttributeSet(_attribs);
          this.jComboBoxAttributeName.setSelectedItem(newAttributeName);
          // Sizes are read after the put, so with 3 entries before, the event carries 3 and 4.
          this.firePropertyChange(AttributeEditor.ATTRIBUTE_COUNT_CHANGED, (_attribs.size()-1), _attribs.size());
        }
      }
    } catch (Exception e) {
      // Any exception in the steps above, from the dialog or from building the definition, is
      // shown to the user instead of escaping the handler.
      JOptionPane.showMessageDialog(AttributeEditor.this, "Attribute could not be created. Error is: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    } finally {
      // Runs on every path, including the early returns, so the dialog window is always released.
      if (newAttributeDialog != null) {
        newAttributeDialog.dispose();
      }
    }
  }
  // The dialog is prefilled with "Copy of " plus the selected name and its type. The result goes
  // through the same checks as a new attribute, and takes the selected attribute's settings.
  private void onCopyAttribute(ActionEvent evt) {
    NewAttributeDialog newAttributeDialog = null;
    try {
      IAttributeDefinition selectedAttribute = this.getCurrentAttribute();
      newAttributeDialog = new NewAttributeDialog(SwingUtilities.windowForComponent(AttributeEditor.this), true, "Copy of " + selectedAttribute.getAttributeName(), selectedAttribute.getAttributeType(), false);
      newAttributeDialog.setVisible(true);
      int result = newAttributeDialog.getDismissOption();
      if (result == 0) {
        String newAttributeName = newAttributeDialog.getAttributeName().trim();
        if( (newAttributeName == null) || (newAttributeName.length() == 0)){
          return;
        }

        if( newAttributeName.matches("[\\S\\s]*?[\\,\\\\\\/]+[\\s\\S]*")){
          JOptionPane.showMessageDialog(AttributeEditor.this, "Invalid name. Cannot contain commas or slash characters.", "Attribute Name Invalid", JOptionPane.ERROR_MESSAGE);
        } else {
          SHAPETYPE newAttributeType = newAttributeDialog.getAttributeType();
          if (_attribs.get(newAttributeName) != null) { // name exists
            JOptionPane.showMessageDialog(AttributeEditor.this, "Error. An attribute with the name " + newAttributeName + " already exists.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
          }
          if (newAttributeType == SHAPETYPE.point) {
            // The selected attribute's settings reach the copy as its toString text, which the new
            // definition's constructor takes together with the new name.
            PointAttribute pAttrib = new PointAttribute(newAttributeName, selectedAttribute.toString());
            _attribs.put(newAttributeName, pAttrib);
          } else if (newAttributeType == SHAPETYPE.line) {
            LineAttribute lAttrib = new LineAttribute(newAttributeName, selectedAttribute.toString());
            _attribs.put(newAttributeName, lAttrib);
          } else if (newAttributeType == SHAPETYPE.polygon) {
            PolygonAttribute pgAttrib = new PolygonAttribute(newAttributeName, selectedAttribute.toString());
            _attribs.put(newAttributeName, pgAttrib);
          } else {
            JOptionPane.showMessageDialog(AttributeEditor.this, "Error. Cannot create an attribute of type " + newAttributeType.toString() + ".", "Error", JOptionPane.ERROR_MESSAGE);
            return;
          }
          this.setAttributeSet(_attribs);
          this.jComboBoxAttributeName.setSelectedItem(newAttributeName);

          this.firePropertyChange(AttributeEditor.ATTRIBUTE_COUNT_CHANGED, (_attribs.size()-1), _attribs.size());
        }
      }
    } catch (Exception e) {
      JOptionPane.showMessageDialog(AttributeEditor.this, "Attribute could not be created. Error is: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    } finally {
      if (newAttributeDialog != null) {
        newAttributeDialog.dispose();
      }
    }
  }
  private void onDeleteAttribute(ActionEvent evt) {
    // 0 is the Yes answer; No or closing the confirm box leaves the map as it is.
    if (0 != JOptionPane.showConfirmDialog(AttributeEditor.this, "Are you sure you want to delete the selected attribute?", "Confirm Deletion", JOptionPane.YES_NO_OPTION)) {
      return;
    }
    try {
      String selectedAttributeName = (String)this.jComboBoxAttributeName.getSelectedItem();
      // The entry is removed by the selected combo text, relying on that text being the map key.
      _attribs.remove(selectedAttributeName);
      // The new list no longer has the deleted name, so the selection falls to another entry or to
      // none when the map is empty, and the editors and buttons follow it.
      this.setAttributeSet(_attribs);
      this.firePropertyChange(AttributeEditor.ATTRIBUTE_COUNT_CHANGED, _attribs.size(), _attribs.size()-1);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(AttributeEditor.this, "Attribute could not be deleted. Error is: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
  // Property names that outside listeners register for on this panel.
  static final String ATTRIBUTE_SELECTION_CHANGED = "attributeSelectionChanged";
  static final String ATTRIBUTE_COUNT_CHANGED = "attributeCountChanged";
  // Static, so it is shared by every editor; when set and still in the list, setAttributeSet
  // reselects that name.
  private static String LastSelectedAttributeName = null;
  HashMap<String, IAttributeDefinition> _attribs = null;
  private void onLineEditorChanged(PropertyChangeEvent evt) {
    // Only "attributeChanged" is passed on, with the editor's old and new values kept, and the
    // sample is repainted so it shows the edit.
    if (evt.getPropertyName().equals("attributeChanged")) {
      this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      this.attributeSample.repaint();
    }
  }
  private void onPointEditorChanged(PropertyChangeEvent evt) {
    // Same forwarding as for the line editor, for edits made in the point editor.
    if (evt.getPropertyName().equals("attributeChanged")) {
      this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      this.attributeSample.repaint();
    }
  }
  // Variables declaration - do not modify
  private hec.metvue.gui.dialogs.attributes.AttributeSample attributeSample;
  private javax.swing.JButton jButtonCopyAttribute;
  private javax.swing.JButton jButtonDeleteAttribute;
  private javax.swing.JButton jButtonNewAttribute;
  private javax.swing.JComboBox jComboBoxAttributeName;
  private javax.swing.JLabel jLabelAttributeName;
  private javax.swing.JPanel jPanelAttributePanel;
  // Used for both line and polygon attributes.
  private hec.metvue.gui.dialogs.attributes.LineEditor lineEditor;
  private hec.metvue.gui.dialogs.attributes.PointEditor pointEditor;
  // End of variables declaration

  // </editor-fold>
  public void setAttributeSet(HashMap<String, IAttributeDefinition> attribs) {
    // The reference is stored as given, so later puts and removes by this panel act on the
    // caller's map.
    this._attribs = attribs;
    Vector<String> vOut = null;
    if (this._attribs == null) {
      // A null map gives an empty list, so nothing is selected and getCurrentAttribute returns
      // null.
      vOut = new Vector<String>(0);
    } else {
      vOut = new Vector<String>(attribs.size());
      for (String key : this._attribs.keySet()) {
        IAttributeDefinition def = attribs.get(key);
        // The displayed text is the definition's own name, not the map key.
        String attribName = def.getAttributeName();
        vOut.add(attribName);
      }
      // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
      Collections.sort(vOut);
    }
    // A DefaultComboBoxModel built from a non-empty vector starts with its first item selected, so
    // after a rebuild the first sorted name is current unless the remembered name is reselected
    // below.
    jComboBoxAttributeName.setModel(new DefaultComboBoxModel(vOut));
    if (LastSelectedAttributeName != null && vOut.contains(LastSelectedAttributeName)) {
      jComboBoxAttributeName.setSelectedItem(LastSelectedAttributeName);
    }
    // Refresh comes after the model and selection are set, so the editors show the selected
    // definition, then controls are enabled to match.
    this.refreshEditors();
    this.setVisualCues();
  }
  // Defaults to white and is applied to the sample on each refresh.
  private Color _sampleBackgroundColor = Color.WHITE;
  /**
   * Gets the color of the sample swatch background
   * @return The background color
   */
  public Color getSampleBackgroundColor() {
    return _sampleBackgroundColor;
  }
  /**
   * Sets the color of the sample swatch background.
   * @param value The new color
   */
  public void setSampleBackgroundColor(Color value) {
    _sampleBackgroundColor = value;
    // Applied at once as well as being stored, so the swatch changes without waiting for a new
    // selection.
    this.attributeSample.setBackground(value);
  }
  // Entry points used by the listener classes of this package
  static void handleAttributeSelected(AttributeEditor editor, ActionEvent evt) {
    // Static and package-level, so listener classes holding only the editor can reach its private
    // handlers.
    editor.onAttributeSelected(evt);
  }
  static void handleNewAttribute(AttributeEditor editor, ActionEvent evt) {
    editor.onNewAttribute(evt);
  }
  static void handleCopyAttribute(AttributeEditor editor, ActionEvent evt) {
    editor.onCopyAttribute(evt);
  }
  static void handleDeleteAttribute(AttributeEditor editor, ActionEvent evt) {
    editor.onDeleteAttribute(evt);
  }
  static void handlePointEditorChanged(AttributeEditor editor, PropertyChangeEvent evt) {
    editor.onPointEditorChanged(evt);
  }
  static void handleLineEditorChanged(AttributeEditor editor, PropertyChangeEvent evt) {
    editor.onLineEditorChanged(evt);
  }
}
