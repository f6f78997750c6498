package rma.util;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * A Weak reference to an Object that implements the Observer interface.
 *
 * What is a Weak reference:
 *
 * Weak reference objects, which do not prevent their referents from 
 * being made finalizable, finalized, and then reclaimed.  Weak references
 * are most often used to implement canonicalizing mappings.
 */


public class
WeakObserver
extends WeakReference
implements Observer {

	/** 
	 * Constructor 
	 * 
	 * @param ref Object the reference points to.
	 **/
	public WeakObserver(Observer ref) {
		super(ref);
	}

	/** 
	 * When this method is called that method calls the update
	 * method of the object the WeakReference points to.
	 *
	 * If the referenced object is gone, we unregister ourself with the 
	 * observable object
	 */
	public void update(Observable o, Object arg) {
		 // get() returns null once the observer has been collected, and null fails the instanceof
		 // test below.
		 Object  obj =  get();

		if (obj instanceof Observer) {
			((Observer) obj).update(o,arg);
		} else {
			// Removing this wrapper from the observable stops any further calls after the referent
			// is gone.
			o.deleteObserver(this);
		}
		return;
	}
}
