/*
 * Keeps the AttributeEditor given at construction and, on each action event, calls
 * AttributeEditor.handleDeleteAttribute with that editor and the event; it holds no other state.
 */
package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the Delete button to AttributeEditor's static handler.
 */
class DeleteAttributeListener implements ActionListener {
  final AttributeEditor editor;

  DeleteAttributeListener(AttributeEditor editor) {
    this.editor = editor;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    AttributeEditor.handleDeleteAttribute(editor, evt);
  }
}
