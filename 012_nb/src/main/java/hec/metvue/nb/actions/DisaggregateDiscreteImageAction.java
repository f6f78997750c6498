package hec.metvue.nb.actions;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.primitives.TinCloneOptions;
import hec.metvue.gui.dialogs.deagg.DisaggregateTinDialog;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.topcomponents.ViewRainSessionNode;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.interfaces.IDiscreteImageProvider;
import hec.metvue.util.interfaces.IDiscreteMetaDataProvider;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

/**
 * Action that will disaggregate a TIN by splitting it into one TIN per time
 * period.
 */
public class DisaggregateDiscreteImageAction extends ManualControlAction<ViewRainSessionNode> implements PropertyChangeListener
{

  /**
   * Keeps the last pattern and legacy choice from the dialog so the next run starts from them.
   */
  private static DisaggregateDiscreteImageAction _instance = null;
  private boolean _convertToLegacy = true;
  private String _patternToUse = null;

  
  // <editor-fold defaultstate="collapsed" desc="Constructor. Do not modify.">
  private DisaggregateDiscreteImageAction()
  {
    this(Utilities.actionsGlobalContext());
  }

  private DisaggregateDiscreteImageAction(Lookup lookup)
  {
    super(lookup);
    putValue(Action.NAME, "Disaggregate Images...");
    putValue(Action.SHORT_DESCRIPTION, "Convert a composite TIN container into multiple TINs.");
    putValue(Action.SMALL_ICON, new ImageIcon(ImageUtilities.loadImage("hec/metvue/nb/resources/icons/1ToMany.png")));
    _instance = this;
    // The weak listener is added only once the UI is ready, because the workstation manager may
    // not exist before then.
    WindowManager.getDefault().invokeWhenUIReady(new Runnable()
    {
      @Override
      public void run()
      {
        WorkstationManager.getWorkstationManager().addWeakPropertyChangeListener(DisaggregateDiscreteImageAction.this);
      }
    });

  }

  /**
   * Returns the saved instance.
   */
  public static ManualControlAction<ViewRainSessionNode> getAction()
  {
    return _instance;
  }
  // </editor-fold>

  @Override
  public Class<ViewRainSessionNode> contextClass()
  {
    return ViewRainSessionNode.class;
  }

