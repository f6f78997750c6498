/*
 * Contract for handing out computation points and receiving each point's computed angle, volume
 * and storm size.
 */
package hec.metvue.stormprovider.hmr52;

import java.util.logging.Logger;

public interface IStormController {
		
	public ComputationPoint getComputationPoint(ComputationPoint computationPoint, Logger LOGGER);
	
	public void setComputationPointResults(ComputationPoint computationPoint, double currentAngle, double volume, double stormSize, Logger LOGGER);

}
