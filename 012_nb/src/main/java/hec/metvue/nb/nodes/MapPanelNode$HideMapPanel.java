package hec.metvue.nb.nodes;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Action to hide a map panel
 */
public class MapPanelNode$HideMapPanel extends AbstractAction {

	/**
	 * Owning map panel node
	 */
	final MapPanelNode mapPanelNode;

	/**
	 * Always enabled, whether or not the map is active.
	 */
	public MapPanelNode$HideMapPanel(MapPanelNode mapPanelNode) {
		super("Hide Map");
		this.mapPanelNode = mapPanelNode;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		TopComponent activatedTavComponent = TopComponent.getRegistry().
				getActivated();

		try {
			mapPanelNode.settings.setHidden(true);
			// Saved before the window is closed, so the hidden state stays saved even if closing
			// throws.
			mapPanelNode.settings.saveSettings();
			ViewRainSessionTopComponent currentSessionTopComponent = (ViewRainSessionTopComponent) mapPanelNode.settings.
					getParent().getWeakProperties().get(
					"ViewRainSessionTopComponent");

			try {
				// With no session window open there is nothing to close; the saved hidden flag is
				// enough.
				if (currentSessionTopComponent != null){
					currentSessionTopComponent.closeMapWindow(mapPanelNode.settings);
				}
			} catch (Exception ex) {
				throw ex;
			}

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(activatedTavComponent,
					"An exception occurred while attempting to hide the map:" +
					ex.getMessage(),
					"Error Hiding Map", JOptionPane.ERROR_MESSAGE);
		}
	}
}
