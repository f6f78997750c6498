package hec.metvue.gui.dialogs.filesavers.provider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the override timezone toggle in SaveTinPanel.
 */
class OverrideZoneCheckListener implements ActionListener {
   /** Panel that received the event. */
   final SaveTinPanel panel;

   /**
    * Constructor.
    * @param panel Panel to receive the event
    */
   OverrideZoneCheckListener(SaveTinPanel panel) {
      this.panel = panel;
   }

   /** {@inheritDoc} */
   @Override
   public void actionPerformed(ActionEvent event) {
      // Checking and unchecking both arrive here. The state is not read before passing the event
      // on.
      SaveTinPanel.onOverrideTimezoneToggled(panel, event);
   }
}
