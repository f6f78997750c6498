// Stand-in for GeoTools' org.geotools.referencing.crs.AbstractDerivedCRS (GeoTools is not served): a
// system derived from a base system by a conversion, wrapping the Apache SIS object.
package org.geotools.referencing.crs;

import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.GeneralDerivedCRS;
import org.opengis.referencing.operation.Conversion;

public abstract class AbstractDerivedCRS extends AbstractSingleCRS implements GeneralDerivedCRS {

	protected AbstractDerivedCRS(GeneralDerivedCRS delegate) {
		super(delegate);
	}

	@Override
	public CoordinateReferenceSystem getBaseCRS() {
		return ((GeneralDerivedCRS) delegate).getBaseCRS();
	}

	/**
	 * The conversion from base to derived coordinates; its math transform does the work.
	 */
	@Override
	public Conversion getConversionFromBase() {
		return ((GeneralDerivedCRS) delegate).getConversionFromBase();
	}
}
