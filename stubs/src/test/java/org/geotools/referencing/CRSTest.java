package org.geotools.referencing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.operation.MathTransform;

import org.junit.jupiter.api.Test;

class CRSTest {

	/**
	 * Mercator (1SP) on the WGS 84 ellipsoid read from WKT 1: x = a * lon and
	 * y = a * ln(tan(pi/4 + lat/2) * ((1 - e sin lat) / (1 + e sin lat))^(e/2)), worked out here;
	 * the base system is longitude first, and the system writes itself back as WKT 1.
	 */
	@Test
	void wktMercatorForwardAndBack() throws Exception {
		String wkt = "PROJCS[\"WGS 84 / Mercator\", GEOGCS[\"WGS 84\", DATUM[\"WGS_1984\","
				+ " SPHEROID[\"WGS 84\", 6378137, 298.257223563]], PRIMEM[\"Greenwich\", 0],"
				+ " UNIT[\"degree\", 0.0174532925199433]], PROJECTION[\"Mercator_1SP\"],"
				+ " PARAMETER[\"central_meridian\", 0], PARAMETER[\"scale_factor\", 1],"
				+ " PARAMETER[\"false_easting\", 0], PARAMETER[\"false_northing\", 0], UNIT[\"metre\", 1]]";
		CoordinateReferenceSystem crs = CRS.parseWKT(wkt);
		ProjectedCRS projected = CRS.getProjectedCRS(crs);
		GeographicCRS base = projected.getBaseCRS();
		assertEquals(CRS.AxisOrder.EAST_NORTH, CRS.getAxisOrder(base));
		assertTrue(crs.toWKT().contains("PROJECTION[\"Mercator_1SP\""), crs.toWKT());

		double a = 6378137;
		double f = 1 / 298.257223563;
		double e = Math.sqrt(2 * f - f * f);
		double lat = Math.toRadians(40);
		double lon = Math.toRadians(-90);
		double es = e * Math.sin(lat);
		double y = a * Math.log(Math.tan(Math.PI / 4 + lat / 2) * Math.pow((1 - es) / (1 + es), e / 2));

		double[] pt = {-90, 40};
		MathTransform forward = CRS.findMathTransform(base, crs);
		forward.transform(pt, 0, pt, 0, 1);
		assertEquals(a * lon, pt[0], 1e-3);
		assertEquals(y, pt[1], 1e-3);
		CRS.findMathTransform(crs, base).transform(pt, 0, pt, 0, 1);
		assertEquals(-90, pt[0], 1e-9);
		assertEquals(40, pt[1], 1e-9);
	}
}
