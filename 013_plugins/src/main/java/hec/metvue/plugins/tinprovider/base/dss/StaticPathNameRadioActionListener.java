package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the editor's handler for its static-path-name radio button, so the
 * handling logic stays inside the editor.
 */
class StaticPathNameRadioActionListener implements ActionListener {
    final /* synthetic */ DssPathSelectionEditor this$0;
    
    StaticPathNameRadioActionListener(DssPathSelectionEditor dssPathSelectionEditor) {
        this$0 = dssPathSelectionEditor;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        DssPathSelectionEditor.jRadioButtonStaticPathNameActionPerformed(this$0, event);
    }
}
