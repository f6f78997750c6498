package hec.metvue.nb.helpers;

import hec.metvue.base.tin.spatialUtil.BasinComps;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.nb.ui.MapPanel;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.geometry.PolygonTinOverlapContainer;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.ITaskCancel;
import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.util.SoftHashMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

/**
 * Computes basin averages for one map panel, filling the caller's geometries list. It writes a
 * tabular summary to the Basin Averages output tab and deactivates the borders whose results had
 * errors.
 */
public class BasinAverageTask implements Runnable {

	private final MapPanel mapPanel;
	private final ITINGrid grid;
	private final  List<IGeoData> geoDataList;
	private final  List<PolygonTinOverlapContainer>   geometries;
        private final ICoordinateConversion coordinateConversion;
       
	/**
	 * Set only while run() computes. It is null before and after, so getTask() returns null then.
	 */
	private BasinComps basinComps = null;
        
	/**
         * Calculates basin averages for the specified grid.
	 * @param mapPanel the map panel the basin average covers
         * @param grid  the grid that is being averaged against
         * @param geoDataList the polygons to average over
         * @param geometries the list of geometries that results from the basin averaging; it is filled by this task as it runs.
         * @param coordinateConversion the coordinate conversion, or null if none is used
	 */

	public BasinAverageTask(MapPanel mapPanel, ITINGrid grid, List<IGeoData> geoDataList,  List<PolygonTinOverlapContainer> geometries,  ICoordinateConversion coordinateConversion) {
		super();
		this.grid = grid;
		this.geoDataList = geoDataList;
		this.geometries = geometries;
		this.mapPanel = mapPanel;
                this.coordinateConversion = coordinateConversion;
	}

