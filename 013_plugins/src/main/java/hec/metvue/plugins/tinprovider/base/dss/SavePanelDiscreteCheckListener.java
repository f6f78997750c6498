package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Holds the save panel for the static handler of the discrete check box and forwards every event
 * to it.
 */
class SavePanelDiscreteCheckListener implements ActionListener {
	final TinDssSavePanel panel;

	/**
	 * Forwards action events to the panel's handler for its save-discrete check box.
	 */
	SavePanelDiscreteCheckListener(TinDssSavePanel panel)
	{
		this.panel = panel;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
	    	TinDssSavePanel.jCheckBoxSaveDiscreteTINsActionPerformed(panel, arg0);	
	}

};
