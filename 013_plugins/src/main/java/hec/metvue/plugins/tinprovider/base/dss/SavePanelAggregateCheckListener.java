/*
 * Routes each action event from the save-aggregate check box to a static handler on
 * TinDssSavePanel. The panel bound at construction is passed along with the event, so one static
 * handler can serve any panel instance.
 */
package hec.metvue.plugins.tinprovider.base.dss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SavePanelAggregateCheckListener implements ActionListener {

	                			/**
	                			 * Fixed at construction, so every event reaches this same panel.
	                			 */
	                			final TinDssSavePanel panel;
	                			
	                			/**
	                			 * Forwards action events to the panel's handler for its save-aggregate check box.
	                			 */
	                			SavePanelAggregateCheckListener(TinDssSavePanel panel)
	                			{
	                				this.panel = panel;
	                			}
	                			
								/* (non-Javadoc)
								 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
								 */
								@Override
								public void actionPerformed(ActionEvent arg0) {
	                		    	TinDssSavePanel.jCheckBoxSaveAggregateTINActionPerformed(panel, arg0);	
								}
	                			
	                		};
