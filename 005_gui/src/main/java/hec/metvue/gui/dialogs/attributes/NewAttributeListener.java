package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the New button to AttributeEditor's static handler.
 */
class NewAttributeListener implements ActionListener {
  /**
   * Set once at construction; each New click is handled for this editor instance.
   */
  final AttributeEditor editor;

  NewAttributeListener(AttributeEditor editor) {
    this.editor = editor;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    AttributeEditor.handleNewAttribute(editor, evt);
  }
}
