/*
 * Implements PropertyChangeListener by passing every property change event, whatever its property
 * name, with the LineEditor given at construction, to the static
 * LineEditor.forwardThresholdPropertyChanged.
 */
package hec.metvue.gui.dialogs.attributes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ThresholdPropertyForwarder implements PropertyChangeListener {
    final LineEditor editor;

    ThresholdPropertyForwarder(LineEditor editor) {
        this.editor = editor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        LineEditor.forwardThresholdPropertyChanged(editor, evt);
    }
}
