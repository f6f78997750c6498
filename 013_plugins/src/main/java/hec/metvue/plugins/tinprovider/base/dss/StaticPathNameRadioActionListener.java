package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor's handler for its static-path-name radio button, so the
 * handling logic stays inside the editor.
 */
class StaticPathNameRadioActionListener implements ActionListener {
    /**
     * The editor whose static handler gets every event from the radio button; it is set once, at
     * construction.
     */
    final DssPathSelectionEditor editor;
    
    StaticPathNameRadioActionListener(DssPathSelectionEditor dssPathSelectionEditor) {
        editor = dssPathSelectionEditor;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The event is passed on unchanged, and the handler reads the radio button state from the
        // editor.
        DssPathSelectionEditor.jRadioButtonStaticPathNameActionPerformed(editor, event);
    }
}
