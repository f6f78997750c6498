/*
 * Exposes the colour used for missing values in the TIN grid display settings as a Color entry in
 * a property sheet. getValue reads it from the settings' layer control. setValue writes it through
 * the layer control object that CommonNodes associates with the same settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

@SuppressWarnings("unchecked")
public class TinGridMissingColorProperty extends PropertySupport.ReadWrite<Color> {

    public static final String PROPERTYNAME = "MissingColor";
    public static final String PROPERTYDISPLAY = "Missing Value Color";
    public static final String PROPERTYDESCRIPTION = "Select the color to represent missing values";
    private final ICommonWorkspaceSettings settings;

    public TinGridMissingColorProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Color.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Color getValue() throws IllegalAccessException, InvocationTargetException {
        // Read on every call, so nothing here can drift from the stored setting.
        return settings.getLayerControl().getTinGridDisplaySettings().getMissingColor();
    }

    @Override
    public void setValue(Color value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CommonNodes.getAssociatedLayerControlObject(settings).getTinGridDisplaySettings().setMissingColor(value);
    }
}
