/*
 * Writes the TIN shown in a map panel to a file or DSS record named from the TIN's image times,
 * following the saveOptions element of a remote request. It writes the TIN as it is, or resampled
 * onto an SHG or HRAP cell grid. run picks the target and writer from the media and type, builds
 * the cell grid over cellExtents when one is asked for, and hands the result to TinFileIO. Every
 * failure, including malformed options, ends in notifyError, and success ends in notifyResult.
 */
package hec.metvue.nb.tasks;

import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.base.tin.util.TinGridBuilder;
import hec.metvue.client.IMpvtConstants.TinImageExtentsCoordinateType;
import hec.metvue.client.IMpvtConstants.TinImageExtentsType;
import hec.metvue.client.IMpvtConstants.TinImageType;
import hec.metvue.client.IMpvtConstants.TinMediaType;
import hec.metvue.ioprovider.asciigrid.AsciiGridTINProvider;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.plugins.tinprovider.base.dss.TinDssProvider;
import hec.metvue.plugins.tinprovider.genericfile.GenericFileTinProvider;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.ShgConversion;
import hec.metvue.util.conversion.StorageToLatLonConverter;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.DateRange;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.PatternUtils;
import hec.metvue.util.util.StatusMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import org.jdom.Element;

/**
 * Saves the TIN of a map panel as a grid, as a remote client asks: as the TIN itself, or
 * projected on an SHG (2 km) or HRAP grid covering the source TIN, the map's view or a given
 * rectangle; written to a file named by a pattern (a TIN file, or an ESRI ASCII grid for the
 * projected grids) or to a DSS record named by a pathname template.
 */
class SaveTinAsGridTask implements Runnable {
    /**
     * The same value goes to the SHG conversion and to the skeleton grid builder.
     */
    private static final double SHG_CELL_METERS = 2000.0;
    /**
     * Constructor argument of the HRAP cell conversion; HRAP_CELL_METERS is the cell size handed
     * to the HRAP skeleton grid.
     */
    private static final double HRAP_FRACTION = 40.0;
    private static final double HRAP_CELL_METERS = 4762.5;

    final ServerImpl owner;
    final MapPanel mapPanel;
    final Element options;

    SaveTinAsGridTask(ServerImpl owner, MapPanel mapPanel, Element options) {
        this.owner = owner;
        this.mapPanel = mapPanel;
        this.options = options;
    }

    public void run() {
        try {
            ITINGrid tin = mapPanel.getTinGrid();
            if (tin == null) {
                throw new IllegalStateException("The map panel " + mapPanel.getMapPanelName() + " shows no TIN");
            }
            ITINMetaData md = tin.getTINMetaData();
            TimeZone timeZone = md.getTimezoneOfDataEncoding();
            // Enum.valueOf throws when the targetType attribute is missing or names no type; the
            // catch below turns that into the command's error.
            TinImageType type = TinImageType.valueOf(options.getAttributeValue("targetType"));
            Object target;
            ITINProvider writer;
            if (TinMediaType.valueOf(options.getAttributeValue("targetMedia")) == TinMediaType.dss) {
                Element dss = options.getChild("dssOptions");
                // The DSS target takes the file as given, and the pathname template is filled with
                // the TIN's image begin and end times in the TIN's own time zone.
                target = new DssDataObject(dss.getAttributeValue("file"), DssDataObject.createDssPathForDates(
                        dss.getAttributeValue("pathTemplate"), md.getImageBegTime(), md.getImageEndTime(), timeZone), timeZone);
                writer = SaveTinDataTask.provider(TinDssProvider.class);
            } else {
                String template = options.getChild("fileOptions").getAttributeValue("fileTemplate");
                // A template without % is used as the file name unchanged; one with % is filled
                // from the image times, and a null result means the pattern could not be filled.
                target = template.indexOf('%') < 0 ? template
                        : PatternUtils.getStringFromPattern(template, md.getImageBegTime(), md.getImageEndTime(), 0, timeZone, true);
                if (target == null) {
                    throw new IllegalArgumentException("The file pattern is not valid: " + template);
                }
                // Only the tin type keeps the TIN file format; shg, hrap and any other type are
                // written as an ESRI ASCII grid.
                writer = SaveTinDataTask.provider(type == TinImageType.tin ? GenericFileTinProvider.class : AsciiGridTINProvider.class);
            }
            ITINGrid grid = tin;
            if (type == TinImageType.shg || type == TinImageType.hrap) {
                // SHG uses 2000 m cells and HRAP uses the latitude-longitude converter; the same
                // conversion object both converts the extents and fills the grid.
                ICoordinateConversion cells = type == TinImageType.shg ? new ShgConversion(SHG_CELL_METERS)
                        : new StorageToLatLonConverter(HRAP_FRACTION);
                BoundingBox extents = cellExtents(tin, cells, type);
                // the grid's record names where it is written
                DssDataObject source = target instanceof DssDataObject ? (DssDataObject) target
                        : new DssDataObject(target.toString(), "", timeZone);
                DateRange span = new DateRange(md.getImageBegTime(), md.getImageEndTime());
                grid = type == TinImageType.shg
                        ? TinGridBuilder.makeSkeletonGridSHG(null, extents, SHG_CELL_METERS, tin.getGridZUnits(), span, source,
                                md.getDataOrigin(), md.getDataType(), md.getDataTypeCode(), true, timeZone, null)
                        : TinGridBuilder.makeSkeletonGridHRAP(null, extents, HRAP_CELL_METERS, tin.getGridZUnits(), span, source,
                                md.getDataOrigin(), md.getDataType(), md.getDataTypeCode(), true, timeZone, null);
                // Fills the skeleton grid from the TIN through the same cell conversion used for
                // its extents.
                TinGridBuilder.makeTrnFromTin(tin, (ITRNGrid) grid, cells);
            }

            List<StatusMessage> errors = new ArrayList<StatusMessage>();
            // The TIN editor's spatial edit accumulation results go to the writer along with the
            // grid.
            if (!TinFileIO.writeTINObject(writer, null, grid, target, mapPanel.getTinEditor().getTinSpatialEditAccumulationResults(), errors)) {
                // When the write fails without recording an error, a severe message naming the
                // target is added before the list becomes the exception's text.
                if (StatusMessage.getErrorCount(errors) == 0) {
                    errors.add(new StatusMessage(Level.SEVERE, "The grid could not be written: " + target));
                }
                throw new Exception(StatusMessage.errorsToString(errors, 5));
            }
            ServerImpl.notifyResult(owner, true);
        } catch (Exception e) {
            ServerImpl.notifyError(owner, e);
        }
    }

