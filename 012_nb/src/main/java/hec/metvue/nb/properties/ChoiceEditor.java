package hec.metvue.nb.properties;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * Offers a fixed list of tag strings and fires a change event on every setAsText; an optional
 * delegate supplies the custom editor.
 */
public class ChoiceEditor extends PropertyEditorSupport {

    String[] tags;
    String text;
    PropertyEditorSupport customEditor;

    public ChoiceEditor(String[] tags, String defaultSelection, PropertyEditorSupport customEditor) {
        this.tags = tags;
        text = defaultSelection;
        this.customEditor = customEditor;
    }

    @Override
    public String[] getTags() {
        // The array is returned as is, so changes by a caller show up in the editor's list.
        return tags;
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        this.text = text;
        // Fires even when the text is unchanged; listeners such as UnitSystemProperty must skip
        // values that did not change themselves.
        firePropertyChange();
    }

    @Override
    public void setValue(Object value) {
        // The property sheet hands the property's current value in here whenever it repaints; that
        // is no choice by the user, so the text follows it and no change is fired.
        text = value == null ? null : value.toString();
    }

    @Override
    public String getAsText() {
        return text;
    }

    @Override
    public Component getCustomEditor() {
        // Only valid when supportsCustomEditor is true; with a null delegate this throws
        // NullPointerException.
        return customEditor.getCustomEditor();
    }

    @Override
    public boolean supportsCustomEditor() {
        return customEditor != null;
    }
    
}
