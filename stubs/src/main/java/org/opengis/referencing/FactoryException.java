// Stand-in for GeoAPI 2's org.opengis.referencing.FactoryException, the exception GeoTools'
// referencing calls throw; GeoAPI 3 (served with Apache SIS) moved it to org.opengis.util, which
// this extends.
package org.opengis.referencing;

/**
 * A coordinate reference system or transform could not be created.
 */
public class FactoryException extends org.opengis.util.FactoryException {

	public FactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
