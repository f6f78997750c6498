/*
 * Reloads the TIN grid held by a workspace's TIN provider manager, then redraws the map panel
 * bound to that workspace.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.helpers.SessionAndMapPanelHelpers;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class RefreshTinAction extends AbstractAction {
    ICommonWorkspaceSettings _workspaceSettings; 
    
    public RefreshTinAction(ICommonWorkspaceSettings workspaceSettings) {
        super("Refresh TIN(s) from datastore");
        _workspaceSettings = workspaceSettings;
    }

    @Override
    public void actionPerformed(ActionEvent e) {        
        try {
            // Allows resultant data objects to be refreshed, then clears the stored grid before
            // requesting it again, so the following getTinGrid call does not find the old grid
            // already in place.
            _workspaceSettings.getTinProviderManager().setOkToRefreshResultantDataObjects(true);
            _workspaceSettings.getTinProviderManager().setTinGrid(null);
            _workspaceSettings.getTinProviderManager().getTinGrid(true, true, false, false);
            // The panel is looked up by the workspace parent's name and the workspace's own name;
            // when this returns null there is no panel to redraw, and only the reload happens.
            final MapPanel panel = SessionAndMapPanelHelpers.findAssociatedMapPanel(
                    _workspaceSettings.getParent().getName(), _workspaceSettings.getName());
            if(panel != null) {
                // Invalidation and repaint are queued on the Swing event thread and run after this
                // event returns.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {                                                                        
                        panel.invalidateMap();
                        panel.repaint();
                    }
                });
            }
        } catch(Exception e2) {
            // Failures are logged as warnings, so a failed refresh is reported.
            Logger.getLogger( getClass().getName()).log( Level.WARNING, e2.getMessage(), e2);
        }
    }        
}
