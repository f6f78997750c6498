package hec.metvue.nb.actions;

import hec.metvue.base.geo.io.GeoMapIO;
import hec.metvue.gui.prefs.workspace.WorkstationManager;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

/** An Action that deselects (removes) map from the collection of maps to show.
 * 
 *
 */
public class MapModifyAction extends AbstractAction {

	private final ActionType _actionType;
	
	/**
	 * Keys are SimpleEntry pairs of settings node and layer type; SimpleEntry compares both parts
	 * by equals, so the same node and type share one list.
	 */
	private final Map<Map.Entry<ICommonWorkspaceSettings, MapLayerType>, List<IGeoData>> _mapsByNodeAndType =
			new HashMap<Map.Entry<ICommonWorkspaceSettings, MapLayerType>, List<IGeoData>>();
	
	public static enum MapLayerType {
		Border,
		Polygon,
		Both
	}
	
	public static enum ActionType {
		Remove,
		Deactivate,
		Activate
	}
	
	/** Deselects (removes) all currently selected maps
	 * 
	 */
	public MapModifyAction(ActionType actionType) {
		super(actionType.toString() + " Maps");
		_actionType = actionType;
	}
	
	/** Deselects (removes) the given map from the collection of currently selected maps
	 * @param layerType The type of map to deselect.
	 * @param nodeContainingTheMap The ICommonWorkspaceSettings node that contains the map to be removed.
	 * @param mapToDeselect The map to deselect in the collection of currently selected maps
	 */
	public MapModifyAction(ActionType actionType, MapLayerType layerType, ICommonWorkspaceSettings nodeContainingTheMap, IGeoData mapToDeselect) {
		super(actionType.toString() + " map");
		_actionType = actionType;
		Map.Entry<ICommonWorkspaceSettings, MapLayerType> ws = 
				new AbstractMap.SimpleEntry<ICommonWorkspaceSettings, MapLayerType>(nodeContainingTheMap, layerType);
		ArrayList<IGeoData> fileList = new ArrayList<IGeoData>();
		fileList.add(mapToDeselect);
		_mapsByNodeAndType.put(ws, fileList);
	}
	
	/** Deselects (removes) the given list of maps from the collection of currently selected maps
	 * @param mapsToDeselect The maps to deselect, keyed by the node that contains them and their layer type
	 */
	public MapModifyAction(ActionType actionType, Map<Map.Entry<ICommonWorkspaceSettings, MapLayerType>, List<IGeoData>> mapsToDeselect) {
		super(actionType.toString() + " map");
		_actionType = actionType;
		_mapsByNodeAndType.putAll(mapsToDeselect);
	}
	
	/** Adds a IGeoData file entry to the map of files to operate on.
	 * @param layerType The type of map to deselect.
	 * @param nodeContainingTheMap The ICommonWorkspaceSettings node that contains the map to be removed.
	 * @param file The map to deselect in the collection of currently selected maps
	 */
	public void addFileEntry(MapLayerType layerType, ICommonWorkspaceSettings nodeContainingTheMap, IGeoData file) {
		Map.Entry<ICommonWorkspaceSettings, MapLayerType> ws = 
				new AbstractMap.SimpleEntry<ICommonWorkspaceSettings, MapLayerType>(nodeContainingTheMap, layerType);
		List<IGeoData> fileList = _mapsByNodeAndType.get(ws);
		if(fileList == null) {
			fileList = new ArrayList<IGeoData>();
			_mapsByNodeAndType.put(ws, fileList);
		}
		fileList.add(file);
	}
	
