/*
 * Binds a reflective getter and setter on one target object into a read-write Date property that
 * holds no copy of the value.
 */
package hec.metvue.nb.properties.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-write date properties using reflection.*/
@Deprecated
public class ReadWriteDateProperty extends PropertySupport.ReadWrite<Date>{
   
    private final Object target;

    private final Method getter;
    private final Method setter;

    public ReadWriteDateProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Date.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Date getValue() throws IllegalAccessException, InvocationTargetException {
       // The getter is called with no arguments. A Date or null result is returned unchanged, and
       // any other type fails the cast.
       return (Date)getter.invoke(target);
    }
    
    @Override
    public void setValue(Date val) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The setter receives the value as its single argument. A parameter type that cannot
        // accept a Date makes invoke throw IllegalArgumentException.
        setter.invoke(target, val);
    }
        
}
