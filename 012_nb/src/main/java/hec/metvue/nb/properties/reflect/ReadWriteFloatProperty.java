/*
 * Binds a reflective getter and setter on one target object into a read-write Float property. Each
 * access calls the target directly.
 */
package hec.metvue.nb.properties.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-write float properties using reflection.*/
@Deprecated
public class ReadWriteFloatProperty extends PropertySupport.ReadWrite<Float>{
   
    private final Object target;

    private final Method getter;
    private final Method setter;

    public ReadWriteFloatProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Float.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Float getValue() throws IllegalAccessException, InvocationTargetException {
       // A primitive float result is boxed and passes the cast. A double result becomes a Double
       // and fails it.
       return (Float)getter.invoke(target);
    }
    
    @Override
    public void setValue(Float val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // invoke unboxes the value and allows widening, so a setter taking float or double accepts
        // it. A null value fails for either primitive.
        setter.invoke(target, val);
    }
        
}
