/*
 * Exposes, for one named polygon type, whether its averages are drawn on the map as a Boolean
 * property. Both methods scan the draw attributes list of the settings' current layer control for
 * the entry whose attribute name equals the polygon name; getValue reports that entry's flag and
 * setValue changes it in place.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IDrawPolygonZAttribs;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.openide.nodes.PropertySupport.ReadWrite;

public class ShowBasinsProperty extends ReadWrite<Boolean> {

    public static final String PROPERTYNAME = "ShowBasins";
    public static final String PROPERTYDISPLAY = "Show averages for ";
    public static final String PROPERTYDESCRIPTION = "Show averages in the map panel for this polygon type";

    /**
     * The key joins the fixed prefix and the polygon name with a colon, for example "Basin" gives
     * "ShowBasins:Basin", so each polygon type gets its own property name on one node.
     */
    public static String getPropertyName(String polygonName) {
        return PROPERTYNAME + ":" + polygonName;
    }

    private final ICommonWorkspaceSettings settings;
    private final String polygonName;

    public ShowBasinsProperty(ICommonWorkspaceSettings settings, String polygonName) {
        super(getPropertyName(polygonName), Boolean.class, PROPERTYDISPLAY + polygonName, PROPERTYDESCRIPTION);
        this.settings = settings;
        this.polygonName = polygonName;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
        // The cast through the raw ArrayList only works if the returned list really is an
        // ArrayList at run time; otherwise a ClassCastException is thrown here.
        ArrayList<IDrawPolygonZAttribs> dps = (ArrayList<IDrawPolygonZAttribs>) (ArrayList) this.settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getDrawPolygonZAttribs();
        for (IDrawPolygonZAttribs pZ : dps) {
            // Matching is an exact, case-sensitive comparison of attribute names, and the first
            // match wins.
            if (pZ.getAttributeName().equals(this.polygonName)) {
                return pZ.isDraw();
            }
        }

        // With no matching entry the polygon is reported as shown, so an unknown name reads as
        // true.
        return true;
    }

    @Override
    public void setValue(Boolean visible) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        // The entry is changed in place on the settings' current layer control, with no copy made
        // first.
        ArrayList<IDrawPolygonZAttribs> dps = (ArrayList<IDrawPolygonZAttribs>) (ArrayList) this.settings.getLayerControl().getPolygonAvgZValuesDisplaySettings().getDrawPolygonZAttribs();
        for (IDrawPolygonZAttribs pZ : dps) {
            if (pZ.getAttributeName().equals(this.polygonName)) {
                pZ.setDraw(visible);
                // Only the first matching entry is changed; when none matches, the call does
                // nothing, so getValue will still report true.
                break;
            }
        }
    }

}
