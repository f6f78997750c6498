/*
 * Exposes the font used to label polygon averages as a Font property on the polygon display
 * settings of a layer control. getValue always returns some font by falling back to a plain
 * 10-point default when none is stored, while writes go to the layer control object that
 * CommonNodes associates with the settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Font;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

public class PolygonFontProperty extends ReadWrite<Font> {

    public static final String PROPERTYNAME = "FontForPolygons";
    public static final String PROPERTYDISPLAY = "Labeling font";
    public static final String PROPERTYDESCRIPTION = "Sets the font used for labeling the polycon averages";

    private final ICommonWorkspaceSettings settings;

    public PolygonFontProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Font.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        // Only delegates, so the sheet uses the standard editor the platform supplies for Font.
        return super.getPropertyEditor();
    }

    @Override
    public Font getValue() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Font font = this.settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getFont();
        // A missing font is replaced by a plain 10-point font of the default family; the fallback
        // is not saved, so the setting stays null until the user picks a font.
        if (font == null) {
            font = new Font(null, Font.PLAIN, 10);
        }
        return font;
    }

    @Override
    public void setValue(Font t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The write goes through the associated layer control object, not through the one getValue
        // reads from.
        CommonNodes.getAssociatedLayerControlObject(settings).getPolygonAvgZValuesDisplaySettings().setFont(t);
    }

}