	/** Performs the action represented by the object as passed in during creation.
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {

		for(Map.Entry<Map.Entry<ICommonWorkspaceSettings, MapLayerType>, List<IGeoData>> entry : _mapsByNodeAndType.entrySet()) {
			MapLayerType layerTypeToRemove = entry.getKey().getValue();
			ICommonWorkspaceSettings nodeContainingTheMap = entry.getKey().getKey();
			if(layerTypeToRemove == MapLayerType.Border || layerTypeToRemove == MapLayerType.Both) {
				List<IGeoData> mapList = nodeContainingTheMap.getBordersAndLayers();

				List<IGeoData> selectedMaps = new ArrayList<IGeoData>(); 
				for(IGeoData fileToRemove: entry.getValue()) {
					for(IGeoData selectedMap: mapList) {
						// A lax equality check is used and only the first match per requested map
						// is taken; requesting one map twice adds that same match twice to
						// selectedMaps.
						if(selectedMap.equalsLaxCheck(fileToRemove)) {
							selectedMaps.add(selectedMap);
							//break out of this loop and continue to the next file to remove
							break;
						}
					}
				}
				if(!selectedMaps.isEmpty()) {
					boolean shouldZoomToExtents = false;
					if(_actionType == ActionType.Remove) {
						for (IGeoData geoData: selectedMaps) {
							GeoMapIO.removeMapFromCache(geoData);
							//loop here because the selectedMaps may contain more than one of the same IGeoData
							//and the "remove" means to remove it BUT NOT from the selectedMaps above!!
							while (mapList.remove(geoData)) {/* loop to get every occurrence */};
						}
						// After Remove no change event is fired here; only the written-back list
						// signals the change.
						nodeContainingTheMap.setBordersAndLayers(mapList);
					}
					if(_actionType == ActionType.Activate) {
						for (IGeoData geoData: selectedMaps) {
							geoData.setActive(true);
							shouldZoomToExtents = true;
						}
						//fire the property change event a single time
						nodeContainingTheMap.fireBordersAndLayersPropertyChangedEvent();
						//zoom to those maps if they were successfully activated
						if(shouldZoomToExtents) {
							// Zooming happens only when the workstation setting asks for it and
							// something was activated.
							if (WorkstationManager.getWorkstationManager().isAutoEncompassMapsWhenAdded()) {
								nodeContainingTheMap.fireZoomToMapEvent(selectedMaps, true);
							}
						}
					} else if (_actionType == ActionType.Deactivate) {
						for (IGeoData geoData: selectedMaps) {
							// Deactivated maps are also dropped from the cache, as removed ones
							// are.
							GeoMapIO.removeMapFromCache(geoData);
							geoData.setActive(false);
							shouldZoomToExtents = true;
						}
						nodeContainingTheMap.fireBordersAndLayersPropertyChangedEvent();
					}					
				}
			}
			// Both is not exclusive: a Both entry runs the border pass and then this polygon pass
			// on the same file list.
			if(layerTypeToRemove == MapLayerType.Polygon || layerTypeToRemove == MapLayerType.Both) {
				List<IGeoData> basins = nodeContainingTheMap.getBasinAverageBordersAndLayers();
				
				List<IGeoData> selectedBasins = new ArrayList<IGeoData>(); 
				for(IGeoData fileToRemove: entry.getValue()) {
					for(IGeoData basin: basins) {
						if(basin.equalsLaxCheck(fileToRemove)) {
							selectedBasins.add(basin);
							break;
						}
					}
				}
				
				if(!selectedBasins.isEmpty()) {
					boolean shouldZoomToExtents = false;
					if(_actionType == ActionType.Remove) {
						for (IGeoData geoData: selectedBasins) {
							GeoMapIO.removeMapFromCache(geoData);
							while (basins.remove(geoData)) {
								//loop to get all occurrences
							}
						}
						
						nodeContainingTheMap.setBasinAverageBordersAndLayers(basins);
					}
					if(_actionType == ActionType.Activate) {
						for(IGeoData geoData: selectedBasins) {
							geoData.setActive(true);
							shouldZoomToExtents = true;
						}
						//fire the property change event a single time
						nodeContainingTheMap.fireBasinAverageBordersAndLayersPropertyChangedEvent();
						//zoom to those basins if they were successfully activated
						if (WorkstationManager.getWorkstationManager().isAutoEncompassMapsWhenAdded()) {
							// Unlike the border branch, the zoom here does not depend on
							// shouldZoomToExtents; selectedBasins is non-empty at this point
							// anyway.
							nodeContainingTheMap.fireZoomToMapEvent(selectedBasins, true);
						} 
					} else if(_actionType == ActionType.Deactivate) {
						for(IGeoData geoData: selectedBasins) {
							GeoMapIO.removeMapFromCache(geoData);
							geoData.setActive(false);
						}
						//fire the property change event once for all the basins
						nodeContainingTheMap.fireBasinAverageBordersAndLayersPropertyChangedEvent();
					}
				}
			}
		}
	}
}
