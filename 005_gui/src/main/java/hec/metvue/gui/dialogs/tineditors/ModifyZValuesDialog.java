/*
 * Asks for a constant and one of three edits (add, multiply or set) for the TIN measurement
 * values, and reports the choice without applying it. Two static fields hold the last action and
 * text for every instance. The constructor reads them to preselect a radio button and fill the
 * text field, and getConstant and getEditAction write the user's choice back. The OK and Cancel
 * buttons reach the private confirm and cancel methods through listener classes and static hooks.
 * Both record an exit option and dispose the dialog, after which a caller reads getExitOption and
 * then the getters.
 */
package hec.metvue.gui.dialogs.tineditors;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

/**
 * Dialog that prompts for a constant used to add to, multiply or set the TIN measurement values.
 */
public class ModifyZValuesDialog extends JDialog {
   /**
    * The edit chosen by the radio buttons, as returned by getEditAction and remembered for the
    * constructor's preselection.
    */
   public enum EditAction {
      Add,
      Multiply,
      Set;
   }

   /**
    * Starts as CANCEL_OPTION, so a dialog closed with its window button, which only disposes it,
    * reports a cancel. Only confirm sets OK_OPTION.
    */
   protected int _exitOption = javax.swing.JOptionPane.CANCEL_OPTION;
   /**
    * Shared by all instances and updated by getEditAction and the constructor, so the next dialog
    * opens with the last edit. It is never null, since only enum constants are assigned.
    */
   protected static EditAction DefaultEditAction = EditAction.Set;
   /**
    * The last text that parsed in getConstant, reused by the constructor when no initial value is
    * given.
    */
   protected static String DefaultTextValue = null;

   /** 
    * Gets the "Add" radio button. 
    * @return The radio button.
    */
   public javax.swing.JRadioButton getjRadioButtonAdd () {
      return jRadioButtonAdd;
   }

   /** 
    * Gets the "Multiply" radio button. 
    * @return The radio button.
    */
   public javax.swing.JRadioButton getjRadioButtonMultiply () {
      return jRadioButtonMultiply;
   }

   /** 
    * Gets the "Set" radio button. 
    * @return The radio button.
    */
   public javax.swing.JRadioButton getjRadioButtonSet () {
      return jRadioButtonSet;
   }

   /** 
    * Creates a new dialog instance.
    * @param parent Dialog owner.
    * @param modal If true, dialog will be modal.  Otherwise, dialog will be modeless.
    */
   public ModifyZValuesDialog( java.awt.Window parent, boolean modal ) {
      // NaN means no initial value, so the remembered defaults decide both the action and the
      // text.
      this( parent, modal, java.lang.Double.NaN );
   }

   /** 
    * Creates a new dialog instance.
    * @param parent Dialog owner.
    * @param modal If true, dialog will be modal.  Otherwise, dialog will be modeless.
    */
   public ModifyZValuesDialog( java.awt.Window parent, boolean modal, double initialValue ) {
      // True gives APPLICATION_MODAL, which blocks the application's other windows, not only the
      // parent. False gives a modeless dialog.
      super( parent, "Modify TIN Measurement Values", ( modal ? java.awt.Dialog.ModalityType.APPLICATION_MODAL : java.awt.Dialog.ModalityType.MODELESS ) );
      // Must run first because it creates the field and buttons used below. The "1.00" text it
      // sets is then overwritten.
      this.initComponents();
      if ( Double.isNaN( initialValue ) ) {
         // A remembered Set is not reused without a value. The dialog switches to Multiply by
         // "1.00", which leaves the measurements unchanged.
         if ( DefaultEditAction == EditAction.Set ) {
            DefaultEditAction = EditAction.Multiply;
            DefaultTextValue = "1.00";
         }
         // Otherwise the last action and text are restored. For example, after Add with "5", the
         // field shows 5 and Add is selected.
         this.jTextFieldConstantValue.setText( DefaultTextValue );
      } else {
         // An initial value always selects Set; for example, 12.5 fills the field with "12.5". The
         // remembered text changes only when getConstant runs.
         DefaultEditAction = EditAction.Set;
         this.jTextFieldConstantValue.setText( Double.toString( initialValue ) );
      }
      // Exactly one button ends up selected, because DefaultEditAction is always one of the three
      // constants.
      this.jRadioButtonAdd.setSelected( DefaultEditAction == EditAction.Add );
      this.jRadioButtonMultiply.setSelected( DefaultEditAction == EditAction.Multiply );
      this.jRadioButtonSet.setSelected( DefaultEditAction == EditAction.Set );
   }

