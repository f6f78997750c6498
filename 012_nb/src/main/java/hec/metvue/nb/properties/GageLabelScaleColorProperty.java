/*
 * Exposes, as a Boolean entry in a property sheet, whether gage label text takes its colour from
 * the scale rather than from a fixed foreground colour. The flag lives in the TIN Z-values display
 * settings. It is read from the settings' layer control and written through the layer control
 * object that CommonNodes associates with the same settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

@SuppressWarnings("unchecked")
public class GageLabelScaleColorProperty extends PropertySupport.ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "GageLabelScaleColor";
    public static final String PROPERTYDISPLAY = "Label Color Follows Scale";
    public static final String PROPERTYDESCRIPTION = "If checked, the gage label font will follow the scale color.";
    private final ICommonWorkspaceSettings settings;

    public GageLabelScaleColorProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // Each call reads the flag afresh, so nothing here can go stale.
        return settings.getLayerControl().getTinZValuesDisplaySettings().isGageLabelFollowsScaleColor();
    }

    @Override
    public void setValue(Boolean value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CommonNodes.getAssociatedLayerControlObject(settings).getTinZValuesDisplaySettings().setGageLabelFollowsScaleColor(value);
    }
}
