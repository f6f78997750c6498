/*
 * Binds a reflective getter and setter on one target object into a read-write Font property. Reads
 * and writes reach the target each time.
 */
package hec.metvue.nb.properties.reflect;

import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-write font properties using reflection.*/
@Deprecated
public class ReadWriteFontProperty extends PropertySupport.ReadWrite<Font>{
   
    private final Object target;

    private final Method getter;
    private final Method setter;

    public ReadWriteFontProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Font.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Font getValue() throws IllegalAccessException, InvocationTargetException {
       // The getter is called with no arguments, and its result must be a Font or null, or the
       // cast fails.
       return (Font)getter.invoke(target);
    }
    
    @Override
    public void setValue(Font val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The value is passed as the setter's only argument. Failures inside the setter arrive
        // wrapped in InvocationTargetException.
        setter.invoke(target, val);
    }
        
}
