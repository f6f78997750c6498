package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor's handler for its duration unit list, so the handling logic
 * stays inside the editor.
 */
class DurationIntervalComboActionListener implements ActionListener {
    /**
     * The editor whose static handler gets every event; it is set once, when the listener is
     * built.
     */
    final DssPathSelectionEditor editor;
    
    DurationIntervalComboActionListener(DssPathSelectionEditor dssPathSelectionEditor) {
        editor = dssPathSelectionEditor;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The event is passed on unchanged, so the handler can check the combo box state itself.
        DssPathSelectionEditor.jComboBoxDurationIntervalActionPerformed(editor, event);
    }
}
