/*
 * Presents the contour fillet point count of a workspace's layer control as an integer property.
 * Reads go straight to the settings' own layer control. Writes go to the layer control that
 * CommonNodes associates with the settings, and negative counts are raised to zero first.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

/**
 * Property node for managing the number of points used to create a contour
 * fillet.
 */
public class FilletPointCountPropertyNode extends PropertySupport.ReadWrite<Integer> {

    public static final String PROPERTYNAME = "FilletPointCount";

    public static final String PROPERTYDISPLAY = "Fillet Smoothness";

    public static final String PROPERTYDESCRIPTION = "The number of points used to create a contour fillet. "
        + "More points result in smoother contour lines but at the expense of longer drawing times. Typically a value "
        + "in the rang of 5-10 gives acceptable results.";

    /**
     * Pointer to the settings object the node is representing
     */
    private final ICommonWorkspaceSettings settings;

    /**
     * Constructor
     *
     * @param settings the settings object the node represents
     */
    public FilletPointCountPropertyNode(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Integer.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
        return this.settings.getLayerControl().getContourDisplaySettings().getContourFilletPointCount();
    }

    @Override
    public void setValue(Integer t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // When no associated layer control is found, the write is skipped and nothing is reported
        // to the caller.
        final ILayerControlSettings commonLayerControl = CommonNodes.getAssociatedLayerControlObject(settings);

        if (commonLayerControl != null) {
            // This clamps from below with no upper bound: -3 is stored as 0, 0 stays 0, and 12
            // stays 12.
            final int filletPointCount = t < 0 ? 0 : t;
            commonLayerControl.getContourDisplaySettings().setContourFilletPointCount(filletPointCount);
        }

    }

}
