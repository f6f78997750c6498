/*
 * Binds a reflective getter and setter on one target object into a read-write Boolean property.
 * Reads and writes go straight to the target, with nothing cached here.
 */
package hec.metvue.nb.properties.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-write boolean properties using reflection.*/
@Deprecated
public class ReadWriteBooleanProperty extends PropertySupport.ReadWrite<Boolean>{
   
    private final Object target;

    private final Method getter;
    private final Method setter;

    public ReadWriteBooleanProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Boolean.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Boolean getValue() throws IllegalAccessException, InvocationTargetException {
       // The getter is called with no arguments. A non-Boolean result throws ClassCastException.
       return (Boolean)getter.invoke(target);
    }
    
    @Override
    public void setValue(Boolean val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The value is the setter's single argument. For a primitive boolean parameter invoke
        // unboxes it, so a null value raises IllegalArgumentException.
        setter.invoke(target, val);
    }
        
}
