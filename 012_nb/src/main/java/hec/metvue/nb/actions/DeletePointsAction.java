/*
 * Deletes one or more TIN points from a map panel's editor when a menu item fires. It then marks
 * the basin polygons and the map as stale and repaints.
 */
package hec.metvue.nb.actions;

import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.edit.TinEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class DeletePointsAction implements ActionListener
{
  MapPanel mapPanel;
  List<Integer> pointIds;

  public DeletePointsAction(MapPanel l, int id)
  {
    mapPanel = l;
    pointIds = new ArrayList<>();
    pointIds.add(id);
  }

  public DeletePointsAction(MapPanel l, List<Integer> ids)
  {
    mapPanel = l;
    // Keeps the caller's list itself, so later changes to that list change which points are
    // deleted.
    pointIds = ids;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      TinEditor ed = mapPanel.getTinEditor();
      if (ed != null)
      {
        ed.deletePoints(pointIds, mapPanel.getCoordinateConverter());
        mapPanel.invalidateBasinPolygons();
      }
      // These steps run even when the panel has no TIN editor.
      mapPanel.invalidateMap();
      mapPanel.repaint();
    }
    catch (Exception ex)
    {
      // errors are ignored; the map is not refreshed
    }
  }
}
