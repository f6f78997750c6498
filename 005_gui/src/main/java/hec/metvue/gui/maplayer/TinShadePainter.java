/*
 * Paints a grey-level hillshade of a triangulated elevation grid onto a map background, either as
 * one flat grey per triangle or as gradients blended from per-vertex greys. paint checks the scale
 * and grid, works on a copy of the Graphics and dispatches on the ShadeType. Both shading paths
 * turn the clip rectangle into map and lat/lon bounds, choose a triangle index range, and skip
 * triangles with deleted or NaN-elevation vertices or lying outside those bounds. Lighting
 * compares Vector3 surface normals, whose vertical parts are scaled by a z multiplier, against
 * fixed light directions. kill sets a flag that every triangle loop polls, so a paint can stop
 * early and leave paintCompleted false.
 */
package hec.metvue.gui.maplayer;

import hec.data.Units;
import hec.map.MapScale;
import hec.metvue.gui.bkgdraw.IBackgroundPaintable;
import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.primitives.LineIntersection;
import hec.metvue.util.primitives.LatLonBox;
import hec.metvue.util.primitives.XYPoint;
import hec.metvue.util.primitives.TinDrawUtilities.ExtentsMethod;
import hec.metvue.util.primitives.TinIndexExtents;
import hec.metvue.util.primitives.Triangle;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.jai.util.Range;

public class TinShadePainter implements IBackgroundPaintable, IBlackWhiteSwitchable
{
	protected boolean _enabled = true;
	protected boolean _switchBlackWhite = false;
	/**
	 * Cleared when paint starts and set to !killed only after a shading method returns normally,
	 * so it stays false if an exception is logged.
	 */
	protected boolean _paintCompleted = false;
	/**
	 * Per-call copy of the caller's Graphics, created and disposed inside paint; the shading
	 * helpers draw through it and only work while paint is running.
	 */
	protected Graphics2D _g2d;
	protected final MapScale _mapScale;
	protected final ITINGrid _tinGrid;
	/**
	 * Factor applied to elevation differences when normals are built, so z and xy share a scale;
	 * 1.0 when it cannot be derived.
	 */
	protected final double _zMultiplier;
	protected final ICoordinateConversion _cc;
	protected final ShadeType _shadeType;
	
	/**
	 * Polled at the top of every triangle iteration; paint never resets it, only kill(false) does.
	 */
	private boolean killed = false;
	
	/**
	 * True selects a triangle range from TinIndexExtents for the screen lat/lon box; false covers
	 * every triangle.
	 */
	private final boolean useIndexRange;
	private final int bandIndex;
	
	@Override
	public boolean kill(boolean requestKill) throws Exception {
		// The assignment returns the new value, so kill(false) both clears an earlier kill and
		// returns false.
		return (killed = requestKill);
	}
	
