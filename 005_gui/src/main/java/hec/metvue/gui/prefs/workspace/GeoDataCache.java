package hec.metvue.gui.prefs.workspace;

import hec.metvue.base.geo.io.GeoDataFactory.FILEOVERWRITEOPTION;
import hec.metvue.base.geo.io.ShapefileGeoData;
import hec.metvue.base.geo.io.GeoDataFactory;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.IGeoData.MEDIATYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

/**
 * class for caching IGeoData items in the settings
 *
 */
public class GeoDataCache
{
	private static final String MAP_NAME = "mapName";
	private static final String MAP_IDENTIFIER = "mapIdentifier";
	private static final String MAP_CONTAINER = "mapContainerObject";
	private static final String METADATA_ATTRIBUTE_NAME = "metadataAttributeName";
	private static final String DEFAULT_ATTRIBUTE_TYPE = "defaultAttributeType";
	private static final String MEDIA_TYPE = "mediaType";
	private static final String ACTIVE = "active";
	private static final String LOCATION_ID_NAME = "locationidname";

	/**
	 * Saves information about loaded GeoData to the settings
	 *
	 * @param node The node to save geodata under
	 * @param iDataObject object whose data is to be cached
	 * @param clearExisting whether to clear any existing entries
	 * @throws java.lang.Exception
	 */
	public static void saveGeoDataToCache(Preferences node, List<IGeoData> iDataObject, boolean clearExisting) throws Exception
	{
		// Removes every existing child, whatever its name, so stale higher indexes from a longer
		// earlier list do not survive.
		if (clearExisting)
		{
			for (String child : node.childrenNames())
			{
				node.node(child).removeNode();
			}
		}
		// The flush runs even when nothing was cleared.
		node.flush();
		StringBuilder errorString = new StringBuilder();
		
		// Each item goes into a child node named by its list index ("0", "1", …).
		// getGeoDataFromCache relies on these numeric names to restore the order.
		for (int i = 0; i < iDataObject.size(); i++)
		{
			// A failure on one item is collected and saving moves on. All collected messages are
			// thrown together as one Exception at the end, after the other items are stored.
			try
			{
				Preferences childNode = node.node(Integer.toString(i));

				childNode.put(MAP_NAME, iDataObject.get(i).getMapName());
				// getMapIdentifier() and getMediaType() are dereferenced, so a null here is caught
				// as a per-item error. That child may then be left holding only some of its keys.
				childNode.put(MAP_IDENTIFIER, iDataObject.get(i).getMapIdentifier().toString());

				// only string containers are recognized; others are reported but still stored
				if (iDataObject.get(i).getMapContainer() != null)
				{
					if (!(iDataObject.get(i).getMapContainer() instanceof String))
					{
						errorString.append("Error, the map name ").append(iDataObject.get(i).getMapName())
								.append(" specified an unrecognized map container [").append(iDataObject.get(i)
										.getMapContainer().getClass().getName()).append("]\r\n");
					}
					childNode.put(MAP_CONTAINER, iDataObject.get(i).getMapContainer().toString());
				}
				else
				{
					// The optional keys are removed when null. When not clearing, an index node
					// can be reused, and without this removal it would keep an old value.
					childNode.remove(MAP_CONTAINER);
				}
				if (iDataObject.get(i).getMapMetaDataAttributeTypeName() != null)
				{
					childNode.put(METADATA_ATTRIBUTE_NAME, iDataObject.get(i).getMapMetaDataAttributeTypeName());
				}
				else
				{
					childNode.remove(METADATA_ATTRIBUTE_NAME);
				}
				if (iDataObject.get(i).getMapDefaultAttributeType() != null)
				{
					childNode.put(DEFAULT_ATTRIBUTE_TYPE, iDataObject.get(i).getMapDefaultAttributeType());
				}
				else
				{
					childNode.remove(DEFAULT_ATTRIBUTE_TYPE);
				}
				if (iDataObject.get(i).getLocationIdentifier() != null)
				{
					childNode.put(LOCATION_ID_NAME, iDataObject.get(i).getLocationIdentifier());
				}
				else
				{
					childNode.remove(LOCATION_ID_NAME);
				}
				childNode.put(MEDIA_TYPE, iDataObject.get(i).getMediaType().toString());
				childNode.putBoolean(ACTIVE, iDataObject.get(i).isActive());
			}
			catch (Exception e)
			{
				errorString.append(e.getMessage()).append("\r\n");
			}
		}
		if (errorString.length() > 0)
		{
			throw new Exception(errorString.toString());
		}
	}

