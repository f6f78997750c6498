/*
 * Declares a contour smoothing flag and two int fillet settings, a point count and a factor, each
 * with a getter and a setter.
 */
package hec.metvue.util.interfaces.prefs;

public interface IContourDisplaySettings
{
	public int getContourFilletPointCount();
	public int getFilletFactor();
	public boolean isSmoothContours();
	public void setContourFilletPointCount(int value);
	public void setFilletFactor(int value);
	public void setSmoothContours(boolean isSmoothContours);
	
}
