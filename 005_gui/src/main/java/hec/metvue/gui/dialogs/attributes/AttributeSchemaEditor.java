/*
 * Lets the user pick, create, copy and delete the schemas of an attribute manager and mark one as
 * preferred, while a nested AttributeEditor shows the chosen schema's attribute definitions. The
 * combo box lists the manager's schema names, and each selection change runs onSchemaSelected,
 * which loads that schema into the AttributeEditor and syncs the preferred checkbox. The button
 * handlers validate input, change the manager first and then the combo box, so the selection
 * listener finds the schema it is asked to load. The panel keeps the manager reference it is given
 * and edits it in place, and setVisualCues recomputes which controls are enabled after each
 * change.
 */
package hec.metvue.gui.dialogs.attributes;

import hec.metvue.util.interfaces.attribute.IAttributeDefinition;
import hec.metvue.util.interfaces.attribute.IAttributeManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * AttributeSchemaEditor
 *  This is a component that handles editing or selecting an IAttributeManger, it's associated
 *  attribute schemas, and the corresponding attribute definitions.
 */
public class AttributeSchemaEditor extends JPanel {
   /**
    * Stays null when built through the no-argument constructor; several handlers then fail inside
    * their try blocks.
    */
   private IAttributeManager _attribManager = null;
   private Color _sampleBackgroundColor = null;
   /**
    * When true, only the combo box and the buttons that follow its enabled state are locked; the
    * flag is read only by setVisualCues.
    */
   private boolean _disableSchemaDropdown;

   // <editor-fold defaultstate="collapsed" desc="Variable Declarations">
   private AttributeEditor attributeEditor;
   private JButton jButtonCopySchema;
   private JButton jButtonDeleteSchema;
   private JButton jButtonNewSchema;
   private JCheckBox jCheckBoxSetAsPreferredSchema;
   private JComboBox jComboBoxSchemaName;
   private JLabel jLabelSchemaName;
   private JPanel jPanel1;
   // </editor-fold>

   public AttributeSchemaEditor() {
      // Builds the controls only; with no manager, setVisualCues returns early and every control
      // keeps its default enabled state.
      this(null);
   }

   public AttributeSchemaEditor(IAttributeManager attributeSchemaManager) {
      this(attributeSchemaManager, Color.WHITE);
   }

   public AttributeSchemaEditor(IAttributeManager attributeSchemaManager, Color sampleBackgroundColor) {
      this(attributeSchemaManager, sampleBackgroundColor, false);
   }

   public AttributeSchemaEditor(IAttributeManager attributeSchemaManager, boolean disableSchemaDropdown) {
      // A null schema name makes the main constructor fall back to the manager's preferred schema.
      this(attributeSchemaManager, null, Color.WHITE, disableSchemaDropdown);
   }

   public AttributeSchemaEditor(IAttributeManager attributeSchemaManager, Color sampleBackgroundColor, boolean disableSchemaDropdown) {
      this(attributeSchemaManager, null, sampleBackgroundColor, disableSchemaDropdown);
   }

   public AttributeSchemaEditor(IAttributeManager attributeSchemaManager, String selectedSchema, Color sampleBackgroundColor, boolean disableSchemaDropdown) {
      super();
      // Must run first, because every setter below works on components it creates.
      layoutComponents();
      if (attributeSchemaManager == null) {
         // With no manager, the sample color and the dropdown flag are left unset.
         return;
      }
      setAttributeManager(attributeSchemaManager);
      if (selectedSchema == null) {
         selectedSchema = attributeSchemaManager.getPreferredSchemaName();
      }
      // If the name is not in the list, the combo box keeps the first entry chosen by
      // setAttributeManager; a real change fires onSchemaSelected.
      jComboBoxSchemaName.setSelectedItem(selectedSchema);
      setSampleBackgroundColor(sampleBackgroundColor);
      // Set before setVisualCues, which is its only reader.
      _disableSchemaDropdown = disableSchemaDropdown;
      setVisualCues();
   }

   public void setVisualCues() {
      if (_attribManager == null) {
         return;
      }
      // The combo box is enabled only when the manager reports at least one schema name and the
      // dropdown is not disabled. Example: zero schemas leaves it and Copy, Delete and the
      // checkbox disabled, while New stays enabled so a first schema can still be made.
      jComboBoxSchemaName.setEnabled((_attribManager != null) && (_attribManager.getSchemaNames(false).length > 0) && !_disableSchemaDropdown);
      jButtonNewSchema.setEnabled(!_disableSchemaDropdown);
      jButtonCopySchema.setEnabled(jComboBoxSchemaName.isEnabled());
      jButtonDeleteSchema.setEnabled(jComboBoxSchemaName.isEnabled());
      jCheckBoxSetAsPreferredSchema.setEnabled(jComboBoxSchemaName.isEnabled());
   }

