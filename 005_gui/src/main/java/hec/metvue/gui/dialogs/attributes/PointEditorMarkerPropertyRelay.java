package hec.metvue.gui.dialogs.attributes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the marker editor's property change events to the owning point editor.
 */
class PointEditorMarkerPropertyRelay implements PropertyChangeListener {

    final PointEditor pointEditor;

    /**
     * One relay per point editor; the reference is fixed at construction and never replaced.
     */
    PointEditorMarkerPropertyRelay(PointEditor pointEditor) {
        this.pointEditor = pointEditor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every marker editor property change is passed on, whatever its property name or values.
        PointEditor.forwardMarkerPropertyChange(pointEditor, evt);
    }
    
}
