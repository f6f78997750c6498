/*
 * Exposes the settings' display time zone as a TimeZone property edited through a custom
 * TimeZoneEditor that is given both this property and the settings. Reads and writes pass straight
 * to the settings object.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.util.TimeZone;

import org.openide.nodes.PropertySupport.ReadWrite;

public class TimeZoneProperty extends ReadWrite<TimeZone> {

    public static final String PROPERTYNAME = "TimeZoneEditor";
    private final ICommonWorkspaceSettings settings;
    private TimeZoneEditor timeZoneEditor = null;

    public TimeZoneProperty(ICommonWorkspaceSettings settings, String name) {
        // The name argument goes only into the display name and description; the property name is
        // the same for every instance.
        super(PROPERTYNAME, TimeZone.class, "Display " + name + " Time Zone", "Sets the " + name + " timezone to use for the display of data");
        this.settings = settings;
        // The editor is built right away with a reference back to this property.
        timeZoneEditor = new TimeZoneEditor(this, this.settings);
    }

    @Override
    public TimeZone getValue() throws IllegalAccessException, InvocationTargetException {
        return this.settings.getTimeZoneForDisplay();
    }

    @Override
    public void setValue(TimeZone t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        this.settings.setTimeZoneForDisplay(t);
    }

    @Override
    public PropertyEditor getPropertyEditor() {
        try {
            // The editor is rebuilt if the field is null.
            if (timeZoneEditor == null) {
                timeZoneEditor = new TimeZoneEditor(this, this.settings);
            }
            return timeZoneEditor;
        } catch (Exception e) {
            return super.getPropertyEditor();
        }
    }

}
