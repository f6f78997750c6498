/*
 * Opens a centered file selection dialog when the action fires. If the dialog exits with option 0,
 * it sets the action's read return value property to "OK" and copies the dialog's cached settings
 * into the owning read settings object. The display time zone comes from the workspace settings,
 * and the map panel is passed on to the dialog.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.plugins.tinprovider.base.common.BaseTinReadSettings;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TinFileDialogReadAction extends AbstractAction {

	private final ICommonWorkspaceSettings _settings;
	private final IMapPanel _associatedMapPanel;
	final GenericFileProviderReadSettings owner;

    TinFileDialogReadAction(
            GenericFileProviderReadSettings owner,
            ICommonWorkspaceSettings settings,
            IMapPanel mapPanel
    ) {
        super("Select TIN files...");
        this.owner = owner;

        _settings = settings;
        _associatedMapPanel = mapPanel;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // The dialog works on a new settings object built from owner, so owner itself is
            // written only by copySettings below.
            GenericFileSelectionDialog dialog = new GenericFileSelectionDialog(
                    null, true, _settings.getTimeZoneForDisplay(), new GenericFileProviderReadSettings(owner), _associatedMapPanel);
            ComponentUtilities.CenterDialog(dialog);
            dialog.setVisible(true);
            // Any other exit option leaves both owner and the return value property unchanged.
            if (dialog.getExitOption() == 0) {
				putValue(ITINProviderReadSettings.ReadActionReturnValuePropertyKey, "OK");
				BaseTinReadSettings settings = dialog.getTinFileSelectionSettingsCache();
				owner.copySettings(settings);
			}
        } catch (Exception e2) {
        }

    }

}