   private void initComponents () {
      buttonGroup1 = new javax.swing.ButtonGroup();
      jRadioButtonMultiply = new javax.swing.JRadioButton();
      jRadioButtonAdd = new javax.swing.JRadioButton();
      jLabel1 = new javax.swing.JLabel();
      jTextFieldConstantValue = new javax.swing.JTextField();
      jButtonOK = new javax.swing.JButton();
      jButtonCancel = new javax.swing.JButton();
      jRadioButtonSet = new javax.swing.JRadioButton();

      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

      // The group keeps the three edits mutually exclusive, so selecting one in the constructor
      // deselects the others.
      buttonGroup1.add(jRadioButtonMultiply);
      jRadioButtonMultiply.setText("Multiply Measurements by a Constant Value");

      buttonGroup1.add(jRadioButtonAdd);
      jRadioButtonAdd.setText("Add Constant Value to Measurements");

      jLabel1.setText("Value:");

      jTextFieldConstantValue.setText("1.00");

      jButtonOK.setText("OK");
      jButtonOK.addActionListener(new ModifyZValuesOkListener(this));

      jButtonCancel.setText("Cancel");
      jButtonCancel.addActionListener(new ModifyZValuesCancelListener(this));

      buttonGroup1.add(jRadioButtonSet);
      jRadioButtonSet.setText("Set Measurements to Specified Value");

      javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(layout.createSequentialGroup()
                  .addComponent(jLabel1)
                  .addGap(18, 18, 18)
                  .addComponent(jTextFieldConstantValue, javax.swing.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE))
               .addGroup(layout.createSequentialGroup()
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                     .addComponent(jRadioButtonMultiply)
                     .addComponent(jRadioButtonAdd)
                     .addComponent(jRadioButtonSet))
                  .addGap(0, 0, Short.MAX_VALUE))
               .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                  .addGap(0, 0, Short.MAX_VALUE)
                  .addComponent(jButtonOK, javax.swing.GroupLayout.PREFERRED_SIZE, 61, javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addGap(5, 5, 5)
                  .addComponent(jButtonCancel)))
            .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jRadioButtonMultiply)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jRadioButtonAdd)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jRadioButtonSet)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
               .addComponent(jLabel1)
               .addComponent(jTextFieldConstantValue, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(jButtonCancel)
               .addComponent(jButtonOK))
            .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      // Sizes the dialog to the preferred sizes of the layout above.
      pack();
   }

   /**
    * Records OK and closes. The entered values stay readable through the getters after dispose.
    */
   private void confirm ( java.awt.event.ActionEvent evt ) {
      this._exitOption = javax.swing.JOptionPane.OK_OPTION;
      this.dispose();
   }

   /**
    * Records CANCEL_OPTION and closes. A caller cannot tell this from a window close.
    */
   private void cancel ( java.awt.event.ActionEvent evt ) {
      this._exitOption = javax.swing.JOptionPane.CANCEL_OPTION;
      this.dispose();
   }

   /**
    * OK_OPTION after the OK button, CANCEL_OPTION in every other case.
    */
   public int getExitOption () {
      return this._exitOption;
   }

   /**
    * Returns NaN when the text does not parse, for example when it is empty or "abc". Only a
    * successful parse is remembered as the next default text.
    */
   public double getConstant () {
      double value = java.lang.Double.NaN;
      try {
         value = Double.parseDouble( this.jTextFieldConstantValue.getText() );
         // Stores the raw text rather than the parsed number, so "2.50" still shows as "2.50" in
         // the next dialog.
         DefaultTextValue = this.jTextFieldConstantValue.getText();
      } catch ( Exception ohWell ) {
         // No constant provided!
      }
      return value;
   }

   /**
    * Reads the selected button and also remembers it as the default for the next dialog. With no
    * button selected, it returns the last default.
    */
   public EditAction getEditAction () {
      if ( this.jRadioButtonAdd.isSelected() ) {
         DefaultEditAction = EditAction.Add;
      } else if ( this.jRadioButtonMultiply.isSelected() ) {
         DefaultEditAction = EditAction.Multiply;
      } else if ( this.jRadioButtonSet.isSelected() ) {
         DefaultEditAction = EditAction.Set;
      }
      return DefaultEditAction;
   }
   private javax.swing.ButtonGroup buttonGroup1;
   private javax.swing.JButton jButtonCancel;
   private javax.swing.JButton jButtonOK;
   private javax.swing.JLabel jLabel1;
   private javax.swing.JRadioButton jRadioButtonAdd;
   private javax.swing.JRadioButton jRadioButtonMultiply;
   private javax.swing.JRadioButton jRadioButtonSet;
   private javax.swing.JTextField jTextFieldConstantValue;

   /**
    * Package-level hooks let the listener classes in this package reach the private confirm and
    * cancel methods.
    */
   static void confirmFromListener(ModifyZValuesDialog dialog, ActionEvent event) {
      dialog.confirm(event);
   }

   static void cancelFromListener(ModifyZValuesDialog dialog, ActionEvent event) {
      dialog.cancel(event);
   }
}