	@Override
	public void run() {
		Exception basinAverageError = null;

		ProgressHandle progressHandle = null;

		Set<Object> badBorders = new HashSet<>();
		StringBuilder badShapeMessage = new StringBuilder();
		try {
			progressHandle  = ProgressHandleFactory.createHandle(mapPanel.getMapPanelSettings().getName() + " Basin Avg ");
			progressHandle.start(100);
			progressHandle.progress("Copying work grid");
			
                        mapPanel.setBasinAverageProgressHandle(progressHandle);
                        
                        basinComps = new BasinComps();
                        basinComps.addStatusEventListener(mapPanel);
                        
			// The SoftHashMap cache is passed only when a coordinate conversion exists. The
			// polygon flag is the inverse of the line-type display setting.
			List<PolygonTinOverlapContainer> computedGeometries = basinComps.getPolygonGeometry(geoDataList, grid,coordinateConversion, !mapPanel.getMapPanelSettings().getLayerControl().getPolygonAvgZValuesDisplaySettings().isUseLineTypesForPolygons(), coordinateConversion == null?null:new SoftHashMap(false), mapPanel);
                        // The return still runs the finally block, but it skips the error handling
                        // and repaint below and leaves geometries unfilled.
                        if(basinComps.isTaskCancelled()) {
                            return;    
                        }
                        
                        // geometries belongs to the caller and is filled in place, so results
                        // accumulate if the same list is reused.
                        geometries.addAll(computedGeometries);
			
     ITimeSeriesSaveOptions timeSeriesSaveOptions = mapPanel.getMapPanelSettings().getTimeSeriesSaveOptions(); 
     for(PolygonTinOverlapContainer g:geometries){
       // An A or F part override applies only when its flag is set and its value is non-null.
       if(timeSeriesSaveOptions.isOverrideAPartTimeSeries()){
        if(timeSeriesSaveOptions.getAPartTimeSeriesOverride() != null){
          g.setDssPathPart(IGeoData.DSSPATHPART.DSSA, timeSeriesSaveOptions.getAPartTimeSeriesOverride());
        }
       }
       if(timeSeriesSaveOptions.isOverrideFPartTimeSeries()){
        if(timeSeriesSaveOptions.getFPartTimeSeriesOverride() != null){
          g.setDssPathPart(IGeoData.DSSPATHPART.DSSF, timeSeriesSaveOptions.getFPartTimeSeriesOverride());
        }    
       }
     }
      // Passing false reuses an existing tab with this name instead of opening a new one.
      InputOutput io = IOProvider.getDefault().getIO("Basin Averages", false);
      basinComps.summarizeData(mapPanel.getSessionName(), mapPanel.getMapPanelName(), io.getOut(), WorkstationManager.getWorkstationManager().getUnitSystem(), ITimeSeriesSaveOptions.OUTPUTFORMAT.tabular,geometries, mapPanel.getMapPanelSettings().getTimeSeriesSaveOptions().getCPartTimeSeriesPathName(),true);

                        mapPanel.setBasinAvg(geometries);

		} catch(java.lang.InterruptedException e){
			//task was cancelled
			return;
		} catch (Exception e) { 
			// Any failure other than cancellation is kept, and it marks every geometry already in
			// the list as bad.
			basinAverageError = e;
			badShapeMessage.append(e.getMessage()).append("\r\n");
		}
		finally{
			if(progressHandle != null){
				progressHandle.finish();
				progressHandle = null;
			}
                        basinComps = null;
		}

 
		List<PolygonTinOverlapContainer> geometryAverages = geometries;
		if(geometryAverages != null){
			for(PolygonTinOverlapContainer basinGeometry:geometryAverages){
				if(basinGeometry.isErrorsEncountered() || basinAverageError != null){
					// The set lists each identifier once, even when several geometries share it.
					if(!badBorders.contains(basinGeometry.getMapIdentifier())){
						badBorders.add(basinGeometry.getMapIdentifier());
						badShapeMessage.append(basinGeometry.getMapIdentifier().toString()).append(basinGeometry.getMessage() != null?" : "+basinGeometry.getMessage():"").append("\r\n");
					}

				}
			}
		}
		if(badShapeMessage.length() > 0){
			badShapeMessage.insert(0, "Error computing basin averages for " +
					mapPanel.getMapPanelSettings().getName() + "\r\n" +
					"The shape file(s) causing the problems were deactivated.\r\n");
			if(basinAverageError != null){
				badShapeMessage.append("Error was ").append(basinAverageError.getMessage());
			}
		}

		//turn off shapes causing problems - continue with the rest
		for(Object badBorderObj:badBorders){
			// Borders are matched by map identifier first, then by map name when no active
			// identifier matched.
			boolean found = false;
			for(IGeoData geoData:mapPanel.getMapPanelSettings().getBasinAverageBordersAndLayers()){
				if(geoData.isActive() && geoData.getMapIdentifier().equals(badBorderObj)){
					geoData.setActive(false);
					found = true;
				}
			}
			if(!found){
				for(IGeoData geoData:mapPanel.getMapPanelSettings().getBasinAverageBordersAndLayers()){
					geoData.getMapName();
					if(geoData.isActive() && geoData.getMapName().equals(badBorderObj)){
						geoData.setActive(false);
					}
				}
			}
		}
		
		if(badShapeMessage.length() > 0){
			Exception warnEx;
			if(basinAverageError != null){
				warnEx = new Exception(badShapeMessage.toString(), basinAverageError);
			} else {
				warnEx = new Exception(badShapeMessage.toString());
			}
			
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, badShapeMessage.toString(), warnEx);
			// The property change event is always fired on the event dispatch thread.
			if(SwingUtilities.isEventDispatchThread()){
				mapPanel.getMapPanelSettings().fireBasinAverageBordersAndLayersPropertyChangedEvent();
			} else {
				SwingUtilities.invokeLater(new BasinAverageNotifier(this));
			}
		}
		
		// This runs after success or failure, but never after cancellation or interruption. The
		// paint under way, without the averages, is stopped and waited for, as a paint asked for
		// while one still runs is dropped and a stopped one leaves the map empty; all is redrawn.
		try {
			mapPanel.getBackgroundPainter().killPaint(10000);
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.FINE, "stopping the background paint", e);
		}
		mapPanel.invalidateMap();
		mapPanel.repaint(); 
	}
        
    /**
     * Get reference to Basin Average Task. Used for cancellation.
     * @return BasinComps object for local task.
     */   
    public ITaskCancel getTask(){
        return basinComps;
    }		

	/**
	 * @return the map panel of the given task
	 */
	static MapPanel mapPanelOf(BasinAverageTask task) {
		return task.mapPanel;
	}

}
