/*
 * Runs a depth-area-duration analysis on the TIN grid shown in a session node's map panel.
 * performAction gathers the panel's grid and the active image data objects, then shows a modal
 * options dialog. It builds depth, area and duration scale ordinals and runs a
 * DepthAreaDurationTask under a progress dialog. When the TIN carries edits, prepareDataObjects
 * first substitutes temporary, disaggregated images. filterDurationResults then trims computed
 * durations to the chosen duration scale before results are tabulated either area-major or
 * depth-major.
 */
package hec.metvue.nb.actions;

import hec.metvue.base.tin.spatialUtil.DepthAreaDurationTask;
import hec.metvue.base.tin.spatialUtil.DisaggregationTask;
import hec.metvue.base.tin.spatialUtil.DurationCurveResult;
import hec.metvue.gui.dialogs.deptharea.DepthAreaDurationDialog;
import hec.metvue.gui.dialogs.global.ProgressDialog;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.topcomponents.ViewRainSessionNode;
import hec.metvue.nb.ui.MapInternalFrame;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.conversion.EqualAreaProjectionFactory;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TransactionContext;
import hec.metvue.util.edit.TinEditor.EditAction;
import hec.metvue.util.interfaces.IDiscreteImageProvider;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions.CurveCreationMethod;
import hec.metvue.util.interfaces.prefs.IDepthAreaDurationOptions.DepthAreaDurationOrder;
import hec.metvue.util.interfaces.scale.IScaleDefinition;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.ChartConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

/**
 * Computes depth-area-duration info from current map panel
 */
public class DepthAreaDurationAction extends ManualControlAction<ViewRainSessionNode> {

    /**
     * Static, so the edited-grid warning below is shown at most once for all instances and
     * sessions while the class stays loaded.
     */
    private static boolean EditedImageWarningIssued = false;

    /**
     * Upper bound on ordinals requested from every scale definition used here: depth, area and
     * duration.
     */
    private final static int MAXSCALEORDINALS = 1000;

    /**
     * The no-argument form binds the action to the global selection context.
     */
    private DepthAreaDurationAction() {
        this(Utilities.actionsGlobalContext());
    }

    private DepthAreaDurationAction(Lookup context) {
        super(context);
        putValue(Action.NAME, "Depth-Area-Duration Tool");
        putValue(Action.SHORT_DESCRIPTION, "Select this to generate depth-area-duration data from current TIN datasets.");
        putValue(Action.SMALL_ICON, new ImageIcon(ImageUtilities.loadImage("hec/metvue/nb/resources/icons/depthAreaDuration.png")));
        // Every construction overwrites this, including context-aware copies from
        // createContextAwareInstance, so getAction returns the most recently built instance.
        _instance = this;

    }

    private static DepthAreaDurationAction _instance = null;

    /**
     * Returns null until some constructor has run.
     */
    public static ManualControlAction<ViewRainSessionNode> getAction() {
        return _instance;
    }

    @Override
    public Class<ViewRainSessionNode> contextClass() {
        return ViewRainSessionNode.class;
    }

    @Override
    public Action createContextAwareInstance(Lookup context) {
        return new DepthAreaDurationAction(context);
    }

    /**
     * The action is disabled when the lookup has no items; otherwise it is enabled only if at
     * least one actual instance is present.
     */
    @Override
    public void resultChanged(LookupEvent le) {
        if (this._result.allItems().isEmpty()) {
            setEnabled(false);
        } else {
            setEnabled(!_result.allInstances().isEmpty());
        }
    }

