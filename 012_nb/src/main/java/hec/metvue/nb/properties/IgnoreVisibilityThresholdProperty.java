/*
 * Exposes the map-layer flag that ignores the visibility threshold as a Boolean property. Reads
 * and writes reach the map layer settings by two different routes, which a maintainer must keep in
 * mind when changing either one.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

public class IgnoreVisibilityThresholdProperty extends ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "IgnoreVisibilityThreshold";
    public static final String PROPERTYDISPLAY = "Ignore the visibility threshold";
    public static final String PROPERTYDESCRIPTION = "If checked, the visibility threshold will be ignored for this layer.";

    private final ICommonWorkspaceSettings settings;

    public IgnoreVisibilityThresholdProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // Reads from the layer control the settings hold right now.
        return settings.getLayerControl().getMapLayerSettings().isIgnoreVisibilityTreshold();
    }

    @Override
    public void setValue(Boolean visible) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Writes through the layer control object that CommonNodes associates with these settings,
        // not through getLayerControl(), so the object written need not be the one getValue reads
        // from.
        CommonNodes.getAssociatedLayerControlObject(settings).getMapLayerSettings().setIgnoreVisibilityThreshold(visible);
    }

}
