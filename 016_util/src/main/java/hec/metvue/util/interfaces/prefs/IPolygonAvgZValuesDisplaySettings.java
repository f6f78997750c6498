/*
 * Describes how polygon and basin averages are labelled and drawn. The ...NODE strings name
 * preference entries, and each ...NAME/...DESCRIPTION pair gives the label and explanation for one
 * option. The boolean getters and setters cover the same options in matching pairs. Font, font
 * colour and primary draw order set the label style. Per-type draw choices sit in the
 * IDrawPolygonZAttribs list, and two sync overloads act on it: one takes an attribute manager, a
 * category name and a default state, the other a list of layer names.
 */
package hec.metvue.util.interfaces.prefs;

import hec.metvue.util.interfaces.attribute.IAttributeManager;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings.PrimaryPolygonDrawOrder;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

public interface IPolygonAvgZValuesDisplaySettings {
	public static final String UNKNOWNPOLYGONTYPENAME = "Polygons of unknown type";
	public static final String IGNOREPALETTETRANSPARENCYNODE =			"ignorepalettetransparency";
	public static final String IGNOREPALETTEFILLPATTERNSNODE =			"ignorepalettefillpatterns";
	public static final String FONTNAMENODE =							"fontname";
	public static final String FONTSTYLENODE =							"fontstyle";
	public static final String FONTSIZENODE =							"fontsize";
	public static final String USESPECIFIEDFONTCOLORNODE =				"usespecifiedfontcolor";
	public static final String FONTCOLORNODE =							"fontcolor";
	public static final String USESOLIDBACKGROUNDUNDERTEXTNODE =		"usesolidbackgroundundertext";
	public static final String PRIMARYPOLYGONDRAWORDERNODE =			"primarypolygondraworder";
	/**
	 * The stored text "polygontypedrawcontrol" shares no wording with the constant name, so search
	 * by value when tracing where this entry is read.
	 */
	public static final String	DRAWPOLYGONSROOTNODE =					"polygontypedrawcontrol";
	public static final String	POLYGONATTRIBUTENODE =					"polygonattrib";
	public static final String	DRAWPOLYGONTYPENODE =					"drawpolygontype";
	/**
	 * The value "drawpolygonavgzvaluenode" does not mention total area, unlike the constant name;
	 * keep the string unchanged or entries saved under it will no longer match.
	 */
	public static final String	DRAWPOLYGONAVGZVALUTOTALAREANODE =		"drawpolygonavgzvaluenode";
	public static final String	DRAWPOLYGONAVGZVALUEINTERSECTEDAREANODE =	"drawpolygonavgzvalueintersectedareanode";
	public static final String	DRAWPOLYGONNAMENODE =					"drawpolygonnamenode";
	public static final String	DRAWPOLYGONVOLUMEEQUIVALENTNODE =		"drawpolygonvolumeequivalentnode";
	public static final String	USELINETYPESASPOLYGONSNODE = 			"uselinetypesaspolygonsnode";
	
	/**
	 * Each NAME constant is the short label for an option and the following DESCRIPTION constant
	 * explains it, so the two should be kept in step when either is edited.
	 */
	public static final String DRAWPOLYGONNAMENAME = "Display Polygon Names";
	public static final String DRAWPOLYGONNAMEDESCRIPTION = "If checked, the names of the polygons, if known, are shown at the center of the polygon.";

	public static final String DRAWPOLYGONAVGZVALUETOTALAREANAME = "Display Polygon Averages for Polygon Area";
	/**
	 * Per this text, the volume is divided by the whole polygon area: volume 120 over a polygon of
	 * area 12 gives 10, even if only 8 units of that area lie under the TIN.
	 */
	public static final String DRAWPOLYGONAVGZVALUETOTALAREADESCRIPTION = "Display the average measurement value of the polygons based on the total area of the polygon. With this method the computed volume is applied to the total polygon area regardless of TIN coverage. This is appropriate when the portion of the polygon outside of the TIN umbrella or under undefined portions of a TIN should be considered as zero.";

	public static final String DRAWPOLYGONAVGZVALUEINTERSECTEDAREANAME = "Display Polygon Averages for Intersected Area";
	/**
	 * With the numbers above, the same volume 120 is divided by the intersected area 8, giving 15.
	 * Because the intersected area can never exceed the total, this average is never below the
	 * total-area one.
	 */
	public static final String DRAWPOLYGONAVGZVALUEINTERSECTEDAREADESCRIPTION = "Display the average measurement value of the polygons based on the TIN/polygon intersected area. With this method the computed volume is applied only to the intersected area of TIN coverage. This is appropriate when the portion of the polygon outside of the TIN umbrella or under undefined portions of a TIN should be excluded from consideration.";
	
