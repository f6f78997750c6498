// Stand-in for GeoTools' org.geotools.referencing.CRS (GeoTools is not served): reading coordinate
// reference systems from WKT or authority codes and finding transforms between them. The work is
// handed on to Apache SIS; the systems come back wrapped as GeoTools' classes, written as WKT 1.
package org.geotools.referencing;

import org.geotools.referencing.crs.AbstractDerivedCRS;
import org.geotools.referencing.crs.AbstractSingleCRS;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.geotools.referencing.crs.DefaultProjectedCRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CompoundCRS;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.GeneralDerivedCRS;
import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.cs.CoordinateSystem;
import org.opengis.referencing.operation.MathTransform;

public final class CRS {

	/**
	 * The order of the first two axes of a system.
	 */
	public enum AxisOrder {
		/** x first: east (or west), then north (or south), e.g. longitude, latitude */
		EAST_NORTH,
		/** north (or south) first, then east (or west), e.g. latitude, longitude */
		NORTH_EAST,
		/** neither, or fewer than two axes */
		INAPPLICABLE
	}

	/**
	 * Web Mercator, which the EPSG subset Apache SIS carries without an EPSG database lacks; its
	 * definition as the EPSG dataset gives it.
	 */
	private static final String EPSG_3857 = "PROJCRS[\"WGS 84 / Pseudo-Mercator\","
			+ " BASEGEODCRS[\"WGS 84\", DATUM[\"World Geodetic System 1984\","
			+ " ELLIPSOID[\"WGS 84\", 6378137, 298.257223563]], ANGLEUNIT[\"degree\", 0.0174532925199433]],"
			+ " CONVERSION[\"Popular Visualisation Pseudo-Mercator\","
			+ " METHOD[\"Popular Visualisation Pseudo Mercator\", ID[\"EPSG\", 1024]],"
			+ " PARAMETER[\"Latitude of natural origin\", 0], PARAMETER[\"Longitude of natural origin\", 0],"
			+ " PARAMETER[\"False easting\", 0], PARAMETER[\"False northing\", 0]],"
			+ " CS[Cartesian, 2], AXIS[\"easting (X)\", east], AXIS[\"northing (Y)\", north],"
			+ " LENGTHUNIT[\"metre\", 1], ID[\"EPSG\", 3857]]";

	private CRS() {
	}

	/**
	 * The system for an authority code such as "EPSG:4326" (axes in the authority's order, so
	 * latitude first for EPSG:4326). Only the codes Apache SIS knows without an EPSG database, and
	 * EPSG:3857, are found.
	 */
	public static CoordinateReferenceSystem decode(String code) throws FactoryException {
		try {
			if ("EPSG:3857".equalsIgnoreCase(code.replace(" ", ""))) {
				return wrap(org.apache.sis.referencing.CRS.fromWKT(EPSG_3857));
			}
			return wrap(org.apache.sis.referencing.CRS.forCode(code));
		} catch (org.opengis.util.FactoryException e) {
			throw new FactoryException(e.getMessage(), e);
		}
	}

	/**
	 * The system written in WKT (version 1 or 2); WKT 1 without AXIS elements gives x = east,
	 * y = north.
	 */
	public static CoordinateReferenceSystem parseWKT(String wkt) throws FactoryException {
		try {
			return wrap(org.apache.sis.referencing.CRS.fromWKT(wkt));
		} catch (org.opengis.util.FactoryException e) {
			throw new FactoryException(e.getMessage(), e);
		}
	}

	/**
	 * The transform from source to target coordinates.
	 */
	public static MathTransform findMathTransform(CoordinateReferenceSystem source,
			CoordinateReferenceSystem target) throws FactoryException {
		try {
			return org.apache.sis.referencing.CRS.findOperation(AbstractSingleCRS.unwrap(source),
					AbstractSingleCRS.unwrap(target), null).getMathTransform();
		} catch (org.opengis.util.FactoryException e) {
			throw new FactoryException(e.getMessage(), e);
		}
	}

	/**
	 * The first projected system in the given one (itself, or a component of a compound system), or
	 * null when there is none.
	 */
	public static ProjectedCRS getProjectedCRS(CoordinateReferenceSystem crs) {
		if (crs instanceof ProjectedCRS) {
			// A projected system that is not a DefaultProjectedCRS comes back here in a new
			// wrapper, so the result is not the given object. GeoTools returns that object itself.
			return crs instanceof DefaultProjectedCRS ? (ProjectedCRS) crs
					: new DefaultProjectedCRS((ProjectedCRS) crs);
		}
		CoordinateReferenceSystem c = AbstractSingleCRS.unwrap(crs);
		if (c instanceof CompoundCRS) {
			for (CoordinateReferenceSystem component : ((CompoundCRS) c).getComponents()) {
				ProjectedCRS p = getProjectedCRS(component);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * Whether the system's first two axes go east then north or north then east.
	 */
	public static AxisOrder getAxisOrder(CoordinateReferenceSystem crs) {
		CoordinateSystem cs = crs.getCoordinateSystem();
		if (cs == null || cs.getDimension() < 2) {
			return AxisOrder.INAPPLICABLE;
		}
		AxisDirection d0 = cs.getAxis(0).getDirection();
		AxisDirection d1 = cs.getAxis(1).getDirection();
		if (isEastWest(d0) && isNorthSouth(d1)) {
			return AxisOrder.EAST_NORTH;
		}
		if (isNorthSouth(d0) && isEastWest(d1)) {
			return AxisOrder.NORTH_EAST;
		}
		return AxisOrder.INAPPLICABLE;
	}

	private static boolean isEastWest(AxisDirection d) {
		return AxisDirection.EAST.equals(d) || AxisDirection.WEST.equals(d);
	}

	private static boolean isNorthSouth(AxisDirection d) {
		return AxisDirection.NORTH.equals(d) || AxisDirection.SOUTH.equals(d);
	}

	/**
	 * Wraps a SIS system in the GeoTools class of its kind; other kinds are returned as they are.
	 */
	private static CoordinateReferenceSystem wrap(CoordinateReferenceSystem crs) {
		if (crs instanceof ProjectedCRS) {
			return new DefaultProjectedCRS((ProjectedCRS) crs);
		}
		if (crs instanceof GeographicCRS) {
			return new DefaultGeographicCRS((GeographicCRS) crs);
		}
		if (crs instanceof GeneralDerivedCRS) {
			return new AbstractDerivedCRS((GeneralDerivedCRS) crs) {
			};
		}
		return crs;
	}
}
