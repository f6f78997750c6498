/*
 * Provides the action that writes the TIN grid shown in the focused map frame, either as one
 * aggregate file, as per-source discrete files, or both. The singleton listens to
 * workstation-manager events to learn which map frame has focus. It also listens to that frame's
 * image editor, so it can recheck whether a TIN is loaded and enable or disable itself. When
 * invoked, it suspends map redraws and collects write options through the save dialog. It then
 * works out the target time zone and an optional time shift, asks the user to confirm any shift,
 * and calls saveAggregateTIN and then saveDiscreteTINs. Redrawing is turned back on in a finally
 * block, however the save ends.
 */
package hec.metvue.nb.actions;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.spatialUtil.DisaggregationTask;
import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.client.util.IDateTimeHelper;
import hec.metvue.gui.dialogs.filesavers.provider.SaveTinDialog;
import hec.metvue.gui.dialogs.global.ProgressDialog;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.util.gui.ComponentUtilities;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.GridEditContext;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.openide.util.Lookup;
import org.openide.windows.WindowManager;

/**
 * One shared instance is obtained through getInstance; its enabled state follows whether the
 * focused map frame currently holds a TIN grid.
 */
public class SaveTinAction extends AbstractAction implements PropertyChangeListener
{
    /**
     * Created lazily on the first getInstance call and kept for the life of the class.
     */
    private static SaveTinAction _saveTinAction = null;

    /**
     * Map frame whose TIN is saved. It is set by a focus-gained event and cleared on focus loss or
     * frame close; it is null while no map has focus.
     */
    private MapInternalFrame _mapFrame = null;

    // internal frame listener - unhooks from the map frame's image editor when the frame closes.
    private final InternalFrameAdapter _myInternalFrameListener = new InternalFrameAdapter()
    {
        @Override
        public void internalFrameClosed(InternalFrameEvent e)
        {
            // Detaching here stops a closed frame's editor from calling back into this action. The
            // recheck that follows disables the action, since no frame remains.
            if (getMapFrame() != null)
            {
                getMapFrame().getMapPanel().getImageEditor().removePropertyChangeListener(SaveTinAction.this);
            }
            setMapFrame(null);
            checkEnabledState();
        }
    };

    /**
     * The icon is looked up through the class loader found in the default Lookup; if the resource
     * is missing, the action simply has no icon.
     */
    private SaveTinAction()
    {
        super("Save TINs...");
        putValue(Action.SHORT_DESCRIPTION, "Save the current TIN(s)");
        ClassLoader classLoader = Lookup.getDefault().lookup(ClassLoader.class);
        URL url = classLoader.getResource("hec/metvue/nb/resources/icons/save.png");
        if (url != null)
        {
            ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(url));
            putValue(Action.SMALL_ICON, icon);
        }
        
        // disabled by default
        this.setEnabled(false);

