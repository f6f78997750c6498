/*
 * Reads one HRRR grid file through the NetCDF library and turns it into grid metadata plus a
 * single 2-D grid of values. readMetaData opens the file and walks every variable. By its short
 * name it sends each one to a reader for precipitation, wind, temperature, time, time bounds, x/y
 * axis or Lambert projection, and these readers fill this object's fields and the inherited
 * settings. After the walk it checks that a data variable and both axis origins were found. It
 * then sets the row and column counts and the extent, and builds a WKT Lambert Conformal Conic
 * string from the projection values to make the coordinate converter.
 */
package hec.metvue.ioprovider.hrrr;

import hec.metvue.base.tin.io.AbstractTINMetaData;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.v2.GeotoolsCoordinateConverter;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITRNMetaData;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.util.StatusMessage;

import java.awt.Point;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import ucar.ma2.DataType;
import ucar.ma2.MAMath;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Variable;

/**
 * Holds the metadata and the single grid read from one file. The fields filled by the private
 * readers during readMetaData are turned into the inherited grid settings only after all variables
 * have been walked.
 */
public class HrrrMetaData extends AbstractTINMetaData implements ITRNMetaData {
    /**
     * Short variable names, lower-cased, matched in readMetaData's switch after any group path
     * before the last "/" is removed; the readers called for them accept only the units and
     * abbreviations they check.
     */
    private static final String PRECIP_0_HOUR_VAR = "total_precipitation_surface_0_hour";
    private static final String PRECIP_MIXED_ACCUM_VAR = "total_precipitation_surface_mixed_intervals_accumulation";
    private static final String WIND_MAX_0_HOUR_VAR = "wind_speed_height_above_ground_0_hour_maximum";
    private static final String WIND_MAX_1_HOUR_VAR = "wind_speed_height_above_ground_1_hour_maximum";
    private static final String TEMP_HEIGHT_VAR = "temperature_height_above_ground";
    private static final String LAMBERT_PROJECTION_NAME = "lambert_conformal_conic";
    /**
     * Grid size taken from the last data variable read. readMetaData hands these to
     * setNumberOfRows and setNumberOfColumns; they stay 0 if no data variable was read.
     */
    private int rows = 0;
    private int columns = 0;
    /**
     * First x and y axis values in km, kept as the lower-left corner of the extent; NaN until
     * readMetaData succeeds.
     */
    private double xOrigin = Double.NaN;
    private double yOrigin = Double.NaN;
    private boolean ready = true;
    /**
     * Cell offset within a subgrid, set from outside through setLlValueInSubgrid and carried over
     * by the copy constructor and copyMetaData.
     */
    private final Point llValueInSubgrid = new Point(0, 0);
    private Date startTime;
    private Date endTime;
    private String projectionString;
    /**
     * Projection values filled by readProjection and written into the WKT string; the central
     * meridian is already shifted by -360.
     */
    private double earthRadius;
    private double latitudeOfOrigin;
    private double centralMeridian;
    private double standardParallel;
    /**
     * Grid values indexed [row][column], the row index coming from the y dimension of the file.
     * Neither the copy constructor nor copyMetaData copies this or gribVariable.
     */
    private double[][] data;
    /**
     * Abbreviation of the data variable read, such as APCP, WIND or TMP. Whichever data reader
     * runs last sets it, and readMetaData returns false while it is null.
     */
    private String gribVariable;

    /**
     * Copies through the copy constructor, so the clone holds no grid values and no abbreviation.
     */
    @Override
    public AbstractTINMetaData clone() {
        return new HrrrMetaData(this);
    }

    public HrrrMetaData() {
    }

    /**
     * Copies the inherited state through the superclass, then every field of this class except
     * data and gribVariable. The Point is copied by value into this object's own Point, so the two
     * objects do not share it.
     */
    public HrrrMetaData(HrrrMetaData hrrrMetaDataToCopy) {
        super(hrrrMetaDataToCopy);
        this.rows = hrrrMetaDataToCopy.rows;
        this.columns = hrrrMetaDataToCopy.columns;
        this.llValueInSubgrid.setLocation(hrrrMetaDataToCopy.llValueInSubgrid);
        this.xOrigin = hrrrMetaDataToCopy.xOrigin;
        this.yOrigin = hrrrMetaDataToCopy.yOrigin;
        this.ready = hrrrMetaDataToCopy.ready;
        this.startTime = hrrrMetaDataToCopy.startTime;
        this.endTime = hrrrMetaDataToCopy.endTime;
        this.projectionString = hrrrMetaDataToCopy.projectionString;
        this.earthRadius = hrrrMetaDataToCopy.earthRadius;
        this.latitudeOfOrigin = hrrrMetaDataToCopy.latitudeOfOrigin;
        this.centralMeridian = hrrrMetaDataToCopy.centralMeridian;
        this.standardParallel = hrrrMetaDataToCopy.standardParallel;
    }

