/*
 * Rebuilds the triangulation of a map panel's TIN grid on demand, using the panel's coordinate
 * converter, then marks the panel's basin polygons and map for redraw.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.tin.ITINGrid;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public class RetriangulateTinAction extends AbstractAction {
    MapPanel _mapPanel;

    public RetriangulateTinAction(MapPanel mapPanel) {
        super("Retriangulate TIN");
        _mapPanel = mapPanel;
    }

    @Override
 public boolean isEnabled() {      
        // Computed from the panel's current grid each time it is queried, so the action is
        // disabled while the panel has no TIN.
        return _mapPanel.getTinGrid() != null;     
    }

    @Override
    public void actionPerformed(ActionEvent e) {
         // Saved so the finally block restores the panel's cursor even when contig building or
         // triangulation throws; such failures are only logged at FINEST.
         Cursor oldCursor = _mapPanel.getCursor();
         try {
         _mapPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         ITINGrid tG = _mapPanel.getTinGrid();
         if(tG != null) {
              tG.makeContigs(_mapPanel.getCoordinateConverter(), null);
              tG.triangulate(false, _mapPanel.getCoordinateConverter(), null);
              _mapPanel.invalidateBasinPolygons();
              _mapPanel.invalidateMap();
         }
         } catch(Exception e2) {
            Logger.getLogger( getClass().getName()).log( Level.FINEST, e2.getMessage(), e2);
         }
         finally {
          _mapPanel.setCursor(oldCursor);
         }
    }
}
