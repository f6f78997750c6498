/*
 * Turns a getter on a target object into a read-only Date property whose value is fetched by
 * reflection on every read.
 */
package hec.metvue.nb.properties.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-only date properties using reflection.*/
@Deprecated
public class ReadOnlyDateProperty extends PropertySupport.ReadOnly<Date>{
   
    private final Object target;

    private final Method getter;
    private final Method setter;

    public ReadOnlyDateProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Date.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Date getValue() throws IllegalAccessException, InvocationTargetException {
       // The getter is invoked with no arguments, and the Date it returns is handed on as is. A
       // null result stays null, and any other type fails the cast.
       return (Date)getter.invoke(target);
    }
    
        
}