	@Override
	public boolean paintCompleted() {
		return _paintCompleted;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	@Override
	public boolean isEnabled() {
		return _enabled;
	}
	
	@Override
	public boolean getBlackAndWhiteSwitched() {
		return _switchBlackWhite;
	}

	@Override
	public void setBlackAndWhiteSwitched(boolean switchBlackWhite) {
		_switchBlackWhite = switchBlackWhite;
	}

	public TinShadePainter(MapScale mapScale, ITINGrid tinGrid, 
			double zMultiplier, ICoordinateConversion cc,
			ShadeType shadeType, boolean useIndexRange, int bandIndex)
	{
		_mapScale = mapScale;
		_tinGrid = tinGrid;
		_cc = cc;
		_shadeType = shadeType;
		
		// Default zMultiplyer == 1.0
		double zMultiplierLocal = 1.0;
		// NaN asks for a factor derived from the conversion's xy units and the grid metadata's z
		// units; any exception from Units falls back to 1.0, while a number such as 2.0 is used
		// unchanged.
		if (Double.isNaN(zMultiplier)) {
			String xyUnits = _cc.getUnits();
			String zUnits = tinGrid.getTINMetaData().getZUnits();
			try
			{
				zMultiplierLocal = Units.getScalarFactor(xyUnits, zUnits);
			}
			catch (Exception e)
			{
				zMultiplierLocal = 1.0;
			}
		} else {
			zMultiplierLocal = zMultiplier;
		}
		_zMultiplier = zMultiplierLocal;
		
		this.useIndexRange = useIndexRange;
		this.bandIndex = bandIndex;
	}
	
	@Override
	public synchronized void paint(Graphics g) throws Exception
	{		
		try
		{
			_paintCompleted = false;
			
			// A missing scale or grid is thrown to the caller before any Graphics copy is made;
			// failures after that point are only logged.
			if ( _mapScale == null)
			{
				throw new Exception("Mapscale is not defined.");
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		
		try
		{
			if ( _tinGrid == null)
			{
				throw new Exception("Contour grid is not defined.");
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		
		try
		{
			// Drawing on a copy keeps colour and paint changes off the caller's Graphics; the
			// finally block disposes the copy even after the early return below.
			_g2d = (Graphics2D) g.create();
			try
			{
				// Summary : 
				//		Draws Flat Shading
				if (_shadeType == ShadeType.flat) {
					paintFlatShading();
					_paintCompleted = !killed;
					return;
				}
				// Summary : 
				//		Draws Gouraud Shading
				try
				{
					// A shade type that is neither flat nor ghourad draws nothing but is still
					// marked complete unless killed.
					if (_shadeType == ShadeType.ghourad)
						paintGouraudShading();
				}
				catch (Exception e)
				{
					throw e;
				}
				_paintCompleted = !killed;
			}
			catch (Exception e)
			{
				throw e;
			}
		}
		catch (Exception e)
		{
			// Logged at FINEST and swallowed, so the caller only sees failure through
			// paintCompleted staying false.
			Logger logger = Logger.getLogger(this.getClass().getName());
			logger.log(Level.FINEST, e.getMessage(), e);
		}
		finally
		{
			_g2d.dispose();
		}
	}

	/**
	 * Gives each drawable, on-screen triangle a single grey from how its normal sits against four
	 * lights, all 45 degrees up, at azimuths 225, 270, 315 and 360.
	 */
	private void paintFlatShading() throws Exception
	{
		
		Vector3 shadeAnglePt225 = Vector3.getNormalVector(45, 225, null);
		Vector3 shadeAnglePt270 = Vector3.getNormalVector(45, 270, null);
		Vector3 shadeAnglePt315 = Vector3.getNormalVector(45, 315, null);
		Vector3 shadeAnglePt360 = Vector3.getNormalVector(45, 360, null);
		
		// Without a clip the whole device area is treated as visible.
		Rectangle graphicsClipBounds = _g2d.getClipBounds();
		if (graphicsClipBounds == null)
			graphicsClipBounds = _g2d.getDeviceConfiguration().getBounds();
		
		// Screen y grows downward, so the bottom pixel row gives the minimum northing; for a clip
		// of x=0, y=0, w=800, h=600 the min corner is (x2e(0), y2n(600)) and the max corner
		// (x2e(800), y2n(0)).
		BoundingBox xyScreenExtentsBB = new BoundingBox(
				new XYPoint(
						_mapScale.x2e(graphicsClipBounds.x),
						_mapScale.y2n(graphicsClipBounds.y + graphicsClipBounds.height)),
				new XYPoint(
						_mapScale.x2e(graphicsClipBounds.width + graphicsClipBounds.x),
						_mapScale.y2n(graphicsClipBounds.y)));
		
		// The lat/lon form of the screen box feeds both the index-range lookup and the first
		// overlap test.
		LatLonBox LLScreenBounds = xyScreenExtentsBB.getMinMaxBoxInGivenCoordSystem(_cc);
		
		List<Triangle> triangles = _tinGrid.getTriangles();
		
		// Reused across iterations
		BoundingBox triangleXYExtents = null;
		LatLonBox triangleLLExtents = null;
		Vector3 normalVector = null;
		// Four slots because the polygon is closed by repeating the first vertex.
		int[] xPoints = new int[4];
		int[] yPoints = new int[4];
		IXYPoint triangleXYVertex = null;
		
		Range indexRange;
		if (useIndexRange) {
			indexRange = TinIndexExtents.computeTriangleIndexesFromPointIndexes(LLScreenBounds, _tinGrid, ExtentsMethod.UseCornerPoints);
		} else {
			// Inclusive range over every triangle, e.g. 0..9 for ten triangles.
			indexRange = new Range(Integer.class, 0, _tinGrid.getTriangles().size()-1);
		}
		
		final int startTriangle = (Integer)indexRange.getMinValue();
		final int endTriangle = (Integer)indexRange.getMaxValue();
		
		try
		{
			for (int triangleIndex = startTriangle; triangleIndex <= endTriangle; triangleIndex++)
			{
				// Returning here leaves paint to record !killed, which is false.
				if (killed) return;
				Triangle t = (Triangle)triangles.get(triangleIndex);
				try
				{
					if ( !isTriangleVisible(t) )
					{
						continue;
					}
				}
				catch (Exception e)
				{
					throw e;
				}
				
				// Each test skips a triangle whose lat/lon box lies wholly on one side of the
				// screen box; only overlapping boxes go on.
				triangleLLExtents = t.getTriangleLLExtents(_tinGrid, triangleLLExtents);
				try
				{
					if (triangleLLExtents.max().getLon() < LLScreenBounds.min().getLon())
						continue;
					if (triangleLLExtents.min().getLon() > LLScreenBounds.max().getLon())
						continue;
					if (triangleLLExtents.max().getLat() < LLScreenBounds.min().getLat())
						continue;
					if (triangleLLExtents.min().getLat() > LLScreenBounds.max().getLat())
						continue;
				}
				catch (Exception e)
				{
					throw e;
				}
				
				// The same overlap test repeated in projected xy coordinates.
				triangleXYExtents = t.getTriangleXYExtents(_tinGrid, triangleXYExtents, _cc);
				try
				{
					if (triangleXYExtents.max().getX() < xyScreenExtentsBB.min().getX())
						continue;
					if (triangleXYExtents.min().getX() > xyScreenExtentsBB.max().getX())
						continue;
					if (triangleXYExtents.max().getY() < xyScreenExtentsBB.min().getY())
						continue;
					if (triangleXYExtents.min().getY() > xyScreenExtentsBB.max().getY())
						continue;
				}
				catch (Exception e)
				{
					throw e;
				}

				try {
					normalVector = Vector3.getNormalVector(_tinGrid, t, _zMultiplier, _cc, normalVector);

					double shade = 0;

					// Each term is 1 - cos of the light-to-normal angle, so a face turned toward
					// the lights gets a smaller, darker value; a level face with normal (0,0,1) is
					// 45 degrees from every light, giving 1 - 0.707 = 0.293 per term and an
					// average of 0.293.
					shade += 1. - Math.cos(Vector3.getAcuteAngleInRadBetweenVectors(shadeAnglePt225, normalVector));
					shade += 1. - Math.cos(Vector3.getAcuteAngleInRadBetweenVectors(shadeAnglePt270, normalVector));
					shade += 1. - Math.cos(Vector3.getAcuteAngleInRadBetweenVectors(shadeAnglePt315, normalVector));
					shade += 1. - Math.cos(Vector3.getAcuteAngleInRadBetweenVectors(shadeAnglePt360, normalVector));

					shade /= 4;

					Color shadeColor = new Color((float)shade, (float)shade, (float)shade);

					// Vertex map coordinates are converted to screen pixels with e2x and n2y.
					for (int i = 0; i < 3; i++)
					{
						triangleXYVertex = ((ITINPoint)_tinGrid.getTinPoints().get(t.getVertexIndex(i))).getXY(_cc, triangleXYVertex);
						xPoints[i] = _mapScale.e2x(triangleXYVertex.getX());
						yPoints[i] = _mapScale.n2y(triangleXYVertex.getY());
					}
					xPoints[3] = xPoints[0];
					yPoints[3] = yPoints[0];
					_g2d.setColor(shadeColor);
					_g2d.fillPolygon(xPoints, yPoints, 4);
				}
				catch (Exception e)
				{
					throw e;
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
		
     /**
      * Runs two passes. The first adds, for each drawable on-screen triangle in the index range,
      * the angle between its normal and one light (45 degrees up, azimuth 315) to the accumulator
      * of each of its three vertices. The second fills each such triangle three times, once per
      * vertex, with a gradient from that vertex's averaged grey, opaque, to a transparent grey at
      * the foot of the perpendicular dropped from the vertex onto the opposite edge.
      */
     private void paintGouraudShading()
     {
    	// Light source at 45 degrees elevation, 315 degrees azimuth
    	Vector3 shadeAnglePt315 = Vector3.getNormalVector(45, 315, null);
 		 
 		Rectangle graphicsClipBounds = _g2d.getClipBounds();
 		if (graphicsClipBounds == null)
 			graphicsClipBounds = _g2d.getDeviceConfiguration().getBounds();
 		
 		BoundingBox xyScreenExtentsBB = new BoundingBox(
 				new XYPoint(
 						_mapScale.x2e(graphicsClipBounds.x),
 						_mapScale.y2n(graphicsClipBounds.y + graphicsClipBounds.height)),
 				new XYPoint(
 						_mapScale.x2e(graphicsClipBounds.width + graphicsClipBounds.x),
 						_mapScale.y2n(graphicsClipBounds.y)));
 		
 		LatLonBox LLScreenBounds = xyScreenExtentsBB.getMinMaxBoxInGivenCoordSystem(_cc);
 		List<Triangle> triangles = _tinGrid.getTriangles();
 		// Keyed by the point object, so matching relies on ITINPoint equality; capacity is 1.5
 		// times the point count, e.g. 1500 for 1000 points.
 		Map<ITINPoint, AngleAccumulator> angleAccumulatorMap = new HashMap<ITINPoint, AngleAccumulator>(_tinGrid.getTinPoints().size()*3/2);
 		
 		// Reused across iterations
 		BoundingBox triangleXYExtents = null;
 		LatLonBox triangleLLExtents = null;
 		Vector3 normalVector = null;
 		int[] xPoints = new int[4];
 		int[] yPoints = new int[4];
 		IXYPoint triangleXYVertex = null;
 		AngleAccumulator angleAccumulator;
 		Color shadeColor;
 		Range indexRange;
		if (useIndexRange) {
			indexRange = TinIndexExtents.computeTriangleIndexesFromPointIndexes(LLScreenBounds, _tinGrid, ExtentsMethod.UseCornerPoints);
		} else {
			indexRange = new Range(Integer.class, 0, _tinGrid.getTriangles().size()-1);
		}
		final int startTriangle = (Integer)indexRange.getMinValue();
		final int endTriangle = (Integer)indexRange.getMaxValue();
 		
 		for (int triangleIndex = startTriangle; triangleIndex <= endTriangle; triangleIndex++)
 		{
 			if (killed) return;
 			Triangle t = (Triangle)triangles.get(triangleIndex);
 			
 			if ( !isTriangleVisible(t) )
 			{
 				continue;
 			}

 			triangleLLExtents = t.getTriangleLLExtents(_tinGrid, triangleLLExtents);
 			if (triangleLLExtents.max().getLon() < LLScreenBounds.min().getLon())
 				continue;
 			if (triangleLLExtents.min().getLon() > LLScreenBounds.max().getLon())
 				continue;
 			if (triangleLLExtents.max().getLat() < LLScreenBounds.min().getLat())
 				continue;
 			if (triangleLLExtents.min().getLat() > LLScreenBounds.max().getLat())
 				continue;
 			
 			triangleXYExtents = t.getTriangleXYExtents(_tinGrid, triangleXYExtents, _cc);
 			if (triangleXYExtents.max().getX() < xyScreenExtentsBB.min().getX())
 				continue;
 			if (triangleXYExtents.min().getX() > xyScreenExtentsBB.max().getX())
 				continue;
 			if (triangleXYExtents.max().getY() < xyScreenExtentsBB.min().getY())
 				continue;
 			if (triangleXYExtents.min().getY() > xyScreenExtentsBB.max().getY())
 				continue;
 			
 			normalVector = Vector3.getNormalVector(_tinGrid, t, _zMultiplier, _cc, normalVector);
 			
 			// The raw angle in radians is accumulated here; the cosine is taken only after
 			// averaging in the second pass.
 			double shade = Vector3.getAcuteAngleInRadBetweenVectors(shadeAnglePt315, normalVector);

 			for (int i = 0; i < 3; i++)
 			{
 				// A vertex shared by six on-screen triangles ends with count 6 and the sum of
 				// their six angles.
 				angleAccumulator = angleAccumulatorMap.get(_tinGrid.getTinPoints().get(t.getVertexIndex(i)));
 				if (angleAccumulator == null)
 				{
 					angleAccumulator = new AngleAccumulator(this, null);
 					angleAccumulatorMap.put((ITINPoint)_tinGrid.getTinPoints().get(t.getVertexIndex(i)), angleAccumulator);
 				}
 				angleAccumulator.angleSum += shade;
 				angleAccumulator.count++;
 			}
 		}
        
        /* For each triangle, for each vertex, calculate angleAvg = angle sum / count
         * Pcenter = normal line to plane intersection point
         * shadeCenter = 1. - |cos(angleAvg[0] * (1. - (|P1 - Pcenter| / |P1 - P2|)) + angleAvg[1] * (|P1 - Pcenter|/|P1 - P2|))|
         */
        
        IXYPoint[] pCenters = null;
        
 		// This pass walks every triangle index and repeats the first pass's drawability and screen
 		// tests; each vertex it reads needs an accumulator made by that pass.
 		for (int triangleIndex = 0, size = triangles.size(); triangleIndex < size; triangleIndex++)
 		{
 			if (killed) return;
 			Triangle t = (Triangle)triangles.get(triangleIndex);

 			if( !isTriangleVisible(t) )
 			{
 				continue;
 			}
 			
 			triangleLLExtents = t.getTriangleLLExtents(_tinGrid, triangleLLExtents);
 			if (triangleLLExtents.max().getLon() < LLScreenBounds.min().getLon())
 				continue;
 			if (triangleLLExtents.min().getLon() > LLScreenBounds.max().getLon())
 				continue;
 			if (triangleLLExtents.max().getLat() < LLScreenBounds.min().getLat())
 				continue;
 			if (triangleLLExtents.min().getLat() > LLScreenBounds.max().getLat())
 				continue;

 			triangleXYExtents = t.getTriangleXYExtents(_tinGrid, triangleXYExtents, _cc);
 			if (triangleXYExtents.max().getX() < xyScreenExtentsBB.min().getX())
 				continue;
 			if (triangleXYExtents.min().getX() > xyScreenExtentsBB.max().getX())
 				continue;
 			if (triangleXYExtents.max().getY() < xyScreenExtentsBB.min().getY())
 				continue;
 			if (triangleXYExtents.min().getY() > xyScreenExtentsBB.max().getY())
 				continue;

 			// Entry i is the foot of the perpendicular from vertex i onto the line through the
 			// other two vertices, reusing the array between triangles.
 			pCenters = getNormalVectorIntersectionPoints(t, pCenters);
 			
 			for (int i = 0; i < 3; i++)
 			{
 				angleAccumulator = angleAccumulatorMap.get(_tinGrid.getTinPoints().get(t.getVertexIndex(i)));
 				
 				// The absolute value keeps the grey within 0..1; an average angle of pi/3 gives 1
 				// - 0.5 = 0.5, and pi/2 gives white.
 				double shade = 1. - Math.abs(Math.cos(angleAccumulator.angleSum/angleAccumulator.count));
 				
 				shadeColor = new Color((float)shade, (float)shade, (float)shade, 1f);
 				
 				// The screen polygon is rebuilt for each vertex i, though it is the same for all
 				// three.
 				for (int j = 0; j < 3; j++)
 				{
 					triangleXYVertex = ((ITINPoint)_tinGrid.getTinPoints().get(t.getVertexIndex(j))).getXY(_cc, triangleXYVertex);
 					xPoints[j] = _mapScale.e2x(triangleXYVertex.getX());
 					yPoints[j] = _mapScale.n2y(triangleXYVertex.getY());
 				}
 				xPoints[3] = xPoints[0];
 				yPoints[3] = yPoints[0];
 				
 				int pCenterX = _mapScale.e2x(pCenters[i].getX());
 				int pCenterY = _mapScale.n2y(pCenters[i].getY());
 				

 				// The other two vertices are taken cyclically: i=0 uses 1 and 2, i=1 uses 2 and 0,
 				// i=2 uses 0 and 1.
 				AngleAccumulator AngleP2 = angleAccumulatorMap.get(_tinGrid.getTinPoints().get(t.getVertexIndex((i+1)%3)));
 				AngleAccumulator AngleP3 = angleAccumulatorMap.get(_tinGrid.getTinPoints().get(t.getVertexIndex((i+2)%3)));
 				// Despite the names, these hold average angles, not sums.
 				double sumP2 = AngleP2.angleSum/AngleP2.count;
 				double sumP3 = AngleP3.angleSum/AngleP3.count;
 				
 				
 				// Both values are screen distances, and distP3
 				// is the edge from P2 to P3. Their ratio weights the averages of P2 and P3 at the
 				// foot point.
 				double distP2 = Math.sqrt((double)(pCenterX - xPoints[(i+1)%3])*(pCenterX - xPoints[(i+1)%3]) + (double)(pCenterY - yPoints[(i+1)%3])*(pCenterY - yPoints[(i+1)%3]));
 				double distP3 = Math.sqrt((double)(xPoints[(i+2)%3]-xPoints[(i+1)%3])*(xPoints[(i+2)%3]-xPoints[(i+1)%3]) + (double)(yPoints[(i+2)%3]-yPoints[(i+1)%3])*(yPoints[(i+2)%3]-yPoints[(i+1)%3]));
 				
 				// The angle at the foot point is interpolated along the opposite edge with r =
 				// distP2/distP3; with the foot halfway (r = 0.5) and averages 0.4 and 0.6 the
 				// angle is 0.5 and the shade 1 - cos(0.5), about 0.122.
 				double shadeCenter = 1. - Math.abs(Math.cos(sumP2 * (1. - (distP2/distP3)) + sumP3 * (distP2/distP3)));
 				// The result is NaN when distP3 is 0 (for example, P2 and P3 falling on the same
 				// screen pixel), and the vertex color is used alone.
 				if (Double.isNaN(shadeCenter))
 				{
 					_g2d.setPaint(shadeColor);
 				}
 				else
 				{
 					// Alpha 0 makes the gradient fade out toward the foot point, so the three
 					// fills of a triangle blend instead of covering each other.
 					Color shadeCenterColor = new Color((float)shadeCenter, (float)shadeCenter, (float)shadeCenter, 0f);
 	 				
 	 				// GradientPaint built this way is acyclic, so pixels beyond either end point
 	 				// keep that end's colour.
 	 				GradientPaint gp = new GradientPaint(
 	 						xPoints[i], 
 	 						yPoints[i], 
 	 						shadeColor,
 	 						pCenterX,
 	 						pCenterY,
 	 						shadeCenterColor);
 	 				
 	 				_g2d.setPaint(gp);
 				}
 				// The whole triangle is filled on each of the three passes, each fill drawn over
 				// the previous one.
 				_g2d.fillPolygon(xPoints, yPoints, 4);
 			}
 		}
     }
     
     /*==========================================================================*/
 	/*===															 		===*/
 	/*=== 											Private HELPER FUNC===*/
 	/*===															 		===*/
 	/*==========================================================================*/
 	
     private boolean isTriangleVisible(Triangle t)
     {
     	// Visibility here means drawable data, not on screen: a null triangle, any deleted vertex
     	// or any NaN elevation rules it out.
     	if (t == null)
     	{
     		return false;
     	}
     	
     	ITINPoint tp0 = (ITINPoint)_tinGrid.getTinPoints().get(t.getVertexIndex(0));
     	ITINPoint tp1 = (ITINPoint)_tinGrid.getTinPoints().get(t.getVertexIndex(1));
     	ITINPoint tp2 = (ITINPoint)_tinGrid.getTinPoints().get(t.getVertexIndex(2));
     	
     	if ( (tp0.isDeleted()) || (tp1.isDeleted()) || (tp2.isDeleted()) )
     	{
     		return false;
     	}
     	
     	if ((Double.isNaN(tp0.getZ())) || (Double.isNaN(tp1.getZ())) || (Double.isNaN(tp2.getZ())) )
     	{
     		return false;
     	}
     	
     	return true;
     }
     
     /**
      * Works in the conversion's xy space, not screen pixels. For each vertex i, P1 is that vertex
      * and P2, P3 the next two cyclically. A caller's array is reused when it has at least three
      * slots, with null slots filled by new points, and the array used is returned.
      */
     public IXYPoint[] getNormalVectorIntersectionPoints(Triangle t, IXYPoint[] intersectionPointsIN) {
  		IXYPoint[] intersectionPoints = intersectionPointsIN;
  		
  		if (intersectionPoints == null || intersectionPoints.length < 3) {
  			intersectionPoints = new IXYPoint[3];
  		}
  		
  		for(int i = 0; i < 3; i++) {
  			IXYPoint P1, P2, P3, P1_ZPoint, currentPoint;
  			
  			if (intersectionPoints[i] == null) {
  				intersectionPoints[i] = new XYPoint();
  			}

  			currentPoint = intersectionPoints[i];
  			
  	     	ITINPoint tp0 = (ITINPoint)_tinGrid.getTinPoints().get(t.getVertexIndex(i));
  	     	ITINPoint tp1 = (ITINPoint)_tinGrid.getTinPoints().get(t.getVertexIndex((i+1)%3));
  	     	ITINPoint tp2 = (ITINPoint)_tinGrid.getTinPoints().get(t.getVertexIndex((i+2)%3));
  	     	
  	     	//P1, P2, and P3
  	     	P1 = tp0.getXY(_cc);
  	     	P2 = tp1.getXY(_cc);
  	     	P3 = tp2.getXY(_cc);
  			
  	     	// (m, n) is the edge P2 to P3 turned 90 degrees, so the line from P1 to P1 + (m, n) is
  	     	// perpendicular to that edge; with P2=(0,0), P3=(4,0), P1=(1,3) it runs from (1,3) to
  	     	// (1,7) and meets the edge at (1,0).
  	     	double m = -1 * (P3.getY() - P2.getY());
  	     	double n = P3.getX() - P2.getX();
  	     	
  	     	P1_ZPoint = new XYPoint(P1.getX() + m, P1.getY() + n );
  	     	
  	     	// Writes the intersection into currentPoint
  	     	LineIntersection.getIntersectionPoint(P1, P1_ZPoint, P2, P3, currentPoint);
  		}
  		
  		return intersectionPoints;
  	}
}
