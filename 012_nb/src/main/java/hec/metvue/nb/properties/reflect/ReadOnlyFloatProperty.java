/*
 * Adapts a reflective getter on a target object into a read-only Float property that is re-read on
 * each call.
 */
package hec.metvue.nb.properties.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-only float properties using reflection.*/
@Deprecated
public class ReadOnlyFloatProperty extends PropertySupport.ReadOnly<Float>{
   
    private final Object target;

    private final Method getter;
    private final Method setter;

    public ReadOnlyFloatProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Float.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Float getValue() throws IllegalAccessException, InvocationTargetException {
       // A primitive float result is boxed to Float and passes the cast. A double result yields a
       // Double and throws ClassCastException.
       return (Float)getter.invoke(target);
    }
    
        
}
