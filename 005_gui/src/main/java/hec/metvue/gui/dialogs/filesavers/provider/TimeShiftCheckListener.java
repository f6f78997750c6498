package hec.metvue.gui.dialogs.filesavers.provider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the timeshift toggle in SaveTinPanel.
 */
class TimeShiftCheckListener implements ActionListener {
   /** Panel that received the event. */
   final SaveTinPanel panel;

   /**
    * Constructor.
    * @param panel Panel to receive the event
    */
   TimeShiftCheckListener(SaveTinPanel panel) {
      this.panel = panel;
   }

   /** {@inheritDoc} */
   @Override
   public void actionPerformed(ActionEvent event) {
      // Checking and unchecking both arrive here and are passed on unfiltered to the panel.
      SaveTinPanel.onTimeShiftToggled(panel, event);
   }
}
