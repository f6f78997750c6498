package hec.metvue.gui.dialogs.filesavers.provider;

import java.awt.Component;

/**
 * Runnable task that repaints a component of SaveTinPanel.
 */
class ComponentRepainter implements Runnable {
   /** Component to repaint. */
   final Component component;
   /** Owning panel. */
   final SaveTinPanel panel;

   /**
    * Constructor.
    * @param panel Owning panel
    * @param component Component to repaint
    */
   ComponentRepainter(SaveTinPanel panel, Component component) {
      // The panel reference is stored but never read by run.
      this.panel = panel;
      this.component = component;
   }

   /** {@inheritDoc} */
   @Override
   public void run() {
      // A null component makes the task do nothing instead of throwing. The panel reference plays
      // no part here.
      if (component != null) {
         // repaint only requests a repaint; the actual painting happens later on the event thread.
         component.repaint();
      }
   }
}
