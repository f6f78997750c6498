/*
 * Holds one gage's location, elevation, data source, time zone, effective radius, datum, bias
 * state, time series and the span of lines it came from in a file, tied to the Gage2Tin that owns
 * it. Getters are public while setters are package-private, so only code in this package changes a
 * record. The constructor gives every field a default, and toString renders the main fields one
 * per line.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.io.TimeSeriesContainer;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.util.DssDataObject;

import java.util.TimeZone;

/**
 * Class to hold information about a gage.
 *
 *
 */
public class GageRecord {

    /**
     * No setter replaces this; the TINPoint made in the constructor is the only point the record
     * holds.
     */
    private ITINPoint point;
    /**
     * NaN means no elevation is known; toString then prints Undefined.
     */
    private double elevationInMeters;
    private DssDataObject dssLoc;

    private TimeZone tz;
    /**
     * Starts at Float.MAX_VALUE widened to double rather than Double.MAX_VALUE.
     */
    private double radiusMeters;
    private String description;
    private Gage2Tin.Datum datum;

    /**
     * biasTriangle, biasValue and gageIsBiased are written only together, by setBias and
     * resetBias; with no bias, biasValue is NaN.
     */
    private Triangle biasTriangle;
    private double biasValue;
    private boolean gageIsBiased;

    private TimeSeriesContainer timeSeries;
    private boolean gageLLWasInDMS;

    private boolean modified = false;
    /**
     * Both indexes stay -1 until setLineIndexesInFile records where the gage's entry begins and
     * ends.
     */
    private int lineIndexBegInFile = -1;
    private int lineIndexEndInFile = -1;
    /**
     * The owning Gage2Tin, fixed at construction.
     */
    final Gage2Tin tin;

    public GageRecord(Gage2Tin parent) {
        this.tin = parent;
        this.point = new TINPoint();
        this.elevationInMeters = Double.NaN;
        this.dssLoc = null;
        this.tz = TimeZone.getTimeZone("GMT");
        this.radiusMeters = Float.MAX_VALUE; // initial value
        this.description = null;
        this.datum = Gage2Tin.Datum.nad27; // default value
        this.biasTriangle = null;
        this.biasValue = Double.NaN;
        this.gageIsBiased = false;
        this.timeSeries = null;
        this.gageLLWasInDMS = false;
        this.modified = false;
        this.lineIndexBegInFile = -1;
        this.lineIndexEndInFile = -1;
    }

    /**
     * Restores the same no-bias state the constructor sets.
     */
    public void resetBias() {
        this.biasTriangle = null;
        this.biasValue = Double.NaN;
        this.gageIsBiased = false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Uses the platform line separator, so the output differs between systems.
        final String newLine = System.getProperty("line.separator");
        sb.append("Point: ").append(point).append(newLine);
        sb.append("Elevation: ").append(Double.isNaN(elevationInMeters) ? "Undefined" : elevationInMeters).append(newLine);
        // A null dssLoc or biasTriangle prints as the text null, while description is left out
        // entirely when null.
        sb.append("Dss File/Path: ").append(dssLoc).append(newLine);
        // Datum names print upper-cased, so nad27 shows as NAD27.
        sb.append("Datum: ").append(datum.toString().toUpperCase()).append(newLine);
        sb.append("TimeZone: ").append(tz.toString()).append(newLine);
        sb.append("Effective Radius: ").append(radiusMeters).append(newLine);
        sb.append("Bias Triangle: ").append(biasTriangle).append(newLine);
        if (description != null) {
            sb.append("Description:").append(description).append(newLine);
        }
        return sb.toString();
    }

    public ITINPoint getPoint() {
        return point;
    }

    public double getElevationInMeters() {
        return elevationInMeters;
    }

    public DssDataObject getDssLoc() {
        return dssLoc;
    }

    public TimeZone getTz() {
        return tz;
    }

    public double getRadiusMeters() {
        return radiusMeters;
    }

    public String getDescription() {
        return description;
    }

    public hec.metvue.base.tin.spatialUtil.Gage2Tin.Datum getDatum() {
        return datum;
    }

    public Triangle getBiasTriangle() {
        return biasTriangle;
    }

    public double getBiasValue() {
        return biasValue;
    }

    public boolean isGageIsBiased() {
        return gageIsBiased;
    }

    public TimeSeriesContainer getTimeSeries() {
        return timeSeries;
    }

    public boolean isGageLLWasInDMS() {
        return gageLLWasInDMS;
    }

    public boolean isModified() {
        return modified;
    }

    public int getLineIndexBegInFile() {
        return lineIndexBegInFile;
    }

    public int getLineIndexEndInFile() {
        return lineIndexEndInFile;
    }


    void setElevationInMeters(double elevationInMeters) {
        this.elevationInMeters = elevationInMeters;
    }

    void setDssLoc(DssDataObject dssLoc) {
        this.dssLoc = dssLoc;
    }

    void setTz(TimeZone tz) {
        this.tz = tz;
    }

    void setRadiusMeters(double radiusMeters) {
        this.radiusMeters = radiusMeters;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setDatum(Gage2Tin.Datum datum) {
        this.datum = datum;
    }

    /**
     * Sets all three bias fields in one call so callers update them together.
     */
    void setBias(Triangle biasTriangle, double biasValue, boolean gageIsBiased) {
        this.biasTriangle = biasTriangle;
        this.biasValue = biasValue;
        this.gageIsBiased = gageIsBiased;
    }

    void setTimeSeries(TimeSeriesContainer timeSeries) {
        this.timeSeries = timeSeries;
    }

    void setGageLLWasInDMS(boolean gageLLWasInDMS) {
        this.gageLLWasInDMS = gageLLWasInDMS;
    }

    /**
     * Records the first and last line of this gage's entry in its source file; no order between
     * begin and end is checked.
     */
    void setLineIndexesInFile(int begin, int end) {
        this.lineIndexBegInFile = begin;
        this.lineIndexEndInFile = end;
    }
}
