// Stand-in for the map library's CoordinateReferenceSystem: a coordinate reference system read from
// WKT. The parsing and the geodesy are handed on to Apache SIS.
package hec.map.crs;

import org.apache.sis.referencing.crs.AbstractCRS;
import org.apache.sis.referencing.cs.AxesConvention;
import org.apache.sis.util.Utilities;

/**
 * A coordinate reference system with its axes in x = east, y = north order, as maps use them.
 * {@link #toWKT()} gives back the text it was read from.
 */
public class CoordinateReferenceSystem {

	private final String wkt;
	private final org.opengis.referencing.crs.CoordinateReferenceSystem crs;

	CoordinateReferenceSystem(String wkt, org.opengis.referencing.crs.CoordinateReferenceSystem crs) {
		this.wkt = wkt;
		this.crs = AbstractCRS.castOrCopy(crs).forConvention(AxesConvention.RIGHT_HANDED);
	}

	/** the SIS object, east/north axis order */
	org.opengis.referencing.crs.CoordinateReferenceSystem getCrs() {
		return crs;
	}

	public String toWKT() {
		return wkt;
	}

	/**
	 * Two systems are equal when they define the same coordinates, whatever their names.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof CoordinateReferenceSystem
				&& Utilities.equalsIgnoreMetadata(crs, ((CoordinateReferenceSystem) obj).crs);
	}

	@Override
	public int hashCode() {
		return crs.getCoordinateSystem().getDimension();
	}

	@Override
	public String toString() {
		return wkt;
	}
}
