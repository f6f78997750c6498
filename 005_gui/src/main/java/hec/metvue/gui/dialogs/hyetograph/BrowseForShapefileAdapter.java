package hec.metvue.gui.dialogs.hyetograph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the shapefile browse button's action to the panel's static dispatcher, so the handler
 * can reach the panel's private members.
 */
class BrowseForShapefileAdapter implements ActionListener {
   final HyetographSpecificationPanel panel;

   BrowseForShapefileAdapter(HyetographSpecificationPanel panel) {
      this.panel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      // The event is passed unchanged. Choosing and storing the shapefile path is the panel's job.
      HyetographSpecificationPanel.dispatchBrowseForShapefile(this.panel, event);
   }
}
