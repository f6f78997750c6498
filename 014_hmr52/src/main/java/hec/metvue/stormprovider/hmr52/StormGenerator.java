/*
 * Builds HMR52 probable maximum storms as elliptical TIN grids and writes depth-versus-time values
 * onto the ellipse patches. Settings come from a modal StormAnalysisDialog, or are parsed back
 * from XML kept in a grid's metadata, and are saved into a StormAnalysisConfig. runAnalysis then
 * makes a new grid, once at a chosen centre or around the first centre found by a progress-dialog
 * search, while runAnalysisAndUpdateGrid reworks an existing grid. Every path ends in
 * runAnalysisCommon. The grid metadata carries the DAD point, storm centre, angles, cached DAD
 * curves and the 1:6 hour ratio between these steps, so callers must set or clear them before that
 * call.
 */
package hec.metvue.stormprovider.hmr52;

import hec.metvue.base.tin.primitives.EllipticalGrid;
import hec.metvue.base.tin.spatialUtil.BasinComps;
import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.gui.dialogs.global.ProgressDialog;
import hec.metvue.storms.common.BasinGeometry;
import hec.metvue.storms.common.dialogs.PatternDef;
import hec.metvue.stormprovider.hmr52.dialogs.StormAnalysisDialog;
import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52;
import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52.Isohyet;
import hec.metvue.util.conversion.AlbersConversion;
import hec.metvue.util.conversion.AngleConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.geometry.GeometryUtil;
import hec.metvue.util.geometry.InertiaProperties;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IMapPanel;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.util.StatusMessage;
import hec.metvue.util.util.UnitNames;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Purpose of this class is to house the logic and computations involved in deriving an ellipse TIN
 * grid from an HMR52 analysis.  This class contains methods to do the following:
 * <ul><li>Present a dialog of GUI elements to define most of the parameters needed for the computation 
 * <li>Perform the necessary analysis to determine values for ellipse TIN patches and create an ellipse TIN grid
 * <li>Update an existing TIN grid with concentric ellipse patches or edit the patch values 
 * of an ellipse TIN grid based on a number of the parameters entered in the above dialog.
 * </ul>
 */
public class StormGenerator {
    private final String lineDelimiter = "=================================================================================";
    /**
     * Platform line separator used to end every line of the text reports built below.
     */
    private final String lineSeparator = System.getProperty("line.separator");
    /**
     * Single Albers conversion in miles, shared by every instance; all lat/lon to XY work in this
     * class goes through it.
     */
    public final static ICoordinateConversion GlobalAlbersCC = new AlbersConversion(UnitNames.MILE_NAME);
    /**
     * Instance handle to the same shared conversion object; it is passed to the dialogs, analyzers
     * and geometry helpers.
     */
    public final ICoordinateConversion albersConversion = GlobalAlbersCC;
    /**
     * Map panel passed through to the storm size search and the volume computation; it is null
     * when the no-argument constructor is used.
     */
    private final IMapPanel s_mapPanel;

    
    /**
     * Builds a generator with no map panel, so the analyzer calls get a null panel.
     */
    public StormGenerator() {
    	this(null);
    }
    
    /**
     * Keeps the map panel for the storm size and volume computations run in runAnalysisCommon.
     */
    public StormGenerator(IMapPanel mapPanel) {
    	s_mapPanel = mapPanel;
    	
    }
    
    /**
     * Rebuilds a StormAnalysisConfig from the XML stored in the grid's HMR52 metadata. When
     * restoreFromGrid is set and configOnly is not, the parsed settings are saved and returned
     * without a dialog. With configOnly the modal dialog is shown and a non-zero exit option means
     * cancel, giving null. Otherwise the dialog is only built so its form data can be checked, and
     * null is returned only when the check fails and errors holds at least one error. Parse
     * failures add a SEVERE message to errors and return null.
     */
    @SuppressWarnings("null")
	public StormAnalysisConfig createStormAnalysisOptions(Component parent, EllipticalGrid grid, boolean configOnly,
            boolean requireManualIsohyetsForAll, TimeZone timeZone, boolean restoreFromGrid, List<StatusMessage> errors, Logger log) {
        
        // A null logger falls back to one named after this class.
        if(log == null) {
            log = Logger.getLogger(this.getClass().getName());
        }
        
        StormAnalysisConfig bao = null;
        
        try {
            // The cast requires the grid's metadata to be the HMR52 type; any other type throws
            // here and is reported through the catch below.
            TinEllipseMetaDataHMR52 tinMetaData = (TinEllipseMetaDataHMR52)grid.getTINMetaData();
            SAXBuilder b = new SAXBuilder();
            //Do not resolve external entities in the stored configuration
            b.setFeature("http://xml.org/sax/features/external-general-entities", false);
            b.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The configuration is the XML string held in the metadata; its root element feeds the
            // StormAnalysisConfig constructor.
            Document document = b.build(new StringReader(tinMetaData.getConfigInfo()));
            Element root = document.getRootElement();
            bao = new StormAnalysisConfig(root);
        } catch (Exception e) {
            errors.add(new StatusMessage(Level.SEVERE, "Could not create preferences from elliptical grid metadata: " + e.getMessage()));
            // bao is still null at this point, so the caller gets null together with the SEVERE
            // message.
            return bao;
        }
        
        if(bao == null) {
            errors.add(new StatusMessage(Level.SEVERE, "Could not create storm analysis options from elliptical grid metadata"));
            return bao;
        }

        // The dialog is skipped only when restoring from the grid without configOnly; in that case
        // the parsed settings are used unchanged.
        if(!restoreFromGrid || configOnly) {
            JFrame parentFrame = new JFrame();
            StormAnalysisDialog sad = new StormAnalysisDialog(parentFrame, true, bao, albersConversion, requireManualIsohyetsForAll, timeZone);
        
            // configOnly shows the dialog modally over the parent so the user can edit the
            // restored settings before they are saved.
            if(configOnly) {
                sad.setLocationRelativeTo(parent);
                sad.setVisible(true);
                // An exit option of 0 means the dialog was accepted; any other value is treated as
                // a cancel.
                if (sad.getExitOption() != 0) {
                    return null;
                }
            } else if( !sad.validateFormData(errors) && StatusMessage.getErrorCount(errors) > 0 ) {
                return null;
            }
        }
        
        // Settings are saved only on the accepted or validated paths; every early return above
        // skips this.
        bao.saveSettings();

        return bao;
    }
    
    /**
     * Shows the storm analysis dialog for a new configuration.
     * @return null (if canceled) or the storm analysis configuration (if accepted).
     */
    public StormAnalysisConfig createStormAnalysisOptions(Component parent, Logger log, boolean requireManualIsohyetsForAll, TimeZone timeZone) 
    {

    	if(log == null) {
    		log = Logger.getLogger(this.getClass().getName());
    	}
    	
        // Starts from a fresh configuration, so the dialog opens with whatever defaults
        // StormAnalysisConfig sets.
        StormAnalysisConfig bao = new StormAnalysisConfig();
    	
        JFrame parentFrame = new JFrame();
        StormAnalysisDialog sad = new StormAnalysisDialog(parentFrame, true, bao, albersConversion, requireManualIsohyetsForAll, timeZone);
        
        sad.setLocationRelativeTo(parent);
        sad.setVisible(true);
        // Exit option 0 is acceptance: settings are saved and returned. Any other exit gives null
        // and nothing is saved.
        if (sad.getExitOption() == 0) {
            bao.saveSettings();
            return bao;
        }

        return null;
    }
    
    /**
     * Performs the storm analysis pursuant to the options that have been defined using
     *  the dialog.
     * @param errorL null will result in default Java logger
     */
    public EllipticalGrid runAnalysis(Component parent, StormAnalysisConfig bao, Logger errorL) throws Exception {
    	EllipticalGrid grid = null;
    	// The run option picks the path: once builds a grid at a single centre, pattern searches
    	// for a centre and angle first.
    	if (bao.getRunOption() == StormAnalysisOptions.RunOption.once) {
    	    grid = runOnceAnalysis(bao, errorL);
    	} 
    	else if (bao.getRunOption() == StormAnalysisOptions.RunOption.pattern) {
    		grid = runPatternSearch(parent, bao, errorL);
    	}
    	// Stays null for a run option other than once or pattern, or when the chosen path returns
    	// null.
    	return grid;
    }
    
