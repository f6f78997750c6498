// Stand-in for GeoTools' org.geotools.referencing.crs.DefaultGeographicCRS (GeoTools is not
// served): a longitude/latitude system, wrapping the Apache SIS object.
package org.geotools.referencing.crs;

import org.opengis.referencing.crs.GeographicCRS;
import org.opengis.referencing.cs.EllipsoidalCS;
import org.opengis.referencing.datum.GeodeticDatum;

public class DefaultGeographicCRS extends AbstractSingleCRS implements GeographicCRS {

	public DefaultGeographicCRS(GeographicCRS delegate) {
		super(delegate);
	}

	@Override
	public EllipsoidalCS getCoordinateSystem() {
		return ((GeographicCRS) delegate).getCoordinateSystem();
	}

	@Override
	public GeodeticDatum getDatum() {
		return ((GeographicCRS) delegate).getDatum();
	}
}
