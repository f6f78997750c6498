package hec.metvue.nb.nodes;

import hec.metvue.util.interfaces.prefs.IMapPanelSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.util.StatusMessage;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Action to clone a map panel settings
 */
public class MapPanelNode$CloneMapPanel extends AbstractAction {
	
	/**
	 * Owning map panel node
	 */
	final MapPanelNode mapPanelNode;

	/**
	 * Always enabled; the copy is added to the session that owns this map.
	 */
	public MapPanelNode$CloneMapPanel(MapPanelNode mapPanelNode) {
		super("Copy Map...");
		this.mapPanelNode = mapPanelNode;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		TopComponent activatedTavComponent = TopComponent.getRegistry().
				getActivated();

		try {
			String newSessionName = JOptionPane.showInputDialog(
					activatedTavComponent, "New Map Name:");
			try {
				// Null means the dialog was cancelled; blank or all-space names are ignored as
				// well.
				if (newSessionName != null && newSessionName.trim().length() > 0) {
					List<Exception> errors = new ArrayList<Exception>();
					IMapPanelSettings cloned=mapPanelNode.settings.cloneMapPanelSettings((IWorkSession) mapPanelNode.settings.getParent(), newSessionName, errors);
					// Errors are reported, but the clone is still added and saved afterwards.
					if (errors.size() > 0)
						JOptionPane.showMessageDialog(activatedTavComponent,
							"Errors occurred while attempting to add a new map to the current session:\r\n" +
							StatusMessage.errorsToString(errors),
							"Error Copying Map", JOptionPane.ERROR_MESSAGE);
					((IWorkSession) cloned.getParent()).addMapPanel(cloned);
					// Saving the parent session makes the new map last beyond this run.
					cloned.getParent().saveSettings();
				}
			} catch (Exception ex) {
				throw ex;
			}

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(activatedTavComponent,
					"An exception occurred while attempting to add a new map:" +
					ex.getMessage(),
					"Error Creating Map", JOptionPane.ERROR_MESSAGE);
		}
	}

}
