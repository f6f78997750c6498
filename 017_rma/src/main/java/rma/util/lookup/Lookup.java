package rma.util.lookup;

import java.util.Collection;

/**
 * Finds the registered implementations of a service type. The work is handed on to the
 * platform's default lookup (org.openide.util.Lookup), which holds the classes named in the
 * META-INF/services files on the classpath and, inside the platform, those the modules register.
 */
public class Lookup
{
	/**
	 * Built once at class load; every getDefault call shares it.
	 */
	private static final Lookup DEFAULT = new Lookup(org.openide.util.Lookup.getDefault());

	private final org.openide.util.Lookup delegate;

	protected Lookup(org.openide.util.Lookup delegate)
	{
		this.delegate = delegate;
	}

	public static Lookup getDefault()
	{
		return DEFAULT;
	}

	/**
	 * One instance of the type; null when none is registered.
	 */
	public <T> T lookup(Class<T> type)
	{
		// When several are registered, the platform lookup decides which one comes back.
		return delegate.lookup(type);
	}

	/**
	 * All registered instances of the type, in registration order.
	 */
	public <T> Collection<? extends T> lookupAll(Class<T> type)
	{
		return delegate.lookupAll(type);
	}
}
