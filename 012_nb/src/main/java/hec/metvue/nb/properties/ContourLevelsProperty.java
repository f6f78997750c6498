/*
 * Node sheet property that shows and toggles the smooth-contours flag in a settings level's
 * contour display settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * Whether contour lines are smoothed.
 */
public class ContourLevelsProperty extends ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "SmoothContours";
    public static final String PROPERTYDISPLAY = "Smooth contours";
    public static final String PROPERTYDESCRIPTION = "When checked, contour lines are smoothed";

    private final ICommonWorkspaceSettings settings;

    public ContourLevelsProperty(ICommonWorkspaceSettings settings) {
        // Boolean.class makes the property sheet use a check-box editor.
        super(PROPERTYNAME, Boolean.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // The value is read from the layer control that the settings object itself returns.
        return settings.getLayerControl().getContourDisplaySettings().isSmoothContours();
    }

    @Override
    public void setValue(Boolean value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The write goes through the layer control object that CommonNodes finds for the settings,
        // not through settings.getLayerControl() as in the getter.
        CommonNodes.getAssociatedLayerControlObject(settings).getContourDisplaySettings().setSmoothContours(value);
    }
}
