// Stand-in for the map library's MapObject: the data of one map layer, named by a MapIdentifier.
package hec.map;

import java.io.File;
import java.io.IOException;

/**
 * One map's data. Subclasses read it in load(), free it in unload() and give its world extent.
 */
public abstract class MapObject {

	private final MapIdentifier mapIdentifier;

	public MapObject(MapIdentifier id) {
		mapIdentifier = id;
	}

	public MapIdentifier getMapIdentifier() {
		return mapIdentifier;
	}

	/**
	 * The map's extent in world coordinates, or null when it has none.
	 */
	public abstract WorldRect getExtent();

	public abstract void load() throws IOException;

	public abstract void unload();

	/**
	 * The name of the map's file, or an empty name when it has none.
	 */
	public String getName() {
		String p = mapIdentifier == null ? null : mapIdentifier.getPath();
		return p == null ? "" : new File(p).getName();
	}

	@Override
	public String toString() {
		return getName();
	}
}
