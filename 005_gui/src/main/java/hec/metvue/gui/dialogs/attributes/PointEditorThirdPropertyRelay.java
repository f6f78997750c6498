package hec.metvue.gui.dialogs.attributes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property change events to the owning point editor.
 */
class PointEditorThirdPropertyRelay implements PropertyChangeListener {

    final PointEditor pointEditor;

    PointEditorThirdPropertyRelay(PointEditor pointEditor) {
        this.pointEditor = pointEditor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Passes the event to the editor's third property handler, which is distinct from the
        // first and second relays' targets.
        PointEditor.forwardThirdPropertyChange(pointEditor, evt);
    }
    
}
