/*
 * Binds a reflective getter and setter on one target object into a read-write Color property.
 * Every read and write calls the target directly.
 */
package hec.metvue.nb.properties.reflect;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-write color properties using reflection.*/
@Deprecated
public class ReadWriteColorProperty extends PropertySupport.ReadWrite<Color>{
   
    private  final Object target;

    private  final Method getter;
    private  final Method setter;

    public ReadWriteColorProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Color.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Color getValue() throws IllegalAccessException, InvocationTargetException {
       // The getter is called with no arguments, and its result must be a Color or null, or the
       // cast fails.
       return (Color)getter.invoke(target);
    }
    
    @Override
    public void setValue(Color val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The value is passed as the setter's only argument. An exception thrown inside the setter
        // reaches the caller wrapped in InvocationTargetException.
        setter.invoke(target, val);
    }
        
}
