/*
 * A text property-sheet entry for a free note, kept as an entry in the preferences node of
 * whatever settings level it is given.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport.ReadWrite;

/**
 * Free text kept with the settings of a workstation, session or map, in their settings node.
 */
public class WorkspaceCommentProperty extends ReadWrite<String> {

    public static final String PROPERTYNAME = "WorkspaceComment";
    public static final String PROPERTYDISPLAY = "Comment";
    public static final String PROPERTYDESCRIPTION = "A free note kept with these settings";

    private final ICommonWorkspaceSettings settings;

    public WorkspaceCommentProperty(ICommonWorkspaceSettings settings) {
        super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);
        this.settings = settings;
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        // An absent entry reads as the empty string; the key is PROPERTYNAME.
        return settings.getNode().get(PROPERTYNAME, "");
    }

    @Override
    public void setValue(String value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // Preferences.put throws for a null value and for text longer than
        // Preferences.MAX_VALUE_LENGTH, so such a note fails here.
        settings.getNode().put(PROPERTYNAME, value);
    }
}
