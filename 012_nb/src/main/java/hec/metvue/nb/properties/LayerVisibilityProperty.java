package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.ILayerObject;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * Boolean node property that shows or hides one map layer of the settings' layer control.
 */
public class LayerVisibilityProperty extends ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "ShowLayers";
    public static final String PROPERTYDISPLAY = "Show ";

    /**
     * Gives each layer its own property key, e.g. ordering name "Rivers" yields
     * "ShowLayers:Rivers", so several layers can sit on one sheet.
     */
    public static String getPropertyName(ILayerObject layerObject) {
        return PROPERTYNAME + ":" + layerObject.getOrderingName();
    }

    private final ICommonWorkspaceSettings settings;
    private final ILayerObject layerObject;

    public LayerVisibilityProperty(ICommonWorkspaceSettings settings, ILayerObject layerObject) {
        super(getPropertyName(layerObject), Boolean.class, PROPERTYDISPLAY + layerObject.getLayer().getShortDescription(), layerObject.getLayer().getLongDescription());
        this.settings = settings;
        this.layerObject = layerObject;
    }

    /** Reads the layer in the settings' current layer control, their own one once an edit gave them one. */
    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        return settings.getLayerControl().isLayerActive(layerObject.getLayer());
    }

    @Override
    public void setValue(Boolean visible) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The write goes through the associated layer control object, which gives inheriting
        // settings their own copy of the layer control.
        CommonNodes.getAssociatedLayerControlObject(settings).setLayerActive(layerObject.getLayer(), visible);
    }

}
