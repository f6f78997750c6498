package hec.metvue.nb.tasks;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.spatialUtil.DisaggregationTask;
import hec.metvue.client.IMpvtConstants.HyetographOutputTimeWindowType;
import hec.metvue.nb.actions.SaveTimeSeriesAction;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.plugins.tinprovider.base.dss.TinDssProvider;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileTinProvider;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.PatternUtils;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.TinProviderRegistry;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Saves the TIN images of a map panel as a remote client asks: the composite image (the TIN the
 * map shows, with its edits) to a TIN file or a DSS record, and the base images, each with the
 * map's edits replayed on it (as the save TINs command does), to files or DSS records, or over
 * themselves; and the polygon averages (hyetographs) to a text file, the output window or DSS.
 */
class SaveTinDataTask implements Runnable {
    final ServerImpl owner;
    final MapPanel mapPanel;
    final Element request;

    SaveTinDataTask(ServerImpl owner, MapPanel mapPanel, Element request) {
        this.owner = owner;
        this.mapPanel = mapPanel;
        this.request = request;
    }

    public void run() {
        try {
            // Images are saved first and hyetographs last. A failed hyetograph save throws, so its
            // error is the one reported, ahead of any image errors collected so far.
            Element hyetographs = request.getChild("hyetographs");
            List<StatusMessage> errors = new ArrayList<StatusMessage>();
            Element composite = request.getChild("compositeImage");
            // Boolean.parseBoolean is true only for "true" in any case. A missing save attribute
            // skips the part.
            if (composite != null && Boolean.parseBoolean(composite.getAttributeValue("save"))) {
                saveComposite(composite, errors);
            }
            Element base = request.getChild("baseImages");
            if (base != null && Boolean.parseBoolean(base.getAttributeValue("save"))) {
                saveBaseImages(base, errors);
            }
            if (hyetographs != null) {
                saveHyetographs(hyetographs);
            }
            // Image errors are collected rather than thrown, so a failed composite does not stop
            // the base images. Only error-level messages fail the command.
            if (StatusMessage.getErrorCount(errors) > 0) {
                ServerImpl.notifyError(owner, new Exception(StatusMessage.errorsToString(errors, 5)));
                return;
            }
            ServerImpl.notifyResult(owner, true);
        } catch (Exception e) {
            ServerImpl.notifyError(owner, e);
        }
    }

    /**
     * The polygon averages of the map's TIN, written as the map's time-series save does, to the
     * text file, the output window and the DSS file the request names, in its format.
     */
    private void saveHyetographs(Element hyetographs) throws Exception {
        // These are the map's own save options. The request's choices stay in its settings after
        // the save.
        ITimeSeriesSaveOptions options = mapPanel.getMapPanelSettings().getTimeSeriesSaveOptions();
        // The textFile, appPanel, dssFile and format children are required. A missing one throws
        // and fails the command.
        Element text = hyetographs.getChild("textFile");
        options.setWriteHyetFile(Boolean.parseBoolean(text.getAttributeValue("save")));
        options.setTimeSeriesTextFile(text.getTextTrim());
        options.setAppendTimeSeriesToFile("append".equals(text.getAttributeValue("action")));
        options.setWriteHyetToScreen(Boolean.parseBoolean(hyetographs.getChild("appPanel").getAttributeValue("save")));
        Element dss = hyetographs.getChild("dssFile");
        options.setWriteHyetDss(Boolean.parseBoolean(dss.getAttributeValue("save")));
        options.setTimeSeriesDssFile(dss.getTextTrim());
        Element f = hyetographs.getChild("dss_f");
        // The F-part override is switched off unless this request asks for it, so an earlier
        // override is not reused.
        options.setOverrideFPartTimeSeries(f != null && Boolean.parseBoolean(f.getAttributeValue("modify")));
        if (f != null && Boolean.parseBoolean(f.getAttributeValue("modify"))) {
            options.setFPartTimeSeriesOverride(f.getTextTrim());
        }
        // An optional time window type or duration. When either is absent, the map's current
        // setting is kept.
        if (hyetographs.getAttributeValue("timeWindowType") != null) {
            options.setTimeSeriesOutputTimeWindowType(HyetographOutputTimeWindowType.valueOf(hyetographs.getAttributeValue("timeWindowType")));
        }
        if (hyetographs.getChild("duration") != null) {
            options.setTimeSeriesDurationInMs(Long.parseLong(hyetographs.getChildTextTrim("duration")));
        }
        String format = hyetographs.getChild("format").getAttributeValue("option");
        // "legacy" names legacy_forecast. Any other value must match an OUTPUTFORMAT name exactly.
        options.setHyetOutputFormat("legacy".equals(format) ? ITimeSeriesSaveOptions.OUTPUTFORMAT.legacy_forecast
                : ITimeSeriesSaveOptions.OUTPUTFORMAT.valueOf(format));
        SaveTimeSeriesAction.SavePolygonAveragesActionEvent event = new SaveTimeSeriesAction.SavePolygonAveragesActionEvent(mapPanel,
                owner, ActionEvent.ACTION_PERFORMED, "save", null, false);
        // The action runs on this thread and reports through the event, so its result can be read
        // right after.
        SaveTimeSeriesAction.getInstance().actionPerformed(event);
        if (!event.isRetval()) {
            throw new Exception(event.getErrorMsg() == null ? "The polygon averages were not saved" : event.getErrorMsg());
        }
    }

