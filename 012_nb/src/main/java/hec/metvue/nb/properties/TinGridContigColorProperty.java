/*
 * Exposes the line colour of the TIN grid display settings as a Color entry in a property sheet.
 * getValue reads it from the settings' layer control. setValue stores it through the layer control
 * object that CommonNodes associates with the same settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

@SuppressWarnings("unchecked")
public class TinGridContigColorProperty extends PropertySupport.ReadWrite<Color> {

    public static final String PROPERTYNAME = "ContigColor";
    public static final String PROPERTYDISPLAY = "Line Color";
    public static final String PROPERTYDESCRIPTION = "Select the grid line color";
    private final ICommonWorkspaceSettings settings;

    public TinGridContigColorProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Color.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Color getValue() throws IllegalAccessException, InvocationTargetException {
        // Not cached, so each repaint shows the colour currently held.
        return settings.getLayerControl().getTinGridDisplaySettings().getContigColor();
    }

    @Override
    public void setValue(Color value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CommonNodes.getAssociatedLayerControlObject(settings).getTinGridDisplaySettings().setContigColor(value);
    }
}
