/*
 * Exposes, as a Boolean entry in a property sheet, whether the label background colour is dropped
 * when labels are drawn. The flag sits in the TIN Z-values display settings. It is read from the
 * settings' layer control and written through the layer control object that CommonNodes associates
 * with those settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * The property name differs from the one IgnorePaletteTransparencyProperty uses,
 * so both entries keep their own key in any sheet holding both.
 */
@SuppressWarnings("unchecked")
public class IgnoreLabelBackgroundColorProperty extends PropertySupport.ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "IgnoreLabelBackgroundColor";
    public static final String PROPERTYDISPLAY = "Ignore Label Background Color";
    public static final String PROPERTYDESCRIPTION = "If checked, the background color for the label is removed.";
    private final ICommonWorkspaceSettings settings;

    public IgnoreLabelBackgroundColorProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // Every read asks the display settings directly, so a change made outside the sheet
        // appears on the next repaint.
        return settings.getLayerControl().getTinZValuesDisplaySettings().isIgnoreBackgroundColor();
    }

    @Override
    public void setValue(Boolean value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The value goes on as given, and this class keeps no state of its own.
        CommonNodes.getAssociatedLayerControlObject(settings).getTinZValuesDisplaySettings().setIgnoreBackgroundColor(value);
    }
}
