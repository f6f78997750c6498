package hec.metvue.gui.dialogs.filesavers.provider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for projection selection changes in SaveTinProjectionPanel.
 */
class ProjectionOptionSelectionListener implements ActionListener {
   /** Panel to listen to. */
   final SaveTinProjectionPanel panel;

   /**
    * Constructor.
    * @param panel Panel that this listener monitors
    */
   ProjectionOptionSelectionListener(SaveTinProjectionPanel panel) {
      this.panel = panel;
   }

   /** {@inheritDoc} */
   @Override
   public void actionPerformed(ActionEvent e) {
      // Every selection action is passed unfiltered to the panel's static handler.
      SaveTinProjectionPanel.handleSelectionChanged(panel, e);
   }
}
