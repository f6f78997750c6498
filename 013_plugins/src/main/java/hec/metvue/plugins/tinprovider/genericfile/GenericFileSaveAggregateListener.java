/*
 * Refreshes the aggregate sample filename on a GenericFileSavePanel whenever a watched text
 * document changes; insert, remove and attribute-change events all make the same static call with
 * the stored panel.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class GenericFileSaveAggregateListener implements DocumentListener
{
   /**
    * Panel passed to each refresh call.
    */
   final GenericFileSavePanel panel;

   GenericFileSaveAggregateListener(GenericFileSavePanel theSavePanel)
   {
      panel = theSavePanel;
   }

   @Override
   public void insertUpdate(DocumentEvent e)
   {
      GenericFileSavePanel.getAggregateSampleFilename(panel);
   }

   @Override
   public void removeUpdate(DocumentEvent e)
   {
      GenericFileSavePanel.getAggregateSampleFilename(panel);
   }

   @Override
   public void changedUpdate(DocumentEvent e)
   {
      GenericFileSavePanel.getAggregateSampleFilename(panel);
   }
}
