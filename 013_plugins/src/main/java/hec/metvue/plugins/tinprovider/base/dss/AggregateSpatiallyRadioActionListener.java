package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor's handler for its aggregate-in-space radio button, so the
 * handling logic stays inside the editor.
 */
class AggregateSpatiallyRadioActionListener implements ActionListener {
    final DssPathSelectionEditor editor;
    
    AggregateSpatiallyRadioActionListener(DssPathSelectionEditor dssPathSelectionEditor) {
        editor = dssPathSelectionEditor;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // The handler writes the choice straight into the editor's read settings, without waiting
        // for getTinDssSelectionOptions.
        DssPathSelectionEditor.jRadioButtonAggregateSpatiallyActionPerformed(editor, event);
    }
}
