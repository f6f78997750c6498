/*
 * Shows a fixed string in a property sheet: getValue returns the value given to the constructor,
 * and setValue ignores its argument.
 */
package hec.metvue.nb.properties;

import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

@SuppressWarnings("unchecked")
public class StringValueProperty extends PropertySupport.ReadWrite<String> {

    String value;

    public StringValueProperty(String name, String displayName, String description, String value) {
        super(name, String.class, displayName, description);
        this.value = value;
    }

    @Override
    public Object getValue(String s) {
        // Answering true for this key tells the property sheet not to offer the custom editor
        // button; a null key throws NullPointerException here.
        if (s.equals("suppressCustomEditor")) {
            return Boolean.TRUE;
        }
        return super.getValue(s);
    }

    @Override
    public String getValue() throws IllegalAccessException, InvocationTargetException {
        return value;
    }

    @Override
    public void setValue(String t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        
    }

    @Override
    public boolean canWrite() {
        return true;
    }
}