        // Registration with the workstation manager is deferred until the window system reports
        // the UI ready, so focus events are only received from then on.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable()
        {
            public void run()
            {
                WorkstationManager.AddWeakPropertyChangeListener(SaveTinAction.this);
            }
        });

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    synchronized public static SaveTinAction getInstance()
    {
        if (_saveTinAction == null)
        {
            _saveTinAction = new SaveTinAction();
        }

        return _saveTinAction;
    }

    /**
     * Enables the action only when a map frame is tracked and its TIN editor holds a grid. A call
     * from another thread is re-posted to the event dispatch thread, where the method runs again
     * and does the check, so Swing action state changes only there.
     */
    public void checkEnabledState()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    checkEnabledState();
                }
            });

            return;
        }

        if ((_mapFrame != null) && (_mapFrame.getMapPanel().getTinEditor().getTinGrid() != null))
        {
            setEnabled(true);
        }
        else
        {
            setEnabled(false);
        }

    }

    /**
     * Map focus events swap the tracked frame and its listeners. A workstation-manager change
     * moves this listener from the old settings object to the new one. Any other event, such as
     * one from the image editor, only rechecks the enabled state.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // keep track of mapframe
        if (evt.getPropertyName().equals("mappanelgainedfocus") ||
            evt.getPropertyName().equals("mappanellostfocus"))
        {
            // Listeners on the previous frame are removed before switching. This way a frame that
            // lost focus stops notifying this action, and a frame that regains focus is not
            // registered twice.
            if (_mapFrame != null)
            {
                _mapFrame.getMapPanel().getImageEditor().removePropertyChangeListener(this);
                _mapFrame.removeInternalFrameListener(_myInternalFrameListener);
                _mapFrame = null;
            }

            if (evt.getPropertyName().equals("mappanelgainedfocus"))
            {
                // The newly focused frame arrives in the event's old-value slot.
                _mapFrame = (MapInternalFrame) evt.getOldValue();
                _mapFrame.getMapPanel().getImageEditor().addPropertyChangeListener(this);
                _mapFrame.addInternalFrameListener(_myInternalFrameListener);
            }
            checkEnabledState();
        }
        else if (evt.getPropertyName().equals("workstationmanagerchanged"))
        {
            // Only values that are ICommonWorkspaceSettings are rewired; any other old or new
            // value is ignored.
            if (evt.getOldValue() != null && evt.getOldValue() instanceof ICommonWorkspaceSettings)
            {
                ((ICommonWorkspaceSettings) evt.getOldValue()).removeWeakPropertyChangeListener(this);
            }
            if (evt.getNewValue() != null && evt.getNewValue() instanceof ICommonWorkspaceSettings)
            {
                ((ICommonWorkspaceSettings) evt.getNewValue()).addWeakPropertyChangeListener(this);
            }
        }
        else
        {
            // a TIN read into the focused map arrives after its focus event
            checkEnabledState();
        }
    }

    public MapInternalFrame getMapFrame()
    {
        return _mapFrame;
    }

    /**
     * Replaces the tracked frame without adding or removing any listeners; the frame-close handler
     * uses it to clear the reference.
     */
    public void setMapFrame(MapInternalFrame _mapFrame)
    {
        this._mapFrame = _mapFrame;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Returns without doing anything when no frame has focus or the map panel holds no TIN.
        if ((_mapFrame == null) || (_mapFrame.getMapPanel().getTinGrid() == null))
        {
            return;
        }

        try
        {
            // Redraws are held off while the dialogs and writes run; the finally block turns them
            // back on for every exit path, including the early returns.
            _mapFrame.getMapPanel().allowRedraw(false);
            // The accumulated edit results supply the dialog's rotation/scaling/translation
            // constants, the getCcUsedForEdits value and the original grid type. Later they also
            // carry the write time-zone override to the writers.
            GridEditContext tinSpatialEditResults = _mapFrame.getMapPanel().getTinEditor()
                    .getTinSpatialEditAccumulationResults();
            ITINProviderManager tinProviderManager = _mapFrame.getMapPanel().getMapPanelSettings().getTinProviderManager();
            SaveTinDialog saveTinDialog = new SaveTinDialog(null, true, tinProviderManager, _mapFrame.getMapPanel()
                    .getTinGrid(), tinSpatialEditResults.getRotationScalingTranslationConstants(),
                    tinSpatialEditResults.getCcUsedForEdits(), tinSpatialEditResults.getOriginalGridType(), true, true,
                    true, _mapFrame.getMapPanel().getMapPanelSettings().getTimeZoneForDisplay());

            ComponentUtilities.CenterDialog(saveTinDialog);
            // If the dialog could not set itself up, the save stops before the dialog is shown.
            if (!saveTinDialog.initializedOk())
            {
                return;
            }
            // this is modal, so returns before disposing.
            saveTinDialog.setVisible(true);

            // Any exit other than OK cancels the save, with nothing written.
            if (saveTinDialog.getExitOption() != JOptionPane.OK_OPTION)
            {
                saveTinDialog.dispose();
                return;
            }

            ChartConfig ts = tinProviderManager.getReadConstraintForActiveReadSettingsProvider();

            // The write options are read before the dialog is disposed.
            TinWriteObject writeObject = saveTinDialog.getWriteObject();
            saveTinDialog.dispose();

            // The target zone is the provider manager's alternate write zone when that option is
            // on; otherwise it is the zone the TIN data was encoded in. Storing it on the edit
            // results lets saveAggregateTIN and the disaggregation task pick it up.
            TimeZone transferToTimeZone = tinProviderManager.isUseAlternateTimeZoneForWrite() ? tinProviderManager
                    .getAlternateWriteTimezone() : _mapFrame.getMapPanel().getTinGrid().getTINMetaData()
                    .getTimezoneOfDataEncoding();

            tinSpatialEditResults.setTzOverrideForWrite(transferToTimeZone);

            // now adjust time if they want...
            long offsetInMillis = 0;
            // The offset is either a relative duration used as is, or the explicit new start date
            // minus the TIN's current begin time. For example, a new start of 06:00 against an old
            // start of 00:00 on the same day gives 21,600,000 ms. Any exception here is logged and
            // shown, and the whole save is abandoned.
            if (tinProviderManager.isApplyWriteTimeShift())
            {
                try
                {
                    if (tinProviderManager.isWriteTimeShiftDateIsRelative())
                    {
                        offsetInMillis = tinProviderManager.getWriteTimeShiftDateRelative();
                    }
                    else
                    {
                        Date newStartDate = tinProviderManager.getWriteTimeShiftDateExplicit();
                        Date oldStartDate = _mapFrame.getMapPanel().getTinGrid().getTINMetaData().getImageBegTime();
                        offsetInMillis = newStartDate.getTime() - oldStartDate.getTime();
                    }
                } catch (Exception ex)
                {
                    Logger.getLogger(this.toString()).log(Level.SEVERE, "Cannot process date offset", ex);
                    JOptionPane.showMessageDialog(_mapFrame, "Cannot process the time shift date offset. The TINs were not saved.\r\n\r\n"
                            + ex.getMessage(), "Save Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // yank the trigger and ask for confirmation
            if (offsetInMillis != 0)
            {
                // Only a nonzero shift needs confirmation; any answer other than OK (value 0)
                // abandons the save with nothing written.
                String desc = IDateTimeHelper.DURATIONCHOICES.toPrettyFormat(offsetInMillis);
                int exitOption = JOptionPane.showConfirmDialog(_mapFrame, "The new TINs are being written "
                        + "with a timeshift of " + desc + " specified.\r\nPress OK to continue.", "Confirm Time Shift",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (0 != exitOption)
                {
                    return;
                }
            }

            // The aggregate is written first, with its error dialog enabled. The discrete step
            // runs afterwards whatever the aggregate write's outcome, as long as it did not throw
            // past its own catch.
            if (writeObject.options.isSaveAggregateTIN())
            {
                saveAggregateTIN(writeObject, _mapFrame.getMapPanel().getTinGrid(), tinSpatialEditResults,
                        offsetInMillis, false);
            }

            saveDiscreteTINs(writeObject, ts, tinSpatialEditResults, offsetInMillis);
            
        } finally
        {
            _mapFrame.getMapPanel().allowRedraw(true);
        }
    }

    /**
     * Splits the composite back into one TIN per active read-provider result and writes each
     * through a DisaggregationTask run under a progress dialog. It does nothing unless discrete
     * saving was chosen and there are at least two result objects; with zero or one, no discrete
     * files are written.
     */
    private void saveDiscreteTINs(TinWriteObject tinWriteObject, ChartConfig ts, GridEditContext tinSpatialEditResults, long offsetInMillis)
    {
        Object[] ids = _mapFrame.getMapPanel().getMapPanelSettings().getTinProviderManager()
                .getResultantDataObjectsForActiveReadProviders().toArray();

        // magically short circuit the dialog if they are not looking to disaggregate
        if (tinWriteObject.options.isSaveDiscreteTINs() && ids.length > 1)
        {
            // we are good to go - perform the disaggregation of all of the loaded TINGrid's.
            DisaggregationTask dt = new DisaggregationTask(_mapFrame.getMapPanel().getTinEditor(),
                    true, ids, null, null, ts, false, null,
                    tinWriteObject, tinSpatialEditResults, offsetInMillis);
            ProgressDialog pd = new ProgressDialog(WindowManager.getDefault().getMainWindow(), true, dt);
            pd.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            pd.setTitle("Disaggregate composite image");
            pd.setVisible(true);

            // Errors are reported only when the run was not cancelled and the task returned at
            // least one error; the same text is logged at WARNING.
            if (!pd.wasCancelled() && dt.getErrors() != null && dt.getErrors().size() > 0)
            {
                final String errStr = StatusMessage.errorsToString(dt.getErrors(), 5);
                Logger.getLogger(this.toString()).log(Level.WARNING, errStr.toString());
                JOptionPane.showMessageDialog(null, "The following error(s) occurred:\r\n" + errStr, "Save Error", JOptionPane.ERROR_MESSAGE);
                // unused marker
                int dummy = 1;
            }

        }
    }

    /**
     * Writes the whole TIN grid as one file. The metadata begin and end times are shifted by
     * offsetInMillis for the write and restored in finally; for example, a 3,600,000 ms offset
     * turns 12:00–13:00 into 13:00–14:00 for this write only. With suppressDialog true, write
     * errors and warnings are only logged, but an exception is still shown in a dialog.
     */
    void saveAggregateTIN(TinWriteObject tinWriteObject, ITINGrid tinGrid, GridEditContext tinSpatialEditResults, long offsetInMillis, boolean suppressDialog)
    {

        // time overrides are applied to the original metadata and restored afterwards.
        Date oldBegTime = tinGrid.getTINMetaData().getImageBegTime();
        Date oldEndTime = tinGrid.getTINMetaData().getImageEndTime();
        try
        {
            // A zero offset keeps the original Date objects; a nonzero one builds new Dates, so
            // the originals saved above are never modified.
            Date startDate = (offsetInMillis == 0) ? tinGrid.getTINMetaData().getImageBegTime() : new Date(tinGrid
                    .getTINMetaData().getImageBegTime().getTime() + offsetInMillis);
            Date endDate = (offsetInMillis == 0) ? tinGrid.getTINMetaData().getImageEndTime() : new Date(tinGrid
                    .getTINMetaData().getImageEndTime().getTime() + offsetInMillis);

            tinGrid.getTINMetaData().setImageBegTime(startDate);
            tinGrid.getTINMetaData().setImageEndTime(endDate);

            // Uses the override set by actionPerformed when one is present; with null edit results
            // or no override it falls back to the grid's encoding zone.
            TimeZone transferToTimeZone = ((tinSpatialEditResults != null) && (tinSpatialEditResults
                    .getTzOverrideForWrite() != null)) ? tinSpatialEditResults.getTzOverrideForWrite() : tinGrid
                    .getTINMetaData().getTimezoneOfDataEncoding();

            // The target storage object is derived from the TIN's own storage object and the
            // shifted begin and end times.
            Object storageObject = tinWriteObject.options.getAggregateTinStorageObject(tinGrid.getTINMetaData()
                    .getStorageObject(), startDate, endDate, 0, transferToTimeZone);

            // Get all errors from the write
            List errors = new ArrayList<>();
            // Problems reported by the writer go into errors; anything thrown is handled by the
            // catch below.
            TinFileIO.writeTINObject(tinWriteObject.dataWriter, tinWriteObject.fileWriter, tinGrid, storageObject,
                    tinSpatialEditResults, errors);

            // If errors occurred, report the error/s
            if (!errors.isEmpty())
            {
                final String errStr;
                // Errors take priority over warnings when choosing the heading, and the full list
                // is logged at INFO whenever it is non-empty.
                if (StatusMessage.getErrorCount(errors) > 0)
                {
                    errStr = "Error(s) occurred while attempting to save the aggregate image:\r\n";
                }
                else if (StatusMessage.getWarningCount(errors) > 0)
                {
                    errStr = "Warnings(s) occurred while attempting to save the aggregate image:\r\n";
                }
                else
                {
                    errStr = "";
                }

                Logger.getLogger(SaveTinAction.class.getName()).log(Level.INFO,
                        errStr + StatusMessage.errorsToString(errors));

                // nothing to show when there are neither errors nor warnings
                if (errStr.isEmpty())
                {
                    return; // get out
                }
                // When dialogs are suppressed, execution falls through to the end and only the log
                // entry remains.
                if (!suppressDialog)
                {
                    // show them the exception
                    JOptionPane.showMessageDialog(null, errStr + StatusMessage.errorsToString(errors, 5),
                            "Save Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            else
            {
                // the no error case, just get out
                return;
            }

        }
        catch (Exception ex)
        {
            // An exception is always shown in a dialog, whatever suppressDialog says.
            Logger.getLogger(SaveTinAction.class.getName()).log(Level.SEVERE,
                    "An error occurred while attempting to save the aggregate image.", ex);
            JOptionPane.showMessageDialog(null,
                    "An error occurred while attempting to save the aggregate image. Error:\r\n\r\n" + ex.getMessage(),
                    "Save Error", JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            // Runs on every path, including the early returns, so the displayed TIN keeps its
            // unshifted times.
            tinGrid.getTINMetaData().setImageBegTime(oldBegTime);
            tinGrid.getTINMetaData().setImageEndTime(oldEndTime);
        }
    }

    /**
     * The different actions that we can have.
     */
    public static enum ActionType
    {

        /**
         * Issue a simple save command.
         */
        SAVEACTION,
        /**
         * Issue a save-as command.
         */
        SAVEASACTION
    };
}
