package hec.metvue.gui.dialogs.attributes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the visibility threshold editor's property change events to the owning point editor.
 */
class PointEditorThresholdPropertyRelay implements PropertyChangeListener {

    final PointEditor pointEditor;

    /**
     * One relay per point editor; the reference is fixed at construction and never replaced.
     */
    PointEditorThresholdPropertyRelay(PointEditor pointEditor) {
        this.pointEditor = pointEditor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every threshold editor property change is passed on, whatever its property name or
        // values.
        PointEditor.forwardThresholdPropertyChange(pointEditor, evt);
    }
    
}