    /**
     * Performs the storm analysis pursuant to the update options that have been defined using
     *  the dialog.
     * @param errorL  null will result in default Java logger
     */
    public boolean runAnalysisAndUpdateGrid(EllipticalGrid tGrid, StormAnalysisConfig bao, List<StatusMessage> errors, Logger errorL) throws Exception {
        // A null logger is replaced here so the logging in runAnalysisCommon always has a target.
        if(errorL == null) {
            errorL = Logger.getLogger(this.getClass().getName());
        }
        
        boolean rc = false;

    	// The analyzer is built on the configuration's shapefile; runAnalysisCommon reuses it for
    	// the DAD curves, storm size and volume.
    	Hmr52StormAnalyzer stAnalyze = new Hmr52StormAnalyzer(bao.getShapefile(), null, true, albersConversion, false, true);
    	    	
        //get angle and dad curve point from tin
        TinEllipseMetaDataHMR52 tinMetaLast = (TinEllipseMetaDataHMR52)tGrid.getTINMetaData();
        // Copies the DAD point and storm centre out of the existing metadata into new points
        // (constructor order is lon, lat), so later changes to these locals do not touch the
        // stored objects.
        ILatLonPoint dadLoc = new LatLonPoint(tinMetaLast.getDadCurveComputePointLL().getLon(), tinMetaLast.getDadCurveComputePointLL().getLat());
        ILatLonPoint stormCenter = new LatLonPoint(tinMetaLast.getCenterpointInLL().getLon(), tinMetaLast.getCenterpointInLL().getLat());
        double optAngle = tinMetaLast.getOptimalAngleCC();
        
        //If DAD computation point is now the center of storm, change the dad point and other metadata that may be dependent on dad 
        //  starting location.  DAD curves, ratio and optimal angle will be recomputed.
        if (bao.getDadCurveOption() == StormAnalysisOptions.PositionOption.stormCenterPosition) {
        	// When the DAD option follows the storm centre and the stored DAD point differs, the
        	// DAD point moves to the centre. The cached DAD curves are set to null and the ratio
        	// and optimal angle to NaN, because runAnalysisCommon only recomputes curves that are
        	// null and a ratio that is NaN.
        	if (!dadLoc.equals(stormCenter)) {
        		dadLoc = new LatLonPoint(stormCenter.getLon(), stormCenter.getLat());
        		
        		((TinEllipseMetaDataHMR52)tGrid.getTINMetaData()).setDadCurveComputePointLL(new LatLonPoint(dadLoc.getLon(), dadLoc.getLat()));
        		((TinEllipseMetaDataHMR52)tGrid.getTINMetaData()).setDADCurves(null);
        		((TinEllipseMetaDataHMR52)tGrid.getTINMetaData()).setHyet1to6Ratio(Double.NaN);
        		// NaN forces the optimal angle to be recomputed below for the new DAD location.
        		optAngle = Double.NaN;
        	}
        }
        // The analyzer returns an azimuth, clockwise from north; it is converted to the
        // counter-clockwise form the metadata stores before it is written back.
        if (Double.isNaN(optAngle)) {
        	double binAngle = stAnalyze.getOptimalStormAngleAzimuthForLocation(dadLoc);
        	optAngle = AngleConversion.AzimuthToCC(binAngle);
        	((TinEllipseMetaDataHMR52)tGrid.getTINMetaData()).setOptimalAngleCC(optAngle);
        }
        
        // Title names the DAD location and, when the analyzer holds shapefile geometry, the
        // shapefile's map name.
        String title = "HMR52 storm generated based on D-A-D curves at " + dadLoc.toString();
        if (stAnalyze.getCachedShapefileGeometry() != null) title += " for shapefile " + stAnalyze.getCachedShapefileGeometry().getShapefile().getMapName();
        tGrid.getTINMetaData().setTitle(title);
                
        try {
            // Any exception from the common analysis reaches the caller unchanged; the return
            // value is true only when the grid's values were rewritten.
            rc = runAnalysisCommon(tGrid, bao, stAnalyze, errorL);
        } catch (Exception e) {
        	throw e;
        }
        
        return rc;
    }

    /**
     * Performs the storm analysis pursuant to the options that have been defined using
     *  the dialog.  Returns a TinGrid based on the calculations and dialog settings.
     */
    private EllipticalGrid runOnceAnalysis(StormAnalysisConfig bao, Logger errorL) throws Exception {
        
        if(errorL == null) {
            errorL = Logger.getLogger(this.getClass().getName());
        }
        
        EllipticalGrid outTGrid;
        
        // Patch count handed to buildEllipseTinGrid for the new grid.
        int stormPatchCount = 72;
        double optAngle = Double.NaN;  //Optimal storm angle (Unreduced representation of storm)
        double angle = Double.NaN;
    	double hyet1to6Ratio = Double.NaN;
        
        // One analyzer serves the DAD location, rotation, grid building and the common analysis
        // for this run.
        Hmr52StormAnalyzer stAnalyze = new Hmr52StormAnalyzer(bao.getShapefile(), null, true, albersConversion, false, true);
        
        ILatLonPoint dadLoc;
        ILatLonPoint stormCenter;
        //Use storm run center location for DAD if option so indicates
        if ((bao.getDadCurveOption() == StormAnalysisOptions.PositionOption.explicit)) {
            // An explicit DAD position is also used as the storm centre, so run-once coordinates
            // are ignored in this case.
            dadLoc = new LatLonPoint(bao.getDadCurveOptionLongitude(), bao.getDadCurveOptionLatitude());
            stormCenter = dadLoc;
        }
        else if ((bao.getDadCurveOption() == StormAnalysisOptions.PositionOption.stormCenterPosition) && 
                 (bao.getRunOnceOption() == StormAnalysisOptions.PositionOption.explicit)) {
            // With the DAD option tied to the storm centre and an explicit run-once position, both
            // points are the run-once coordinates.
            dadLoc = new LatLonPoint(bao.getRunOnceLongitude(), bao.getRunOnceLatitude());
            stormCenter = dadLoc;
        }
        else { //Use the shapefile centroid for DAD curves
            // Every other case takes the DAD curves at the shapefile centroid; the storm centre is
            // the explicit run-once position when one is set, otherwise the centroid too.
            dadLoc = stAnalyze.getCachedShapefileGeometry().getCentroid().getLatLon(albersConversion);
            if (bao.getRunOnceOption() == StormAnalysisOptions.PositionOption.explicit) {
                stormCenter = new LatLonPoint(bao.getRunOnceLongitude(), bao.getRunOnceLatitude());
            }
            else {
                stormCenter = dadLoc;
            }
        }
        
    	//Determine level of rotation
        double rotateAngle;  //Storm's angle (Unreduced representation of storm)
    	// Auto rotation takes its angle from the shapefile's inertia axes; otherwise the
    	// configured azimuth is converted to the counter-clockwise convention.
    	if (bao.isRunOnceAutoRotate()) {
    		//When auto rotating, use the minimum inertia axis angle of the shapefile
    		if ((stAnalyze.getCachedShapefileGeometry().getCentroid().equals(stormCenter))) {
    			// When the storm centre equals the shapefile centroid, the shapefile's own
    			// minimum-inertia axis angle is used.
    			rotateAngle = stAnalyze.getCachedShapefileGeometry().getMinInertiaAxisAngleDegreesCC(); //right out of shp Not ellipse tin grid
    		}
    		else {  //not concentric storm and shapefile
    			// For an off-centroid storm, inertia info is computed about the storm centre; its
    			// last entry supplies the minimum-axis angle.
    			List<InertiaProperties> piArray = GeometryUtil.getPolygonInertiaInfo(stAnalyze.getCachedShapefileGeometry().getShapefile(), true, stormCenter, albersConversion);
    			InertiaProperties fullShapeInfo = piArray.get(piArray.size()-1);
        		rotateAngle = fullShapeInfo.getMinAxisAngleCC();
    		}
    	}
    	else {  //Explicit rotation azimuth
    		// The explicit rotation is an azimuth, clockwise from north, and is converted with
    		// AzimuthToCC so it matches the auto-rotate angles.
    		double azm = bao.getRunOnceRotationAzimuth();
    		rotateAngle = AngleConversion.AzimuthToCC(azm);
    	}
    	
    	// The optimal angle always comes from the DAD location, not the storm centre, so a moved
    	// centre keeps the DAD point's preferred orientation.
    	double binAngle = stAnalyze.getOptimalStormAngleAzimuthForLocation(dadLoc);  //optimal storm angle
    	optAngle = AngleConversion.AzimuthToCC(binAngle);
    	
        // The storm centre is projected to Albers XY because alignTinToBasin works in projected
        // coordinates.
        IXYPoint xyPt = stormCenter.getXY(albersConversion);
        Point2D.Double aCenterpoint = new Point2D.Double(xyPt.getX(), xyPt.getY());
        // The ellipse grid is built around the storm centre and then rotated about the same XY
        // point to rotateAngle.
        outTGrid = stAnalyze.buildEllipseTinGrid(stormPatchCount, false, stormCenter); //Creates ellipse TIN grid around the storm center
        // Rotation happens before the metadata is filled, so the major-axis rotation that
        // runAnalysisCommon reads comes from this step.
        Hmr52StormAnalyzer.alignTinToBasin(aCenterpoint, rotateAngle, new TinEditor(outTGrid), albersConversion);
        
        String title = "HMR52 storm generated based on D-A-D curves at " + dadLoc.toString();
        if (stAnalyze.getCachedShapefileGeometry() != null) title += " for shapefile " + stAnalyze.getCachedShapefileGeometry().getShapefile().getMapName();
        
        outTGrid.getTINMetaData().setTitle(title);
        ((TinEllipseMetaDataHMR52)outTGrid.getTINMetaData()).setDadCurveComputePointLL(new LatLonPoint(dadLoc.getLon(), dadLoc.getLat()));
        ((TinEllipseMetaDataHMR52)outTGrid.getTINMetaData()).setStormSizeComputePointLL(new LatLonPoint(stormCenter.getLon(), stormCenter.getLat()));
        ((TinEllipseMetaDataHMR52)outTGrid.getTINMetaData()).setAdjustedForAngle(bao.isRunOnceAdjDepthForRotation());
        ((TinEllipseMetaDataHMR52)outTGrid.getTINMetaData()).setOptimalAngleCC(optAngle);
        ((TinEllipseMetaDataHMR52)outTGrid.getTINMetaData()).setHyet1to6Ratio(hyet1to6Ratio);
        ((TinEllipseMetaDataHMR52)outTGrid.getTINMetaData()).setDADCurves(null);
        // The 1:6 ratio is stored as NaN and the DAD curves as null, so runAnalysisCommon computes
        // both; the config string is stored here and written again at its end.
        String configInfo = bao.getConfigDataAsString(false);
        ((TinEllipseMetaDataHMR52)outTGrid.getTINMetaData()).setConfigInfo(configInfo);
        
        try {
            // A false result from the common analysis yields null instead of a partly filled grid;
            // exceptions pass through unchanged.
            if (runAnalysisCommon(outTGrid, bao, stAnalyze, errorL))
            	return outTGrid;
            else
            	return null;
        } catch (Exception e) {
        	throw e;
        }
        
    }
    
