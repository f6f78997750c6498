/*
 * Holds the settings for one conversion: input and output file paths, an optional z-unit override,
 * a translation, a rotation about a centerpoint, optional time-window overrides and
 * nearest-neighbor settings. The two Point2D fields are final and changed in place, and their
 * getters hand out those same objects, so a caller that changes a returned point changes these
 * options. parseDateString turns text into a Date by trying the patterns in dateFormats in turn.
 * toString prints a readable summary of every setting.
 */
package hec.metvue.ioprovider.asciigrid.util;

import java.awt.geom.Point2D;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class AsciiGridOptions {
    
    private String inFile = null;
    private String outFile = null;
    private String inputTINZUnits = null;
    /**
     * NaN in both coordinates marks the centerpoint as not yet set. Setting only the longitude
     * leaves the latitude NaN.
     */
    private final Point2D rotationCenterpoint = new Point2D.Double(Double.NaN, Double.NaN);
    /**
     * With no translation given, the offset is zero on both axes, counted in the units held by
     * translateUnits, which start as "degrees".
     */
    private final Point2D translate = new Point2D.Double(0.0,0.0);
    private String translateUnits = "degrees";
    private double rotateInDegrees = 0.0;
    private Date begTime = null;
    private Date endTime = null;
    /**
     * Boxed Long so that null can mean no override. toString reports the value in milliseconds.
     */
    private Long deltaTime = null;
    private boolean useNearestNeighbor = false;
    /**
     * Defaults to one grid cell. toString prints it only while nearest-neighbor mode is on.
     */
    private double nearestNeighborLimit = 1;
    /**
     * Tried in order by parseDateString. Longer forms come first so "HHmmss" is attempted before
     * "HHmm", and two-digit years before four-digit ones (a four-digit year pattern would read
     * two digits as a first-century year).
     */
    static String[] dateFormats = {
        "ddMMMyy,HHmmss",
        "ddMMMyyyy,HHmmss",
        "ddMMMyy,HHmm",
        "ddMMMyyyy,HHmm",
        "yy/MM/dd,HH:mm:ss",
        "yyyy/MM/dd,HH:mm:ss"
    };
    
    /**
     * Package-private constructor: instances are created by ProjectTinToGrid.
     */
    AsciiGridOptions() {
    }
    
    /**
     * Returns the result of the first pattern that parses dt, or null when every pattern throws
     * ParseException. The no-argument SimpleDateFormat uses the default locale for month names and
     * the default time zone. DateFormat.parse(String) need not consume the whole string, so a
     * string with extra text after a date that matches can still succeed.
     */
    public Date parseDateString(String dt) {
        // A single formatter is made for each call and its pattern is swapped on every pass of the
        // loop, so no formatter state is kept between calls.
        SimpleDateFormat sdf = new SimpleDateFormat();
        for (String df : dateFormats) {
            try {
                sdf.applyPattern(df);
                return sdf.parse(dt);
            } catch (ParseException ex) {
                // try the next format
            }
        }
        return null;
    }
    
    public double getTranslateX() {
        return translate.getX();
    }
    
    public double getTranslateY() {
        return translate.getY();
    }
    
    /**
     * Returns the live point, not a copy, so setLocation on it moves this translation.
     */
    public Point2D getTranslate() {
        return translate;
    }
    
    /**
     * Keeps the current Y so that only X changes.
     */
    public void setTranslateX(double x) {
        this.translate.setLocation(x, translate.getY());
    }
    
    /**
     * Keeps the current X so that only Y changes.
     */
    public void setTranslateY(double y) {
        this.translate.setLocation(translate.getX(), y);
    }
    
    public void setTranslateXY(double x, double y) {
        this.translate.setLocation(x, y);
    }
    
    public String getTranslateUnits() {
        return this.translateUnits;
    }
    
    public void setTranslateUnits(String translateUnits) {
        this.translateUnits = translateUnits;
    }
    
    public double getRotationCenterpointLon() {
        return this.rotationCenterpoint.getX();
    }
    
    public double getRotationCenterpointLat() {
        return this.rotationCenterpoint.getY();
    }
    
    /**
     * Same live-reference rule as getTranslate: changes made through the returned point move the
     * rotation centerpoint.
     */
    public Point2D getRotationCenterpoint() {
        return this.rotationCenterpoint;
    }
    
    /**
     * Keeps the current latitude, which stays NaN if it was never set.
     */
    public void setRotationCenterpointLon(double x) {
        this.rotationCenterpoint.setLocation(x, this.rotationCenterpoint.getY());
    }
    
    public void setRotationCenterpointLat(double y) {
        this.rotationCenterpoint.setLocation(this.rotationCenterpoint.getX(), y);
    }
    
    public void setRotationCenterpointLonLat(double centerpointX, double centerpointY) {
        this.rotationCenterpoint.setLocation(centerpointX, centerpointY);
    }
    
    public double getRotateInDegrees() {
        return this.rotateInDegrees;
    }
    
    public void setRotateInDegrees(double rotateInDegrees) {
        this.rotateInDegrees = rotateInDegrees;
    }
    
    public String getInFile() {
        return inFile;
    }
    
    public void setInFile(String inFile) {
        this.inFile = inFile;
    }
    
    public String getOutFile() {
        return outFile;
    }
    
    public void setOutFile(String outFile) {
        this.outFile = outFile;
    }
    
    public String getInputTINZUnits() {
        return inputTINZUnits;
    }
    
    public void setInputTINZUnits(String inputTINZUnits) {
        this.inputTINZUnits = inputTINZUnits;
    }
    
    public Date getBegTime() {
        return begTime;
    }
    
    public void setBegTime(Date begTime) {
        this.begTime = begTime;
    }
    
    public Date getEndTime() {
        return endTime;
    }
    
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    
    public Long getDeltaTime() {
        return deltaTime;
    }
    
    public void setDeltaTime(Long deltaTime) {
        this.deltaTime = deltaTime;
    }
    
    /**
     * Unlike the other accessors, the nearest-neighbor flag and limit are reached through static
     * methods that take the instance as an argument.
     */
    static boolean isNearestNeighbor(AsciiGridOptions options) {
        return options.useNearestNeighbor;
    }

    static void setNearestNeighbor(AsciiGridOptions options, boolean useNearestNeighbor) {
        options.useNearestNeighbor = useNearestNeighbor;
    }

    /**
     * Search distance for the nearest neighbor, in grid cells.
     */
    static double getNearestNeighborLimit(AsciiGridOptions options) {
        return options.nearestNeighborLimit;
    }

    static void setNearestNeighborLimit(AsciiGridOptions options, double nearestNeighborLimit) {
        options.nearestNeighborLimit = nearestNeighborLimit;
    }

    /**
     * Each line starts with two spaces and ends with the platform line separator. Null file paths
     * print as "[null]", and null overrides are left out entirely.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("  Input file: ").append(inFile == null ? "[null]" : inFile).append(System.lineSeparator());
        builder.append("  Output file: ").append(outFile == null ? "[null]" : outFile).append(System.lineSeparator());
        if (inputTINZUnits != null) {
            builder.append("  Input units override: ").append(inputTINZUnits).append(System.lineSeparator());
        }
        // A centerpoint that was never set prints as "[NaN, NaN]".
        builder.append("  Rotation centerpoint (lon/lat): [").append(rotationCenterpoint.getX()).append(", ").append(rotationCenterpoint.getY()).append("]").append(System.lineSeparator());
        builder.append("  Translation amount: [").append(translate.getX()).append(", ").append(translate.getY()).append("] ").append(this.translateUnits).append(System.lineSeparator());
        builder.append("  Rotation amount: ").append(rotateInDegrees).append(" degrees").append(System.lineSeparator());
        if (begTime != null) {
            builder.append("  Beg time override: ").append(begTime).append(System.lineSeparator());
        }
        if (endTime != null) {
            builder.append("  End time ovrerride: ").append(endTime).append(System.lineSeparator());
        }
        if (deltaTime != null) {
            builder.append("  Delta time ovrerride: ").append(deltaTime).append(" ms").append(System.lineSeparator());
        }
        builder.append("  Use nearest neighbor logic: ").append(useNearestNeighbor).append(System.lineSeparator());
        if (useNearestNeighbor) {
            builder.append("  Nearest neighbor lookup limit: ").append(nearestNeighborLimit).append(" grid cells").append(System.lineSeparator());
        }
        return builder.toString();
    }
    
}
