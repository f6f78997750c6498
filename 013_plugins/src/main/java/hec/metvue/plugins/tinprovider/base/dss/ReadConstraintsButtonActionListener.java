package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor's handler for its read constraints button, so the handling
 * logic stays inside the editor.
 */
class ReadConstraintsButtonActionListener implements ActionListener {
    /**
     * The editor whose static handler gets every event from the read constraints button; it is set
     * once, at construction.
     */
    final DssPathSelectionEditor editor;
    
    ReadConstraintsButtonActionListener(DssPathSelectionEditor dssPathSelectionEditor) {
        editor = dssPathSelectionEditor;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The event is passed on unchanged, so the editor does all of the button's work.
        DssPathSelectionEditor.readConstraintsButtonActionPerformed(editor, event);
    }
}
