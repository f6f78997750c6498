package hec.metvue.gui.maplayer;

import hec.metvue.util.interfaces.IGeoData;

import java.util.List;

/**
 * Contract for list editors that add and remove geo data maps singly, in bulk or by replacing the
 * whole list; bulk calls are meant to count as one action.
 */
@Deprecated
public interface IMapList
{
	/**
	 * Adds the maps to the list as one action.
	 * @param maps The maps to add to the list.
	 * @throws Exception
	 */
	public void addMaps(List<IGeoData> maps)
		throws Exception;
	
	/**
	 * Adds the map to the list.
	 * @param map The map to add to the list.
	 * @throws Exception
	 */
	public void addMap(IGeoData map)
		throws Exception;
	
	/**
	 * Adds the map to the list at the given index.
	 * @param index The index to add the map at.
	 * @param map The map to add to the list.
	 * @throws Exception
	 */
	public void addMapToList(int index, IGeoData map)
		throws Exception;
	
	/**
	 * Removes the map from the list.
	 * @param map The map to remove from the list.
	 * @throws Exception
	 */
	public void removeMapFromList(IGeoData map)
		throws Exception;
	
	/**
	 * Removes all the maps from the list as one action.
	 * @param maps The maps to remove from the list.
	 * @throws Exception
	 */
	public void removeMapsFromList(List<IGeoData> maps)
		throws Exception;
	
	/**
	 * Removes all the maps from the list.
	 * @throws Exception
	 */
	public void removeAllMapsFromList()
		throws Exception;
	
	/**
	 * Set the map list.
	 * @param maps The new maps list.
	 * @throws Exception
	 */
	public void setMapList(List<IGeoData> maps)
		throws Exception;
}
