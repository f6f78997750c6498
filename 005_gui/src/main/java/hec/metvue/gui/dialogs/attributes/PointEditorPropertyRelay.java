package hec.metvue.gui.dialogs.attributes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property change events to the owning point editor.
 */
class PointEditorPropertyRelay implements PropertyChangeListener {

    final PointEditor pointEditor;

    PointEditorPropertyRelay(PointEditor pointEditor) {
        this.pointEditor = pointEditor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Passes the event to the editor's first property handler; the second and third relays
        // reach separate handlers.
        PointEditor.forwardPropertyChange(pointEditor, evt);
    }
    
}
