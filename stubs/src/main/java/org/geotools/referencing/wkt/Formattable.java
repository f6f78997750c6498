// Stand-in for GeoTools' org.geotools.referencing.wkt.Formattable (GeoTools is not served): the
// base of objects that write themselves as WKT 1. The formatting is Apache SIS's WKTFormat.
package org.geotools.referencing.wkt;

import org.apache.sis.io.wkt.Convention;
import org.apache.sis.io.wkt.WKTFormat;

/**
 * An object that writes itself as Well Known Text, version 1 (OGC 01-009 names, e.g.
 * PROJECTION["Albers_Conic_Equal_Area"]).
 */
public abstract class Formattable {

	/**
	 * The object to write.
	 */
	protected abstract Object formatTarget();

	/**
	 * The WKT on a single line.
	 */
	public String toWKT() {
		// Writes a single line here, whereas GeoTools' toWKT() indents over several lines.
		return toWKT(WKTFormat.SINGLE_LINE);
	}

	/**
	 * The WKT with each element on its own line, indented by the given number of spaces per level.
	 */
	public String toWKT(int indentation) {
		WKTFormat format = new WKTFormat(null, null);
		format.setConvention(Convention.WKT1);
		format.setIndentation(indentation);
		return format.format(formatTarget());
	}

	@Override
	public String toString() {
		return toWKT();
	}
}
