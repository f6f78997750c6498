/*
 * Binds the map window background colour of the workspace settings to a property sheet entry,
 * using ReadWriteColorProperty with a getter and setter looked up by reflection.
 */
package hec.metvue.nb.properties;

import hec.metvue.nb.properties.reflect.ReadWriteColorProperty;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.Color;

/**
 * Class for the MapWindow background color
 */
public class MapWindowBackgroundColorProperty extends ReadWriteColorProperty{

    public static final String PROPERYNAME = "MapWindowBackgroundColor";
    public static final String PROPERYDISPLAY = "Map Window Background";
    public static final String PROPERYDESCRIPTION = "Set the map window background color";

    public MapWindowBackgroundColorProperty(ICommonWorkspaceSettings settings) throws Exception {
        // getMethod searches only public methods of the settings object's runtime class, and the
        // setter must take exactly one Color; otherwise NoSuchMethodException leaves the
        // constructor.
        super(settings,
                settings.getClass().getMethod("getMapWindowBackgroundColor"),
                settings.getClass().getMethod("setMapWindowBackgroundColor", Color.class),
                PROPERYNAME,
                PROPERYDISPLAY,
                PROPERYDESCRIPTION);
    }
}
