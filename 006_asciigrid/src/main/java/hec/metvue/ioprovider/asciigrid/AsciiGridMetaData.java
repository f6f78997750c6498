/*
 * Reads and writes the metadata of Esri ascii and binary grids. readMetaData parses the key/value
 * header, checks the required keys and moves corner coordinates to cell centres. It then sets the
 * grid size and range, takes a projection from the .prj and times, title and units from the .xml,
 * and narrows the range to the read context's rectangle. Writing is split into writeMetaData,
 * writePrj and writeXml, each called on its own. When metadata is copied from another grid,
 * toProjectionUnits rescales coordinates stored in projection cells into the units of that
 * projection's WKT.
 */
package hec.metvue.ioprovider.asciigrid;

import hec.metvue.base.tin.io.AbstractTINMetaData;
import hec.metvue.util.conversion.AbstractConversion;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.StatusMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Metadata of an Esri grid: the ascii (.asc) header or the binary (.flt) grid's .hdr header, with
 * the optional .prj projection and the .xml file of times, title and units beside it.
 * Grid points sit at cell centers, so the lower left point is half a cell inside xllcorner.
 */
public class AsciiGridMetaData extends AbstractTINMetaData implements ITRNMetaData {

    /**
     * Missing value written when a grid defines none.
     */
    public static final double DEFAULT_NODATA_VALUE = -9999.0;

    /**
     * Both writeXml and readXml use this pattern, and its XXX part keeps the UTC offset, so a time
     * read back is the same instant that was written.
     */
    private static final String XML_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /**
     * Starts as ASCII. readMetaData replaces it from the header, and the copy paths take it from
     * another AsciiGridMetaData.
     */
    private EsriAsciiGridMetaData.FileFormatType fileFormatType = EsriAsciiGridMetaData.FileFormatType.ASCII;
    /**
     * Column and row counts of the whole file, before any subgridding.
     */
    private int numberOfColumnsInFile;
    private int numberOfRowsInFile;

    /**
     * A header without NODATA_value keeps this default as the missing value.
     */
    public AsciiGridMetaData() {
        setMissingValue(DEFAULT_NODATA_VALUE);
    }

    /**
     * The file's column and row counts and its format are copied along with the base metadata.
     */
    public AsciiGridMetaData(AsciiGridMetaData source) {
        super(source);
        fileFormatType = source.fileFormatType;
        numberOfColumnsInFile = source.numberOfColumnsInFile;
        numberOfRowsInFile = source.numberOfRowsInFile;
        setDataOrigin(source.getDataOrigin());
    }

    /**
     * The clone is made through the copy constructor, so it carries the file counts and format as
     * well.
     */
    @Override
    public AbstractTINMetaData clone() {
        return new AsciiGridMetaData(this);
    }

    @Override
    public boolean copyMetaData(ITINMetaData srcMetaData) {
        // Nothing extra happens when the base copy fails. The data origin is taken from any
        // metadata, but the file counts and format only from another AsciiGridMetaData.
        // Coordinates are converted last, once the range and converter have been copied.
        boolean copied = super.copyMetaData(srcMetaData);
        if (copied) {
            setDataOrigin(srcMetaData.getDataOrigin());
            if (srcMetaData instanceof AsciiGridMetaData) {
                AsciiGridMetaData src = (AsciiGridMetaData) srcMetaData;
                fileFormatType = src.fileFormatType;
                numberOfColumnsInFile = src.numberOfColumnsInFile;
                numberOfRowsInFile = src.numberOfRowsInFile;
            }
            toProjectionUnits();
        }
        return copied;
    }

