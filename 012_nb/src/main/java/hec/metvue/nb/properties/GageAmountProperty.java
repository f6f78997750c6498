/*
 * Exposes the show-gage-amount flag of the TIN Z-values display settings as a Boolean entry in a
 * property sheet. getValue reads the flag from the settings' own layer control. setValue writes
 * through the layer control object that CommonNodes associates with the same settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

@SuppressWarnings("unchecked")
public class GageAmountProperty extends PropertySupport.ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "GageAmount";
    public static final String PROPERTYDISPLAY = "Show Gage Amount";
    public static final String PROPERTYDESCRIPTION = "If checked, the gage measurements will be shown.";
    private final ICommonWorkspaceSettings settings;

    public GageAmountProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // Nothing is cached here, so each call reads the setting afresh and a change made
        // elsewhere shows on the next repaint.
        return settings.getLayerControl().getTinZValuesDisplaySettings().isShowGageAmount();
    }

    @Override
    public void setValue(Boolean value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CommonNodes.getAssociatedLayerControlObject(settings).getTinZValuesDisplaySettings().setShowGageAmount(value);
    }
}
