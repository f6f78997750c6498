/*
 * Keeps the AttributeEditor given at construction and, on each action event, calls
 * AttributeEditor.handleCopyAttribute with that editor and the event; it holds no other state.
 */
package hec.metvue.gui.dialogs.attributes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the Copy button to AttributeEditor's static handler.
 */
class CopyAttributeListener implements ActionListener {
  final AttributeEditor editor;

  CopyAttributeListener(AttributeEditor editor) {
    this.editor = editor;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    AttributeEditor.handleCopyAttribute(editor, evt);
  }
}
