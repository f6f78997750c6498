/*
 * Map action whose caption and zoom-overview choice are fixed at construction. Each run
 * re-initializes the map panel's XY scale with that choice, then invalidates and repaints the map.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EncompassDataAction extends AbstractAction
{
  MapPanel _mapPanel;
  IWorkstationManager.ZoomOverviewChoice _overviewChoice;
  
  public EncompassDataAction(MapPanel inPanel, String cap, IWorkstationManager.ZoomOverviewChoice inOverviewChoice)
  {
    super(cap);
    _mapPanel=inPanel;
    _overviewChoice=inOverviewChoice;
    
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    _mapPanel.initializeMapXYScale(_overviewChoice, true);
    _mapPanel.invalidateMap();
    _mapPanel.repaint();
  }
  
}
