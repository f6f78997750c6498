package hec.metvue.gui.dialogs.attributes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the font editor's property change events to the owning point editor.
 */
class PointEditorFontPropertyRelay implements PropertyChangeListener {

    final PointEditor pointEditor;

    /**
     * One relay per point editor; the reference is fixed at construction and never replaced.
     */
    PointEditorFontPropertyRelay(PointEditor pointEditor) {
        this.pointEditor = pointEditor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every font editor property change is passed on, whatever its property name or values.
        PointEditor.forwardFontPropertyChange(pointEditor, evt);
    }
    
}
