/*
 * Node sheet property that shows and edits, as an integer, the contour fillet factor of a settings
 * level under the name ContourFilletFactor.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * How strongly contour lines are smoothed.
 */
public class ContourIntervalProperty extends ReadWrite<Integer> {

    public static final String PROPERTYNAME = "ContourFilletFactor";
    public static final String PROPERTYDISPLAY = "Smoothing factor";
    public static final String PROPERTYDESCRIPTION = "How strongly contour lines are smoothed between points";

    private final ICommonWorkspaceSettings settings;

    public ContourIntervalProperty(ICommonWorkspaceSettings settings) {
        // Integer.class is the type the property sheet uses to pick an editor for the value.
        super(PROPERTYNAME, Integer.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
        // The value is read from the layer control that the settings object itself returns.
        return settings.getLayerControl().getContourDisplaySettings().getFilletFactor();
    }

    @Override
    public void setValue(Integer value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The write goes through the layer control object that CommonNodes finds for the settings,
        // not through settings.getLayerControl() as in the getter.
        CommonNodes.getAssociatedLayerControlObject(settings).getContourDisplaySettings().setFilletFactor(value);
    }
}
