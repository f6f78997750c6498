/*
 * Exposes an existing Preferences tree as read-only. Values, key names and child names come from a
 * delegate node, while put, remove, node removal, sync and flush are accepted and discarded. So a
 * put succeeds, yet a later get still returns the delegate's value. The static methods build a
 * fresh root wrapper over the JVM user or system root, or over one package node.
 * AbstractPreferences creates child wrappers lazily through childSpi, which pairs each with the
 * matching delegate child if one exists and otherwise with none. Reaching a missing path therefore
 * never creates nodes in the backing tree.
 */
package hec.metvue.gui.prefs;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

@Deprecated
public class ReadOnlyPreferences extends AbstractPreferences {

	private Preferences delegate;
	
	/* (non-Javadoc)
	 * @see java.util.prefs.Preferences#userNodeForPackage(java.lang.Class)
	 */
	public static Preferences userNodeForPackage(Class clazz) {
		Preferences r = userRoot();
		return nodeForClass(r, clazz);
	}

	/* (non-Javadoc)
	 * @see java.util.prefs.Preferences#systemNodeForPackage(java.lang.Class)
	 */
	public static Preferences systemNodeForPackage(Class clazz) {
		Preferences r = systemRoot();
		return nodeForClass(r, clazz);
	}
	
	private static ReadOnlyPreferences nodeForClass(Preferences root, Class clazz){
		// a failed lookup is not treated as a missing node
		boolean nodeExists = true;
		String packagePath = packagePath(clazz);
		try {
			nodeExists = root.nodeExists(packagePath);
		} catch (BackingStoreException e) {
			Logger.getLogger(ReadOnlyPreferences.class.getName()).log(Level.FINEST, e.getMessage(), e);
		}
		if (!nodeExists){
			throw new IllegalArgumentException("Cannot define a user node for a class (or anything) when the ReadOnly flag is set");
		}
		// root is itself a read-only wrapper, so this walks down through childSpi. The path was
		// checked to exist, so each level wraps the real child.
		Preferences delegate = root.node(packagePath);
		
		ReadOnlyPreferences rop = new ReadOnlyPreferences(null, "", delegate); //intentionally ROOT (null, "") -- don't take any node above this one
        return rop;
	}	

	/**
	 * @see java.util.prefs.Preferences#userRoot()
	 */
	public static Preferences userRoot() {
		// The cast fails if the installed factory's root is not an AbstractPreferences.
		AbstractPreferences root = (AbstractPreferences) Preferences.userRoot();
        return new ReadOnlyPreferences(null, "", root); //intentionally ROOT (null, "") -- don't take any node above this one
	}

	/**
	 * @see java.util.prefs.Preferences#systemRoot()
	 */
	public static Preferences systemRoot() {
		AbstractPreferences root = (AbstractPreferences) Preferences.systemRoot();
        return new ReadOnlyPreferences(null, "", root); //intentionally ROOT (null, "") -- don't take any node above this one
	}

	/**
	 * For hec.metvue.gui.prefs.FlushThread, the name is cut at the last dot and the dots become
	 * slashes, giving /hec/metvue/gui/prefs. A class with no package maps to /<unnamed>.
	 */
	private static String packagePath(Class clazz) {
		if(clazz.isArray()) 
			throw new IllegalArgumentException("Arrays have no associated preferences node.");
		String className = clazz.getName();
		int pos = className.lastIndexOf('.');
		if(pos < 0) return "/<unnamed>";
		return "/" + className.substring(0, pos).replace('.', '/');
	}
	
	protected ReadOnlyPreferences(AbstractPreferences parent, String name, Preferences root){
		super(parent, name);
		delegate = root;
	}
	
	/* (non-Javadoc)
	 * @see java.util.prefs.AbstractPreferences#getSpi(java.lang.String)
	 */
	@Override
	protected String getSpi(String key) {
		// delegate is null for nodes that childSpi made where no backing node exists, so reads
		// fall back to the caller's default.
		if (delegate == null) return null;

		return delegate.get(key, null);
	}

	/* (non-Javadoc)
	 * @see java.util.prefs.AbstractPreferences#putSpi(java.lang.String, java.lang.String)
	 */
	@Override
	protected void putSpi(String key, String value) {
		//ignore
	}

	/* (non-Javadoc)
	 * @see java.util.prefs.AbstractPreferences#removeSpi(java.lang.String)
	 */
	@Override
	protected void removeSpi(String key) {
		//ignore
	}

	/* (non-Javadoc)
	 * @see java.util.prefs.AbstractPreferences#removeNodeSpi()
	 */
	@Override
	protected void removeNodeSpi() throws BackingStoreException {
		//ignore
	}

	/* (non-Javadoc)
	 * @see java.util.prefs.AbstractPreferences#keysSpi()
	 */
	@Override
	protected String[] keysSpi() throws BackingStoreException {
		// A node without backing reports no keys, just as it reports no children below.
		if (delegate == null) return new String[0];
		String[] k = delegate.keys();
		return k;
	}

	/* (non-Javadoc)
	 * @see java.util.prefs.AbstractPreferences#childrenNamesSpi()
	 */
	@Override
	protected String[] childrenNamesSpi() throws BackingStoreException {
		if (delegate == null) return new String[0];
		String[] r = delegate.childrenNames();
		return r;
	}

	/* (non-Javadoc)
	 * @see java.util.prefs.AbstractPreferences#syncSpi()
	 */
	@Override
	protected void syncSpi() throws BackingStoreException {
		//ignore
	}

	/* (non-Javadoc)
	 * @see java.util.prefs.AbstractPreferences#flushSpi()
	 */
	@Override
	protected void flushSpi() throws BackingStoreException {
		//ignore
	}


	/* (non-Javadoc)
	 * @see java.util.prefs.AbstractPreferences#childSpi(java.lang.String)
	 */
	@Override
	protected AbstractPreferences childSpi(String name) {
		// A failed existence check counts as a missing node, which gives a child with no backing
		// instead of an error.
		boolean nodeExists = false;
		try {
			nodeExists = delegate != null && delegate.nodeExists(name);
		} catch (BackingStoreException e) {
			nodeExists = false;
		}
		Preferences backStore = nodeExists ? delegate.node(name) : null;
		Preferences n = new ReadOnlyPreferences(this, name, backStore);
		return (AbstractPreferences)n;
	}

}
