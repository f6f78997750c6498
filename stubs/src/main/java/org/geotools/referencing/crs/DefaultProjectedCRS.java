// Stand-in for GeoTools' org.geotools.referencing.crs.DefaultProjectedCRS (GeoTools is not served):
// a map projection of a geographic system, wrapping the Apache SIS object.
package org.geotools.referencing.crs;

import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.crs.ProjectedCRS;
import org.opengis.referencing.cs.CartesianCS;
import org.opengis.referencing.datum.GeodeticDatum;
import org.opengis.referencing.operation.Projection;

/**
 * A new wrapper on each call, unlike GeoTools' stored base, so compare bases with equals.
 */
public class DefaultProjectedCRS extends AbstractDerivedCRS implements ProjectedCRS {

	public DefaultProjectedCRS(ProjectedCRS delegate) {
		super(delegate);
	}

	/**
	 * The geographic system the projection starts from.
	 */
	@Override
	public GeographicCRS getBaseCRS() {
		GeographicCRS base = ((ProjectedCRS) delegate).getBaseCRS();
		return base instanceof DefaultGeographicCRS ? base : new DefaultGeographicCRS(base);
	}

	@Override
	public Projection getConversionFromBase() {
		return ((ProjectedCRS) delegate).getConversionFromBase();
	}

	@Override
	public CartesianCS getCoordinateSystem() {
		return ((ProjectedCRS) delegate).getCoordinateSystem();
	}

	@Override
	public GeodeticDatum getDatum() {
		return ((ProjectedCRS) delegate).getDatum();
	}
}
