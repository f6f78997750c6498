package hec.metvue.gui.maplayer;

/**
 * Implemented by map layers that can swap black and white when drawing.
 */
public interface IBlackWhiteSwitchable 
{
	/**
	 * Gets wether to switch black and white in this maplayer
	 * @return whether black and white are switched
	 */
	public boolean getBlackAndWhiteSwitched();

	/**
	 * Sets wether to switch black and white in this maplayer
	 * @param blackWhite
	 */
	public void setBlackAndWhiteSwitched(boolean blackWhite);	
	
}
