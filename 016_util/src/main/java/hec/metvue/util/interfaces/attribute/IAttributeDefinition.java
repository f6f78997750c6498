/*
 * Describes one named attribute with a shape type, a lo and hi scale pair, a visibility flag and a
 * changed flag. Its clone returns this same interface type.
 */
package hec.metvue.util.interfaces.attribute;

import hec.metvue.util.interfaces.IGeoData;

public interface IAttributeDefinition
{

        IGeoData.SHAPETYPE getAttributeType();

	public String getAttributeName();

	public IAttributeDefinition clone();

	public boolean isChanged();

	public void setChanged(boolean val);

	public double getLoScale();

	public void setLoScale(double loScale);

	public double getHiScale();

	public void setHiScale(double hiScale);

	public boolean isVisible();

	public void setVisible(boolean isVisible);
}
