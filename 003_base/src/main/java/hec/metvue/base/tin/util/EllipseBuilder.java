/*
 * Builds points on an ellipse centred on the origin, from a given area and a/b ratio, with the a
 * radius along x. The radii come from the area formula, and an approximate perimeter turns the
 * side-length limits into point-count limits. The points are then placed at equal angle steps,
 * each tagged with its angle in degrees.
 */
package hec.metvue.base.tin.util;

import hec.metvue.util.primitives.EllipsePoint;

import java.util.ArrayList;
import java.util.List;

public class EllipseBuilder {

// determine the radii a and b from the area (area = pi * a * b) and the ratio a/b
// perimeter approximation: pi*(3*(a+b)-sqrt((3*a+b)*(a+3*b)))

	public static List<EllipsePoint> ellipseFromArea( double area, double aspectRatio, int count){
		return ellipseFromArea( area, aspectRatio, count, count, 0., Double.MAX_VALUE);
	}

	public static List<EllipsePoint> ellipseFromArea( double area, double aspectRatio, int desiredCount, int minCount, double minSideLength, double maxSideLength){
//area=pi a b -> a= sqrt( area*ratio/pi)   b = sqrt(area/(pi*ratio))
   		List<EllipsePoint> ret = new ArrayList<EllipsePoint>();
   		double a = Math.sqrt( area*aspectRatio/Math.PI);
   		double b = a/aspectRatio;
   		double perimeter = Math.PI*(3.*(a+b) -Math.pow((3*a+b)*(a+3*b),0.5));
   		// Example: area 8π and ratio 2 give a=4 and b=2, so the perimeter is about 19.38; a
   		// minimum side of 2 caps the count at 10.
   		int maxCount = (minSideLength<=0)?Integer.MAX_VALUE:(int)Math.round(perimeter/minSideLength);
   		int minCount2 = (maxSideLength<=0)?Integer.MAX_VALUE:(int)Math.round(perimeter/maxSideLength);
   		int actualCount = desiredCount;
   		if( actualCount>maxCount)actualCount=maxCount;
   		if( actualCount<minCount2)actualCount=minCount2;
   		// minCount is applied last, so it overrides both side-length limits.
   		if( actualCount<minCount)actualCount=minCount;
   		double angleStep = 360./actualCount;
   		for( double angle=0;angle<360.;angle+=angleStep){
   			double segAngle = Math.PI*angle/180.;
   			double aX = a*Math.cos(segAngle);
   			double bY = b*Math.sin(segAngle);
   	 		ret.add(new  EllipsePoint( aX, bY, angle));
   			
   		}
   		return ret;
	}
}
