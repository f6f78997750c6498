/*
 * Holds the header fields and cell values of an HRAP precipitation grid, which subclasses fill in
 * readFile, and turns them into a TIN grid. convertToTINGrid picks the path by the storage object:
 * a file name goes through getMetaData(String) and RainFileMetaData2, a DssDataObject through
 * getMetaData(DssDataObject, TimeZone) and HrapDssMetaData. Both paths build metadata from the
 * origin, size, dates and units, create a grid from it and copy data[y][x] into its points after
 * unit conversion and rounding. reset restores defaults between reads, and writing throws unless a
 * subclass overrides it.
 */
package hec.metvue.base.tin.io.external.nws;

import hec.data.Units;
import hec.heclib.grid.HrapInfo;
import hec.metvue.base.tin.io.RainFileMetaData2;
import hec.metvue.base.tin.io.TinUnitsUtil;
import hec.metvue.base.tin.io.dss.HrapDssMetaData;
import hec.metvue.base.tin.io.dss.TINDssMetaDataBase;
import hec.metvue.base.tin.util.TinGridBuilder;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.interfaces.tin.ITRNGrid;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.util.DssDataObject;
import hec.metvue.util.util.FileWriteArgument;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.UnitNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

public abstract class HrapPrecipGridFileBase {
    /**
     * Origin and size are in HRAP cells; reset sets all four to -1, and xSize and ySize bound the
     * loops that read data.
     */
    private int xOrigin;
    private int yOrigin;
    private int xSize;
    private int ySize;
    private Date timeProcesedGmt;
    private Date begDate;
    private Date endDate;
    private HRAPBase.HRAPType hraptype;
    /**
     * Indexed data[row][column], that is data[y][x], and must hold at least ySize rows of xSize
     * values for either conversion.
     */
    private double[][] data;
    private String location;
    private String dataType;
    private ITINMetaData.DATATYPECODE dataTypeCode;
    private String inputUnits;
    private String outputUnits;
    private String title;
    /**
     * Unlike the other fields, reset leaves this one unchanged; it is copied into the file
     * metadata as the encoding time zone.
     */
    private TimeZone timeZoneUsedToRead;

    public HrapPrecipGridFileBase() {
    }

    public abstract void readFile(String fileName, boolean readData, ChartConfig progressMonitor, AtomicBoolean cancelOperation) throws Exception;

    /**
     * A null name or an existing directory throws; any other name is passed as a File to the
     * overload below, which also throws unless overridden.
     */
    public void writeFile(ITINGrid gridToWrite, TimeZone gridsTimezone, String fileOrFoldername, List<FileWriteArgument> arguments) throws Exception {
        if (fileOrFoldername != null) {
            File fileOrFolder = new File(fileOrFoldername);
            if (!fileOrFolder.isDirectory()) {
                this.writeFile(gridToWrite, gridsTimezone, fileOrFolder, arguments);
                return;
            }
        }

        throw new Exception("Unable to write to the specified file name: " + fileOrFoldername);
    }

    /**
     * Writing is refused by default; a subclass that can write overrides this overload.
     */
    public void writeFile(ITINGrid gridToWrite, TimeZone gridsTimezone, File file, List<FileWriteArgument> arguments) throws Exception {
        throw new Exception(this.getClass().getName() + " does not support file writing");
    }

    /**
     * Only regular XY grids qualify; any other grid type gives false.
     */
    public boolean canWriteTINGrid(ITINGrid grid) {
        return grid.getTINMetaData().getGridType().equals(ITINGrid.GridType.RegularXYGrid);
    }

    public abstract String getDataOrigin();

