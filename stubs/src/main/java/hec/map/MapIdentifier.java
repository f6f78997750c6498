// Stand-in for the map library's MapIdentifier: names where a map's data is kept (a file of the
// data store, or a plain file path) and whether the map is shown.
package hec.map;

import hec.io.HecFile;

/**
 * Where a map's data is kept (a data store file, a file path, or none) and whether the map is
 * shown.
 */
public class MapIdentifier {

	private HecFile file;
	private String path;
	private boolean mapShown;

	public MapIdentifier() {
	}

	public MapIdentifier(String path) {
		this.path = path;
	}

	public MapIdentifier(HecFile file) {
		this.file = file;
	}

	/** the data store file holding the map's data, or null */
	public HecFile getFile() {
		return file;
	}

	/** the file holding the map's data, or null */
	public String getPath() {
		return path;
	}

	public boolean isMapShown() {
		return mapShown;
	}

	public void setMapShown(boolean mapShown) {
		this.mapShown = mapShown;
	}

	@Override
	public String toString() {
		return path == null ? "" : path;
	}
}
