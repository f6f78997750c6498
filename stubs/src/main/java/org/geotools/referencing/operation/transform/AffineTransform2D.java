// Stand-in for GeoTools' org.geotools.referencing.operation.transform.AffineTransform2D (GeoTools is
// not served): a java.awt.geom.AffineTransform usable as a two-dimensional MathTransform.
package org.geotools.referencing.operation.transform;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.apache.sis.geometry.DirectPosition2D;
import org.apache.sis.referencing.operation.matrix.AffineTransforms2D;
import org.apache.sis.referencing.operation.matrix.Matrix2;
import org.apache.sis.referencing.operation.transform.MathTransforms;
import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.operation.MathTransform2D;
import org.opengis.referencing.operation.Matrix;
import org.opengis.referencing.operation.NoninvertibleTransformException;

/**
 * The point and array transforms, the shape transform and equality are AffineTransform's own.
 */
public class AffineTransform2D extends AffineTransform implements MathTransform2D {

	/**
	 * Unlike GeoTools' AffineTransform2D, whose setters throw UnsupportedOperationException, this
	 * one keeps AffineTransform's setters working, so it can be changed after it is made.
	 */
	public AffineTransform2D(AffineTransform transform) {
		super(transform);
	}

	@Override
	public int getSourceDimensions() {
		return 2;
	}

	@Override
	public int getTargetDimensions() {
		return 2;
	}

	@Override
	public DirectPosition transform(DirectPosition ptSrc, DirectPosition ptDst) {
		if (ptSrc.getDimension() != 2) {
			throw new MismatchedDimensionException("A two-dimensional position is needed.");
		}
		Point2D p = transform(new Point2D.Double(ptSrc.getOrdinate(0), ptSrc.getOrdinate(1)), null);
		if (ptDst == null) {
			return new DirectPosition2D(p.getX(), p.getY());
		}
		ptDst.setOrdinate(0, p.getX());
		ptDst.setOrdinate(1, p.getY());
		return ptDst;
	}

	/**
	 * The same linear part everywhere.
	 */
	@Override
	public Matrix derivative(Point2D point) {
		return new Matrix2(getScaleX(), getShearX(), getShearY(), getScaleY());
	}

	@Override
	public Matrix derivative(DirectPosition point) {
		return derivative((Point2D) null);
	}

	@Override
	public AffineTransform2D inverse() throws NoninvertibleTransformException {
		try {
			// Builds a new inverse on each call; GeoTools caches it.
			return new AffineTransform2D(createInverse());
		} catch (java.awt.geom.NoninvertibleTransformException e) {
			throw new NoninvertibleTransformException(e.getMessage());
		}
	}

	@Override
	public String toWKT() {
		return MathTransforms.linear(AffineTransforms2D.toMatrix(this)).toWKT();
	}
}
