/*
 * Builds a triangulated irregular network from a shapefile: every vertex of each shape segment
 * becomes a TIN point carrying the scalar value read from one named attribute column of its shape.
 * On request, polygon segments with zero or negative area are dropped and the points are shuffled
 * before they reach the grid. The two external triangle ratios are applied only when strictly
 * between 0 and 1, and the grid is then triangulated.
 */
package hec.metvue.stormprovider.hmr52.tin;

import hec.map.aishape.AiShapeObject;
import hec.metvue.base.tin.primitives.BaseTinGrid;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.geometry.AccumulationResult;
import hec.metvue.util.geometry.PolygonAccumulator;
import hec.metvue.util.interfaces.IGeoData;
import hec.metvue.util.interfaces.IGeoData.SHAPETYPE;
import hec.metvue.util.interfaces.ILatLonPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeTinBuilder {

	/**
	 * Keeps zero-area polygon segments and leaves the points in file order.
	 */
	public static ITINGrid Shape2Tin(IGeoData shape, String sValCol, ICoordinateConversion geoRef, double ExternalSlenderTriangleRatio, double ExternalTriangleSizeRatio) throws Exception {
		return Shape2Tin(shape, sValCol, geoRef, ExternalSlenderTriangleRatio, ExternalTriangleSizeRatio, false, false);
	}

	public static ITINGrid Shape2Tin(IGeoData shape, String sValCol, ICoordinateConversion geoRef,
			double ExternalSlenderTriangleRatio, double ExternalTriangleSizeRatio,
			boolean handleZeroAreaPolygons, boolean shuffle) throws Exception {
		final List<ITINPoint> points = new ArrayList<ITINPoint>();

		// Use TIN builder to generate the TIN.
		final String tsCol = sValCol.toUpperCase();
		// The column name is upper-cased before lookup, so the metadata key must match that
		// upper-case form.
		final List<AiShapeObject> shapes = shape.getShapesRaw();
		final int nShapes = shapes.size();
		for (int iShape = 0; iShape < nShapes; ++iShape) {
			final SHAPETYPE shapeType = shape.getShapeType(shapes.get(iShape));

			// Retrieve the value via the meta-data.
			final Object val = shape.getSegmentMetaData(shapes.get(iShape)).get(tsCol);
			// A single shape lacking the column aborts the whole build.
			if (val == null) {
				throw new Exception("Cannot find the column " + tsCol + " (case insensitive) in the shape file");
			}

			// Interpret given value.
			double dVal = Double.NaN;
			// A numeric string is parsed; a non-numeric one throws NumberFormatException out of
			// the method.
			if (val instanceof String) {
				dVal = Double.parseDouble(val.toString());
			} else if (val instanceof Integer) {
				dVal = ((Integer) val).intValue();
			} else if (val instanceof Long) {
				dVal = ((Long) val).longValue();
			} else if (val instanceof Float) {
				dVal = ((Float) val).floatValue();
			} else if (val instanceof Double) {
				dVal = ((Double) val);
			} else {
				// Any other value type, such as a boolean, stops the build with the shape's index.
				throw new Exception("Cannot parse the scalar value associated with column " + tsCol + " for segment " + iShape);
			}

			// All segments of a shape share the one value read above.
			final int numSegments = shape.getShapeSegmentCount(shapes.get(iShape));
			for (int iSegment = 0; iSegment < numSegments; ++iSegment) {
				// Convert the detailed segment to decimal degrees.
				final List<ILatLonPoint> points3 = shape.convertRawShapeToLL(shapes.get(iShape), iSegment, null, SHAPETYPE.polygon.equals(shapeType));
				
				// The segment's area is measured only when it is a polygon and the flag is set; an
				// area of 0 or less skips the whole segment.
				if (SHAPETYPE.polygon.equals(shapeType) && handleZeroAreaPolygons) {
					final PolygonAccumulator polygonBuilder = new PolygonAccumulator(geoRef);
					polygonBuilder.addNewSegmentLL(points3);
					final AccumulationResult polygon = polygonBuilder.getResultOfAccumulation(true, true);
					if (polygon.getArea() <= 0) {
						continue;
					}
				}

				// A null or empty converted segment adds no points.
				if (points3 != null && !points3.isEmpty()) {
					for (ILatLonPoint p : points3) {
						points.add(new TINPoint(p.getLon(), p.getLat(), dVal));
					}
				}
			}
		}

		// Rearrange the order of the TIN points.
		if (shuffle) {
			// Shuffling changes only the order the points are given to the grid.
			Collections.shuffle(points);
		}

		// Create the TIN.
		final ITINGrid ret = new BaseTinGrid();
		ret.setTinPoints(points, true, true);

		// Use the external slender triangle & external triangle size.
		if (!Double.isNaN(ExternalSlenderTriangleRatio) && ExternalSlenderTriangleRatio > 0 && ExternalSlenderTriangleRatio < 1) {
			ret.setExternalSlenderTriangleRatio(ExternalSlenderTriangleRatio);
		}
		if (!Double.isNaN(ExternalTriangleSizeRatio) && ExternalTriangleSizeRatio > 0 && ExternalTriangleSizeRatio < 1) {
			ret.setExternalTriangleSizeRatio(ExternalTriangleSizeRatio);
		}

		// Triangulation runs last, after the points and any ratios are in place.
		ret.triangulate(false, geoRef, null);
		return ret;
	}
}
