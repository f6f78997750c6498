/*
 * Exposes the line width of the TIN grid display settings as an Integer entry in a property sheet.
 * Reads go to the settings' layer control, and writes go to the layer control object that
 * CommonNodes associates with those settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

@SuppressWarnings("unchecked")
public class TinGridLineWidthProperty extends PropertySupport.ReadWrite<Integer> {

    public static final String PROPERTYNAME = "LineWidth";
    public static final String PROPERTYDISPLAY = "Grid Line Width";
    public static final String PROPERTYDESCRIPTION = "Set the line width of the grid.";
    private final ICommonWorkspaceSettings settings;

    public TinGridLineWidthProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, Integer.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
        return settings.getLayerControl().getTinGridDisplaySettings().getLineWidth();
    }

    @Override
    public void setValue(Integer value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // No range check is made here, so a zero or negative width is passed on exactly as
        // entered.
        CommonNodes.getAssociatedLayerControlObject(settings).getTinGridDisplaySettings().setLineWidth(value);
    }
}
