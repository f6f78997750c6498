package hec.metvue.ioprovider.asciigrid;

import ucar.unidata.io.RandomAccessFile;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid.GridType;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINPoint.POINTSTATUS;
import hec.metvue.util.util.StatusMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import ucar.unidata.io.Swap;

/**
 * Class to handle all input and output of Esri Ascii Grids.
 */
public class EsriAsciiGridIO {

    /**
     * @param file File to read
     * @param grid Grid that will be filled with zValues and missing flag possibly adjusted
     * @param issues List of problems that occurred during reading
     * @return the filled grid, or null if it could not be read
     * @throws Exception
     */
    public static ITINGrid readTinGrid(File file, ITINGrid grid, List<StatusMessage> issues) throws Exception {
        // Only AsciiGridMetaData says which decoder applies; any other metadata type falls through
        // to the SEVERE issue and a null result.
        if (grid.getTINMetaData() instanceof AsciiGridMetaData) {
            AsciiGridMetaData metaData = (AsciiGridMetaData) grid.getTINMetaData();
            if (metaData.getFileFormatType() == EsriAsciiGridMetaData.FileFormatType.ASCII) {
                return readAsciiGrid(file, grid, issues);
            } else if (metaData.getFileFormatType() == EsriAsciiGridMetaData.FileFormatType.BINARY_LSBFIRST || metaData.getFileFormatType() == EsriAsciiGridMetaData.FileFormatType.BINARY_MSBFIRST) {
                return readBinaryGrid(file, grid, issues);
            }
        }
        issues.add(new StatusMessage(Level.SEVERE, "no valid read decoder for file"));
        return null;
    }