    /**
     * A grid stored in cells of its projection (the SHG or HRAP cells of a DSS grid) takes the
     * coordinates of the projection's WKT, which its .prj holds, so that the header gives the cells'
     * real place and size in the same units.
     */
    private void toProjectionUnits() {
        // Nothing changes unless the converter is an AbstractConversion and a range is set.
        if (!(getStorageToLLConverter() instanceof AbstractConversion) || getXYRange() == null) {
            return;
        }
        AbstractConversion cells = (AbstractConversion) getStorageToLLConverter();
        // A converter without WKT, or a WKT that gives no AbstractConversion, leaves the metadata
        // unchanged.
        ICoordinateConversion projection = cells.getWKT() == null ? null : GeotoolsCoordinateConverter.getCoordinateConverter(cells.getWKT());
        if (!(projection instanceof AbstractConversion)) {
            return;
        }
        // The ratio of the two unit multipliers turns a length in cells into projection units. For
        // example, multipliers of 2000 and 1 turn an increment of 1 into 2000.
        double scale = cells.getUnitMultiplier() / ((AbstractConversion) projection).getUnitMultiplier();
        // A ratio within 1E-9 of 1 means the grid is already in the projection's units.
        if (Math.abs(scale - 1.0) < 1E-9) {
            return;
        }
        // The increments are scaled before the ranges because inProjection rounds to the new
        // increments.
        setXIncrement(getXIncrement() * scale);
        setYIncrement(getYIncrement() * scale);
        setXYRange(inProjection(getXYRange(), cells, projection));
        if (getXYRangeAvailable() != null) {
            setXYRangeAvailable(inProjection(getXYRangeAvailable(), cells, projection));
        }
        // The converter and the XY units are switched only after the boxes were converted with the
        // old converter.
        setStorageToLLConverter(projection);
        setXYUnits(projection.getUnits());
    }

    /**
     * The box's corners carried from one coordinate system to the other, to a millionth of a cell.
     */
    private BoundingBox inProjection(BoundingBox box, ICoordinateConversion from, ICoordinateConversion to) {
        BoundingBox ret = new BoundingBox();
        // Each pair holds a corner of box and the matching corner of ret, and runs it through
        // lon/lat from one system to the other.
        for (IXYPoint[] corner : new IXYPoint[][]{{box.min(), ret.min()}, {box.max(), ret.max()}}) {
            ILatLonPoint ll = from.XYToLL(corner[0].getX(), corner[0].getY());
            IXYPoint p = to.LLToXY(ll.getLon(), ll.getLat());
            // Rounds each coordinate to a millionth of a cell. With increment 2000, 123456.0000001
            // / 2000 × 1E6 rounds to 61728000, which gives back 123456.
            corner[1].setXY(Math.rint(p.getX() / getXIncrement() * 1E6) * getXIncrement() / 1E6,
                    Math.rint(p.getY() / getYIncrement() * 1E6) * getYIncrement() / 1E6);
        }
        return ret;
    }

    public EsriAsciiGridMetaData.FileFormatType getFileFormatType() {
        return fileFormatType;
    }

    public void setFileFormatType(EsriAsciiGridMetaData.FileFormatType fileFormatType) {
        this.fileFormatType = fileFormatType;
    }

    public int getNumberOfColumnsInFile() {
        return numberOfColumnsInFile;
    }

    public int getNumberOfRowsInFile() {
        return numberOfRowsInFile;
    }

    /**
     * Reads the header of an ascii grid, or of a binary grid from the .hdr file beside the .flt,
     * then the .prj and .xml files when they exist, and applies the read context's rectangle.
     *
     * @param file the .asc or .flt file
     * @param readContext optional constraint on the area read
     * @param messages problems found while reading
     * @return false when the header is missing or incomplete
     */
    public boolean readMetaData(File file, ChartConfig readContext, List<StatusMessage> messages) throws Exception {
        // Only the extension decides binary, in any letter case.
        boolean binary = file.getName().toLowerCase().endsWith(".flt");
        // A binary grid's header lives in a .hdr beside the .flt, while an ascii grid holds its
        // header itself.
        File headerFile = binary ? sideFile(file, ".hdr") : file;
        if (!headerFile.canRead()) {
            messages.add(new StatusMessage(Level.SEVERE, "Cannot read the grid header " + headerFile));
            return false;
        }

        // key/value lines up to the first line of numbers
        Map<String, String> header = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(headerFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splits on runs of spaces or tabs. The header ends at the first line with fewer
                // than two tokens, which includes an empty line, or at one whose first token does
                // not start with a letter, such as a row of numbers.
                String[] tokens = line.trim().split("[ \\t]+");
                if (tokens.length < 2 || !Character.isLetter(tokens[0].charAt(0))) {
                    break;
                }
                // Keys are lower-cased so NODATA_value and upper-case keys match. When a key
                // repeats, the last value wins, and tokens after the second are ignored.
                header.put(tokens[0].toLowerCase(), tokens[1]);
            }
        }