	/**
	 * Retrieves IGeoData from the preferences for any loaded shapefiles and returns them 
	 *
	 * @param node the node to retrieve the shapefiles from
	 * @param unZipLocation location handed to the geodata processors
	 * @throws Exception 
	 * @return a List of IGeoData objects read from the preferences cache, or null if there are none
	 */
	public static List<IGeoData> getGeoDataFromCache(Preferences node, String unZipLocation) throws Exception
	{
		// The TreeMap orders children by integer value, so "10" comes after "2" and not in string
		// order.
		Map<Integer, Preferences> orderedNodeList = new TreeMap<Integer, Preferences>();
		List<IGeoData> iGeoDataObjects = new ArrayList<IGeoData>();

		for (String key : node.childrenNames())
		{
			Preferences childNode = node.node(key);
			try
			{
				// Children whose names are not integers are skipped.
				Integer.parseInt(childNode.name());
				orderedNodeList.put(Integer.parseInt(childNode.name()), childNode);
			}
			catch (Exception e)
			{
				continue;
			}
		}
		for (Preferences childNode : orderedNodeList.values())
		{
			String mapName = childNode.get(MAP_NAME, null);
			String mapIdentifier = childNode.get(MAP_IDENTIFIER, null);
			String mapContainer = childNode.get(MAP_CONTAINER, null);
			String metadataAttribute = childNode.get(METADATA_ATTRIBUTE_NAME, null);
			String defaultAttributeType = childNode.get(DEFAULT_ATTRIBUTE_TYPE, null);
			String locationIDName = childNode.get(LOCATION_ID_NAME, null);
			String mediaType = childNode.get(MEDIA_TYPE, null);
			// When the "active" key is missing, the item is treated as active.
			boolean active = childNode.getBoolean(ACTIVE, true);
			// make sure that the matching zip or shapefile came back from the directory
			try
			{
				// The item is resolved through the processors with overwrite set to never.
				// Anything other than exactly one result is treated as not found.
				List<IGeoData> zipFiles = GeoDataFactory.getGeoDataProcessors(mapContainer, mapIdentifier, unZipLocation, FILEOVERWRITEOPTION.never, true);
				// The assert runs only when assertions are enabled. Otherwise, more than one
				// result falls through to the placeholder path.
				assert zipFiles.size() <= 1 : "Why are we getting back more than 1 file from this call???";
				if (zipFiles.size() == 1)
				{
					for (IGeoData rv : zipFiles)
					{
						rv.setActive(active);
						rv.setMapMetaDataAttributeTypeName(metadataAttribute);
						rv.setMapDefaultAttributeType(defaultAttributeType);
						rv.setLocationIdentifier(locationIDName);
						iGeoDataObjects.add(rv);
					}
				}
				else
				{
					throw new Exception(mapIdentifier + " not found.");
				}
			}
			catch (Exception e)
			{
				// if the object was not found, it's still cached here to get the structure back.
				Logger.getLogger(GeoDataCache.class.toString()).log(Level.INFO, "Exception getting shapefile/geodata from settings cache: ", e);
				// The placeholder keeps the cached identifier and attributes, so the entry still
				// appears even though its data could not be loaded.
				IGeoData geoData = new ShapefileGeoData((String)mapIdentifier);
				geoData.setActive(active);
				geoData.setMapContainer(mapContainer);
				geoData.setMapMetaDataAttributeTypeName(metadataAttribute);
				geoData.setMapDefaultAttributeType(defaultAttributeType);
				geoData.setLocationIdentifier(locationIDName);
				try
				{
					// valueOf throws on a null or unknown name, and that is caught to use the
					// fallback below.
					geoData.setMediaType(MEDIATYPE.valueOf(mediaType));
				}
				catch (Exception e2)
				{
					geoData.setMediaType(mapContainer == null ? MEDIATYPE.shapefile : MEDIATYPE.shapefileInZip);	// fallback when the stored mediaType can't be read
				}
				iGeoDataObjects.add(geoData);
			}
		}
		// An empty result is returned as null, not an empty list, so callers must check for null.
		return iGeoDataObjects.isEmpty() ? null : iGeoDataObjects;
	}

	/**
	 * Returns a new list holding a clone of each IGeoData object passed in
	 */
	public static List<IGeoData> clone(List<IGeoData> geoDataList)
	{
		List<IGeoData> dest = new ArrayList<IGeoData>(geoDataList.size());
		for (IGeoData geoData : geoDataList)
		{
			dest.add(geoData.clone());
		}
		return dest;
	}
}