    /**
     * Performs the storm analysis pursuant to the options that have been defined using
     *  the dialog.  Updates the given Elliptical TIN Grid (eGrid) with depths computed from the 
     *  DAD curve computation point stored in its metadata.
     * @return true when the grid has been updated
     * @throws Exception
     */
    public boolean runAnalysisCommon(EllipticalGrid eGrid, StormAnalysisConfig bao, Hmr52StormAnalyzer stAnalyze, Logger errorL) throws Exception {
        
        if(errorL == null) {
            errorL = Logger.getLogger(this.getClass().getName());
        }

        // Only set to true after the TIN values and metadata have all been written, at the end of
        // the method.
        boolean rc = false;
        
        //Compute message level to be posted
        Level contentLvl = null;
        // Finds the most detailed level any handler on this logger's chain will accept, starting
        // from SEVERE. The reports below are built only when that level admits them, so costly
        // report strings are skipped when no handler would print them.
        if (contentLvl == null) { 
	        Level parentNodeMsgLevel;
	        Logger traverser = errorL;
	        parentNodeMsgLevel = Level.SEVERE;
	        // Walks up through parent loggers only while each logger forwards to its parents.
	        // Example: a console handler at INFO on the root plus one at FINE on errorL gives
	        // FINE, so the FINE smoothed-curve report is also built.
	        while (traverser != null) {
	            Handler[] hndlers = traverser.getHandlers();
	            for (Handler curHandler : hndlers) {
	                Level curHandlerLvl = curHandler.getLevel();
	                if (curHandlerLvl.intValue() < parentNodeMsgLevel.intValue()) {
	                    parentNodeMsgLevel = curHandlerLvl;
	                }
	            }
	            // A logger that does not use parent handlers ends the walk, because its parents'
	            // handlers never see its records.
	            if (traverser.getUseParentHandlers()) {
	                traverser = traverser.getParent();
	            }
	            else {
	                traverser = null;
	            }
	        }
	        // A lower level value means more detail, so later checks use intValue() <= INFO or
	        // FINE to decide whether a report is wanted.
	        contentLvl = parentNodeMsgLevel;
        }
        
        // Three rows of equals signs in the log mark the start of this analysis run.
        errorL.log(Level.INFO, "=================================================================================");
        errorL.log(Level.INFO, "=================================================================================");
        errorL.log(Level.INFO, "=================================================================================");
        StringBuilder sb = new StringBuilder();
        
        if (stAnalyze.getCachedShapefileGeometry() != null) {
            errorL.log(Level.INFO, stAnalyze.getCachedShapefileGeometry().toString());
        }
        
        // Everything below reads the DAD point, storm centre, optimal angle, major-axis rotation,
        // cached DAD curves and 1:6 ratio from this metadata, so callers must set them first.
        TinEllipseMetaDataHMR52 tinMeta = (TinEllipseMetaDataHMR52)eGrid.getTINMetaData();
        LatLonPoint dadLoc = new LatLonPoint(tinMeta.getDadCurveComputePointLL().getLon(), tinMeta.getDadCurveComputePointLL().getLat());
        LatLonPoint stormCenter = new LatLonPoint(tinMeta.getCenterpointInLL().getLon(), tinMeta.getCenterpointInLL().getLat());
        double optAngle = tinMeta.getOptimalAngleCC();
        double rotationAngle =  tinMeta.getMajorAxisRotationCC();
        // Brings the major-axis rotation into 180..360 by steps of 180, which keep the same
        // ellipse axis. Example: 30 becomes 210, 400 becomes 220, and -10 becomes 350 after two
        // additions.
        while (rotationAngle < 180) {
        	rotationAngle += 180.0;
        }
        // Values above 360 lose 180 at a time; an input that enters 180..360 from the first loop
        // is not changed again.
        while (rotationAngle > 360) {
        	rotationAngle -= 180.0;
        }
        
    	//Determine angle to be used for computations
    	double angleLast;
		// When depths are adjusted for rotation, the grid's own angle is used; otherwise the
		// optimal angle is used, so the reduction call below gets the same angle twice and no
		// angular difference enters it.
		if (bao.isRunOnceAdjDepthForRotation()) {
			angleLast = rotationAngle;
		}
		else {  //user has said do not adjust for rotation
			angleLast = optAngle;
		}

        //Handle Sub 6hr hyetograph distribution percentage
        double hyet1to6Ratio = tinMeta.getHyet1to6Ratio();
        double savedRatio = Double.NaN;
        
        // Working basin object shared by the storm size search and the volume computation, which
        // must see the same instance.
        BasinComps bcTemp = new BasinComps();
        
        //Build and dump analysis recipe
        errorL.log(Level.INFO, "\rLocation to use for Depth-Area_Duration curves, optimal storm angle, and 1:6 hour hyetograph ratio: " + dadLoc.toString());        
        errorL.log(Level.INFO, "\rStorm center for this computation: " + stormCenter.toString());
        // The ratio is computed only for sub-6-hour runs that do not already have one stored; a
        // stored value is reused unchanged, and it stays NaN when no sub-6 distribution is wanted.
        if ((bao.isHyetWantSub6Distribution()) && (Double.isNaN(hyet1to6Ratio))) {
            if (bao.getHyetRatio1To6Option() == StormAnalysisOptions.PositionOption.explicit) {
            	hyet1to6Ratio = bao.getHyetRatio1To6Value();
            }
            else {
            	hyet1to6Ratio = stAnalyze.computeOneToSixHourRatio(dadLoc);
            }
    		errorL.log(Level.INFO, "\r1:6 hour hyetograph ratio: " + String.format("%.4f", hyet1to6Ratio));
        }
		// Angles are logged as azimuths, clockwise from north, though they are held
		// counter-clockwise internally.
		errorL.log(Level.INFO, "\rOptimal storm angle for this location: " + String.format("%.1f", AngleConversion.CCToAzimuth(optAngle)) + " degrees (measured CW from north)");
		errorL.log(Level.INFO, "\rAngle for this computation: " + String.format("%.1f", AngleConversion.CCToAzimuth(rotationAngle)) + " degrees (measured CW from north)");
		if (!bao.isRunOnceAdjDepthForRotation()) {
			errorL.log(Level.INFO, "\rPrecipitation values WILL NOT be reduced for storm angle.");
		}
		// With no ordinal order in the configuration, the default order from PatternDef is used.
		int[] hyetOrdinals = bao.getHyet6OrdinalOrder();
		if (hyetOrdinals == null) {
			hyetOrdinals = (new PatternDef()).getOrdinalOrdering();
		}
		errorL.log(Level.INFO, "\rHyetograph ordinal order to be applied: " + 
        		(bao.getHyet6Distribution() == null ? "HMR52 standard" : bao.getHyet6Distribution()) +
        		".  Values: " + Arrays.toString(hyetOrdinals));
        
        //Get mapping from hyetOrdinals that will place largest 6hr ordinate in correct place
        int[] ordinalMapping = stAnalyze.computeOrdinalMapping(hyetOrdinals, 21600000L, false);

        //Compute dad curves needed
        TreeMap<Long,TreeMap<Double,Double>> dadCurves = tinMeta.getDADCurves();
        // DAD curves are computed only when the metadata has none cached and are then stored back,
        // so a later run on the same grid reuses them until a caller sets them to null.
        if (dadCurves == null) {
        	
        	// Basin-average curves come from the whole shapefile, override curves come straight
        	// from the configuration, and every other option interpolates at the DAD location.
        	if ((bao.getDadCurveOption() == StormAnalysisOptions.PositionOption.basinAverage))
        	{
        	    //Compute DAD curves based on shapefile
        	    dadCurves = stAnalyze.computeRawDADCurvesForShapefile();
        	} 
        	else if (bao.getDadCurveOption() == StormAnalysisOptions.PositionOption.userOverride) {
            	//Use Override from user for input values - not map 51 values
            	dadCurves = bao.getDADCurveOverride();
            }
            else {  //cell interpolation using centerpoint
            	// Point interpolation uses the DAD location, which may differ from the storm
            	// centre.
            	dadCurves = stAnalyze.computeRawDADCurvesForPoint(dadLoc);
            }
            
            ((TinEllipseMetaDataHMR52)eGrid.getTINMetaData()).setDADCurves(dadCurves);
        }
        
        //Dump values used for DAD curves at storm center, and areal averaged DAD curves
        if (contentLvl.intValue() <= Level.INFO.intValue()) {
        	//Add information about hmr52 original depths to log
        	if (bao.getDadCurveOption() == StormAnalysisOptions.PositionOption.userOverride) {
        		
        		// For user overrides the report shows the override depths, then the HMR 51 depths
        		// at the centroid for comparison, then their difference.
        		errorL.log(Level.INFO, buildDadCurveReport(dadCurves, "                      INPUT DEPTHS (OVERRIDES HMR 51 MAPS)"));
        		
        		//Dump Map51 centroid comparison
        		TreeMap<Long,TreeMap<Double,Double>> dadCurvesHmr51 = bao.getDADCurveAtCentroid();
        		// Centroid HMR 51 curves are computed with a separate analyzer only once and kept
        		// in the configuration, so later runs skip the recompute.
        		if (dadCurvesHmr51 == null) {
        	    	ILatLonPoint llp = new BasinGeometry(bao.getShapefile(), albersConversion, null).getCentroid().getLatLon(albersConversion);
        	    	Hmr52StormAnalyzer stormAnalyze = new Hmr52StormAnalyzer(bao.getShapefile(), null, true, albersConversion, false, true);
        	    	dadCurvesHmr51 = stormAnalyze.computeRawDADCurvesForPoint(llp);
        	    	bao.setDADCurveAtCentroid(dadCurvesHmr51);
        		}
        		String hdr = " PMP DEPTHS AT CENTROID FROM HMR 51 MAPS. FOR COMPARISON ONLY. NOT USED";
        		errorL.log(Level.INFO, buildDadCurveReport(dadCurvesHmr51, hdr));
        		
        		//Dump difference: PMP51 - depth(override)
        		boolean samePoints = true;
        		// The difference curves start as copies of the HMR 51 curves; each inner map is
        		// copied into a new TreeMap so replacing values does not alter the cached centroid
        		// curves.
        		TreeMap<Long,TreeMap<Double,Double>> dadCurvesHmr51Delta = new TreeMap<Long,TreeMap<Double,Double>>();
        		//Copy hmr52 curve keys to new difference storage
        		for (Entry<Long,TreeMap<Double,Double>> e : dadCurvesHmr51.entrySet()) {
        			dadCurvesHmr51Delta.put(e.getKey(), new TreeMap<Double,Double>(e.getValue()));
        		}
    			Entry<Double,Double> nearestSample = null;
        		// Each HMR 51 area value is replaced by the override depth minus the HMR 51 depth
        		// at the same duration and area.
        		for (Entry<Long,TreeMap<Double,Double>> e : dadCurvesHmr51Delta.entrySet()) {
        			TreeMap<Double,Double> medCurve = e.getValue();
        			TreeMap<Double,Double> overrideCurve = dadCurves.get(e.getKey());
        			
        			//All area entries should match
        			for (Entry<Double,Double> area : medCurve.entrySet()) {
    					// An exact area match is used directly; otherwise the nearest override
    					// area is used.
    					Double oval = overrideCurve.get(area.getKey());
    					if (oval == null) {
    						// Floor and ceiling keys bracket the area. Example: area 10 with
    						// override keys 8 and 15 gives distances 2 and 5, so the depth at 8 is
    						// used; an equal distance takes the ceiling.
    						Double lowerKey = overrideCurve.floorKey(area.getKey());
    						Double higherKey = overrideCurve.ceilingKey(area.getKey());
    						if (lowerKey != null && higherKey != null) {
    							if (Math.abs(area.getKey() - lowerKey) < Math.abs(area.getKey() - higherKey)) {
    								oval = overrideCurve.get(lowerKey);
    							}
        						else {
        							oval = overrideCurve.get(higherKey);
        						}
    						}
    						else if (lowerKey == null && higherKey != null) {
    							// An area below every override key takes the lowest one. An area
    							// above every key stays null, which cancels the difference report.
    							oval = overrideCurve.get(higherKey);
    						}
    					}
    					// One area with no usable override value stops both loops and suppresses
    					// the difference report.
    					if (oval == null) {
    						samePoints = false;
    						break;
    					}
    					// Difference is override minus HMR 51, written in place over the copied
    					// depth.
    					area.setValue(oval.doubleValue()-area.getValue().doubleValue());
    				}
        			if (samePoints == false) {
        				break;
        			}
        		}
        		// The difference table is logged only when every HMR 51 area found an override
        		// value.
        		if (samePoints) {
        			String hdr2 = "       DAD INPUT CURVE - PMP DEPTHS AT CENTROID FROM HMR 51 MAPS";
            		errorL.log(Level.INFO, buildDadCurveReport(dadCurvesHmr51Delta, hdr2));
        		}
        	}
        	else {
        		String hdr = "                            PMP DEPTHS FROM HMR 51";
        		errorL.log(Level.INFO, buildDadCurveReport(dadCurves, hdr));
        	}
        }
        
        //Compute smoothed DAD curves
        TreeMap<Long,TreeMap<Double,Double>> dadCurvesSmoothed = stAnalyze.smoothRawDADCurves(dadCurves, true);
        // The smoothed curves feed every later step; they are dumped only when a handler accepts
        // FINE.
        if (contentLvl.intValue() <= Level.FINE.intValue()) {
        	String hdr;
        	if (bao.getDadCurveOption() != StormAnalysisOptions.PositionOption.userOverride) {
        		hdr = "                  PMP DEPTHS FROM HMR 51 (SMOOTHED CURVES)";
        	}
        	else {
        		hdr = "           INPUT DEPTHS - OVERRIDES HMR 51 MAPS (SMOOTHED CURVES)";
        	}
    		errorL.log(Level.FINE, buildDadCurveReport(dadCurvesSmoothed, hdr));
        }
        
        //Storm Size Recipe Handling
        //Retrieve user options
        double stormSize;
        // An explicit storm size skips the search, and the isohyetal totals report then goes
        // unwritten.
        if (bao.getStormSizeOption() == StormAnalysisOptions.PositionOption.explicit) {
        	stormSize = bao.getStormSizeArea();
        	
    		errorL.log(Level.INFO, "\rStorm size (specified explicitly): " + String.format("%.0f", stormSize) + " sq. miles");
        }
        else {
        	// Both result maps start empty and are handed to the storm size search; afterwards
        	// they are read for the isohyetal totals report.
        	TreeMap<Double,StormSizeResult> trialResults = new TreeMap<Double, StormSizeResult>();
        	TreeMap<Double,StormSizeResult> resultsForBasinCenter = new TreeMap<Double, StormSizeResult>();
        	boolean dumpStuff = false;
            // The search gets the optimal angle and angleLast as azimuths, so rotation-based
            // reductions follow the adjust-for-rotation choice.
            stormSize = stAnalyze.getOptimalStormAreaForBasinFileAndTINLocation(dadCurvesSmoothed, eGrid, 
			        													  			   AngleConversion.CCToAzimuth(optAngle), 
			        													 			   AngleConversion.CCToAzimuth(angleLast),  //angleLast used in computations
			        													 			   bao.getStormSizeTimeIntervalsToUse(), bao.isStormSizeForceEntireCurve(), dumpStuff, 
			        													 			   trialResults, resultsForBasinCenter, bcTemp, s_mapPanel);

        	// The search maps are passed in the order the report method declares its parameters.
        	if (contentLvl.intValue() <= Level.INFO.intValue()) {
        		String datastring = buildIsohyetalTotalsReport(trialResults, resultsForBasinCenter, true, bao, stormSize, rotationAngle, optAngle, stormCenter);
        		errorL.log(Level.INFO, datastring);
        	}
        }
        
        //Distribute isohyet depths
        double stormAngle = angleLast; // use angle choice here
        // Incremental depths for the chosen storm size are read from the smoothed curves and then
        // shared by the volume and isohyet distribution steps.
        double[] volDepths = stAnalyze.incrementalDepthsForArea(dadCurvesSmoothed, stormSize, false);
       	// The reduction uses the optimal and computation angles as azimuths together with the
       	// storm size.
       	double reduction = stAnalyze.computeStormReduction(AngleConversion.CCToAzimuth(optAngle), AngleConversion.CCToAzimuth(stormAngle), stormSize);
        // Multiplying by 640 and dividing by 12 turns square-mile inches into acre-feet (640 acres
        // per square mile, 12 inches per foot). Example: 3 square-mile inches give 3 × 640 / 12 =
        // 160 acre-feet.
        double stormAcreFt = stAnalyze.computeStormVolume(volDepths, stormSize, reduction, eGrid, bcTemp, bao.getStormSizeTimeIntervalsToUse(), null, s_mapPanel) * 640.0 / 12.0;
        // Gives one depth array per isohyet; these arrays become the TIN values unless the
        // sub-6-hour path replaces them.
        TreeMap<Isohyet,double[]> finalDist = stAnalyze.distributeIsohyetDepths(volDepths, stormSize, reduction);
        
        //Dump Pre-Pattern depth values
        if (contentLvl.intValue() <= Level.INFO.intValue()) {
        	// The report shows the distributed depths before any sub-6-hour split or ordinal
        	// reordering.
        	String datastring = buildPmpReport(finalDist, true, bao, stormSize, rotationAngle, optAngle, stormCenter);
        	errorL.log(Level.INFO, datastring);
        }
		
        //Handle use of pattern for lowest time scale rather than ordinals
        if ((bao.isHyetWantSub6Distribution()) && (bao.getHyetSub6IntervalMs() < 6*DURATIONCHOICES.Hours.getMilliseconds())) {
        	// The sub-6-hour path runs only when such a distribution is wanted and its interval is
        	// shorter than 6 hours; 6 hours or more keeps the 6-hour increments.
        	long timeIntervalMs = bao.getHyetSub6IntervalMs(); 
        	List<StatusMessage> messages = new ArrayList<StatusMessage>();
        	// Cumulative duration curves are built per isohyet from the 6-hour depths, the 1:6
        	// ratio and the number of periods to subdivide; problems are returned in messages, not
        	// thrown.
        	TreeMap<Isohyet,TreeMap<Long,Double>> subSixCurves = stAnalyze.createSmoothedCumulativeDurationCurveForIsohyets(finalDist, stormSize, 
        																												      hyet1to6Ratio, 
        																												      bao.getHyetSub6PeriodsToSubdivide(), 
        																												      timeIntervalMs, true, messages);
        	// Every message is logged at its own level; the index of the last SEVERE or worse one
        	// is kept.
        	int worseMessageIndex = -1;
        	for (int i = 0; i < messages.size(); i++) {
        		StatusMessage tdi = messages.get(i);
        		errorL.log(tdi.getLevel(), tdi.getMessage());
        		if (tdi.getLevel().intValue() >= Level.SEVERE.intValue()) {
        			worseMessageIndex = i;
        		}
        	}
        	
        	// After all messages are logged, a SEVERE message aborts the run, using the last such
        	// message as the exception text.
        	if (worseMessageIndex >= 0) {
        		throw new Exception(messages.get(worseMessageIndex).getMessage()); //Bad news only based upon above logic
        	}
        	
        	//Dump cumulative depth stuff...
    		if (contentLvl.intValue() <= Level.INFO.intValue()) {
    			//Convert to cumulative
        		TreeMap<Isohyet, double[]> cskiddado = new TreeMap<Isohyet, double[]>();
        		
        		// Fixed report durations: 5, 10, 15 and 30 minutes, then 1, 2, 3 and 6 hours and
        		// every 6 hours up to 72, for 19 columns that the depth-duration report labels one
        		// by one.
        		long[] aduration = {5*DURATIONCHOICES.Minutes.getMilliseconds(), 
	    				 		    10*DURATIONCHOICES.Minutes.getMilliseconds(),
	    				 		    15*DURATIONCHOICES.Minutes.getMilliseconds(),
	    				 		    30*DURATIONCHOICES.Minutes.getMilliseconds(),
	    				 			1*DURATIONCHOICES.Hours.getMilliseconds(),
	    				 		    2*DURATIONCHOICES.Hours.getMilliseconds(), 
	    				 		    3*DURATIONCHOICES.Hours.getMilliseconds(), 
	    				 		    6*DURATIONCHOICES.Hours.getMilliseconds(), 
	    				 		    12*DURATIONCHOICES.Hours.getMilliseconds(), 
	    				 		    18*DURATIONCHOICES.Hours.getMilliseconds(), 
	    				 		    24*DURATIONCHOICES.Hours.getMilliseconds(),
	    				 		    30*DURATIONCHOICES.Hours.getMilliseconds(), 
	    				 		    36*DURATIONCHOICES.Hours.getMilliseconds(), 
	    				 		    42*DURATIONCHOICES.Hours.getMilliseconds(),
	    				 		    48*DURATIONCHOICES.Hours.getMilliseconds(), 
	    				 		    54*DURATIONCHOICES.Hours.getMilliseconds(), 
	    				 		    60*DURATIONCHOICES.Hours.getMilliseconds(), 
	    				 		    66*DURATIONCHOICES.Hours.getMilliseconds(), 
	    				 		    72*DURATIONCHOICES.Hours.getMilliseconds()};

	    		// Each isohyet's cumulative curve is sampled at every report duration, so each
	    		// depth array lines up with the 19 columns.
	    		for (Entry<Isohyet,TreeMap<Long,Double>> spud : subSixCurves.entrySet()) {
	    			double[] depths = stAnalyze.cumulativeDepthFromCumulativeDurationDepthCurve(spud.getValue(), aduration);
	    			cskiddado.put(spud.getKey(), depths);
	    		}
        		// Depths are rounded to 4 decimal places before the report is written.
        		stAnalyze.roundDepths(cskiddado, 4);
        		
        		String datastring = buildDepthDurationReport(cskiddado, aduration, true, bao.getHyetSub6IntervalMs(), hyet1to6Ratio);
        		errorL.log(Level.INFO, datastring);
    		}
    		
    		//Create smaller pattern intervals and lynch pin to correct accumulation
        	TreeMap<Isohyet,double[]> subSixResult = stAnalyze.createSub6HrIncrementalPrecipCurvesForIsohyets(subSixCurves, bao.getHyetSub6IntervalMs());
        	// The incremental sub-6-hour depths are also rounded to 4 places, and they replace the
        	// 6-hour distribution as the values to load.
        	stAnalyze.roundDepths(subSixResult, 4);
        	finalDist = subSixResult;
        	// The mapping is rebuilt for the shorter interval, because the one made before was for
        	// 6-hour steps and the number of intervals has changed.
        	ordinalMapping = stAnalyze.computeOrdinalMapping(hyetOrdinals, bao.getHyetSub6IntervalMs(), false);
        }
        
        //Reorder volume depths to force 6hr split
        stAnalyze.reorderDepths(finalDist, ordinalMapping);

        //Convert last reordered depths to appropriate structure for TIN grid (72 hour storm)
        long timeIntervalMs = 259200000 / finalDist.firstEntry().getValue().length;
        // The time grid has one more entry than there are intervals, spread over a 72-hour storm.
        // Example: 12 six-hour intervals give 21600000 ms steps and 13 times from 0 to 259200000.
        long[] timeGrid = new long[finalDist.firstEntry().getValue().length+1];
        // Integer division can leave the last time just short of 72 hours; 7 intervals give
        // 37028571 ms steps and a final time of 259199997 ms.
        for (int i = 0; i < timeGrid.length; i++) {
        	timeGrid[i] = i * timeIntervalMs;
        }
        // One row per isohyet in Isohyet.values() order, with one column per interval; finalDist
        // must hold an array for every isohyet.
        double[][] depthGrid = new double[Isohyet.values().length][timeGrid.length-1];
        for (int i = 0; i < Isohyet.values().length; i++) {
        	// Each row copies as many values as the isohyet's array holds, which the column count
        	// expects to match.
        	double[] hyetDiscrete = finalDist.get(Isohyet.values()[i]);
        	for (int j = 0; j < hyetDiscrete.length; j++) {
        		depthGrid[i][j] = hyetDiscrete[j];
        	}
        }
        
        //Load TIN values
        eGrid.getTINMetaData().setEllipseValuesDiscrete(timeGrid, depthGrid);
        eGrid.setTINMetaData(eGrid.getTINMetaData()); // each point takes its ellipse's total

        // Start comes from the configured output PMP start date.
        eGrid.getTINMetaData().setImageBegTime(bao.getOutputPmpStartDate());
        // End time is the start plus interval count times interval length, about 72 hours after
        // the start.
        eGrid.getTINMetaData().setImageEndTime(new Date(eGrid.getTINMetaData().getImageBegTime().getTime() + (timeIntervalMs * (timeGrid.length -1) )));

        
        //Update metadata that is recording unique action that this class did to the contents
        ((TinEllipseMetaDataHMR52)eGrid.getTINMetaData()).setStormSize(stormSize);
        ((TinEllipseMetaDataHMR52)eGrid.getTINMetaData()).setHyet1to6Ratio(hyet1to6Ratio);
        
        //UPDATE METADATA - LAST
        String configInfo = bao.getConfigDataAsString(false);
        ((TinEllipseMetaDataHMR52)eGrid.getTINMetaData()).setConfigInfo(configInfo);
        
        // True is only reached after every metadata update; any failure above throws, so this
        // method never returns false.
        rc = true;
        return rc;
    }
    