        // A centre key is used when present; otherwise the corner key is expected.
        String xKey = header.containsKey("xllcenter") ? "xllcenter" : "xllcorner";
        String yKey = header.containsKey("yllcenter") ? "yllcenter" : "yllcorner";
        // byteorder is required only for binary grids. The first key missing stops the read with a
        // severe message.
        String[] required = binary ? new String[]{"ncols", "nrows", xKey, yKey, "cellsize", "byteorder"}
                : new String[]{"ncols", "nrows", xKey, yKey, "cellsize"};
        for (String key : required) {
            if (!header.containsKey(key)) {
                messages.add(new StatusMessage(Level.SEVERE, "The grid header " + headerFile + " has no '" + key + "' entry."));
                return false;
            }
        }

        try {
            numberOfColumnsInFile = Integer.parseInt(header.get("ncols"));
            numberOfRowsInFile = Integer.parseInt(header.get("nrows"));
            double cellSize = Double.parseDouble(header.get("cellsize"));
            double x = Double.parseDouble(header.get(xKey));
            double y = Double.parseDouble(header.get(yKey));
            // Corners are moved half a cell inward to the first cell centre. For xllcorner 100 and
            // cellsize 10, the first point is at x 105.
            if (xKey.equals("xllcorner")) {
                x += cellSize / 2.0;
            }
            if (yKey.equals("yllcorner")) {
                y += cellSize / 2.0;
            }
            // Without NODATA_value, the missing value already set is kept.
            if (header.containsKey("nodata_value")) {
                setMissingValue(Double.parseDouble(header.get("nodata_value")));
            }
            if (binary) {
                // The byte order is compared upper-cased with the Esri names of the two binary
                // types. Any other value fails the read.
                String byteOrder = header.get("byteorder").toUpperCase();
                if (byteOrder.equals(EsriAsciiGridMetaData.FileFormatType.BINARY_LSBFIRST.getEsriEquiv())) {
                    fileFormatType = EsriAsciiGridMetaData.FileFormatType.BINARY_LSBFIRST;
                } else if (byteOrder.equals(EsriAsciiGridMetaData.FileFormatType.BINARY_MSBFIRST.getEsriEquiv())) {
                    fileFormatType = EsriAsciiGridMetaData.FileFormatType.BINARY_MSBFIRST;
                } else {
                    messages.add(new StatusMessage(Level.SEVERE, "Unknown byte order '" + byteOrder + "' in " + headerFile));
                    return false;
                }
            } else {
                fileFormatType = EsriAsciiGridMetaData.FileFormatType.ASCII;
            }

            setNumberOfColumns(numberOfColumnsInFile);
            setNumberOfRows(numberOfRowsInFile);
            setXIncrement(cellSize);
            setYIncrement(cellSize);
            // The box runs from the first to the last cell centre. For 4 columns of size 10
            // starting at 105, it runs from 105 to 135.
            BoundingBox available = new BoundingBox(new XYPoint(x, y),
                    new XYPoint(x + (numberOfColumnsInFile - 1) * cellSize, y + (numberOfRowsInFile - 1) * cellSize));
            setXYRangeAvailable(available);
            // The range starts as its own copy of the available box, so a rectangle constraint can
            // narrow it separately.
            setXYRange(new BoundingBox(available));
        } catch (NumberFormatException ex) {
            messages.add(new StatusMessage(Level.SEVERE, "The grid header " + headerFile + " holds a value that is not a number.", ex));
            return false;
        }
        setGridType(ITINGrid.GridType.RegularXYGrid);

