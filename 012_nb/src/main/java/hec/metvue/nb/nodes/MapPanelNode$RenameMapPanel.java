package hec.metvue.nb.nodes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Action to rename the selected map
 */
public class MapPanelNode$RenameMapPanel extends AbstractAction {
	
	/**
	 * Owning map panel node
	 */
	final MapPanelNode mapPanelNode;

	public MapPanelNode$RenameMapPanel(MapPanelNode mapPanelNode) {
		super("Rename Map...");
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
				// Null means the dialog was cancelled; blank names are ignored; the map's name is
				// left unchanged.
				if (newSessionName != null && newSessionName.trim().length() > 0) {

				}
			} catch (Exception ex) {
				throw ex;
			}

		} catch (Exception ex) {
			// Any failure is shown to the user rather than passed up.
			JOptionPane.showMessageDialog(activatedTavComponent,
					"An exception occurred while attempting to rename a map panel:" +
					ex.getMessage(),
					"Error Creating Map", JOptionPane.ERROR_MESSAGE);
		}

	}
}