    //-----------------------------------------------------------------------------------------------------------------------------------------//
    //------------------------------------------------------- PRIVATE REPORT METHODS ----------------------------------------------------------//
    //-----------------------------------------------------------------------------------------------------------------------------------------//

    /**
     * Returns String containing top portion of isohyetal totals report (includes
     *  angles, center point).  Returns only detail line part if boolean is false
     */
    private String buildIsohyetalTotalsReport(TreeMap<Double,StormSizeResult> resultsForBasinCenter, 
    		                                  TreeMap<Double,StormSizeResult> trialResults, 
    		                                  boolean showAllParams, 
    		                                  StormAnalysisConfig bao, 
    		                                  double optStormSize, 
    		                                  double showedAngle, 
    		                                  double optAngle, 
    		                                  ILatLonPoint loc) {
    	
        // The initial buffer size is an estimate from 132 characters per row plus 1024 and only
        // sets the StringBuilder's starting capacity.
        StringBuilder sb = new StringBuilder(resultsForBasinCenter.size() * 132 + 1024);  //Rough guess
        
        //Report header
        if (showAllParams) {
	        // The header with map name, orientation, preferred orientation and storm centre
	        // appears only when showAllParams is true.
	        sb.append(lineSeparator);
	        sb.append("                                            ISOHYETAL STORM TOTAL PRECIP FOR STORM SIZE WITH ROTATION AND NOMOGRAPH ADJUSTMENTS FOR ");
	        sb.append(bao.getShapefile().getMapName());
	        sb.append(lineSeparator);
	        
	        sb.append("                                                         ORIENTATION = ");
	        sb.append(String.format("%.2f", AngleConversion.CCToAzimuth(showedAngle))).append(",   PREFERRED ORIENTATION = ");
	        sb.append(String.format("%.2f", AngleConversion.CCToAzimuth(optAngle))).append(" DEGREES CW FROM NORTH");
	        sb.append(lineSeparator);
	        
	        sb.append("                                                                  STORM CENTER COORDINATES ");
	        sb.append(loc.toString().toUpperCase()).append(lineSeparator);
        }
        
        //Report header - column titles
        sb.append(lineSeparator);
        // Column headings follow, one per Isohyet value, in the same order as the depth columns of
        // each row.
        sb.append("    STORM      ANGLE       TOTAL ").append(lineSeparator);
        sb.append("     SIZE    REDUCTION    VOLUME                                           ISOHYETAL STORM TOTAL PRECIP FOR STORM SIZE WITH ROTATION AND NOMOGRAPH ADJUSTMENTS").append(lineSeparator);
        sb.append("   (SQ MI)     COEFF      (AC-FT)      ");
        for (Isohyet anIsohyet : Isohyet.values()) {
            sb.append("       ").append(anIsohyet.name());
        }
        sb.append(lineSeparator);
        
        // Totals for the optimal size are looked up in trialResults; the rows themselves come from
        // resultsForBasinCenter.
        StormSizeResult optBasinCenter = trialResults.get(optStormSize);

        // The floor entry is the largest listed size not above the optimal size; the notice row
        // goes right after it.
        Entry<Double, StormSizeResult> stormSizeFloorEntry = resultsForBasinCenter.floorEntry(optStormSize);
        // Non-null only when the optimal size is itself a listed key; that row is then marked with
        // an asterisk.
        StormSizeResult prevOptimalStorm = resultsForBasinCenter.get(optStormSize);
        //Report for each storm size // basin center // storm angle
        for (Entry<Double, StormSizeResult> stuff : resultsForBasinCenter.entrySet()) {
        	// An asterisk in the first column marks the row whose result equals the optimal one;
        	// other rows start with a space.
        	sb.append( stuff.getValue().equals(prevOptimalStorm) ? "*" : " ");
        	sb.append( String.format("%10.2f", stuff.getKey() ) );
            sb.append( String.format("%10.3f", stuff.getValue().getAngleReductionRatio() ) );
            // Storm volume is turned into acre-feet with the same 640 / 12 factor as in the common
            // analysis.
            sb.append( String.format("%14.0f", stuff.getValue().getStormVolume() * 640.0 / 12.0 ) ).append("   :  ");
            for (Isohyet anIsohyet : Isohyet.values()) {
            	// Each row needs a total for every isohyet, since the value is unboxed into a
            	// double.
            	double thatDepthBabe = stuff.getValue().getTotalPrecipResults().get(anIsohyet);
                String dstr = String.format("%8.2f", thatDepthBabe);
                sb.append(dstr);
            }
            sb.append(lineSeparator);
            
            // When the optimal size matches no row, a starred notice line with its area and volume
            // goes after the floor row. If the optimal size is below every listed size there is no
            // floor entry and no notice is written.
            if ((prevOptimalStorm == null) && stuff.equals(stormSizeFloorEntry)) {
            	//Insert optimal storm size special notice
            	sb.append("*").append(String.format("%10.2f", optBasinCenter.getAreaSqMi()));
            	sb.append("          ");
            	sb.append(String.format("%14.0f", optBasinCenter.getStormVolume() * 640.0 / 12.0 ));
            	sb.append("       COMPUTED OPTIMAL STORM SIZE");
            	sb.append(lineSeparator);
            }
        }
        
    	return sb.toString();
    }
    
