package hec.metvue.gui.dialogs.attributes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Relays the point editor's property changes to AttributeEditor's static handler.
 */
class PointEditorChangeListener implements PropertyChangeListener {
  final AttributeEditor editor;

  /**
   * Keeps the editor so the shared static handler knows which AttributeEditor the event belongs
   * to.
   */
  PointEditorChangeListener(AttributeEditor editor) {
    this.editor = editor;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The static handler receives the editor explicitly, so this listener holds no state beyond
    // that one reference.
    AttributeEditor.handlePointEditorChanged(editor, evt);
  }
}
