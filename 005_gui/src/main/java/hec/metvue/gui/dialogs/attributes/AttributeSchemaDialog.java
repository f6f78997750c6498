/*
 * Lets the user edit attribute schemas in a dialog that works on a clone of the workstation's
 * attribute manager, so edits reach the live manager only when OK is pressed. OK installs the
 * clone in WorkstationManager, stores the chosen schema name in the common settings and fires a
 * change event before disposing; Cancel disposes and drops the clone. The exit option records how
 * the dialog ended, so callers read getExitOption after it closes.
 */
package hec.metvue.gui.dialogs.attributes;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.attribute.IAttributeManager;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class AttributeSchemaDialog extends JDialog {

   /**
    * Starts at 1 and keeps that value when the window is closed from its frame; OK sets 0 and
    * Cancel sets 2.
    */
   private int _exitOption = 1;
   private ICommonWorkspaceSettings _commonSettings;
   private boolean _disableSchemaDropdown;
   private IAttributeManager _newAttributeSchemaManager;
   private String _defaultAttributeSchema = null;
   // <editor-fold defaultstate="collapsed" desc="Variable Declarations">
   private AttributeSchemaEditor attributeSchemaEditor;
   private JButton jButtonCancel;
   private JButton jButtonOK;
   // </editor-fold>

   public AttributeSchemaDialog(Window parent, boolean modal) {
      // Uses the workstation manager as the settings source and leaves the schema dropdown
      // enabled.
      this(parent, modal, WorkstationManager.getWorkstationManager(), false);
   }

   public AttributeSchemaDialog(Window parent, boolean modal, ICommonWorkspaceSettings commonSettings, boolean disableSchemaDropdown) {
      // A modal dialog uses APPLICATION_MODAL, which blocks every other window of the application,
      // not just the parent.
      super(parent, "Attribute Editor", (modal) ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
      _commonSettings = commonSettings;
      _disableSchemaDropdown = disableSchemaDropdown;
      // Both fields must be filled before layoutComponents, because the editor is built from them.
      _defaultAttributeSchema = _commonSettings.getAttributeSchemaName();
      // The editor mutates this clone directly; the live manager is replaced only in saveAndClose.
      _newAttributeSchemaManager = WorkstationManager.getWorkstationManager().getAttributeManager().clone();
      layoutComponents();
   }

   private void layoutComponents() {
      attributeSchemaEditor =
         new AttributeSchemaEditor(_newAttributeSchemaManager, _defaultAttributeSchema, _commonSettings.getMapWindowBackgroundColor(), _disableSchemaDropdown);
      jButtonOK = new JButton();
      jButtonCancel = new JButton();

      // Closing from the frame disposes without running either handler, so nothing is saved and
      // the exit option stays 1.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

      jButtonOK.setText("OK");
      jButtonOK.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            saveAndClose(evt);
         }
      });

      jButtonCancel.setText("Cancel");
      jButtonCancel.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            cancelAndClose(evt);
         }
      });

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout
            .createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(attributeSchemaEditor, GroupLayout.PREFERRED_SIZE, 457, Short.MAX_VALUE)
            .addGroup(
               javax.swing.GroupLayout.Alignment.TRAILING,
               layout
                  .createSequentialGroup()
                  .addContainerGap(329, Short.MAX_VALUE)
                  .addComponent(jButtonOK)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(jButtonCancel)
                  .addContainerGap()));
      layout.setVerticalGroup(
         layout
            .createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(
               layout
                  .createSequentialGroup()
                  .addComponent(attributeSchemaEditor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(
                     layout
                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jButtonOK)
                        .addComponent(jButtonCancel))
                  .addContainerGap()));

      pack();
   }

   private void saveAndClose(java.awt.event.ActionEvent evt) {
      _exitOption = 0;

      try {
         // The new manager and the schema name are both stored before the event fires, so
         // listeners run after both are in place.
         WorkstationManager.getWorkstationManager().setAttributeManager(_newAttributeSchemaManager);
         _commonSettings.setAttributeSchemaName(getSelectedSchemaName());
         _commonSettings.fireAttributeSchemaDefinitionChangedEvent();
      } catch (Exception e) {
         // After a failure the dialog still disposes, and the exit option stays 0 even though the
         // save may be partial.
         JOptionPane.showMessageDialog(this, "Error while saving/refreshing attribute schema object. Error is: " + e.getMessage());
      }

      dispose();
   }

   private void cancelAndClose(java.awt.event.ActionEvent evt) {
      // Only the clone held the edits, so disposing is enough to discard them.
      _exitOption = 2;
      dispose();
   }

   // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
   public int getExitOption() {
      return _exitOption;
   }

   public String getSelectedSchemaName() {
      // Reads the editor's combo box selection, which can be null when it has no schemas.
      return attributeSchemaEditor.getSelectedSchemaName();
   }

   public void setSelectedSchemaName(String schemaName) {
      attributeSchemaEditor.setSelectedSchemaName(schemaName);
   }
   // </editor-fold>
}