    /**
     * Formats DAD curves as a table with one column per duration in hours and one row per area
     * found in any duration.
     */
    private String buildDadCurveReport(TreeMap<Long,TreeMap<Double,Double>> curves, String delimeterHeader) {
    	// firstEntry is read for the capacity estimate, so the curve map must not be empty.
    	StringBuilder sb = new StringBuilder(curves.size() * curves.firstEntry().getValue().size() * 15 + 1024);  //Rough guess

        if (delimeterHeader != null) {
	    	sb.append(lineSeparator);
	    	sb.append(delimeterHeader).append(lineSeparator);
	    }
	
        sb.append(lineSeparator);
		sb.append("       AREA                            DURATION").append(lineSeparator);
		sb.append("     (SQ. MI.)   ");
		for (Entry<Long, TreeMap<Double,Double>> spud : curves.entrySet()) {
			// Duration keys are in milliseconds and are divided by Hour2ms to show whole hours.
			long spudDur = spud.getKey().longValue() / Hmr52StormAnalyzer.Hour2ms;
			sb.append( String.format("%7d", spudDur) ).append("-HR");
    	}
		sb.append(lineSeparator);
		
		//Generate an ordered, unique list of all area passed values at all durations
	    Set<Double> anOrderedAreaSet = new TreeSet<Double>();
		// The TreeSet gathers every area from all durations, ordered and unique, so each area
		// prints once.
		for (Entry<Long, TreeMap<Double,Double>> spud : curves.entrySet()) {
			int count = 1;
	    	for (Entry<Double, Double> areaDepthPair : spud.getValue().entrySet()) {
	    		if (!anOrderedAreaSet.contains(areaDepthPair.getKey()))
	    			anOrderedAreaSet.add(areaDepthPair.getKey());
	    	}
	    }
	    //Process each area row - find depths for duration column
	    for (Double curArea : anOrderedAreaSet) {
	    	// Each row starts with the area formatted with no decimals.
	    	sb.append(String.format("%12.0f     ", curArea));
	    	for (Entry<Long, TreeMap<Double,Double>> purpleScrub : curves.entrySet()) {
	        	// A duration without this exact area adds no cell, so later values in the row
	        	// shift left under the wrong heading.
	        	Double d = purpleScrub.getValue().get(curArea);
	        	if (d != null) {
	        		sb.append(String.format("%10.2f", d));
	        	}
	    	}
	    	sb.append(lineSeparator);
	    }
	    
	    return sb.toString();
    	
    }