    /**
     * Returns false, usually with a SEVERE message, when the file cannot be opened, when a reader
     * throws, or when no origin is found. It returns false with no message when no data variable
     * was recognised. Readers run in the order the file lists its variables; a later data variable
     * replaces the grid, size and abbreviation of an earlier one. The projection string is built
     * after the loop, so readProjection's values are in place whatever its position in the list.
     */
    public boolean readMetaData(String filePath, List<StatusMessage> messages) throws Exception {
        // xy resolution
        final double xyResolution = 3.0;
        // The cell size is fixed at 3.0 in both directions, in the km units the axis reader
        // requires, and is not read from the file.
        setXIncrement(xyResolution);
        setYIncrement(xyResolution);
        // Set before the variables are read because readPrecipitation compares each value against
        // this missing value.
        setMissingValue(Double.NaN);
        double X = Double.NaN;
        double Y = Double.NaN;
        // Declared outside the try so the finally block can close it however the loop ends.
        NetcdfFile ncFile = null;

        final ArrayList<Variable> variables = new ArrayList<>();
        try {
            ncFile = NetcdfFile.open(filePath);

            variables.addAll(ncFile.getVariables());

            // The variables are copied into a local list before iterating, so the loop does not
            // walk the library's own list.
            for (Variable variable : variables) {
                String name = variable.getName().toLowerCase();
                // Keeps only the part after the last "/", so a name inside a group matches the
                // same case as a top-level one; lastIndexOf returns -1 when there is no "/", and
                // the whole name is kept.
                name = name.substring(name.lastIndexOf("/") + 1);
                switch (name) {
                    case PRECIP_0_HOUR_VAR -> readPrecipitation(variable);
                    case PRECIP_MIXED_ACCUM_VAR -> readPrecipitation(variable);
                    // the name netcdf 4.2 gives the precipitation of an HRRR GRIB2 file
                    case "total_precipitation" -> readPrecipitation(variable);
                    case WIND_MAX_0_HOUR_VAR -> readWind(variable);
                    case WIND_MAX_1_HOUR_VAR -> readWind(variable);
                    case TEMP_HEIGHT_VAR -> readTemperature(variable);
                    case "time" -> readTime(variable);
                    case "time_bounds" -> readTimeBounds(variable);
                    // Each axis reader returns only the first coordinate of its axis, which
                    // becomes the grid origin.
                    case "x" -> X = readAxisValue(variable);
                    case "y" -> Y = readAxisValue(variable);
                    case "lambertconformal_projection" -> readProjection(variable);
                    case "lambert_conformal" -> readProjection(variable);
                    default -> {
                        // other variables are not needed
                    }
                }
            }

        } catch (Exception exception) {
            // Any exception from opening or from a reader ends up here, so one unexpected unit or
            // shape rejects the whole file.
            messages.add(new StatusMessage(Level.SEVERE,
                    "Could not process file " + filePath + " as HRRR GRIB file."));
            return false;
        } finally {
            // Runs on success and on failure, so the file is closed before any of the checks
            // below.
            if (ncFile != null) {
                ncFile.close();
            }
        }

        // No recognised data variable means no data type and no grid, so the file is rejected
        // here.
        if (gribVariable == null) {
            return false;
        }

        // the GRIB abbreviation serves as the data type
        setDataType(gribVariable);

        // Both axes must have been read; either one left at NaN would make the extent NaN.
        if (Double.isNaN(X) || Double.isNaN(Y)) {
            messages.add(new StatusMessage(Level.SEVERE,
                    "Could not ascertain the coordinate system origin for HRRR GRIB file " + filePath));
            return false;
        }

        xOrigin = X;
        yOrigin = Y;
        // the counts come first: the extent below is computed from them
        setNumberOfRows(rows);
        setNumberOfColumns(columns);
        BoundingBox xyRange;
        xyRange = new BoundingBox();
        xyRange.min().setXY(X, Y);
        // The upper-right corner is the origin plus count times cell size: with X = 100, Y = 40,
        // 10 columns and 5 rows at 3.0, the maximum is (130, 55).
        xyRange.max().setXY(X + (getNumberOfColumns() * getXIncrement()), Y + (getNumberOfRows() * getYIncrement()));

        // Stores the file handle, which the finally block above has already closed.
        setStorageObject(ncFile);
        // The same box serves as both the available range and the current range.
        setXYRangeAvailable(xyRange);
        setXYRange(xyRange);
        final String P_STANDARD_PARALLEL = "standard_parallel_1";
        final String P_CENTRAL_MERIDIAN = "central_meridian";
        final String P_LATITUDE_OF_ORIGIN = "latitude_of_origin";

        // The geographic part describes a sphere: the spheroid's semi-major axis is the earth
        // radius read from the file, and its inverse flattening is 0.
        projectionString = new StringBuilder()
                .append("PROJCS[")
                .append("\"Lambert_Conformal_Conic\",")
                .append("GEOGCS[")
                .append("\"GCS_WGS_1984\",")
                .append("DATUM[")
                .append("\"D_WGS_1984\",")
                .append("SPHEROID[")
                .append("\"WGS_1984\","
                        + earthRadius
                        + ",0]]")
                .append(",PRIMEM[")
                .append("\"Greenwich\",0")
                .append("]")
                .append(",UNIT[")
                .append("\"Degree\",0.017453292519943295")
                .append("]")
                .append("]")
                .append(",PROJECTION[")
                .append("\"Lambert_Conformal_Conic\"")
                .append("]")
                .toString();

        // Both standard parallels get the same value, which makes a one-parallel (tangent) cone.
        // False easting and northing are 0, and the linear unit of 1000 metres matches the km axis
        // values.
        projectionString +=
                ",PARAMETER[\"" + P_STANDARD_PARALLEL + "\"," + standardParallel + "]" +
                ",PARAMETER[\"standard_parallel_2\"," + standardParallel + "]" +
                ",PARAMETER[\"" + P_LATITUDE_OF_ORIGIN + "\"," + latitudeOfOrigin + "]" +
                ",PARAMETER[\"" + P_CENTRAL_MERIDIAN + "\"," + centralMeridian + "]" +
                ",PARAMETER[\"false_easting\",0]" +
                ",PARAMETER[\"false_northing\",0]" +
                ",UNIT[\"Kilometers\",1000]" +
                "]";
        // The converter made from the WKT text maps grid coordinates to latitude and longitude,
        // and its units become the XY units.
        ICoordinateConversion converter = GeotoolsCoordinateConverter.getCoordinateConverter(projectionString);
        setStorageToLLConverter(converter);
        setXYUnits(converter.getUnits());
        return true;
    }