    /**
     * Unpacks a gzip file into the temp directory (dropping the last three characters of its name)
     * and returns the unpacked path, or the given path if reading fails.
     */
    protected String readAsGZip(String path) {
        // The temp file name drops the last three characters, so path must end in a
        // three-character suffix: /data/grid.gz unpacks to grid in java.io.tmpdir. A path shorter
        // than three characters throws StringIndexOutOfBoundsException.
        File fileCandidate = new File(System.getProperty("java.io.tmpdir"), (new File(path.substring(0, path.length() - 3))).getName());
        FileInputStream fis = null;
        GZIPInputStream zis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(path);
            zis = new GZIPInputStream(fis);
            fos = new FileOutputStream(fileCandidate);
            byte[] buffer = new byte[8192];
            int len = -1;

            // Copies until read returns -1; a zero-length read writes nothing and the loop
            // continues.
            while ((len = zis.read(buffer)) > -1) {
                if (len > 0) {
                    fos.write(buffer, 0, len);
                }
            }

            // The unpacked copy is removed when the JVM exits, not when the caller is done with
            // it.
            fileCandidate.deleteOnExit();
            return fileCandidate.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            // Each stream closes in its own try so one failed close does not skip the others;
            // failures are only logged at FINEST.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
            }

            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
            }

            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.FINEST, e.getMessage(), e);
            }
        }
    }

    /**
     * Restores defaults before a new read: -1 origin and size, no dates, data, location or title,
     * unknown HRAP type, Precip with the UncalibratedRaderData code, and millimeters in and out.
     * The read time zone is kept.
     */
    protected void reset() {
        this.xOrigin = -1;
        this.yOrigin = -1;
        this.xSize = -1;
        this.ySize = -1;
        this.timeProcesedGmt = null;
        this.begDate = null;
        this.endDate = null;
        this.hraptype = HRAPBase.HRAPType.UNKNOWN;
        this.data = null;
        this.location = null;
        this.dataType = "Precip";
        this.dataTypeCode = ITINMetaData.DATATYPECODE.UncalibratedRaderData;
        this.inputUnits = UnitNames.MILLIMETER_NAME;
        this.outputUnits = UnitNames.MILLIMETER_NAME;
        this.title = null;
    }

    public double[][] getData() {
        return this.data;
    }

    public void setData(double[][] data) {
        this.data = data;
    }

    /**
     * With generateDefault, a null location is filled from the HRAPGrid entry whose origin
     * matches, else from the UNKNOWN entry's location plus the origin, so origin 10, 20 gives that
     * location followed by [10:20]. The result is stored, so later origin changes do not alter it;
     * without generateDefault a null location is returned as is.
     */
    public String getLocation(boolean generateDefault) {
        if (this.location == null && generateDefault) {
            for (HRAPBase.HRAPGrid grid : HRAPBase.HRAPGrid.values()) {
                if (grid.getXOrigin() == this.xOrigin && grid.getYOrigin() == this.yOrigin) {
                    this.location = grid.getLocation();
                    break;
                }
            }

            if (this.location == null) {
                this.location = HRAPBase.HRAPGrid.UNKNOWN.getLocation() + "[" + this.xOrigin + ":" + this.yOrigin + "]";
            }
        }

        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getxOrigin() {
        return this.xOrigin;
    }

    public void setxOrigin(int xOrigin) {
        this.xOrigin = xOrigin;
    }

    public int getyOrigin() {
        return this.yOrigin;
    }

    public void setyOrigin(int yOrigin) {
        this.yOrigin = yOrigin;
    }

    public int getxSize() {
        return this.xSize;
    }

    public void setxSize(int xSize) {
        this.xSize = xSize;
    }

    public int getySize() {
        return this.ySize;
    }

    public void setySize(int ySize) {
        this.ySize = ySize;
    }

    public Date getTimeProcesedGmt() {
        return this.timeProcesedGmt;
    }

    public void setTimeProcesedGmt(Date timeProcesedGmt) {
        this.timeProcesedGmt = timeProcesedGmt;
    }

    public Date getBegDate() {
        return this.begDate;
    }

    public void setBegDate(Date begDate) {
        this.begDate = begDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public HRAPBase.HRAPType getHraptype() {
        return this.hraptype;
    }

    public void setHraptype(HRAPBase.HRAPType hraptype) {
        this.hraptype = hraptype;
    }

    public String getDataType() {
        return this.dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public ITINMetaData.DATATYPECODE getDataTypeCode() {
        return this.dataTypeCode;
    }

    public void setDataTypeCode(ITINMetaData.DATATYPECODE dataTypeCode) {
        this.dataTypeCode = dataTypeCode;
    }

    public String getInputUnits() {
        return this.inputUnits;
    }

    public void setInputUnits(String inputUnits) {
        this.inputUnits = inputUnits;
    }

    public String getOutputUnits() {
        return this.outputUnits;
    }

    public void setOutputUnits(String outputUnits) {
        this.outputUnits = outputUnits;
    }

    /**
     * With generateDefault, a null title becomes the data type plus a space and, when includeDates
     * is set, the begin and end dates in ddMMMyyyy HHmm joined by " to ". The format uses the JVM
     * default time zone, and both dates must be set then. The title is stored, so later calls
     * return it whatever includeDates says.
     */
    public String getTitle(boolean generateDefault, boolean includeDates) {
        if (this.title == null && generateDefault) {
            StringBuilder b = new StringBuilder();
            b.append(this.dataType).append(' ');
            if (includeDates) {
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy HHmm");
                b.append(sdf.format(this.begDate)).append(" to ").append(sdf.format(this.endDate));
            }

            this.title = b.toString();
        }

        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TimeZone getTimeZoneUsedToRead() {
        return this.timeZoneUsedToRead;
    }

    public void setTimeZoneUsedToRead(TimeZone timeZoneUsedToRead) {
        this.timeZoneUsedToRead = timeZoneUsedToRead;
    }

    /**
     * A String is taken as a file name and a DssDataObject as a DSS record; any other type yields
     * null. SHG output is allowed only on the DSS path. A cancelled file conversion returns null,
     * and a built grid gets gridObject as its storage object.
     */
    public ITINGrid convertToTINGrid(Object gridObject, boolean isDssSHGPrimary, TimeZone TZ, AtomicBoolean cancelOperation) throws Exception {
        ITINGrid tinGrid = null;
        if (gridObject instanceof String) {
            if (isDssSHGPrimary) {
                throw new Exception("Cannot create SHG grid in a file. Only supported in DSS");
            }

            tinGrid = this.convertToTINGridFile((String)gridObject, isDssSHGPrimary, cancelOperation);
            if (cancelOperation != null && cancelOperation.get()) {
                return null;
            }
        } else if (gridObject instanceof DssDataObject) {
            tinGrid = this.convertToTINGridDssHRAP((DssDataObject)gridObject, isDssSHGPrimary, TZ);
        }

        if (tinGrid != null) {
            tinGrid.getTINMetaData().setStorageObject(gridObject);
        }

        return tinGrid;
    }

    /**
     * Builds a grid from the file metadata, then fills each cell; returns null if cancelled while
     * the grid was being created.
     */
    protected ITINGrid convertToTINGridFile(String modifierFileName, boolean isDssSHGPrimary, AtomicBoolean cancelOperation) throws Exception {
        ITINMetaData metaData = this.getMetaData(modifierFileName);
        ITRNGrid tinGrid = ((RainFileMetaData2)metaData).createTINGridFromMetaData(true, true, null, cancelOperation);
        if (cancelOperation != null && cancelOperation.get()) {
            return null;
        } else {
            // Factor from input to output units via meters: meters per input unit over meters per
            // output unit, so millimeters to millimeters gives 1.0 and millimeters to meters gives
            // 0.001.
            double unitConvAmt = Units.convertUnits(1.0D, this.inputUnits, UnitNames.METER_NAME) / Units.convertUnits(1.0D, this.outputUnits, UnitNames.METER_NAME);

            for(int y = 0; y < this.ySize; ++y) {
                for(int x = 0; x < this.xSize; ++x) {
                    int idx = tinGrid.colRowToIdx(x, y);
                    double thisVal = this.data[y][x];
                    // An exact -1.0 marks a missing cell and is tested before conversion; such a
                    // cell gets the metadata's missing value and Missing status.
                    if (thisVal == -1.0D) {
                        tinGrid.getTinPoints().get(idx).setZ(((ITRNMetaData)metaData).getMissingValue());
                        tinGrid.getTinPoints().get(idx).setPointStatus(ITINPoint.POINTSTATUS.Missing);
                    } else {
                        thisVal *= unitConvAmt;
                        // Scales by 1/100 and keeps three decimals: 1234.56 gives round(12345.6) =
                        // 12346, then 12.346.
                        double valueRounded = (double)Math.round(thisVal * 10.0D) / 1000.0D;
                        tinGrid.getTinPoints().get(idx).setZ(valueRounded);
                        tinGrid.getTinPoints().get(idx).setPointStatus(ITINPoint.POINTSTATUS.Active);
                    }
                }
            }

            // Metadata is attached and the hull extent computed only after every point is set,
            // then the metadata is updated from the filled grid.
            tinGrid.setTINMetaData(metaData);
            tinGrid.computeHullExtent(false, false);
            metaData.updateMetaDataFromGrid(tinGrid);
            return tinGrid;
        }
    }

    /**
     * Builds file-backed metadata for a regular XY grid with ID as its storage object. begDate and
     * endDate must be set, since their times are copied; the copies keep later changes to the
     * fields out of the metadata.
     */
    public ITINMetaData getMetaData(String ID) {
        RainFileMetaData2 metaData = new RainFileMetaData2();
        metaData.setDataOrigin(this.getDataOrigin());
        metaData.setDataType(this.getDataType());
        metaData.setDataTypeCode(this.getDataTypeCode());
        metaData.setGridType(ITINGrid.GridType.RegularXYGrid);
        metaData.setImageBegTime(new Date(this.begDate.getTime()));
        metaData.setImageEndTime(new Date(this.endDate.getTime()));
        metaData.setTimezoneOfDataEncoding(this.timeZoneUsedToRead);
        metaData.setStorageObject(ID);
        metaData.setTitle(this.getTitle(true, true));
        metaData.setZUnitsOriginal(this.inputUnits);
        metaData.setZUnits(this.outputUnits);
        // Cell centers sit half a cell in from the origin; the point returned here is passed back
        // in and reused for the far corner.
        ILatLonPoint ll = metaData.getStorageToLLConverter().XYToLL((double)this.xOrigin + 0.5D, (double)this.yOrigin + 0.5D);
        metaData.getLatLonRange().min().setLon(ll.getLon());
        metaData.getLatLonRange().min().setLat(ll.getLat());
        // The lat/lon maximum lies xSize cells past the first center, one more than the XY maximum
        // below: xOrigin 10 and xSize 4 give 14.5 here but 13.5 there.
        ll = metaData.getStorageToLLConverter().XYToLL((double)this.xOrigin + 0.5D + (double)this.xSize, (double)this.yOrigin + 0.5D + (double)this.ySize, ll);
        metaData.getLatLonRange().max().setLon(ll.getLon());
        metaData.getLatLonRange().max().setLat(ll.getLat());
        // The XY range runs from the first to the last cell center, 10.5 to 13.5 for xOrigin 10
        // and xSize 4.
        metaData.getXYRange().min().setX((double)this.xOrigin + 0.5D);
        metaData.getXYRange().min().setY((double)this.yOrigin + 0.5D);
        metaData.getXYRange().max().setX((double)this.xOrigin + 0.5D + (double)this.xSize - 1.0D);
        metaData.getXYRange().max().setY((double)this.yOrigin + 0.5D + (double)this.ySize - 1.0D);
        metaData.updateColumnAndRowCounts();
        return metaData;
    }

    /**
     * Fills the grid like the file path but without the -1.0 missing test, so every cell is
     * Active. The grid takes the output units, and with isDssSHGPrimary it is replaced by its SHG
     * conversion before the hull extent is computed.
     */
    protected ITINGrid convertToTINGridDssHRAP(DssDataObject dssObject, boolean isDssSHGPrimary, TimeZone TZ) throws Exception {
        ITINMetaData metaData = this.getMetaData(dssObject, TZ);
        ITRNGrid tinGrid = ((TINDssMetaDataBase)metaData).createTINGridFromMetaData(true, true, null, null);
        // Same factor as the file path: meters per input unit over meters per output unit.
        double unitConvAmt = Units.convertUnits(1.0D, this.inputUnits, UnitNames.METER_NAME) / Units.convertUnits(1.0D, this.outputUnits, UnitNames.METER_NAME);

        for(int y = 0; y < this.ySize; ++y) {
            for(int x = 0; x < this.xSize; ++x) {
                int idx = tinGrid.colRowToIdx(x, y);
                double thisVal = this.data[y][x];
                thisVal *= unitConvAmt;
                double valueRounded = (double)Math.round(thisVal * 10.0D) / 1000.0D;
                tinGrid.getTinPoints().get(idx).setZ(valueRounded);
                tinGrid.getTinPoints().get(idx).setPointStatus(ITINPoint.POINTSTATUS.Active);
            }
        }

        tinGrid.setTINMetaData(metaData);
        tinGrid.setGridZUnits(this.outputUnits);
        TinUnitsUtil.modifyUnits(this.outputUnits, tinGrid.getTINMetaData());
        if (isDssSHGPrimary) {
            tinGrid = TinGridBuilder.convertTINGridToSHG(tinGrid, null, TZ, null);
        }

        tinGrid.computeHullExtent(true, false);
        return tinGrid;
    }

    /**
     * Describes the grid for HrapDssMetaData: data source from getLocation(true), which may store
     * a generated location, cell origin and size with a NaN value, input units and the begin and
     * end times. Only begDate is checked; if it is null this throws before any times are set, and
     * the catch rethrows it unchanged.
     */
    public ITINMetaData getMetaData(DssDataObject dataObject, TimeZone tz) throws Exception {
        HrapInfo hrapInfo = new HrapInfo();

        try {
            hrapInfo.setDataSource(this.getLocation(true));
            hrapInfo.setCellInfo(this.xOrigin, this.yOrigin, this.xSize, this.ySize, Float.NaN);
            hrapInfo.setDataUnits(this.inputUnits);
            if (this.begDate == null) {
                throw new Exception("Image begin and end dates must be set before converting image. XMRG header did not contain the info.");
            }
        } catch (Exception e) {
            throw e;
        }

        hrapInfo.setGridTimes(this.begDate, this.endDate);
        hrapInfo.setDataType(0);
        return new HrapDssMetaData(dataObject, hrapInfo, tz);
    }
}
