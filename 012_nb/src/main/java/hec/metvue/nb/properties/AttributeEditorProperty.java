/*
 * Exposes the workspace's attribute schema name as a read-only node property whose custom editor
 * is an AttributeSchemaEditor built on the same settings object. getValue and setValue pass
 * straight through to the settings' schema name, and the editor is created on the first
 * getPropertyEditor call and reused after that.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class AttributeEditorProperty extends PropertySupport.ReadOnly<String>
{

	public static final String PROPERTYNAME = "AttributeEditor";
	public static final String PROPERTYDISPLAY = "Attribute Editor";
	public static final String PROPERTYDESCRIPTION = "Edit application-wide attribute sets used by all sessions and map panels";

	private final ICommonWorkspaceSettings settings;

	private AttributeSchemaEditor editor = null;

	public AttributeEditorProperty(final ICommonWorkspaceSettings settings)
	{
		super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);

		this.settings = settings;
	}

	@Override
	public String getValue() throws IllegalAccessException, InvocationTargetException
	{
		return settings.getAttributeSchemaName();
	}

	@Override
	public void setValue(String val) throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException
	{
		settings.setAttributeSchemaName(val);
	}

	@Override
	public PropertyEditor getPropertyEditor()
	{
		try
		{
			if (editor == null)
			{
				editor = new AttributeSchemaEditor(settings, false);
			}
			return editor;
		} catch (Exception ex)
		{
			// If building the editor throws, the field stays null, the platform default editor is
			// returned, and the next call tries again.
			return super.getPropertyEditor();
		}

	}
}