    /**
     * Formats one row per isohyet with its area and one depth per time increment, optionally after
     * a header with map name, storm size, angles and centre.
     */
    private String buildPmpReport(TreeMap<Isohyet,double[]> pmpWithDurations, boolean showAllParams, StormAnalysisConfig bao, double showedStormSize, double showedAngle, double optAngle, ILatLonPoint p) {
        StringBuilder sb = new StringBuilder(pmpWithDurations.size() * pmpWithDurations.firstEntry().getValue().length * 15 + 1024);  //Rough guess
        if (showAllParams) {
	        sb.append(lineSeparator);
	        sb.append("                                          PROBABLE MAXIMUM STORM FOR ").append(bao.getShapefile().getMapName()+"").append(lineSeparator);
	        sb.append("                   STORM AREA = " + String.format("%.0f", showedStormSize ) + " SQ. MI.,   ORIENTATION = ");
	        sb.append(String.format("%.2f",AngleConversion.CCToAzimuth(showedAngle))).append(",   PREFERRED ORIENTATION = ");
	        sb.append(String.format("%.2f",AngleConversion.CCToAzimuth(optAngle))).append(lineSeparator);
	        sb.append("                                  STORM CENTER COORDINATES ").append(p.toString().toUpperCase()).append(lineSeparator);
        }
        
        // The interval length is 72 hours divided by the number of increments, as in the time grid
        // of the common analysis.
        long intrvl = 259200000 / pmpWithDurations.firstEntry().getValue().length;
        DURATIONCHOICES spudy = DURATIONCHOICES.getLargestIntegralDuration(intrvl);
        // The heading shows the interval as a count of the unit chosen by
        // getLargestIntegralDuration.
        long ratio = intrvl / spudy.getMilliseconds();
        String attitude = " ISOHYET";
        sb.append(attitude).append(lineSeparator);
        sb.append("   AREA                                         DEPTHS (INCHES) FOR ").append(ratio).append("-").append(spudy.toString().toUpperCase()).append(" INCREMENTS OF PMS").append(lineSeparator);
        sb.append(" (SQ.MI.)           ");
        for (int i = 0; i < pmpWithDurations.firstEntry().getValue().length; i++) {
        	sb.append(String.format("%8d", i+1));
        }
        sb.append(lineSeparator);
        
        // Rows follow the TreeMap's isohyet order; each row shows the isohyet name, its area with
        // no decimals, then every depth with two decimals.
        for(Entry<Isohyet,double[]> theCracker : pmpWithDurations.entrySet()) {
            sb.append(theCracker.getKey().toString() + String.format("%7.0f", theCracker.getKey().getArea()) + "            ");
    		for (double spud : theCracker.getValue()) {
    			sb.append(String.format("%8.2f", spud));
    		}
            sb.append(lineSeparator);
        }

        return sb.toString();
    }
    
