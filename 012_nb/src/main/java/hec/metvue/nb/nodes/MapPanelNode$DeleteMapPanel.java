package hec.metvue.nb.nodes;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;
import hec.metvue.util.interfaces.prefs.IWorkSession;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

/**
 * Action to delete a map panel
 */
public class MapPanelNode$DeleteMapPanel extends AbstractAction {
	
	/**
	 * Owning map panel node
	 */
	final MapPanelNode mapPanelNode;

	/**
	 * Enabled only when the parent is an IWorkSession; the cast at removal depends on this.
	 */
	public MapPanelNode$DeleteMapPanel(MapPanelNode mapPanelNode) {
		super("Delete Map...");
		this.mapPanelNode = mapPanelNode;
		this.setEnabled(mapPanelNode.settings.getParent() instanceof IWorkSession);
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		TopComponent activatedTavComponent = TopComponent.getRegistry().
				getActivated();
		try {
			int confirm = JOptionPane.showConfirmDialog(activatedTavComponent,
					"Warning. This will delete the map permanently.\r\n\r\nDo you wish to Continue?");
			// 0 is JOptionPane.YES_OPTION; No, Cancel or closing the dialog leaves the map
			// untouched.
			if (0 == confirm) {
				// Hidden is set before the window is closed and the map removed, so a failure
				// part-way leaves the map hidden.
				mapPanelNode.settings.setHidden(true);
				ViewRainSessionTopComponent currentSessionTopComponent = (ViewRainSessionTopComponent) mapPanelNode.settings.
						getParent().getWeakProperties().get("ViewRainSessionTopComponent");

				try {
					if (currentSessionTopComponent != null){
						currentSessionTopComponent.closeMapWindow(mapPanelNode.settings);
					}
				} catch (Exception ex) {
					throw ex;
				}
				((IWorkSession)mapPanelNode.settings.getParent()).removeMapPanel(mapPanelNode.settings);
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(activatedTavComponent,
					"An exception occurred while attempting to delete the map:" +
					ex.getMessage(),
					"Error Deleting Map", JOptionPane.ERROR_MESSAGE);
		}
	}
}
