/*
 * Recomputes the pattern panel's image time window whenever a watched document changes. It reads
 * the start and end date choosers and takes the duration as the spinner count times the selected
 * unit's length in milliseconds.
 */
package hec.metvue.gui.dialogs.hyetograph;

import hec.metvue.client.util.IDateTimeHelper;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TimeWindowDocumentListener
  implements DocumentListener
{
  /**
   * Private, so other classes reach it only through the package constructor at the end of the
   * file.
   */
  private TimeWindowDocumentListener(HyetographSurfaceOptionsPanel panel)
  {
    this.panel = panel;
  }
  final HyetographSurfaceOptionsPanel panel;
  
  public void insertUpdate(DocumentEvent e)
  {
    updateTimeWindow();
  }
  
  public void removeUpdate(DocumentEvent e)
  {
    updateTimeWindow();
  }
  
  public void changedUpdate(DocumentEvent e)
  {
    updateTimeWindow();
  }
  
  private void updateTimeWindow()
  {
    // The spinner value must be a Long, or the cast throws. Example: a count of 3 and a unit of
    // 3,600,000 ms give 10,800,000 ms.
    long duration = ((Long)panel.jSpinnerDurationCount.getValue()).longValue() * ((IDateTimeHelper.DURATIONCHOICES)panel.jComboBoxDurationUnits.getSelectedItem()).getMilliseconds();
    
    HyetographSurfaceOptionsPanel.accessPatternSpecificationPanel(panel).setImageTimeWindow(HyetographSurfaceOptionsPanel.accessStartDateChooser(panel).getDate(), HyetographSurfaceOptionsPanel.accessEndDateChooser(panel).getDate(), 
      
      duration);
  }

  /**
   * The marker argument is ignored; it only gives a package-visible way in.
   */
  TimeWindowDocumentListener(HyetographSurfaceOptionsPanel panel, SurfaceOptionsAccessMarker marker)
  {
    this(panel);
  }
}