    /**
     * Synchronized so runs on the same instance are serialized; a null node or a node without a
     * map frame ends the call silently.
     */
    @Override
    public synchronized void performAction(ViewRainSessionNode sessionNode) {
        if (sessionNode == null) {
            return;
        }
        MapInternalFrame mapFrame = sessionNode.getMapPanelFrame();
        if (mapFrame == null) {
            return;
        }
        ITINGrid currentWorkingGrid = mapFrame.getMapPanel().getTinGrid();
        // instanceof is false for a null grid, so a missing grid skips this block and reaches the
        // "no TIN" message at the end.
        boolean isCurrentGridMeanGridCellGrid = currentWorkingGrid instanceof ITRNGrid;
        // For non-regular ITRNGrids the edit history is scanned in list order: the first AddPoints
        // or ScaleTinOnXYPlane edit downgrades the grid to point values. A transaction that began
        // on a RegularXYGrid stops the scan with the flag left as it is.
        if (isCurrentGridMeanGridCellGrid && currentWorkingGrid.getTINMetaData().getGridType() != GridType.RegularXYGrid) {
            List<TransactionContext> editTxns = mapFrame.getMapPanel().getTinEditor().getEditTxns(true, true);
            for (TransactionContext txn : editTxns) {
                if (txn.getAction() == EditAction.AddPoints || txn.getAction() == EditAction.ScaleTinOnXYPlane) {
                    isCurrentGridMeanGridCellGrid = false;
                    if (!EditedImageWarningIssued) {
                        EditedImageWarningIssued = true;
                        JOptionPane.showMessageDialog(mapFrame, "<html>Datasets that were originally gridded<br>and have since been edited by having points<br>added &/or been spatially scaled, are not <br>supported as grid cell average datasets.<br><br>The datasets can continue to be processed as<br>a set of discrete point values.</html>");
                    }
                    break;
                } else if (txn.getGridTypeBeforeEditOperation() == GridType.RegularXYGrid) {
                    break;
                }
            }
        }
        ITINProviderManager prvdrMngr = mapFrame.getMapPanel().getMapPanelSettings().getTinProviderManager();
        // Copying into a new ArrayList lets the single-object replacement below change only this
        // local list, not the manager's.
        List<Object> imageObjects = new ArrayList<>(prvdrMngr.getResultantDataObjectsForActiveReadProviders());
        if (currentWorkingGrid != null) {

            String errormsg;
            // a single data object from a discrete image provider is replaced by the grid itself
            if (currentWorkingGrid instanceof IDiscreteImageProvider) {
                if (imageObjects.size() == 1) {
                    imageObjects.clear();
                    imageObjects.add(currentWorkingGrid);
                }
            }

            try {
                DepthAreaDurationDialog depthDialog = new DepthAreaDurationDialog(null, true, WorkstationManager.getWorkstationManager().getDepthAreaDurationOptions(),
                        isCurrentGridMeanGridCellGrid, currentWorkingGrid.getTINMetaData().getDataType(), currentWorkingGrid.getTINMetaData().getZUnits());

                depthDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
                depthDialog.setTitle("D-A-D for session: " + mapFrame.getMapPanel().getMapPanelSettings().getParent().getName() + "   Map Panel: " + mapFrame.getMapPanel().getMapPanelSettings().getName());
                depthDialog.setVisible(true);
                // Only OK continues; any other exit from the dialog ends the action with nothing
                // computed.
                if (depthDialog.getExitOption() == JOptionPane.OK_OPTION) {
                    ChartConfig readConstraints = prvdrMngr.getReadConstraintForActiveReadSettingsProvider();

                    // Every area below, including the area scale maximum, is in the units of this
                    // projection, chosen from the grid's lat/long hull extent.
                    ICoordinateConversion equalAreaProj = EqualAreaProjectionFactory.getOptimalEqualAreaProjectionForArea(currentWorkingGrid.getHullExtentLL(),
                            WorkstationManager.getWorkstationManager().getDepthAreaDurationOptions().getAreaScaleUnits());
                    IDepthAreaDurationOptions opt = WorkstationManager.getWorkstationManager().getDepthAreaDurationOptions();

                    // Depth ordinals span the grid's own Z range, from its minimum to its maximum
                    // value.
                    double[] depthValues = WorkstationManager.getWorkstationManager().getScaleManager().getScale(opt.getDepthScaleName()).
                            getScale(currentWorkingGrid.getZRange().getMin(), currentWorkingGrid.getZRange().getMax(), MAXSCALEORDINALS);

                    List<Double> depths = new ArrayList<>();
                    for (double val : depthValues) {
                        depths.add(val);
                    }
                    double areaScaleMax = 0;
                    double[] areaValues = null;
                    List<Double> areas = null;
                    IScaleDefinition areaScale = WorkstationManager.getWorkstationManager().getScaleManager().getScale(opt.getAreaScaleName());
                    // Passing -Double.MAX_VALUE counts each triangle's whole area, so the sum is
                    // the total TIN area. For example, triangles of 2, 3 and NaN give 5, because
                    // NaN areas are skipped.
                    for (int t = 0; t < currentWorkingGrid.getTriangles().size(); t++) {
                        double area = currentWorkingGrid.getTriangleAreaExceedingZ(t, -Double.MAX_VALUE, equalAreaProj);
                        if (!Double.isNaN(area)) {
                            areaScaleMax += area; //will be in equal-area units
                        }
                    }
                    areaValues = areaScale.getScale(0, areaScaleMax, MAXSCALEORDINALS);
                    areas = new ArrayList<>();
                    for (double val : areaValues) {
                        areas.add(val);
                    }

                    List<Long> durations = null;
                    // Explicit durations are built only for MaxVolume curves with neither
                    // constrained nor automatic durations; otherwise null goes to the task.
                    // Example: a 24-hour image span with hour units gives maxDuration 24.0, and
                    // ordinal 6.0 becomes Math.round(6.0 * 3600000) = 21600000 ms.
                    if (opt.getCurveCreationMethod() == CurveCreationMethod.MaxVolume && !opt.isConstrainDurations() && !opt.isAutoDurationScale()) {
                        durations = new ArrayList<>();
                        double maxDuration = (double) (currentWorkingGrid.getTINMetaData().getImageEndTime().getTime() - currentWorkingGrid.getTINMetaData().getImageBegTime().getTime())
                                / opt.getDurationScaleUnits().getMilliseconds();
                        double[] durationValues = WorkstationManager.getWorkstationManager().getScaleManager().getScale(opt.getDurationScaleName()).
                                getScale(0, maxDuration, MAXSCALEORDINALS);

                        for (double val : durationValues) {
                            durations.add(Math.round(val * opt.getDurationScaleUnits().getMilliseconds())); //actually getting milliseconds value from the units provided.
                        }
                    }
                    // Sized to match imageObjects index for index; prepareDataObjects fills it.
                    Object[] objectsForComputation = new Object[imageObjects.size()];

                    //If the TIN was edited (subset, temporal or spatial scaling, AND points added to this user view, update the
                    //read settings provider w/edit txns so that temp images get written with consumative effect on processed images
                    if (prepareDataObjects(imageObjects, objectsForComputation, mapFrame.getMapPanel(), readConstraints) == false) {
                        return;
                    }

                    DepthAreaDurationTask task = null;

                    try {
                        task = new DepthAreaDurationTask(WindowManager.getDefault().getMainWindow(), objectsForComputation, readConstraints, depths,
                                durations, opt.isAdjustDurationsToInterval(), opt.isConstrainDurations(), opt.getComputationMethod(), opt.getCurveCreationMethod(), equalAreaProj,
                                true, opt.isLogTofile(), opt.getOutputfile(), opt.getLogLevel(), opt.isLogtoscreen(), mapFrame.getMapPanel().getMapPanelSettings().getTimeZoneForDisplay());
                        // A task that reports cancellation right after construction ends the
                        // action with no message.
                        if (task.isTaskCancelled()) {
                            return;
                        }
                        ProgressDialog progressDialog = new ProgressDialog(null, true);
                        progressDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
                        progressDialog.setTitle("Processing Depth-Area-Duration data for " + objectsForComputation.length + " images.");
                        progressDialog.setNewTask(task);
                        progressDialog.setVisible(true);
                        if (progressDialog.wasCancelled()) {
                            return;
                        }

                        // Up to ten errors are collected before results are read, so a null result
                        // can still be explained to the user.
                        errormsg = task.tabulateErrors(10);
                        List<DurationCurveResult> durationResults = task.getResultsFromAsyncRun();
                        if (durationResults == null) {
                            JOptionPane.showMessageDialog(progressDialog, errormsg, "Error", JOptionPane.ERROR_MESSAGE);
                            return;
                        }

                        // filter according to the selected duration scale and options
                        List<DurationCurveResult> filteredResults = filterDurationResults(durationResults, opt);

                        // If filtering emptied the list, the user is told and nothing is
                        // tabulated; a partial removal is only logged to the task's own logger.
                        if (durationResults.size() != filteredResults.size()) {
                            if (filteredResults.isEmpty()) {
                                JOptionPane.showMessageDialog(progressDialog, "The duration scale and related options resulted in all the " + durationResults.size() + " duration results being removed.", "Warning", JOptionPane.ERROR_MESSAGE);
                                return;
                            } else {
                                task.getPrivateLogger().log(Level.INFO, "The duration scale and related options resulted in " + (durationResults.size() - filteredResults.size()) + " computed duration results being removed from the results prior to final curve creation and results tabulation.");
                            }
                        }

                        // The label falls back from the options override to the grid's data type,
                        // and a blank value becomes "Depth". For example, override "" and data
                        // type "  " yield "Depth"; a null data type stays null.
                        String textForMeasurementType = opt.getTinMeasurementTypeOverride();
                        if (textForMeasurementType == null || textForMeasurementType.isEmpty()) {
                            textForMeasurementType = currentWorkingGrid.getTINMetaData().getDataType();
                        }
                        if (textForMeasurementType != null && textForMeasurementType.trim().isEmpty()) {
                            textForMeasurementType = DepthAreaDurationOrder.Depth.name();
                        }

                        // Area output: headers follow the configured area output order, and curves
                        // are built against the depth ordinals.
                        if (opt.getOutputParam() == DepthAreaDurationOrder.Area) {
                            DepthAreaDurationOrder[] orders = opt.getAreaOutputOrder();
                            String[] headers = new String[orders.length];
                            for (int i = 0; i < orders.length; i++) {
                                switch (orders[i]) {
                                    case Area:
                                        headers[i] = "SQ " + equalAreaProj.getUnits();
                                        break;
                                    case Depth:
                                        headers[i] = currentWorkingGrid.getTINMetaData().getZUnits();
                                        break;
                                    case Duration:
                                        // Duration is the last case, so the missing break has no
                                        // effect.
                                        headers[i] = opt.getDurationScaleUnits().name();
                                }

                            }
                            List<List<Double>> areaMajorResults = task.getCurvesForScale(filteredResults, depths);
                            // Raw curve details are written only when the configured level is FINE
                            // or finer, since finer levels have smaller intValues.
                            if (opt.getLogLevel().intValue() <= Level.FINE.intValue()) {
                                task.outputRawCurveInfo(filteredResults, areaMajorResults, orders, headers, opt.getDurationScaleUnits(), textForMeasurementType, opt.getCurveCreationMethod() == CurveCreationMethod.Envelope);
                            }

                            DssDataObject dssDataObject = null;
                            // A DSS target is passed only when saving is enabled; otherwise null
                            // reaches tabulateResults.
                            if (opt.isSaveToDss()) {
                                dssDataObject = opt.getDssDataObject();
                            }
                            task.tabulateResults(areaMajorResults, true, orders, headers, opt.getDurationScaleUnits(),
                                    true, true, dssDataObject, depths, textForMeasurementType, true);
                        } else if (opt.getOutputParam() == DepthAreaDurationOrder.Depth) {
                            DepthAreaDurationOrder[] orders = opt.getDepthOutputOrder();
                            String[] headers = new String[orders.length];
                            for (int i = 0; i < orders.length; i++) {
                                switch (orders[i]) {
                                    case Area:
                                        headers[i] = "SQ " + equalAreaProj.getUnits();
                                        break;
                                    case Depth:
                                        headers[i] = currentWorkingGrid.getTINMetaData().getZUnits();
                                        break;
                                    case Duration:
                                        headers[i] = opt.getDurationScaleUnits().name();
                                }

                            }
                            List<List<Double>> areaMajorResults = task.convertResultsToAreaMajor(filteredResults, areas);
                            if (opt.getLogLevel().intValue() <= Level.FINE.intValue()) {
                                task.outputRawCurveInfo(filteredResults, areaMajorResults, orders, headers, opt.getDurationScaleUnits(), textForMeasurementType, opt.getCurveCreationMethod() == CurveCreationMethod.Envelope); //area major
                            }
                            DssDataObject dssDataObject = null;
                            if (opt.isSaveToDss()) {
                                dssDataObject = opt.getDssDataObject();
                            }
                            task.tabulateResults(areaMajorResults, false, orders, headers, opt.getDurationScaleUnits(),
                                    false, true, dssDataObject, depths, textForMeasurementType, true);
                        }
                    } catch (Exception ex) {
                        // Failures in the computation stage are only logged. The finally block
                        // closes the task's log files whenever the task was built, including after
                        // the early returns above.
                        java.util.logging.Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                    } finally {
                        if (task != null) {
                            task.closeLogFiles();
                        }
                    }
                }
            } catch (Exception ex) {
                // Catches failures from dialog construction and from prepareDataObjects, such as
                // its exception when temporary images are missing.
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
            }
        } else {
            JOptionPane.showMessageDialog(mapFrame, "There is no TIN defined for this session");
        }
    }

