// Stand-in for the map library's DisplayCoordinateReferenceSystem: holds the coordinate reference
// system maps are displayed in. Without a host that sets one, none is defined (null).
package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

public class DisplayCoordinateReferenceSystem {

	private static final DisplayCoordinateReferenceSystem DEFAULT = new DisplayCoordinateReferenceSystem();

	private volatile CoordinateReferenceSystem crs;

	public static DisplayCoordinateReferenceSystem getDefault() {
		return DEFAULT;
	}

	/**
	 * The display coordinate reference system, or null when none is defined.
	 */
	public CoordinateReferenceSystem getCoordinateRefereceSystem() {
		return crs;
	}
}
