/*
 * Shows a map selection dialog that wraps a MapObjectsPanel, with OK and Cancel buttons below it.
 * initComponents hands the unzip and search locations, the map object list and the attribute
 * definitions to the panel when it builds it. The OK and Cancel buttons reach confirmSelection and
 * cancelSelection through the listener classes and the static onOkClicked and onCancelClicked
 * methods. Each of those stores an exit option and disposes the dialog. Callers read getExitOption
 * and getMapInfo once the dialog has closed.
 */
package hec.metvue.gui.dialogs.maplayers;

import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.LayoutStyle.ComponentPlacement;

public class MapObjectsDialog extends JDialog {
   private int _exitOption = 2;
   private final String _unzipDirectoryLocation;
   private final String _fileSearchLocation;
   private final List<IGeoData> _mapObjects;
   private final Map<String, IAttributeDefinition> _attributeDefinitions;
   private JButton jButtonCancel;
   private JButton jButtonOK;
   private MapObjectsPanel mapObjectsPanel;

   public MapObjectsDialog(Window owner, boolean modal) {
      // Passes null for both locations and new empty collections, so the panel receives no
      // locations and no map objects or attribute definitions.
      this(owner, modal, null, null, new ArrayList(), new HashMap());
   }

   public MapObjectsDialog(Window owner, boolean modal, String unzipDirectoryLocation, String fileSearchLocation, List<IGeoData> mapObjects, Map<String, IAttributeDefinition> attributeDefinitions) {
      // A true modal flag maps to APPLICATION_MODAL, which blocks input to the application's other
      // top-level windows; false maps to MODELESS.
      super(owner, "Select Maps", modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
      this._unzipDirectoryLocation = unzipDirectoryLocation;
      this._fileSearchLocation = fileSearchLocation;
      this._mapObjects = mapObjects;
      this._attributeDefinitions = attributeDefinitions;
      this.initComponents();
   }

   private void initComponents() {
      // The panel is built from the constructor's fields, so those fields must be assigned before
      // initComponents runs, as the constructor does.
      this.mapObjectsPanel = new MapObjectsPanel(this._unzipDirectoryLocation, this._fileSearchLocation, this._mapObjects, this._attributeDefinitions);
      this.jButtonOK = new JButton();
      this.jButtonCancel = new JButton();
      // 2 is DISPOSE_ON_CLOSE; closing with the window control leaves _exitOption at its initial
      // 2, the Cancel value.
      this.setDefaultCloseOperation(2);
      this.jButtonOK.setText("OK");
      this.jButtonOK.addActionListener(new OkButtonListener(this));
      this.jButtonCancel.setText("Cancel");
      this.jButtonCancel.addActionListener(new CancelButtonListener(this));
      GroupLayout layout = new GroupLayout(this.getContentPane());
      this.getContentPane().setLayout(layout);
      layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.mapObjectsPanel, -1, -1, 32767).addGroup(Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(-1, 32767).addComponent(this.jButtonOK).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(this.jButtonCancel).addContainerGap()));
      // Axis 0 is horizontal, so OK and Cancel are given the same width.
      layout.linkSize(0, new Component[]{this.jButtonCancel, this.jButtonOK});
      layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.mapObjectsPanel, -1, -1, 32767).addPreferredGap(ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(Alignment.LEADING).addComponent(this.jButtonCancel).addComponent(this.jButtonOK)).addContainerGap()));
      // pack sizes the dialog to its layout's preferred size.
      this.pack();
   }

   private void confirmSelection(ActionEvent event) {
      // The exit option is stored before dispose, so a caller blocked in setVisible on a modal
      // dialog sees the final value as soon as it resumes.
      this._exitOption = 0;
      this.mapObjectsPanel.getMapObjects();
      this.dispose();
   }

   private void cancelSelection(ActionEvent event) {
      // This is the same value the field starts with, so Cancel and closing the window report the
      // same way.
      this._exitOption = 2;
      this.dispose();
   }

   /**
    * Returns 0 for OK, and 2 for Cancel or for a window-close.
    */
   public int getExitOption() {
      return this._exitOption;
   }

   public MapObjectsPanel getMapInfo() {
      // The panel object stays reachable after dispose, so callers can read its state once the
      // dialog has closed.
      return this.mapObjectsPanel;
   }

   /**
    * These are static bridges that let OkButtonListener and CancelButtonListener reach the private
    * handlers.
    */
   static void onOkClicked(MapObjectsDialog dialog, ActionEvent event) {
      dialog.confirmSelection(event);
   }

   static void onCancelClicked(MapObjectsDialog dialog, ActionEvent event) {
      dialog.cancelSelection(event);
   }
}
