package hec.metvue.nb.properties2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**
 * Read-only node property whose value comes from invoking the getter on the instance. The setter
 * is stored but never used here.
 */
public class ReadOnlyMethodProperty<T> extends PropertySupport.ReadOnly<T> {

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
    public ReadOnlyMethodProperty(Object instance, Method getter, Method setter, String name, String displayName, String shortDescription) {
        // The declared property type is the getter's return type, so a getter with a primitive
        // return reports the primitive class.
        super(name, (Class<T>) getter.getReturnType(), displayName, shortDescription);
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
        // Reflection exceptions propagate to the caller rather than being swallowed.
        return (T) getter.invoke(instance);
    }
}
