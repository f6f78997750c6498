package hec.metvue.gui.maplayer;

/**
 * Supported methods for shading color maps.
 */
public enum ShadeType
{
	/**
	 * Use a solid color for an entire cell 
	 */
	flat,
	
	/**
	 * Use gouraud shading to blend the colors within each triangle between the TIN vertexes 
	 */
	ghourad
}
