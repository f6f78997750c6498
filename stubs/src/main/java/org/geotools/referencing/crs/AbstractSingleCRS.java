// Stand-in for GeoTools' org.geotools.referencing.crs.AbstractSingleCRS (GeoTools is not served): a
// coordinate reference system with one datum, here wrapping the Apache SIS object that does the
// work, and written as WKT 1 as GeoTools writes it.
package org.geotools.referencing.crs;

import java.util.Collection;
import java.util.Set;

import org.geotools.referencing.wkt.Formattable;
import org.opengis.metadata.extent.Extent;
import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.crs.SingleCRS;
import org.opengis.referencing.cs.CoordinateSystem;
import org.opengis.referencing.datum.Datum;
import org.opengis.util.GenericName;
import org.opengis.util.InternationalString;

public abstract class AbstractSingleCRS extends Formattable implements SingleCRS {

	/** the SIS object */
	protected final SingleCRS delegate;

	protected AbstractSingleCRS(SingleCRS delegate) {
		this.delegate = delegate;
	}

	/**
	 * The SIS object behind a wrapped system, or the system itself.
	 */
	public static CoordinateReferenceSystem unwrap(CoordinateReferenceSystem crs) {
		return crs instanceof AbstractSingleCRS ? ((AbstractSingleCRS) crs).delegate : crs;
	}

	@Override
	protected Object formatTarget() {
		return delegate;
	}

	@Override
	public ReferenceIdentifier getName() {
		return delegate.getName();
	}

	@Override
	public Collection<GenericName> getAlias() {
		return delegate.getAlias();
	}

	@Override
	public Set<ReferenceIdentifier> getIdentifiers() {
		return delegate.getIdentifiers();
	}

	@Override
	public InternationalString getRemarks() {
		return delegate.getRemarks();
	}

	@Override
	public Extent getDomainOfValidity() {
		return delegate.getDomainOfValidity();
	}

	@Override
	public InternationalString getScope() {
		return delegate.getScope();
	}

	@Override
	public CoordinateSystem getCoordinateSystem() {
		return delegate.getCoordinateSystem();
	}

	@Override
	public Datum getDatum() {
		return delegate.getDatum();
	}

	/**
	 * Equal to another wrapper of an equal SIS object.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass()
				&& delegate.equals(((AbstractSingleCRS) obj).delegate);
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}
}
