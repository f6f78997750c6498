package hec.metvue.nb.nodes;

import hec.metvue.nb.topcomponents.ViewRainSessionTopComponent;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

/**
 * Brings the map to the foreground
 */
public class MapPanelNode$BringMapToForeground extends AbstractAction implements Presenter.Popup {
	
	/**
	 * Owning map panel node
	 */
	final MapPanelNode mapPanelNode;

	/**
	 * Enabled only while the map settings are active, so a closed map cannot be brought forward.
	 */
	public MapPanelNode$BringMapToForeground(MapPanelNode mapPanelNode) {
		super("Show Map");
		this.mapPanelNode = mapPanelNode;
		this.setEnabled(mapPanelNode.settings.isActive());
	}

	/**
	 * Returns the popup presenter JMenuItem
	 */
	public JMenuItem getPopupPresenter() {
		JMenuItem item = new JMenuItem(this);
		try {
			if (isEnabled())
				item.setFont(new Font(item.getFont().getName(), Font.BOLD,
						item.getFont().getSize()));
		} catch (Exception e) {
		}

		return item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// The session window is looked up in the parent session's weak properties, so it may
			// already be gone and come back null.
			ViewRainSessionTopComponent currentSessionTopComponent = (ViewRainSessionTopComponent) mapPanelNode.settings.
					getParent().getWeakProperties().get("ViewRainSessionTopComponent");

			if (currentSessionTopComponent != null) {
				// Same key, but read from the map's own weak properties: this is the map's
				// component inside the session window.
				Component visualComponent = (Component) mapPanelNode.settings.getWeakProperties().get("ViewRainSessionTopComponent");

				try {
					if (visualComponent != null) {
						currentSessionTopComponent.toFront();
						currentSessionTopComponent.requestActive();
						// Z-order 0 puts the map above its sibling components in the same
						// container.
						visualComponent.getParent().setComponentZOrder(visualComponent,
								0);
					}
				} catch (Exception ex) {
					throw ex;
				}
			}
		} 
		catch(Exception ex){
			
		}
	}
}
