/*
 * A property-sheet entry whose value is the coordinate conversion a settings level draws its maps
 * in; the sheet edits it through a custom MapProjectionEditor rather than a default editor, and
 * the value itself lives only in the settings.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.conversion.ICoordinateConversion;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * The map projection of a settings level, edited through its MapProjectionEditor dialog.
 */
public class MapProjectionOwner extends ReadWrite<ICoordinateConversion> {

    public static final String PROPERTYNAME = "MapProjection";
    public static final String PROPERTYDISPLAY = "Map projection";
    public static final String PROPERTYDESCRIPTION = "The projection the maps are drawn in";

    private final ICommonWorkspaceSettings settings;
    /**
     * Made on the first getPropertyEditor call and then reused, so every later call returns the
     * same editor, bound to this property and its settings.
     */
    private MapProjectionEditor editor;

    public MapProjectionOwner(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, ICoordinateConversion.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        if (editor == null) {
            editor = new MapProjectionEditor(this, settings);
        }
        return editor;
    }

    @Override
    public ICoordinateConversion getValue() throws IllegalAccessException, InvocationTargetException {
        // Reads the settings each time; setValue replaces the converter there.
        return settings.getMapProjectionCoordinateConverter();
    }

    @Override
    public void setValue(ICoordinateConversion value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        settings.setMapProjectionCoordinateConverter(value);
    }
}
