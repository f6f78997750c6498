/*
 * Binds a reflective getter and setter on one target object into a read-write Double property.
 * Each access calls the target directly.
 */
package hec.metvue.nb.properties.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-write double properties using reflection.*/
@Deprecated
public class ReadWriteDoubleProperty extends PropertySupport.ReadWrite<Double>{
   
    private final Object target;

    private final Method getter;
    private final Method setter;

    public ReadWriteDoubleProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Double.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Double getValue() throws IllegalAccessException, InvocationTargetException {
       // A primitive double result is boxed by invoke and passes the cast. A float result becomes
       // a Float and fails it.
       return (Double)getter.invoke(target);
    }
    
    @Override
    public void setValue(Double val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // For a double parameter invoke unboxes the value. A float parameter would need narrowing,
        // so invoke rejects it with IllegalArgumentException, and null fails for any primitive.
        setter.invoke(target, val);
    }
        
}
