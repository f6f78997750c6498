/*
 * Binds a reflective getter and setter on one target object into a read-write Long property. Each
 * access calls the target directly.
 */
package hec.metvue.nb.properties.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-write long properties using reflection.*/
public class ReadWriteLongProperty extends PropertySupport.ReadWrite<Long>{
   
    private final Object target;

    private final Method getter;
    private final Method setter;

    public ReadWriteLongProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Long.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Long getValue() throws IllegalAccessException, InvocationTargetException {
       // A primitive long result is boxed and passes the cast. An int result becomes an Integer
       // and is not widened, so the cast fails.
       return (Long)getter.invoke(target);
    }
    
    @Override
    public void setValue(Long val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The value goes in as the setter's single argument. A long parameter receives it unboxed,
        // an int parameter is rejected as narrowing, and null fails for any primitive.
        setter.invoke(target, val);
    }
        
}
