/*
 * Refreshes the discrete sample filename on a GenericFileSavePanel whenever a watched text
 * document changes; insert, remove and attribute-change events all make the same static call with
 * the stored panel.
 */
package hec.metvue.plugins.tinprovider.genericfile;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class GenericFileSaveDiscreteListener implements DocumentListener
{
   /**
    * Panel passed to each refresh call.
    */
   final GenericFileSavePanel panel;

   GenericFileSaveDiscreteListener(GenericFileSavePanel theSavePanel)
   {
      panel = theSavePanel;
   }

   @Override
   public void insertUpdate(DocumentEvent e)
   {
      GenericFileSavePanel.getDiscreteSampleFilename(panel);
   }

   @Override
   public void removeUpdate(DocumentEvent e)
   {
      GenericFileSavePanel.getDiscreteSampleFilename(panel);
   }

   @Override
   public void changedUpdate(DocumentEvent e)
   {
      GenericFileSavePanel.getDiscreteSampleFilename(panel);
   }
}
