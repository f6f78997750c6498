package hec.metvue.nb.properties;

import hec.metvue.gui.dialogs.palettes.PaletteDialog;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.openide.windows.WindowManager;

/**
 * <p>The PaletteEditor is the class for
 * editing the ColorPalette property that shows up in the Netbeans property sheets. Editing the ColorPalette is done through a
 * modal dialog. See the PaletteDialog class for details on the look and such. </p>
 */
public class PaletteEditor extends PropertyEditorSupport {


	/**
	 * Handed to each new PaletteDialog; this editor never reads or changes it itself.
	 */
	private final ICommonWorkspaceSettings settings;
    private final boolean allowEdit;

	/**
	 * Sets up the PaletteEditor.
	 */
	public PaletteEditor(ICommonWorkspaceSettings aSetts,boolean anAllowEdit) {

		super();
		settings = aSetts;
        allowEdit=anAllowEdit;
	}

	/* (non-Javadoc)
	 * returns the name of the currently selected palette for display in the property sheet
	 */
	public String getAsText() {
		// The text shown is the preferred palette name from the WorkstationManager, not a value
		// held by this editor.
		return (String) getValue();
	}

	/* (non-Javadoc)
	 * passes the text on to setValue, which ignores it
	 */
	public void setAsText(String text) throws IllegalArgumentException {
		setValue(text);
	}

	/* (non-Javadoc)
	 * Attempts to return the name of the preferred ColorPalette from the WorkstationManager, just grabs the string name.
	 * Returns an Empty String if it fails for any reason.
	 */
	public Object getValue() {
		try {
			// Any failure along this chain, including a missing manager or preferred palette,
			// yields an empty name instead of an exception.
			return WorkstationManager.getWorkstationManager().getPaletteManager().
                    getPreferredPalette().getPaletteName();
        } catch (Exception e) {
			return "";
		}
	}

	/* (non-Javadoc)
	 * not used in this paradigm of editing
	 */
	public void setValue(Object value) {
	}

	/* (non-Javadoc)
	 * Returns the custom Editor, which is brought up as a modal dialog through the edit button on the Netbeans property editor for the ColorPalette Property
	 */
	public Component getCustomEditor() {
		// A new dialog is built on every request, so no edit state survives between openings; the
		// dialog itself applies any change.
		PaletteDialog dialog = new PaletteDialog(
                null, true, settings,allowEdit);
		dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
		return dialog;
	}

	/* (non-Javadoc)
	 * Indicates whether or not supports a custom editor
	 */
	public boolean supportsCustomEditor() {
		return true;
	}


}
