/*
 * Worker that keeps pulling computation points from a shared controller and, for each point,
 * sweeps a run of storm angles, placing an elliptical storm template at the point, sizing the
 * storm and computing its volume. The angle, volume and size with the largest volume are reported
 * back to the controller. D-A-D curves and the optimal angle come from the constructor and are
 * reused. They are recomputed at every point when the D-A-D option is storm-center position, and
 * computed once at the first point when none were supplied. The cancelled flag is polled between
 * steps to end early, and the latch is counted down once however run exits.
 */
package hec.metvue.stormprovider.hmr52;

import hec.metvue.base.tin.primitives.EllipticalGrid;
import hec.metvue.base.tin.spatialUtil.BasinComps;
import hec.metvue.stormprovider.hmr52.io.TinEllipseMetaDataHMR52.Isohyet;
import hec.metvue.util.conversion.AngleConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.edit.TinEditor;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IXYPoint;

import java.awt.geom.Point2D;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PositionSearchTask implements Runnable {

	public PositionSearchTask(
			final CountDownLatch doneLatch,
			final TreeMap<Long, TreeMap<Double, Double>> dadCurves,
			final double optimalAngle,
			ICoordinateConversion coordinateConversion,
			StormAnalysisConfig analysisOptions,
			final IStormController controller,
			final Logger logger,
			final AtomicBoolean cancelled
			) {
		this.doneLatch = doneLatch;
		this.dadCurves = dadCurves;
        this.optimalAngle = optimalAngle;
        this.coordinateConversion = coordinateConversion;
        this.analysisOptions = analysisOptions;
        this.controller = controller;
        // A null logger falls back to a class-named logger, so later log calls never need a null
        // check.
        this.logger = logger == null ? Logger.getLogger(this.getClass().getName()) : logger;
        this.cancelled = cancelled;
	}

	@Override
    public void run() {

		try {
			ComputationPoint computationPoint = null;
			String modelLocationName = null;

			final BasinComps basinComps = new BasinComps();
			
			if (cancelled.get())	return;

			// Each task builds its own analyzer from the configured shapefile and uses it for
			// every point it handles.
			final Hmr52StormAnalyzer threadAnalyzer = new Hmr52StormAnalyzer(analysisOptions.getShapefile(), null, true, coordinateConversion, false, true);

			// Build the elliptical storm TIN template (72 divisions) around the basin centroid.
			final EllipticalGrid ellipseTemplate = threadAnalyzer.buildEllipseTinGrid(72, false,
					threadAnalyzer.getCachedShapefileGeometry().getCentroid().getLatLon(coordinateConversion));

			// One editor is reused for every angle; it is reset to the template before each
			// placement.
			final TinEditor edit = new TinEditor(ellipseTemplate);

			// The previous point is handed back to the controller (null on the first call), and
			// the loop ends when the controller returns null.
			while ((computationPoint = controller.getComputationPoint(computationPoint, logger)) != null) {
				if (cancelled.get())	return;
				final IXYPoint testingPoint = computationPoint.position;

				// If using storm center, always rebuild D-A-D curves for each position.
				if (analysisOptions.getDadCurveOption() == StormAnalysisOptions.PositionOption.stormCenterPosition) {
					dadCurves = null;
				}

				// Reached at the first point when no curves were supplied, or at every point under
				// the storm-center option; raw curves are computed at the point, logged, smoothed,
				// and the optimal angle is recomputed for the same location.
				if (dadCurves == null) {
					final ILatLonPoint centerLatLon = testingPoint.getLatLon(coordinateConversion);
					dadCurves = threadAnalyzer.computeRawDADCurvesForPoint(centerLatLon);
					modelLocationName = testingPoint.toString();
					logger.log(Level.INFO, "D-A-D curve location, optimal angle location, 1 to 6 hour hyetograph ratio: "+modelLocationName);
					logger.log(Level.INFO, "Raw D-A-D curves: "+dadCurves.toString());
					dadCurves = threadAnalyzer.smoothRawDADCurves(dadCurves, true);
					logger.log(Level.INFO, "Smoothed D-A-D curves: "+dadCurves.toString());
					// Stored in AzimuthToCC form, because every later use converts it back with
					// CCToAzimuth.
					optimalAngle = AngleConversion.AzimuthToCC(threadAnalyzer.getOptimalStormAngleAzimuthForLocation(centerLatLon));
					logger.log(Level.INFO, "Optimal storm angle: "+AngleConversion.CCToAzimuth(optimalAngle));
				}

				// NaN marks "no angle evaluated yet"; if count is 0 the controller receives NaN
				// for the angle, volume and size.
				double maximumStormVolume = Double.NaN;
				double maximumStormVolumeAngle = Double.NaN;
				double maximumStormVolumeStormSize = Double.NaN;
				final Point2D.Double centroid = new Point2D.Double(computationPoint.position.getX(), computationPoint.position.getY());

				for (int numAnglesProcessed = 0; numAnglesProcessed < computationPoint.count; ++numAnglesProcessed) {
					if (cancelled.get())	return;
					// The angle is stepped in azimuth, then converted: with startAngle 0 and
					// angleStep 5, the fourth pass (index 3) evaluates azimuth 15.
					final double evaluatingAngle = AngleConversion.AzimuthToCC(computationPoint.startAngle + numAnglesProcessed * computationPoint.angleStep);

					// Resetting first makes the alignment start from the unplaced template rather
					// than from the previous angle's placement.
					edit.resetTxn(ellipseTemplate);

					// Place the template at the computation point with the evaluated angle.
					Hmr52StormAnalyzer.alignTinToBasin(centroid, evaluatingAngle, edit, coordinateConversion);

					// Determine initial storm size for analysis angle.
					final double initialStormSize = analysisOptions.getStormSizeOption() == StormAnalysisOptions.PositionOption.explicit
							? analysisOptions.getStormSizeArea()
							: threadAnalyzer.getOptimalStormAreaForBasinFileAndTINLocation(
									dadCurves,
									ellipseTemplate,
									AngleConversion.CCToAzimuth(optimalAngle), AngleConversion.CCToAzimuth(evaluatingAngle),
									analysisOptions.getStormSizeTimeIntervalsToUse(),
									analysisOptions.isStormSizeForceEntireCurve(),
									false, null, null, basinComps, null);

					// Sizing the storm may take a while, so cancellation is checked again before
					// the volume work.
					if (cancelled.get())	return;
					final double[] cumulativeDepthsThisStorm = threadAnalyzer.incrementalDepthsForArea(dadCurves, initialStormSize, false);
					final double initialStormVolume = threadAnalyzer.computeStormVolume(
							cumulativeDepthsThisStorm, initialStormSize, threadAnalyzer.computeStormReduction(
									AngleConversion.CCToAzimuth(optimalAngle), AngleConversion.CCToAzimuth(evaluatingAngle), initialStormSize),
									ellipseTemplate, basinComps, analysisOptions.getStormSizeTimeIntervalsToUse(), null, null) * 640.0d / 12.0d;

					// The NaN test lets the first angle win outright; the strict comparison keeps
					// the earlier angle on ties.
					if (Double.isNaN(maximumStormVolume) || maximumStormVolume < initialStormVolume) {
						maximumStormVolume = initialStormVolume;
						maximumStormVolumeAngle = evaluatingAngle;
						maximumStormVolumeStormSize = initialStormSize;
					}
				}

				// The winning angle goes back to the azimuth form the point's startAngle uses.
				controller.setComputationPointResults(computationPoint, AngleConversion.CCToAzimuth(maximumStormVolumeAngle), maximumStormVolume, maximumStormVolumeStormSize, logger);
			}
		} catch (Exception e) {
			// Any failure ends this task's loop and is logged at INFO through the class logger,
			// not the supplied one.
			Logger.getLogger(this.getClass().getName()).log(Level.INFO, e.getMessage(), e);
		} finally {
			// Counting down in finally releases waiters even after cancellation or an exception.
			doneLatch.countDown();
		}
	}
	private static int counter = 0;
	/**
	 * Starts as the constructor's curves, and run replaces it whenever curves are recomputed.
	 */
	private TreeMap<Long, TreeMap<Double, Double>> dadCurves;

	private final ICoordinateConversion coordinateConversion;
	private final StormAnalysisConfig analysisOptions;
    private double optimalAngle;
    private final IStormController controller;
    private final CountDownLatch doneLatch;
    private final Logger logger;
    private final AtomicBoolean cancelled;
}
