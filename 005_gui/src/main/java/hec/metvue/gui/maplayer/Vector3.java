/*
 * Three-component vector used for hillshade lighting: builds a triangle's surface normal from grid
 * vertices, a unit light direction from two angles, and the angle between two vectors. Both
 * builders fill a supplied vector when given one and allocate otherwise, so callers can reuse one
 * object across triangles.
 */
package hec.metvue.gui.maplayer;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.IXYPoint;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.Triangle;

class Vector3
{
		double x;
		double y;
		double z;
		
		public Vector3()
		{}
		
		public Vector3(double x, double y, double z)
		{
			this.x = x;
			this.y = y;
			this.z = z;
		}
		
		/**
		 * Cross product of the edges P0-P1 and P0-P2, not normalised, with its sign set by vertex
		 * order; P0=(0,0,0), P1=(1,0,0), P2=(0,1,0) give (0,0,1).
		 */
		public static Vector3 getNormalVector(ITINGrid t, Triangle tri, double zMultiplier, ICoordinateConversion cc, Vector3 inputVector)
		{
			Vector3 vOut = inputVector;
			
			ITINPoint tp0 = (ITINPoint)t.getTinPoints().get(tri.getVertexIndex(0));
			ITINPoint tp1 = (ITINPoint)t.getTinPoints().get(tri.getVertexIndex(1));
			ITINPoint tp2 = (ITINPoint)t.getTinPoints().get(tri.getVertexIndex(2));
			
			IXYPoint xyPt0 = tp0.getXY(cc);
			IXYPoint xyPt1 = tp1.getXY(cc);
			IXYPoint xyPt2 = tp2.getXY(cc);
			
			Vector3 v0 = new Vector3(
					xyPt0.getX() - xyPt1.getX(),
					xyPt0.getY() - xyPt1.getY(),
					zMultiplier * (tp0.getZ() - tp1.getZ()));
			
			Vector3 v1 = new Vector3(
					xyPt0.getX() - xyPt2.getX(),
					xyPt0.getY() - xyPt2.getY(),
					zMultiplier * (tp0.getZ() - tp2.getZ()));
			
			if (vOut == null) vOut = new Vector3();
			
			vOut.x = (v0.y * v1.z) - (v0.z * v1.y);
			vOut.y = (v0.z * v1.x) - (v0.x * v1.z);
			vOut.z = (v0.x * v1.y) - (v0.y * v1.x);

			return vOut;
		}
		
		/**
		 * The first angle acts as elevation above horizontal and azimuth turns from +y toward +x;
		 * (45, 315) gives about (-0.5, 0.5, 0.707), a unit vector.
		 */
		public static Vector3 getNormalVector(double zenith, double azimuth, Vector3 outputVector)
		{
			Vector3 vOut = outputVector;
			
			if (vOut == null) vOut = new Vector3();
			
			double zRad = zenith * Math.PI/180;
			double azRad = azimuth * Math.PI/180;
			
			double xy = Math.cos(zRad);
			vOut.z = Math.sin(zRad);
			
			vOut.y = xy * Math.cos(azRad);
			vOut.x = xy * Math.sin(azRad);
			
			return vOut;
		}
		
		/**
		 * acos of the normalised dot product, so the result runs 0 to pi and obtuse angles come
		 * back too; a zero-length vector gives NaN.
		 */
		public static double getAcuteAngleInRadBetweenVectors(Vector3 v1, Vector3 v2)
		{
			return Math.acos(
					(v1.x*v2.x + v1.y*v2.y + v1.z*v2.z)
					/
					(Math.sqrt((v1.x*v1.x) + (v1.y*v1.y) + (v1.z*v1.z)) * Math.sqrt((v2.x*v2.x) + (v2.y*v2.y) + (v2.z*v2.z)))
					);
		}
};
