/*
 * Reads a TIN file, optionally forces its Z units, rotates and/or translates it, then samples it
 * onto a lon/lat grid with a fixed 0.1 degree step and writes that grid through the ASCII grid
 * provider. main runs these steps in a fixed order. parseArguments turns the command line into an
 * AsciiGridOptions object, checks it, and derives a missing begin or end time. printUsage is
 * reached only through the help flags. A StringBuilder gathers a text report that a finally block
 * logs whether the run succeeds, fails or stops early. With the nearest-neighbor option, grid
 * values that fall near a source vertex take that vertex's Z instead of the surface-interpolated
 * value.
 */
package hec.metvue.ioprovider.asciigrid.util;

import hec.data.Units;
import hec.metvue.base.tin.io.TinFileIO;
import hec.metvue.client.TimeSpanParser;
import hec.metvue.ioprovider.asciigrid.AsciiGridMetaData;
import hec.metvue.ioprovider.asciigrid.AsciiGridTINProvider;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.conversion.GeographicConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.NativeLibraryPath;
import hec.metvue.util.util.TinProviderRegistry;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ProjectTinToGrid is a command line executable that projects a TIN onto a
 * lon/lat ASCII grid.
 */
public class ProjectTinToGrid
{

    /**
     * Runs the whole projection in one try block, so every failure ends up in the SEVERE log
     * rather than escaping main, including argument errors thrown by parseArguments.
     */
    public static void main(String[] args) throws Exception
    {
        // Report text, logged at INFO in the finally block. On an early return only the separator
        // line is logged.
        StringBuilder sb = new StringBuilder();

        try {
            // The library path and provider registry are set up before any TIN is read or created
            // below.
            NativeLibraryPath.modifyLibraryPath(ProjectTinToGrid.class);
            TinProviderRegistry.Initialize();

            // A null result means help was printed, so the run stops there. An invalid argument
            // throws instead and is handled by the catch at the bottom.
            AsciiGridOptions options = parseArguments(args);

            if (options == null) {
                return;
            }

            sb.append(System.lineSeparator()).append("Command line options: ").append(System.lineSeparator()).append(options.toString()).append(System.lineSeparator());
 
            // A null TIN ends the run with a SEVERE message and writes no output.
            ITINGrid sourceTin = TinFileIO.readTINObject(null, true, true, options.getInFile(), null, null, null);

            if (sourceTin == null) {
                Logger.getLogger(ProjectTinToGrid.class.getName()).log(Level.SEVERE, "Cannot create TIN from " + options.getInFile());
                return;
            }

            // Forcing units sets the original, current and grid Z units together. The target
            // metadata later copies getZUnits, so the forced units also reach the output file.
            if (options.getInputTINZUnits() != null) {
                if (sourceTin.getTINMetaData().getZUnits() != null) {
                    Logger.getLogger(ProjectTinToGrid.class.getName()).log(Level.WARNING, "Source TIN " + sourceTin.getTINMetaData().getStorageObject().toString() + " has defined measurement units of '" + sourceTin.getTINMetaData().getZUnits() + "' which will be ignored and forced to '" + options.getInputTINZUnits() + "' as specified on the command line.");
                }
                sourceTin.getTINMetaData().setZUnitsOriginal(options.getInputTINZUnits());
                sourceTin.getTINMetaData().setZUnits(options.getInputTINZUnits());
                sourceTin.setGridZUnits(options.getInputTINZUnits());
            }

            // The Albers plane built next is centered on this extent, with standard parallels at
            // one sixth and five sixths of its latitude span. For example, latitudes 30 to 36 give
            // a center latitude of 33 and parallels at 31 and 35.
            LatLonBox llExtent = sourceTin.getHullExtentLL();    // Extent in decimal longitude and latitude

            /* Set coordinate system to be centerpointed on grid */
            ICoordinateConversion plane = new AlbersConversion((llExtent.min().getLon() + llExtent.max().getLon()) / 2.0, (llExtent.min().getLat() + llExtent.max().getLat()) / 2.0, llExtent.min().getLat() + (llExtent.max().getLat() - llExtent.min().getLat()) / (double) 6, llExtent.max().getLat() - (llExtent.max().getLat() - llExtent.min().getLat()) / (double) 6, "meters"); // NOI18N

            // The editor changes sourceTin in place, so the extent used for the target grid below
            // already reflects any rotation and move.
            TinEditor tpe = new TinEditor(sourceTin);

            // The rotation center is given in lon/lat and converted to XY on the Albers plane.
            // parseArguments refuses a nonzero rotation unless both center coordinates are set.
            // This block runs before the translation, so the TIN is rotated first and then moved.
            if (options.getRotateInDegrees() != 0) {
                IXYPoint pt = plane.LLToXY(options.getRotationCenterpointLon(), options.getRotationCenterpointLat());
                tpe.rotateTinOnXYPlane(pt.getX(), pt.getY(), options.getRotateInDegrees(), TinEditor.RotationUnits.degrees, plane);
            }

            if (options.getTranslateX() != 0 || options.getTranslateY() != 0) {
                // In degrees mode the offsets shift lon and lat on the lon/lat plane. In the other
                // mode linear offsets are converted from the given units to the plane's units.
                if (options.getTranslateUnits().equalsIgnoreCase("degrees")) {
                    // The offsets are passed unchanged, so "-m 2:1" moves the TIN 2 degrees east
                    // and 1 degree north.
                    tpe.translateTinOnXYPlane(options.getTranslateX(), options.getTranslateY(), new GeographicConversion());
                } else {
                    // The offsets are converted to the plane's meters. For example, 22 miles
                    // becomes 22 × 1609.344 = 35405.568 meters.
                    double xAdj = Units.convertUnits(options.getTranslateX(), options.getTranslateUnits(), plane.getUnits());
                    double yAdj = Units.convertUnits(options.getTranslateY(), options.getTranslateUnits(), plane.getUnits());
                    tpe.translateTinOnXYPlane(xAdj, yAdj, plane);
                }
            }

            AsciiGridMetaData meta = new AsciiGridMetaData();   // Target meta data
            GeographicConversion gridPlane = new GeographicConversion();
            // The resolution is fixed at 0.1 degree in both directions. The tolerance is half a
            // step.
            IXYPoint resolution = new XYPoint(0.1, 0.1);
            XYPoint tolerance = new XYPoint(0.05, 0.05);
            // The extent is taken again after editing and snapped to the 0.1 degree steps in the
            // geographic system that the grid uses.
            BoundingBox gridExtent = sourceTin.getHullExtentLL().roundToStepSizeInGivenCoodinateSystem(true, true, gridPlane, resolution, tolerance); // NOI18N
            // The extent runs between the outer cell centers, so the counts take both edges: a
            // width of 1.1 degrees gives 12 columns.
            meta.setNumberOfColumns((int) Math.round((gridExtent.max().getX() - gridExtent.min().getX()) / resolution.getX()) + 1);
            // Rows follow the same rule as columns. For example, a height of 0.5 degree gives
            // round(5) + 1 = 6 rows.
            meta.setNumberOfRows((int) Math.round((gridExtent.max().getY() - gridExtent.min().getY()) / resolution.getY()) + 1);
            meta.setXYRange(gridExtent);
            meta.setXIncrement(resolution.getX());
            meta.setYIncrement(resolution.getY());
            // The converter is geographic, so the grid's XY values are longitude and latitude
            // directly.
            meta.setStorageToLLConverter(gridPlane);
            // parseArguments leaves both times set or both null. When neither was given, the
            // source TIN's times are copied instead.
            if (options.getBegTime() != null && options.getEndTime() != null) {
                meta.setImageBegTime(options.getBegTime());
                meta.setImageEndTime(options.getEndTime());
            } else {
                meta.setImageBegTime(sourceTin.getTINMetaData().getImageBegTime());
                meta.setImageEndTime(sourceTin.getTINMetaData().getImageEndTime());
            }
            // Reads the units after any command-line override, so a forced unit carries through to
            // the output.
            meta.setZUnits(sourceTin.getTINMetaData().getZUnits());
            meta.setZUnitsOriginal(sourceTin.getTINMetaData().getZUnits());
            meta.setDataOrigin("PROJ_T2G"); // NOI18N
            meta.setDataType(sourceTin.getTINMetaData().getDataType());
            meta.setTitle("Projected from " + sourceTin.getTINMetaData().getStorageObject().toString());
            File asciiFile = new File(options.getOutFile());
            meta.setStorageObject(asciiFile.getAbsolutePath());
            meta.setTINProviderClass(AsciiGridTINProvider.class);
            meta.setMissingValue(AsciiGridMetaData.DEFAULT_NODATA_VALUE);
            // The target grid's points are built from the metadata, and then the metadata object
            // is attached so that its storage path and provider are available when writing.
            ITINGrid destTin = meta.createTINGridFromMetaData(false, false, null, null);  // create target TIN
            destTin.setTINMetaData(meta);   // associate meta data with target TIN

            /* perform the projection */
            int[] pointCounters = new int[destTin.getTinPoints().size()];
            // pointCounters has one slot per target point, in the same order as getTinPoints().
            // Coincident source points are aggregated. The projection runs on the geographic
            // conversion to match the target grid's coordinates.
            sourceTin.projectTinPointsOntoThisGrid(destTin.getTinPoints(), pointCounters, ITINGrid.COINCIDENTPOINTACTION.Aggregate, new GeographicConversion(), new AtomicBoolean(false));
            // Only points with a positive counter are marked Active. The nearest-neighbor pass
            // below skips every other point.
            for (int i = 0; i < destTin.getTinPoints().size(); ++i) {
                if (pointCounters[i] > 0) {
                    destTin.getTinPoints().get(i).setPointStatus(ITINPoint.POINTSTATUS.Active);
                }
            }

            // This pass runs after interpolation, so a point that fails any test below keeps its
            // interpolated Z.
            if (AsciiGridOptions.isNearestNeighbor(options)) {
                int neighbors = 0;
                int surfaces = 0;
                // One cache is shared across all getClosestPointOnTin calls in the loop.
                HashSet triCache = new HashSet();
                LatLonBox lonLatExtent = new LatLonBox();
                for (ITINPoint tpt : destTin.getTinPoints()) {
                    if (tpt.getPointStatus() != ITINPoint.POINTSTATUS.Active) {
                        continue;
                    }
                    // The closest source point is found on the Albers plane, while the range test
                    // below works in degrees.
                    ITINPoint spt = sourceTin.getClosestPointOnTin(tpt, true, plane, triCache);
                    if (spt == null) {
                        continue;
                    }
                    if (spt.getPointStatus() != ITINPoint.POINTSTATUS.Active) {
                        continue;
                    }
                    // Counted before the range test, so surfaces minus neighbors is the number of
                    // points that kept their interpolated value.
                    surfaces++;
                    // The half-width is the limit times half a cell. With the default limit of 1
                    // this is 0.05 degree, or half a cell. A limit of 3 gives 0.15 degree, which
                    // covers the cell and its 8 neighbors.
                    double x = AsciiGridOptions.getNearestNeighborLimit(options) * (resolution.getX() / 2.0);
                    double y = AsciiGridOptions.getNearestNeighborLimit(options) * (resolution.getY() / 2.0);
                    // The same box object is reset on every iteration rather than allocated anew.
                    lonLatExtent.min().setLonLat(tpt.getLon() - x, tpt.getLat() - y);
                    lonLatExtent.max().setLonLat(tpt.getLon() + x, tpt.getLat() + y);

                    // A source point outside the box leaves the target's interpolated Z in place.
                    if (!lonLatExtent.contains(spt)) {
                        continue;
                    }
                    tpt.setZ(spt.getZ());
                    neighbors++;
                }
                sb.append("From Nearest neighbor surface computation method:").append(System.lineSeparator());
                sb.append("Nearest neighbor points on target grid:").append(neighbors).append(System.lineSeparator());
                sb.append("Surface interpolated points on target grid:").append(surfaces - neighbors).append(System.lineSeparator()).append(System.lineSeparator());
            }
            // Written only after the nearest-neighbor pass, so the file holds the final Z values.
            TinFileIO.writeTINObject(destTin);
            
            sb.append("TIN written to output file ").append(destTin.getTINMetaData().getStorageObject().toString()).append(System.lineSeparator());
        } catch (Exception ex) {
            // Catches failures from any step above, including parse errors. main itself therefore
            // never throws them to the caller.
            Logger.getLogger(ProjectTinToGrid.class.getName()).log(Level.SEVERE, "Error computing.", ex);
        } finally {
            sb.append("____________________________________________________________________________________________________").append(System.lineSeparator());
            Logger.getLogger(ProjectTinToGrid.class.getName()).log(Level.INFO, sb.toString());    // Log results
        }
    }

