package hec.metvue.gui.dialogs.attributes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Relays the line editor's property changes to AttributeEditor's static handler.
 */
class LineEditorChangeListener implements PropertyChangeListener {
  /**
   * Set once at construction; each line editor property change is handled for this editor.
   */
  final AttributeEditor editor;

  LineEditorChangeListener(AttributeEditor editor) {
    this.editor = editor;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    AttributeEditor.handleLineEditorChanged(editor, evt);
  }
}
