/*
 * Edits the map projection through one projection selection dialog that is built once and reused.
 * The dialog starts from the settings' current converter and its data-adjustment flag. The
 * dialog's converter serves as the editor's value, and setValue either stores that selection in
 * the settings or loads a given converter into the dialog, depending on the dialog's last exit
 * option.
 */
package hec.metvue.nb.properties;

import hec.metvue.gui.dialogs.coordsystems.MapProjectionSelectionDialog;
import hec.metvue.util.conversion.CoordinateConversionFactory;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.openide.windows.WindowManager;

class MapProjectionEditor extends PropertyEditorSupport {

    MapProjectionSelectionDialog projectionDialog;
    final ICommonWorkspaceSettings settings;
    final MapProjectionOwner owner;

    public MapProjectionEditor(MapProjectionOwner owner, ICommonWorkspaceSettings settings) {
        super();
        this.owner = owner;
        this.settings = settings;
        projectionDialog = new MapProjectionSelectionDialog(null,
                true,
                this.settings.getMapProjectionCoordinateConverter(),
                this.settings.isProjectionCoordinatesAdjustedForData());
    }

    @Override
    public String getAsText() {
        // Throws NullPointerException if the dialog currently holds no converter.
        return ((ICoordinateConversion) getValue()).toString();
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // The text is turned into a converter by the factory and then follows the same two-way
        // path as setValue.
        setValue(CoordinateConversionFactory.getCoordinateConverter(text));
    }

    @Override
    public Object getValue() {
        return projectionDialog.getCoordinateConverter();
    }

    @Override
    public void setValue(Object value) {
        // exit option 0: store the dialog's selection in the settings
        if (projectionDialog.getExitOption() == 0) {
            settings.setMapProjectionCoordinateConverter((ICoordinateConversion) getValue());
        } else {
            // Any other exit option, including one left by a dialog that was cancelled or never
            // shown, loads the incoming converter into the dialog instead of saving the dialog's
            // selection.
            projectionDialog.setCoordinateConverter((ICoordinateConversion) value);
        }
        // Resetting here means a later setValue commits the dialog's selection only if the dialog
        // has been exited with option 0 again since this call.
        projectionDialog.resetExitOption();
    }

    @Override
    public Component getCustomEditor() {
        projectionDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        return projectionDialog;
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;

    }
}
