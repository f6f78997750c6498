package hec.metvue.nb.nodes;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.openide.util.actions.Presenter;

/**
 * Holds no action of its own; it only supplies a "Map" submenu.
 */
public class MapPanelNode$MapPanelsMenu extends AbstractAction implements Presenter.Popup {
	
	/**
	 * Owning map panel node
	 */
	final MapPanelNode mapPanelNode;

	/**
	 * Action that presents the map actions as a popup submenu
	 */
	public MapPanelNode$MapPanelsMenu(MapPanelNode mapPanelNode) {
		super("Sessions and Maps");
		this.mapPanelNode = mapPanelNode;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {

	}

	/**
	 * New actions are built each time the popup opens, so their enabled states match the current
	 * settings.
	 */
	public JMenuItem getPopupPresenter() {
		JMenu menu = new JMenu("Map");
		menu.add(new MapPanelNode$HideMapPanel( mapPanelNode ));
		menu.add(new MapPanelNode$CloneMapPanel( mapPanelNode ));
		menu.add(new MapPanelNode$DeleteMapPanel( mapPanelNode ));

		return menu;
	}
}
