/*
 * Presents the workspace palette name as a read-only node property whose custom editor is a
 * PaletteEditor on the same settings; getValue and setValue pass straight through to the settings'
 * palette name.
 */
package hec.metvue.nb.properties;

import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;

import org.openide.nodes.PropertySupport;

public class PaletteEditorProperty extends PropertySupport.ReadOnly<String>
{

	public static final String PROPERTYNAME = "PaletteEditor";
	public static final String PROPERTYDISPLAY = "Palette Editor";
	public static final String PROPERTYDESCRIPTION = "Edit application-wide color palettes used by all sessions and map panels";

	private final ICommonWorkspaceSettings settings;

	private PaletteEditor editor = null;

	public PaletteEditorProperty(final ICommonWorkspaceSettings settings)
	{
		super(PROPERTYNAME, String.class, PROPERTYDISPLAY, PROPERTYDESCRIPTION);

		this.settings = settings;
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
			// Built on first request and reused afterward; if construction throws, the field stays
			// null, the default editor is returned, and the next call retries.
			if (editor == null)
			{
				editor = new PaletteEditor(settings, false);
			}
			return editor;
		} catch (Exception ex)
		{
			return super.getPropertyEditor();
		}

	}

}