    /**
     * Read Esri Binary Grid
     *
     * @param file File to read
     * @param grid Grid that will be filled with zValues and missing flag possibly adjusted
     * @param issues List of problems that occurred during reading
     * @return the filled grid, or null if it could not be read
     * @throws Exception
     */
    private static ITINGrid readBinaryGrid(File file, ITINGrid grid, List<StatusMessage> issues) throws Exception {
        if (!(grid.getTINMetaData() instanceof AsciiGridMetaData)) {
            return null;
        }
        AsciiGridMetaData metaData = (AsciiGridMetaData) grid.getTINMetaData();
        RandomAccessFile raf = null;
        try {
            int rowFile, rowGrid, colFile, colGrid;
            float zValue;
            double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;

            // Each cell is one 4-byte float read row by row with no header, so the file must hold
            // at least rows times columns floats up to the last row needed.
            raf = new RandomAccessFile(file.getAbsolutePath(), "r");

            // The byte order must be set before the first readFloat; any type other than LSBFIRST
            // is read as big-endian.
            if (metaData.getFileFormatType() == EsriAsciiGridMetaData.FileFormatType.BINARY_LSBFIRST) {
                raf.order(RandomAccessFile.LITTLE_ENDIAN);
            } else {
                raf.order(RandomAccessFile.BIG_ENDIAN);
            }
            boolean isDataAvailable = false;
            // set once a row below the requested subgrid is reached
            boolean isPastSubgrid = false;
            // The loop stops early once the subgrid's bottom row has been passed, so trailing rows
            // are never read.
            for (rowFile = 0; !isPastSubgrid && rowFile < metaData.getNumberOfRowsInFile(); rowFile++) {
                // The file stores the top row first, so file row 0 becomes the highest grid row;
                // with 10 rows in the file, file row 0 is grid row 9.
                rowGrid = metaData.getNumberOfRowsInFile() - rowFile - 1;
                for (colFile = 0; colFile < metaData.getNumberOfColumnsInFile(); colFile++) {
                    colGrid = colFile;
                    // Every value is read even outside the subgrid so the file position stays in
                    // step with the column count.
                    zValue = raf.readFloat();
                    if ((rowGrid <= (metaData.getSubgridIndexLowerLeft().y + metaData.getNumberOfRows() - 1))
                            && (colGrid >= metaData.getSubgridIndexLowerLeft().x)
                            && (colGrid <= (metaData.getSubgridIndexLowerLeft().x + metaData.getNumberOfColumns() - 1))) {
                        // Rows are visited from top to bottom, so the first row found below the
                        // subgrid's lower edge ends the whole read.
                        if (rowGrid < metaData.getSubgridIndexLowerLeft().y) {
                            isPastSubgrid = true;
                            break;
                        }
                        int row = rowGrid - metaData.getSubgridIndexLowerLeft().y;
                        int col = colGrid - metaData.getSubgridIndexLowerLeft().x;
                        // Grid points are stored row-major from the subgrid's bottom row, so
                        // subgrid row 2, column 3 of a 5-column grid is index 13.
                        ITINPoint tinPt = grid.getTinPoints().get(row * metaData.getNumberOfColumns() + col);
                        // Missing cells get NaN and are left out of the Z range.
                        if (zValue == metaData.getMissingValue()) {
                            tinPt.setZ(Double.NaN);
                            tinPt.setPointStatus(ITINPoint.POINTSTATUS.Missing);
                        } else {
                            tinPt.setZ(zValue);
                            tinPt.setPointStatus(ITINPoint.POINTSTATUS.Active);
                            if (minZ > zValue) {
                                minZ = zValue;
                            }
                            if (maxZ < zValue) {
                                maxZ = zValue;
                            }
                            isDataAvailable = true;
                        }
                    }
                }
            }
            // When every cell is missing the Z range is set to 0..0 instead of keeping the
            // MAX_VALUE sentinels.
            if (!isDataAvailable) {
                minZ = 0;
                maxZ = 0;
            }
            // The same range goes to both the metadata and the grid so the two agree.
            metaData.getZRange().setMin(minZ);
            metaData.getZRange().setMax(maxZ);
            grid.getZRange().setMin(minZ);
            grid.getZRange().setMax(maxZ);
            return grid;
        } catch (Exception exc) {
            issues.add(new StatusMessage(Level.SEVERE, "EsriAsciiGridProvider TIN processing exception on file " + file.toString(), exc));
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
        return null;
    }

    /**
     * Read Esri Ascii Grid
     *
     * @param file File to read
     * @param grid Grid that will be filled with zValues and missing flag possibly adjusted
     * @param issues List of problems that occurred during reading
     * @return the filled grid, or null if it could not be read
     * @throws Exception
     */
    private static ITINGrid readAsciiGrid(File file, ITINGrid grid, List<StatusMessage> issues) throws Exception {
        if (!(grid.getTINMetaData() instanceof AsciiGridMetaData)) {
            return null;
        }
        AsciiGridMetaData metaData = (AsciiGridMetaData) grid.getTINMetaData();
        BufferedReader f = null;
        try {
            f = new BufferedReader(new FileReader(file));
            String str;
            int rowFile, rowGrid, colFile, colIndex, colGrid;
            double zValue;
            double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;

            // ignore header
            for (int i = 0; i < 5; i++) {
                // The first five header lines are skipped unread; an optional NODATA_value line is
                // handled when the first data line is read.
                f.readLine();
            }
            boolean bReadMissingVal = true;
            String[] values = new String[0];
            colIndex = -1;
            // set once a row below the requested subgrid is reached
            boolean isPastSubgrid = false;
            boolean isDataAvailable = false;
            for (rowFile = 0; !isPastSubgrid && rowFile < metaData.getNumberOfRowsInFile(); rowFile++) {
                /* first row in file is highest index */
                rowGrid = metaData.getNumberOfRowsInFile() - rowFile - 1;
                for (colFile = 0; colFile < metaData.getNumberOfColumnsInFile(); colFile++) {
                    colGrid = colFile;
                    // Rows may wrap across text lines or share one, so a new line is read only
                    // once the current tokens are used up.
                    if (values.length <= colIndex + 1) {
                        str = f.readLine();
                        // The NODATA_value line can follow the five skipped lines; it is checked
                        // for only once, on the first data read.
                        if (bReadMissingVal && str != null && str.toUpperCase().contains("NODATA_VALUE")) {
                            str = f.readLine();
                        }
                        bReadMissingVal = false;
                        // A file that ends before all needed values are read gives a WARNING and a
                        // null result.
                        if (str == null) {
                            issues.add(new StatusMessage(Level.WARNING, "The EsriAsciiGridProvider cannot process the TIN reference object " + file.toString() + ". The file does not contain enough information."));
                            return null;
                        }
                        // Tokens are split on runs of spaces or tabs after trimming, so leading
                        // blanks do not make empty tokens.
                        values = str.trim().split("[ \\t]+");
                        colIndex = -1;
                    }
                    // The index moves forward for cells outside the subgrid too, so tokens stay
                    // lined up with file columns.
                    colIndex++;
                    if ((rowGrid <= (metaData.getSubgridIndexLowerLeft().y + metaData.getNumberOfRows() - 1))
                            && (colGrid >= metaData.getSubgridIndexLowerLeft().x)
                            && (colGrid <= (metaData.getSubgridIndexLowerLeft().x + metaData.getNumberOfColumns() - 1))) {

                        if (rowGrid < metaData.getSubgridIndexLowerLeft().y) {
                            isPastSubgrid = true;
                            break;
                        }
                        // Values are parsed only inside the subgrid; a bad number there throws, is
                        // logged as SEVERE, and gives null.
                        zValue = Double.parseDouble(values[colIndex]);
                        int row = rowGrid - metaData.getSubgridIndexLowerLeft().y;
                        int col = colGrid - metaData.getSubgridIndexLowerLeft().x;
                        ITINPoint tinPt = grid.getTinPoints().get(row * metaData.getNumberOfColumns() + col);
                        if (zValue == metaData.getMissingValue()) {
                            tinPt.setZ(Double.NaN);
                            tinPt.setPointStatus(ITINPoint.POINTSTATUS.Missing);
                        } else {
                            tinPt.setZ(zValue);
                            tinPt.setPointStatus(ITINPoint.POINTSTATUS.Active);
                            if (minZ > zValue) {
                                minZ = zValue;
                            }
                            if (maxZ < zValue) {
                                maxZ = zValue;
                            }
                            isDataAvailable = true;
                        }
                    }
                }
            }
            if (!isDataAvailable) {
                minZ = 0;
                maxZ = 0;
            }
            metaData.getZRange().setMin(minZ);
            metaData.getZRange().setMax(maxZ);
            grid.getZRange().setMin(minZ);
            grid.getZRange().setMax(maxZ);
            return grid;
        } catch (Exception e) {
            issues.add(new StatusMessage(Level.SEVERE, "EsriAsciiGridProvider TIN processing exception on file " + file.toString(), e));
        } finally {
            if (f != null) {
                f.close();
            }
        }
        return null;
    }

    /**
     * Write TinGrid or TripletXY to Esri Ascii/Binary Grid file
     *
     * @param tinGrid TinGrid or TripletXY to write to file
     * @param outputFile file to write to
     * @param issues list of issues
     * @return true if successful
     * @throws Exception
     */
    public static boolean writeMesh(ITINGrid tinGrid, File outputFile, TimeZone userTimeZone, List<StatusMessage> issues) throws Exception {
        // Only regular XY grids with Esri metadata are written; anything else returns false and
        // writes nothing.
        if ((tinGrid.getTINMetaData() instanceof AsciiGridMetaData) && (tinGrid.getTINMetaData().getGridType() == ITINGrid.GridType.RegularXYGrid)) {
            AsciiGridMetaData metaData = (AsciiGridMetaData) tinGrid.getTINMetaData();
            File parentFolder = outputFile.getParentFile();
            String baseName = outputFile.getName();
            // Only the last extension is removed, and a name with a leading dot keeps it whole, so
            // ".grid" gives ".grid.prj".
            int dotIndex = baseName.lastIndexOf('.');
            if (dotIndex > 0) {
                baseName = baseName.substring(0, dotIndex);
            }
            File prjFile = new File(parentFolder, baseName + ".prj");
            File xmlFile = new File(parentFolder, baseName + ".xml");

            if (((AsciiGridMetaData) tinGrid.getTINMetaData()).getFileFormatType() == EsriAsciiGridMetaData.FileFormatType.ASCII) {
                writeAsciiGrid(outputFile, tinGrid, issues);
            } else {
                File hdrFile = new File(parentFolder, baseName + ".hdr");
                writeBinaryGrid(hdrFile, outputFile, tinGrid, issues);
            }
            // The .prj and .xml side files are written after the grid in both formats.
            metaData.writePrj(prjFile, tinGrid, issues);
            metaData.writeXml(xmlFile, tinGrid, userTimeZone, issues);

            return true;
        }
        return false;
    }

    /**
     * Write TinGrid to Esri Binary Grid file
     *
     * @param hdrFile File to write the header information
     * @param outputFile File to write the raw binary data
     * @param tinGrid TinGrid or TripletXY to write to file
     * @param issues list of issues
     * @throws Exception
     */
    private static void writeBinaryGrid(File hdrFile, File outputFile, ITINGrid tinGrid, List<StatusMessage> issues) throws Exception {

        AsciiGridMetaData metaData = (AsciiGridMetaData) tinGrid.getTINMetaData();
        PrintWriter out = null;
        try {
            out = new PrintWriter(hdrFile);
            // The header is written and closed before the data file is opened.
            metaData.writeMetaData(out, issues);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        int swapBytes = 0;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(outputFile.getAbsolutePath(), "rw");

            // The served RandomAccessFile writes big-endian whatever its read order.
            ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
            // Bytes are swapped only when the wanted order differs from the writer's order.
            if (((metaData.getFileFormatType() == EsriAsciiGridMetaData.FileFormatType.BINARY_LSBFIRST) && (byteOrder == ByteOrder.BIG_ENDIAN))
                    || ((metaData.getFileFormatType() == EsriAsciiGridMetaData.FileFormatType.BINARY_MSBFIRST) && (byteOrder == ByteOrder.LITTLE_ENDIAN))) {
                swapBytes = 1;
            }
            double zValue;
            // Rows are written from the top down to match the layout the readers expect.
            for (int cntY = metaData.getNumberOfRows() - 1; cntY >= 0; cntY--) {
                for (int cntX = 0; cntX < metaData.getNumberOfColumns(); cntX++) {
                    int srcIndex = (cntY * metaData.getNumberOfColumns()) + cntX;
                    zValue = tinGrid.getTinPoints().get(srcIndex).getZ();
                    // NaN or deleted points are written as the missing value, so they read back as
                    // Missing.
                    if (Double.isNaN(zValue) || tinGrid.getTinPoints().get(srcIndex).isDeleted()) {
                        zValue = metaData.getMissingValue();
                    }
                    // Values are narrowed to float, so any precision beyond single precision is
                    // lost.
                    float zVal = (float) zValue;
                    if (swapBytes == 1) {
                        raf.writeInt(Integer.reverseBytes(Float.floatToIntBits(zVal)));
                    } else {
                        raf.writeFloat(zVal);
                    }
                }
            }
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
    }

    /**
     * Write TinGrid to Esri Ascii Grid file
     *
     * @param outputFile File to write the information
     * @param tinGrid TinGrid or TripletXY to write to file
     * @param issues list of issues
     * @throws Exception
     */
    private static void writeAsciiGrid(File outputFile, ITINGrid tinGrid, List<StatusMessage> issues) throws Exception {

        AsciiGridMetaData metaData = (AsciiGridMetaData) tinGrid.getTINMetaData();
        PrintWriter out = null;
        try {
            out = new PrintWriter(outputFile);
            metaData.writeMetaData(out, issues);
            double zValue;
            for (int cntY = metaData.getNumberOfRows() - 1; cntY >= 0; cntY--) {
                for (int cntX = 0; cntX < metaData.getNumberOfColumns(); cntX++) {
                    int srcIndex = (cntY * metaData.getNumberOfColumns()) + cntX;
                    zValue = tinGrid.getTinPoints().get(srcIndex).getZ();
                    if (Double.isNaN(zValue) || tinGrid.getTinPoints().get(srcIndex).isDeleted()) {
                        zValue = metaData.getMissingValue();
                    }
                    // Each value is followed by a space, so every line ends with a trailing blank
                    // before the newline.
                    out.print(zValue);
                    out.print(' ');
                }
                out.println();
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
