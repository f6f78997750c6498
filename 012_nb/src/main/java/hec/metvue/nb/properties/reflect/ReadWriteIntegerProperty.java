/*
 * Binds a reflective getter and setter on one target object into a read-write Integer property.
 * Each access calls the target directly.
 */
package hec.metvue.nb.properties.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-write integer properties using reflection.*/
@Deprecated
public class ReadWriteIntegerProperty extends PropertySupport.ReadWrite<Integer>{
   
    private final Object target;

    private final Method getter;
    private final Method setter;

    public ReadWriteIntegerProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Integer.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
       // A primitive int result is boxed and passes the cast. A long result becomes a Long and
       // throws ClassCastException.
       return (Integer)getter.invoke(target);
    }
    
    @Override
    public void setValue(Integer val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // invoke unboxes the value and allows widening, so a setter taking int, long or double
        // accepts it. A null value fails for any primitive parameter.
        setter.invoke(target, val);
    }
        
}
