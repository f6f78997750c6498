// Stand-in for the map library's CRS factory: reads coordinate reference systems from WKT and finds
// transforms between them. The work is handed on to Apache SIS.
package hec.map.crs;

import org.opengis.referencing.operation.CoordinateOperation;

/**
 * Reads coordinate reference systems and finds the transforms between them.
 */
public class CRS {

	private static final CRS DEFAULT = new CRS();

	public static CRS getDefault() {
		return DEFAULT;
	}

	/**
	 * Reads a coordinate reference system from its WKT (version 1 or 2).
	 */
	public CoordinateReferenceSystem parseWkt(String wkt) throws CRSException {
		if (wkt == null) {
			throw new CRSException("No WKT given.");
		}
		try {
			return new CoordinateReferenceSystem(wkt, org.apache.sis.referencing.CRS.fromWKT(wkt));
		} catch (Exception e) {
			throw new CRSException("Cannot read the coordinate reference system.", e);
		}
	}

	/**
	 * The transform from source to target coordinates. With lenient, a transform is also given
	 * when the datum shift between the two is not known (it is then left out).
	 */
	public Transform findTransform(CoordinateReferenceSystem source, CoordinateReferenceSystem target,
			boolean lenient) throws CRSException {
		if (source == null || target == null) {
			throw new CRSException("A coordinate reference system is missing.");
		}
		try {
			CoordinateOperation op = org.apache.sis.referencing.CRS.findOperation(source.getCrs(),
					target.getCrs(), null);
			// A transform that leaves out an unknown datum shift has an accuracy of kilometres.
			if (!lenient && org.apache.sis.referencing.CRS.getLinearAccuracy(op) > 1000) {
				throw new CRSException("Only an approximate transform between the two systems is known.");
			}
			return new Transform(op.getMathTransform());
		} catch (CRSException e) {
			throw e;
		} catch (Exception e) {
			throw new CRSException("No transform between the two coordinate reference systems.", e);
		}
	}
}
