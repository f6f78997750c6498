/*
 * A text property-sheet entry for the name of the internet map tile source of one settings level.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.nodes.CommonNodes;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * The internet map tile source of the map layer.
 */
public class InternetMapProviderProperty extends ReadWrite<String> {

    public static final String PROPERTYNAME = "InternetMapProvider";
    public static final String PROPERTYDISPLAY = "Tile source";
    public static final String PROPERTYDESCRIPTION = "The internet map tile source drawn under the map";

    private final ICommonWorkspaceSettings settings;

    public InternetMapProviderProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        // Reads come from the settings' own layer control, but writes go to the one CommonNodes
        // associates with the settings; an edit reads back only if both reach the same display
        // settings.
        return settings.getLayerControl().getInternetMapDisplaySettings().getTileSourceName();
    }

    @Override
    public void setValue(String value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The name is stored as given; nothing here checks it.
        CommonNodes.getAssociatedLayerControlObject(settings).getInternetMapDisplaySettings().setTileSourceName(value);
    }
}