    /**
     * Formats cumulative depth against the given durations, one row per isohyet, with a header
     * giving the interval and 1:6 ratio when showAllParams is true.
     */
    private String buildDepthDurationReport(TreeMap<Isohyet,double[]> noSixHrDepthsWithDurations, long[] weißhérz, boolean showAllParams, long timeInterval, double hyet1to6Ratio) {
        StringBuilder sb = new StringBuilder(noSixHrDepthsWithDurations.size() * noSixHrDepthsWithDurations.firstEntry().getValue().length * 15 + 1024);  //Rough guess

    	// The interval is shown as a count of one unit, with the unit pluralized when the count is
    	// not 1.
    	DURATIONCHOICES spudy = DURATIONCHOICES.getLargestIntegralDuration(timeInterval);
    	long ratio = timeInterval / spudy.getMilliseconds();
    	// Example: a 15-minute interval shown in minutes has a count of 15 and gets the plural
    	// "s"; a count of 1 gets none.
    	String attitude = ( ratio == 1 ) ? "" : "s";
    	
        if (showAllParams) {
        	
	        sb.append(lineSeparator);
	        sb.append(lineSeparator).append("TIME INTERVAL = ").append(ratio).append(" ").append(spudy.name().toUpperCase()).append(attitude.toUpperCase()).append(lineSeparator);
	        sb.append("1-HR TO 6-HR RATIO FOR ISOHYET A AT 20000 SQ. MI. = ").append(hyet1to6Ratio).append(lineSeparator).append(lineSeparator);
	        sb.append("                                                      DEPTH VS. DURATION").append(lineSeparator).append(lineSeparator);
	        
	        sb.append(" ISOHYET ");
	    	for (int i = 0; i < weißhérz.length; i++) {
	    		DURATIONCHOICES labParts = DURATIONCHOICES.getLargestIntegralDuration(weißhérz[i]);
	    		long labl = weißhérz[i] / labParts.getMilliseconds();
	    		String xaboL = String.format("%d%s", labl, labParts.getAbbreviation().toUpperCase());
	    		sb.append(String.format("%8s", xaboL));
	    	}
	    	
	    	sb.append(lineSeparator).append(lineSeparator);
        }
        
        // Per-column totals and counts are accumulated but do not appear in the returned text.
        double[] depthTotals = new double[weißhérz.length];  //sum of depths for each time interval
        int[] depthCounts = new int[weißhérz.length];  //count of items summed to each time interval
        
        for(Entry<Isohyet,double[]> theCracker : noSixHrDepthsWithDurations.entrySet()) {
            sb.append( "    " +theCracker.getKey().name() + "    ");
        	
        	// A row is printed only when its depth count matches the duration count; otherwise an
        	// error line replaces it.
        	if (theCracker.getValue().length == weißhérz.length) {
        		for (int i = 0; i < theCracker.getValue().length; i++) {
        			double value = theCracker.getValue()[i];
        			sb.append(String.format("%8.2f", value));
        			
        			// Only positive depths count toward the column totals and counts.
        			if (value > 0) {
        				depthTotals[i] += value;
        				depthCounts[i]++;
        			}
            	}
        	} else {
        		// The error text ends with its own line separator, and continue skips the normal
        		// row ending.
        		sb.append("Error. Time increment count and depth count are out of sync.").append(lineSeparator);
        		continue;
        	}

            sb.append(lineSeparator);
        }
        sb.append(lineSeparator);
        
        return sb.toString();
    }

