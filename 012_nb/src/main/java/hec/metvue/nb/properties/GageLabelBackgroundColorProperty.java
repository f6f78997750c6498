/*
 * Exposes the background colour of gage labels, held in the TIN Z-values display settings, as a
 * Color entry in a property sheet. Reads go to the settings' layer control, and writes go to the
 * layer control object that CommonNodes associates with those settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

@SuppressWarnings("unchecked")
public class GageLabelBackgroundColorProperty extends PropertySupport.ReadWrite<Color> {

    public static final String PROPERTYNAME = "BackgroundColor";
    public static final String PROPERTYDISPLAY = "Gage Label Background Color";
    public static final String PROPERTYDESCRIPTION = "Select the background color for the label text";
    private final ICommonWorkspaceSettings settings;

    public GageLabelBackgroundColorProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Color.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Color getValue() throws IllegalAccessException, InvocationTargetException {
        return settings.getLayerControl().getTinZValuesDisplaySettings().getBackgroundLabelColor();
    }

    @Override
    public void setValue(Color value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The chosen colour is handed on as given, with no null check or copy made here, and takes
        // effect in whatever the associated layer control does with it.
        CommonNodes.getAssociatedLayerControlObject(settings).getTinZValuesDisplaySettings().setBackgroundLabelColor(value);
    }
}