    /**
     * Returns a copy of the results; when the automatic duration scale is on, the copy is
     * unchanged. Otherwise the shortest computed duration acts as the base interval, and scale
     * ordinals from zero up to the longest computed duration decide which durations survive.
     */
    private List<DurationCurveResult> filterDurationResults(List<DurationCurveResult> durationResults, IDepthAreaDurationOptions opt) {
        List<DurationCurveResult> filteredList = new ArrayList<>(durationResults);

        if (opt.isAutoDurationScale() == false) {
            try {
                    // Empty input leaves this at Long.MAX_VALUE and the maximum at 0, so the scale
                    // covers only 0 and nothing is removed.
                    long leastCommonDuration = Long.MAX_VALUE;
                    long maxDesiredDuration = 0;
                    for (DurationCurveResult result : filteredList) {
                        if (result.getDurationMs() < leastCommonDuration) {
                            leastCommonDuration = result.getDurationMs();
                        }
                        if (result.getDurationMs() > maxDesiredDuration) {
                            maxDesiredDuration = result.getDurationMs();
                        }
                    }

                    List<Long> durations = new ArrayList<>();

                    double[] durationValues = WorkstationManager.getWorkstationManager().getScaleManager().getScale(opt.getDurationScaleName()).
                            getScale(0, (double) maxDesiredDuration / opt.getDurationScaleUnits().getMilliseconds(), MAXSCALEORDINALS);

                    for (double val : durationValues) {
                        durations.add(Math.round(val * opt.getDurationScaleUnits().getMilliseconds())); //actually getting milliseconds value from the units provided.
                    }

                    Set<Long> allowableDurationValues = new HashSet<>();

                    // Ordinals that are exact multiples of the base interval are kept as they are.
                    // Others are kept only when adjusting to the interval is enabled, rounded to
                    // the nearest multiple. Example: base 3600000 and ordinal 5400000 give count
                    // round(1.5) = 2, so 7200000 is allowed. An ordinal of 0 always passes the
                    // modulo test.
                    for (int i = 0; i < durations.size(); i++) {
                        long val = durations.get(i);
                        long count = Math.round((double) val / leastCommonDuration);
                        // A base interval of 0 makes this long modulo throw ArithmeticException,
                        // which empties the result list in the catch below.
                        if (val % leastCommonDuration != 0) {
                            if (opt.isAdjustDurationsToInterval()) {
                                allowableDurationValues.add(count * leastCommonDuration);
                            }
                        } else {
                            allowableDurationValues.add(val);
                        }
                    }

                // remove results whose duration is not an allowable value
                for (int i = 0; i < filteredList.size(); i++) {
                    // Stepping i back after each removal keeps the element that shifts into slot i
                    // from being skipped.
                    DurationCurveResult curveResult = filteredList.get(i);

                    if (!allowableDurationValues.contains(curveResult.getDurationMs())) {
                        filteredList.remove(i);
                        i--;
                    }
                }
            } catch (Exception ex) {
                // any failure while filtering discards all results
                filteredList.clear();
            }
        }
        return filteredList;
    }

