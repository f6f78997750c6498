/*
 * An integer property-sheet entry for the transparency percentage of the internet map tiles of one
 * settings level.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * Transparency of the internet map tiles.
 */
public class InternetMapOpacityProperty extends ReadWrite<Integer> {

    public static final String PROPERTYNAME = "InternetMapOpacity";
    public static final String PROPERTYDISPLAY = "Transparency (%)";
    public static final String PROPERTYDESCRIPTION = "Transparency of the internet map tiles, 0 (opaque) to 100";

    private final ICommonWorkspaceSettings settings;

    public InternetMapOpacityProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Integer.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
        // Reads go through the settings' own layer control, while setValue writes through the
        // object CommonNodes associates with the settings; an edit shows on the next read only if
        // both lead to the same display settings.
        return settings.getLayerControl().getInternetMapDisplaySettings().getTransparency();
    }

    @Override
    public void setValue(Integer value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // No range check is made here; the value goes on as given.
        CommonNodes.getAssociatedLayerControlObject(settings).getInternetMapDisplaySettings().setTransparency(value);
    }
}