    /**
     * Checks the precipitation variable's units and type, then reads the first time step of its
     * [time][y][x] float array into a 2-D double grid in inches and records the grid size. It
     * throws on any check that fails, and readMetaData then rejects the file.
     */
    private void readPrecipitation(Variable variable) throws Exception {

        TimeZone gmt = TimeZone.getTimeZone("GMT");
        boolean foundUnits = false;
        boolean foundDataType = false;

        SimpleDateFormat sdfYyyy = new SimpleDateFormat("MMddyyyyHH");
        SimpleDateFormat sdfYy = new SimpleDateFormat("MMddyyHH");
        SimpleDateFormat sdfAlt_Yyyy = new SimpleDateFormat("yyyyMMddHH");
        SimpleDateFormat sdfAlt_Yy = new SimpleDateFormat("yyMMddHH");
        sdfYyyy.setTimeZone(gmt);
        sdfYy.setTimeZone(gmt);
        sdfAlt_Yyyy.setTimeZone(gmt);
        sdfAlt_Yy.setTimeZone(gmt);

        // A scalar variable has no grid, so it is refused before the attributes are inspected.
        if (variable.isScalar()) {
            throw new Exception("precip expected to be in array");
        }
        for (Attribute attribute : variable.getAttributes()) {
            String attName = attribute.getName().toLowerCase();
            switch (attName) {
                case "units": {
                    // kg.m-2 (kg m-2 from netcdf 4.2) is matched case-insensitively. Any other unit
                    // throws and fails the whole file.
                    if (!"kg.m-2".equalsIgnoreCase(attribute.getStringValue())
                            && !"kg m-2".equalsIgnoreCase(attribute.getStringValue())) {
                        throw new Exception("Precipitation units of "
                                + attribute.getStringValue() + " unexpected");
                    }
                    // One kg of water over 1 m2 is a 1 mm depth; the values are read in inches.
                    setZUnitsOriginal("mm");   // kg.m-2 of water is taken as 1:1 with mm
                    setZUnits("in");    // broadcast the zunits to the rest of the system.
                    foundUnits = true;
                    break;
                }
                // The abbreviation must be APCP in any letter case, and the value is kept as it
                // appears in the file.
                case "abbreviation": {
                    if (!"APCP".equalsIgnoreCase(attribute.getStringValue())) {
                        throw new Exception("Data type of "
                                + attribute.getStringValue() + " unexpected");
                    }
                    gribVariable = attribute.getStringValue();
                    foundDataType = true;
                    break;
                }
                // A grib_param_name other than Total_precipitation is ignored, not refused, so it
                // leaves foundDataType unchanged.
                case "grib_param_name": {
                    // netcdf 4.2 gives no abbreviation, only the name of GRIB2 parameter 0-1-8, APCP
                    if ("Total_precipitation".equalsIgnoreCase(attribute.getStringValue())) {
                        gribVariable = "APCP";
                        foundDataType = true;
                    }
                    break;
                }
            }
        } // for each attribute

        // Units and a type must both have been seen; the order of attributes does not matter,
        // because these checks follow the loop.
        if (!foundUnits) {
            throw new Exception("Units could not be located");
        }
        if (!foundDataType) {
            throw new Exception("Date type could not be located");
        }
        // Exactly three dimensions, taken as time, y and x.
        List<Dimension> dims = variable.getDimensions();
        if (dims.size() != 3) {
            throw new Exception("Expecting data in a 3 dimensional array");
        }
        int[] origin = new int[dims.size()];
        // The read covers the full shape from index 0 in every dimension, and only the first time
        // step is used below.
        int[] size = {variable.getShape()[0], variable.getShape()[1], variable.getShape()[2]};
        DataType dataType = variable.getDataType();
        if (!dataType.equals(DataType.FLOAT)) {
            throw new Exception("Expecting data in array of 'float' values");
        }
        // copyToNDJavaArray builds a nested Java array whose element type follows the variable's
        // data type, so the instanceof check confirms the float case before the cast.
        Object data = variable.read(origin, size).copyToNDJavaArray();
        if (!(data instanceof float[][][])) {
            throw new Exception("Expecting data in array of 'float' values");
        }
        float[][][] pdata = (float[][][]) data;
        // Rows come from the y dimension and columns from the x dimension of the first time step.
        double[][] data_values = new double[pdata[0].length][pdata[0][0].length];
        for (int ch = 0; ch < pdata[0].length; ch++) {
            for (int rw = 0; rw < pdata[0][ch].length; rw++) {
                if (pdata[0][ch][rw] != getMissingValue()) {
                    // Each value is divided by 25.4, mm to inches. For example, 25.4 becomes 1.0.
                    data_values[ch][rw] = pdata[0][ch][rw] / 25.4;
                } else {
                    data_values[ch][rw] = pdata[0][ch][rw];
                }
            }
        }
        // The grid, row count and column count are stored last, after every check has passed.
        setData(data_values);
        setNumRows(data_values.length);
        setNumColumns(data_values[0].length);
    }

