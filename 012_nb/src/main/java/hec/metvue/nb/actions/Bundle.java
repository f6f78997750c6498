/*
 * Looks up this package's action labels by key from its NbBundle resource bundle.
 */
package hec.metvue.nb.actions;

import org.openide.util.NbBundle;

class Bundle
{
  static String getFileNewActionText()
  {
    return NbBundle.getMessage(Bundle.class, "CTL_FileNewAction");
  }

  static String getFileOpenActionText()
  {
    return NbBundle.getMessage(Bundle.class, "CTL_FileOpenAction");
  }

  static String getMruFilesActionText()
  {
    return NbBundle.getMessage(Bundle.class, "CTL_MRUFilesAction");
  }

  private void Bundle()
  {
  }
}
