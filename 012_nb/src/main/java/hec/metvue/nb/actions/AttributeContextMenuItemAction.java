/*
 * Handles clicks on map panel context menu items that set the display scales of one attribute.
 * Each item carries the attribute name, plus a scale for the HI and LO items, as client
 * properties. The handler updates that attribute's definition in the schema named by the map
 * panel's settings, then fires a schema-changed event on those settings.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.attribute.IAttributeDefinition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class AttributeContextMenuItemAction implements ActionListener
{
  MapPanel mapPanel;

  public AttributeContextMenuItemAction(MapPanel l)
  {
    mapPanel = l;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() instanceof JMenuItem)
    {
      JMenuItem item = (JMenuItem) e.getSource();
      String attName = (String) item.getClientProperty("ATTRIBUTENAME");
      if (attName == null)
      {
        return;
      }
      // If the name is not in the schema, the definition is null and none of the branches below
      // changes anything or fires an event.
      IAttributeDefinition def = (IAttributeDefinition) WorkstationManager.getWorkstationManager().getAttributeManager()
          .getSchema(mapPanel.getMapPanelSettings().getAttributeSchemaName()).get(attName);
      if (item.getName().equals("HI"))
      {
        // The SCALE property must hold a Double, because the cast unboxes it to a primitive.
        double scale = (double) item.getClientProperty("SCALE");

        if (def != null)
        {
          def.setHiScale(scale);
          mapPanel.getMapPanelSettings().fireAttributeSchemaDefinitionChangedEvent();
        }
      }
      else if (item.getName().equals("LO"))
      {
        double scale = (double) item.getClientProperty("SCALE");

        if (def != null)
        {
          def.setLoScale(scale);
          mapPanel.getMapPanelSettings().fireAttributeSchemaDefinitionChangedEvent();
        }

      }
      else if (item.getName().equals("NO"))
      {
        // The NO item resets both the high and low scales to zero.
        if (def != null)
        {
          def.setHiScale(0);
          def.setLoScale(0);
          mapPanel.getMapPanelSettings().fireAttributeSchemaDefinitionChangedEvent();
        }
      }
    }
  }
}