    /**
     * Reads the wind variable like readPrecipitation, but expects units of m/s, the abbreviation
     * WIND and four dimensions. It keeps the values unchanged and takes the first entry of each of
     * the two leading dimensions.
     */
    private void readWind(Variable variable) throws Exception {

        TimeZone gmt = TimeZone.getTimeZone("GMT");
        boolean foundUnits = false;
        boolean foundDataType = false;

        SimpleDateFormat sdfYyyy = new SimpleDateFormat("MMddyyyyHH");
        SimpleDateFormat sdfYy = new SimpleDateFormat("MMddyyHH");
        SimpleDateFormat sdfAlt_Yyyy = new SimpleDateFormat("yyyyMMddHH");
        SimpleDateFormat sdfAlt_Yy = new SimpleDateFormat("yyMMddHH");
        sdfYyyy.setTimeZone(gmt);
        sdfYy.setTimeZone(gmt);
        sdfAlt_Yyyy.setTimeZone(gmt);
        sdfAlt_Yy.setTimeZone(gmt);

        if (variable.isScalar()) {
            throw new Exception("precip expected to be in array");
        }
        for (Attribute attribute : variable.getAttributes()) {
            String attName = attribute.getName().toLowerCase();
            switch (attName) {
                case "units": {
                    // Only m/s, in any letter case, is accepted, and it becomes both the original
                    // units and the displayed units, so no conversion is applied.
                    if (!"m/s".equalsIgnoreCase(attribute.getStringValue())) {
                        throw new Exception("Wind units of "
                                + attribute.getStringValue() + " unexpected");
                    }
                    setZUnitsOriginal(attribute.getStringValue());   // store original units
                    setZUnits(attribute.getStringValue());    // broadcast the zunits to the rest of the system.
                    foundUnits = true;
                    break;
                }
                case "abbreviation": {
                    if (!"WIND".equalsIgnoreCase(attribute.getStringValue())) {
                        throw new Exception("Data type of "
                                + attribute.getStringValue() + " unexpected");
                    }
                    gribVariable = attribute.getStringValue();
                    foundDataType = true;
                    break;
                }
            }
        } // for each attribute

        if (!foundUnits) {
            throw new Exception("Units could not be located");
        }
        if (!foundDataType) {
            throw new Exception("Date type could not be located");
        }
        List<Dimension> dims = variable.getDimensions();
        // Four dimensions are required, with the last two taken as y and x.
        if (dims.size() != 4) {
            throw new Exception("Expecting data in a 3 dimensional array");
        }
        int[] origin = new int[dims.size()];

        DataType dataType = variable.getDataType();
        if (!dataType.equals(DataType.FLOAT)) {
            throw new Exception("Expecting data in array of 'float' values");
        }
        // The whole variable is read over its full shape, although only index [0][0] of the two
        // leading dimensions is copied below.
        Object data = variable.read(origin, variable.getShape()).copyToNDJavaArray();
        if (!(data instanceof float[][][][])) {
            throw new Exception("Expecting data in array of 'float' values");
        }
        float[][][][] pdata = (float[][][][]) data;
        // The grid size comes from the last two dimensions; for example, a 1×1×5×4 array gives 5
        // rows and 4 columns.
        double[][] data_values = new double[pdata[0][0].length][pdata[0][0][0].length];
        for (int ch = 0; ch < pdata[0][0].length; ch++) {
            for (int rw = 0; rw < pdata[0][0][ch].length; rw++) {
                    data_values[ch][rw] = pdata[0][0][ch][rw];
            }
        }
        setData(data_values);
        setNumRows(data_values.length);
        setNumColumns(data_values[0].length);
    }

