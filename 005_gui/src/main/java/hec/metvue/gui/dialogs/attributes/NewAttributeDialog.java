/*
 * Builds a small dialog with a name field, a shape-type combo limited to point, line and polygon,
 * and OK and Cancel buttons. The button listeners call the static onOKPressed and onCancelPressed
 * entry points, which record 0 or 2 as the dismiss option and dispose the window. Closing the
 * window from its frame also disposes it and leaves the initial 2. The caller shows the dialog and
 * reads the dismiss option and the field values afterwards, since a disposed dialog's components
 * keep their state.
 */
package hec.metvue.gui.dialogs.attributes;

import hec.metvue.util.interfaces.IGeoData.SHAPETYPE;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

/**
 * Dialog that asks for a new attribute's name and shape type; the caller reads getDismissOption
 * after it closes, and reads the name and type only when it is 0.
 */
public class NewAttributeDialog extends JDialog {

  private JLabel jLabelName;
  private JTextField jTextFieldAttributeName;
  private JLabel jLabelType;
  private JComboBox<SHAPETYPE> jComboBoxAttributeType;
  private JButton jButtonOk;
  private JButton jButtonCancel;

  // 0 means OK, 2 means cancelled
  private int _dismissOption = 2;

  /**
   * Defaults are an empty name and the point type, with the type left editable.
   */
  public NewAttributeDialog(Window parentWindow, boolean modal) {
    this(parentWindow, modal, "", SHAPETYPE.point, true);
  }

  public NewAttributeDialog(Window parentWindow, boolean modal, String attributeName,
          SHAPETYPE attributeType, boolean attributeTypeEditable) {
    // A modal dialog uses APPLICATION_MODAL, which blocks every other window of the application,
    // not only the parent, until the dialog closes.
    super(parentWindow, "Create Attribute",
            modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
    // initComponents must run first, because the lines below use the field and combo it creates.
    initComponents();
    jTextFieldAttributeName.setText(attributeName);
    // Only the types an attribute can be created for are offered.
    jComboBoxAttributeType.setModel(new DefaultComboBoxModel<SHAPETYPE>(
            new SHAPETYPE[] {SHAPETYPE.point, SHAPETYPE.line, SHAPETYPE.polygon}));
    // The model starts with point selected; a type outside the three offered leaves point
    // selected, because a non-editable combo ignores items it does not hold, while null clears the
    // selection.
    jComboBoxAttributeType.setSelectedItem(attributeType);
    // A disabled combo still shows the type it was given, so a caller can fix the type and leave
    // only the name editable.
    jComboBoxAttributeType.setEnabled(attributeTypeEditable);
    // This runs after pack has sized the dialog, so the centring uses the real size; a null parent
    // centres the dialog on the screen.
    setLocationRelativeTo(parentWindow);
  }

  /**
   * 0 after OK, 2 after Cancel or when the window was closed without either button.
   */
  public int getDismissOption() {
    return _dismissOption;
  }

  /**
   * The untrimmed text of the name field.
   */
  public String getAttributeName() {
    return jTextFieldAttributeName.getText();
  }

  /**
   * The model holds only SHAPETYPE values, and this returns null when nothing is selected, as
   * after a null type was passed in.
   */
  public SHAPETYPE getAttributeType() {
    return (SHAPETYPE) jComboBoxAttributeType.getSelectedItem();
  }

  private void initComponents() {
    jLabelName = new JLabel();
    jTextFieldAttributeName = new JTextField();
    jLabelType = new JLabel();
    jComboBoxAttributeType = new JComboBox<SHAPETYPE>();
    jButtonOk = new JButton();
    jButtonCancel = new JButton();

    // Closing from the frame disposes the dialog without touching the dismiss option, so it stays
    // 2.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // This title replaces the one passed to the super constructor.
    setTitle("Create New Attribute");

    jLabelName.setText("Attribute Name:");
    jLabelType.setText("Attribute Type:");

    jButtonOk.setText("OK");
    jButtonOk.addActionListener(new NewAttributeOkForwarder(this));
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new NewAttributeCancelListener(this));
    // Enter pressed in the name field activates OK through the default button.
    getRootPane().setDefaultButton(jButtonOk);

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup().addContainerGap()
            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jLabelName)
                        .addComponent(jLabelType))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jTextFieldAttributeName, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jComboBoxAttributeType, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)))
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addComponent(jButtonOk)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jButtonCancel)))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    // Both buttons are given the same width.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jButtonCancel, jButtonOk});
    layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup().addContainerGap()
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jLabelName)
                .addComponent(jTextFieldAttributeName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jLabelType)
                .addComponent(jComboBoxAttributeType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGap(17, 17, 17)
            .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(jButtonOk)
                .addComponent(jButtonCancel))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    pack();
  }

  private void onOk(ActionEvent e) {
    _dismissOption = 0;
    dispose();
  }

  /**
   * Cancel sets 2 explicitly, so a dialog shown again after an OK still reports the last button
   * pressed.
   */
  private void onCancel(ActionEvent e) {
    _dismissOption = 2;
    dispose();
  }

  // entry points for the listener classes
  static void onOKPressed(NewAttributeDialog dialog, ActionEvent e) {
    dialog.onOk(e);
  }

  static void onCancelPressed(NewAttributeDialog dialog, ActionEvent e) {
    dialog.onCancel(e);
  }
}
