/*
 * Modal dialog in which the user picks one of five fill operations and runs it on the selected
 * cells of an RmaJTable. getFillDialog chooses the owner from the table's window, lets the
 * constructor build the controls, and then attaches the table. The five radio buttons share one
 * group, and the constant and factor buttons enable their numeric fields through
 * ValueFieldEnabler. OK runs fillTable and closes the dialog only when that returns true; Cancel
 * sets the canceled flag and closes it. Callers read isCanceled once the dialog is gone.
 */
package rma.swing.table;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;

public class RmaJTableFillDialog extends RmaJDialog
{
  /**
   * Starts false; FillCmdListener sets it on every OK or Cancel press.
   */
  private boolean _canceled;
  private RmaJRadioButton _linearFillCB;
  private RmaJRadioButton _repeatFillCB;
  private RmaJRadioButton _fillToEndCB;
  private RmaJRadioButton _constantFillCB;
  private RmaJRadioButton _factorFillCB;
  private RmaJDecimalField _constantTxt;
  private RmaJDecimalField _factorTxt;
  private ButtonCmdPanel _cmdPanel;
  private RmaJTable _table;

  protected RmaJTableFillDialog(Frame frame)
  {
    super(frame, true);

    buildControls();
  }

  protected RmaJTableFillDialog(Dialog dialog) {
    super(dialog, true);

    buildControls();
  }

  public static RmaJTableFillDialog getFillDialog(RmaJTable table)
  {
    RmaJTableFillDialog dialog;
    // A table with no Dialog ancestor, including one in no window, goes to the Frame constructor;
    // a window that is neither a Dialog nor a Frame makes the cast throw ClassCastException.
    Window window = SwingUtilities.windowForComponent(table);
    if ((window instanceof Dialog))
      dialog = new RmaJTableFillDialog((Dialog)window);
    else {
      dialog = new RmaJTableFillDialog((Frame)window);
    }
    // The table is attached only after the constructor has built the controls, and fillTable needs
    // it to be set.
    dialog._table = table;
    return dialog;
  }

  protected void buildControls()
  {
    getContentPane().setLayout(new GridBagLayout());
    setTitle("Table Fill Options");

    // Linear fill starts selected, so it is the default when OK is pressed straight away.
    this._linearFillCB = new RmaJRadioButton("Linear Fill", true);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(this._linearFillCB, constraints);

    this._repeatFillCB = new RmaJRadioButton("Repeat Fill");

    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(this._repeatFillCB, constraints);

    this._fillToEndCB = new RmaJRadioButton("Repeat to End");

    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.gridwidth = 2;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(this._fillToEndCB, constraints);

    this._constantFillCB = new RmaJRadioButton("Add Constant:");

    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 3;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(this._constantFillCB, constraints);

    this._constantTxt = new RmaJDecimalField();
    this._constantTxt.setEnabled(false);

    // Row 4, column 1 puts the constant field under its button and to the right; the factor field
    // below uses row 6 in the same way.
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 4;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0D;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(this._constantTxt, constraints);

    this._factorFillCB = new RmaJRadioButton("Multiple Factor:");

    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 5;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(this._factorFillCB, constraints);

    this._factorTxt = new RmaJDecimalField();
    this._factorTxt.setEnabled(false);

    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 6;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0D;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(this._factorTxt, constraints);

    this._cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON + ButtonCmdPanel.CANCEL_BUTTON);

    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    // Row 7 holds nothing, so the command panel sits directly below the factor field and spans all
    // three columns.
    constraints.gridy = 8;
    constraints.gridwidth = 3;
    constraints.weightx = 1.0D;
    constraints.anchor = GridBagConstraints.SOUTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(this._cmdPanel, constraints);

    this._cmdPanel.addCmdPanelListener(new FillCmdListener(this));

    // The flag chooses the field: true enables the constant field and false the factor field.
    this._constantFillCB.addItemListener(new ValueFieldEnabler(this, true));

    this._factorFillCB.addItemListener(new ValueFieldEnabler(this, false));

    // Grouping makes the buttons exclusive, so at most one is selected; with linear fill
    // preselected, exactly one is selected unless the selection is cleared in code.
    ButtonGroup group = new ButtonGroup();
    group.add(this._linearFillCB);
    group.add(this._repeatFillCB);
    group.add(this._fillToEndCB);
    group.add(this._constantFillCB);
    group.add(this._factorFillCB);

    registerEnterKey(true);
    registerEscapeKey(true);