  @Override
  public void resultChanged(LookupEvent ev)
  {
    super.resultChanged(ev);
    if (isEnabled())
    {
      putValue(Action.SHORT_DESCRIPTION, "Convert a composite TIN container into multiple TINs.");
    }
    else
    {
      putValue(Action.SHORT_DESCRIPTION, "<html>This is disabled until the active map panel<br>contains a composite TIN container (e.g. a single file<br>containing TINs for multiple time periods)</html>");
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // When the workstation manager changes, the listener moves from the old settings to the new
    // ones.
    if (evt.getPropertyName().equals("workstationmanagerchanged"))
    {
      if (evt.getOldValue() != null && (evt.getOldValue() instanceof ICommonWorkspaceSettings))
      {
        ((ICommonWorkspaceSettings) evt.getOldValue()).removeWeakPropertyChangeListener(DisaggregateDiscreteImageAction.this);
      }
      if (evt.getNewValue() != null && (evt.getNewValue() instanceof ICommonWorkspaceSettings))
      {
        ((ICommonWorkspaceSettings) evt.getNewValue()).addWeakPropertyChangeListener(DisaggregateDiscreteImageAction.this);
      }
    }
  }

  /**
   * The code of this method accomplishes the deagg TIN operation.
   */
  @Override
  public synchronized void performAction(ViewRainSessionNode topComponent)
  {

    if (topComponent == null)
    {
      return;
    }

    MapInternalFrame mapFrame = topComponent.getMapPanelFrame();

    if (mapFrame == null)
    {
      return;
    }
    

    // Checks are made in order, and the first failing one gives the message shown. Splitting needs
    // a provider TIN with at least two images and exactly one active read provider.
    String reason = null;
    ITINGrid tin = mapFrame.getMapPanel().getTinGrid();

    if (tin == null)
    {
      reason = "No TIN in map panel.";
    }
    else if (!(tin instanceof IDiscreteImageProvider) || ((IDiscreteMetaDataProvider) tin.getTINMetaData()).getDiscreteImageCount() < 2)
    {
      reason = "The TIN in the map panel did not originate from a composite TIN container.";
    }
    else if (mapFrame.getMapPanel().getMapPanelSettings().getTinProviderManager().getResultantDataObjectsForActiveReadProviders().size() != 1)
    {
      reason = "The disaggregation option is for disaggregating a single composite image. This map panel has " + mapFrame.getMapPanel().getMapPanelSettings().getTinProviderManager().getResultantDataObjectsForActiveReadProviders().size() + " defined.";
    }



    if (reason != null)
    {
      JOptionPane.showMessageDialog(mapFrame, reason);
      return;
    }
    else
    {
      IDiscreteImageProvider discImgProv = (IDiscreteImageProvider) tin;
      // The dialog is modal, so the lines after setVisible run only once it has closed.
      DisaggregateTinDialog dlg = new DisaggregateTinDialog(null, true, (IDiscreteImageProvider) discImgProv, _convertToLegacy, _patternToUse);
      dlg.setLocationRelativeTo(mapFrame);

      dlg.setTitle("Disaggregate for session: " + mapFrame.getMapPanel().getMapPanelSettings().getParent().getName() + "   Map Panel: " + mapFrame.getMapPanel().getMapPanelSettings().getName());

      dlg.setVisible(true);
      // The options are saved even on cancel, so the next dialog shows what was last entered.
      _patternToUse = dlg.getDisaggregateOptions().getFilenamePattern();
      _convertToLegacy = dlg.getDisaggregateOptions().isConvertToLegacy();
      if (dlg.getExitOption() == JOptionPane.OK_OPTION)
      {

        IDiscreteMetaDataProvider metaData = (IDiscreteMetaDataProvider) discImgProv.getTINMetaData();
        StringBuilder sb = new StringBuilder();
        ITINGrid disImage = null;
        // Images are numbered from 1 in the file name pattern. For example, 3 images give numbers
        // 1, 2 and 3 with each image's own start and end times.
        for (int i = 0; i < metaData.getDiscreteImageCount(); i++)
        {
          boolean success = dlg.getDisaggregateOptions().getSamplePattern(metaData.getStartTimeOfImage(i), metaData.getEndTimeOfImage(i), i + 1, sb);
          // A bad pattern stops the whole run. Files already written for earlier images stay.
          if (!success)
          {
            JOptionPane.showConfirmDialog(dlg, "Cannot form valid filenames with given pattern.", "Error", JOptionPane.OK_CANCEL_OPTION);
            return;
          }
          else
          {
            try
            {
              // The previous image is passed back to getDiscreteImage on each pass.
              disImage = discImgProv.getDiscreteImage(i, disImage);

              disImage.getTINMetaData().setStorageObject(sb.toString());
              if (_convertToLegacy)
              {
                // The legacy copy is converted with the container's storage-to-LL converter, and
                // it keeps the target name set on the split image.
                ITINGrid legacyImage = disImage.clone(new TinCloneOptions(), true, true, true, discImgProv.getTINMetaData().getStorageToLLConverter());
                legacyImage.getTINMetaData().setStorageObject(disImage.getTINMetaData().getStorageObject());
                TinFileIO.writeTINObject(legacyImage);
              }
              else
              {
                TinFileIO.writeTINObject(disImage);
              }

            }
            catch (Exception e)
            {
              JOptionPane.showConfirmDialog(dlg, "Error creating image. Error:" + e.getMessage(), "Error", JOptionPane.OK_CANCEL_OPTION);

              return;
            }
          }
        }
      }
    }
  }

  public Action createContextAwareInstance(Lookup lookup)
  {
    return new DisaggregateDiscreteImageAction(lookup);
  }

}
