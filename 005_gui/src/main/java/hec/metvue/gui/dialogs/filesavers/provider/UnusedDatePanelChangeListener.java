package hec.metvue.gui.dialogs.filesavers.provider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property change listener for SaveTinPanel.
 * Refreshes the time shift message when the time span info changes.
 */
class UnusedDatePanelChangeListener implements PropertyChangeListener {
   /** Panel that received change notification. */
   final SaveTinPanel panel;

   /**
    * Constructor.
    * @param panel Panel to receive change notifications
    */
   UnusedDatePanelChangeListener(SaveTinPanel panel) {
      this.panel = panel;
   }

   /** {@inheritDoc} */
   @Override
   public void propertyChange(PropertyChangeEvent event) {
      // Only the property name is read; the old and new values are not used.
      String propertyName = event.getPropertyName();
      // Only the time span change triggers a refresh. Events for any other property name are
      // ignored.
      if (propertyName.equals("timespaninfochanged")) {
         // The refresh goes through the panel's static method for the panel set in the
         // constructor. This listener keeps no state of its own.
         SaveTinPanel.refreshTimeShiftMessage(panel);
      }
   }
}
