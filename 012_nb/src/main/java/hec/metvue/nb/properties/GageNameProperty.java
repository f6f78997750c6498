/*
 * Exposes the show-gage-names flag of the TIN Z-values display settings as a Boolean entry in a
 * property sheet. getValue reads it from the settings' layer control. setValue writes it through
 * the layer control object that CommonNodes associates with those settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

@SuppressWarnings("unchecked")
public class GageNameProperty extends PropertySupport.ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "GageName";
    public static final String PROPERTYDISPLAY = "Show Gage Names";
    public static final String PROPERTYDESCRIPTION = "If checked, the gage names will be shown.";
    private final ICommonWorkspaceSettings settings;

    public GageNameProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // Read on every call, with no caching, so the sheet always shows the flag's current state.
        return settings.getLayerControl().getTinZValuesDisplaySettings().isShowGageName();
    }

    @Override
    public void setValue(Boolean value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CommonNodes.getAssociatedLayerControlObject(settings).getTinZValuesDisplaySettings().setShowGageName(value);
    }
}
