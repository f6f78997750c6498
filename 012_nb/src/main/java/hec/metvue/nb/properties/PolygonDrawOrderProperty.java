/*
 * Lets a property sheet choose whether polygons draw in attribute order or natural order, shown by
 * their descriptions in a ChoiceEditor. Unlike the palette and scale properties, nothing listens
 * to the editor here, so a chosen description reaches the settings only when setValue is called
 * with it. Reads and writes reach the polygon display settings by different routes.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

public class PolygonDrawOrderProperty extends ReadWrite<String> {

    public static final String PROPERTYNAME = "PolygonDrawOrder";
    public static final String PROPERTYDISPLAY = "Polygon Draw Order";
    public static final String PROPERTYDESCRIPTION = "Sets if polygon drawing is controlled by attribute order or natural order.";

    private final ICommonWorkspaceSettings settings;

    private ChoiceEditor drawOrderEditor;

    public PolygonDrawOrderProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
        // The choice list is the set of descriptions that the current primary draw order provides,
        // and the first selection is that order's own description, both taken from the layer
        // control the settings hold when the property is built.
        drawOrderEditor = new ChoiceEditor(this.settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getPrimaryPolygonDrawOrder().getDescriptions(), this.settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getPrimaryPolygonDrawOrder().getDescription(), null);
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        // Read from the settings' current layer control on each call.
        return settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getPrimaryPolygonDrawOrder().getDescription();
    }

    @Override
    public void setValue(String str) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The description string itself is passed on, so the setter must accept a description
        // rather than an enum constant; it goes to the layer control object CommonNodes associates
        // with these settings.
        CommonNodes.getAssociatedLayerControlObject(settings).getPolygonAvgZValuesDisplaySettings().setPrimaryPolygonDrawOrder(str);
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        return drawOrderEditor;
    }

}