        File prjFile = sideFile(file, ".prj");
        if (prjFile.canRead()) {
            // The whole .prj is read as UTF-8 WKT, trimmed of surrounding white space.
            String wkt = new String(Files.readAllBytes(prjFile.toPath()), StandardCharsets.UTF_8).trim();
            ICoordinateConversion converter = GeotoolsCoordinateConverter.getCoordinateConverter(wkt);
            // A WKT that gives no converter is only a warning. The grid then stays without a
            // projection.
            if (converter == null) {
                messages.add(new StatusMessage(Level.WARNING, "The projection in " + prjFile + " could not be used."));
            } else {
                setStorageToLLConverter(converter);
                setXYUnits(converter.getUnits());
            }
        }

        File xmlFile = sideFile(file, ".xml");
        if (xmlFile.canRead()) {
            // The .xml is read after the .prj so that its XYUnits apply only when the .prj gave no
            // converter.
            readXml(xmlFile, messages);
        }

        if (readContext != null && readContext.getRectConstraint() != null) {
            // a grid with no .prj is in lon/lat
            boolean noProjection = getStorageToLLConverter() == null;
            if (noProjection) {
                // A geographic converter is set only while the constraint is applied, then removed
                // again, so the metadata still shows no projection.
                setStorageToLLConverter(new GeographicConversion());
            }
            adjustMetadataForRectangleConstraint(readContext.getRectConstraint(), true);
            if (noProjection) {
                setStorageToLLConverter(null);
            }
        }
        return true;
    }

    /**
     * Writes the Esri header of this grid: the ascii header, or the .hdr of a binary grid with its
     * byte order.
     */
    public void writeMetaData(PrintWriter out, List<StatusMessage> issues) {
        // The tolerance is relative to the x increment. Non-square cells only add a warning, and
        // the header is written anyway.
        if (Math.abs(getXIncrement() - getYIncrement()) > 1E-9 * Math.abs(getXIncrement())) {
            issues.add(new StatusMessage(Level.WARNING, "Esri grids have square cells; the cell size "
                    + getXIncrement() + " is written for the y increment " + getYIncrement() + " too."));
        }
        out.println("ncols " + getNumberOfColumns());
        out.println("nrows " + getNumberOfRows());
        // The corners are cell centres moved back half a cell. Both use the x increment, which is
        // the cell size written below.
        out.println("xllcorner " + (getXYRange().min().getX() - getXIncrement() / 2.0));
        out.println("yllcorner " + (getXYRange().min().getY() - getXIncrement() / 2.0));
        out.println("cellsize " + getXIncrement());
        out.println("NODATA_value " + getMissingValue());
        // Only binary formats get a byteorder line, which is the line readMetaData requires of a
        // .hdr.
        if (fileFormatType != EsriAsciiGridMetaData.FileFormatType.ASCII) {
            out.println("byteorder " + fileFormatType.getEsriEquiv());
        }
    }

    /**
     * Writes the grid's projection as WKT; nothing is written when the grid has none.
     */
    public void writePrj(File prjFile, ITINGrid grid, List<StatusMessage> issues) throws Exception {
        // The projection comes from the given grid's metadata, not from this object.
        ICoordinateConversion converter = grid.getTINMetaData().getStorageToLLConverter();
        String wkt = converter == null ? null : converter.getWKT();
        if (wkt == null) {
            issues.add(new StatusMessage(Level.WARNING, "The grid has no projection to write to " + prjFile));
            return;
        }
        // Written as UTF-8, the charset readMetaData uses to read the .prj.
        Files.write(prjFile.toPath(), wkt.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the times, title and units that the Esri header cannot hold. Times carry their
     * offset from UTC, written in the given zone (UTC when null).
     */
    public void writeXml(File xmlFile, ITINGrid grid, TimeZone userTimeZone, List<StatusMessage> issues) throws Exception {
        ITINMetaData md = grid.getTINMetaData();
        SimpleDateFormat format = new SimpleDateFormat(XML_DATE_FORMAT);
        // A null zone gives UTC. The offset written with each time keeps the instant the same in
        // any zone.
        format.setTimeZone(userTimeZone == null ? TimeZone.getTimeZone("UTC") : userTimeZone);
        Element root = new Element("AsciiGridMetaData");
        addElement(root, "Title", md.getTitle());
        addElement(root, "DataType", md.getDataType());
        addElement(root, "DataOrigin", md.getDataOrigin());
        addElement(root, "ZUnits", md.getZUnits());
        addElement(root, "ZUnitsOriginal", md.getZUnitsOriginal());
        addElement(root, "XYUnits", md.getXYUnits());
        // A null time is left out, as addElement skips null values.
        addElement(root, "BeginTime", md.getImageBegTime() == null ? null : format.format(md.getImageBegTime()));
        addElement(root, "EndTime", md.getImageEndTime() == null ? null : format.format(md.getImageEndTime()));
        try (OutputStream out = new FileOutputStream(xmlFile)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
        }
    }

    private void readXml(File xmlFile, List<StatusMessage> messages) {
        try {
            SAXBuilder builder = new SAXBuilder();
            // External entities are turned off while the file is parsed.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Element root = builder.build(xmlFile).getRootElement();
            // No zone is set here because the offset in each time string fixes the instant.
            SimpleDateFormat format = new SimpleDateFormat(XML_DATE_FORMAT);
            if (root.getChildText("Title") != null) {
                setTitle(root.getChildText("Title"));
            }
            if (root.getChildText("DataType") != null) {
                setDataType(root.getChildText("DataType"));
            }
            if (root.getChildText("DataOrigin") != null) {
                setDataOrigin(root.getChildText("DataOrigin"));
            }
            if (root.getChildText("ZUnits") != null) {
                setZUnits(root.getChildText("ZUnits"));
            }
            if (root.getChildText("ZUnitsOriginal") != null) {
                setZUnitsOriginal(root.getChildText("ZUnitsOriginal"));
            }
            // A projection read from the .prj takes precedence over the units stored in the .xml.
            if (root.getChildText("XYUnits") != null && getStorageToLLConverter() == null) {
                setXYUnits(root.getChildText("XYUnits"));
            }
            if (root.getChildText("BeginTime") != null) {
                setImageBegTime(format.parse(root.getChildText("BeginTime")));
            }
            if (root.getChildText("EndTime") != null) {
                setImageEndTime(format.parse(root.getChildText("EndTime")));
            }
        } catch (Exception ex) {
            messages.add(new StatusMessage(Level.WARNING, "The grid's metadata file " + xmlFile + " could not be read.", ex));
        }
    }

    /**
     * Elements are written only for non-null values, so on reading, the absent fields keep what
     * they held.
     */
    private static void addElement(Element root, String name, String value) {
        if (value != null) {
            root.addContent(new Element(name).setText(value));
        }
    }

    /**
     * The file beside the grid file with the same base name and the given extension.
     */
    private static File sideFile(File file, String extension) {
        // The text after the last dot is replaced, so rain.flt gives rain.hdr. A name with no dot,
        // or whose only dot is its first character, keeps the whole name before the extension.
        String baseName = file.getName();
        int dotIndex = baseName.lastIndexOf('.');
        if (dotIndex > 0) {
            baseName = baseName.substring(0, dotIndex);
        }
        // The absolute file is used so that a bare file name still has a parent directory.
        return new File(file.getAbsoluteFile().getParentFile(), baseName + extension);
    }
}
