/*
 * Pairs a read-only attribute name with a writable draw flag.
 */
package hec.metvue.util.interfaces.prefs;

public interface IDrawPolygonZAttribs
{
	public String getAttributeName();
	public boolean isDraw();
	public void setDraw(boolean isDraw);
}
