package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor's handler for its duration filter check box, so the handling
 * logic stays inside the editor.
 */
class FilterByDurationCheckActionListener implements ActionListener {
    /**
     * The editor whose static handler gets every event from the duration filter check box; it is
     * set once, at construction.
     */
    final DssPathSelectionEditor editor;
    
    FilterByDurationCheckActionListener(DssPathSelectionEditor dssPathSelectionEditor) {
        editor = dssPathSelectionEditor;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The event is passed on unchanged, and the handler reads the check box state from the
        // editor.
        DssPathSelectionEditor.jCheckBoxFilterByDurationActionPerformed(editor, event);
    }
}