    /**
     * The cells the grid covers, in the grid's own cell coordinates: those of the source TIN's hull,
     * of the map's view, or of the requested rectangle (given in longitude and latitude or in the
     * grid's cells).
     */
    private BoundingBox cellExtents(ITINGrid tin, ICoordinateConversion cells, TinImageType type) {
        Element extents = options.getChild("imageExtents");
        // No imageExtents element means the source TIN's hull; a type attribute that names no
        // extents type throws.
        TinImageExtentsType extentsType = extents == null ? TinImageExtentsType.sourceTin
                : TinImageExtentsType.valueOf(extents.getAttributeValue("type"));
        if (extentsType == TinImageExtentsType.mapPanel) {
            return mapPanel.getCurrentLLBounds().getMinMaxBoxInGivenCoordSystem(cells);
        }
        if (extentsType == TinImageExtentsType.customRect) {
            Element bounds = extents.getChild("bounds");
            // The four corners are parsed as doubles; a missing attribute or a bad number throws
            // and reaches run's catch.
            double llx = Double.parseDouble(bounds.getAttributeValue("llx"));
            double lly = Double.parseDouble(bounds.getAttributeValue("lly"));
            double urx = Double.parseDouble(bounds.getAttributeValue("urx"));
            double ury = Double.parseDouble(bounds.getAttributeValue("ury"));
            TinImageExtentsCoordinateType crs = TinImageExtentsCoordinateType.valueOf(bounds.getAttributeValue("coordinateReferenceSystem"));
            if (crs == TinImageExtentsCoordinateType.latlon) {
                // Latitude-longitude corners become a box that is converted into the grid's cell
                // coordinates, as in the map view case.
                LatLonBox box = new LatLonBox();
                box.include(new LatLonPoint(llx, lly));
                box.include(new LatLonPoint(urx, ury));
                return box.getMinMaxBoxInGivenCoordSystem(cells);
            }
            // The two types are different enums, so they are compared by name; cell extents are
            // accepted only when the coordinate type's name equals the grid type's, and any other
            // pairing throws.
            if (!crs.name().equals(type.name())) {
                throw new IllegalArgumentException("A " + type + " grid cannot take extents given in " + crs + " cells");
            }
            // Cell coordinates are used as given, with no conversion.
            return new BoundingBox(new XYPoint(llx, lly), new XYPoint(urx, ury));
        }
        return tin.getHullExtentXY(cells);
    }
}
