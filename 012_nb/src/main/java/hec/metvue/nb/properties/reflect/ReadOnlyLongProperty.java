/*
 * Adapts a reflective getter on a target object into a read-only Long property that is re-read on
 * each call.
 */
package hec.metvue.nb.properties.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-only long properties using reflection.*/
@Deprecated
public class ReadOnlyLongProperty extends PropertySupport.ReadOnly<Long>{
   
    private final Object target;

    private final Method getter;
    private final Method setter;

    public ReadOnlyLongProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Long.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Long getValue() throws IllegalAccessException, InvocationTargetException {
       // A primitive long result is boxed and passes the cast. An int result arrives as an
       // Integer, which is not widened, so the cast throws ClassCastException.
       return (Long)getter.invoke(target);
    }
    
        
}
