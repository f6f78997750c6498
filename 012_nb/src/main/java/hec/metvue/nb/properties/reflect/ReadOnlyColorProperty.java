/*
 * Turns a getter Method and its target object into a read-only Color property. Each read invokes
 * the getter afresh.
 */
package hec.metvue.nb.properties.reflect;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

/**Provides a node for handling read-only color properties using reflection.*/
@Deprecated
public class ReadOnlyColorProperty extends PropertySupport.ReadOnly<Color>{
   
    private  final Object target;

    private  final Method getter;
    private  final Method setter;

    public ReadOnlyColorProperty(Object target, Method getter, Method setter, String name, String display, String description) {
        super(name, Color.class, display,description );
        this.target = target;
        this.getter = getter;
        this.setter = setter;
    }

    @Override
    public Color getValue() throws IllegalAccessException, InvocationTargetException {
       // The getter takes no arguments. Anything it throws arrives wrapped in
       // InvocationTargetException, and a result that is not a Color fails the cast.
       return (Color)getter.invoke(target);
    }
    
        
}