    private void saveComposite(Element composite, List<StatusMessage> errors) throws Exception {
        ITINGrid grid = mapPanel.getTinGrid();
        if (grid == null) {
            throw new IllegalStateException("The map panel " + mapPanel.getMapPanelName() + " shows no TIN");
        }
        Object target;
        ITINProvider writer;
        // A dssFile child selects DSS. The record is derived from the composite's own storage
        // object, which must be a DssDataObject. The media check in ServerImpl runs before this
        // task.
        if (composite.getChild("dssFile") != null) {
            target = dssTarget((DssDataObject) grid.getTINMetaData().getStorageObject(), composite);
            writer = provider(TinDssProvider.class);
        } else {
            target = composite.getChildTextTrim("file");
            writer = provider(GenericFileTinProvider.class);
        }
        // The generic error is added only when the writer failed without recording one of its own.
        if (!TinFileIO.writeTINObject(writer, null, grid, target,
                mapPanel.getTinEditor().getTinSpatialEditAccumulationResults(), errors) && StatusMessage.getErrorCount(errors) == 0) {
            errors.add(new StatusMessage(java.util.logging.Level.SEVERE, "The composite image could not be written: " + target));
        }
    }

    private void saveBaseImages(Element base, List<StatusMessage> errors) throws Exception {
        ITINProviderManager manager = mapPanel.getMapPanelSettings().getTinProviderManager();
        // Outputs are parallel to sources: outputs[i] receives base image i with the map's edits
        // replayed on it.
        Object[] sources = manager.getResultantDataObjectsForActiveReadProviders().toArray();
        Object[] outputs = new Object[sources.length];
        for (int i = 0; i < sources.length; i++) {
            // When the originals are modified, each image is its own output. Neither DSS nor file
            // targets are built.
            if (Boolean.parseBoolean(base.getAttributeValue("modifyOriginalImages"))) {
                outputs[i] = sources[i];
            } else if (base.getChild("dssFile") != null) {
                outputs[i] = dssTarget((DssDataObject) sources[i], base);
            } else {
                outputs[i] = fileTarget(sources[i], i, base, manager);
            }
        }
        // The task is run on this thread, so all images are written before the command answers.
        // Its errors go into the shared list.
        new DisaggregationTask(mapPanel.getTinEditor(), true, sources, outputs, null,
                manager.getReadConstraintForActiveReadSettingsProvider(), false, errors).run();
    }

    /**
     * The file of base image i: the file pattern (its time tokens filled from the image), or the
     * image's file name in the given directory with its extension replaced or appended to.
     */
    private static Object fileTarget(Object source, int i, Element base, ITINProviderManager manager) throws Exception {
        String name = new File(source.toString()).getName();
        String pattern = base.getChildTextTrim("filePattern");
        // A pattern with '%' has its time tokens filled from the image's own header, with i as the
        // image index.
        if (pattern != null && pattern.indexOf('%') >= 0) {
            ITINMetaData md = TinFileIO.readTINHeader(null, source, (ITINProvider) null, false,
                    manager.getReadConstraintForActiveReadSettingsProvider(), null);
            String file = PatternUtils.getStringFromPattern(pattern, md.getImageBegTime(), md.getImageEndTime(), i,
                    md.getTimezoneOfDataEncoding(), true);
            if (file == null) {
                throw new IllegalArgumentException("The file pattern is not valid: " + pattern);
            }
            return file;
        }
        Element extension = base.getChild("fileExtension");
        if (extension != null) {
            // With "replace", "a.tin" plus ".xyz" gives "a.xyz". Otherwise it gives "a.tin.xyz". A
            // name whose only dot is its first character is never cut.
            if ("replace".equals(extension.getAttributeValue("action")) && name.lastIndexOf('.') > 0) {
                name = name.substring(0, name.lastIndexOf('.'));
            }
            name += extension.getTextTrim();
        }
        String directory = base.getChildTextTrim("directory");
        // The directory comes from the directory element, else from a pattern without '%', else
        // there is none. With a null parent, java.io.File takes the name alone.
        return new File(directory != null ? directory : pattern != null && pattern.length() > 0 ? pattern : null, name).getPath();
    }

    /**
     * The record of the source in the given DSS file, with the A and F parts the request modifies.
     */
    private static DssDataObject dssTarget(DssDataObject source, Element target) {
        // Part 0 is the A part and part 5 the F part. The other parts of the source's pathname are
        // kept.
        String[] parts = DssDataObject.splitPath(source.getDssPath());
        Element a = target.getChild("dss_a");
        if (a != null && Boolean.parseBoolean(a.getAttributeValue("modify"))) {
            parts[0] = a.getTextTrim();
        }
        Element f = target.getChild("dss_f");
        if (f != null && Boolean.parseBoolean(f.getAttributeValue("modify"))) {
            parts[5] = f.getTextTrim();
        }
        // The record keeps the source's time zone, but goes into the DSS file the request names.
        return new DssDataObject(target.getChildTextTrim("dssFile"), DssDataObject.makePath(parts), source.getTimezoneForPath());
    }

    /**
     * Also used by SaveTinAsGridTask to find its writers.
     */
    static ITINProvider provider(Class<? extends ITINProvider> providerClass) {
        TinProviderRegistry.getIOProviders();
        return TinProviderRegistry.getIOProvider(providerClass);
    }
}
