// Stand-in for the map library's MapIdentifier: names where a map's data is kept and whether the
// map is shown.
package hec.map;

/**
 * Where a map's data is kept (a file path, or none) and whether the map is shown.
 */
public class MapIdentifier {

	private String path;
	private boolean mapShown;

	public MapIdentifier() {
	}

	public MapIdentifier(String path) {
		this.path = path;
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