    /**
     * Reads the temperature variable in kelvin with the abbreviation TMP. Unlike readWind, it
     * reads only one slice, the first entry of each of the two leading dimensions, and keeps the
     * values unchanged.
     */
    private void readTemperature(Variable variable) throws Exception {

        TimeZone gmt = TimeZone.getTimeZone("GMT");
        boolean foundUnits = false;
        boolean foundDataType = false;

        SimpleDateFormat sdfYyyy = new SimpleDateFormat("MMddyyyyHH");
        SimpleDateFormat sdfYy = new SimpleDateFormat("MMddyyHH");
        SimpleDateFormat sdfAlt_Yyyy = new SimpleDateFormat("yyyyMMddHH");
        SimpleDateFormat sdfAlt_Yy = new SimpleDateFormat("yyMMddHH");
        sdfYyyy.setTimeZone(gmt);
        sdfYy.setTimeZone(gmt);
        sdfAlt_Yyyy.setTimeZone(gmt);
        sdfAlt_Yy.setTimeZone(gmt);

        if (variable.isScalar()) {
            throw new Exception("precip expected to be in array");
        }
        for (Attribute attribute : variable.getAttributes()) {
            String attName = attribute.getName().toLowerCase();
            switch (attName) {
                case "units": {
                    // Only K, in any letter case, is accepted, and it is kept as both the original
                    // and the displayed units.
                    if (!"K".equalsIgnoreCase(attribute.getStringValue())) {
                        throw new Exception("Precipitation units of "
                                + attribute.getStringValue() + " unexpected");
                    }
                    setZUnitsOriginal(attribute.getStringValue());  // store original units
                    setZUnits(attribute.getStringValue());    // broadcast the zunits to the rest of the system.
                    foundUnits = true;
                    break;
                }
                case "abbreviation": {
                    if (!"TMP".equalsIgnoreCase(attribute.getStringValue())) {
                        throw new Exception("Data type of "
                                + attribute.getStringValue() + " unexpected");
                    }
                    gribVariable = attribute.getStringValue();
                    foundDataType = true;
                    break;
                }
            }
        } // for each attribute

        if (!foundUnits) {
            throw new Exception("Units could not be located");
        }
        if (!foundDataType) {
            throw new Exception("Date type could not be located");
        }
        List<Dimension> dims = variable.getDimensions();
        // Four dimensions are required, with the last two taken as y and x.
        if (dims.size() != 4) {
            throw new Exception("Expecting data in a 4 dimensional array");
        }
        int[] origin = new int[dims.size()];

        // A size of 1 for the two leading dimensions limits the read to a single y-by-x slice,
        // though the result keeps all four dimensions.
        int[] size = {1,1,variable.getShape()[2],variable.getShape()[3]};

        DataType dataType = variable.getDataType();
        if (!dataType.equals(DataType.FLOAT)) {
            throw new Exception("Expecting data in array of 'float' values");
        }
        Object data = variable.read(origin, size).copyToNDJavaArray();
        if (!(data instanceof float[][][][])) {
            throw new Exception("Expecting data in array of 'float' values");
        }
        float[][][][] pdata = (float[][][][]) data;
        double[][] data_values = new double[pdata[0][0].length][pdata[0][0][0].length];
        for (int ch = 0; ch < pdata[0][0].length; ch++) {
            for (int rw = 0; rw < pdata[0][0][ch].length; rw++) {
                    data_values[ch][rw] = pdata[0][0][ch][rw];
            }
        }
        setData(data_values);
        setNumRows(data_values.length);
        setNumColumns(data_values[0].length);
    }

