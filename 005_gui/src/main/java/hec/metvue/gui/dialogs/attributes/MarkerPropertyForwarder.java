/*
 * Implements PropertyChangeListener by passing every property change event, whatever its property
 * name, with the LineEditor given at construction, to LineEditor.forwardMarkerPropertyChanged.
 */
package hec.metvue.gui.dialogs.attributes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class MarkerPropertyForwarder implements PropertyChangeListener {
    final LineEditor editor;

    MarkerPropertyForwarder(LineEditor editor) {
        this.editor = editor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        LineEditor.forwardMarkerPropertyChanged(editor, evt);
    }
}
