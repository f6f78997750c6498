/*
 * Exposes the foreground colour of gage label text as a Color entry in a property sheet, backed by
 * the TIN Z-values display settings. getValue reads the colour from the settings' layer control.
 * setValue writes it through the layer control object that CommonNodes associates with those
 * settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

@SuppressWarnings("unchecked")
public class GageLabelForegroundColorProperty extends PropertySupport.ReadWrite<Color> {

    public static final String PROPERTYNAME = "ForegroundColor";
    public static final String PROPERTYDISPLAY = "Gage Label Foreground Color";
    public static final String PROPERTYDESCRIPTION = "Select the Foreground color for the label text";
    private final ICommonWorkspaceSettings settings;

    public GageLabelForegroundColorProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Color.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Color getValue() throws IllegalAccessException, InvocationTargetException {
        // No value is kept in this class, so every read reflects the current display settings.
        return settings.getLayerControl().getTinZValuesDisplaySettings().getForegroundLabelColor();
    }

    @Override
    public void setValue(Color value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The colour goes through unchanged, with no null check made here.
        CommonNodes.getAssociatedLayerControlObject(settings).getTinZValuesDisplaySettings().setForegroundLabelColor(value);
    }
}
