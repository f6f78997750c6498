package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the attribute name combo box to AttributeEditor's static handler.
 */
class AttributeComboListener implements ActionListener {
  /**
   * Set once at construction; each combo selection is handled for this editor, passed as the first
   * argument.
   */
  final AttributeEditor editor;

  AttributeComboListener(AttributeEditor editor) {
    this.editor = editor;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    AttributeEditor.handleAttributeSelected(editor, evt);
  }
}
