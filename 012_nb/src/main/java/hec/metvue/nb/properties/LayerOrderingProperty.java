/*
 * Adds a read-only node property that opens a LayerOrderingEditor, and the value it shows and sets
 * is the settings' palette name. The editor is given this property object rather than the
 * settings. Other classes in this package can read the settings held by a property through the
 * static getSettings helper.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class LayerOrderingProperty extends PropertySupport.ReadOnly<String>
{

	public static final String PROPERTYNAME = "LayerOrderingEditor";
	public static final String PROPERTYDISPLAY = "Layer Ordering...";
	public static final String PROPERTYDESCRIPTION = "Edit Layer Ordering";

	private final ICommonWorkspaceSettings settings;

	private LayerOrderingEditor editor = null;

	public LayerOrderingProperty(final ICommonWorkspaceSettings settings)
	{
		super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);

		this.settings = settings;
		// Built here, before any getPropertyEditor call, with this property as its only argument.
		editor = new LayerOrderingEditor(this);
		
	}

	@Override
	public String getValue() throws IllegalAccessException, InvocationTargetException
	{
		return settings.getPaletteName();
	}

	@Override
	public void setValue(String val) throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException
	{
		settings.setPaletteName(val);
	}

	@Override
	public PropertyEditor getPropertyEditor()
	{
		try
		{
			if (editor == null)
			{
				editor = new LayerOrderingEditor(this);
			}
			return editor;
		} catch (Exception ex)
		{
			// A failure creating the editor falls back to the platform default editor.
			return super.getPropertyEditor();
		}

	}

    /**
     * Package-private, so only classes in this package can fetch a property's settings through it.
     */
    static ICommonWorkspaceSettings getSettings( LayerOrderingProperty prop )
    {
        return prop.settings;
    }

}
