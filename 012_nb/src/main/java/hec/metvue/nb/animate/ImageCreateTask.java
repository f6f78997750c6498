/*
 * Builds animation frames on a background thread. The first run fills the settings' image list
 * with one enabled record per TIN header. Each run then walks the records: it reads each enabled
 * record's grid, merges it into a running total when images accumulate, picks the layers to paint
 * and starts an ImagePaintTask for the record. drawLatch keeps the paint threads to one at a time,
 * because each new thread starts only after the previous one counted down. die sets the cancelled
 * flag, which is checked between steps and passed into the file read; finishedLatch opens once run
 * ends for any reason, after the progress bar is disabled.
 */
package hec.metvue.nb.animate;

import hec.data.Units;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.spatialUtil.AddTin;
import hec.metvue.base.tin.spatialUtil.BasinComps;
import hec.metvue.base.tin.spatialUtil.MetaDataEntry;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.conversion.EqualAreaProjectionFactory;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.palette.IPaletteDefinition;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;
import hec.metvue.util.interfaces.prefs.ILayerObject;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.SoftHashMap;
import hec.metvue.util.util.UnitConversion;
import hec.metvue.util.util.UnitNames;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

class ImageCreateTask
        implements Runnable {

    public ImageCreateTask(final AnimateImagesPanel panel) {
        this.panel = panel;
        this.finishedLatch = new CountDownLatch(1);
        // Stays null until the first paint thread starts, so the first record does not wait.
        this.drawLatch = null;
        this.cancelled = new AtomicBoolean(false);
    }

    @Override
    public void run() {

        try {
            // The counter is advanced for every record at the top of the loop, so skipped records
            // count too.
            AnimateImagesPanel.setProcessingImageNumber(this.panel, 0);

            // The same constraint filters both the headers and every grid read.
            ChartConfig readConstraint = AnimateImagesPanel.getImageInfoContainer(this.panel).getMapPanelSettings().getTinProviderManager().getReadConstraintForActiveReadSettingsProvider();

            // Its result is not used; the loop works on whatever records the list holds.
            loadTinHeaders(readConstraint);

            IPaletteDefinition palette = WorkstationManager.getWorkstationManager().getPaletteManager().getPalette(AnimateImagesPanel.getImageInfoContainer(this.panel).getMapPanelSettings().getPaletteName());

            HashMap schema = WorkstationManager.getWorkstationManager().getAttributeManager().getSchema(AnimateImagesPanel.getImageInfoContainer(this.panel).getMapPanelSettings().getAttributeSchemaName());

            Rectangle bounds = new Rectangle(0, 0, AnimateImagesPanel.getImageSize(this.panel).width, AnimateImagesPanel.getImageSize(this.panel).height);

            AnimateImagesPanel.getImageInfoContainer(this.panel).getMapScale().setViewRect(AnimateImagesPanel.getImageSize(this.panel));
            // the map's view is fitted into the image, not cut to its size at the map's scale
            AnimateImagesPanel.getImageInfoContainer(this.panel).getMapScale().computeScaling();

            // grid is what gets painted. When images accumulate, it carries the running total from
            // record to record.
            ITINGrid grid = null;
            AddTin addTin = new AddTin();
            ITINGrid readGrid = null;

            Iterator<ImageRecord> iterator = AnimateImagesPanel.getImageInfoContainer(this.panel).getImages().iterator();
            while (iterator.hasNext()) {
                ImageRecord record = iterator.next();

                AnimateImagesPanel.nextProcessingImageNumber(this.panel);

                if (this.cancelled.get()) {
                    break;
                }

                // Disabled records are neither read nor added to an accumulated total.
                if (!record.enabled) {
                    continue;
                }

                // an image already drawn at the current size is kept
                if ((record.image != null) && (record.image.getWidth() == AnimateImagesPanel.getImageSize(this.panel).getWidth()) && (record.image.getHeight() == AnimateImagesPanel.getImageSize(this.panel).getHeight())) {
                    // For example, a record drawn at 400 by 300 is redrawn once the image size
                    // becomes 500 by 300.
                    continue;
                }

                // readGrid goes back into each read. The result can be null, which the accumulate
                // branch checks, and the cancel flag lets a long read stop.
                readGrid = TinFileIO.readTINObject(AnimateImagesPanel.getImageInfoContainer(this.panel).getZUnits(), true, true, record.source, readConstraint, readGrid, this.cancelled);

                if (this.cancelled.get()) {
                    break;
                }

                // In accumulate mode the first non-null grid is taken as it is, and later grids
                // are merged into it, aggregating coincident points and keeping the intersection.
                // A null read leaves the total unchanged.
                if (AnimateImagesPanel.getImageInfoContainer(this.panel).isAccumulateImages()) {
                    if (readGrid != null) {
                        if (grid == null) {
                            grid = readGrid;
                            // Cleared so that grid and readGrid are not the same object at the
                            // next read.
                            readGrid = null;
                        } else {
                            grid = addTin.mergeTinGrids(grid, readGrid, true, ITINGrid.COINCIDENTPOINTACTION.Aggregate, AddTin.TRNCombineOption.Intersection, AnimateImagesPanel.getImageInfoContainer(this.panel).getMapPanelSettings().getMapProjectionCoordinateConverter());
                        }
                    }
                } else {
                    grid = readGrid;
                    // readGrid is cleared so the next read cannot reuse the grid still being painted.
                    readGrid = null;
                }

                // Stays null unless an active polygon-average layer finds active borders or
                // layers; with several such layers, the last computed result is kept.
                List polygons = null;
                BasinComps basinComps = null;

                for (ILayerObject layerObject : AnimateImagesPanel.getImageInfoContainer(this.panel).getLayerObjects()) {
                    if ((layerObject.getLayer() != ILayerControlSettings.Layer.polygonavg) || (!layerObject.isActive()) || (grid == null)) {
                        continue;
                    }
                    ArrayList<IGeoData> activeLayers = new ArrayList<>();

                    // The distance unit of the equal-area projection follows the workstation:
                    // miles for the English system, kilometers otherwise.
                    String unitName = WorkstationManager.getWorkstationManager().getUnitSystem() == UnitConversion.UNITFAMILY.english ? UnitNames.MILE_NAME : UnitNames.KILOMETER_NAME;

                    ICoordinateConversion projection = EqualAreaProjectionFactory.getOptimalEqualAreaProjectionForArea(grid.getHullExtentLL(), unitName);
                    for (IGeoData geoData : (List<IGeoData>) (List) AnimateImagesPanel.getImageInfoContainer(this.panel).getMapPanelSettings().getBasinAverageBordersAndLayers()) {
                        if (geoData.isActive()) {
                            activeLayers.add(geoData);
                        }
                    }

                    if (activeLayers.isEmpty()) {
                        continue;
                    }

                    if (basinComps == null) {
                        basinComps = new BasinComps();
                    }

                    polygons = basinComps.getPolygonGeometry(activeLayers, grid, projection, true, new SoftHashMap(false));
                }

                // The layers take the image's extent from the map scale; there is no map panel's
                // lat/lon view to pass.
                List layersToPaint = MapPanel.getLayersToPaint(null, null, AnimateImagesPanel.getImageInfoContainer(this.panel).getLayerObjects(), AnimateImagesPanel.getImageInfoContainer(this.panel).getMapPanelSettings(), grid, polygons, AnimateImagesPanel.getImageInfoContainer(this.panel).getMapPanelSettings().getMapProjectionCoordinateConverter(), AnimateImagesPanel.getImageInfoContainer(this.panel).getMapScale(), AnimateImagesPanel.getImageInfoContainer(this.panel).getZScale(), palette, schema, false);

                AnimateImagesPanel.updateProgressBar(this.panel);

                // only one image is drawn at a time
                if (this.drawLatch != null) {
                    // An interrupt here throws into the catch below and ends the run.
                    this.drawLatch.await();
                }

                // The paint task reads drawLatch when it finishes, so the field may only be
                // replaced after the previous latch has opened, as the await above ensures.
                this.drawLatch = new CountDownLatch(1);
                // The loop does not wait for the last paint thread, so run can end while that
                // frame is still being drawn.
                new Thread(new ImagePaintTask(this, bounds, layersToPaint, record), "Incremental Image Draw Thread").start();
            }

            return;
        } catch (Exception e) {
            // Any failure, including an interrupt, ends the run without a report; the finally
            // block still runs.
            return;
        } finally {
            AnimateImagesPanel.disableProgressBar(this.panel);
            this.finishedLatch.countDown();
        }
    }

    /**
     * The flag is never cleared, so after die the loop breaks at its first record. With wait set,
     * the caller blocks until run's finally block has run.
     */
    public void die(boolean wait) {
        this.cancelled.set(true);
        if (wait) {
            waitForTaskCompletion();
        }
    }

    /**
     * An interrupt ends the wait early and is dropped, so returning does not prove the task
     * finished.
     */
    public void waitForTaskCompletion() {
        try {
            this.finishedLatch.await();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Adds one enabled record for each header, sorted by MetaDataEntry.imageBegTimeOrder. Only the first
     * run does this. Returns true if the list was already filled or filling succeeded, and false
     * on failure.
     */
    private synchronized boolean loadTinHeaders(ChartConfig readConstraint) {
        // Later runs keep the list that was built the first time.
        if (!AnimateImagesPanel.isFirstImageCreationRun(this.panel)) {
            return true;
        }

        boolean checkUnits = true;
        try {
            AddTin addTin = new AddTin();
            List headers = addTin.gatherHeaders(AnimateImagesPanel.getImageInfoContainer(this.panel).getMapPanelSettings().getTinProviderManager().getResultantDataObjectsForActiveReadProviders().toArray(), true, readConstraint);

            Collections.sort(headers, MetaDataEntry.imageBegTimeOrder);

            Iterator iterator = headers.iterator();
            while (iterator.hasNext()) {
                MetaDataEntry entry = (MetaDataEntry) iterator.next();

                ImageRecord record = new ImageRecord();
                record.source = entry.data;
                record.enabled = true;
                record.begTime = entry.metaData.getImageBegTime();
                record.endTime = entry.metaData.getImageEndTime();

                AnimateImagesPanel.getImageInfoContainer(this.panel).getImages().add(record);
                // only the first header decides the display units
                if (checkUnits) {
                    try {
                        // The units change only when the header has non-empty z units from a unit
                        // system other than the workstation's.
                        if ((entry.metaData.getZUnits() != null) && (!entry.metaData.getZUnits().isEmpty()) && (Units.getUnitSystemForUnits(entry.metaData.getZUnits()) != WorkstationManager.getWorkstationManager().getUnitSystem().getHecEquivId())) {
                            String preferredUnits = UnitConversion.UNITFAMILY.getPreferredUnitTranslation(WorkstationManager.getWorkstationManager().getUnitSystem().getHecEquivName(), entry.metaData.getZUnits());

                            // Without a preferred translation, the z units stay as they were.
                            if (preferredUnits != null) {
                                AnimateImagesPanel.getImageInfoContainer(this.panel).setZUnits(preferredUnits.toString());
                            }

                        }

                    } catch (Exception e) {
                        // the display units stay unchanged
                    }
                    // Cleared even when the check threw, so no later header is examined.
                    checkUnits = false;
                }

            }

            return true;
        } catch (Exception e) {
        } finally {
            // Cleared even on failure, so a failed load is not retried, and records added before
            // the failure stay in the list.
            AnimateImagesPanel.setFirstImageCreationRun(this.panel, false);
        }

        return false;
     }

    static AtomicBoolean getCancelFlag(ImageCreateTask task) {
        return task.cancelled;
    }

    static CountDownLatch getDrawLatch(ImageCreateTask task) {
        return task.drawLatch;
    }
  private CountDownLatch finishedLatch;
  private CountDownLatch drawLatch;
  final AnimateImagesPanel panel;
  private AtomicBoolean cancelled;
}
