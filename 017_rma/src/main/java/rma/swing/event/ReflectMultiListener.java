package rma.swing.event;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * One ActionListener for many sources: each source is bound by add to a no-argument method,
 * named by string, that is called on the target when the source fires. A method the target
 * lacks is called on the component holding the keyboard focus instead when that has it (so
 * "cut", "copy", "paste" and "selectAll" reach the focused text component).
 */
public class ReflectMultiListener implements ActionListener
{
	/**
	 * Sources are matched by identity, not equals. A second add for the same source replaces its
	 * binding.
	 */
	private final Map<Object, Object[]> _bindings = new IdentityHashMap<>();

	/**
	 * Binds source to target.methodName(); returns this listener, to be added to the source.
	 */
	public ActionListener add(Object target, Object source, String methodName)
	{
		_bindings.put(source, new Object[] {target, methodName});
		return this;
	}

	public void remove(Object source)
	{
		_bindings.remove(source);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object[] binding = _bindings.get(e.getSource());
		// Events from sources that were never added, or were removed, are ignored.
		if (binding == null)
			return;
		String name = (String) binding[1];
		if (!invoke(binding[0], name))
		{
			Object focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			// When neither the target nor the focus owner has the method, the event only prints a
			// message.
			if (focus == null || !invoke(focus, name))
				System.out.println("ReflectMultiListener: no method " + name + "()");
		}
	}

	/** Calls the no-argument method of that name, of any access; false when there is none. */
	static boolean invoke(Object target, String name)
	{
		// The loop walks up the class chain because getDeclaredMethod sees only the methods
		// declared in that one class, of any access.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Method m = c.getDeclaredMethod(name);
				m.setAccessible(true);
				m.invoke(target);
				return true;
			}
			catch (NoSuchMethodException e)
			{
				// look in the superclass
			}
			catch (InvocationTargetException e)
			{
				// An exception thrown by the called method is passed on unchecked. It is not
				// treated as a missing method.
				throw new RuntimeException(e.getCause());
			}
			catch (ReflectiveOperationException | RuntimeException e)
			{
				// not accessible (a JDK module class): use the public method if there is one
				try
				{
					// getMethod finds public methods, including inherited ones, without needing
					// setAccessible.
					target.getClass().getMethod(name).invoke(target);
					return true;
				}
				catch (ReflectiveOperationException e2)
				{
					return false;
				}
			}
		}
		return false;
	}
}
