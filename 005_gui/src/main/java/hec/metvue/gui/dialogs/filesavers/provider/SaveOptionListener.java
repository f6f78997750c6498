package hec.metvue.gui.dialogs.filesavers.provider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for save option changes in SaveTinPanel.
 */
class SaveOptionListener implements ActionListener {
   /** Panel that received the event. */
   final SaveTinPanel panel;

   /**
    * Constructor.
    * @param panel Panel to receive the event
    */
   SaveOptionListener(SaveTinPanel panel) {
      this.panel = panel;
   }

   /** {@inheritDoc} */
   @Override
   public void actionPerformed(ActionEvent event) {
      // Every action is passed on unfiltered. Any decision about the selected option is left to
      // the panel.
      SaveTinPanel.onSaveOptionChanged(panel, event);
   }
}