    // The size is fixed at the packed preferred size, and resizing is turned off so the layout
    // cannot stretch.
    pack();
    setSize(getPreferredSize());
    setLocationRelativeTo(this._table);
    setResizable(false);
  }

  public boolean isCanceled()
  {
    return this._canceled;
  }

  /**
   * Runs the operation for the selected button and returns whether the dialog may close; a false
   * return leaves it open for the user to correct a field.
   */
  protected boolean fillTable()
  {
    boolean filled = false;
    // The wait cursor is restored in the finally block, even when a table fill throws.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      if (this._linearFillCB.isSelected()) {
        this._table.linearFill();
        filled = true;
      }
      else if (this._repeatFillCB.isSelected()) {
        this._table.repeatFill();
        filled = true;
      }
      else if (this._fillToEndCB.isSelected()) {
        this._table.fillToEnd();
        filled = true;
      }
      else if (this._constantFillCB.isSelected()) {
        // Only an empty field is rejected here; the user gets an error message, focus moves back
        // to the field and the method returns false.
        if (this._constantTxt.getText().length() == 0) {
          JOptionPane.showMessageDialog(this, "Please enter a constant to add to the selected cells.", "No Constant Entered", JOptionPane.ERROR_MESSAGE);

          this._constantTxt.requestFocus();
          filled = false;
        } else {
          this._table.constantFill(this._constantTxt.getValue());
          filled = true;
        }
      }
      else if (this._factorFillCB.isSelected()) {
        // The factor check mirrors the constant check with the test inverted: non-empty text
        // fills, and empty text shows an error and keeps the dialog open.
        if (this._factorTxt.getText().length() != 0) {
          this._table.factorFill(this._factorTxt.getValue());
          filled = true;
        } else {
          JOptionPane.showMessageDialog(this, "Please enter a Factor to multiple the selected cells by.", "No Factor Entered", JOptionPane.ERROR_MESSAGE);

          this._factorTxt.requestFocus();
          filled = false;
        }
      } else {
        // With no button selected nothing is filled, but the result is still true, so the dialog
        // closes.
        filled = true;
      }
    }
    finally {
      setCursor(Cursor.getDefaultCursor());
    }
    return filled;
  }

  // accessors used by the listener classes
  static boolean setCanceled(RmaJTableFillDialog dialog, boolean canceled)
  {
    // Returns the value it stored so that callers can use it inline.
    dialog._canceled = canceled;
    return canceled;
  }

  static RmaJDecimalField getConstantField(RmaJTableFillDialog dialog)
  {
    return dialog._constantTxt;
  }

  static RmaJDecimalField getFactorField(RmaJTableFillDialog dialog)
  {
    return dialog._factorTxt;
  }

  /**
   * OK fills the table and closes the dialog when the fill went through; Cancel marks the dialog
   * canceled and closes it.
   */
  static class FillCmdListener implements rma.swing.ButtonCmdPanelListener
  {
    final RmaJTableFillDialog dialog;

    FillCmdListener(RmaJTableFillDialog dialog)
    {
      this.dialog = dialog;
    }

    public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)
    {
      // Any event ID other than OK is treated as Cancel.
      if (e.getID() == ButtonCmdPanel.OK_BUTTON) {
        // The flag is cleared before the fill, so it reads false while the dialog stays open after
        // a rejected fill.
        setCanceled(dialog, false);
        if (!dialog.fillTable())
          return;
      } else {
        setCanceled(dialog, true);
      }
      // The dialog is hidden and disposed, but _canceled stays readable through isCanceled
      // afterwards.
      dialog.setVisible(false);
      dialog.dispose();
    }
  }

  /**
   * Enables the value field of the constant (or factor) fill while its button is selected.
   */
  static class ValueFieldEnabler implements java.awt.event.ItemListener
  {
    final RmaJTableFillDialog dialog;
    final boolean constant;

    ValueFieldEnabler(RmaJTableFillDialog dialog, boolean constant)
    {
      this.dialog = dialog;
      this.constant = constant;
    }

    public void itemStateChanged(java.awt.event.ItemEvent e)
    {
      RmaJDecimalField field = constant ? getConstantField(dialog) : getFactorField(dialog);
      // Selecting another button in the group fires DESELECTED on this one and disables its field;
      // any text already typed is kept.
      field.setEnabled(e.getStateChange() == java.awt.event.ItemEvent.SELECTED);
    }
  }
}