	public static final String DRAWPOLYGONVOLUMEEQUIVALENTNAME = "Display Polygon Volume Equivalents";
	public static final String DRAWPOLYGONVOLUMEEQUIVALENTDESCRIPTION = "If checked, the volume equivalent of the polygons are shown at the center of the polygon.";

	public static final String IGNOREPALETTETRANSPARENCYNAME = "Ignore Palette Transparency";
	public static final String IGNOREPALETTETRANSPARENCYDESCRIPTION = "If checked, the transparency portion of the color levels is not used.";
	
	public static final String USELINETYPESASPOLYGONSNAME = "Use Line Types as Polygons";
	/**
	 * Pairs with isUseLineTypesForPolygons and setUseLineTypesForPolygons.
	 */
	public static final String USELINETYPESASPOLYGONSDESCRIPTION = "If checked, shapefile Line types can be considered for basing average computation. Normally only Polygon types are used..";
	
	public static final String IGNOREPALETTEFILLPATTERNSNAME = "Ignore Palette Fill Pattern";
	public static final String IGNOREPALETTEFILLPATTERNSDESCRIPTION = "If checked, the fill pattern portion of the color levels is not used.";

	public static final String USESOLIDBACKGROUNDUNDERTEXTNAME = "Use solid color under text";
	public static final String USESOLIDBACKGROUNDUNDERTEXTDESCRIPTION = "If checked, regardless of any pattern of the palette level, a solid color is used under the label.";


	public static final String FONTCOLORNAME = "Polygon Average Font Color";
	public static final String FONTCOLORDESCRIPTION = "Set the font color for the polygon averages";
	public static final String USESPECIFIEDFONTCOLORNAME = "Use Specified Font Color";
	/**
	 * Ties getFontColor to isUseSpecifiedFontColor: the colour is applied only when the flag is
	 * set, and the text says the inverse polygon colour is used otherwise.
	 */
	public static final String USESPECIFIEDFONTCOLORDESCRIPTION = "If checked, use the specified font color. If not set, use inverse polygon color";
	
	/**
	 * The return type is the concrete ArrayList, so implementations must return that class and
	 * callers may depend on it.
	 */
	public ArrayList<IDrawPolygonZAttribs> getDrawPolygonZAttribs();

	public Font getFont();

	public Color getFontColor();

	public PrimaryPolygonDrawOrder getPrimaryPolygonDrawOrder();

	public boolean isDrawPolygonAvgZValueTotalArea();

	public boolean isDrawPolygonAvgZValueIntersectedArea();

	public boolean isDrawPolygonName();

	public boolean isDrawPolygonVolumeEquivalent();


	public boolean isIgnorePaletteFillPatterns();

	public boolean isIgnorePaletteTransparency();
	
	public boolean isUseLineTypesForPolygons();

	public boolean isUseSolidBackgroundUnderText();

	public boolean isUseSpecifiedFontColor();

	public void setDrawPolygonAvgZValueTotalArea(boolean newValue);

	public void setDrawPolygonAvgZValueIntersectedArea(boolean newValue);

	public void setDrawPolygonName(boolean newValue);

	public void setDrawPolygonVolumeEquivalent(boolean newValue);


	public void setFont(Font newFont);

	public void setFontColor(Color newFontColor);

	public void setIgnorePaletteFillPatterns(boolean newValue);

	public void setIgnorePaletteTransparency(boolean newValue);

	/**
	 * The draw order can be set from the enum or from a String, and getPrimaryPolygonDrawOrder
	 * always returns the enum form.
	 */
	public void setPrimaryPolygonDrawOrder(PrimaryPolygonDrawOrder developedDrawOrderType);
	
	public void setPrimaryPolygonDrawOrder(String primaryPolygonDrawOrder);
	
	public void setUseLineTypesForPolygons(boolean newValue);
	
	public void setUseSolidBackgroundUnderText(boolean newValue);

	public void setUseSpecifiedFontColor(boolean newValue);
	
	public void syncPolygonDrawInstanceToAttributeInstances(
			IAttributeManager attributeManager, String categoryName,
			boolean defaultActiveState);
	/**
	 * Unlike the void overload above, this form reports a boolean result and works from a list of
	 * layer names, not an attribute manager.
	 */
	public boolean syncPolygonDrawInstanceToAttributeInstances(
			ArrayList<String> layersOfInterest);
}
