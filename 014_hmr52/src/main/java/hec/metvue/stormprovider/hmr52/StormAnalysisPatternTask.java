/*
 * Finds storm positions and orientations that maximise volume over a basin, using worker threads
 * in three phases. run() loads the search grid, builds and smooths depth-area-duration curves and
 * an optimal angle, then starts PositionSearchTask threads for a coarse grid search, a distance
 * refinement around local maxima, and a rotation refinement. Workers pull work from the
 * synchronized getComputationPoint and report back through the synchronized
 * setComputationPointResults, so the grid arrays, cursors, pattern list and maximaResults change
 * only under this object's lock. Progress is mapped into the bands 0–40, 40–80 and 80–100 and sent
 * to registered listeners. getFinalResults returns the best result kept for each maximum.
 */
package hec.metvue.stormprovider.hmr52;

import hec.metvue.stormprovider.hmr52.StormAnalysisPatternTaskController.PatternSearchMode;
import hec.metvue.util.conversion.AngleConversion;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.ICancellableEvent;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.IStatusChangeListener;
import hec.metvue.util.interfaces.ITaskCancel;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.primitives.LatLonPoint;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.util.ProgressEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StormAnalysisPatternTask implements ITaskCancel, IStormController {

	/**
	 * Used to break lines in the multi-line tables that logGridSearchInfo writes.
	 */
	private final String lineSeparator = System.getProperty("line.separator");
	
	private final StormAnalysisConfig m_config;
	private final Logger m_logger;
	private final ICoordinateConversion m_coordinateConversion;
	/** Listeners that receive progress status events. */
	private final List<IStatusChangeListener> statusListeners = new ArrayList<IStatusChangeListener>();
	/**
	 * Loaded at the start of run; maximaIdx is the number of grid columns and stepCount the number
	 * of rows, as the arrays below are sized.
	 */
	private StormSearchParameters patternInfo;	
	
	private double[] xCoords = null;
	private double[] yCoords = null;
	/**
	 * Indexed [column][row]. Each cell is NaN until a grid-phase worker reports it through
	 * setComputationPointResults.
	 */
	private double[][] volumes = null;
	private double[][] azimuths = null;
	private double[][] stormSizes = null;
	/**
	 * One pattern per kept local maximum. Its list position equals the index set by
	 * setOriginalMaximaIdx, and refinement replaces each slot in place.
	 */
	private List<IBinarySearchPattern> searchPatterns = null;
	/**
	 * Keyed by original maxima index; holds the highest-volume result for each maximum across both
	 * refinement phases.
	 */
	private final Map<Integer, StormCenterpoint> maximaResults = new HashMap<Integer, StormCenterpoint>();
	/**
	 * Cursors into searchPatterns and the grid. Workers share them, and they are read and advanced
	 * only inside the synchronized getComputationPoint.
	 */
	private int currentPatternIndex;
	private int gridXIndex;
	private int gridYIndex;
	private long timeStart;
	
	private PatternSearchMode searchMode;
	/**
	 * The same AtomicBoolean is handed to every PositionSearchTask, so cancelTask reaches running
	 * workers without any locking.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);
	private final ProgressEvent progressEvent;	
	/**
	 * The current phase's progress band on a 0–100 scale, plus its estimated step count and the
	 * number of steps handed out so far.
	 */
	private int progressStart = 0;
	private int progressEnd = 0;
	private int totalSteps = 0; 
	private int completedSteps = 0;
	
	public StormAnalysisPatternTask(StormAnalysisConfig config, ICoordinateConversion coordinateConversion, Logger logger) {
		m_config = config;
		m_coordinateConversion = coordinateConversion;
		// Falls back to a class-named logger when none is given.
		m_logger = (logger == null ? Logger.getLogger(this.getClass().getName()) : logger);
		this.progressEvent  = new ProgressEvent(this);
	}
	
	////////////////////////////////////////////// start - ITaskCancel interface implementation /////////////////////////////////////////////		
	@Override
	public void cancelTask(boolean cancelled) {
		// Passing false clears the flag again.
		this.cancelled.set(cancelled);
	}

	@Override
	public boolean isTaskCancelled() {
		return cancelled.get();
	}
	////////////////////////////////////////////// start - IStatusChangeProvider interface implementation /////////////////////////////////////////////	
	/**
	 * Adds the listener if the listener is not already in the list
	 * @param listener
	 */
	@Override
	public void addStatusEventListener(IStatusChangeListener listener) {
		/* To prevent duplicates we guarantee that the listener at most appears only
		 * once in the statusListeners.
		 */
		removeStatusEventListener(listener);
		statusListeners.add(listener);
	}
	/**
	 * Removes a listener from the list
	 * @param listener
	 */
	@Override
	public void removeStatusEventListener(IStatusChangeListener listener) {
		statusListeners.remove(listener);
	}
	/**
	 * Sends the current progress dialog to the listening progress clients and returns true if cancelled.
	 * @return true if the progress event has been cancelled else false.
	 */	
	@Override
	public boolean sendStatusEvent(ICancellableEvent event) {
		// Listeners are called in registration order. Once a listener marks the event cancelled,
		// the rest of the list does not receive it.
		for (IStatusChangeListener listener : statusListeners) {
			listener.StatusChanged(event);
			if (event.isCancelled()) {
				return true;
			}
		}
		return false;
	}			
	//////////////////////////////////////////////  end  - IStatusChangeProvider interface implementation    /////////////////////////////////////////////
	
	@Override
	public void run() {
		try {
			progressEvent.setMaxIndex(100);
			progressEvent.setEventName("Preparing sequencing...");
			progressStart = 0;
			progressEnd = 0;
			progressEvent.setCurrentIndex(progressStart);
			progressEvent.setProgressMessageToDisplay(progressEvent.getEventName());
			// Must run before the arrays are sized, because every dimension comes from these
			// parameters.
			patternInfo = m_config.getStormPatternInfo(m_coordinateConversion);
			xCoords = new double[patternInfo.maximaIdx];
			yCoords = new double[patternInfo.stepCount];
			volumes = new double[patternInfo.maximaIdx][patternInfo.stepCount];
			azimuths = new double[patternInfo.maximaIdx][patternInfo.stepCount];
			stormSizes = new double[patternInfo.maximaIdx][patternInfo.stepCount];
			
			gridXIndex = 0;
			gridYIndex = 0;
			
			// Column coordinates step east from the grid minimum.
			for (int idx=0; idx<patternInfo.maximaIdx; idx++)
				xCoords[idx] = patternInfo.grid.min().getX() + patternInfo.xStep * idx;
		
			for (int idx=0; idx<patternInfo.stepCount; idx++)
				yCoords[idx] = patternInfo.grid.min().getY() + patternInfo.xStep * idx;

			// NaN marks cells no worker has reported yet.
			for (int idx1=0; idx1<patternInfo.maximaIdx; idx1++)
				for (int idx2=0; idx2<patternInfo.stepCount; idx2++) {
					volumes[idx1][idx2] = Double.NaN;
					azimuths[idx1][idx2] = Double.NaN;
					stormSizes[idx1][idx2] = Double.NaN;
				}

			// The analyzer supplies shapefile geometry, D-A-D curves, their smoothing and the
			// optimal storm angle.
			Hmr52StormAnalyzer sa = new Hmr52StormAnalyzer(m_config.getShapefile(), null, true, this.m_coordinateConversion, false, true);

			TreeMap dadCurves = null;
			double optimalAngleCC = Double.NaN;
			
			if (sa.getCachedShapefileGeometry() != null) {
				m_logger.log(Level.INFO, sa.getCachedShapefileGeometry().toString());
			}
			
			ILatLonPoint location = null;
			// The configured option picks both the curve source and the location. With any other
			// option, location stays null, smoothing and the angle lookup are skipped, and the
			// workers get null curves and a NaN angle.
			if (m_config.getDadCurveOption() == StormAnalysisOptions.PositionOption.explicit) {
				location = new LatLonPoint(m_config.getDadCurveOptionLongitude(), m_config.getDadCurveOptionLatitude());
				dadCurves = sa.computeRawDADCurvesForPoint(location);			
			} else if (m_config.getDadCurveOption() == StormAnalysisOptions.PositionOption.basinCentroid) {
				location = sa.getCachedShapefileGeometry().getCentroid().getLatLon(m_coordinateConversion);
				dadCurves = sa.computeRawDADCurvesForPoint(location);	
			} else if (m_config.getDadCurveOption() == StormAnalysisOptions.PositionOption.basinAverage) {
				location = sa.getCachedShapefileGeometry().getCentroid().getLatLon(m_coordinateConversion);
				dadCurves = sa.computeRawDADCurvesForShapefile();	
			} else if (m_config.getDadCurveOption() == StormAnalysisOptions.PositionOption.userOverride) {
				location = sa.getCachedShapefileGeometry().getCentroid().getLatLon(m_coordinateConversion);
				dadCurves = this.m_config.getDADCurveOverride();
			}

			if (location != null) {
				m_logger.log(Level.INFO, "D-A-D curve location, optimal angle location, 1 to 6 hour hyetograph ratio: " + location.toString());
				m_logger.log(Level.INFO, "Raw D-A-D curves: " + dadCurves.toString());
				dadCurves = sa.smoothRawDADCurves(dadCurves, true);
				m_logger.log(Level.INFO, "Smoothed D-A-D curves: " + dadCurves.toString());
				// The analyzer returns an azimuth, which is converted with
				// AngleConversion.AzimuthToCC before being passed to the workers.
				optimalAngleCC = AngleConversion.AzimuthToCC(sa.getOptimalStormAngleAzimuthForLocation(location));
				m_logger.log(Level.INFO, "Optimal storm angle: " + optimalAngleCC);
			}				

			// Start time for the elapsed seconds in the FINEST search logs.
			timeStart = System.currentTimeMillis();
			// In the grid phase, one step is one grid cell.
			totalSteps = patternInfo.maximaIdx * patternInfo.stepCount;
			completedSteps = 0;
			progressEvent.setEventName("Performing initial grid search...");			
			progressStart = progressEnd;
			progressEnd = 40;
			progressEvent.setCurrentIndex(progressStart);
			progressEvent.setProgressMessageToDisplay(progressEvent.getEventName());
			sendStatusEvent(progressEvent);			
			// Must be set before the threads start, because getComputationPoint dispatches on this
			// mode.
			searchMode = PatternSearchMode.GridSearch;
			// await returns once the latch has been counted down once for each started thread.
			CountDownLatch threadsFinishedSignal2 = new CountDownLatch(m_config.getRunPattCpuCoresToUtilize()); 
			for (int idx=0; idx<m_config.getRunPattCpuCoresToUtilize(); idx++) {
				new Thread(new PositionSearchTask(threadsFinishedSignal2, dadCurves, optimalAngleCC, m_coordinateConversion, m_config, this, m_logger, cancelled), "HMR52 Grid pattern analysis thread " + (idx)).start();
			}
	
			// If the wait is interrupted, run carries straight on to the next step without waiting
			// for the workers.
			try {
				threadsFinishedSignal2.await();
			} catch (InterruptedException e) {
			}
			
			// Cancellation is checked after each phase. The results gathered so far stay in the
			// arrays and in maximaResults.
			if (this.cancelled.get())
				return;
			
			logGridSearchInfo(m_logger);

			searchMode = PatternSearchMode.BinarySearchDistance;
			// Runs only after the grid phase, because it reads the completed volumes, azimuths and
			// sizes.
			searchPatterns = findLocalMaxima(m_logger);

			currentPatternIndex = 0;
			
			// Each maximum's first refinement pattern has a half-width of half a grid step.
			double minDistToSearch = (patternInfo.xStep / 2);
			int distReRunCnt = 1;		
			//compute number of progress bar twitches...
			double minBinSearchDistToSearch = minDistToSearch;
			// Counts halvings down to the required precision. Example: xStep 10 gives 5; with
			// precision 1 the value goes 5, 2.5, 1.25, 0.625, leaving distReRunCnt at 4, so
			// totalSteps becomes 8*4*patterns.
			while (minBinSearchDistToSearch > m_config.getRunPattDistReqPrecision()) {
				minBinSearchDistToSearch /= 2;
				distReRunCnt++;
			}	
			totalSteps = 8 * distReRunCnt * searchPatterns.size();
			completedSteps = 0;
			
			progressEvent.setEventName("Performing distance refinement search on local maxima points...");			
			progressStart = progressEnd;
			progressEnd = 80;
			progressEvent.setCurrentIndex(progressStart);
			progressEvent.setProgressMessageToDisplay(progressEvent.getEventName());
			sendStatusEvent(progressEvent);				
			int numThreads = m_config.getRunPattCpuCoresToUtilize();
			CountDownLatch threadsFinishedSignal = new CountDownLatch(numThreads); 
			for (int i=0; i<numThreads; i++) {
				new Thread(new PositionSearchTask(threadsFinishedSignal, dadCurves, optimalAngleCC, m_coordinateConversion, m_config, this, m_logger, cancelled), "HMR52 Binary X-Y pattern analysis thread " + (i)).start();
			}

			try {
				threadsFinishedSignal.await();
			} catch (InterruptedException e) {
			}
			
			if (this.cancelled.get())
				return;

			// Slots are emptied so that the check below can confirm each one was refilled from
			// maximaResults.
			for (int idx=0; idx<searchPatterns.size(); idx++)
				searchPatterns.set(idx, null);
			
			// Create the AngleBinarySearchPattern searchPatterns for the angle searches, based upon futher refined center points and last angle computed.			
			for (Map.Entry<Integer, StormCenterpoint> s : maximaResults.entrySet()) {
				// A key larger than the list size aborts the run with an exception, which is
				// caught and logged at the end of run.
				if (searchPatterns.size() < s.getKey())
					throw new Exception("indexing error for search pattern map");
				// Each rotation search starts from the best position, azimuth, volume and size
				// found by the distance phase, with half the configured rotation step as its first
				// angle range.
				AngleBinarySearchPattern abs = new AngleBinarySearchPattern(s.getKey(),  s.getValue().position.getXY(m_coordinateConversion), m_config.getRunPattRotationBetweenTrials() / 2.0, s.getValue().azimuth, s.getValue().volume, s.getValue().stormSize);
				searchPatterns.set(s.getKey(), abs);
			}
			
			// Every maximum must have reported at least one result. Otherwise the exception ends
			// run here, before the rotation phase.
			for (int idx=0; idx<searchPatterns.size(); idx++) {
				if (searchPatterns.get(idx) == null)
					throw new Exception("indexing error for search pattern map. Missing hash entry");
			}

			searchMode = PatternSearchMode.BinarySearchRotation;
			currentPatternIndex = 0;
			
			// Counts halvings the same way. Example: stormSize 20 gives 10; with precision 1 the
			// value goes 10, 5, 2.5, 1.25, 0.625, so angleReRunCnt is 5 and totalSteps becomes
			// 2*5*patterns.
			double minAngToSearch = patternInfo.stormSize / 2;
			int angleReRunCnt = 1;		
			//compute number of progress bar twitches...
			double minAngBinSearchDistToSearch = minAngToSearch;
			while (minAngBinSearchDistToSearch > m_config.getRunPattRotationReqPrecision()) {
				minAngBinSearchDistToSearch /= 2;
				angleReRunCnt++;
			}			
			totalSteps = 2 * angleReRunCnt * searchPatterns.size();
			completedSteps = 0;
			progressEvent.setEventName("Performing rotation refinement search on revised local maxima points...");			
			progressStart = progressEnd;
			progressEnd = 100;
			progressEvent.setCurrentIndex(progressStart);
			progressEvent.setProgressMessageToDisplay(progressEvent.getEventName());
			sendStatusEvent(progressEvent);				
			
			//limit the number of created threads to no more than necessary.
			numThreads = m_config.getRunPattCpuCoresToUtilize() < searchPatterns.size() ? m_config.getRunPattCpuCoresToUtilize() : searchPatterns.size();
			CountDownLatch threadsFinishedSignal3 = new CountDownLatch(numThreads); 
			for (int i=0; i<numThreads; i++) {
				new Thread(new PositionSearchTask(threadsFinishedSignal3, dadCurves, optimalAngleCC, m_coordinateConversion, m_config, this, m_logger, cancelled), "HMR52 Bianry rotation pattern analysis thread " + (i)).start();
			}

			try {
				threadsFinishedSignal3.await();
			} catch (InterruptedException e) {
			}

			if (this.cancelled.get())
				return;
 			
 			m_logger.log(Level.INFO, "Final Locations/rotations/etc.: ");
 			// Sorted by the reverse of StormCenterpoint's natural ordering, the same order
 			// getFinalResults returns.
 			ArrayList<StormCenterpoint> results = new ArrayList<StormCenterpoint>(maximaResults.values());
 			Collections.sort(results, Collections.reverseOrder());
 			InterruptedException iEx = null;
 			for (StormCenterpoint c : results) 					
				m_logger.log(Level.INFO, c.toString());

		} catch (Exception e) {
			// Every exception is logged twice, at INFO to the task logger and at SEVERE to the
			// anonymous logger, and run then returns normally.
			m_logger.log(Level.INFO, "Unexpected Exception: " + e.getMessage(), e);
			Logger.getAnonymousLogger().log(Level.SEVERE, "Unexpected Exception: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Copies maximaResults without taking this object's lock and sorts it in the same order as the
	 * final log in run.
	 */
	public List<StormCenterpoint> getFinalResults() {
			ArrayList<StormCenterpoint> results = new ArrayList<StormCenterpoint>(maximaResults.values());
			Collections.sort(results, Collections.reverseOrder());		
			return results;
	}

	/**
	 * Writes five tables for the finished grid: lon:lat, x:y, azimuths, storm sizes and volumes.
	 * The first four go out at FINE and the volume table at INFO. Rows are printed from the
	 * highest index down.
	 */
	private void logGridSearchInfo(Logger logger) {
		IXYPoint compPos = new XYPoint();
		ILatLonPoint latLonTemp = new LatLonPoint();
		
		StringBuilder strGrid = new StringBuilder();
		strGrid.append(lineSeparator).append("Initial grid search pattern lon:lat:").append(lineSeparator);
		strGrid.append("     ");
		for (int col=0; col<patternInfo.maximaIdx; col++)
			strGrid.append(String.format("%10d          ", col));
		strGrid.append(lineSeparator);
		for (int row=patternInfo.stepCount-1; row>=0; row--) {
	        strGrid.append(String.format("%-5d", row));
	       
			for (int col=0; col<patternInfo.maximaIdx; col++) {
					// Rebuilds each cell's position from the grid minimum and the steps, then
					// converts it to lon:lat.
					compPos.setXY(patternInfo.grid.min().getX() + col * patternInfo.xStep, 
							patternInfo.grid.min().getY() + row * patternInfo.yStep);
					compPos.getLatLon(m_coordinateConversion, latLonTemp);
						
					strGrid.append("[").append(String.format("%8.2f", latLonTemp.getLon())).append(":").append(String.format("%8.2f", latLonTemp.getLat())).append("] ");
				}
			strGrid.append(lineSeparator);
		}
		logger.log(Level.FINE, strGrid.toString());
		strGrid.setLength(0);
		

		strGrid.append(lineSeparator).append("Initial grid search pattern x:y:").append(lineSeparator);
		strGrid.append("     ");
		for (int col=0; col<patternInfo.maximaIdx; col++)
			strGrid.append(String.format("%10d          ", col));
		strGrid.append(lineSeparator);
			
		for (int row=patternInfo.stepCount-1; row>=0; row--) {
	        strGrid.append(String.format("%-5d", row));
	
			for (int col=0; col<patternInfo.maximaIdx; col++) {
					double x = patternInfo.grid.min().getX() + col * patternInfo.xStep;
					double y = patternInfo.grid.min().getY() + row * patternInfo.yStep;
					strGrid.append("[").append(String.format("%8.2f", x)).append(":").append(String.format("%8.2f", y)).append("] ");
				}
			strGrid.append(lineSeparator);
		}
		logger.log(Level.FINE, strGrid.toString());		
		strGrid.setLength(0);
		
		StringBuilder psuedoMap = new StringBuilder();
		// Each azimuth is drawn as one of four line characters. Example: 90 gives (90+360)/45 =
		// 10, and 10 % 4 = 2 gives '-'; 45 gives 9 % 4 = 1, '/'. A NaN cell rounds to 0 and shows
		// '|'.
		char[] symbols = {'|', '/', '-', '\\'};  //  |, /, -, \, |, /, -, \
		strGrid.append("Initial grid search azimuths:").append(lineSeparator);
		strGrid.append("     ");
		for (int col=0; col<patternInfo.maximaIdx; col++)
			strGrid.append(String.format("%6d    ", col));		
		strGrid.append(lineSeparator);
		for (int row=patternInfo.stepCount-1; row>=0; row--) {
	        strGrid.append(String.format("%-5d", row));
	        
			for (int col=0; col<patternInfo.maximaIdx; col++) {			
					strGrid.append(String.format("%10.2f", azimuths[col][row]));
					psuedoMap.append(symbols[(int) Math.round((azimuths[col][row] + 360) / 45) % 4]);					
				}	
			strGrid.append("   ").append(psuedoMap).append(lineSeparator);
			psuedoMap.setLength(0);
		}
		logger.log(Level.FINE, strGrid.toString());		
		strGrid.setLength(0);
		
		strGrid.append("Initial grid search storm sizes:").append(lineSeparator);
		strGrid.append("     ");
		for (int col=0; col<patternInfo.maximaIdx; col++)
			strGrid.append(String.format("%6d    ", col));
		strGrid.append(lineSeparator);
		for (int row=patternInfo.stepCount-1; row>=0; row--) {
	        strGrid.append(String.format("%-5d", row));
			for (int col=0; col<patternInfo.maximaIdx; col++) {
					strGrid.append(String.format("%10.2f", stormSizes[col][row]));
				}	
			strGrid.append(lineSeparator);
		}
		logger.log(Level.FINE, strGrid.toString());		
		strGrid.setLength(0);
		
		strGrid.append("Initial grid search volumes (* denotes local maxima):").append(lineSeparator);
		strGrid.append("     ");
		for (int col=0; col<patternInfo.maximaIdx; col++)
			strGrid.append(String.format("%6d    ", col));
		strGrid.append(lineSeparator);
		
		for (int row=patternInfo.stepCount-1; row>=0; row--) {
	        strGrid.append(String.format("%-5d", row));
			for (int col=0; col<patternInfo.maximaIdx; col++) {
					// Uses the same test as findLocalMaxima, so the stars match the maxima it
					// picks.
					char maxInd = isLocalMaximum(col, row) ? '*' : ' ';
					strGrid.append(String.format("%9.0f", volumes[col][row])).append(maxInd);
				}	
			strGrid.append(lineSeparator);
		}
		logger.log(Level.INFO, strGrid.toString());		
		strGrid.setLength(0);		
	}	
	
	/**
     * Represents a request for a computation point. This method is called to
     * allocate new work to do, whenever a thread completes its previous
     * computation. The computation point returned by this method will get passed
     * back to the {@link #setComputationPointResults} method with the results
     * of this work chunk.
     * Null indicates no computationPoint is requested, signaling a thread to exit.
     * If null is passed in, a new ComputationPoint is created.
     *
     * @param computationPoint The computation point to fill in, or null.
     * @param logger Logger for search progress messages.
     * @return The computation point as filled in by this method, or null
     *     if the thread should exit.
     */	
	@Override
	public synchronized ComputationPoint getComputationPoint(ComputationPoint computationPoint, Logger logger) {
		// Runs under this object's lock, so each worker's handoff and the cursor advance happen
		// one at a time.
		try {
			// Whole seconds since the grid phase began, used only in log messages.
			long elapsed = (System.currentTimeMillis() - timeStart) / 1000;
			// A new point is seeded from patternInfo; the rotation phase later overwrites these
			// fields for each trial.
			if (computationPoint == null) {
				computationPoint = new ComputationPoint();
				computationPoint.count = patternInfo.status;
				computationPoint.startAngle = patternInfo.angleAzimuth;
				computationPoint.stormSize = patternInfo.volume;
				computationPoint.angleStep = patternInfo.stormSize;
			}
	
			// The grid walk is column-major: gridYIndex advances within a column, then gridXIndex
			// moves on. The RangeCursor records the cell's column in startIndex and its row in
			// endIndex, so the result comes back to the right cell.
			if (searchMode == PatternSearchMode.GridSearch) {
	            if (computationPoint.data == null || !(computationPoint.data instanceof RangeCursor))
	               computationPoint.data = new RangeCursor(this, null);
			      
				double xPos = patternInfo.grid.min().getX() + patternInfo.xStep * gridXIndex;
				double yPos = patternInfo.grid.min().getY() + patternInfo.yStep * gridYIndex;
				
				ILatLonPoint latLon = new XYPoint(xPos, yPos).getLatLon(m_coordinateConversion);
				        	
				if (computationPoint.position == null)
					computationPoint.position = new XYPoint(xPos, yPos);
				else
					computationPoint.position.setXY(xPos, yPos);
				        
				// When the row index runs past the column, the cursor moves to the next column and
				// recurses once. After the last column, null is returned, and every later call
				// returns null too, which tells each worker to stop. Example: a 2×3 grid hands out
				// (0,0),(0,1),(0,2),(1,0),(1,1),(1,2), then null.
				if (gridYIndex < volumes[gridXIndex].length) {
		        	((RangeCursor)computationPoint.data).startIndex = gridXIndex;
		        	((RangeCursor)computationPoint.data).endIndex = gridYIndex;
					logger.log(Level.FINEST, "Elapsed {0}. Searching grid[{1}:{2}] lon:lat[{3}:{4}]  x:y[{5}:{6}]",
                                    new Object[]{elapsed, gridXIndex, gridYIndex, latLon.getLon(), latLon.getLat(), computationPoint.position.getX(), computationPoint.position.getY()});

		        	// A step is counted when work is handed out, not when it completes.
		        	gridYIndex++;
		        	completedSteps++;
		        	return computationPoint;
				} else if (gridXIndex < volumes.length-1) {
					gridYIndex = 0;
					gridXIndex++;
					return getComputationPoint(computationPoint, logger);
				} else 
					return null;
	       } else if (searchMode == PatternSearchMode.BinarySearchDistance) {
	    	   // All workers draw points from the same current pattern until it has no more to
	    	   // give.
	    	   if (currentPatternIndex < searchPatterns.size()) {
	    		   GridSearchPattern sp = (GridSearchPattern)searchPatterns.get(currentPatternIndex);
	    		   GridSearchPattern p = sp.getNextComputationPoint();
	    		   if (p != null) {
	        		   computationPoint.position = p.getCenterPoint();
	        		   computationPoint.data = p;
			        	completedSteps++;
			        	return computationPoint;
	    		   } else { // get final results and start processing next pattern, if any
	    			   // A used-up pattern is replaced by its derived centre pattern. If the
	    			   // finished pattern's x or y half-width still exceeds the required
	    			   // precision, that slot is refined again; otherwise the cursor moves to the
	    			   // next maximum.
	    			   p = sp.getDerivedCenterpoint();
	    			   searchPatterns.set(currentPatternIndex, p);
	    			   
	    			   // figure out if we work the next pattern, or continue on with distance
	    			   if (sp.getXDist() > m_config.getRunPattDistReqPrecision() || sp.getYDist() > m_config.getRunPattDistReqPrecision()) {
	    				   IXYPoint xy = p.getCenterPoint();
		    			   ILatLonPoint latLon = xy.getLatLon(m_coordinateConversion);
	    				   logger.log(Level.FINEST, "Elapsed {0}. Moving to lat:lon[{1}:{2}] x:y[{3}:{4}] to dx:dy +/-[{5}:{6}] miles (storm size is {8} volume is {7})",
	                                new Object[]{elapsed, latLon.getLon(), latLon.getLat(), xy.getX(), xy.getY(), p.getXDist(), p.getYDist(), p.getVolume(), p.getStormSize()});
	    			   } else
	    				   currentPatternIndex++;
	    			   return getComputationPoint(computationPoint, logger);
	    		   }
	           } else
	        	   return null;
			} else if (searchMode == PatternSearchMode.BinarySearchRotation) {
	    	   // Same scheme as the distance phase. A pattern keeps being refined while its angle
	    	   // range exceeds the rotation precision.
	    	   if (currentPatternIndex < searchPatterns.size()) {
	    		   AngleBinarySearchPattern rp = (AngleBinarySearchPattern)searchPatterns.get(currentPatternIndex);
	    		   AngleBinarySearchPattern p = rp.getNextComputationPoint();
	    		   if (p != null) {
	        		   computationPoint.position = p.getCenterPoint();
	        		   // count 1, with the azimuth, size and angle range, tells the worker which
	        		   // single rotation trial to evaluate.
	        		   computationPoint.count = 1;
	                   computationPoint.startAngle = p.getAngleAzimuth();
	                   computationPoint.stormSize = p.getStormSize();
	                   computationPoint.angleStep = p.getAngleDelta();						                   
	        		   computationPoint.data = p;
	        		   IXYPoint xy = p.getCenterPoint();
	        		   ILatLonPoint latLon = xy.getLatLon(m_coordinateConversion);
	        		   logger.log(Level.FINEST, "Elapsed {0}. Angle testing lat:lon[{1}:{2}] x:y[{3}:{4}] angle {5} to angle +/-{6} degrees",
	                            new Object[]{elapsed, latLon.getLon(), latLon.getLat(), xy.getX(), xy.getY(), p.getAngleAzimuth(), p.getAngleDelta()});
			        	completedSteps++;				            			
			        	return computationPoint;
	    		   } else { // get final results and start processing next pattern, if any
	    			   // The derived pattern takes the slot and carries the refined centre and
	    			   // angle into the next pass.
	    			   p = rp.getDerivedCenterpoint();
	    			   searchPatterns.set(currentPatternIndex, p);		    			   
	    			   if (rp.getAngleDelta() > m_config.getRunPattRotationReqPrecision()) {
	    				   IXYPoint xy = p.getCenterPoint();
		    			   ILatLonPoint latLon = xy.getLatLon(m_coordinateConversion);
	    				   logger.log(Level.FINEST, "Elapsed {0}. Refining lat:lon[{1}:{2}] x:y[{3}:{4}] angle {5} to angle +/-{6} degrees (storm size is {8} volume is {7})",
	                                new Object[]{elapsed, latLon.getLon(), latLon.getLat(), xy.getX(), xy.getY(), p.getAngleAzimuth(), p.getAngleDelta(), p.getVolume(), p.getStormSize()});
	    			   } else
	    				   currentPatternIndex++;
	    			   return getComputationPoint(computationPoint, logger);
	    		   }
	           } else
	        	   return null;
	       } else {
	    	   return null;
	       }
		} finally {
			// Runs on every return, including each recursive call, so a single handout can send
			// several progress events. Listeners run while the lock is held.
			if (completedSteps > totalSteps) {
				completedSteps = totalSteps;
			}
			// fraction of the steps still remaining; 1 maps to progressStart, 0 to progressEnd
			double percent = (double) (completedSteps - totalSteps) / (0 - totalSteps);
			// Example: band 40–80, 100 total steps, 25 handed out gives percent 0.75 and progress
			// 80 + (40-80)*0.75 = 50.
			int progressPct = (int)(progressEnd + (progressStart - progressEnd) * percent);
			progressEvent.setCurrentIndex(progressPct);
			progressEvent.setProgressMessageToDisplay(progressEvent.getEventName() + "(est) " + completedSteps + "/" + totalSteps);
			sendStatusEvent(progressEvent);
		}
	}

	/**
	 * Makes one distance-search pattern for each local maximum in the grid. Its starting
	 * half-widths are half the grid steps, and it carries that cell's azimuth, volume and storm
	 * size.
	 */
	private List<IBinarySearchPattern> findLocalMaxima(Logger logger) {
		List<IBinarySearchPattern> newPatterns = new ArrayList<IBinarySearchPattern>();
		for (int col=0; col<volumes.length; col++) {
			for (int row=0; row<volumes[col].length; row++) {
				if ( isLocalMaximum(col, row) ) {
					double x = patternInfo.grid.min().getX() + col * patternInfo.xStep;
					double y = patternInfo.grid.min().getY() + row * patternInfo.yStep;				
					XYPoint existingCenter = new XYPoint(x, y);
					newPatterns.add(new GridSearchPattern(patternInfo.grid, -999, existingCenter, patternInfo.xStep / 2, patternInfo.yStep / 2, azimuths[col][row], volumes[col][row], stormSizes[col][row]));
				}
			}
		}

		// Sorted by the reverse of the patterns' natural ordering; the single-maximum branch below
		// treats the first entry as the best.
		Collections.sort(newPatterns, Collections.reverseOrder());
		logger.log(Level.INFO, "Initial search grid contains " + newPatterns.size() + " local maxima.");
		
		if (!m_config.isRunPattMutlipleMaxima()) {
			logger.log(Level.INFO, "Initial search grid local maxima count limited to 1");
			if (!newPatterns.isEmpty()) {
				IBinarySearchPattern p = newPatterns.get(0); // grab first one, will be the local best.
				// now reset the array to contain only that one
				newPatterns.clear();
				newPatterns.add(p);				
			}
		} else {
			// Removes from the end of the sorted list until the configured count is reached.
			if (m_config.getRunPattSaveLimitLocalMaximaCount()) {
				logger.log(Level.INFO, "Initial search grid local maxima count limited to " + m_config.getRunPattSaveLocalMaximaCount());
				while (!newPatterns.isEmpty() && newPatterns.size() > m_config.getRunPattSaveLocalMaximaCount()) {
					newPatterns.remove(newPatterns.size() - 1);
				}				
			}
		}
		
		// Numbered after trimming, so the indices run 0..size-1 and match list positions. They
		// later become maximaResults keys and searchPatterns slots.
		for (int idx=0; idx<newPatterns.size(); idx++) {
			newPatterns.get(idx).setOriginalMaximaIdx(idx);
		}

		logger.log(Level.INFO, "Initial grid local maxima used for further refinement:");
		
		for (IBinarySearchPattern m : newPatterns) {
			logger.log(Level.INFO, m.toString(m_coordinateConversion));
		}
		return newPatterns;
	}



	/**
	 * Checks up to eight neighbours, skipping those beyond the grid edge. The test is strict, so
	 * equal neighbours do not disqualify a cell: two adjacent cells of 100 surrounded by lower
	 * values are both maxima. Any comparison with NaN is false, so a NaN neighbour never
	 * disqualifies a cell, and a NaN cell itself passes.
	 */
	private boolean isLocalMaximum(int x, int y) {
		if (x > 0) {
			if (y > 0)
				if (volumes[x][y] < volumes[x-1][y-1]) 
						return false;
				
			if (volumes[x][y] < volumes[x-1][y]) return false;
			if (y < volumes[x].length - 1)
				if (volumes[x][y] < volumes[x-1][y+1]) return false;
		}
		
		if (x < volumes.length-1) {
				if (y > 0)
					if (volumes[x][y] < volumes[x+1][y-1]) return false;
				
				if (volumes[x][y] < volumes[x+1][y]) return false;
				
				if (y < volumes[x].length - 1) 
					if (volumes[x][y] < volumes[x+1][y+1]) return false;
		}

		if (y > 0)
			if (volumes[x][y] < volumes[x][y-1]) return false;
		
		if (y < volumes[x].length - 1)
			if (volumes[x][y] < volumes[x][y+1]) return false;
		
		
		return true;
	}

	/**
	 * Stores one worker result. Grid results go into the arrays; refinement results go onto the
	 * pattern that was handed out and may update that maximum's entry in maximaResults.
	 */
	@Override
	public synchronized void setComputationPointResults(ComputationPoint computationPoint, double angleAzimuth, double volume, double stormSize, Logger logger) {
		if (computationPoint.data instanceof RangeCursor) {
			
			RangeCursor cp = (RangeCursor)computationPoint.data;

			// startIndex is the column and endIndex the row, as set in getComputationPoint.
			azimuths[cp.startIndex][cp.endIndex] = angleAzimuth;
	        volumes[cp.startIndex][cp.endIndex] = volume;
	        stormSizes[cp.startIndex][cp.endIndex] = stormSize;
	        
		} else if (computationPoint.data instanceof IBinarySearchPattern) {
			StormCenterpoint res;
			IBinarySearchPattern binSearch = (IBinarySearchPattern)computationPoint.data;
			// The result is recorded on the pattern object handed out with this point, where its
			// getters below read it back.
			binSearch.setAngleAzimuthVolumeStormSize(angleAzimuth, volume, stormSize);
			
			 // A maximum's entry is created the first time it reports.
			 res = maximaResults.get(binSearch.getOriginalMaximaIdx());
			 if (res == null) {
				 res = new StormCenterpoint();
				 maximaResults.put(binSearch.getOriginalMaximaIdx(), res);
			 }
			 	
			// Only a strictly higher volume replaces the stored result. A NaN volume never
			// replaces a stored value, because comparing with NaN is false. The position is stored
			// as lat/lon.
			if ( Double.isNaN(res.volume) || (res.volume < volume)) { //take only highest volumes for a rooted maxima point 
		    	   res.position = binSearch.getCenterPoint().getLatLon(m_coordinateConversion);
		    	   res.azimuth = binSearch.getAngleAzimuth();
		    	   res.stormSize = binSearch.getStormSize();
		    	   res.volume = binSearch.getVolume();
			}
	
			ILatLonPoint latLon = computationPoint.position.getLatLon(m_coordinateConversion);
			logger.log(Level.FINE, "Best value found for lat:lon[{0}:{1}] x:y[{2}:{3}] was angle {4} storm size: {5} volume: {6}",
                        new Object[]{latLon.getLon(), latLon.getLat(), computationPoint.position.getX(), computationPoint.position.getY(), binSearch.getAngleAzimuth(), binSearch.getStormSize(), binSearch.getVolume()});	
		}
	}
	
}