    /**
     * Parses command line arguments
     * 
     * @param args - input arguments
     * @return the parsed options, or null if help was requested
     * @throws Exception if an argument is invalid
     */
    private static AsciiGridOptions parseArguments(String[] args) throws Exception {

        // Walks the arguments once, filling retVal and noting which time options appeared. Time
        // consistency and the rotation center are checked only after the loop.
        AsciiGridOptions retVal = new AsciiGridOptions();
        boolean endSpecified = false;
        boolean startSpecified = false;
        boolean durationSpecified = false;
        String argVal;

        // Tokens that do not start with '-' are skipped. Each option takes its value either
        // attached ("-iin.tin") or as the next token ("-i in.tin"), which the switch consumes with
        // ++i.
        for (int i = 0; i < args.length; ++i) {
            if (args[i].charAt(0) != '-') {
                continue;
            }

            switch (args[i].charAt(1)) {
                case 'i':     // Input file
                case 'I':
                    retVal.setInFile(args[i].length() == 2 ? args[++i].trim() : args[i].substring(2).trim());
                    break;

                case 'u':        // input tin measurement units
                case 'U':

                    argVal = args[i].length() == 2 ? args[++i] : args[i].substring(2);
                    retVal.setInputTINZUnits(argVal);
                    break;

                case 'o':     // Output file
                case 'O':
                    retVal.setOutFile(args[i].length() == 2 ? args[++i].trim() : args[i].substring(2).trim());
                    break;

                case 'b':            // begin date
                case 'B':
                    // The parsed date may be null. startSpecified lets the check after the loop
                    // report that case.
                    retVal.setBegTime(retVal.parseDateString(args[i].length() == 2 ? args[++i].trim() : args[i].substring(2).trim()));
                    startSpecified = true;
                    break;

                case 'e':                  // end date
                case 'E':
                    retVal.setEndTime(retVal.parseDateString(args[i].length() == 2 ? args[++i].trim() : args[i].substring(2).trim()));
                    endSpecified = true;
                    break;
                case 'd':           // duration
                case 'D':
                    // The sign of the timespan is dropped later by Math.abs, so the span is always
                    // applied toward the other end of the interval.
                    retVal.setDeltaTime(TimeSpanParser.parseTimespanString(args[i].length() == 2 ? args[++i].trim() : args[i].substring(2).trim()));
                    durationSpecified = true;
                    break;
                case 'c':                       // centerpoint
                case 'C':
                        argVal = args[i].length() == 2 ? args[++i] : args[i].substring(2);
                        // The value has the form "lon:lat". A blank part leaves that coordinate
                        // unchanged, and a non-blank, non-numeric part throws. For example, "-c
                        // -95.9264:36.0426" sets both coordinates.
                        String[] pts = argVal.split(":");
                        if (pts.length >= 1) {
                            try {
                                retVal.setRotationCenterpointLon(Double.parseDouble(pts[0].trim()));
                            } catch (Exception e) {
                                if (!pts[0].trim().isEmpty()) {
                                throw new Exception("The TIN centerpoint rotational longitude component for the '-C' argument must either be left blank or must be a number."); // NOI18N
                                }
                            }
                        }
                        if (pts.length >= 2) {
                            try {
                                retVal.setRotationCenterpointLat(Double.parseDouble(pts[1].trim()));
                            } catch (Exception e) {
                                if (!pts[1].trim().isEmpty()) {
                                throw new Exception("The TIN centerpoint rotational latitude component for the '-C' argument must either be left blank or must be a number."); // NOI18N
                                }
                            }
                        }
                    break;
                case 'n':   // nearest neighbor
                case 'N':
                    AsciiGridOptions.setNearestNeighbor(retVal, true);

                    // The limit defaults to 1. The next token is taken as the limit only if it
                    // does not start with '-', so "-n 3" gives 3, while "-n -b ..." keeps 1 and
                    // leaves -b to be parsed as an option.
                    argVal = "1";
                    if (args[i].length() == 2 && args.length > i + 1 && args[i + 1].charAt(0) != '-') {
                        ++i;
                        argVal = args[i].trim();
                    } else if (args[i].length() != 2) {
                        argVal = args[i].substring(2).trim();
                    }                    
                    // The negative-value exception is caught by this same catch, so the user
                    // always sees the general message. Zero passes the check.
                    try {
                        AsciiGridOptions.setNearestNeighborLimit(retVal, Double.parseDouble(argVal));
                        if (AsciiGridOptions.getNearestNeighborLimit(retVal) < 0) {
                            throw new Exception("Negative values not allowed for -n argument");
                        }
                    } catch (Exception e) {
                        throw new Exception("The argument following the -n must be a positive numeric value if defined."); // NOI18N
                    }
                    break;
                case 'M':
                case 'm':
                    argVal = args[i].length() == 2 ? args[++i] : args[i].substring(2);
                    // The value has the form "x:y:rot[:units]", and blank parts are left unset.
                    // For example, "-m -22:-18:30:miles" gives x -22, y -18, a 30 degree rotation
                    // and units of miles, while "-m ::30" only rotates.
                    String[] vals = argVal.split(":");
                    if (vals.length >= 1) {
                        try {
                            retVal.setTranslateX(Double.parseDouble(vals[0].trim()));
                        } catch (Exception e) {
                            if (!vals[0].trim().isEmpty()) {
                                throw new Exception("The translation 'X' component for the '-M' argument must either be left blank or must be a number."); // NOI18N
                            }
                        }
                    }
                    if (vals.length >= 2) {
                        try {
                            retVal.setTranslateY(Double.parseDouble(vals[1].trim()));
                        } catch (Exception e) {
                            if (!vals[1].trim().isEmpty()) {
                                throw new Exception("The translation 'Y' component for the '-M' argument must either be left blank or must be a number."); // NOI18N
                            }
                        }
                    }
                    if (vals.length >= 3) {
                        try {
                            retVal.setRotateInDegrees(Double.parseDouble(vals[2].trim()));
                        } catch (Exception e) {
                            if (!vals[2].trim().isEmpty()) {
                                throw new Exception("The angular rotation component for the '-M' argument must either be left blank or must be a number."); // NOI18N
                            }
                        }
                    }
                    if (vals.length >= 4) {
                        // The matched units must be convertible to meters, so only linear units
                        // pass. Without a fourth part the offsets are treated as degrees.
                        String units = Units.getBestMatch(vals[3].trim());
                        
                        if (!Units.canConvertBetweenUnits(units, "meters")) {
                            throw new Exception("Units defined in '-m' argument must be a linear measurement.");
                        }
                        retVal.setTranslateUnits(units);
                    } else {
                        retVal.setTranslateUnits("degrees");
                    }
                    break;

                case 'h':           // help
                case 'H':
                case '?':

                    // Help stops parsing at once. Any later arguments are neither read nor
                    // validated, and main ends the run.
                    printUsage(args);
                    return null;

                default:
                    // Any other option letter aborts the parse.
                    throw new Exception("[" + args[i] + "] option not recognized. Processing aborted. Use -? for help"); // NOI18N
            }
        }

        // These checks run after the loop, so a bad date or timespan is reported whatever the
        // order of the options.
        if (startSpecified) {
            if (retVal.getBegTime() == null) {
                throw new Exception("The begin time was specified but could not be parsed."); // NOI18N
            }
        }
        if (endSpecified) {
            if (retVal.getEndTime() == null) {
                throw new Exception("The end time was specified but could not be parsed."); // NOI18N
            }
        }
        if (durationSpecified) {
            if (retVal.getDeltaTime() == null) {
                throw new Exception("The timespan was specified but could not be parsed."); // NOI18N
            }
        }
        // Exactly two of -b, -e and -d may be used, or none of them. Giving all three, or just
        // one, throws.
        if (startSpecified && endSpecified) {
            if (durationSpecified) {
                throw new Exception("Only 2 of the arguments -b, -e, or -d may be used"); // NOI18N
            }
        } else if (startSpecified) {
            if (!durationSpecified) {
                throw new Exception("At least 2 of the arguments -b, -e, or -d must be used if any are.");   // NOI18N
            }
            // getTime() is in milliseconds, so the timespan is added as milliseconds. For example,
            // a begin of 00:00 with a 6 hour span gives an end of 06:00.
            retVal.setEndTime(new Date(retVal.getBegTime().getTime() + Math.abs(retVal.getDeltaTime())));
        } else if (endSpecified) {
            if (!durationSpecified) {
                throw new Exception("At least 2 of the arguments -b, -e, or -d must be used if any are.");     // NOI18N
            }
            // Here the end time and the span are known, so the begin time is the end minus the
            // absolute span.
            retVal.setBegTime(new Date(retVal.getEndTime().getTime() - Math.abs(retVal.getDeltaTime())));
        } else {
            if (durationSpecified) {
                throw new Exception("At least 2 of the arguments -b, -e, or -d must be used if any are.");   // NOI18N
            }
        }
        
        // A rotation needs both center coordinates. A coordinate that -c never set stays NaN and
        // fails this check.
        if (retVal.getRotateInDegrees() != 0) {
            if (Double.isNaN(retVal.getRotationCenterpointLon()) || Double.isNaN(retVal.getRotationCenterpointLat())) {
                throw new Exception("The TIN cannot be rotated without specifying a rotational centerpoint '-C' argument.");    // NOI18N
            }
        }

        return retVal;
    }

