/*
 * Exposes the ignore-palette-transparency flag of the TIN Z-values display settings as a Boolean
 * entry in a property sheet. getValue reads the flag from the settings' layer control. setValue
 * writes it through the layer control object that CommonNodes associates with the same settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * When true, the alpha part of the palette colours is not applied.
 */
@SuppressWarnings("unchecked")
public class IgnorePaletteTransparencyProperty extends PropertySupport.ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "PaletteTransparency";
    public static final String PROPERTYDISPLAY = "Ignore Palette Transparency";
    public static final String PROPERTYDESCRIPTION = "If checked, the transparency portion of the color levels is not used.";
    private final ICommonWorkspaceSettings settings;

    public IgnorePaletteTransparencyProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // No copy is kept here, so the flag shown is always the one currently held by the display
        // settings.
        return settings.getLayerControl().getTinZValuesDisplaySettings().isIgnorePaletteTransparency();
    }

    @Override
    public void setValue(Boolean value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        CommonNodes.getAssociatedLayerControlObject(settings).getTinZValuesDisplaySettings().setIgnorePaletteTransparency(value);
    }
}
