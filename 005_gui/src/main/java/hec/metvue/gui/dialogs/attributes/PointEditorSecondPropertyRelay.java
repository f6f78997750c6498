package hec.metvue.gui.dialogs.attributes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property change events to the owning point editor.
 */
class PointEditorSecondPropertyRelay implements PropertyChangeListener {

    final PointEditor pointEditor;

    PointEditorSecondPropertyRelay(PointEditor pointEditor) {
        this.pointEditor = pointEditor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Passes the event to the editor's second property handler, which is distinct from the
        // first and third relays' targets.
        PointEditor.forwardSecondPropertyChange(pointEditor, evt);
    }
    
}
