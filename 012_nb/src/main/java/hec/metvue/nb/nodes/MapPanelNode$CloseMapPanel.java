package hec.metvue.nb.nodes;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Action to close a map panel
 */
public class MapPanelNode$CloseMapPanel extends AbstractAction {
	
	/**
	 * Owning map panel node
	 */
	final MapPanelNode mapPanelNode;

	/**
	 * Enabled only while the map is active.
	 */
	public MapPanelNode$CloseMapPanel(MapPanelNode mapPanelNode) {
		super("Close Map");
		this.mapPanelNode = mapPanelNode;
		this.setEnabled(mapPanelNode.settings.isActive());
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		TopComponent activatedTavComponent = TopComponent.getRegistry().
				getActivated();

		try {
			// The map is marked inactive before the window is touched, so it is inactive even if
			// closing fails.
			mapPanelNode.settings.setActive(false);
			ViewRainSessionTopComponent currentSessionTopComponent = (ViewRainSessionTopComponent) mapPanelNode.settings.
					getParent().getWeakProperties().get("ViewRainSessionTopComponent");

			try {
				if (currentSessionTopComponent != null){
					currentSessionTopComponent.closeMapWindow(mapPanelNode.settings);
					// When a session window exists, closeMapWindow takes over and the save below
					// is skipped.
					return;
				}
			} catch (Exception ex) {
				throw ex;
			}
			// Reached only when no session window was found, so the inactive state is saved here.
			mapPanelNode.settings.saveSettings();

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(activatedTavComponent,
					"An exception occurred while attempting to close the map:" +
					ex.getMessage(),
					"Error Closing Map", JOptionPane.ERROR_MESSAGE);
		}
	}
}
