/*
 * Edits the preferred attribute schema in a property sheet, showing its name as text and offering
 * an attribute schema dialog as the custom editor. Each read comes from the workstation manager's
 * attribute manager, and setValue discards its argument, so the shown text changes only when the
 * preferred schema name held there changes.
 */
package hec.metvue.nb.properties;

import hec.metvue.gui.dialogs.attributes.AttributeSchemaDialog;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.openide.windows.WindowManager;

class AttributeSchemaEditor extends PropertyEditorSupport {

    private final ICommonWorkspaceSettings settings;
    private final boolean allowEdit;

    public AttributeSchemaEditor(ICommonWorkspaceSettings settings, boolean allowEdit) {
        this.settings = settings;
        this.allowEdit = allowEdit;
    }

    @Override
    public String getAsText() {
        return (String)getValue();
    }

    @Override
    public void setAsText(String value) throws IllegalArgumentException {
        setValue(value);
    }

    @Override
    public Object getValue() {
        return WorkstationManager.getWorkstationManager().getAttributeManager().getPreferredSchemaName();
    }

    /**
     * Left empty, so setAsText and the sheet's own setValue calls cannot change what getValue
     * reports.
     */
    @Override
    public void setValue(Object value) {
        //Do nothing here. values set by its customizer
    }

    @Override
    public Component getCustomEditor() {
        // A new modal dialog with no owner is built on every call, so no dialog state carries over
        // from one opening to the next.
        AttributeSchemaDialog attributeSchemaDialog = new AttributeSchemaDialog(null, true, settings, allowEdit);
        attributeSchemaDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        return attributeSchemaDialog;
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