    /**
     * Builds the help text and prints it to standard output, unlike the rest of the program, which
     * reports through the logger.
     */
    static private void printUsage(String[] args) {
        StringBuilder sb = new StringBuilder();

        sb.append("\nThis is used to project a TIN to an ASCII grid using lon/lat coordinates with a 0.1 degree step size.\nUsage:\n\n"); // NOI18N
        sb.append(ProjectTinToGrid.class.getSimpleName());
        sb.append(" -i inputfile -o outputFile [-u units] [-c] [-m] [-b] [-e] [-d] [-n]"); // NOI18N
        sb.append("\n\nWhere:"); // NOI18N
        sb.append("\n-i is used to specify the filename for the source TIN."); // NOI18N
        sb.append("\n-o is used to specify the filename for the target TIN (ascii grid)."); // NOI18N
        sb.append("\n-u specifies the measurement units of the input file. This overrides the units defined, if any."); // NOI18N
        sb.append("\n-c lon:lat specifies the centerpoint in decimal degrees to use to perform any storm rotations. e.g. '-c -95.9264:36.0426'."); // NOI18N
        sb.append("\n-m lon:lat:rot OR x:y:rot:units specifies how to move the TIN prior to making any computation. Leaving a value blank will set it to zero."); // NOI18N
        sb.append("\n   -m ::30 will rotate the TIN 30 degrees CCW. -m 2:1:0 will move the TIN 2 degrees east and 1 degree north."); // NOI18N
        sb.append("\n   -m -22:-18:30:miles will rotate the TIN 30 degrees CCW and then translate the TIN 22 miles west and 18 miles south."); // NOI18N
        sb.append("\n   If both a translation and rotation is specified, the rotation will occur prior to the translation. Also, if a non-zero translation");  // NOI18N
        sb.append("\n   is specified, the -c argument must be used to specify the rotation centerpoint.");                                                    // NOI18N
        sb.append("\n-n dist specifies to use the 'nearest neighbor' point on the source TIN when setting the value for the grid cell on the target TIN instead of surface interpolation."); // NOI18N
        sb.append("\n   The 'dist' portion of the argument is optional (defaults to 1.0) and specifies the distance in grid cells that the nearest neighbor point must be to be used."); // NOI18N
        sb.append("\n   If no point is found within range, the interpolated surface value will be used. e.g. '-n' would use the closest point found if it was within 1/2 cell distance"); // NOI18N
        sb.append("\n   in each direction. '-n 3' would use any point that was within the area of the current grid cell and the 8 adjoining grid cells (1 1/2 cells in each direction)."); // NOI18N
        sb.append("\n   Values less than 1 are supported. E.g. '-n .5' would use the nearest point if it was within +/-1/4 grid cell of the target TIN point."); // NOI18N
        sb.append("\n\nThe next three options specify start and end times to encode in the datafile.");                                                                                      // NOI18N
        sb.append("\n  By default the time from the source TIN is used for the target TIN if no time information is specified.");                                                             // NOI18N
        sb.append("\n  When used, two of the following three time specifications must be used.");                                                                                             // NOI18N
        sb.append("\n-b time - Beginning date & time of data. The format of the data can be one of the following:");                                                                        // NOI18N
        sb.append("\n   yy/mm/dd,hh:mm:ss or yyyy/mm/dd,hh:mm:ss or ddmmmyy,hhmmss or ddmmmyyyy,hhmmss");                                                                                    // NOI18N
        sb.append("\n-e time - Ending date & time of data."); // NOI18N
        sb.append("\n-d timespan - the amount of time from either the start or end time expressed in one of 2 formats:"); // NOI18N
        sb.append("\n   1. nnX where nn is the number of intervals of the given interval type. e.g. -d 10days or -d3600seconds"); // NOI18N
        sb.append("\n   2. ddd.hh:mm:ss where days is optional but the hours minutes and seconds are required. e.g. -d 4.8:11:00"); // NOI18N
        sb.append("\n\n Arguments shown in brackets are optional."); // NOI18N
        sb.append("\n\n Note:  this program may utilize a significant amount of memory depening on datasets specified."); // NOI18N
        sb.append("\nThe jvm may require the option -Xmx512m or -Xmx1024m to operate."); // NOI18N
        System.out.println(sb.toString());
    }

}
