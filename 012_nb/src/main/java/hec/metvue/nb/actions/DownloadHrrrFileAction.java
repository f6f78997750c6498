/*
 * Offers a menu action that opens the modal HRRR selection dialog. The action reports itself
 * enabled only when a registered TIN provider has "hrrr" in its name, in any letter case.
 */
package hec.metvue.nb.actions;

import hec.metvue.gui.dialogs.hrrr.HrrrSelectionDialog;
import hec.metvue.util.util.TinProviderRegistry;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class DownloadHrrrFileAction extends AbstractAction
{

  public DownloadHrrrFileAction()
  {
    super("Download HRRR File...");
  }

  @Override
  public void actionPerformed(ActionEvent ev)
  {
    // The dialog is built and shown inside a SwingWorker's doInBackground, which is queued through
    // invokeLater.
    SwingUtilities.invokeLater(new SwingWorker<Void, Void>()
    {
      @Override
      protected Void doInBackground() throws Exception
      {
        HrrrSelectionDialog pres1 = new HrrrSelectionDialog(new Frame(), true);
        pres1.setVisible(true);
        return null;
      }

    });

  }

  @Override
  public boolean isEnabled()
  {
    boolean found = false;
    // the names are known only once the registry has loaded the providers
    TinProviderRegistry.Initialize();
    List<String> providers = TinProviderRegistry.getProviderNames();
    for (String p : providers)
    {
      // Both sides are lowercased, so a provider named "HRRR Grib" matches, while "GRIB" alone
      // does not.
      if (p.toLowerCase().contains("Hrrr".toLowerCase()))
      {
        found = true;
        break;
      }
    }
    return found;
  }

}
