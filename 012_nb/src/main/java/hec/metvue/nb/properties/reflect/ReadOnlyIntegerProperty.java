/*
 * Adapts a reflective getter on a target object into a read-only Integer property that is re-read
 * on each call.
 */
package hec.metvue.nb.properties.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-only integer properties using reflection.*/
@Deprecated
public class ReadOnlyIntegerProperty extends PropertySupport.ReadOnly<Integer>{
   
    private final Object target;

    private final Method getter;
    private final Method setter;

    public ReadOnlyIntegerProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Integer.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Integer getValue() throws IllegalAccessException, InvocationTargetException {
       // A primitive int result is boxed and passes the cast. A long or short result is boxed to
       // another wrapper type and throws ClassCastException.
       return (Integer)getter.invoke(target);
    }
    
        
}
