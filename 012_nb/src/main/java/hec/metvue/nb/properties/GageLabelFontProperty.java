/*
 * Exposes the gage label font of the TIN Z-values display settings as a Font entry in a property
 * sheet. getValue reads the font from the settings' layer control. setValue stores it through the
 * layer control object that CommonNodes associates with those settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Font;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * A property class for the Gage Label font.
 */
@SuppressWarnings("unchecked")
public class GageLabelFontProperty extends PropertySupport.ReadWrite<Font> {

    public static final String PROPERTYNAME = "LabelFont";
    public static final String PROPERTYDISPLAY = "Labeling Font";
    public static final String PROPERTYDESCRIPTION = "Select the font for the gage labels.";
    private final ICommonWorkspaceSettings settings;

    public GageLabelFontProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Font.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Font getValue() throws IllegalAccessException, InvocationTargetException {
        // Read fresh on each call, so the sheet shows a font changed elsewhere the next time it
        // asks.
        return settings.getLayerControl().getTinZValuesDisplaySettings().getFont();
    }

    @Override
    public void setValue(Font val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The font is passed on unchanged, with no check of its size or family made here.
        CommonNodes.getAssociatedLayerControlObject(settings).getTinZValuesDisplaySettings().setFont(val);
    }
}
