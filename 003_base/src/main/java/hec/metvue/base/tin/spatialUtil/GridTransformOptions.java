/*
 * Holds the settings for one grid transform: input files, output file, folder and format, unit
 * family, area weighting, parameter name, hyetograph type, and a rotation and translation. The
 * rotation centre and translation are final Point2D objects that the setters change in place, so a
 * reference taken from a getter sees later changes. Most fields are reached through static helpers
 * that take the instance as their first argument, and those setters return the value they stored.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;
import hec.metvue.util.util.UnitConversion;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

class GridTransformOptions {

        private String fileName;
        private String outputFile;
        private String outputDirectory;
        private boolean append;
        private UnitConversion.UNITFAMILY unitFamily;
        private List<String> inputFiles;
        private ITimeSeriesSaveOptions.OUTPUTFORMAT outputFormat;
        private boolean useAreaWeights;
        /**
         * Final reference with mutable contents: only its coordinates change, holding longitude in
         * X and latitude in Y.
         */
        private final Point2D rotationCenterpoint;
        private final Point2D translate;
        private String translateUnits;
        private double rotateInDegrees;
        private String parameterName;

        private ITimeSeriesSaveOptions.HyetographSaveType hyetographSaveType;

        public ITimeSeriesSaveOptions.HyetographSaveType getHyetographSaveType() {
            return hyetographSaveType;
        }

        public void setHyetographSaveType(ITimeSeriesSaveOptions.HyetographSaveType hyetographSaveType) {
            this.hyetographSaveType = hyetographSaveType;
        }

        private GridTransformOptions() {
            this.fileName = null;
            this.outputFile = null;
            this.outputDirectory = null;
            this.append = false;
            this.unitFamily = UnitConversion.UNITFAMILY.english;
            // Starts as an empty list, not null, so files can be added at once.
            this.inputFiles = new ArrayList<>();
            this.outputFormat = ITimeSeriesSaveOptions.OUTPUTFORMAT.tabular;
            this.useAreaWeights = false;
            // The centre starts as NaN in both coordinates, unlike the translation, which starts
            // at 0, 0.
            this.rotationCenterpoint = new Point2D.Double(Double.NaN, Double.NaN);
            this.translate = new Point2D.Double(0.0, 0.0);
            this.translateUnits = "degrees";
            this.rotateInDegrees = 0.0;
            this.parameterName = "PRECIP-INC";
            this.hyetographSaveType = ITimeSeriesSaveOptions.HyetographSaveType.DepthFromTotalArea;


        }

        /**
         * The tag is never read; it only selects this constructor, which keeps every default.
         */
        GridTransformOptions(OutputFormatMap tag) {
            this();
        }

        public double getTranslateX()
        {
            return this.translate.getX();
        }

        public double getTranslateY()
        {
            return this.translate.getY();
        }

        public Point2D getTranslate()
        {
            // Returns the stored point, not a copy, so setLocation on it changes these options.
            return this.translate;
        }

        /**
         * Only X changes: with translate at (1, 2), setTranslateX(5) gives (5, 2).
         */
        public void setTranslateX(double value)
        {
            this.translate.setLocation(value, this.translate.getY());
        }

        public void setTranslateY(double value)
        {
            // Mirrors setTranslateX, keeping X.
            this.translate.setLocation(this.translate.getX(), value);
        }

        public void setTranslateXY(double x, double y)
        {
            this.translate.setLocation(x, y);
        }

        public String getTranslateUnits()
        {
            return this.translateUnits;
        }

        public void setTranslateUnits(String value)
        {
            this.translateUnits = value;
        }

        /**
         * Longitude is stored as the X coordinate of the centre.
         */
        public double getRotationCenterpointLon()
        {
            return this.rotationCenterpoint.getX();
        }

        public double getRotationCenterpointLat()
        {
            return this.rotationCenterpoint.getY();
        }

        /**
         * Like getTranslate, returns the live centre point.
         */
        public Point2D getRotationCenterpoint()
        {
            return this.rotationCenterpoint;
        }

        public void setRotationCenterpointLon(double value)
        {
            this.rotationCenterpoint.setLocation(value, this.rotationCenterpoint.getY());
        }

        public void setRotationCenterpointLat(double value)
        {
            this.rotationCenterpoint.setLocation(this.rotationCenterpoint.getX(), value);
        }

        /**
         * x is the longitude and y the latitude.
         */
        public void setRotationCenterpointLonLat(double x, double y)
        {
            this.rotationCenterpoint.setLocation(x, y);
        }

        public double getRotateInDegrees() { return this.rotateInDegrees; }

        /**
         * Set the rotation angle in degrees.
         */
        public void setRotateInDegrees(double value) {
            // The angle is stored as given, with no wrap into a range, so 370 stays 370.
            this.rotateInDegrees = value;
        }


        /**
         * Returns the raw List, not a copy; adding to it adds input files.
         */
        static List getInputFiles(GridTransformOptions x) {
            return x.inputFiles;
        }

        static UnitConversion.UNITFAMILY getUnitFamily(GridTransformOptions x) {
            return x.unitFamily;
        }

        static String getFileName(GridTransformOptions x) {
            return x.fileName;
        }

        static boolean isAppend(GridTransformOptions x) {
            return x.append;
        }

        static String getOutputDirectory(GridTransformOptions x) {
            return x.outputDirectory;
        }

        static String getOutputFile(GridTransformOptions x) {
            return x.outputFile;
        }

        static ITimeSeriesSaveOptions.OUTPUTFORMAT getOutputFormat(GridTransformOptions x) {
            return x.outputFormat;
        }

        static String getParameterName(GridTransformOptions x) {
            return x.parameterName;
        }
        /**
         * Reads the private field directly; false unless setUseAreaWeights sets it.
         */
        static boolean isUseAreaWeights(GridTransformOptions x) {
            return x.useAreaWeights;
        }

        /**
         * Each static setter returns the value it stored, so the call can sit inside a larger
         * expression.
         */
        static String setFileName(GridTransformOptions x, String y) {
            x.fileName = y;
            return y;
        }

        static String setOutputFile(GridTransformOptions x, String y) {
            x.outputFile = y;
            return y;
        }

        static String setOutputDirectory(GridTransformOptions x, String y) {
            x.outputDirectory = y;
            return y;
        }

        static boolean setAppend(GridTransformOptions x, boolean y) {
            x.append = y;
            return y;
        }

        static UnitConversion.UNITFAMILY setUnitFamily(GridTransformOptions x, UnitConversion.UNITFAMILY y) {
            x.unitFamily = y;
            return y;
        }

        static String setParameterName(GridTransformOptions x, String y) {
            x.parameterName = y;
            return y;
        }
        static boolean setUseAreaWeights(GridTransformOptions x, boolean y) {
            x.useAreaWeights = y;
            return y;
        }

}
