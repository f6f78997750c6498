package hec.metvue.gui.dialogs.filesavers.provider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for timezone selection in SaveTinPanel.
 */
class OverrideZoneButtonListener implements ActionListener {
   /** Panel that received the event. */
   final SaveTinPanel panel;

   /**
    * Constructor.
    * @param panel Panel to receive the event
    */
   OverrideZoneButtonListener(SaveTinPanel panel) {
      this.panel = panel;
   }

   /** {@inheritDoc} */
   @Override
   public void actionPerformed(ActionEvent event) {
      // Every button press is passed straight to the panel's timezone chooser handler.
      SaveTinPanel.onChooseTimezone(panel, event);
   }
}
