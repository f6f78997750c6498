/*
 * Exposes one value of an arbitrary object as an editable NetBeans node property, reading and
 * writing it through reflective calls to a getter and setter on one fixed instance.
 */
package hec.metvue.nb.properties2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

public class ReadWriteMethodProperty<T> extends PropertySupport.ReadWrite<T> {

    private final Object instance;
    private final Method getter;
    private final Method setter;

    /**
     * Constructor
     * @param instance
     * @param getter
     * @param setter
     * @param name
     * @param displayName
     * @param shortDescription 
     */
    public ReadWriteMethodProperty(Object instance, Method getter, Method setter, String name, String displayName, String shortDescription) {
        // The property type is taken from the getter's return type, and setValue passes its value
        // straight to the setter, so the setter's parameter must accept that type or invoke throws
        // IllegalArgumentException.
        super(name, (Class<T>)getter.getReturnType(), displayName, shortDescription);
        this.instance = instance;
        this.getter = getter;
        this.setter = setter;
    }

    /**
     * Returns the current value
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException 
     */
    @Override
    public T getValue() throws IllegalAccessException, InvocationTargetException {
        return (T)getter.invoke(instance);
    }
    
    @Override
    public void setValue(T t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException{
        // An exception thrown inside the setter reaches the caller wrapped in
        // InvocationTargetException.
        setter.invoke(instance, t);
    }
}
