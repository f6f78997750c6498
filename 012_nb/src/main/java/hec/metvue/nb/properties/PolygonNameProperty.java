/*
 * A Boolean property-sheet entry, one per polygon attribute, that switches the drawing of that
 * attribute's polygon averages by finding its entry among the layer control's draw attributes.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IDrawPolygonZAttribs;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * Whether the polygon averages of one attribute are drawn; the property is named by the attribute.
 */
public class PolygonNameProperty extends ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "PolygonName";
    public static final String PROPERTYDISPLAY = "Polygon";
    public static final String PROPERTYDESCRIPTION = "Draw the polygon averages of this attribute";

    private final ICommonWorkspaceSettings settings;
    private final String attributeName;

    public PolygonNameProperty(ICommonWorkspaceSettings settings, String attributeName) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
        this.attributeName = attributeName;
        // Gives each attribute its own entry name and label: attribute PRECIP gives the name
        // PolygonNamePRECIP and the label PRECIP, overriding the shared constants passed above.
        setName(PROPERTYNAME + attributeName);
        setDisplayName(attributeName);
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        IDrawPolygonZAttribs attrib = find(settings.getLayerControl());
        // An attribute with no matching entry reads as false rather than failing.
        return attrib != null && attrib.isDraw();
    }

    @Override
    public void setValue(Boolean value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        IDrawPolygonZAttribs attrib = find(CommonNodes.getAssociatedLayerControlObject(settings));
        // A write for an attribute with no entry is dropped silently; unlike getValue, the lookup
        // goes through the layer control CommonNodes associates with the settings.
        if (attrib != null) {
            attrib.setDraw(value);
        }
    }

    private IDrawPolygonZAttribs find(ILayerControlSettings layerControl) {
        // Returns the first entry whose name equals the attribute exactly, case included; null
        // when none does.
        for (IDrawPolygonZAttribs attrib : layerControl.getPolygonAvgZValuesDisplaySettings().getDrawPolygonZAttribs()) {
            if (attrib.getAttributeName().equals(attributeName)) {
                return attrib;
            }
        }
        return null;
    }
}