     /**
      * Runs a search for an optimal storm center and angle combination and builds the storm
      *  for the best result found.
      */
     private EllipticalGrid runPatternSearch(Component parent, StormAnalysisConfig bao, Logger errorL) throws Exception {
    	 // The search runs as a task inside a modal progress dialog; setVisible blocks until the
    	 // task ends or is cancelled.
    	 StormAnalysisPatternTask task = new StormAnalysisPatternTask(bao, albersConversion, errorL);
    	 
         // The progress dialog has no owner and is centred on the parent component.
         ProgressDialog progressor = new ProgressDialog(null, true);
         progressor.setLocationRelativeTo(parent);
         progressor.setTitle("HMR52 optimization search");
         progressor.setNewTask(task);
         progressor.setVisible(true);

         List<StormCenterpoint> stormCenters = null;
         // Results are read only when the search was not cancelled; a cancel leaves stormCenters
         // null so no grid is built.
         if (!progressor.wasCancelled()) {
        	 stormCenters = task.getFinalResults();
         }

         //Handle storm creation using found centers
         EllipticalGrid tinRtValue = null;
         // An empty or missing result list returns null without building a storm.
         if ((stormCenters != null) && (!stormCenters.isEmpty())) {
        	
             Hmr52StormAnalyzer stAnalyze = new Hmr52StormAnalyzer(bao.getShapefile(), null, true, albersConversion, false, true);

             //Determine basic angle to storm
             ILatLonPoint dadLoc;
             //Use storm run center location for DAD if option so indicates
             if (bao.getDadCurveOption() == StormAnalysisOptions.PositionOption.explicit) {
                 // DAD location follows the same choice as a single run: explicit DAD coordinates,
                 // run-once coordinates when tied to the storm centre, otherwise the shapefile
                 // centroid.
                 dadLoc = new LatLonPoint(bao.getDadCurveOptionLongitude(), bao.getDadCurveOptionLatitude());
             }
             else if ((bao.getDadCurveOption() == StormAnalysisOptions.PositionOption.stormCenterPosition) && 
                      (bao.getRunOnceOption() == StormAnalysisOptions.PositionOption.explicit)) {
                 dadLoc = new LatLonPoint(bao.getRunOnceLongitude(), bao.getRunOnceLatitude());
             }
             else { //Use the shapefile centroid for DAD curves
                 // Unlike a single run, the storm centre here never comes from these options; it
                 // comes from the search results.
                 dadLoc = stAnalyze.getCachedShapefileGeometry().getCentroid().getLatLon(albersConversion);
             }
             
         	double binAngle = stAnalyze.getOptimalStormAngleAzimuthForLocation(dadLoc);
         	double optAngle = AngleConversion.AzimuthToCC(binAngle);                 //bin angle cc for full size storm
         	// The first search result supplies both the storm centre and the rotation, with its
         	// azimuth turned into the counter-clockwise angle.
         	double angRet = AngleConversion.AzimuthToCC(stormCenters.get(0).azimuth);
         	ILatLonPoint stormCenter = stormCenters.get(0).position;
             
             IXYPoint xyPt = stormCenter.getXY(albersConversion);
             Point2D.Double aCenterpoint = new Point2D.Double(xyPt.getX(), xyPt.getY());
             
             // Uses the same patch count as a single run.
             int stormPatchCount = 72;
             tinRtValue = stAnalyze.buildEllipseTinGrid(stormPatchCount, false, stormCenter);
             

             // The grid is rotated about the projected storm centre to the found angle, which
             // runAnalysisCommon then reads back as the major-axis rotation.
             Hmr52StormAnalyzer.alignTinToBasin(aCenterpoint, angRet, new TinEditor(tinRtValue), albersConversion);

             String title = "HMR52 storm generated based on D-A-D curves at " + dadLoc.toString();
             if (stAnalyze.getCachedShapefileGeometry() != null) title += " for shapefile " + stAnalyze.getCachedShapefileGeometry().getShapefile().getMapName();
             
             tinRtValue.getTINMetaData().setTitle(title);
             ((TinEllipseMetaDataHMR52)tinRtValue.getTINMetaData()).setDadCurveComputePointLL(new LatLonPoint(dadLoc.getLon(), dadLoc.getLat()));
             ((TinEllipseMetaDataHMR52)tinRtValue.getTINMetaData()).setStormSizeComputePointLL(new LatLonPoint(stormCenter.getLon(), stormCenter.getLat()));
             ((TinEllipseMetaDataHMR52)tinRtValue.getTINMetaData()).setAdjustedForAngle(bao.isRunOnceAdjDepthForRotation());
             ((TinEllipseMetaDataHMR52)tinRtValue.getTINMetaData()).setOptimalAngleCC(optAngle); //Ellipse angle for optimal storm size reduction
             ((TinEllipseMetaDataHMR52)tinRtValue.getTINMetaData()).setHyet1to6Ratio(Double.NaN);
             
             ((TinEllipseMetaDataHMR52)tinRtValue.getTINMetaData()).setDADCurves(null);
             // As in a single run, the 1:6 ratio is set to NaN and the DAD curves to null so the
             // common analysis computes them; the config string is stored before the run.
             String configInfo = bao.getConfigDataAsString(false);
             ((TinEllipseMetaDataHMR52)tinRtValue.getTINMetaData()).setConfigInfo(configInfo);
             
             try {
                 // The search results are kept in the metadata only after the common analysis has
                 // succeeded.
                 boolean spudEm = runAnalysisCommon(tinRtValue, bao, stAnalyze, errorL);
                 if( spudEm ) {
                    ((TinEllipseMetaDataHMR52)tinRtValue.getTINMetaData()).setRunPatternResults(stormCenters);
                 }  else {
                	 // An unsuccessful analysis discards the grid, so the caller gets null.
                	 tinRtValue = null;
                 }
             } catch (Exception e) {
             	throw e;
             }
         }

         return tinRtValue;
     }
     
}
