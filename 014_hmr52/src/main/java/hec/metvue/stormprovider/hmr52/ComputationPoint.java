/*
 * Mutable holder for one search position and the angle sweep to evaluate there.
 */
package hec.metvue.stormprovider.hmr52;

import hec.metvue.util.interfaces.IXYPoint;

public class ComputationPoint {
	IXYPoint position;
	int count;
	double startAngle;
	double stormSize;
	double angleStep;
	Object data;
}