    /**
     * Fills the Lambert projection fields from the projection variable's attributes. It throws if
     * the mapping name is not Lambert conformal conic, or if the central meridian, latitude of
     * origin or earth radius is absent.
     */
    private void readProjection(Variable variable) throws Exception {
        boolean foundType = false;
        boolean foundCentralMeridian = false;
        boolean foundLatitudeOfOrigin = false;
        boolean foundScale = false;
        for (Attribute attribute : variable.getAttributes()) {
            String attName = attribute.getName().toLowerCase();
            switch (attName) {
                case "grid_mapping_name": {
                    if (!LAMBERT_PROJECTION_NAME.equalsIgnoreCase(attribute.getStringValue())) {
                        throw new Exception("Projection type of "
                                + attribute.getStringValue() + " unexpected");
                    }
                    foundType = true;
                    break;
                }
                // The standard parallel is not required: if the attribute is absent the field
                // stays at its current value, 0.0 on a new object.
                case "standard_parallel": {
                    standardParallel = attribute.getNumericValue().doubleValue();
                    break;
                }
                case "longitude_of_central_meridian": {
                    // 360 is subtracted from the central meridian, so a value of 265 becomes -95.
                    centralMeridian = attribute.getNumericValue().doubleValue()-360;
                    foundCentralMeridian = true;
                    break;
                }
                case "latitude_of_projection_origin": {
                    latitudeOfOrigin = attribute.getNumericValue().doubleValue();
                    foundLatitudeOfOrigin = true;
                    break;
                }
                // The earth radius goes into the spheroid's semi-major axis in the WKT string.
                case "earth_radius": {
                    earthRadius = attribute.getNumericValue().doubleValue();
                    foundScale = true;
                    break;
                }
            }
        } // for each attribute
        if (!foundType) {
            throw new Exception("Coordinate projection type not found");
        }
        // Both origin values are required together; either one missing gives the same error.
        if (!foundCentralMeridian || !foundLatitudeOfOrigin) {
            throw new Exception("Coordinate projection origin not found");
        }
        if (!foundScale) {
            throw new Exception("Coordinate projection scale factor not found");
        }
    }

    /**
     * Checks that the axis variable is a one-dimensional float or double array in km and returns
     * its first coordinate, which readMetaData uses as the grid origin on that axis.
     */
    private double readAxisValue(Variable variable) throws Exception {
        boolean foundUnits = false;
        if (variable.isScalar()) {
            throw new Exception(variable.getName() + " values expected to be in array");
        }
        for (Attribute attribute : variable.getAttributes()) {
            attribute.getStringValue();
            variable.getName();
            String attName = attribute.getName().toLowerCase();
            switch (attName) {
                case "units": {
                    // Only km, in any letter case, is accepted, which matches the cell size of 3.0
                    // and the km unit in the WKT string.
                    if (!"km".equalsIgnoreCase(attribute.getStringValue())) {
                        throw new Exception("Time units of "
                                + attribute.getStringValue() + " unexpected");
                    }
                    foundUnits = true; // just make sure we have km coordinates
                    break;
                }
            }
        } // for each attribute
        if (!foundUnits) {
            throw new Exception("Axis units could not be located");
        }
        List<Dimension> dims = variable.getDimensions();
        if (dims.size() != 1) {
            throw new Exception("Expecting axis data in a 1 dimensional array");
        }
        // The whole axis is read from index 0, and getDouble(0) then takes its first element.
        int[] origin = new int[dims.size()];
        int[] size = variable.getShape();
        DataType dataType = variable.getDataType();
        // The axis array must be float (double from netcdf 4.2).
        if (dataType != DataType.FLOAT && dataType != DataType.DOUBLE) {
            throw new Exception("Expecting axis data to be in a double type array");
        }
        // getDouble converts a float element to double, so both accepted data types give the same
        // result.
        return variable.read(origin, size).getDouble(0);
    }

