package hec.metvue.nb.nodes;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.openide.util.actions.Presenter;
import org.openide.windows.TopComponent;

/**
 * Action to open a map panel
 */
public class MapPanelNode$OpenMapPanel extends AbstractAction implements Presenter.Popup {
	
	/**
	 * Owning map panel node
	 */
	final MapPanelNode mapPanelNode;

	/**
	 * Enabled only while the map is inactive, the opposite of Close and Show.
	 */
	public MapPanelNode$OpenMapPanel(MapPanelNode mapPanelNode) {
		super("Open Map");
		this.mapPanelNode = mapPanelNode;
		this.setEnabled(!mapPanelNode.settings.isActive());
	}

	public JMenuItem getPopupPresenter() {

		JMenuItem item = new JMenuItem(this);
		try {
			// Bold marks the item as available; failures while styling the font are ignored.
			if (isEnabled())
				item.setFont(new Font(item.getFont().getName(), Font.BOLD,
						item.getFont().getSize()));
		} catch (Exception e) {
		}

		return (item); 
}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {

		TopComponent activatedTavComponent = TopComponent.getRegistry().
				getActivated();

		try {
			// Only the active flag is set and saved; no window is opened here.
			mapPanelNode.settings.setActive(true);
			mapPanelNode.settings.saveSettings();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(activatedTavComponent,
					"An exception occurred while attempting to open the map:" +
					ex.getMessage(),
					"Error Opening Map", JOptionPane.ERROR_MESSAGE);
		}
	}
}