    /**
     * Returns true when objectsForComputation is ready for the task. With no edit transactions the
     * images are copied straight across. With edits, temporary images are written and
     * disaggregated under a progress dialog. Cancelling or disaggregation errors return false, and
     * missing temporary images cause an exception.
     */
    private boolean prepareDataObjects(List<Object> imageObjects, Object[] objectsForComputation, MapPanel mapPanel, ChartConfig readConstraints) throws Exception {
        //If the TIN was edited (subset, temporal or spatial scaling, AND points added to this user view, update the
        //read settings provider w/edit txns so that temp images get written with consumative effect on processed images
        if (mapPanel.getTinEditor().getEditTxns(false, true).isEmpty()) {
            //no edits so let's simply copy image object list to array for remaining processing.
            for (int i = 0; i < imageObjects.size(); i++) {
                objectsForComputation[i] = imageObjects.get(i);
            }
        } else {
            ITINProviderManager tpm = mapPanel.getMapPanelSettings().getTinProviderManager();
            List<Object> temporaryObjects = new ArrayList<>();
            // Temporary objects are copied by index, no further than the array length, so any
            // unfilled slots remain null.
            boolean allWritten = tpm.getResultantDataObjectsForActiveReadProvidersTemporary(imageObjects, temporaryObjects);
            for (int i = 0; i < temporaryObjects.size() && i < objectsForComputation.length; i++) {
                objectsForComputation[i] = temporaryObjects.get(i);
            }
            // The return value reports whether a temporary object was written for every image;
            // anything less aborts with an exception listing the affected originals.
            if (allWritten == false) { //return true if a temp obj has been written out for every image
                StringBuilder sb = new StringBuilder();
                int count = 0;
                int maxErrorCount = 10;
                sb.append("The TIN was edited and temporary objects could not be created for the folloing original TIN images:\r\n");
                for (int i = 0; i < imageObjects.size(); i++) {
                    // A null slot marks an original with no temporary object, which relies on the
                    // temporary list lining up by index with imageObjects.
                    if (objectsForComputation[i] == null) {
                        count++;
                        // At most nine image names are listed before the remainder is summarized.
                        if (count < maxErrorCount) {
                            sb.append(imageObjects.get(i).toString()).append("\r\n");
                        }
                    }
                }
                if (count >= maxErrorCount) {
                    sb.append("...plus ").append(count - maxErrorCount).append("more");
                }
                throw new Exception(sb.toString());
            }

            // The original images and the prepared array are both handed to the disaggregation
            // task, together with the map panel's TIN editor and the read constraints.
            DisaggregationTask disaggTask = new DisaggregationTask(mapPanel.getTinEditor(), true, imageObjects.toArray(), objectsForComputation,
                    null, readConstraints, true, null);
            ProgressDialog progressDialog = new ProgressDialog(WindowManager.getDefault().getMainWindow(), true, disaggTask);
            progressDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            progressDialog.setTitle("Disaggregate composite image for depth-area computations...");

            progressDialog.setVisible(true);
            boolean wasCancelled = progressDialog.wasCancelled();
            // Errors are checked only when the user did not cancel. Up to five are logged and
            // shown, and then treated like a cancel so performAction stops.
            if (!wasCancelled && disaggTask.getErrors() != null && disaggTask.getErrors().size() > 0) {
                String messages = StatusMessage.errorsToString(disaggTask.getErrors(), 5);
                Logger.getLogger(this.toString()).log(Level.SEVERE, messages);
                JOptionPane.showMessageDialog(null, "The following error(s) occurred:\r\n" + messages, "Save Error", JOptionPane.ERROR_MESSAGE);
                wasCancelled = true;
            }
            return !wasCancelled;
        }
        return true;
    }
}
