/*
 * Saves the averages of a map's TIN images over its active polygon layers as time series. The
 * singleton listens to workspace focus events to remember the focused map frame, and listens to
 * that frame's image editor and close events to keep its enabled state current. actionPerformed
 * runs either from the menu, on the focused frame with dialogs, or from a
 * SavePolygonAveragesActionEvent that names its own map panel, writer and dialog choice and gets
 * the outcome back. saveTimeSeries picks the TINs, can narrow them to the intervals the DSS file
 * lacks through missingIntervals, and runs the hyetograph processor. It then shows the results to
 * storm providers and the validation editor, writes the text outputs, and writes the DSS records
 * through writeTimeSeriesToDss.
 */
package hec.metvue.nb.actions;

import hec.metvue.base.tin.spatialUtil.BasinComps;
import hec.metvue.base.tin.spatialUtil.DisaggregationTask;
import hec.metvue.base.tin.spatialUtil.TinHyetographProcessor;
import hec.metvue.gui.dialogs.filesavers.SavePolygonAveragesDialog;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.IHyetographContainer;
import hec.metvue.util.interfaces.IStormAnalysisProvider;
import hec.metvue.nb.editors.hyetograph.HyetographTreeViewDialog;
import hec.metvue.util.geometry.PolygonTinOverlapContainer;
import hec.metvue.util.primitives.PeriodValue;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.client.IMpvtConstants.HyetographOutputTimeWindowType;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.TinProviderRegistry;
import javax.swing.JOptionPane;

import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.tasks.ServerImpl;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.StatusMessage;
import hec.heclib.dss.HecDss;
import hec.io.TimeSeriesContainer;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.openide.windows.IOProvider;
import org.openide.windows.WindowManager;

/**
 * Singleton menu action that tracks the focused map frame through workspace focus events and is
 * enabled only while that frame shows a TIN.
 */
public class SaveTimeSeriesAction extends AbstractAction implements PropertyChangeListener
{
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SaveTimeSeriesAction _instance = null;

    /**
     * The frame whose panel the menu action uses and whose image editor and close events it
     * listens to; it is set on gained focus and cleared on lost focus or close.
     */
    private MapInternalFrame _mapFrame = null;

    /**
     * One listener object is kept, so the one added to a frame on focus can be removed from it
     * again.
     */
    private final MyInternalFrameListener _myInternalFrameListener = new MyInternalFrameListener(this);

