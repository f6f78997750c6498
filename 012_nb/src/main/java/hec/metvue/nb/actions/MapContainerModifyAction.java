package hec.metvue.nb.actions;

import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * This class manages an action that will either remove all the background map layers
 * associated with the supplied map container, or deselect them.  
 */
public class MapContainerModifyAction extends AbstractAction {

	public static enum ActionType {
		Remove,
		Deactivate,
		Activate
	}
	
	public static enum MapLayerType {
		Border,
		Polygon,
		Both
	}
	
	private ActionType _actionType = null;
	private MapLayerType _layerTypeToModify = null;
	private ICommonWorkspaceSettings _settings = null;
	private String _mapContainerName = "";
	
	/**
	 * @param actionType The type of action to perform
	 * @param layerTypeToRemove The map type to perform the action on
	 * @param settings The settings to act upon
	 * @param mapContainerToRemove The map container to be acted upon
	 */
	public MapContainerModifyAction(ActionType actionType, MapLayerType layerTypeToRemove,
			ICommonWorkspaceSettings settings, String mapContainerToRemove) {
		super(actionType.toString() + " map container");
		_actionType = actionType;
		_layerTypeToModify = layerTypeToRemove;
		_settings = settings;
		_mapContainerName = mapContainerToRemove;	
	}
	
	/**
	 * @param e The action event that occurred
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// One list is reused for both layer kinds; it is cleared before the polygon pass so border
		// matches are not applied to basins.
		ArrayList<IGeoData> imagesToRemove = new ArrayList<IGeoData>();
		if (_layerTypeToModify == MapLayerType.Border || 
				_layerTypeToModify == MapLayerType.Both) {
			List<IGeoData> mapList = _settings.getBordersAndLayers();
			
			for (IGeoData image: mapList) {
				// Matching is by container display name, so every layer whose name equals the
				// given container is affected.
				if (_mapContainerName.equals(image.getMapContainerDisplayName())) {
					imagesToRemove.add(image);
				}
			}
			
			if (!imagesToRemove.isEmpty()) {
				for (IGeoData geoData: imagesToRemove) {
					if (_actionType == ActionType.Remove) {
						// remove(Object) drops only the first equal element, so it repeats until
						// false to clear duplicates of the same entry.
						while (mapList.remove(geoData)) {
							//loop to get all occurrences
						}
						// The list is written back after each removal, not once at the end; the
						// change event still fires only once per layer kind.
						_settings.setBordersAndLayers(mapList);
					} else if (_actionType == ActionType.Activate) {
						geoData.setActive(true);
					} else if (_actionType == ActionType.Deactivate) {
						geoData.setActive(false);
					}
				}
				
				_settings.fireBordersAndLayersPropertyChangedEvent();
			}
		}
		
		if (_layerTypeToModify == MapLayerType.Polygon || 
				_layerTypeToModify == MapLayerType.Both) {
			List<IGeoData> basins = _settings.getBasinAverageBordersAndLayers();
			imagesToRemove.clear();
			for (IGeoData basin : basins) {
				if (_mapContainerName.equals(basin.getMapContainerDisplayName())) {
					imagesToRemove.add(basin);
				}
			}
			
			if (!imagesToRemove.isEmpty()) {
				for (IGeoData geoData: imagesToRemove) {
					if (_actionType == ActionType.Remove) {
						while (basins.remove(geoData)) {
							//loop to get all occurrences
						}
						_settings.setBasinAverageBordersAndLayers(basins);
					} else if (_actionType == ActionType.Activate) {
						geoData.setActive(true);
					} else if (_actionType == ActionType.Deactivate) {
						geoData.setActive(false);
					}
				}
				
				_settings.fireBasinAverageBordersAndLayersPropertyChangedEvent();
			}
		}
	}
}
