/*
 * Exposes one value nested inside a layer control settings object as an editable property. Each
 * read or write first calls the no-argument method named by getterName on the current settings to
 * reach the nested object, then applies the reflective getter or setter to it. Before a write, if
 * the parent still inherits its layer control, a new InheritedLayerControlSettings is installed on
 * the parent and becomes the settings used from then on.
 */
package hec.metvue.nb.properties2;

import hec.metvue.gui.prefs.workspace.InheritedLayerControlSettings;
import hec.metvue.util.interfaces.prefs.ILayerControlSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.openide.nodes.PropertySupport;

public class ReadWriteSettingProperty<T> extends PropertySupport.ReadWrite<T> {

    /**
     * Not final because ensureLocalLayerControl replaces it with the new local copy.
     */
    private ILayerControlSettings settings;
    private final String getterName;
    private final Method getter;
    private final Method setter;

    /**
     * Constructor
     * @param settings
     * @param getterName
     * @param getter
     * @param setter
     * @param name
     * @param displayName
     * @param shortDescription 
     */
    public ReadWriteSettingProperty(ILayerControlSettings settings, String getterName, Method getter, Method setter, String name, String displayName, String shortDescription) {
        super(name, (Class<T>) getter.getReturnType(), displayName, shortDescription);
        this.settings = settings;
        this.getterName = getterName;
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
        try {
            Object instance = settings.getClass().getMethod(getterName).invoke(settings);
            return (T) getter.invoke(instance);
        } catch (Exception ex) {
            // Any failure, including no method named getterName, shows up as a null value.
            return null;
        }
    }

    @Override
    public void setValue(T t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        try {
            ensureLocalLayerControl();
            Object instance = settings.getClass().getMethod(getterName).invoke(settings);
            // Exceptions from any step are discarded here, so the caller sees no error.
            setter.invoke(instance, t);
        } catch (Exception ex) {}
    }

    private void ensureLocalLayerControl() throws Exception {
        if (settings.getParent().isLayerControlInherited()) {
            // The new settings are built from the parent and the parent's current layer control.
            InheritedLayerControlSettings localLC = new InheritedLayerControlSettings(settings.getParent(), settings.getParent().getLayerControl());
            settings.getParent().setLayerControl(localLC);
            settings = localLC;
        }
    }
}