    private SaveTimeSeriesAction()
    {
        super("Save Polygon Averages as Time Series...");
        putValue(Action.SHORT_DESCRIPTION, "Save the polygon averages of the current TIN(s) as time series");
        URL url = SaveTimeSeriesAction.class.getResource("/hec/metvue/nb/resources/icons/save.png");
        if (url != null)
        {
            putValue(Action.SMALL_ICON, new ImageIcon(url));
        }
        // disabled until a map frame with a TIN has the focus
        setEnabled(false);
        // The workstation listener is added only once the window system is ready; until then no
        // focus events arrive, and the action stays disabled.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable()
        {
            public void run()
            {
                WorkstationManager.AddWeakPropertyChangeListener(SaveTimeSeriesAction.this);
            }
        });
    }

    /**
     * Synchronized, so the first calls from two threads share one instance.
     */
    synchronized public static SaveTimeSeriesAction getInstance()
    {
        if (_instance == null)
        {
            _instance = new SaveTimeSeriesAction();
        }
        return _instance;
    }

    /**
     * Enabled while the focused map frame holds a TIN; calls from other threads are re-posted to
     * the event dispatch thread.
     */
    public void checkEnabledState()
    {
        // setEnabled notifies the menu items and buttons bound to the action, and Swing components
        // must be changed on the event dispatch thread.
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
        // _mapFrame is read when this runs on the event dispatch thread, not when the original
        // call was made.
        setEnabled(isEnabledFor(_mapFrame == null ? null : _mapFrame.getMapPanel()));
    }

    /**
     * The enabled-state rule: a map panel that shows a TIN.
     */
    static boolean isEnabledFor(MapPanel mapPanel)
    {
        return mapPanel != null && mapPanel.getTinGrid() != null;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Both focus events first drop the listeners on the previous frame, so a frame that lost
        // focus no longer changes the enabled state.
        if (evt.getPropertyName().equals("mappanelgainedfocus") || evt.getPropertyName().equals("mappanellostfocus"))
        {
            if (_mapFrame != null)
            {
                _mapFrame.getMapPanel().getImageEditor().removePropertyChangeListener(this);
                _mapFrame.removeInternalFrameListener(_myInternalFrameListener);
                _mapFrame = null;
            }
            if (evt.getPropertyName().equals("mappanelgainedfocus"))
            {
                // the gained-focus event carries the frame in its old value
                _mapFrame = (MapInternalFrame) evt.getOldValue();
                _mapFrame.getMapPanel().getImageEditor().addPropertyChangeListener(this);
                _mapFrame.addInternalFrameListener(_myInternalFrameListener);
            }
            checkEnabledState();
        }
        else if (evt.getPropertyName().equals("workstationmanagerchanged"))
        {
            // The listener moves from the old workspace settings to the new ones, so the action
            // keeps hearing the settings that are current.
            if (evt.getOldValue() instanceof ICommonWorkspaceSettings)
            {
                ((ICommonWorkspaceSettings) evt.getOldValue()).removeWeakPropertyChangeListener(this);
            }
            if (evt.getNewValue() instanceof ICommonWorkspaceSettings)
            {
                ((ICommonWorkspaceSettings) evt.getNewValue()).addWeakPropertyChangeListener(this);
            }
        }
        else
        {
            // an image editor change can add or drop the TIN
            checkEnabledState();
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        // A plain menu event uses the focused frame, while the special event names its own panel.
        SavePolygonAveragesActionEvent event = e instanceof SavePolygonAveragesActionEvent ? (SavePolygonAveragesActionEvent) e : null;
        MapPanel mapPanel = event != null ? event.getMapPanel() : (_mapFrame == null ? null : _mapFrame.getMapPanel());
        // The enabled-state rule is checked again here, because an event can name any panel and
        // the focus may have changed since the state was set.
        if (!isEnabledFor(mapPanel))
        {
            if (event != null)
            {
                event.setErrorMsg("No map window with a TIN is given");
            }
            return;
        }
        // Menu calls always show the settings dialog; event calls show it only when the event asks
        // for it.
        if (event == null || event.isShowSettingsDialog())
        {
            ITINGrid grid = mapPanel.getTinGrid();
            // The image length in milliseconds, for example 3600000 for a one-hour image, is
            // passed to the dialog.
            long duration = grid.getTINMetaData().getImageEndTime().getTime() - grid.getTINMetaData().getImageBegTime().getTime();
            SavePolygonAveragesDialog dialog = new SavePolygonAveragesDialog(WindowManager.getDefault().getMainWindow(), true,
                    mapPanel.getMapPanelSettings(), duration);
            dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            dialog.setVisible(true);
            // The exit option is read before dispose.
            boolean ok = dialog.getExitOption() == JOptionPane.OK_OPTION;
            dialog.dispose();
            if (!ok)
            {
                return;
            }
        }
        try
        {
            // The validation editor can appear in the same cases as the settings dialog.
            List<String> errors = saveTimeSeries(mapPanel, event == null ? null : event.getPrintWriter(),
                    event == null || event.isShowSettingsDialog());
            if (!errors.isEmpty())
            {
                // The errors are joined with CRLF into one exception, which ends up in the event's
                // error message or the error dialog; the outputs have already been written by
                // then, and retval stays false.
                throw new Exception(String.join("\r\n", errors));
            }
            if (event != null)
            {
                // retval becomes true only when no error came back.
                event.setRetval(true);
            }
        }
        catch (Exception ex)
        {
            Logger.getLogger(SaveTimeSeriesAction.class.getName()).log(Level.WARNING, "Save polygon averages", ex);
            if (event != null)
            {
                event.setErrorMsg(ex.getMessage());
            }
            else
            {
                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ex.getMessage(), "Save Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Computes the averages of each TIN the map reads, with the map's edits, over the active
     * polygon layers of its settings (with the options' missing timespans only, of the intervals
     * the DSS records lack) and writes them as the time-series save options say: to the given
     * writer (may be null), to the text file and to the output window, after the validation editor
     * when it is to be shown and the options ask for it (nothing is written if it is cancelled).
     * Returns the errors of the computation.
     */
    static List<String> saveTimeSeries(MapPanel mapPanel, PrintWriter printWriter, boolean showValidationEditor) throws Exception
    {
        ITimeSeriesSaveOptions options = mapPanel.getMapPanelSettings().getTimeSeriesSaveOptions();
        List<IGeoData> layers = new ArrayList<>();
        // Only active layers are averaged and looked up in the DSS file.
        for (IGeoData layer : mapPanel.getMapPanelSettings().getBasinAverageBordersAndLayers())
        {
            if (layer.isActive())
            {
                layers.add(layer);
            }
        }
        // each TIN source of the map is read in turn, so every image keeps its own averages; the
        // map's edits are replayed on each into a temporary object, as Save TINs writes the images.
        // A map TIN read from one source or none is taken as it is, with its edits
        ITINProviderManager manager = mapPanel.getMapPanelSettings().getTinProviderManager();
        ChartConfig readConstraint = manager.getReadConstraintForActiveReadSettingsProvider();
        List<Object> tins = new ArrayList<>(manager.getResultantDataObjectsForActiveReadProviders());
        // With zero or one source, the map's own grid is used as it is, edits included; with two
        // or more sources and no edits, the sources are averaged as they are read.
        if (tins.size() <= 1)
        {
            tins = new ArrayList<>(Collections.singletonList(mapPanel.getTinGrid()));
        }
        else if (!mapPanel.getTinEditor().getEditTxns(true, true).isEmpty())
        {
            List<Object> edited = new ArrayList<>();
            List<StatusMessage> messages = new ArrayList<>();
            // On success, edited holds the temporary objects the edits are replayed into.
            if (!manager.getResultantDataObjectsForActiveReadProvidersTemporary(tins, edited))
            {
                throw new Exception("Temporary objects could not be created for the edited TIN images");
            }
            // run() is called directly, so the replay finishes on this thread before any averages
            // are computed.
            new DisaggregationTask(mapPanel.getTinEditor(), true, tins.toArray(), edited.toArray(), null, readConstraint, true, messages).run();
            if (StatusMessage.getErrorCount(messages) > 0)
            {
                throw new Exception(StatusMessage.errorsToString(messages, 5));
            }
            tins = edited;
        }
        List<Date> imageTimes = null;
        // Narrowing to missing intervals happens only when DSS output is on and the window type is
        // not useAllImages.
        if (options.getTimeSeriesOutputTimeWindowType() != HyetographOutputTimeWindowType.useAllImages && options.isWriteTimeSeriesToDss())
        {
            // imageTimes becomes a list of begin/end pairs, which both the processor and
            // writeTimeSeriesToDss receive.
            imageTimes = missingIntervals(tins, layers, options, readConstraint);
            if (imageTimes.isEmpty())
            {
                // the DSS records hold every interval already
                tins.clear();
            }
        }
        TinHyetographProcessor processor = new TinHyetographProcessor(null, layers, null, readConstraint,
                options.getHyetographSaveType(), false, imageTimes, mapPanel.getCoordinateConverter(), mapPanel);
        // The processor returns its errors instead of throwing, so the steps below run even when
        // some errors occurred.
        List<String> errors = processor.runWithTinList(tins);
        // the validation editor shows the averages for checking and editing before they are written
        if (showValidationEditor && options.isDisplayValidationEditor())
        {
            List<IHyetographContainer> hyetographs = new ArrayList<>();
            for (int i = 0; i < processor.getHyetographCount(); i++)
            {
                hyetographs.add(processor.getHyetographContainer(i));
            }
            HyetographTreeViewDialog editor = new HyetographTreeViewDialog(WindowManager.getDefault().getMainWindow(), true,
                    options.getValidationEditorRollupOffsetMs(), options.getUseDisplayTimeZoneForValidationEditor()
                    ? mapPanel.getMapPanelSettings().getTimeZoneForDisplay() : options.getTimeZoneForOutput(), hyetographs);
            editor.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            editor.setVisible(true);
            // Cancelling returns before the storm providers, the text outputs and the DSS write,
            // so nothing is written.
            if (editor.getExitOption() != JOptionPane.OK_OPTION)
            {
                return errors;
            }
        }
        // the storm analysis providers prepare their storms before the series are written
        List<IHyetographContainer> polygonSeries = new ArrayList<>();
        for (int i = 0; i < processor.getHyetographCount(); i++)
        {
            polygonSeries.add(processor.getHyetographContainer(i));
        }
        for (IStormAnalysisProvider provider : TinProviderRegistry.getStormAnalysisProviders())
        {
            // The providers are called before the rows below are read from these containers, so
            // whatever they do to them comes before the writing.
            provider.preSaveTimeSeries(mapPanel.getTinEditor(), polygonSeries, false);
        }
        // one row per ordinate of each polygon's series
        List<PolygonTinOverlapContainer> series = new ArrayList<>();
        for (int i = 0; i < processor.getHyetographCount(); i++)
        {
            for (PeriodValue value : processor.getHyetographContainer(i).getValues())
            {
                // Each row carries its polygon's container plus one period's start, end and
                // average.
                PolygonTinOverlapContainer row = new PolygonTinOverlapContainer(processor.getHyetographContainer(i));
                row.setStartDate(value.getStartDate());
                row.setEndDate(value.getEndDate());
                row.getTinPolyUnionGeometryData().setAvgZ(value.getValue());
                series.add(row);
            }
        }
        // Every output gets the same summary; only the text file writer is closed here, never the
        // caller's writer or the output window.
        List<PrintWriter> outs = new ArrayList<>();
        if (printWriter != null)
        {
            outs.add(printWriter);
        }
        if (options.isWriteTimeSeriesToScreen())
        {
            outs.add(IOProvider.getDefault().getIO("Basin Averages", false).getOut());
        }
        PrintWriter fileOut = options.isWriteTimeSeriesToFile()
                ? new PrintWriter(new FileWriter(options.getTimeSeriesTextFile(), options.isAppendHyetToFile())) : null;
        if (fileOut != null)
        {
            outs.add(fileOut);
        }
        try
        {
            for (PrintWriter out : outs)
            {
                new BasinComps().summarizeData(mapPanel.getSessionName(), mapPanel.getMapPanelName(), out,
                        WorkstationManager.getWorkstationManager().getUnitSystem(), options.getHyetOutputFormat(), series,
                        options.getCPartTimeSeriesPathName(), true);
            }
        }
        finally
        {
            if (fileOut != null)
            {
                // The file is closed in finally, even if a summary throws; the DSS write is
                // skipped in that case because the exception leaves the method.
                fileOut.close();
            }
        }
        if (options.isWriteTimeSeriesToDss())
        {
            // imageTimes is null when all images are used, or holds begin/end pairs when only the
            // missing intervals were computed.
            writeTimeSeriesToDss(layers, processor, options, imageTimes);
        }
        return errors;
    }

    /**
     * The begin and end times of the images among the TINs (sources or grids) for which the record
     * of some polygon in the options' DSS file does not hold a value at every step of the options'
     * duration.
     */
    private static List<Date> missingIntervals(List<Object> tins, List<IGeoData> layers, ITimeSeriesSaveOptions options, ChartConfig readConstraint) throws Exception
    {
        // The length of one series step in milliseconds, for example 3600000 for hourly.
        long duration = options.getTimeSeriesDurationInMs();
        // Without an output time zone, the default DSS image time zone is used;
        // writeTimeSeriesToDss makes the same choice, so reads and writes agree.
        TimeZone tz = options.getTimeZoneForOutput() == null ? DssDataObject.DefaultDSSImageTimezone : options.getTimeZoneForOutput();
        List<TimeSeriesContainer> records = new ArrayList<>();
        HecDss dss = HecDss.open(options.getTimeSeriesDssFile(), false);
        try
        {
            for (IGeoData layer : layers)
            {
                // One record is read for each shape of each layer, with path parts built by the
                // same helper and options that writeTimeSeriesToDss uses.
                for (int i = 0; i < layer.getShapesRaw().size(); i++)
                {
                    records.add((TimeSeriesContainer) dss.get(DssDataObject.makePath(ServerImpl.polygonPathParts(layer, layer.getShapesRaw(), i,
                            options.getCPartTimeSeriesPathName(), duration, options.isOverrideAPartTimeSeries() ? options.getAPartTimeSeriesOverride() : null,
                            options.isOverrideFPartTimeSeries() ? options.getFPartTimeSeriesOverride() : null))));
                }
            }
        }
        finally
        {
            // done() runs in finally, so the file is released even if a read fails.
            dss.done();
        }
        List<Date> imageTimes = new ArrayList<>();
        for (Object tin : tins)
        {
            // A grid carries its own metadata; for any other source only its header is read.
            ITINMetaData m = tin instanceof ITINGrid ? ((ITINGrid) tin).getTINMetaData()
                    : TinFileIO.readTINHeader(null, tin, (Class) null, false, readConstraint, null);
            long beg = m.getImageBegTime().getTime(), end = m.getImageEndTime().getTime();
            for (TimeSeriesContainer record : records)
            {
                // record times are the period ends, in minutes of the output time zone
                int held = 0;
                // A null record, or one with no times, holds nothing, so every image counts as
                // missing for it.
                for (int k = 0; record != null && k < record.times.length; k++)
                {
                    // Minutes become milliseconds; subtracting the zone offset turns local time
                    // into epoch time. For example, in a UTC-6 zone, 600 minutes becomes
                    // 36,000,000 ms, then 36,000,000 + 21,600,000 = 57,600,000.
                    long t = record.times[k] * 60000L;
                    t -= tz.getOffset(t);
                    // A step counts when its end falls within (beg, end] and its value is not NaN.
                    held += t > beg && t <= end && !Double.isNaN(record.values[k]) ? 1 : 0;
                }
                // A 6-hour image at hourly duration needs 6 held steps; integer division means a
                // 90-minute image needs 1, and the max keeps an image shorter than one step at 1.
                if (held < Math.max(1, (end - beg) / duration))
                {
                    imageTimes.add(m.getImageBegTime());
                    imageTimes.add(m.getImageEndTime());
                    // The first short record adds the image's pair, and break skips the other
                    // records, so each image is added at most once.
                    break;
                }
            }
        }
        return imageTimes;
    }

    /**
     * Stores each polygon's series, at the options' duration, in the options' DSS file under the
     * pathname the remote polygon pathnames command gives it; times are the period ends in the
     * output time zone. With image times (begin/end pairs) only the steps within them are stored.
     */
    private static void writeTimeSeriesToDss(List<IGeoData> layers, TinHyetographProcessor processor, ITimeSeriesSaveOptions options,
            List<Date> imageTimes) throws Exception
    {
        long duration = options.getTimeSeriesDurationInMs();
        TimeZone tz = options.getTimeZoneForOutput() == null ? DssDataObject.DefaultDSSImageTimezone : options.getTimeZoneForOutput();
        HecDss dss = HecDss.open(options.getTimeSeriesDssFile(), false);
        try
        {
            // Each hyetograph is matched to a layer by map identifier; the break below means only
            // the first matching layer is written.
            for (int i = 0; i < processor.getHyetographCount(); i++)
            {
                IHyetographContainer hyetograph = processor.getHyetographContainer(i);
                for (IGeoData layer : layers)
                {
                    if (!layer.getMapIdentifier().equals(hyetograph.getMapIdentifier()))
                    {
                        continue;
                    }
                    // The hyetograph's map object id chooses the shape within the layer whose path
                    // parts are built.
                    String[] parts = ServerImpl.polygonPathParts(layer, layer.getShapesRaw(), hyetograph.getMapObjectId(),
                            options.getCPartTimeSeriesPathName(), duration, options.isOverrideAPartTimeSeries() ? options.getAPartTimeSeriesOverride() : null,
                            options.isOverrideFPartTimeSeries() ? options.getFPartTimeSeriesOverride() : null);
                    hyetograph.convertTreeSetToSpecifiedDuration(duration);
                    TimeSeriesContainer series = new TimeSeriesContainer();
                    series.fullName = DssDataObject.makePath(parts);
                    // parts[1], the second pathname part, is used as the record's location.
                    series.location = parts[1];
                    series.units = hyetograph.getZUnits();
                    // The interval is in minutes: 3600000 ms gives 60.
                    series.interval = (int) (duration / 60000L);
                    series.timeZoneID = tz.getID();
                    List<PeriodValue> values = new ArrayList<>();
                    for (PeriodValue value : hyetograph.getValues())
                    {
                        // with only the missing intervals computed, the steps between them keep
                        // their stored values
                        boolean computed = imageTimes == null;
                        // A step is kept when it overlaps some begin/end pair: with the pair
                        // 01:00–02:00, the step 00:00–01:00 is dropped because its end is not
                        // after 01:00, while 01:00–02:00 is kept.
                        for (int t = 0; !computed && t < imageTimes.size() - 1; t += 2)
                        {
                            computed = value.getStartDate().before(imageTimes.get(t + 1)) && value.getEndDate().after(imageTimes.get(t));
                        }
                        if (computed)
                        {
                            values.add(value);
                        }
                    }
                    series.times = new int[values.size()];
                    series.values = new double[series.times.length];
                    int k = 0;
                    for (PeriodValue value : values)
                    {
                        long end = value.getEndDate().getTime();
                        // This reverses the conversion in missingIntervals: in UTC-6, 57,600,000
                        // ms minus 21,600,000 gives 36,000,000 ms, which is 600 local minutes.
                        series.times[k] = (int) ((end + tz.getOffset(end)) / 60000L);
                        series.values[k++] = value.getValue();
                    }
                    dss.put(series);
                    break;
                }
            }
        }
        finally
        {
            // done() runs in finally, so the file is released even if a put fails.
            dss.done();
        }
    }

    /**
     * Used by the frame listener to reach the tracked frame.
     */
    public MapInternalFrame getMapFrame()
    {
        return _mapFrame;
    }

    public void setMapFrame(MapInternalFrame mapFrame)
    {
        _mapFrame = mapFrame;
    }

    public static enum ActionType {
        SAVEACTION,
        SAVEASACTION
    }

    /**
     * An ActionEvent that lets a caller run the save on a chosen map panel, with an extra writer
     * and a choice of dialogs, and then read the outcome from retval and errorMsg once
     * actionPerformed returns.
     */
    public static class SavePolygonAveragesActionEvent
    extends ActionEvent {
        private final MapPanel _mapPanel;
        /**
         * Passed to saveTimeSeries as an extra output; it may be null and is never closed by the
         * action.
         */
        private final PrintWriter _printWriterForBasinAverages;
        private final boolean _showSettingsDialog;
        /**
         * Stays false unless a save finishes with no errors.
         */
        private boolean _retval;
        /**
         * Stays null on success; it is set when no panel with a TIN is given or when the save
         * fails.
         */
        private String _errorMsg = null;

        public SavePolygonAveragesActionEvent(MapPanel mapPanel, Object source, int id, String command, PrintWriter printWriter, boolean showSettingsDialog) {
            super(source, id, command);
            this._mapPanel = mapPanel;
            this._printWriterForBasinAverages = printWriter;
            this._showSettingsDialog = showSettingsDialog;
        }

        public MapPanel getMapPanel() {
            return this._mapPanel;
        }

        public PrintWriter getPrintWriter() {
            return this._printWriterForBasinAverages;
        }

        public boolean isShowSettingsDialog() {
            return this._showSettingsDialog;
        }

        public boolean isRetval() {
            return this._retval;
        }

        public void setRetval(boolean success) {
            this._retval = success;
        }

        public String getErrorMsg() {
            return this._errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this._errorMsg = errorMsg;
        }
    }

    /**
     * Clears the action's frame when that frame closes, so a closed frame no longer keeps the
     * action enabled.
     */
    static class MyInternalFrameListener extends InternalFrameAdapter {
        final SaveTimeSeriesAction owner;

        private MyInternalFrameListener(SaveTimeSeriesAction owner) {
            this.owner = owner;
        }

        @Override
        public void internalFrameClosed(InternalFrameEvent evt) {
            if (this.owner.getMapFrame() != null) {
                // The image editor listener is removed so the closed frame's edits no longer
                // trigger enabled-state checks.
                this.owner.getMapFrame().getMapPanel().getImageEditor().removePropertyChangeListener(this.owner);
            }
            this.owner.setMapFrame(null);
            this.owner.checkEnabledState();
        }

        // Lets the enclosing action reach the private constructor.
        MyInternalFrameListener(SaveTimeSeriesAction owner, Object accessMarker) {
            this(owner);
        }
    }
}