    /**
     * Sets the image start time from the time variable's reference in its units plus its first
     * value in hours, and sets the end to the start when no end is set yet. It also requires a
     * long_name that marks a forecast time.
     */
    private void readTime(Variable variable) throws Exception {
        boolean foundUnits = false;
        boolean foundDataType = false;
        if (variable.isScalar()) {
            throw new Exception("time expected to be in array");
        }
        for (Attribute attribute : variable.getAttributes()) {
            String attName = attribute.getName().toLowerCase();
            switch (attName) {
                case "units": {
                    // The start is set only when empty, so a start already set by readTimeBounds,
                    // when time_bounds comes first in the file, is kept.
                    if (getImageBegTime() == null) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String units = attribute.getStringValue();
                        // The reference date and hour are the 10 characters before the first 'T'
                        // and the 2 after it, in yyyy-MM-ddTHH form. If there is no 'T', indexOf
                        // returns -1 and substring throws, which makes readMetaData return false.
                        // The formatter parses in GMT. The first time value is the offset in hours
                        // from that reference hour.
                        int start = units.indexOf("T")-10;
                        int end = units.indexOf("T") + 3;
                        // Hours are turned into milliseconds and rounded: a first value of 1.5
                        // gives 5,400,000 ms.
                        long offset = Math.round(variable.read().getDouble(0) * 3600000);
                        setImageBegTime(new Date(formatter.parse(units.substring(start, end)).getTime() + offset));
                    }
                    // Runs after the start may have been set just above, so the end defaults to
                    // the same instant and the image has zero length.
                    if (getImageEndTime() == null) {
                        setImageEndTime(getImageBegTime());
                    }
                    foundUnits = true;
                    break;
                }
                case "long_name": {
                    // netcdf 4.2 names it "forecast time for (1 hour intervals)"
                    if (!"GRIB forecast or observation time".equalsIgnoreCase(attribute.getStringValue())
                            && !attribute.getStringValue().startsWith("forecast time")) {
                        throw new Exception("Time data type of "
                                + attribute.getStringValue() + " unexpected");
                    }
                    foundDataType = true;
                    break;
                }
            }
        } // for each attribute
        // Both the units and the long_name attributes must be present, whatever their order.
        if (!foundUnits) {
            throw new Exception("Units could not be located");
        }
        if (!foundDataType) {
            throw new Exception("Time name could not be located");
        }
    }

    /**
     * Sets the image start and end from the reference date in the units attribute and the first
     * and last bounds. It runs after or before readTime depending on variable order; when it runs
     * after, it replaces the start and end set there.
     */
    private void readTimeBounds(Variable variable) throws Exception {

        boolean foundDataType = false;
        boolean units = false;
        int year = 0;
        int month = 0;
        int day = 0;
        int hath = 0;

        if (variable.isScalar()) {
            throw new Exception("time bounds expected to be in array");
        }
        for (Attribute attribute : variable.getAttributes()) {
            String attName = attribute.getName().toLowerCase();
            switch (attName) {
                case "long_name": {
                    if (!"bounds for time".equalsIgnoreCase(attribute.getStringValue())) {
                        throw new Exception("Time Bounds data type of "
                                + attribute.getStringValue() + " unexpected");
                    }
                    foundDataType = true;
                    break;
                }
                case "units": {
                    // The units text is split on "-". The year is the last four characters of the
                    // first part, the month is the second part, the day is the first two
                    // characters of the third part, and the hour is the characters at positions 3
                    // and 4 of the third part, just after the separator that follows the day.
                    String[] dateParts = attribute.getStringValue().split("-");
                    year = Integer.valueOf(dateParts[0].substring(dateParts[0].length() - 4));
                    month = Integer.valueOf(dateParts[1]);
                    day = Integer.valueOf(dateParts[2].substring(0, 2));
                    hath = Integer.valueOf(dateParts[2].substring(3, 5));
                    units = true;
                    break;
                }
            }
        } // for each attribute
        if (!foundDataType) {
            throw new Exception("Time bounds name could not be located");
        }
        if (!units) {
            throw new Exception("Time bounds name could not be located");
        }
        List<Dimension> dims = variable.getDimensions();
        if (dims.size() != 2) {
            throw new Exception("Expecting time bounds data in a 2 dimensional array");
        }
        int[] origin = new int[dims.size()];
        int[] size = variable.getShape();
        // The second dimension must be 2, giving one start and one end bound per time step.
        if (size[1] != 2) {
            throw new Exception("File contains more than 2 time intervals for a single image.");
        }
        // netcdf 4.2 gives the bounds as int
        double[][] times = (double[][]) MAMath.convert(variable.read(origin, size), DataType.DOUBLE).copyToNDJavaArray();

        // A fresh GMT calendar is cleared so that minutes, seconds and milliseconds start at zero
        // and only the fields set below count.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // The start hour is the base hour plus the rounded first start bound plus 1.
        calendar.set(Calendar.HOUR, hath + (int) Math.round(times[0][0]) + 1);
        Date start = new Date(calendar.getTimeInMillis());
        setImageBegTime(start);
        calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // The end hour is the base hour plus the rounded last end bound, plus 1, as the start
        // hour is built from the first start bound. For example, hath 0 with bounds [0,1] gives a
        // start at hour 1 and an end at hour 2, and bounds [4,5] a start at 5 and an end at 6.
        calendar.set(Calendar.HOUR, hath + (int) Math.round(times[times.length - 1][1]) + 1);
        Date end = new Date(calendar.getTimeInMillis());
        setImageEndTime(end);
    }

    /**
     * Records the grid size of the data variable just read; readMetaData hands it to
     * setNumberOfRows.
     */
    private void setNumRows(int rows) {
        this.rows = rows;
    }

    private void setNumColumns(int columns) {
        this.columns = columns;
    }

    /**
     * Returns the grid row count recorded by the last data reader, 0 before any data variable has
     * been read.
     */
    protected int getNumRows() {
        return this.rows;
    }

    protected int getNumColumns() {
        return this.columns;
    }

    /**
     * Copies only from another HrrrMetaData, and only when the superclass copy succeeds; otherwise
     * it returns false and changes none of this class's fields. Like the copy constructor, it
     * leaves data and gribVariable as they are.
     */
    @Override
    public boolean copyMetaData(ITINMetaData dataToCopy) {
        boolean result = false;
        if (dataToCopy instanceof HrrrMetaData) {
            HrrrMetaData metaDataToCopy = (HrrrMetaData) dataToCopy;
            result = super.copyMetaData(metaDataToCopy);
            // Fields of this class are overwritten only after the inherited state has been copied
            // successfully.
            if (result == true) {
                this.rows = metaDataToCopy.rows;
                this.columns = metaDataToCopy.columns;
                this.llValueInSubgrid.setLocation(metaDataToCopy.llValueInSubgrid);
                this.xOrigin = metaDataToCopy.xOrigin;
                this.yOrigin = metaDataToCopy.yOrigin;
                this.ready = metaDataToCopy.ready;
                this.startTime = metaDataToCopy.startTime;
                this.endTime = metaDataToCopy.endTime;
                this.projectionString = metaDataToCopy.projectionString;
                this.earthRadius = metaDataToCopy.earthRadius;
                this.latitudeOfOrigin = metaDataToCopy.latitudeOfOrigin;
                this.centralMeridian = metaDataToCopy.centralMeridian;
                this.standardParallel = metaDataToCopy.standardParallel;
            }
        }
        return result;
    }

    /**
     * Changes the existing Point in place, so any caller that is holding it sees the new values.
     */
    public void setLlValueInSubgrid(int x, int y) {
        this.llValueInSubgrid.setLocation(x, y);
    }

    /**
     * Returns the internal Point itself, not a copy, so changes made through it alter this object.
     */
    public Point getLlValueInSubgrid() {
        return this.llValueInSubgrid;
    }

    /**
     * Keeps a reference to the array that was passed in, not a copy.
     */
    private void setData(double[][] data) {
        this.data = data;
    }

    /**
     * Returns the stored array itself, or null before a data variable has been read.
     */
    protected double[][] getData() {
        return data;
    }
}
