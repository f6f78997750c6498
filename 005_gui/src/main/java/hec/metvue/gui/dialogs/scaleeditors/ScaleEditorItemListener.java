package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item selection changes to ScaleEditor.dispatchScaleItemChanged for the owning editor.
 */
class ScaleEditorItemListener implements ItemListener {
   final ScaleEditor editor;

   ScaleEditorItemListener( ScaleEditor editor ) {
      super();
      this.editor = editor;
   }

   public void itemStateChanged( ItemEvent event ) {
      ScaleEditor.dispatchScaleItemChanged( this.editor, event );
   }
}