   private void layoutComponents() {
      jLabelSchemaName = new JLabel();
      jComboBoxSchemaName = new JComboBox<>();
      jButtonNewSchema = new JButton();
      jButtonCopySchema = new JButton();
      jButtonDeleteSchema = new JButton();
      jPanel1 = new JPanel();
      attributeEditor = new AttributeEditor();
      jCheckBoxSetAsPreferredSchema = new JCheckBox();

      jLabelSchemaName.setText("Schema Name:");

      // Fires on user picks and also on programmatic setSelectedItem, setSelectedIndex and removal
      // of the selected item.
      jComboBoxSchemaName.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onSchemaSelected(evt);
         }
      });

      jButtonNewSchema.setText("New...");
      jButtonNewSchema.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onNewSchema(evt);
         }
      });

      jButtonCopySchema.setText("Copy...");
      jButtonCopySchema.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onCopySchema(evt);
         }
      });

      jButtonDeleteSchema.setText("Delete...");
      jButtonDeleteSchema.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onDeleteSchema(evt);
         }
      });

      jPanel1.setBorder(BorderFactory.createTitledBorder("Attributes"));

      GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      jPanel1Layout.setHorizontalGroup(
         jPanel1Layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(attributeEditor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
      jPanel1Layout.setVerticalGroup(
         jPanel1Layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(
               jPanel1Layout
                  .createSequentialGroup()
                  .addComponent(attributeEditor, GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                  .addGap(0, 0, 0)));

      jCheckBoxSetAsPreferredSchema.setText("Set as Default/Preferred Schema");
      jCheckBoxSetAsPreferredSchema.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            onSetPreferredSchema(evt);
         }
      });

      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(
               layout
                  .createSequentialGroup()
                  .addContainerGap()
                  .addGroup(
                     layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                           layout
                              .createSequentialGroup()
                              .addGap(10, 10, 10)
                              .addComponent(jCheckBoxSetAsPreferredSchema))
                        .addGroup(
                           layout
                              .createSequentialGroup()
                              .addComponent(jLabelSchemaName)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(jComboBoxSchemaName, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(jButtonNewSchema)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(jButtonCopySchema)
                              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                              .addComponent(jButtonDeleteSchema)))
                  .addContainerGap())
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
      layout.setVerticalGroup(
         layout
            .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout
               .createSequentialGroup()
               .addContainerGap()
               .addGroup(layout
                  .createParallelGroup(GroupLayout.Alignment.BASELINE)
                  .addComponent(jButtonNewSchema)
                  .addComponent(jButtonCopySchema)
                  .addComponent(jButtonDeleteSchema)
                  .addComponent(jComboBoxSchemaName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addComponent(jLabelSchemaName))
               .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
               .addComponent(jCheckBoxSetAsPreferredSchema)
               .addGap(18, 18, 18)
               .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
   }

   /**
    * Any exception, such as from a null selection or a null manager, is discarded, so a failure
    * can leave the editor or the checkbox showing the previous schema.
    */
   private void onSchemaSelected(java.awt.event.ActionEvent evt) {
      String selectedSchemaName = (String) jComboBoxSchemaName.getSelectedItem();
      try {
         HashMap<String, IAttributeDefinition> attributeSet = _attribManager.getSchema(selectedSchemaName);
         attributeEditor.setAttributeSet(attributeSet);
         jCheckBoxSetAsPreferredSchema.setSelected(selectedSchemaName.equals(_attribManager.getPreferredSchemaName()));
      } catch (Exception e) {
      }
   }

   private void onNewSchema(java.awt.event.ActionEvent evt) {
      String newSchema;

      // showInputDialog returns null when the user cancels.
      newSchema = JOptionPane.showInputDialog(this, "New Schema Name:", "");
      try {
         // A cancelled or blank entry returns at once, skipping setVisualCues.
         if ((newSchema == null) || (newSchema.trim().length() == 0)) {
            return;
         } else if (newSchema.matches("[\\S\\s]*?[\\,\\\\\\/]+[\\s\\S]*")) {
            JOptionPane.showMessageDialog(this, "Invalid name. Cannot contain commas or slash characters.", "Attribute Name Invalid", JOptionPane.ERROR_MESSAGE);
            return;
         } else if (_attribManager.getSchema(newSchema) != null) {
            JOptionPane.showMessageDialog(this, "Error. A schema with the name " + newSchema + " already exists.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
         }

         // The manager is updated before the combo box, so the selection change below can load the
         // new schema.
         _attribManager.addSchema(newSchema, null);
         jComboBoxSchemaName.addItem(newSchema);
         jComboBoxSchemaName.setSelectedItem(newSchema);
      } catch (Exception e) {
         JOptionPane.showMessageDialog(this, "Schema could not be created. Error is: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }

      // Reached after success or a caught error, but not after the early returns above.
      setVisualCues();
   }

   private void onCopySchema(java.awt.event.ActionEvent evt) {
      String selectedSchemaName = (String) jComboBoxSchemaName.getSelectedItem();
      String newSchema;

      // The prompt is prefilled with "Copy of " plus the current name, so copying "Default" offers
      // "Copy of Default".
      newSchema = JOptionPane.showInputDialog(this, "New Schema Name:", "Copy of " + selectedSchemaName);
      try {
         if ((newSchema == null) || (newSchema.trim().length() == 0)) {
            return;
         } else {
            // Trimmed before validation and the duplicate check, so " A " and "A" count as the
            // same name here.
            newSchema = newSchema.trim();
            if (newSchema.matches("[\\S\\s]*?[\\,\\\\\\/]+[\\s\\S]*")) {
               JOptionPane.showMessageDialog(this, "Invalid name. Cannot contain commas or slash characters.", "Attribute Name Invalid", JOptionPane.ERROR_MESSAGE);
               return;
            } else if (_attribManager.getSchema(newSchema) != null) {
               JOptionPane.showMessageDialog(this, "Error. A schema with the name " + newSchema + " already exists.", "Error", JOptionPane.ERROR_MESSAGE);
               return;
            }


         }

         // Copies the currently selected schema under the new name before the combo box is told
         // about it.
         _attribManager.cloneSchemaAndCache(selectedSchemaName, newSchema);
         jComboBoxSchemaName.addItem(newSchema);
         jComboBoxSchemaName.setSelectedItem(newSchema);
      } catch (Exception e) {
         JOptionPane.showMessageDialog(this, "Schema could not be copied. Error is: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }

      setVisualCues();
   }

   private void onDeleteSchema(java.awt.event.ActionEvent evt) {
      String selectedSchemaName = (String) jComboBoxSchemaName.getSelectedItem();
      String warningText;

      warningText = "Are you sure you want to delete the selected schema '" + selectedSchemaName + "'?";
      // A null selection returns before the confirmation prompt is shown; any answer but Yes also
      // cancels.
      if ((selectedSchemaName == null)
            || (JOptionPane.showConfirmDialog(this, warningText, "Confirm Deletion", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) {
         return;
      }

      try {
         _attribManager.deleteSchema(selectedSchemaName);
         // Removing the selected entry makes the model pick a neighbouring one, which fires
         // onSchemaSelected and reloads the editor.
         jComboBoxSchemaName.removeItem(selectedSchemaName);

      } catch (Exception e) {
         JOptionPane.showMessageDialog(this, "Schema could not be deleted. Error is: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }

      setVisualCues();
   }

   private void onSetPreferredSchema(java.awt.event.ActionEvent evt) {
      try {
         String selectedSchemaName = (String) jComboBoxSchemaName.getSelectedItem();
         // The handler does not read whether the box was ticked or cleared; each click passes the
         // currently selected name to the manager.
         _attribManager.setPreferredSchema(selectedSchemaName);
      } catch (Exception e) {
         JOptionPane.showMessageDialog(this, "Schema could not be set as preferred. Error is: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }
   }

   // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
   public Color getSampleBackgroundColor() {
      return _sampleBackgroundColor;
   }

   public void setSampleBackgroundColor(Color sampleBackgroundColor) {
      this._sampleBackgroundColor = sampleBackgroundColor;
      // Forwards the color to the nested AttributeEditor right away, so it must be called after
      // layoutComponents.
      attributeEditor.setSampleBackgroundColor(_sampleBackgroundColor);
   }

   public IAttributeManager getAttributeManager() {
      return _attribManager;
   }

   public void setAttributeManager(IAttributeManager schemaManager) {
      // Stores the reference as given; later edits change this same manager.
      _attribManager = schemaManager;

      //Setup/initialize the schema names in the combobox
      String[] schemaNames = null;
      Vector<String> schemaList = null;
      if (null == _attribManager) {
         schemaList = new Vector<>(0);
      } else {
         // Asks with true, while setVisualCues counts names with false.
         schemaNames = _attribManager.getSchemaNames(true);
         schemaList = new Vector<>(schemaNames.length);
         for (String s : schemaNames) {
            schemaList.add(s);
         }
      }

      // A fresh model replaces the whole list, dropping names added earlier through the buttons
      // unless the manager reports them.
      jComboBoxSchemaName.setModel(new DefaultComboBoxModel<>(schemaList));
      if (schemaList.size() > 0) {
         // Selecting the first entry fires onSchemaSelected; the block below then loads the same
         // schema again directly.
         jComboBoxSchemaName.setSelectedIndex(0);
      }

      //Update the attribute editor
      String selectedSchemaName = (String) jComboBoxSchemaName.getSelectedItem();
      // With a null manager or empty list this throws and is discarded, leaving the editor's
      // previous attribute set in place.
      try {
         HashMap<String, IAttributeDefinition> attributeSet = _attribManager.getSchema(selectedSchemaName);
         attributeEditor.setAttributeSet(attributeSet);
         jCheckBoxSetAsPreferredSchema.setSelected(selectedSchemaName.equals(_attribManager.getPreferredSchemaName()));
      } catch (Exception e) {
      }
   }

   public String getSelectedSchemaName() {
      // Null when the list is empty.
      return (String) jComboBoxSchemaName.getSelectedItem();
   }

   public void setSelectedSchemaName(String schemaName) {
      // A name missing from the list leaves the current selection unchanged, because the combo box
      // is not editable.
      jComboBoxSchemaName.setSelectedItem(schemaName);
   }
   // </editor-fold>
}
