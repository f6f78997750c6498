/*
 * Bundles the coordinate converter, the map scale (as an object and as a unitless number) and the
 * panel rectangle that annotation methods receive.
 */
package hec.metvue.util.interfaces.annotation;

import hec.map.MapScale;
import hec.metvue.util.conversion.ICoordinateConversion;

import java.awt.Rectangle;

public interface IAnnotationCoordinateInfo
{

	ICoordinateConversion getCoordConverter();

	MapScale getMapScale();

	double getUnitlessMapScale();

	Rectangle getPanelRect();
	
}
