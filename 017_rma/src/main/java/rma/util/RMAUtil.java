package rma.util;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Method;

/**
 * Swing helpers.
 */
public final class RMAUtil
{
	private RMAUtil()
	{
	}

	/**
	 * Marks the nearest enclosing container that has a public setModified(boolean) as modified,
	 * so an editor page tells its dialog or document that it holds unsaved changes. Nothing
	 * happens when no ancestor has one.
	 */
	public static void setParentModified(Component c)
	{
		if (c == null)
			return;
		for (Component p = c.getParent(); p != null; p = p.getParent())
		{
			try
			{
				// getMethod finds only public methods, inherited ones included; a protected or
				// private setModified is passed over.
				Method m = p.getClass().getMethod("setModified", boolean.class);
				m.invoke(p, Boolean.TRUE);
				return;
			}
			catch (NoSuchMethodException e)
			{
				// not this one: go on up
			}
			catch (ReflectiveOperationException e)
			{
				// Any other reflective failure, such as an exception thrown inside setModified,
				// ends the search instead of trying higher ancestors.
				System.out.println("RMAUtil.setParentModified: " + e);
				return;
			}
		}
	}

	/**
	 * Keeps the window above the others (or lets it go back among them).
	 */
	public static void setWindowAlwaysOnTop(Window w, boolean onTop)
	{
		if (w != null)
			w.setAlwaysOnTop(onTop);
	}
}
