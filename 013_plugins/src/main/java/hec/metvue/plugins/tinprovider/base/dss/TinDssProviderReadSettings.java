/*
 * Supplies a Swing action that opens a DSS path selection dialog. The dialog edits a new
 * DssReadSettings built from the held settings. The held settings change only when the user leaves
 * the dialog with OK, through copySettings. On OK the action also records "OK" under the
 * provider's return-value property key, so callers can tell whether a selection was confirmed.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The DSS provider's read dialog action: DssReadSettings.getReadAction hands it out.
 */
final class TinDssProviderReadSettings
{
	/**
	 * Holder for the nested action only; it is never instantiated.
	 */
	private TinDssProviderReadSettings()
	{
	}

	/**
	 * Built through the package-visible constructor, one instance per held DssReadSettings; every
	 * confirmed dialog writes into that same object.
	 */
	static class TinDssDialogReadAction extends AbstractAction {

	   final DssReadSettings readSettings;
	   private final ICommonWorkspaceSettings _settings;
	   private final IMapPanel _associatedMapPanel;

	   private TinDssDialogReadAction(DssReadSettings readSettings, ICommonWorkspaceSettings settings, IMapPanel associatedMapPanel){
	      super("Select DSS paths...");
	      this.readSettings = readSettings;
	      this._settings = settings;
	      this._associatedMapPanel = associatedMapPanel;
	   }

	   @Override
	   public void actionPerformed(ActionEvent e) {
	      try {
	         // The dialog gets a new settings object, not the held one, so edits made before a
	         // cancel never reach readSettings.
	         DssPathSelectionDialog dialog = new DssPathSelectionDialog(null,
	                 true,
	                 this._settings.getTimeZoneForDisplay(),
	                 new DssReadSettings(this.readSettings), this._associatedMapPanel);
	         ComponentUtilities.CenterDialog(dialog);
	         dialog.setVisible(true);

	         // The property is set here and nowhere else, so after a cancel it still holds any
	         // "OK" from an earlier run.
	         if(dialog.getExitOption() == JOptionPane.OK_OPTION){
	            this.putValue(ITINProviderReadSettings.ReadActionReturnValuePropertyKey, "OK");

	            //apply the changes to the current dss read settings
	            DssReadSettings dialogSettings = dialog.getTinDssSelectionOptions();
	            this.readSettings.copySettings(dialogSettings);
	         }

	      } catch (Exception ex) {
	         // Any failure while building or showing the dialog or copying settings is logged at
	         // SEVERE and swallowed; the caller sees no change.
	         Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
	      }
	   }

	   /**
	    * Delegates to the private constructor.
	    */
	   TinDssDialogReadAction(DssReadSettings readSettings, ICommonWorkspaceSettings settings, IMapPanel associatedMapPanel, ReadSettingsAccess access){
	      this(readSettings, settings, associatedMapPanel);
	   }
	}
}
