package hec.metvue.gui.dialogs.scaleeditors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item selection changes to ScaleEditor.forwardItemChanged for the owning editor.
 */
class ScaleEditorItemListener implements ItemListener {
   final ScaleEditor editor;

   ScaleEditorItemListener( ScaleEditor editor ) {
      super();
      this.editor = editor;
   }

   public void itemStateChanged( ItemEvent event ) {
      ScaleEditor.forwardItemChanged( this.editor, event );
   }
}
